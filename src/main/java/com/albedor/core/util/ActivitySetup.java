package com.albedor.core.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口配置: no title, full screen, screen kept on. Must run before setContentView.
 */
public final class ActivitySetup {

	public static void setup(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = activity.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
