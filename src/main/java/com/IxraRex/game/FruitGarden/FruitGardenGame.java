/*
 * Runs a match-three puzzle on a grid of 5 columns and 11 rows, where each column holds one
 * vertical stack that the player slides up or down, and the middle row (the only row checked for
 * matches) can also be rotated sideways. onTouch turns a finished drag into whole-cell moves on
 * grid and stackHeights, then calls findMatches. calc runs on a 50 ms logic tick: it spawns
 * falling fruit through the drop layer, starts the clear animation for a match, closes the gap and
 * adds the points when the animation ends, and raises speed and achievements. draw reads the same
 * fields to paint each cell shifted by the live drag and by the clear slide. startGame must run to
 * start the music and, outside arcade mode, the one-second countdown that ends the game.
 */
package com.IxraRex.game.FruitGarden;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Toast;

import com.IxraRex.game.basic.AbstractGame;
import com.IxraRex.game.basic.BitmapRes;
import com.IxraRex.game.basic.GameStatus;
import com.IxraRex.game.basic.sound.SoundEffectType;
import com.IxraRex.game.basic.sound.SoundManagerBest;
import com.IxraRex.game.basic.sound.SoundManagerImpl;
import com.albedor.core.config.ScreenConfig;
import com.albedor.core.sprite.BackgroundSprite;
import com.albedor.core.sprite.FruitSprite;
import com.albedor.core.sprite.ScoreAnimator;
import com.engine.core.text.FontLoader;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public final class FruitGardenGame extends AbstractGame {

    /**
     * Number of fruit kinds in play, 4, 5 or 6 by difficulty; cells hold 1..fruitTypes for a fruit
     * and 0 for an empty cell.
     */
    private int fruitTypes;
    private int topScore;
    public Timer timer;
    private Random random;
    /**
     * Frames drawn since the game ended, counted in draw; the high-score banner appears and starts
     * shrinking only after 40 of them.
     */
    private int gameOverFrames;
    private Paint textPaint;
    /**
     * True from the moment findMatches zeroes a run until calc has closed the gap, and onTouch
     * ignores input for that whole time.
     */
    private boolean clearing;
    public boolean gameOver;
    /**
     * Decided once per drag, on the first move of more than 3 px, and kept until release.
     */
    boolean horizontalDrag;
    /**
     * Rearm flags so that the click sound plays once for each row or cell the drag crosses.
     */
    private boolean vertClickReady;
    private boolean horizClickReady;
    /**
     * Set only inside a single advanceDrop call, when no column on the current side has room.
     */
    private boolean scanExhausted;
    private boolean dragStarted;
    private boolean inputLocked;
    private boolean achievementShown;
    private boolean achievementSlid;
    private boolean bombStarted;
    private int achievementFrames;
    /**
     * Cursor for advanceDrop: the column runs 4 down to 0, and the side is 0 for the top of the
     * stacks and 1 for the bottom.
     */
    private int scanColumn;
    private int scanSide;
    private int score;
    /**
     * Signed whole rows that the dragged column is offset by, negative when moved up; onTouch
     * recomputes it on every event.
     */
    private int dragRows;
    /**
     * Ticks between regular drops; it must not be zero, because calc takes its counters modulo
     * this value and modulo this value plus 5.
     */
    private int dropInterval;
    /**
     * Both are 1-based so that 0 means nothing is selected; selectedRow is only ever 0 or the
     * middle row plus one.
     */
    private int selectedColumn;
    private int selectedRow;
    private int dropCounter;
    private int slowSpawnCounter;
    private int spawnCounter;
    private int clearFrame;
    private int dropStep;
    /**
     * Powers of four from 1; onTouch resets it to 1 on every real move, so only matches chained
     * after that move raise it.
     */
    private int comboMultiplier;
    /**
     * Points of the match being cleared; they reach score only when the clear animation ends.
     */
    private int pendingPoints;
    /**
     * Inclusive column range of the current match; the starting value 8 lies outside the five
     * columns, so draw slides no cell before the first match.
     */
    private int clearStart;
    private int clearEnd;
    private int difficulty;
    private int timeLeft;
    private int drawX;
    private int offsetX;
    private int offsetY;
    private int dragDx;
    private int dragDy;
    private int spriteX;
    private int spriteY;
    /**
     * One animation frame index, 0..animFrames-1, shared by every fruit on the board.
     */
    private int animFrame;
    private int animFrames;
    private int animDelay;
    private int frameWidth;
    private int frameHeight;
    private int clearFrames;
    private long lastAnimTime;
    private long lastLogicTime;
    private int tickInterval;
    /**
     * Top of the achievement banner; it starts and ends fully above the screen, at minus the
     * banner height.
     */
    private int achievementY;
    /**
     * Indexed [column][row]; row grid[0].length / 2, which is 5, is the middle row where matches
     * are found.
     */
    public int[][] grid;
    public boolean recommendShown;
    public boolean menuLocked;
    /**
     * This class only reads it after the constructor sets 25: calc ends the game when it equals 55
     * and adds slow extra drops while it is below 20.
     */
    public int progress;
    /**
     * Row 0 holds the top row index of each column's stack and row 1 its bottom row index; both
     * are inclusive and between them the column is filled.
     */
    public int[][] stackHeights;
    float touchX;
    float touchY;
    private Bitmap gameOverBitmap;
    private Bitmap newHighScoreBitmap;
    private Bitmap newAchievementBitmap;
    private BackgroundSprite backgroundLayer;
    private FruitSprite dropLayer;
    private ScoreAnimator explosionLayer;
    private Bitmap fruitSheet;
    /**
     * Fruit cleared this game per kind, indexed by kind minus 1, and shown on the game-over
     * screen.
     */
    private int[] groupScores;
    private SoundManagerBest soundEffects;
    private SoundManagerImpl backgroundSound;
    /**
     * Scale of the new-high-score banner and its growing per-tick decrement, both driven by calc
     * after game over.
     */
    private float scaleFactor;
    private float scaleStep;
    GameActivity activity;
    private Rect sourceRect;

    /**
     * achievements is a string of '0'/'1' flags indexed by achievement number (kind * 3 to kind *
     * 3 + 2 for fruit totals, 18 to 22 for chains); the banner is raised only on the first unlock,
     * so repeated calls keep the flag set and show nothing.
     */
    private void markAchievement(int i)
    {
    	StringBuffer flags = new StringBuffer(activity.achievements);
    	if(flags.charAt(i) == '0')
    		achievementShown = true;
    	flags.setCharAt(i, '1');
    	activity.achievements = flags.toString();
    }
    
    /**
     * Fills rows 3 to 7 of every column, matching the starting stackHeights of top 3 and bottom 7;
     * a difficulty outside 0..2 plays with 5 kinds.
     */
    private void initGrid() {
        switch(difficulty) {
        	case 0:
        		fruitTypes = 4;
        		break;
        	
        	case 1:
        		fruitTypes = 5;
        		break;
        	
        	case 2:
        		fruitTypes = 6;
        		break;
        	
        	default:
        		fruitTypes = 5;
        		break;
        }
        for(int i = 0; i < grid.length; i++)
        {
            for(int j = 3; j < 8; j++)
                grid[i][j] = random.nextInt(fruitTypes) + 1;

        }

    }

    /**
     * Each call advances dropStep once. Steps 0, 2 and 4 drop into the centre column, then the
     * one after it, then the one before it, and step 6 restarts the cycle. Odd steps do nothing. A
     * column only gets a drop while it has free rows above its top.
     */
    private void spawnDrops() {
        // calc calls this twice per clear, and case 6 resets dropStep after the post-increment.
        // Over seven clears the step pairs are (0,1), (2,3), (4,5), (6,0), (1,2), (3,4), (5,6), so
        // six clears drop one fruit each and the seventh drops none.
        switch(dropStep++) {
        case 0:
            if(stackHeights[0][grid.length / 2] > 0)
                dropLayer.addFalling(random.nextInt(fruitTypes) + 1, grid.length / 2, stackHeights[0][grid.length / 2] - 1, true);
            break;

        case 2:
            if(stackHeights[0][grid.length / 2 + 1] > 0)
                dropLayer.addFalling(random.nextInt(fruitTypes) + 1, grid.length / 2 + 1, stackHeights[0][grid.length / 2 + 1] - 1, true);
            break;

        case 4:
            if(stackHeights[0][grid.length / 2 - 1] > 0)
                dropLayer.addFalling(random.nextInt(fruitTypes) + 1, grid.length / 2 - 1, stackHeights[0][grid.length / 2 - 1] - 1, true);
            break;

        case 6:
            dropStep = 0;
            break;
        }
    }

    /**
     * Side 0 looks for a column with room above its top (top > 0),
     * side 1 for room below its bottom (bottom < 10). Each call moves one column down and wraps
     * from 0 back to 4, switching side on every wrap. If no column has room, nothing is spawned
     * but the scan still moves on.
     */
    private void advanceDrop() {
        // The scan starts at the cursor and moves down; when it finds room below the cursor it
        // jumps there. Example: side 0, cursor 4, tops [3,3,3,0,0]: columns 4 and 3 are full to
        // the top, column 2 gets the drop at row 2, and the cursor ends at 1.
        for(int i = scanColumn; i >= 0; i--)
        {
            if(stackHeights[scanSide][i] != 0 && scanSide == 0) {
            	scanColumn = i;
            	break;
            }
            if(stackHeights[scanSide][i] != 10 && scanSide == 1) {
            	scanColumn = i;
            	break;
            }
            if(i == 0)
            	scanExhausted = true;
        }

        // On exhaustion scanColumn was never reassigned, so the cursor simply steps one column on.
        if(!scanExhausted) {
        	int j = random.nextInt(fruitTypes) + 1;
	        // Side 0 drops into the row just above the top and passes true; side 1 drops into the
	        // row just below the bottom and passes false.
	        if(scanSide == 0)
	            dropLayer.addFalling(j, scanColumn, stackHeights[scanSide][scanColumn] - 1, true);
	        else
	        	dropLayer.addFalling(j, scanColumn, stackHeights[scanSide][scanColumn] + 1, false);
        }
        scanExhausted = false;
        scanColumn--;
        if(scanColumn < 0)
        {
            scanColumn = 4;
            scanSide = scanSide != 1 ? 1 : 0;
        }
    }

    /**
     * Looks only at the middle row for three equal non-zero fruit in neighbouring columns. With
     * five columns every such run covers column 2, so the centre cell read for kind always holds
     * the matched fruit. Once a run is zeroed, no later k can match because column 2 is now empty,
     * so a call finds at most one run and runs is still 0 when clearStart is set.
     */
    private void findMatches() {
        int kind = -1;
        int runs = 0;
        for(int k = 1; k < grid.length - 1; k++)
            if(grid[k][grid[k].length / 2] == grid[k - 1][grid[k].length / 2] && grid[k + 1][grid[k].length / 2] == grid[k][grid[k].length / 2] && grid[k][grid[k].length / 2] != 0)
            {
                kind = grid[grid.length / 2][grid[0].length / 2] - 1;
                clearStart = k - 1 - runs;
                clearEnd = k + 1;
                // Extends the run to the right: found at k 1 it can reach columns 3 and 4, found
                // at k 2 it can reach column 4, and found at k 3 nothing lies to the right. span
                // ends as 2, 3 or 4 for runs of three, four or five.
                if(k == 1 && grid[k + 2][grid[k].length / 2] == grid[k][grid[k].length / 2] && k + 2 < grid.length)
                {
                    grid[k + 2][grid[k].length / 2] = 0;
                    clearEnd = k + 2;
                    if(grid[k + 3][grid[k].length / 2] == grid[k][grid[k].length / 2] && k + 3 < grid.length)
                    {
                        grid[k + 3][grid[k].length / 2] = 0;
                        clearEnd = k + 3;
                    }
                }
                if(k == 2 && grid[k + 2][grid[k].length / 2] == grid[k][grid[k].length / 2] && k + 2 < grid.length)
                {
                    grid[k + 2][grid[k].length / 2] = 0;
                    clearEnd = k + 2;
                }
                grid[k + 1][grid[k].length / 2] = 0;
                grid[k - 1][grid[k].length / 2] = 0;
                grid[k][grid[k].length / 2] = 0;
                clearing = true;
                runs++;
            }

        // Example: a run of four in columns 1 to 4 is found at k 2, so clearStart is 1, clearEnd
        // is 4 and span is 3; the kind gains 4 cleared fruit and the match is worth 200 times the
        // multiplier.
        int span = clearEnd - clearStart;
        if(kind != -1) {
            groupScores[kind] += span + 1;
            // These totals live on the activity, not on this game, and cross the 500, 5000 and
            // 50000 thresholds into the three per-kind achievements.
            activity.fruitMoveTotals[kind] += span + 1;
            if(activity.fruitMoveTotals[kind] >= 500)
            	markAchievement(kind * 3);
            if(activity.fruitMoveTotals[kind] >= 5000)
            	markAchievement(kind * 3 + 1);
            if(activity.fruitMoveTotals[kind] >= 50000)
            	markAchievement(kind * 3 + 2);

            // The multiplier starts at 1 and is quadrupled after each chained match. Example for
            // three-runs: 100, then 400, 1600, 6400. Once it has reached 256, every further match
            // is worth a flat 100000, and the multiplier goes on counting chains up to 4096.
            if(comboMultiplier > 128) {
                pendingPoints = 100000;
                comboMultiplier = Math.min(comboMultiplier << 2, 4096);
            } else {
            	switch(span) {
		        case 2:
		            pendingPoints = comboMultiplier * 100;
		            comboMultiplier <<= 2;
		            break;
		
		        case 3:
		            pendingPoints = comboMultiplier * 200;
		            comboMultiplier <<= 2;
		            break;
		
		        case 4:
		            pendingPoints = comboMultiplier * 400;
		            comboMultiplier <<= 2;
		            break;
            }
            	
            }
        }
    }

    /**
     * Signed row offset of the dragged column, as last rounded in onTouch.
     */
    public final int getDragRows() {
        return dragRows;
    }

    
    /**
     * initialDropInterval must be non-zero (see dropInterval). The grid starts as 5 columns of 11
     * rows with stacks filled from row 3 to row 7.
     */
    public FruitGardenGame(GameActivity gameActivity, Handler handler, int initialDropInterval, int difficulty)
    {
    	super(gameActivity, handler);
    	grid = new int[5][11];
    	stackHeights = new int[][] {
	            {3, 3, 3, 3, 3}, {7, 7, 7, 7, 7}
    	};
    	score = 0;
    	dropInterval = 0;
    	dropCounter = 0;
    	clearing = false;
    	// Here slideStep is only the per-frame pixel slide used to work out clearFrames; draw
    	// overwrites it for each cell it paints.
    	slideStep = 20;
    	bombStarted = false;
    	achievementShown = false;
    	gameOver = false;
    	animFrames = 5;
    	animDelay = 150;
    	tickInterval = 50;
    	random = new Random();
    	recommendShown = false;
    	menuLocked = false;
    	timeLeft = 180;
    	spawnCounter = 0;
    	slowSpawnCounter = 0;
    	lastLogicTime = 0L;
    	achievementSlid = false;
    	achievementFrames = 0;
    	scaleFactor = 2.5F;
    	scaleStep = 0.01F;
    	gameOverFrames = 0;
    	dropStep = 0;
    	progress = 25;
    	spriteX = 0;
    	spriteY = 0;
    	touchX = 0.0F;
    	touchY = 0.0F;
    	inputLocked = false;
    	horizontalDrag = false;
    	dragStarted = false;
    	scanColumn = 4;
    	scanSide = 0;
    	scanExhausted = false;
    	vertClickReady = true;
    	horizClickReady = true;
    	comboMultiplier = 1;
    	pendingPoints = 0;
    	clearStart = 8;
    	clearEnd = 8;
    	groupScores = new int[6];
    	dragRows = 0;
        activity = gameActivity;
        this.difficulty = difficulty;
        dropInterval = initialDropInterval;
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        FontLoader.applyFont(textPaint);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(30F);
        textPaint.setFakeBoldText(true);
        Resources resources = activity.getResources();
        backgroundSound = new SoundManagerImpl(activity);
        soundEffects = SoundManagerBest.getInstance(activity);
        backgroundLayer = new BackgroundSprite(resources, this, gameActivity);
        dropLayer = new FruitSprite(resources, this);
        explosionLayer = new ScoreAnimator(resources, this);
        lastAnimTime = 0L;
        animFrame = 0;
        fruitSheet = BitmapRes.load(resources, R.drawable.fruit);
        gameOverBitmap = BitmapRes.load(resources, R.drawable.game_over);
        newHighScoreBitmap = BitmapRes.load(resources, R.drawable.new_high_score);
        newAchievementBitmap = BitmapRes.load(resources, R.drawable.new_achievement);
        // The banner starts just above the top edge of the screen.
        achievementY = -newAchievementBitmap.getHeight();
        // The sheet is cut into animFrames * 3 = 15 frames across (five animation frames for each
        // of three kinds) and 4 rows.
        frameWidth = fruitSheet.getWidth() / (animFrames * 3);
        frameHeight = fruitSheet.getHeight() / 4;
        // With slideStep at 20 this gives 59 / 20 + 1 = 3 frames of sliding for each clear.
        clearFrames = 59 / slideStep + 1;
        sourceRect = new Rect(0, 0, frameWidth, frameHeight);
        FontLoader.loadFont(activity, "fonts/ARCENA.ttf");
        initGrid();
            
            
    }



    public final void onTouch(MotionEvent event)
    {
        // touches are ignored while a match is being cleared, but a release still ends the drag
        if(clearing)
        {
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                // A release during a clear discards the drag without moving anything.
                selectedColumn = selectedRow = dragDx = dragDy = dragRows = 0;
                dragStarted = false;
            }
            return;
        }

        // Moves fall through to the drag tracking below the switch.
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // Raw touch coordinates are scaled into game space, by 1.5 horizontally and by 1.67
            // vertically.
            touchX = event.getX() * 1.5F;
            touchY = event.getY() * 1.67F;
            if(touchX > 67F && touchX < ScreenConfig.screenWidth - 67 && touchY > 83F && touchY < 83 + 59 * (1 + grid[0].length))
            {
                // Counts 72 px cells from the right edge of the grid, plus one so that 0 means no
                // selection. Example: a touch 10 px left of that edge gives 10 / 72 = 0, so column
                // 1, which is grid column 0; draw paints column k at cell grid.length - 1 - k from
                // the left.
                selectedColumn = (int)((ScreenConfig.screenWidth - 67 - touchX) / 72F) + 1;
                // selectedRow is set only inside this band and only to the middle row, so a
                // horizontal drag can move nothing but the middle row.
                if(touchY > 260F && touchY < 555F)
                    selectedRow = 1 + grid[0].length / 2;
            }
            if(gameOver)
            {
                // The game-over menu scales both axes by 1.5; its buttons sit side by side in the
                // band from y 600 to 650: restart, leaderboard, then leave.
                float menuX = event.getX() * 1.5F;
                float menuY = event.getY() * 1.5F;
                if(menuY > 600F && menuY < 650F && !menuLocked)
                {
                    if(menuX > 55F && menuX < 175F)
                    {
                        handler.sendEmptyMessage(R.id.msg_game_restart);
                    }
                    if(menuX > 180F && menuX < 300F)
                    {
                    	// The leaderboard depends on mode (the timer runs outside arcade mode) and on
                    	// difficulty.
                    	String leaderboardId = null;
                    	if(ScreenConfig.arcadeMode)
                        {
                        	switch(difficulty)
                        	{
	                        	case 0:
	                        		//easy
	                        		leaderboardId = "859396";
	                        		break;
	                        	case 1:
	                        		//medium
	                        		leaderboardId = "867386";
	                        		break;
	                        	case 2:
	                        		//hard
	                        		leaderboardId = "867396";
	                        }
                        	
                        }
                    	else
                    	{
                    		switch(difficulty)
                        	{
	                    		case 0:
	                    			//easy
	                    			leaderboardId = "867406";
	                        		break;
	                        	case 1:
	                        		//medium
	                        		leaderboardId = "867416";
	                        		break;
	                        	case 2:
	                        		//hard
	                        		leaderboardId = "867426";
	                        }
                    	}
                    	// The score is submitted and the leaderboard is opened right after the
                    	// submit call returns, without waiting for the callback.
                    	Score s = new Score(score, null);
                    	Leaderboard leaderboard = new Leaderboard(leaderboardId);
                    	s.submitTo(leaderboard, new Score.SubmitToCB() {
    			            @Override public void onSuccess(boolean success) {
                    			activity.setResult(Activity.RESULT_OK);
    			            }
                    			@Override public void onFailure(String exceptionMessage) {
                    				Toast.makeText(activity, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
                    				activity.setResult(Activity.RESULT_CANCELED);
                    	}
                    });
                    	Dashboard.openLeaderboard(leaderboardId);
                    }
                    if(menuX > 305F && menuX < 425F)
                    {
                        handler.sendEmptyMessage(R.id.msg_game_over);
                    }
                }
            }
            break;

        case MotionEvent.ACTION_UP:
            // A vertical move is applied only on release, by copying whole cells dragRows rows
            // along.
            if(!horizontalDrag)
            {
                if(selectedColumn != 0 && dragRows != 0)
                {
                    // A real move resets the chain count, so combo achievements only count matches
                    // that follow this move.
                    comboMultiplier = 1;
                    if(dragDy < 0)
                    {
                        // Here dragRows is -n, so rows n..10 are copied n rows up and both stack
                        // bounds drop by n. Example: n 2 with top 3 and bottom 7 leaves fruit in
                        // rows 1 to 5, with top 1 and bottom 5.
                        for(int i = -dragRows; i < grid[0].length; i++)
                            if(i != 0)
                            {
                                grid[selectedColumn - 1][dragRows + i] = grid[selectedColumn - 1][i];
                                grid[selectedColumn - 1][i] = 0;
                            }

                        stackHeights[0][selectedColumn - 1] -= -dragRows;
                        stackHeights[1][selectedColumn - 1] -= -dragRows;
                    } else
                    {
                        // Copies from row 10 - n downwards, so each source cell is read before it
                        // is overwritten; both stack bounds then grow by n.
                        for(int j = grid[0].length - dragRows - 1; j >= 0; j--)
                            if(j != grid[0].length - 1)
                            {
                                grid[selectedColumn - 1][dragRows + j] = grid[selectedColumn - 1][j];
                                grid[selectedColumn - 1][j] = 0;
                            }

                        stackHeights[0][selectedColumn - 1] += dragRows;
                        stackHeights[1][selectedColumn - 1] += dragRows;
                    }
                    dragRows = 0;
                }
            } else
            {
                // Rounds the horizontal offset to the nearest cell: dx 100 gives 136 / 72 = 1 and
                // dx 108 gives 144 / 72 = 2.
                int cells = (Math.abs(dragDx) + 36) / 72;
                if(selectedRow != 0 && cells != 0)
                {
                    comboMultiplier = 1;
                    // Rightward drags move values toward lower column indices, which draw shows
                    // further right; each pass rotates the middle row by one cell with
                    // wrap-around.
                    if(dragDx > 0)
                    {
                        for(int l = 0; l < cells; l++)
                        {
                            int wrapped = grid[0][selectedRow - 1];
                            for(int j2 = 0; j2 < grid.length - 1; j2++)
                                grid[j2][selectedRow - 1] = grid[j2 + 1][selectedRow - 1];

                            grid[grid.length - 1][selectedRow - 1] = wrapped;
                        }

                    } else
                    {
                        for(int i1 = 0; i1 < cells; i1++)
                        {
                            int wrapped = grid[grid.length - 1][selectedRow - 1];
                            for(int k2 = grid.length - 2; k2 >= 0; k2--)
                                grid[k2 + 1][selectedRow - 1] = grid[k2][selectedRow - 1];

                            grid[0][selectedRow - 1] = wrapped;
                        }

                    }
                }
            }
            // Runs on every release, even when nothing moved.
            findMatches();
            selectedColumn = 0;
            selectedRow = 0;
            dragDx = 0;
            dragDy = 0;
            dragStarted = false;
            break;
        }
        // Runs for DOWN (with an offset near 0) and for MOVE; on UP selectedColumn is already 0,
        // so this is skipped.
        if(selectedColumn != 0)
        {
            dragDx = (int)(event.getX() * 1.5F - touchX);
            dragDy = (int)(event.getY() * 1.67F - touchY);
            if(!dragStarted && (Math.abs(dragDx) > 3 || Math.abs(dragDy) > 3))
            {
                if(Math.abs(dragDx) > Math.abs(dragDy) && selectedRow == 1 + grid[0].length / 2)
                    horizontalDrag = true;
                else
                    horizontalDrag = false;
                dragStarted = true;
            }
            if(!horizontalDrag)
            {
                // Four clamps keep the column inside the grid: it may move up at most top rows and
                // down at most 10 - bottom rows, and neither end may pass the middle row, so the
                // column always covers row 5. The extra 29, half of a 59 px row, lets the offset
                // reach the rounding point of the last allowed row. Example: top 3 allows dy down
                // to -206, which rounds to dragRows -3.
                if(dragDy < -(29 + 59 * stackHeights[0][selectedColumn - 1]))
                    dragDy = -29 - 59 * stackHeights[0][selectedColumn - 1];
                if(dragDy > 29 + 59 * (-stackHeights[1][selectedColumn - 1] + (-1 + grid[0].length)))
                    dragDy = 29 + 59 * (-stackHeights[1][selectedColumn - 1] + (-1 + grid[0].length));
                if(dragDy > 29 + 59 * (-stackHeights[0][selectedColumn - 1] + grid[0].length / 2))
                    dragDy = 29 + 59 * (-stackHeights[0][selectedColumn - 1] + grid[0].length / 2);
                if(dragDy < -29 - 59 * (stackHeights[1][selectedColumn - 1] - grid[0].length / 2))
                    dragDy = -29 - 59 * (stackHeights[1][selectedColumn - 1] - grid[0].length / 2);
                // (|dy| + 29) % 59 drops below 28 exactly when |dy| reaches 30, 89, 148 and so on,
                // the same points where dragRows changes, so one click plays per row crossed and
                // the flag rearms in the upper half of each cycle.
                if((Math.abs(dragDy) + 29) % 59 / 2 < 14 && vertClickReady)
                {
                    vertClickReady = false;
                    playEffect(SoundEffectType.CLICK);
                }
                if((Math.abs(dragDy) + 29) % 59 / 2 >= 14)
                    vertClickReady = true;
            } else
            {
                // The same scheme with 72 px cells: the click fires at |dx| 36, 108 and so on,
                // where the cell count on release changes.
                if((Math.abs(dragDx) + 36) % 72 / 2 < 18 && horizClickReady)
                {
                    horizClickReady = false;
                    playEffect(SoundEffectType.CLICK);
                }
                if((Math.abs(dragDx) + 36) % 72 / 2 >= 18)
                    horizClickReady = true;
            }
        }
        // Rounds the offset to the nearest row, with half a row rounding away from zero: dy -80
        // gives -109 / 59 = -1 and dy -100 gives -129 / 59 = -2. After UP dy is 0, so dragRows
        // becomes 0.
        if(dragDy < 0)
            dragRows = (dragDy - 29) / 59;
        else
            dragRows = (dragDy + 29) / 59;
    }

    public final void playEffect(SoundEffectType type)
    {
        soundEffects.playSoundEffect(type);
    }

    public final int getSelectedColumn()
    {
        return selectedColumn;
    }

    public final void startBackgroundMusic()
    {
        backgroundSound.playBackground();
    }

    /**
     * The game logic runs only when the base class reports an advance and more than tickInterval
     * ms have passed since the last logic tick; the base result is returned either way.
     */
    @Override
    public final synchronized boolean calc() throws InterruptedException
    {
        boolean advanced = super.calc();
        if(advanced)
        {
            long now = System.currentTimeMillis();
            if(now > lastLogicTime + tickInterval)
            {
                lastLogicTime = now;
                dropLayer.removeLanded();
                explosionLayer.update();
                explosionLayer.advance();
                backgroundLayer.calc();
                // The best score for the current mode and difficulty is kept at least equal to
                // score, so once the record is reached or tied, draw's topScore equals score and
                // the high-score banner shows at game over.
                if(score >= activity.arcadeBestScores[difficulty] && ScreenConfig.arcadeMode)
                    activity.arcadeBestScores[difficulty] = score;
                if(score >= activity.timeAttackBestScores[difficulty] && !ScreenConfig.arcadeMode)
                    activity.timeAttackBestScores[difficulty] = score;

                // recommendShown makes sure the recommend message is sent once per game, whether
                // the game ends here or on the timer.
                if(progress == 55)
                {
                    gameOver = true;
                    if(!recommendShown)
                    {
                        handler.sendEmptyMessage(R.id.msg_show_recommend);
                        recommendShown = true;
                    }
                }
                // Speeds up drops as the score grows. Example: at interval 100 the threshold is 31
                // * 500 = 15500 and the interval becomes 90, giving a next threshold of 41 * 500 =
                // 20500; it stops once the interval is 30 or less.
                if(score > (131 - dropInterval) * 500 && dropInterval > 30)
                {
                    dropInterval -= 10;
                    explosionLayer.spawn(1, 6, 0);
                    playEffect(SoundEffectType.LEVEL_UP);
                }

                if(progress < 20 && ++slowSpawnCounter % 10 == 0)
                {
                    advanceDrop();
                    slowSpawnCounter = 0;
                }
                // The three counters are independent, so more than one drop can happen in a single
                // tick.
                if(++dropCounter % dropInterval == 0)
                {
                    advanceDrop();
                    dropCounter = 0;
                }
                if(++spawnCounter % (dropInterval + 5) == 0)
                {
                    advanceDrop();
                    // Resetting to 5 rather than 0 makes this counter fire every dropInterval
                    // ticks after its first cycle of dropInterval + 5, which keeps it 5 ticks
                    // behind dropCounter.
                    spawnCounter = 5;
                }
                // Catches runs formed by landed fruit; during a clear the zeroed cells keep the
                // same run from matching again.
                findMatches();
                // bombStarted makes sure each clear spawns one explosion and plays one sound.
                if(clearing && !bombStarted)
                {
                    explosionLayer.spawn(clearStart, clearEnd, pendingPoints);
                    playEffect(SoundEffectType.BOMB);
                    bombStarted = true;
                }
                // The slide only starts counting once the explosion layer is empty, then lasts
                // clearFrames ticks.
                if(clearing && explosionLayer.isEmpty())
                {
                    clearFrame++;
                    if(clearFrame >= clearFrames)
                    {
                        playEffect(SoundEffectType.THUMP);
                        clearing = false;
                        clearFrame = 0;
                        // Closes the gap in the middle row of each cleared column. If nothing lies
                        // above the middle row, the lower part moves up one row and the bottom
                        // bound shrinks; otherwise the upper part moves down and the top bound
                        // grows. Example: top 3, bottom 7: rows 3 and 4 move to 4 and 5, row 3
                        // empties and top becomes 4.
                        for(int i = clearStart; i <= clearEnd; i++)
                            if(stackHeights[0][i] == grid[0].length / 2)
                            {
                                for(int i1 = 1 + grid[0].length / 2; i1 <= stackHeights[1][i]; i1++)
                                    grid[i][i1 - 1] = grid[i][i1];

                                grid[i][stackHeights[1][i]] = 0;
                                stackHeights[1][i]--;
                            } else
                            {
                                for(int j1 = grid[0].length / 2 - 1; j1 >= stackHeights[0][i]; j1--)
                                    grid[i][j1 + 1] = grid[i][j1];

                                grid[i][stackHeights[0][i]] = 0;
                                stackHeights[0][i]++;
                            }

                        score += pendingPoints;
                        pendingPoints = 0;
                        spawnDrops();
                        spawnDrops();
                        // A column whose only fruit was the cleared cell stays empty in the middle
                        // row: with top 5 and bottom 5 the copy loop does not run and bottom
                        // becomes 4. A new fruit is therefore dropped there.
                        for(int j = 0; j < grid.length; j++)
                            if(grid[j][grid[0].length / 2] == 0)
                                dropLayer.addFalling(random.nextInt(fruitTypes) + 1, j, grid[0].length / 2, false);

                        // A match found here counts as a chain and quadruples the multiplier once
                        // more before the switch below reads it.
                        findMatches();
                        // The multiplier shows how many matches have chained since the last move:
                        // 4 after one, 16 after two, 64 after three, 256 after four, 1024 after five
                        // and 4096 after more.
                        switch(comboMultiplier)
                        {
                        case 4:
                            break;
                        case 16:
                        	markAchievement(18);
                            break;
                        case 64:
                        	markAchievement(19);
                            break;
                        case 256:
                        	markAchievement(20);
                            break;
                        case 1024:
                        	markAchievement(21);
                            break;
                        default:
                        	markAchievement(22);
                            break;
                        }
                        bombStarted = false;
                    }
                }
                dropLayer.calc();
                // Shrinks the banner faster each tick: 2.5 becomes 2.49, 2.42, 2.29, 2.10, 1.85,
                // 1.54 and finally 1.17, after which the check against 1.5 stops it.
                if(gameOver && scaleFactor > 1.5D && gameOverFrames > 40)
                {
                    scaleFactor -= scaleStep;
                    if(scaleFactor < 1.0F)
                        scaleFactor = 1.0F;
                    scaleStep += 0.06D;
                }
                if(achievementShown)
                {
                    // slide the achievement banner in, hold it, then slide it out
                    if(achievementY < 60 && !achievementSlid)
                        achievementY += 5;
                    else
                    {
                        achievementSlid = true;
                        achievementFrames++;
                    }
                    if(achievementFrames > 30)
                        achievementY -= 5;
                    // This check runs after the move, so the first tick cannot hide the banner,
                    // and since both directions step by 5 from minus the height, the exact value
                    // is reached on the way back.
                    if(achievementY == -newAchievementBitmap.getHeight())
                    {
                        achievementShown = false;
                        achievementSlid = false;
                        achievementFrames = 0;
                    }
                }
            }
        }
        return advanced;
    }

    @Override
    public final synchronized boolean changeStatus(GameStatus status)
    {
        return super.changeStatus(status);
    }

    public final void stopBackgroundMusic()
    {
        backgroundSound.stopBackground();
    }

    /**
     * Rows form the outer loop and columns the inner one; grid column k is painted at cell j =
     * grid.length - 1 - k from the left, which is the mirror that onTouch's column formula
     * expects.
     */
    @Override
    public final void draw(Canvas canvas)
    {
        backgroundLayer.draw(canvas);
        if(!gameOver)
        {
            for(int i = 0; i < grid[0].length; i++)
            {
                int j = 0;
                for(int k = grid.length - 1; k >= 0; k--, j++)
                {
                    if(grid[k][i] == 0)
                        continue;
                    // Sheet layout: kinds 1 to 3 start at frames 0, 5 and 10 of the first sheet
                    // row, and kinds 4 to 6 at the same frames of the second row.
                    switch(grid[k][i])
                    {
                    case 1:
                        spriteX = 0;
                        spriteY = 0;
                        break;

                    case 2:
                        spriteX = 5 * frameWidth;
                        spriteY = 0;
                        break;

                    case 3:
                        spriteX = 10 * frameWidth;
                        spriteY = 0;
                        break;

                    case 4:
                        spriteX = 0;
                        spriteY = frameHeight;
                        break;

                    case 5:
                        spriteX = 5 * frameWidth;
                        spriteY = frameHeight;
                        break;

                    case 6:
                        spriteX = 10 * frameWidth;
                        spriteY = frameHeight;
                        break;
                    }
                    // The shared animation clock is checked for every cell but advances at most
                    // once per animDelay ms.
                    long now = System.currentTimeMillis();
                    if(now > lastAnimTime + animDelay)
                    {
                        lastAnimTime = now;
                        animFrame++;
                        if(animFrame >= animFrames)
                            animFrame = 0;
                    }
                    sourceRect.left = spriteX + animFrame * frameWidth;
                    sourceRect.right = sourceRect.left + frameWidth;
                    sourceRect.top = spriteY;
                    sourceRect.bottom = sourceRect.top + frameHeight;
                    // Drag offsets apply only to cells of the dragged column or the dragged row,
                    // and are reset after each cell so they do not leak into the next one.
                    if(selectedColumn != 0 && selectedColumn - 1 == k && !horizontalDrag)
                        offsetY = dragDy;
                    if(horizontalDrag && selectedRow - 1 == i)
                        offsetX = dragDx;
                    // Cells pushed past either edge by a horizontal drag are drawn on the other
                    // side, so the rotating middle row wraps around on screen as well.
                    drawX = j * 72 + offsetX;
                    if(j * 72 + offsetX < 0)
                        drawX = j * 72 + offsetX + 363;
                    if(j * 72 + offsetX > ScreenConfig.screenWidth - 72 * 1 - 67)
                        drawX = (j * 72 + offsetX) % (ScreenConfig.screenWidth - 72 * 1 - 67) - 30;
                    // The slide goes the same way as calc's gap closing: the part at or below the
                    // middle row moves up by 7 px per clear frame when nothing lies above it,
                    // otherwise the part at or above it moves down.
                    if(k >= clearStart && k <= clearEnd)
                        if(stackHeights[0][k] == grid[0].length / 2)
                        {
                            if(i >= grid[0].length / 2)
                                slideStep = -7;
                            else
                                slideStep = 0;
                        } else
                        if(i <= grid[0].length / 2)
                            slideStep = 7;
                        else
                            slideStep = 0;
                    else
                        slideStep = 0;
                    canvas.save();
                    // Cells are placed 72 px apart from x 67 and 59 px apart from y 83, and
                    // shifted by the drag offset and by clearFrame times slideStep.
                    Rect rect = new Rect(drawX + 67, 83 + i * 59 + offsetY + clearFrame * slideStep, drawX + 67 + frameWidth, 83 + i * 59 + frameHeight + offsetY + clearFrame * slideStep);
                    canvas.drawBitmap(fruitSheet, sourceRect, rect, textPaint);
                    canvas.restore();
                    offsetX = 0;
                    offsetY = 0;
                }

            }

            dropLayer.draw(canvas);
            explosionLayer.draw(canvas);
        }
        if(achievementShown)
            canvas.drawBitmap(newAchievementBitmap, 102F, achievementY, textPaint);
        canvas.drawText("Score " + score, 30F, 50F, textPaint);
        if(!ScreenConfig.arcadeMode)
        {
            // topScore comes from the current mode's best, which calc keeps at least equal to
            // score.
            topScore = activity.timeAttackBestScores[difficulty];
            canvas.drawText("Time " + timeLeft, 195F, 50F, textPaint);
            canvas.drawText("Top " + topScore, 310F, 50F, textPaint);
        } else
        {
            topScore = activity.arcadeBestScores[difficulty];
            canvas.drawText("Top " + activity.arcadeBestScores[difficulty], 310F, 50F, textPaint);
        }
        if(gameOver)
        {
            gameOverFrames++;
            canvas.drawBitmap(gameOverBitmap, 0.0F, 0.0F, null);
            // The game-over screen shows how many fruit of each kind were cleared, at fixed
            // positions over its image.
            canvas.drawText(String.valueOf(groupScores[0]), 170F, 330F, textPaint);
            canvas.drawText(String.valueOf(groupScores[1]), 360F, 325F, textPaint);
            canvas.drawText(String.valueOf(groupScores[2]), 170F, 440F, textPaint);
            canvas.drawText(String.valueOf(groupScores[3]), 170F, 550F, textPaint);
            canvas.drawText(String.valueOf(groupScores[4]), 360F, 440F, textPaint);
            canvas.drawText(String.valueOf(groupScores[5]), 360F, 550F, textPaint);
            // The banner is scaled by scaleFactor, which calc shrinks once gameOverFrames passes
            // 40, then drawn at a fixed offset.
            if(score == topScore && gameOverFrames > 40)
            {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleFactor, scaleFactor);
                matrix.postTranslate(10F, 180F);
                canvas.drawBitmap(newHighScoreBitmap, matrix, textPaint);
            }
        }
    }

    public final int getDropInterval()
    {
        return dropInterval;
    }

    @Override
    public final boolean needScale(int width, int height)
    {
        // Scaling is needed whenever the surface size differs from the configured screen size in
        // either dimension.
        return height != ScreenConfig.screenHeight || width != ScreenConfig.screenWidth;
    }

    @Override
    public final synchronized void startGame()
    {
        super.startGame();
        changeStatus(GameStatus.GameStart);
        backgroundSound.playBackground();
        // Only the non-arcade mode has a countdown. Any previous timer is cancelled first, so a
        // restart does not run two countdowns at once.
        if(!ScreenConfig.arcadeMode)
            try
            {
                if(timer != null)
                    timer.cancel();

                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public final void run()
                    {
                        // Runs every second on the Timer's own thread, after a 1 s delay; once
                        // timeLeft reaches 0 it stays there and the game stays over, while
                        // recommendShown keeps the message from being sent again.
                        if(timeLeft != 0)
                            timeLeft--;
                        if(timeLeft == 9 || timeLeft == 3 || timeLeft == 6)
                            playEffect(SoundEffectType.ALARM);
                        if(timeLeft == 0)
                        {
                            gameOver = true;
                            if(!recommendShown)
                            {
                                handler.sendEmptyMessage(R.id.msg_show_recommend);
                                recommendShown = true;
                            }
                            timeLeft = 0;
                        }
                    }

                 
                }, 1000L, 1000L);
            }
            catch(Exception exception) { }
    }

    /**
     * Holds 20 while the constructor works out clearFrames; after that draw sets it per cell to
     * -7, 0 or 7 px per clear frame.
     */
    private int slideStep;

}
