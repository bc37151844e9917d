package com.IxraRex.game.basic.sound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.IxraRex.game.basic.CalcDrawable;

/**
 * 2D 游戏的基本视图 只画图而已，主循环由 Drawthread推进。
 * 
 */
public class BasicGameView extends SurfaceView implements SurfaceHolder.Callback {

	/** 可以将自身画到绘图板上的皮肤对象 */
	private CalcDrawable calcDrawable;

	/** 绘图线程 */
	private BasicDrawThread drawThread;

	/**
	 * C'tor
	 * 
	 * @param context
	 *            放进来的Context
	 * @param attrs
	 *            布局属性
	 */
	public BasicGameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * 把要显示的皮肤和自己绑定起来
	 * 
	 * @param anCalcDrawable
	 */
	public void bindCalcDrawable(CalcDrawable anCalcDrawable) {
		// The draw thread captures the drawable in surfaceCreated, so a running one is restarted
		// on the new drawable.
		calcDrawable = anCalcDrawable;
		if (drawThread != null) {
			surfaceDestroyed(getHolder());
			surfaceCreated(getHolder());
			drawThread.setWidthHeight(getWidth(), getHeight());
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (drawThread != null) {
			drawThread.setWidthHeight(width, height);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread starts for each created surface; the previous one is stopped in
		// surfaceDestroyed.
		drawThread = new BasicDrawThread(getContext(), getHolder(), calcDrawable);
		drawThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (drawThread != null) {
			// Interrupting and then joining ensures no frame is drawn after the surface is gone.
			drawThread.interrupt();
			try {
				drawThread.join();
			} catch (InterruptedException e) {
				// 忽略中断
			}
			drawThread = null;
		}
	}

}
