package com.engine.core.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Keeps the one typeface of the application, loaded from the assets, for the paints that draw
 * text.
 */
public final class FontLoader {
	private static Typeface typeface;

	public static void loadFont(Context context, String path) {
		typeface = Typeface.createFromAsset(context.getAssets(), path);
	}

	/**
	 * Before any loadFont this sets no typeface, so the paint keeps the default one.
	 */
	public static void applyFont(Paint paint) {
		paint.setTypeface(typeface);
	}
}
