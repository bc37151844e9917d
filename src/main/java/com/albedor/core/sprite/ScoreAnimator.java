/*
 * Plays the effects for a scoring match. spawn adds one expanding star burst per matched column
 * and one popup showing a bonus or level image; advance moves both, update drops finished ones,
 * and draw renders them. Bursts grow in radius at an accelerating speed. Popups rise while growing
 * to full size, then shoot upward while shrinking. spawn also lowers game.progress by one per
 * burst, and isEmpty looks only at bursts.
 */
package com.albedor.core.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.IxraRex.game.FruitGarden.FruitGardenGame;
import com.IxraRex.game.FruitGarden.R;
import com.albedor.core.config.ScreenConfig;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 分数动画管理器
 * 负责处理游戏中的各种动画效果，包括：
 * 1. 分数弹出窗口动画
 * 2. 星星粒子效果
 * 3. 等级提升动画
 */
public final class ScoreAnimator {
  /**
   * 星星粒子类
   * 用于显示分数获得时的粒子效果
   */
  final class Sparkle {
    /**
     * speed is how much the radius grows per advance.
     */
    int column;
    /**
     * update removes the burst once the radius reaches 160.
     */
    float radius = 1.2F;
    float speed = 7F;

    Sparkle(int column) {
      this.column = column;
    }
  }

  /**
   * 分数弹出窗口类
   * 用于显示分数获得时的弹出窗口动画
   */
  final class ScorePopup {
    /**
     * 0 selects the level image, values from 100 to 100000 that draw handles select a bonus image,
     * and any other value draws nothing.
     */
    int bonusType;
    int x, popupY;
    /**
     * scaleIncrement grows the scale while popupY is 240 or more; scaleStep shrinks it once popupY
     * drops below 240; each step itself grows on every call.
     */
    float scale = 0.3F;
    float scaleStep = 0.01F;
    float scaleIncrement = 0.01F;

    ScorePopup(int column, int bonusType) {
      this.bonusType = bonusType;
      int startX = ScreenConfig.screenWidth - 67;
      // For column 0 on a 480-wide screen this gives x 269; every popup starts at y 319.
      x = startX - (column+2)*72;
      popupY = 319;
    }
  }

  private final float gravity = 0.4F;
  Vector sparkles = new Vector();
  Vector popups = new Vector();
  /**
   * Burst centres are measured from these; 378 matches the small panel's top in the background.
   */
  private int baseX = ScreenConfig.screenWidth - 67;
  private int baseY = 378;
  //Image "stars"
  Bitmap starBitmap;
  //Images for Bonus
  private Bitmap bonus100Bitmap;
  private Bitmap bonus200Bitmap;
  private Bitmap bonus400Bitmap;
  private Bitmap bonus800Bitmap;
  private Bitmap bonus1600Bitmap;
  private Bitmap bonus3200Bitmap;
  private Bitmap bonus6400Bitmap;
  private Bitmap bonus12800Bitmap;
  private Bitmap bonus25600Bitmap;
  private Bitmap bonus51200Bitmap;
  private Bitmap bonus100000Bitmap;

  /**
   * These are eight unit directions 45 degrees apart, with 0.707 close to cos 45, so every star
   * sits radius pixels from the burst centre.
   */
  private final float[] dirX = new float[] { 0F, 0.707F, 1F, 0.707F, 0F, -0.707F, -1F, -0.707F };
  private final float[] dirY = new float[] { 1F, 0.707F, 0F, -0.707F, -1F, -0.707F, 0F, 0.707F };
  FruitGardenGame game;
  private ArrayList levelBitmaps;
  private Bitmap levelBitmap1;
  private Bitmap levelBitmap2;
  private Bitmap levelBitmap3;
  private Bitmap levelBitmap4;
  private Bitmap levelBitmap5;
  private Bitmap levelBitmap6;
  private Bitmap levelBitmap7;
  private Bitmap levelBitmap8;
  private Bitmap levelBitmap9;
  private Bitmap levelBitmap10;
  /**
   * 构造函数
   * @param resources 资源管理器
   * @param game 游戏主类实例
   */
  public ScoreAnimator(Resources resources, FruitGardenGame game) {
    // The list is filled in reverse order, so index 0 holds the level 10 image and index 9 the
    // level 1 image; draw picks an entry by drop interval.
    levelBitmaps = new ArrayList(10);
    levelBitmap1 = BitmapFactory.decodeResource(resources, R.drawable.level_1);
    levelBitmap2 = BitmapFactory.decodeResource(resources, R.drawable.level_2);
    levelBitmap3 = BitmapFactory.decodeResource(resources, R.drawable.level_3);
    levelBitmap4 = BitmapFactory.decodeResource(resources, R.drawable.level_4);
    levelBitmap5 = BitmapFactory.decodeResource(resources, R.drawable.level_5);
    levelBitmap6 = BitmapFactory.decodeResource(resources, R.drawable.level_6);
    levelBitmap7 = BitmapFactory.decodeResource(resources, R.drawable.level_7);
    levelBitmap8 = BitmapFactory.decodeResource(resources, R.drawable.level_8);
    levelBitmap9 = BitmapFactory.decodeResource(resources, R.drawable.level_9);
    levelBitmap10 = BitmapFactory.decodeResource(resources, R.drawable.level_10);
    levelBitmaps.add(levelBitmap10);
    levelBitmaps.add(levelBitmap9);
    levelBitmaps.add(levelBitmap8);
    levelBitmaps.add(levelBitmap7);
    levelBitmaps.add(levelBitmap6);
    levelBitmaps.add(levelBitmap5);
    levelBitmaps.add(levelBitmap4);
    levelBitmaps.add(levelBitmap3);
    levelBitmaps.add(levelBitmap2);
    levelBitmaps.add(levelBitmap1);
    //Add the star image
    starBitmap = BitmapFactory.decodeResource(resources,R.drawable.star);
    //Add the bonus images
    bonus100Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_100);
    bonus200Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_200);
    bonus400Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_400);
    bonus800Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_800);
    bonus1600Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_1600);
    bonus3200Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_3200);
    bonus6400Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_6400);
    bonus12800Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_12800);
    bonus25600Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_25600);
    bonus51200Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_51200);
    bonus100000Bitmap = BitmapFactory.decodeResource(resources, R.drawable.bonus_100000);
    this.game = game;
  }

  public final void update() {
    for(int i = 0; i < sparkles.size();i++) {
      // Stepping i back after a removal checks the element that moved into slot i.
      if(((Sparkle)sparkles.get(i)).radius >= 160) {
        sparkles.remove(i--);
      }
    }
    for(int i = 0; i < popups.size();i++) {
      // Scale falls to 0.1 or less only in the shrinking phase, after popupY has dropped below
      // 240.
      if(((ScorePopup)popups.get(i)).scale <= 0.1) {
        popups.remove(i--);
      }
    }
    sparkles.trimToSize();
    popups.trimToSize();
  }
  /**
   * 生成分数动画效果
   * @param from 开始列
   * @param to 结束列
   * @param bonus 获得的分数
   */
  public final void spawn(int from,int to,int bonus) {
    // When to is 6, no bursts are added and progress is unchanged; otherwise from through to
    // inclusive adds one burst per column and takes one from progress for each, so from 2 to 4
    // adds three.
    if(to != 6) {
      for(int i = from; i <= to;i++) {
        sparkles.addElement(new Sparkle(i));
        game.progress--;
      }
    }
    //A match over five columns places the popup at column 1
    int index = from;
    // From 0 to 4 places the popup at column 1; from 2 to 4 keeps column 2.
    if(to - from == 4)
      index = 1;
    popups.add(new ScorePopup(index, bonus));
  }
  /**
   * 绘制方法，用于绘制所有动画效果
   * 1. 绘制分数/等级弹出图片
   * 2. 绘制星星爆炸效果
   */
  public final void draw(Canvas canvas) {
    canvas.save();
    //Draw the scaling scorePopup
    for(int i = 0; i < popups.size(); i++) {
        // Every popup is scaled about the centre of the 100-point image and then moved to its own
        // x and popupY.
        Matrix matrix = new Matrix();
        //set scale and translation matrix
        matrix.postScale(((ScorePopup)popups.get(i)).scale, ((ScorePopup)popups.get(i)).scale,bonus100Bitmap.getWidth()/2,bonus100Bitmap.getHeight()/2);
        matrix.postTranslate(((ScorePopup)popups.get(i)).x, ((ScorePopup)popups.get(i)).popupY);
        switch(((ScorePopup)popups.get(i)).bonusType) {
          case 0:
            //Draw levelUp Bitmap
            //Finds the appropriate image given the current dropInterval (the lower the level the greater the interval)
            canvas.drawBitmap((Bitmap)levelBitmaps.get((game.getDropInterval()-21)/10),matrix,new Paint());
            break;
          case 100:
            //Draw Bonus Bitmap
            canvas.drawBitmap(bonus100Bitmap,matrix,new Paint());
            break;
          case 200:
            canvas.drawBitmap(bonus200Bitmap,matrix,new Paint());
            break;
          case 400:
            canvas.drawBitmap(bonus400Bitmap,matrix,new Paint());
            break;
          case 800:
            canvas.drawBitmap(bonus800Bitmap,matrix,new Paint());
            break;
          case 1600:
            canvas.drawBitmap(bonus1600Bitmap,matrix,new Paint());
            break;
          case 3200:
            canvas.drawBitmap(bonus3200Bitmap,matrix,new Paint());
            break;
          case 6400:
            canvas.drawBitmap(bonus6400Bitmap,matrix,new Paint());
            break;
          case 12800:
            canvas.drawBitmap(bonus12800Bitmap,matrix,new Paint());
            break;
          case 25600:
            canvas.drawBitmap(bonus25600Bitmap,matrix,new Paint());
            break;
          case 51200:
            canvas.drawBitmap(bonus51200Bitmap,matrix,new Paint());
            break;
          case 100000:
            canvas.drawBitmap(bonus100000Bitmap,matrix,new Paint());
            break;
          // A popup with an unlisted value draws nothing, but it still moves and is removed by
          // update.
          default:
            break;
        }
    }
    //Draw the blocks exploding
    for(int i=0;i < sparkles.size();i++) {
      // The burst centre is (baseX - (column+1)*72 + 15, baseY + 12); for column 0 on a 480 screen
      // that is (356, 390).
      for(int j=0;j < dirX.length;j++)
        canvas.drawBitmap(starBitmap, baseX - ((((Sparkle)sparkles.get(i)).column+1) * 72) + 15 + (((Sparkle)sparkles.get(i)).radius*dirY[j]),baseY + 12  + (((Sparkle)sparkles.get(i)).radius*dirX[j]),new Paint());
    }
    canvas.restore();
  }

  /**
   * Popups that are still animating do not make this false.
   */
  public final boolean isEmpty() {
    return sparkles.size() == 0;
  }

  public final void advance() {
    // Starting at radius 1.2 with speed 7, the radius runs 8.2, 19.0, 34.8, 57.6, 90.2, 136.6,
    // 183.0 and passes 160 on the seventh call.
    for(int i=0;i < sparkles.size();i++) {
      ((Sparkle)sparkles.get(i)).radius += ((Sparkle)sparkles.get(i)).speed;
      //Speed grows by 1, plus gravity once per whole unit of the previous speed
      int steps = (int)((Sparkle)sparkles.get(i)).speed++;
      for(int j=0;j < steps;j++)
        ((Sparkle)sparkles.get(i)).speed += gravity;
    }
    for (int i = 0; i < popups.size(); i++) {
        // Below y 240 the popup rises 8 pixels per call and shrinks by a step that grows 0.2 per
        // call; the clamp stops the scale at 0 until update removes the popup.
        if(((ScorePopup)popups.get(i)).popupY < 240) {
            ((ScorePopup)popups.get(i)).popupY -= 8;
            ((ScorePopup)popups.get(i)).scale -= ((ScorePopup)popups.get(i)).scaleStep;
            if(((ScorePopup)popups.get(i)).scale < 0)
                ((ScorePopup)popups.get(i)).scale = 0;
            ((ScorePopup)popups.get(i)).scaleStep += 0.2;
        } else {
            ((ScorePopup)popups.get(i)).popupY -= 2;
            // At y 240 or above the popup rises 2 pixels per call, plus 7 more and a growth step
            // while the scale is under 1: the scale goes 0.3, 0.31, 0.42, 0.63, 0.94, 1.35 while
            // popupY goes 319, 310, 301, 292, 283, 274.
            if(((ScorePopup)popups.get(i)).scale < 1) {
                ((ScorePopup)popups.get(i)).scale += ((ScorePopup)popups.get(i)).scaleIncrement;
                ((ScorePopup)popups.get(i)).scaleIncrement += 0.1;
                ((ScorePopup)popups.get(i)).popupY -= 7;
            }
        }
    }
  }
}
