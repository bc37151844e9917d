package com.gamelib.common.util;

import android.app.Activity;
import android.content.Intent;

public final class ActivitySwitcher {

	/**
	 * Starts the target screen; requestCode -1 asks for no result. The caller finishes itself.
	 */
	public static void switchTo(Activity activity, Class<? extends Activity> target, int requestCode) {
		activity.startActivityForResult(new Intent(activity, target), requestCode);
	}
}
