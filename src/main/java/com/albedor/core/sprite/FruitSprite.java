/*
 * Animates fruits dropping into a grid owned by the game object. addFalling queues an item. calc
 * moves each item and, once it passes its landing depth, writes its kind into game.grid, adjusts
 * game.stackHeights and raises game.progress. removeLanded then drops landed items and plays a
 * thump for each. draw renders only items not yet landed, cutting one frame from a sheet made of
 * three blocks of five animation frames across and four rows down. Items come either from the top
 * or from the bottom, each with its own offset and speed.
 */
package com.albedor.core.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.IxraRex.game.FruitGarden.FruitGardenGame;
import com.IxraRex.game.FruitGarden.R;
import com.IxraRex.game.basic.BitmapRes;
import com.IxraRex.game.basic.GameStatus;
import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.basic.sound.SoundEffectType;
import com.albedor.core.config.ScreenConfig;

import java.util.Vector;

/**
 * 水果精灵类
 * 负责管理游戏中水果的显示和动画效果
 * 包括水果的加载、下落、碰撞检测和状态管理
 */
public final class FruitSprite implements Sprite {
  /**
   * One frame counter is shared by every falling item, so all fruits on screen show the same
   * animation frame.
   */
  private int frameIndex;                    //Animation index
  private int frameDelay = 100;              //Pause on each frame (1/10th sec)

  /**
   * srcX and srcY are set per item in draw; an item whose kind is outside 1 to 6 keeps the offsets
   * left by the previous item.
   */
  private int srcX = 0;

  private int srcY = 0;
  private long lastFrameTime;                //Animation last draw time
  private Bitmap fruitSheet;                 //Spritesheet
  private int frameWidth;
  private int frameCount = 5;                //Total number of frames (for animation)
  private int frameHeight;
  private Rect srcRect;                      //Draw source rect
  FruitGardenGame game;
  Vector fallingItems = new Vector();
  private final float speedScale = 2;
/**
 * 水果精灵类构造函数
 * @param resources 资源管理器
 * @param game 游戏主类实例
 */
  public FruitSprite(Resources resources, FruitGardenGame game) {
    fruitSheet = BitmapRes.load(resources, R.drawable.fruit);
    frameIndex = 0;
    lastFrameTime = 0;
    this.game = game;
    // The sheet is split into 15 frames across and 4 rows down, so a 600 by 400 sheet gives 40 by
    // 100 pixel frames.
    frameWidth = fruitSheet.getWidth() / (frameCount * 3);
    frameHeight = fruitSheet.getHeight() / 4;
    srcRect = new Rect(0, 0, frameWidth, frameHeight);
  }

/**
 * 移除已着陆的水果
 * 当水果着陆时，播放掉落音效，并从fallingItems列表中移除该水果
 */
  public final void removeLanded() {
    // Stepping i back after a removal re-checks the element that shifted into slot i, so two
    // landed items in a row are both removed.
    for(int i = 0;i < fallingItems.size();i++) {
      if(((Falling)fallingItems.get(i)).landed){ 
        fallingItems.remove(i--);
        game.playEffect(SoundEffectType.THUMP);
      }
    }
    fallingItems.trimToSize();
  }

  /**
   * column sets the x position in draw and, with row, the landing depth in calc; items start at
   * offset 4 with speed 0.
   */
  public final void addFalling(int kind, int column, int row, boolean fromTop) {
    fallingItems.addElement(new Falling(kind, column, row, fromTop));
  }
@Override
public final void calc() {
    // Landed items stay in the list, and are still moved and tested, until removeLanded drops
    // them.
    for (int i = 0; i < fallingItems.size(); i++) {
        ((Falling) fallingItems.get(i)).offset += ((Falling) fallingItems.get(i)).speed;
        // From the top the landing depth is 16 + 59 * row, plus 59 per drag row on the selected
        // column, which getSelectedColumn reports as column + 1; row 2 lands at offset 134
        // elsewhere, or at 252 on the selected column with two drag rows.
        if (((Falling) fallingItems.get(i)).fromTop) {  //Is it from the top?
            //Check to see if it hit the selected column
            if (((Falling) fallingItems.get(i)).offset >= 83 + (59 * (((Falling) fallingItems.get(i)).row+game.getDragRows())) - 67 && ((Falling) fallingItems.get(i)) .column == game.getSelectedColumn() - 1) {
                //Landed on the selected column, add to the grid
                ((Falling) fallingItems.get(i)).landed = true;
                // The top stack fills toward index 0: with stackHeights[0][c] at 5 the fruit goes
                // into grid[c][4] and the height becomes 4; at 0 the item still counts as landed
                // but is not placed, and progress stays the same.
                if (game.stackHeights[0][((Falling) fallingItems.get(i)).column] - 1 >= 0) {
                    game.grid[((Falling) fallingItems.get(i)).column] [game.stackHeights[0][((Falling) fallingItems.get(i)).column] - 1] = ((Falling) fallingItems.get(i)).kind;
                    game.stackHeights[0][((Falling) fallingItems.get(i)).column]--;
                    game.progress++;
                }
            }
            //Check to see if it hit any of the stacks
            if (((Falling) fallingItems.get(i)).offset >= 83 + (59 * ((Falling) fallingItems.get(i)).row) - 67 && ((Falling) fallingItems.get(i)) .column != game.getSelectedColumn() - 1) {
                //Landed, add to the grid
                ((Falling) fallingItems.get(i)).landed = true;
                // Placement is the same as for the selected column; only the landing depth
                // differs.
                if (game.stackHeights[0][((Falling) fallingItems.get(i)).column] - 1 >= 0) {
                    game.grid[((Falling) fallingItems.get(i)).column] [game.stackHeights[0][((Falling) fallingItems.get(i)).column] - 1] = ((Falling) fallingItems.get(i)).kind;
                    game.stackHeights[0][((Falling) fallingItems.get(i)).column]--;
                    game.progress++;
                }
            }
        }
        // From the bottom the landing depth is (10 - row) * 59 - 50, less 59 per drag row on the
        // selected column; row 9 lands at offset 9 and row 5 at 245.
        if (!((Falling) fallingItems.get(i)).fromTop) { //Is it from the bottom?
            //Check to see if it hit the selected column
            if (((Falling) fallingItems.get(i)).offset >= (10 - ((Falling) fallingItems.get(i)).row - game.getDragRows()) * 59 - 50 && ((Falling) fallingItems.get(i)) .column == game.getSelectedColumn() - 1) {                                                                    //Landed on the selected column, add to the grid
                ((Falling) fallingItems.get(i)).landed = true;
                // The bottom stack fills upward: with stackHeights[1][c] at 3 the fruit goes into
                // grid[c][4] and the height becomes 4; once the height reaches 10, nothing more is
                // placed.
                if ((game.stackHeights[1][((Falling) fallingItems.get(i)).column] + 1) <= 10) {
                    game.grid[((Falling) fallingItems.get(i)).column] [game.stackHeights[1][((Falling) fallingItems.get(i)).column] + 1] = ((Falling) fallingItems.get(i)).kind;
                    game.stackHeights[1][((Falling) fallingItems.get(i)).column]++;
                    game.progress++;
                }
            }
            //Check to see if it hit the stacks
            if (((Falling) fallingItems.get(i)).offset >= (10 - ((Falling) fallingItems.get(i)).row) * 59 - 50 && ((Falling) fallingItems.get(i)) .column != game.getSelectedColumn() - 1) { //Landed, add to the grid
                ((Falling) fallingItems.get(i)).landed = true;
                if ((game.stackHeights[1][((Falling) fallingItems.get(i)).column] + 1) <= 10) {
                    game.grid[((Falling) fallingItems.get(i)).column] [game.stackHeights[1][((Falling) fallingItems.get(i)).column] + 1] = ((Falling) fallingItems.get(i)).kind;
                    game.stackHeights[1][((Falling) fallingItems.get(i)).column]++;
                    game.progress++;
                }
            }
        }
        //Speed grows by 1, plus speedScale once per whole unit of the previous speed
        int steps = (int) ((Falling) fallingItems.get(i)).speed++;
        // With speedScale 2 the speed follows s to 3s + 1, so from speed 0 the offset runs 4, 5,
        // 9, 22, 62 over the first five calls.
        for (int j = 0;j < steps;j++)
            ((Falling) fallingItems.get(i)).speed += speedScale;
    }
}
@Override
  public final void changeStatus(GameStatus status) {
  }
/**
 * 绘制下落中的水果（带裁剪）
 * @param canvas 画布
 */
@Override
  public final void draw(Canvas canvas) {
    //Draw fruits falling with mask
    for(int i = 0; i < fallingItems.size(); i++) {
        // Landed items are not drawn, even before removeLanded takes them out.
        if (!((Falling) fallingItems.get(i)).landed) {
            // Kinds 1 to 3 use the first sheet row at frame blocks 0, 5 and 10; kinds 4 to 6 use
            // the second row at the same blocks.
            switch (((Falling) fallingItems.get(i)).kind) {
                case 1:
                    srcX = 0;
                    srcY = 0;
                    break;
                case 2:
                    srcX = frameWidth*5;
                    srcY = 0;
                    break;
                case 3:
                    srcX = frameWidth*10;
                    srcY = 0;
                    break;
                case 4:
                    srcX = 0;
                    srcY = frameHeight;
                    break;
                case 5:
                    srcX = frameWidth*5;
                    srcY = frameHeight;
                    break;
                case 6:
                    srcX = frameWidth*10;
                    srcY = frameHeight;
                    break;
            }
            // The shared counter advances at most once per 100 ms and wraps after five frames; it
            // only advances while some unlanded item is being drawn.
            long frameTime = System.currentTimeMillis();
            if (frameTime > lastFrameTime + frameDelay) {
                lastFrameTime = frameTime;
                frameIndex++;
                if (frameIndex >= frameCount)
                    frameIndex = 0;
            }
            srcRect.left = srcX + frameIndex * frameWidth;
            srcRect.right = srcRect.left + frameWidth;
            srcRect.top = srcY;
            srcRect.bottom = srcRect.top + frameHeight;
            // On a 480-wide screen the left edge works out to 480 - (column + 2) * 72 + 15, so
            // column 0 sits at x 351 and column 1 at 279.
            int startX = ScreenConfig.screenWidth - 67;
            startX = startX - (((Falling) fallingItems.get(i)).column + 2)*72 + 15;
            int y;
            // Top items move down from y 83 + offset; bottom items move up from y 673 - offset.
            if (((Falling) fallingItems.get(i)).fromTop)
                y = (int) ((Falling) fallingItems.get(i)).offset;
            else
                y = (int) (590 - ((Falling) fallingItems.get(i)).offset);
            canvas.save();
            // The clip equals the destination rectangle, so drawing is limited to one frame's
            // area.
            canvas.clipRect(startX+67, y+83, startX+67+frameWidth, y+83+frameHeight);
            Rect destRect = new Rect(startX+67,y+83,startX+67+frameWidth, y+83+frameHeight);
            canvas.drawBitmap(fruitSheet,srcRect,destRect,null);
            canvas.restore();
        }
    }
  }

// inner Class Falling
    final class Falling {
        int kind;
        boolean landed;
        /**
         * Pixels travelled from the starting edge, compared in calc with the landing depth for row
         * and column.
         */
        float offset;
        boolean fromTop;
        int row;
        int column;
        /**
         * Starts at 0, so the first calc leaves the offset at 4.
         */
        float speed;

        Falling(int kind, int column, int row, boolean fromTop) {
            landed = false;
            this.offset = 4;
            this.kind = kind;
            this.column = column;
            this.row = row;
            this.fromTop = fromTop;
        }
    }
}
