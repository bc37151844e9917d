/*
 * Lazily decodes bitmap resources, sharing each decoded bitmap through a static cache keyed by
 * resource id and also storing it in the caller's array slot.
 */
package com.IxraRex.game.basic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class BitmapRes {

	private static HashMap bitmapCache = new HashMap();

	public static Bitmap getBitmap(Resources resources, Bitmap[] bitmaps, int[] resIds, int code, boolean wrap) {

		// Wrap cycles the index; otherwise the index clamps to the last slot. With four bitmaps,
		// code 6 gives 2 with wrap and 3 without.
		if (wrap) {
			code %= bitmaps.length;
		} else if (code >= bitmaps.length) {
			code = bitmaps.length - 1;
		}
		Bitmap bitmap = bitmaps[code];
		if (bitmap == null) {
			bitmap = load(resources, resIds[code]);
			bitmaps[code] = bitmap;
		}
		return bitmap;
	}

	public static Bitmap load(Resources resources, int rid) {
		Bitmap bitmap;
		bitmap = (Bitmap) bitmapCache.get(rid);
		if (bitmap != null) {
			return bitmap;
		}
		bitmap = BitmapFactory.decodeResource(resources, rid);
		bitmapCache.put(rid, bitmap);
		return bitmap;
	}
}
