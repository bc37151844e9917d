/*
 * Runs a game loop on its own thread. Each pass sleeps to pace frames, calls the drawable's calc,
 * then draws it onto the surface's locked canvas, scaled when the drawable asks for it. The loop
 * ends when an InterruptedException escapes sleep or calc.
 */
package com.IxraRex.game.basic.sound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.SurfaceHolder;

import com.IxraRex.game.basic.CalcDrawable;
import com.albedor.core.config.ScreenConfig;

public class BasicDrawThread extends Thread {

	private CalcDrawable drawable;
	private SurfaceHolder surfaceHolder;

	private int width;
	private int height;
	private long lastFrameTime;
	private DrawScr drawer = new DrawScr() {
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}
	};

	public BasicDrawThread(Context context, SurfaceHolder surfaceHolder, CalcDrawable drawable) {
		this.drawable = drawable;
		this.surfaceHolder = surfaceHolder;

	}

	private void drawScreen(DrawScr drawer) {
		Canvas c = null;

		try {
			c = surfaceHolder.lockCanvas(null);
			// Turns on anti-aliasing and bitmap filtering for everything drawn this frame,
			// including the scaled output.
			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			synchronized (surfaceHolder) {
				// The scale maps the design size in ScreenConfig onto the surface size; a 480-wide
				// design on a 960-wide surface gives a factor of 2.
				if (drawable.needScale(width, height)) {
					// 缩放绘图
					c.scale((float) width / (float) ScreenConfig.screenWidth,
							(float) height / (float) ScreenConfig.screenHeight);
				}
				drawer.draw(c);
			}
		} finally {
			// do this in a finally so that if an exception is thrown
			// during the above, we don't leave the Surface in an
			// inconsistent state
			if (c != null) {
				surfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * 按约50毫秒的帧间隔请求休眠.
	 */

	private void sleepFixedTime() throws InterruptedException {
		final long ideal = 50;
		long now = System.currentTimeMillis();
		// For example, 20 ms after the last frame sleep is 30, so the thread sleeps 15 ms; at 44
		// ms or more it sleeps 3 ms.
		long sleep = ideal - (now - lastFrameTime);

		if (sleep > 6) {
			Thread.sleep(sleep / 2);
		} else {
			sleep(3);
		}
		lastFrameTime = now;
	}

	@Override
	public void run() {
		try {
			while (true) {
				sleepFixedTime();

				drawable.calc();

				drawScreen(drawer);
			}
		} catch (InterruptedException e) {
		}
	}

	private interface DrawScr {

		void draw(Canvas canvas);
	}

	/**
	 * 屏幕大小变化时设置绘图板的长度、高度.
	 */
	public void setWidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
