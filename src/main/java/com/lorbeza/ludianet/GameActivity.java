package com.lorbeza.ludianet;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity, Unity's. A tapped notification opens it.
 */
public class GameActivity extends UnityPlayerActivity {
}
