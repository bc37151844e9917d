package com.IxraRex.game.basic;

import android.graphics.Canvas;

/**
 * What a BasicDrawThread runs: each frame advances it with calc() and then draws it, scaled to the
 * surface when needScale says so.
 */
public interface CalcDrawable {

	boolean calc() throws InterruptedException;

	void draw(Canvas canvas);

	boolean needScale(int width, int height);
}
