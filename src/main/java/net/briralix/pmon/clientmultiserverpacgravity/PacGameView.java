/*
 * Renders a two-player maze game onto a SurfaceView from its own thread, reading positions, scores
 * and the game phase from a shared PacGame object. start() launches the thread. Its run() loop
 * polls the phase code on each pass and hands off to one drawing routine, which locks the surface
 * canvas, draws, and posts the frame. The play routines redraw the map, both players, the ghosts
 * and the HUD. The ending routines draw one result or error screen, clear the running flag, pause,
 * and finish the hosting Activity, while stop() clears the same volatile flag and joins the
 * thread.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import net.briralix.pmon.pacgravity.Ghost;
import net.briralix.pmon.pacgravity.Player;
import net.briralix.pmon.pacgravity.R;

/**
 * 游戏的显示界面
 */

public class PacGameView extends SurfaceView implements Runnable{

	/**
	 * Created by start() and cleared by stop(); null until start() runs.
	 */
	private Thread gameThread = null;
	private SurfaceHolder surfaceHolder;
	/**
	 * Volatile because stop() writes it from the caller's thread while run() reads it on
	 * gameThread.
	 */
	volatile boolean running = false;
	private PacGame state;
	private Player playerOne;
	private Player playerTwo;

	private Context context;
	/**
	 * Frame index 0–2 shared by both player sprites; drawPlayerOne and drawPlayerTwo advance it
	 * through animTick.
	 */
	int spriteFrame = 0;
	int ghostFrame = 0;
	private Bitmap greenSprite, orangeSprite;
	private Bitmap blueSprite, redSprite, yellowSprite, violetSprite;
	private Bitmap wallTile;
	private Bitmap ghostDoorTile;
	private Bitmap foodTile;
	private Bitmap powerTile ;
	private Rect spriteSource;
	private Rect spriteDest;
	/**
	 * Source rectangles into the 32-pixel sprite sheets: each array is one row of a sheet, and
	 * each entry is one 32x32 cell.
	 */
	private Rect[] leftFrames = new Rect[3];
	private Rect[] upFrames = new Rect[3];
	private Rect[] downFrames = new Rect[3];
	private Rect[] rightFrames = new Rect[3];
	private Rect[] tileRects = new Rect[12];
	private Rect[] ghostLeftFrames = new Rect[2];
	private Rect[] ghostUpFrames = new Rect[2];
	private Rect[] ghostDownFrames = new Rect[2];
	private Rect[] ghostRightFrames = new Rect[2];
	/**
	 * 宽度
	 */
	private float viewWidth;
	/**
	 * 高度
	 */
	private float viewHeight;
	/**
	 * 单元大小
	 */
	private float cellSize;
	/**
	 * Holds the cell codes that drawMap reads; mapRows and mapCols bound its loops.
	 */
	private int[][] mapGrid;
	private int mapRows;
    private int mapCols;
	private float scale;
	/**
	 * 在地图上显示得分
	 */
	private Paint hudPaint;
	private Paint titlePaint;
	private Paint textPaint;
	private String hudText;
	/**
	 * 幽灵队列
	 */
	private ArrayList<Ghost> actors;
	private Rect[] extraRects = new Rect[8];
	private int spareCounter = 0;
	private int animTick = 0;
	private float textWidth;
	private float textX;

	/**
	 * Sizes come from the width alone: the view holds 15 cells across, so a 1080-pixel-wide view
	 * gives cellSize 72 and scale 2.25. running is set here, but no thread exists until start().
	 */
	public PacGameView(Context context, PacGame state, int viewWidth, int viewHeight) {
		super(context);
		this.state = state;
		this.playerOne = this.state.p1Sprite;
		this.playerTwo = this.state.p2Sprite;
		this.context = context;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.cellSize = this.viewWidth / 15.0f;
		// Converts game coordinates, counted 32 per cell, to pixels; a position of 64 becomes 64 *
		// 2.25 = 144 pixels at cellSize 72.
		this.scale = this.cellSize / 32.0f;
		this.mapGrid = state.getGrid();
		this.mapRows = state.getRows();
		this.mapCols = state.getCols();
		loadBitmaps();
		initRects();
		this.actors = this.state.ghosts;
		surfaceHolder = getHolder();
		running = true;
		setKeepScreenOn(true);
	}


	/**
	 * Decodes every tile and sprite bitmap once and builds the three paints, whose text sizes
	 * scale with cellSize.
	 */
	private void loadBitmaps() {
		this.wallTile = BitmapFactory.decodeResource(this.getResources(), R.drawable.wall);
		this.ghostDoorTile= BitmapFactory.decodeResource(this.getResources(), R.drawable.ghost_door);
		this.foodTile = BitmapFactory.decodeResource(this.getResources(), R.drawable.food);
		this.powerTile = BitmapFactory.decodeResource(this.getResources(), R.drawable.power);

		this.greenSprite = BitmapFactory.decodeResource(this.getResources(), R.drawable.pacmon_sprite_green);
		this.orangeSprite= BitmapFactory.decodeResource(this.getResources(), R.drawable.pacmon_sprite_orange);

		this.blueSprite = BitmapFactory.decodeResource(this.getResources(), R.drawable.bluey_sprite);
		this.redSprite = BitmapFactory.decodeResource(this.getResources(), R.drawable.redy_sprite);
		this.yellowSprite = BitmapFactory.decodeResource(this.getResources(), R.drawable.yellowy_sprite);
		this.violetSprite = BitmapFactory.decodeResource(this.getResources(), R.drawable.violet_sprite);

        //底部显示的详细分数信息
        hudPaint = new Paint();
        hudPaint.setAntiAlias(true);
        hudPaint.setColor(Color.WHITE);
        // HUD text is 0.6 of a cell high, e.g. 43 pixels at cellSize 72 after the int cast.
        hudPaint.setTextSize((int)(cellSize * 0.6));

        //显示游戏结束，胜利等字体
		this.titlePaint = new Paint();
		this.titlePaint.setAntiAlias(true);
		this.titlePaint.setColor(Color.WHITE);
		this.titlePaint.setTextSize(cellSize * 2.0f);
		//显示游戏具体分数时的字体
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextSize((int)(cellSize * 1.5));
	}

	/**
	 * Player sheets hold three 32-pixel columns per row and ghost sheets hold two; in both, row y
	 * 0 is left, 32 up, 64 right and 96 down.
	 */
	private void initRects() {
		// Pacman frames
		this.leftFrames[0] = new Rect(0, 0, 32, 32);
		this.leftFrames[1] = new Rect(32, 0, 64, 32);
		this.leftFrames[2] = new Rect(64, 0, 96, 32);
		this.upFrames[0] = new Rect(0, 32, 32, 64);
		this.upFrames[1] = new Rect(32, 32, 64, 64);
		this.upFrames[2] = new Rect(64, 32, 96, 64);
		this.rightFrames[0] = new Rect(0, 64, 32, 96);
		this.rightFrames[1] = new Rect(32, 64, 64, 96);
		this.rightFrames[2] = new Rect(64, 64, 96, 96);
		this.downFrames[0] = new Rect(0, 96, 32, 128);
		this.downFrames[1] = new Rect(32, 96, 64, 128);
		this.downFrames[2] = new Rect(64, 96, 96, 128);

// Ghost frames
		this.ghostLeftFrames[0] = new Rect(0, 0, 32, 32);
		this.ghostLeftFrames[1] = new Rect(32, 0, 64, 32);
		this.ghostUpFrames[0] = new Rect(0, 32, 32, 64);
		this.ghostUpFrames[1] = new Rect(32, 32, 64, 64);
		this.ghostRightFrames[0] = new Rect(0, 64, 32, 96);
		this.ghostRightFrames[1] = new Rect(32, 64, 64, 96);
		this.ghostDownFrames[0] = new Rect(0, 96, 32, 128);
		this.ghostDownFrames[1] = new Rect(32, 96, 64, 128);
	}

	/**
	 * 绘制玩家人物
	 * @param canvas
	 */
	private void drawPlayerOne(Canvas canvas) {
		// animTick wraps to 0 once it passes 90, so it stays in 1..91, and every sixth tick moves
		// spriteFrame to the next of its three columns, e.g. tick 6 turns frame 0 into 1.
		// drawPlayerTwo advances the same counters, so each frame drawn by a play routine ticks
		// them twice.
		if (this.animTick > 90) { this.animTick = 0; }
		this.animTick = animTick + 1;
		if (this.animTick % 6 == 0) {
			this.spriteFrame = (this.spriteFrame + 1) % 3;
		}
		// Direction 4 picks the left row, 8 the up row and 1 the right row; any other value falls
		// to the down row.
		int dir = this.playerOne.getDirection();
		if (dir == 4) {
			this.spriteSource = this.leftFrames[this.spriteFrame];
		} else if (dir == 8) {
			this.spriteSource = this.upFrames[this.spriteFrame];
		} else if (dir == 1) {
			this.spriteSource = this.rightFrames[this.spriteFrame];
		} else {
			this.spriteSource = this.downFrames[this.spriteFrame];
		}
		int x =
				Math.round(this.playerOne.getPosX() * this.scale);
		int y =
				Math.round(this.playerOne.getPosY() * this.scale);
		// Stretches the sprite from its 32x32 source cell to one cellSize square anchored at the
		// scaled position.
		this.spriteDest = new Rect(x, y, (int)(x + cellSize), (int)(y + cellSize));
		canvas.drawBitmap(this.greenSprite, this.spriteSource, this.spriteDest, null);
	}

	//绘制另外的玩家
	private void drawPlayerTwo(Canvas canvas) {
		// Same steps as drawPlayerOne, but reads playerTwo and draws the orange sheet.
		if (this.animTick > 90) { this.animTick = 0; }
		this.animTick = animTick + 1;
		if (this.animTick % 6 == 0) {
			this.spriteFrame = (this.spriteFrame + 1) % 3;
		}
		int dir = this.playerTwo.getDirection();
		if (dir == 4) {
			this.spriteSource = this.leftFrames[this.spriteFrame];
		} else if (dir == 8) {
			this.spriteSource = this.upFrames[this.spriteFrame];
		} else if (dir == 1) {
			this.spriteSource = this.rightFrames[this.spriteFrame];
		} else {
			this.spriteSource = this.downFrames[this.spriteFrame];
		}
		int x =
				Math.round(this.playerTwo.getPosX() * this.scale);
		int y =
				Math.round(this.playerTwo.getPosY() * this.scale);
		this.spriteDest = new Rect(x, y, (int)(x + cellSize), (int)(y + cellSize));
		canvas.drawBitmap(this.orangeSprite, this.spriteSource, this.spriteDest, null);
	}

	private void drawGhosts(Canvas canvas) {
		// The ghost frame alternates 0,1 on every call, so ghost animation changes with each drawn
		// frame rather than every sixth tick.
		this.ghostFrame = (this.ghostFrame + 1) % 2;
		// The loop bound reads state.ghosts while the entries come from actors, which the
		// constructor set to that same list.
		for (int i = 0; i < this.state.ghosts.size(); i++) {
			int dir = this.actors.get(i).getDirection();
			if (dir == 4) {
				this.spriteSource = this.ghostLeftFrames[this.ghostFrame];
			} else if (dir == 8) {
				this.spriteSource = this.ghostUpFrames[this.ghostFrame];
			} else if (dir == 1) {
				this.spriteSource = this.ghostRightFrames[this.ghostFrame];
			} else {
				this.spriteSource = this.ghostDownFrames[this.ghostFrame];
			}
			int x =
					Math.round(this.actors.get(i).getPosX() * this.scale);
			int y =
					Math.round(this.actors.get(i).getPosY() * this.scale);
			this.spriteDest = new Rect(x, y, (int)(x + cellSize), (int)(y + cellSize));
			// Colour follows list index: 0 blue, 1 red, 2 yellow, 3 violet; a ghost at index 4 or
			// above gets no bitmap.
			if (i == 3) {
				canvas.drawBitmap(this.violetSprite, this.spriteSource, this.spriteDest, null);
			} else if (i == 1) {
				canvas.drawBitmap(this.redSprite, this.spriteSource, this.spriteDest, null);
			} else if (i == 2) {
				canvas.drawBitmap(this.yellowSprite, this.spriteSource, this.spriteDest, null);
			} else if (i == 0) {
				canvas.drawBitmap(this.blueSprite, this.spriteSource, this.spriteDest, null);
			}
		}
	}

	/****
	 * 绘制准备就绪标志
	 */
	private void drawReadyFrame(Canvas canvas2) {
		Canvas canvas = null;

		try{
			// lockCanvas returns null while the surface is not available, such as before it is
			// created or after it is destroyed.
			canvas = surfaceHolder.lockCanvas();

		// With no surface, waits 100 ms and fetches the holder again, so the next loop pass
		// retries instead of spinning.
		if (canvas == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			surfaceHolder = getHolder();
		}else {
				// Draw order matters: the black fill clears the previous frame, then the map,
				// players and ghosts stack over it, and the HUD and title go on top.
				synchronized (surfaceHolder) {
					canvas.drawRGB(0, 0, 0);
					drawMap(canvas);
					drawPlayerOne(canvas);
					drawPlayerTwo(canvas);
					drawGhosts(canvas);
					drawHud(canvas);
					// Centres the title horizontally: with viewWidth 1080 and text 400 wide, textX
					// = 340.
					textWidth = titlePaint.measureText("准备就绪");
					textX = (this.viewWidth - textWidth) / 2.0f;
					canvas.drawText("准备就绪", textX, this.viewHeight / 2.0f, this.titlePaint);
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
	} finally
		{
			// Posts only a canvas that was actually locked; the finally block also runs if a draw
			// step throws.
			if (canvas != null) {

				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	private int stepCount;
	private long frameStartTime;
	private long frameElapsed;
	private int sleepTime;
	/**
	 * 游戏进行中，每帧最多等待20毫秒
	 */
	private void drawPlayingFrame(Canvas canvas2) {
		// Works like drawFrame, but paces play to about one frame per 20 ms instead of a fixed 25
		// ms sleep.
		Canvas canvas = null;
		try {
			canvas = surfaceHolder.lockCanvas();

			if (canvas == null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				surfaceHolder = getHolder();
			} else {
			synchronized (surfaceHolder) {
				this.frameStartTime = System.currentTimeMillis();
				this.stepCount = 0;
					canvas.drawRGB(0, 0, 0);
					drawMap(canvas);
					drawPlayerOne(canvas);
					drawPlayerTwo(canvas);
					drawGhosts(canvas);
					drawHud(canvas);
					this.frameElapsed = System.currentTimeMillis() - this.frameStartTime;
					// Sleeps only for what is left of the 20 ms budget: drawing in 8 ms leaves 12
					// ms of sleep, while 25 ms gives -5 and no sleep. An interruption is
					// swallowed, so the loop goes on.
					this.sleepTime = (int) (20 - this.frameElapsed);
					if (this.sleepTime > 0) {
						try {
							Thread.sleep(this.sleepTime);
						} catch (InterruptedException e) {
						}
					}
			}
		}
		} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * 等待
	 */
	private void drawBlankFrame(Canvas canvas2) {
		// Posts an all-black frame; the game picture is not drawn in this phase.
		Canvas canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas();
				if (canvas == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					surfaceHolder = getHolder();
				} else {
					synchronized (surfaceHolder) {
						canvas.drawRGB(0, 0, 0);
					}
				}
			} finally {
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Draws the full game picture with no title, then pauses a fixed 25 ms while still holding the
	 * canvas.
	 */
	private void drawFrame(Canvas canvas2) {
		Canvas canvas = null;
		try{
		canvas = surfaceHolder.lockCanvas();

		if(canvas == null){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			surfaceHolder = getHolder();
		}else {
			synchronized (surfaceHolder) {

		canvas.drawRGB(0, 0, 0);
		drawMap(canvas);
		drawPlayerOne(canvas);
		drawPlayerTwo(canvas);
        drawGhosts(canvas);
		drawHud(canvas);
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	}
	} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	//绘制双方得分、生命值和时间
	public void drawHud(Canvas canvas) {
        // Shows both players' scores and lives on HUD rows 23 and 24 in cell units; at cellSize 72
        // the baselines sit at 1657 and 1733 pixels.
        hudText = "你得分为\t:" + state.p1Pellets+ "\t生命值为:" + state.p1Lives;
        canvas.drawText(hudText, this.cellSize * 1, this.cellSize *23 +1, hudPaint);
        hudText = "敌人的得分为\t:" + state.p2Pellets +"\t生命值为:" + state.p2Lives;
        canvas.drawText(hudText, this.cellSize * 1, this.cellSize *24 +5, hudPaint);

	// The time goes in the same row as the first line, starting 9 cells plus 5 pixels from the
	// left.
	canvas.drawText("时间:" + state.getTimeLeftText(), this.cellSize * 9 +5, this.cellSize *23 +1, hudPaint);

	}

	private void showConnectError(Canvas canvas2) {
		// A null canvas (no surface yet) skips the drawing. Setting running false ends the run loop
		// after this call returns.
		Canvas canvas = surfaceHolder.lockCanvas();
		this.running = false;
		if (canvas != null) {
			textWidth = textPaint.measureText("联接错误");
			textX = (this.viewWidth - textWidth) / 2.0f;
			canvas.drawText("联接错误", textX, this.viewHeight / 2.0f, this.textPaint);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}

		// Keeps the error on screen for 3 s before the Activity closes; context must be an
		// Activity, or the cast throws ClassCastException.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		((Activity) context).finish();
	}

	/**
	 * 显示结束界面
	 */
	private void showGameResult(Canvas canvas2) {
		// Because running is cleared here, run() exits after this call and the result screen is
		// drawn just once.
		Canvas canvas = surfaceHolder.lockCanvas();
		this.running = false;
		if (canvas != null) {
			drawHud(canvas);
			String str1;
			String str2;

			// Only strictly more lives wins; a tie takes the else branch and shows the losing pair
			// of lines.
			if (this.state.p1Lives > this.state.p2Lives) {
				str1 = "你赢了";
				str2 = "敌人输了";
			}else {
				str1 = "你输了";
				str2 = "敌人赢了";
			}

			textWidth = titlePaint.measureText("游戏结束");
			textX = (this.viewWidth - textWidth) / 2.0f;
			canvas.drawText("游戏结束", textX, this.viewHeight / 2.0f - this.cellSize * 3.0f, this.titlePaint);

			textWidth = titlePaint.measureText(str1);
			textX = (this.viewWidth - textWidth) / 2.0f;
			canvas.drawText(str1, textX, this.viewHeight / 2.0f, this.titlePaint);

			textWidth = titlePaint.measureText(str2);
			textX = (this.viewWidth - textWidth) / 2.0f;
			canvas.drawText(str2, textX, this.viewHeight / 2.0f + this.cellSize * 3.0f, this.titlePaint);

			surfaceHolder.unlockCanvasAndPost(canvas);
		}

		// Holds the result for 6 s, then finishes the hosting Activity.
		try {
			Thread.sleep(6000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		((Activity) context).finish();
	}

	/**
	 * 最终显示分数
	 */
	private void showFinalScore(Canvas canvas2) {
		Canvas canvas = surfaceHolder.lockCanvas();
		this.running = false;
		if (canvas != null) {
			drawHud(canvas);
			String str1;
			// Decides by pellet count alone; equal counts show the losing text.
			if (this.state.p1Pellets > this.state.p2Pellets) {
				str1 = "你赢了";
			}else {
				str1 = "你输了";
			}

			textWidth = titlePaint.measureText(str1);
			textX = (this.viewWidth - textWidth) / 2.0f;
			canvas.drawText(str1, textX, this.viewHeight / 2.0f - this.cellSize * 2.0f, this.titlePaint);

			textWidth = textPaint.measureText("你的得分为:" + state.p1Pellets);
			textX = (this.viewWidth - textWidth) / 2.0f;
			canvas.drawText("你的得分为:" + state.p1Pellets, textX, this.viewHeight / 2.0f, this.textPaint);

			textWidth = textPaint.measureText("敌人的得分为:" + state.p2Pellets);
			textX = (this.viewWidth - textWidth) / 2.0f;
			canvas.drawText("敌人的得分为:" + state.p2Pellets, textX, this.viewHeight / 2.0f + this.cellSize * 2.0f, this.textPaint);

			surfaceHolder.unlockCanvasAndPost(canvas);
		}

		try {
			Thread.sleep(6000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		((Activity) context).finish();

	}

	/**
	 * 停止游戏
	 */
	public void stop() {
		// Call only after start(), since gameThread is null before it. join waits out the current
		// loop pass, which may include a 3 s or 6 s ending pause.
		this.running = false;
		try {
			this.gameThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.gameThread = null;
	}

	/**
	 * 绘制地图
	 * @param canvas
	 */
	public void drawMap(Canvas canvas) {
		// Row i maps to y and column j to x, one cell every cellSize pixels. Codes 0 wall, 3 ghost
		// door, 1 food and 2 power each get a tile; any other code leaves the black background.
		for (int i = 0; i < this.mapRows; i ++) {
			for (int j = 0; j < this.mapCols; j ++) {
				if (this.mapGrid[i][j] == 0) {
					canvas.drawBitmap(this.wallTile, j * this.cellSize, i * this.cellSize, null);
				}
				if (this.mapGrid[i][j] == 3) {
					canvas.drawBitmap(this.ghostDoorTile, j * this.cellSize, i * this.cellSize, null);
				}
				if (this.mapGrid[i][j] == 1) {
					canvas.drawBitmap(this.foodTile, j * this.cellSize, i * this.cellSize, null);
				}
				if (this.mapGrid[i][j] == 2) {
					canvas.drawBitmap(this.powerTile, j * this.cellSize, i * this.cellSize, null);
				}
			}
		}
	}

	/**
	 * 线程开始
	 */
	public void start() {
		// Makes a new Thread on each call, so calling start() after stop() resumes rendering with
		// the same view.
		this.running = true;
		this.gameThread = new Thread(this);
		this.gameThread.start();
		setKeepScreenOn(true);
	}

	/**
	 * Left empty so the normal View draw pass paints nothing; every frame comes from the render
	 * thread through the surface holder.
	 */
	@Override
	public void draw(Canvas canvas) {

	}

	@Override
	public void run() {
		// The phase is re-read before every test, so one pass can run more than one routine if the
		// phase changes mid-pass. A phase code outside 0–3 and 5–7 draws nothing, and the loop
		// spins.
		while (running) {
			// Codes 2, 3 and 6 reach routines that clear running and so end the loop.
			if(this.state.getState() == 5){
				drawBlankFrame(null);
			}
			if(this.state.getState() == 0){
				drawReadyFrame(null);
			}
			if(this.state.getState() == 1){
				drawPlayingFrame(null);
			}
			if(this.state.getState() == 2){
				showGameResult(null);
			}
			if(this.state.getState() == 3){
				showFinalScore(null);
			}
			if(this.state.getState() == 6){
				showConnectError(null);
			}
			if(this.state.getState() == 7){
				drawFrame(null);
			}
		}
	}
}
