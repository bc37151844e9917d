// Stand-in for the analytics agent (no analytics service here): screen visits are not sent anywhere.
package com.gamelib.common.tracking;

import android.content.Context;

public final class ActivityTracker {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
