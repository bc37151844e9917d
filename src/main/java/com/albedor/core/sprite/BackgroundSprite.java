/*
 * Draws the scene behind each frame: the background at the origin, two panels while the game is
 * running, and a windmill that turns one degree per draw call. All animation happens inside draw,
 * since calc and changeStatus are empty, so the windmill's speed follows the frame rate. The panel
 * offsets of 83 and 378 match the vertical offsets the fruit and score sprites draw against.
 */
package com.albedor.core.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.IxraRex.game.FruitGarden.FruitGardenGame;
import com.IxraRex.game.FruitGarden.GameActivity;
import com.IxraRex.game.FruitGarden.R;
import com.IxraRex.game.basic.GameStatus;
import com.IxraRex.game.basic.Sprite;

/**
 * 背景精灵类
 * 负责管理游戏背景的显示和动画效果
 * 包括背景图片、风车动画和资源管理
 */
public final class BackgroundSprite implements Sprite {
  private float windmillAngle = 0;
  private Bitmap backgroundBitmap;
  private Bitmap bigPanelBitmap;
  private Bitmap smallPanelBitmap;
  private Bitmap windmillBitmap;
  FruitGardenGame game;
  GameActivity activity;
/**
 * 构造函数
 * @param resources 资源管理器
 * @param game 游戏主类实例
 * @param activity 游戏GameActivity实例
 */
  public BackgroundSprite(Resources resources, FruitGardenGame game,GameActivity activity) {
    backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.game_background);
    bigPanelBitmap = BitmapFactory.decodeResource(resources, R.drawable.big_panel);
    smallPanelBitmap = BitmapFactory.decodeResource(resources, R.drawable.small_panel);
    windmillBitmap = BitmapFactory.decodeResource(resources, R.drawable.windmill);
    this.activity = activity;
    this.game = game;
  }

@Override
  public final void calc() {
  }
@Override
  public final void changeStatus(GameStatus status) {
  }
/**
 * 绘制方法
 * 1. 绘制背景
 * 2. 绘制面板
 * 3. 更新风车角度
 * 4. 绘制风车
 */
@Override
  public final void draw(Canvas canvas) {
    canvas.save();
    canvas.drawBitmap(backgroundBitmap,0,0,null);
    //Draw Panels if game is running
    if(!game.gameOver) {
        //Draw the big panel
        canvas.drawBitmap(bigPanelBitmap,62,83,null);
        //Draw the small panel
        canvas.drawBitmap(smallPanelBitmap,62,378,new Paint());
    }
    //Draw the windmill
    Matrix matrix = new Matrix();
    // Rotating before translating keeps the pivot in the bitmap's own coordinates, at its centre,
    // so the windmill spins in place before being moved to (337, 122).
    matrix.postRotate(windmillAngle, windmillBitmap.getWidth()/2, windmillBitmap.getHeight()/2);
    // The angle drops after the matrix is built, so each frame shows the previous value; the reset
    // at -360 keeps it between 0 and -359, one full turn every 360 draws.
    windmillAngle--;
    if(windmillAngle == -360)
        windmillAngle = 0;
    matrix.postTranslate(337,122);
    canvas.drawBitmap(windmillBitmap,matrix,null);
    canvas.restore();
  }
  
}
