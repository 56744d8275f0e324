/*
 * Checks that building GameActivity through onCreate leaves it as UnityPlayer.currentActivity,
 * which the UnityPlayer created in onCreate sets.
 */
package com.lorbeza.ludianet;

import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void startsAsUnitysCurrentActivity() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertSame(activity, UnityPlayer.currentActivity);
	}
}
