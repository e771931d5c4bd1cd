/*
 * Draws a two-player maze game onto a SurfaceView from its own render thread. The constructor
 * takes references from a GameThread model: the two players, the ghost list, the tile map and the
 * sound manager. Each frame it also reads scores, lives and status numbers from the model's
 * receiver. run() polls the model state on each pass and picks the matching screen. firstFrame
 * makes the music or sound cue fire once per state change. The end screens clear running, hold
 * their text for a while and then finish the hosting Activity. startThread() must come before
 * stopThread(), because stopThread joins the thread that startThread creates.
 */
package net.briralix.pmon.multipacgravity;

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
import net.briralix.pmon.pacgravity.SoundManager;

public class GameView extends SurfaceView implements Runnable {

    private Thread gameThread = null;
    private SurfaceHolder surfaceHolder;
    /**
     * Loop flag for run(). stopThread clears it, and so does each end screen, so the loop exits
     * after that screen has shown.
     */
    volatile boolean running = false;

    /**
     * Shared by both pacman draw methods, so the green and orange sprites always show the same
     * animation column.
     */
    int pacFrame = 0;
    /**
     * Toggles between 0 and 1 each time drawGhosts runs, picking one of the two ghost frame
     * columns.
     */
    int ghostFrame = 0;

    /**
     * Source rectangles into the pacman sprite sheet, which has three 32 px columns. Its rows,
     * from the top, face right, down, left and up.
     */
    private Rect[] pacRightFrames = new Rect[3];
    private Rect[] pacDownFrames = new Rect[3];
    private Rect[] pacUpFrames = new Rect[3];
    private Rect[] pacLeftFrames = new Rect[3];

    private Rect[] unusedRects = new Rect[12];

    /**
     * Ghost source rectangles use the same row order as the pacman ones but only two columns.
     */
    private Rect[] ghostRightFrames = new Rect[2];
    private Rect[] ghostDownFrames = new Rect[2];
    private Rect[] ghostUpFrames = new Rect[2];
    private Rect[] ghostLeftFrames = new Rect[2];

    private Rect[] extraRects = new Rect[8];

    private Rect dstRect;
    private Rect srcRect;

    /**
     * Tick counter shared by both pacman draw methods, reset once it exceeds 90.
     */
    private int animTick = 0;

    private float screenWidth;
    private float screenHeight;

    /**
     * cellSize is the pixel width of one map cell. scale turns model coordinates, counted at 32
     * units per cell, into pixels.
     */
    private float cellSize;
    private float scale;

    private int mapRows;
    private int mapCols;

    /**
     * The state seen on the previous pass of run(). A difference from the current model state
     * marks a state change.
     */
    int lastState;

    private Player greenPlayer;
    private Player orangePlayer;

    /**
     * The same list object as model.ghosts. drawGhosts reads it by index.
     */
    private ArrayList<Ghost> items;

    private GameThread gameModel;

    private int[][] map;

    private int direction;
    private Bitmap orangeSprite;
    private Bitmap greenSprite;

    private Bitmap wallBitmap;
    private Bitmap ghostDoorBitmap;
    private Bitmap blueySprite;
    private Bitmap redySprite;
    private Bitmap yellowySprite;
    private Bitmap violetSprite;

    private Bitmap foodBitmap;
    private Bitmap powerBitmap;

    private Context context;

    private SoundManager soundPlayer;

    private Paint hudPaint;

    private String hudText;

    private int spare = 0;

    private Paint bigPaint;
    private Paint smallPaint;
    private float measuredWidth;
    private float textX;

    private long frameStart;
    private long frameElapsed;

    private int sleepMs;
    private int frameCount;

    /**
     * True on the first pass after a state change. It lets run() start music or play a sound once
     * instead of on every frame.
     */
    private boolean firstFrame;

    /**
     * Copies references rather than state, so every draw shows whatever the model and receiver
     * hold at that moment.
     */
    public GameView(Context context,
                    GameThread model,
                    int screenWidth,
                    int screenHeight) {
        super(context);
        greenPlayer = model.greenPlayer;
        orangePlayer = model.orangePlayer;
        this.gameModel = model;
        this.context = context;

        this.soundPlayer = model.soundManager;

        this.firstFrame = true;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // Fifteen cells span the screen width. For example, at 720 px wide cellSize is 48 and
        // scale is 1.5, so a model position of 64 is drawn at 96 px.
        this.cellSize = this.screenWidth / 15;

        this.scale = cellSize / 32;

        this.map = model.getBoard();
        this.mapRows = model.getRowCount();
        this.mapCols = model.getColumnCount();
        // Must follow the cellSize line, because loadBitmaps sizes the text paints from cellSize.
        loadBitmaps();
        initSpriteRects();
        this.items = model.ghosts;
        surfaceHolder = getHolder();
        // running is set here, but nothing draws until startThread creates and starts the thread.
        this.running = true;
        this.setKeepScreenOn(true);
    }

    private void loadBitmaps() {
        wallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wall);
        ghostDoorBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.ghost_door);

        foodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.food);

        powerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.power);

        greenSprite = BitmapFactory
                .decodeResource(getResources(), R.drawable.pacmon_sprite_green);
        orangeSprite = BitmapFactory
                .decodeResource(getResources(), R.drawable.pacmon_sprite_orange);

        blueySprite = BitmapFactory.decodeResource(getResources(), R.drawable.bluey_sprite);

        redySprite = BitmapFactory.decodeResource(getResources(), R.drawable.redy_sprite);

        yellowySprite = BitmapFactory.decodeResource(getResources(), R.drawable.yellowy_sprite);

        violetSprite = BitmapFactory.decodeResource(getResources(), R.drawable.violet_sprite);

        hudPaint = new Paint();
        hudPaint.setAntiAlias(true);
        hudPaint.setColor(Color.WHITE);
        // Text sizes scale with the cell. At cellSize 48 the HUD text is 28 px (0.6 * 48 = 28.8,
        // truncated), the big text is 96 px and the small text is 72 px.
        hudPaint.setTextSize((int)(0.6 * cellSize));

        bigPaint = new Paint();
        bigPaint.setAntiAlias(true);
        bigPaint.setColor(Color.WHITE);
        bigPaint.setTextSize(2 * cellSize);

        smallPaint = new Paint();
        smallPaint.setAntiAlias(true);
        smallPaint.setColor(Color.WHITE);
        smallPaint.setTextSize((int)(1.5 * cellSize));
    }

    private void drawGhosts(Canvas canvas) {
        int ghostDirection;
        int index;
        int ghostTop;
        int ghostLeft;
        int ghostX;
        int ghostY;
        // Alternates 0, 1, 0, ... on every call, so the ghosts change frame on every drawn frame.
        ghostFrame = ++ghostFrame % 2;
        for (index = 0; index < gameModel.ghosts.size(); index++) {
            // Direction codes: 4 picks the right row, 8 down and 1 left. Any other value falls
            // through to the up row.
            ghostDirection = items.get(index).getDirection();
            if (ghostDirection == 4) {
                srcRect = ghostRightFrames[ghostFrame];
            } else if (ghostDirection == 8) {
                srcRect = ghostDownFrames[ghostFrame];
            } else if (ghostDirection == 1) {
                srcRect = ghostLeftFrames[ghostFrame];
            } else
                srcRect = ghostUpFrames[ghostFrame];

            // Model coordinates are scaled and rounded to whole pixels. The destination rectangle
            // is one cell square from that corner.
            ghostX = Math.round(items.get(index).getPosX() * scale);
            ghostY = Math.round(items.get(index).getPosY() * scale);

            ghostLeft = ghostX;
            ghostTop = ghostY;
            dstRect = new Rect(ghostLeft, ghostTop, (int) (ghostLeft + cellSize), (int) (ghostTop + cellSize));
            // The sprite sheet is chosen by list position: 0 blue, 1 red, 2 yellow, 3 violet.
            // Ghosts at index 4 or above get a rectangle but are not drawn.
            if (index == 3) {

                canvas.drawBitmap(violetSprite, srcRect, dstRect, null);

            } else if (index == 1) {

                canvas.drawBitmap(redySprite, srcRect, dstRect,
                        null);

            } else if (index == 2) {

                canvas.drawBitmap(yellowySprite, srcRect, dstRect,
                        null);

            } else if (index == 0) {
                canvas.drawBitmap(blueySprite, srcRect, dstRect,
                        null);
            }
        }
    }

    private void initSpriteRects() {

        // Each Rect is (left, top, right, bottom) in sheet pixels, so column c and row r cover x
        // from 32c to 32c+32 and y from 32r to 32r+32.
        pacRightFrames[0] = new Rect(0, 0, 32, 32);
        pacRightFrames[1] = new Rect(32, 0, 64, 32);
        pacRightFrames[2] = new Rect(64, 0, 96, 32);

        pacDownFrames[0] = new Rect(0, 32, 32, 64);
        pacDownFrames[1] = new Rect(32, 32, 64, 64);
        pacDownFrames[2] = new Rect(64, 32, 96, 64);

        pacLeftFrames[0] = new Rect(0, 64, 32, 96);
        pacLeftFrames[1] = new Rect(32, 64, 64, 96);
        pacLeftFrames[2] = new Rect(64, 64, 96, 96);

        pacUpFrames[0] = new Rect(0, 96, 32, 128);
        pacUpFrames[1] = new Rect(32, 96, 64, 128);
        pacUpFrames[2] = new Rect(64, 96, 96, 128);

        ghostRightFrames[0] = new Rect(0, 0, 32, 32);
        ghostRightFrames[1] = new Rect(32, 0, 64, 32);

        ghostDownFrames[0] = new Rect(0, 32, 32, 64);
        ghostDownFrames[1] = new Rect(32, 32, 64, 64);

        ghostLeftFrames[0] = new Rect(0, 64, 32, 96);
        ghostLeftFrames[1] = new Rect(32, 64, 64, 96);

        ghostUpFrames[0] = new Rect(0, 96, 32, 128);
        ghostUpFrames[1] = new Rect(32, 96, 64, 128);
    }

    private void drawGreenPacman(Canvas canvas) {

        // The tick resets after passing 90, and the frame column advances on every sixth tick.
        // Both pacman methods increment the same counter, so one drawn frame adds two ticks.
        if (animTick > 90)
            animTick = 0;
        animTick++;
        if (animTick % 6 == 0)
            pacFrame = ++pacFrame % 3;

        // Uses the same direction codes as the ghosts: 4 right, 8 down, 1 left, anything else up.
        int dir = greenPlayer.getDirection();

        if (dir == 4) {
            srcRect = pacRightFrames[pacFrame];
        } else if (dir == 8) {
            srcRect = pacDownFrames[pacFrame];
        } else if (dir == 1) {
            srcRect = pacLeftFrames[pacFrame];
        } else
            srcRect = pacUpFrames[pacFrame];
        int pacLeft = Math.round(greenPlayer.getPosX() * scale);
        int pacTop = Math.round(greenPlayer.getPosY() * scale);
        dstRect = new Rect(pacLeft, pacTop, (int) (pacLeft + cellSize), (int) (pacTop + cellSize));
        canvas.drawBitmap(greenSprite, srcRect, dstRect, null);
    }

    /**
     * Mirrors drawGreenPacman with the orange player and sheet, sharing animTick and pacFrame with
     * it.
     */
    private void drawOrangePacman(Canvas canvas) {

        if (animTick > 90)
            animTick = 0;
        animTick++;
        if (animTick % 6 == 0)
            pacFrame = ++pacFrame % 3;

        int dir = orangePlayer.getDirection();

        if (dir == 4) {
            srcRect = pacRightFrames[pacFrame];
        } else if (dir == 8) {
            srcRect = pacDownFrames[pacFrame];
        } else if (dir == 1) {
            srcRect = pacLeftFrames[pacFrame];
        } else
            srcRect = pacUpFrames[pacFrame];
        int pacLeft = Math.round(orangePlayer.getPosX() * scale);
        int pacTop = Math.round(orangePlayer.getPosY() * scale);
        dstRect = new Rect(pacLeft, pacTop, (int) (pacLeft + cellSize), (int) (pacTop + cellSize));
        canvas.drawBitmap(orangeSprite, srcRect, dstRect, null);
    }

    /**
     * The canvas argument is ignored and replaced by the locked surface canvas. If the surface is
     * not ready, the lock returns null; the method then sleeps 100 ms, refetches the holder and
     * skips the frame. Layers go map, pacmen, ghosts, HUD, so later ones paint over earlier ones.
     * The finally block posts only a canvas that was actually locked.
     */
    private void drawGameFrame(Canvas canvas) {

        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                surfaceHolder = getHolder();
            } else
                synchronized (surfaceHolder) {

                    canvas.drawRGB(0, 0, 0);
                    drawMap(canvas);

                    drawGreenPacman(canvas);
                    drawOrangePacman(canvas);
                    drawGhosts(canvas);
                    drawHud(canvas);
                    try {
                        // Holds the locked canvas for 10 ms, which also paces this screen's loop.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Clears running so run() exits after this pass. It draws the message centred, keeps it up for
     * 2 s and then finishes the host. The Context must be an Activity, or the cast fails.
     */
    private void showConnectionError(Canvas canvas) {
        Canvas canvas2 = surfaceHolder.lockCanvas();

        this.running = false;

        if (canvas2 != null) {
            measuredWidth = smallPaint.measureText("Connection Error");
            // Centring: with a 720 px screen and a 300 px wide text, x is (720 - 300) / 2 = 210.
            textX = (this.screenWidth - measuredWidth) / 2;
            canvas2.drawText("Connection Error", textX, this.screenHeight / 2, smallPaint);
            surfaceHolder.unlockCanvasAndPost(canvas2);
        }

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ((Activity) context).finish();
    }

    /**
     * Decides the outcome from the two lives values decoded from the server: greenLives below
     * orangeLives selects the winning pair of lines.
     */
    private void showGameOver(Canvas canvas) {
        Canvas canvas2 = surfaceHolder.lockCanvas();
        this.running = false;
        if (canvas2 != null) {
            drawHud(canvas2);
            String winText;
            String loseText;
            if (gameModel.receiver.greenLives < gameModel.receiver.orangeLives) {
                winText = "你赢了";
                loseText = "敌人输了";
            } else {
                winText = "你输了";
                loseText = "敌人赢了";
            }
            measuredWidth = bigPaint.measureText("游戏结束");
            textX = (this.screenWidth - measuredWidth) / 2;
            // Three centred lines, spaced three cells apart, sit above, at and below the vertical
            // middle of the screen.
            canvas2.drawText("游戏结束", textX, this.screenHeight / 2 - 3 * cellSize, bigPaint);

            measuredWidth = bigPaint.measureText(winText);
            textX = (this.screenWidth - measuredWidth) / 2;
            canvas2.drawText(winText, textX, this.screenHeight / 2, bigPaint);

            measuredWidth = bigPaint.measureText(loseText);
            textX = (this.screenWidth - measuredWidth) / 2;
            canvas2.drawText(loseText, textX, this.screenHeight / 2 + 3 * cellSize, bigPaint);
            surfaceHolder.unlockCanvasAndPost(canvas2);
        }

        try {
            Thread.sleep(6000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ((Activity) context).finish();
    }

    /**
     * Draws the game scene with a centred ready banner on top. The ready-to-playing switch is
     * driven from here: when the receiver's gameState reaches 1, the model moves to state 1.
     */
    private void drawReadyFrame(Canvas canvas) {

        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                surfaceHolder = getHolder();
            } else
                synchronized (surfaceHolder) {

                    canvas.drawRGB(0, 0, 0);
                    drawMap(canvas);

                    drawGreenPacman(canvas);
                    drawOrangePacman(canvas);
                    drawGhosts(canvas);
                    drawHud(canvas);

                    measuredWidth = bigPaint.measureText("准备就绪");
                    textX = (this.screenWidth - measuredWidth) / 2;
                    canvas.drawText("准备就绪", textX, this.screenHeight / 2, bigPaint);
                    if (gameModel.receiver.gameState == 1) {
                        gameModel.setState(1);
                    }
                }
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Same layering as drawGameFrame, with frame time measured from just after the lock so that
     * each frame lasts about 20 ms.
     */
    private void drawPlayingFrame(Canvas canvas) {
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
                    frameStart = System.currentTimeMillis();
                    frameCount = 0;
                    canvas.drawRGB(0, 0, 0);
                    drawMap(canvas);

                    drawGreenPacman(canvas);
                    drawOrangePacman(canvas);
                    drawGhosts(canvas);
                    drawHud(canvas);
                    // keep frames about 20 ms apart
                    frameElapsed = System.currentTimeMillis() - frameStart;
                    // For example, if drawing took 7 ms, the thread sleeps 13 ms. If it took 20 ms
                    // or more, there is no sleep.
                    sleepMs = (int) (20 - frameElapsed);
                    if (sleepMs > 0)
                        try {
                            Thread.sleep(sleepMs);
                        } catch (InterruptedException e) {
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
     * Left empty so that the normal view drawing pass paints nothing. All drawing goes through the
     * locked canvas on the render thread.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void run() {
        while (running) {
            // A state change re-arms firstFrame so the next matching branch can trigger its sound.
            if (lastState != gameModel.getGameState()) {
                this.firstFrame = true;
                lastState = gameModel.getGameState();
            }
            // These are separate ifs, not an else chain. drawReadyFrame can switch the model to
            // state 1, so the playing branch may also run in the same pass.
            if (gameModel.getGameState() == 0) {
                drawReadyFrame(null);
                if (this.firstFrame) {
                    soundPlayer.startMusic();
                    this.firstFrame = false;
                }
            }
            if (gameModel.getGameState() == 1) {
                drawPlayingFrame(null);
                if (this.firstFrame) {
                    soundPlayer.startMusic();
                    this.firstFrame = false;
                }
            }
            // States 2, 3 and 6 each draw one end screen. That screen clears running, so the loop
            // ends after it.
            if (gameModel.getGameState() == 2) {
                soundPlayer.pauseMusic();
                soundPlayer.playStart();
                showGameOver(null);
            }
            if (gameModel.getGameState() == 3) {
                showFinalScore(null);
            }
            if (gameModel.getGameState() == 6) {
                showConnectionError(null);
            }
            // State 7 keeps drawing the ordinary game frame but pauses the music and plays the
            // death sound once on entry.
            if (gameModel.getGameState() == 7) {
                drawGameFrame(null);
                if (this.firstFrame) {
                    soundPlayer.pauseMusic();
                    soundPlayer.playDeath();
                    firstFrame = false;
                }
            }

        }

    }

    /**
     * The player wins when the opponent's score (greenPellets) is below their own (orangePellets).
     * Both scores are shown beneath the result, two cells apart.
     */
    private void showFinalScore(Canvas canvas) {
        Canvas canvas2 = surfaceHolder.lockCanvas();
        this.running = false;
        if (canvas2 != null) {
            drawHud(canvas2);

            String endMsg;

            if (gameModel.receiver.greenPellets < gameModel.receiver.orangePellets) {
                endMsg = "你赢了";
            } else {
                endMsg = "你输了";
            }
            measuredWidth = bigPaint.measureText(endMsg);
            textX = (this.screenWidth - measuredWidth) / 2;
            canvas2.drawText(endMsg, textX, this.screenHeight / 2 - 3 * cellSize, bigPaint);

            measuredWidth = smallPaint.measureText("你的得分:" + gameModel.receiver.orangePellets);
            textX = (this.screenWidth - measuredWidth) / 2;
            canvas2.drawText("你的得分:" + gameModel.receiver.orangePellets, textX, this.screenHeight / 2, smallPaint);

            measuredWidth = smallPaint.measureText("敌人的得分:" + gameModel.receiver.greenPellets);
            textX = (this.screenWidth - measuredWidth) / 2;
            canvas2.drawText("敌人的得分:" + gameModel.receiver.greenPellets, textX, this.screenHeight / 2 + 2 * cellSize,
                    smallPaint);

            surfaceHolder.unlockCanvasAndPost(canvas2);
        }

        try {
            Thread.sleep(6000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ((Activity) context).finish();
    }

    public void setDir(int dir) {
        this.direction = dir;
    }

    /**
     * Blocks the caller until the render loop finishes its current pass. It expects startThread to
     * have run, since it joins gameThread.
     */
    public void stopThread() {
        this.running = false;
        try {
            gameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        gameThread = null;
    }

    /**
     * Tile codes: 0 wall, 3 ghost door, 1 food, 2 power. Any other code draws nothing and leaves
     * the black background. Bitmaps are placed at each cell's top-left corner at their own size.
     */
    public void drawMap(Canvas canvas) {

        for (int i = 0; i < mapRows; i++) {
            for (int j = 0; j < mapCols; j++) {
                if (map[i][j] == 0)
                    canvas.drawBitmap(wallBitmap, j * cellSize, i * cellSize, null);
                if (map[i][j] == 3)
                    canvas.drawBitmap(ghostDoorBitmap, j * cellSize, i * cellSize, null);
                if (map[i][j] == 1)
                    canvas.drawBitmap(foodBitmap, j * cellSize, i * cellSize, null);
                if (map[i][j] == 2)
                    canvas.drawBitmap(powerBitmap, j * cellSize, i * cellSize, null);
            }
        }
    }

    /**
     * Creates a new Thread on every call, so it can be called again after stopThread has cleared
     * gameThread.
     */
    public void startThread() {
        this.running = true;
        gameThread = new Thread(this);
        gameThread.start();
        this.setKeepScreenOn(true);
    }

    /**
     * Two score and lives lines sit at about rows 23 and 24 of the cell grid, with the timer from
     * receiver.timeLeft at column 9. At cellSize 48 the first line's baseline is at y = 1105.
     */
    public void drawHud(Canvas canvas) {

        hudText = "你的得分\t:" + gameModel.receiver.orangePellets + "\t生命值:" + gameModel.orangeLives;
        canvas.drawText(hudText, cellSize, cellSize * 23 + 1, hudPaint);

        hudText = "敌人的得分\t:" + gameModel.receiver.greenPellets + "\t生命值:" + gameModel.greenLives;
        canvas.drawText(hudText, cellSize, cellSize * 24 + 5, hudPaint);
        canvas.drawText("时间: " + String.valueOf(gameModel.receiver.timeLeft), 9 * cellSize + 5, cellSize * 23 + 1, hudPaint);

    }
}
