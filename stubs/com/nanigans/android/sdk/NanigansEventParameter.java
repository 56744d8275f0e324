// Stand-in for the Nanigans ad-tracking SDK's event parameter; the plug-in sends none.
package com.nanigans.android.sdk;

public class NanigansEventParameter {
}
