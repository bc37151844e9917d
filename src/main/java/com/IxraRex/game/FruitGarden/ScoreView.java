/*
 * Draws the score screen's background bitmap and the six best scores from ScoreActivity at fixed
 * positions. The positions are in ScreenConfig's design space, scaled to the real display.
 */
package com.IxraRex.game.FruitGarden;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

import com.IxraRex.game.basic.BitmapRes;
import com.albedor.core.config.ScreenConfig;
import com.engine.core.text.FontLoader;

public final class ScoreView extends View {
	private Paint textPaint;
	private ScoreActivity scoreActivity;
	private Bitmap background;

	public ScoreView(ScoreActivity scoreActivity) {
		super(scoreActivity);
		this.scoreActivity = scoreActivity;
		
		textPaint = new Paint();
		textPaint.setTextSize(25);
		textPaint.setColor(Color.BLUE);
		textPaint.setStyle(Style.FILL);
		textPaint.setFakeBoldText(true);
		FontLoader.applyFont(textPaint);
		textPaint.setAntiAlias(true);
		background = BitmapRes.load(scoreActivity.getResources(), R.drawable.top);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Maps design units to pixels. If ScreenConfig's width were 480 and the display 720 pixels
		// wide, x would scale by 1.5, putting x 220 at 330.
		canvas.scale((float) scoreActivity.displayMetrics.widthPixels
				/ ScreenConfig.screenWidth,
				(float) scoreActivity.displayMetrics.heightPixels
						/ ScreenConfig.screenHeight);
		
		canvas.drawBitmap(background, 0, 0, null);
		// Arcade scores fill rows at y 326, 380 and 435, and time-attack rows follow at 535, 590
		// and 650. All rows sit at x 220 in design units.
		canvas.drawText("" + scoreActivity.arcadeBestScores[0], 220, 326,
				textPaint);
		canvas.drawText("" + scoreActivity.arcadeBestScores[1], 220, 380,
				textPaint);
		canvas.drawText("" + scoreActivity.arcadeBestScores[2], 220, 435,
				textPaint);
		canvas.drawText("" + scoreActivity.timeAttackBestScores[0], 220, 535,
				textPaint);
		canvas.drawText("" + scoreActivity.timeAttackBestScores[1], 220, 590,
				textPaint);
		canvas.drawText("" + scoreActivity.timeAttackBestScores[2], 220, 650,
				textPaint);
	}
}
