package net.briralix.pmon.pacgravity;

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

/**
 * Renders on its own thread, choosing a screen from GameEngine's state each pass; game coordinates
 * are scaled from 32 pixel tiles to the screen width of 15 tiles.
 */
public class GameView extends SurfaceView implements Runnable {

    int pacFrame = 0;
    volatile boolean running = false;
    int ghostFrame = 0;
    private int animTick = 0;
    private int offset;

    private Thread thread = null;
    private GameEngine game;
    private Player player;
    private Context context;
    private SoundManager sound;

    private Bitmap wallBitmap;
    private Bitmap doorBitmap;
    private Bitmap blueGhostBitmap;
    private Bitmap redGhostBitmap;
    private Bitmap yellowGhostBitmap;
    private Bitmap foodBitmap;
    private Bitmap powerBitmap;
    private Bitmap pacmanSprite;

    private Rect sourceRect;
    private Rect[] upRects = new Rect[3];
    private Rect[] downRects = new Rect[3];
    private Rect[] rightRects = new Rect[3];
    private Rect[] leftRects = new Rect[3];
    private Rect[] frameRects = new Rect[12];
    private Rect[] ghostUpRects = new Rect[2];
    private Rect[] ghostDownRects = new Rect[2];
    private Rect[] ghostRightRects = new Rect[2];
    private Rect[] ghostLeftRects = new Rect[2];
    private Rect[] spareRects = new Rect[8];

    private float textWidth, textX;
    private long frameStartTime, frameTime;
    private int drawCount;
    private int sleepTime;

    private Paint scorePaint;
    private Paint titlePaint;
    private Paint smallPaint;

    private int[][] grid;
    private MazeData maze;
    private float screenWidth, screenHeight;
    private float pixelScale, tileSize;
    private int rows;
    private int cols;
    private ArrayList ghosts;
    private SurfaceHolder holder;
    private boolean firstFrame;

    public GameView(Context context, GameEngine game, int width, int height) {
        super(context);

        this.game = game;
        player = game.player;
        offset = 0;
        this.context = context;
        sound = new SoundManager(context);
        firstFrame = true;
        screenWidth = width;
        screenHeight = height;

        // Fifteen tiles across the screen width; pixelScale converts 32 pixel game coordinates to
        // screen pixels, e.g. width 1080 gives tileSize 72 and scale 2.25.
        tileSize = (screenWidth / 15);
        pixelScale = (tileSize / 32);

        // Get maze data object, load the image resources and create graphical
        // object arrays needed by the class.
        maze = game.getMaze();
        grid = game.getGrid();
        rows = maze.getRowCount();
        cols = maze.getColumnCount();
        loadResources();
        initRects();

        // Create reference to ghosts arraylist created in the game engine.
        // needed to cycle through and enable them to be redrawn in their new positions
        ghosts = game.ghosts;

        holder = getHolder();
        running = true;
        setKeepScreenOn(true);
    }

    // Load bitmap resources once in constructor
    // saves needing to create new bitmap objects every frame
    // and saves having to constantly loop through an array of resources
    private void loadResources() {


        wallBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.wall);
        doorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ghost_door);
        foodBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.food);
        powerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.power);
        pacmanSprite = BitmapFactory.decodeResource(this.getResources(), R.drawable.pacmon_sprite_green);
        blueGhostBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bluey_sprite);
        redGhostBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.redy_sprite);
        yellowGhostBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.yellowy_sprite);

        scorePaint = new Paint();                        //create text paints for later use
        scorePaint.setAntiAlias(true);                  // use anti aliasing for smooth text rendering
        scorePaint.setColor(Color.WHITE);               // changes color
        // Text sizes follow the tile size so the HUD scales with the screen, except smallPaint,
        // which is a fixed 30.
        scorePaint.setTextSize((int) (tileSize / 1.5));         //changes size to 2/3 tile size

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize((tileSize * 2));

        smallPaint = new Paint();
        smallPaint.setAntiAlias(true);
        smallPaint.setColor(Color.WHITE);
        smallPaint.setTextSize(30);



    }

    private void drawGhosts(Canvas can) {
        // Advances on every drawn frame, so ghost animation speed follows the render rate.
        ghostFrame = (++ghostFrame) % 2;              //animates ghosts

        for (int i = 0; i < game.ghosts.size(); i++) {
            int gDirection = ((Ghost) ghosts.get(i)).getDirection();         //get current ghost direction

            // select appropriate ghost graphic to display
            if (gDirection == 4) {                              //get  ghost up graphic array

                sourceRect = ghostUpRects[ghostFrame];

            } else if (gDirection == 8) {                        //get  ghost down graphic array

                sourceRect = ghostDownRects[ghostFrame];

            } else if (gDirection == 1) {                        //get  ghost left graphic array

                sourceRect = ghostLeftRects[ghostFrame];

            } else {                                            //get  ghost right graphic array

                sourceRect = ghostRightRects[ghostFrame];

            }

            int ghostX = Math.round(((Ghost) ghosts.get(i)).getPosX() * pixelScale);
            int ghostY = Math.round(((Ghost) ghosts.get(i)).getPosY() * pixelScale);
            Rect ghostRect = new Rect(ghostX, ghostY, (int) (ghostX + tileSize), (int) (ghostY + tileSize));
            // Only the first three ghosts have a bitmap; any further ghost would be moved but not
            // drawn.
            if (i == 0) can.drawBitmap(blueGhostBitmap, sourceRect, ghostRect, null); //draws ghost
            else if (i == 1) can.drawBitmap(redGhostBitmap, sourceRect, ghostRect, null); //draws ghost
            else if (i == 2) can.drawBitmap(yellowGhostBitmap, sourceRect, ghostRect, null); //draws ghost

        }

    }

    /**
     * Sprite sheets are laid out in 32 pixel cells: rows for up, down, left, right in that order,
     * columns for animation frames.
     */
    private void initRects() {


        //Initialize animation sourceRect arrays
        //Pacman animating up rectangle array
        upRects[0] = new Rect(0, 0, 32, 32);
        upRects[1] = new Rect(32, 0, 64, 32);
        upRects[2] = new Rect(64, 0, 96, 32);
        //Pacman animating down rectangle array
        downRects[0] = new Rect(0, 32, 32, 64);
        downRects[1] = new Rect(32, 32, 64, 64);
        downRects[2] = new Rect(64, 32, 96, 64);
        //Pacman animating left rectangle array
        leftRects[0] = new Rect(0, 64, 32, 96);
        leftRects[1] = new Rect(32, 64, 64, 96);
        leftRects[2] = new Rect(64, 64, 96, 96);
        //Pacman animating right rectangle array
        rightRects[0] = new Rect(0, 96, 32, 128);
        rightRects[1] = new Rect(32, 96, 64, 128);
        rightRects[2] = new Rect(64, 96, 96, 128);
        //Ghost animating up rectangle array
        ghostUpRects[0] = new Rect(0, 0, 32, 32);
        ghostUpRects[1] = new Rect(32, 0, 64, 32);
        //Ghost animating down rectangle array
        ghostDownRects[0] = new Rect(0, 32, 32, 64);
        ghostDownRects[1] = new Rect(32, 32, 64, 64);
        //Ghost animating left rectangle array
        ghostLeftRects[0] = new Rect(0, 64, 32, 96);
        ghostLeftRects[1] = new Rect(32, 64, 64, 96);
        //Ghost animating right rectangle array
        ghostRightRects[0] = new Rect(0, 96, 32, 128);
        ghostRightRects[1] = new Rect(32, 96, 64, 128);


    }

    private void drawPlayer(Canvas can) {

        // cycle through and assign rect object from one of the three Pac-Mon graphics
        // depending Pac-mon's current direction

        if (animTick > 90) animTick = 0;        // ensures tick counter for animation
        ++animTick;                             // always within a 0 - 90 range

        // Mouth frame advances every sixth drawn frame.
        if (animTick % 6 == 0) {

            pacFrame = (++pacFrame) % 3;

        }

        // select appropriate player graphic to display
        int pDirection = player.getDirection();             //get player direction
        if (pDirection == 4) {                              //get player up graphic array

            sourceRect = upRects[pacFrame];

        } else if (pDirection == 8) {                        //get player down graphic array

            sourceRect = downRects[pacFrame];

        } else if (pDirection == 1) {                        //get player left graphic array

            sourceRect = leftRects[pacFrame];

        } else {                                            //get player right graphic array

            sourceRect = rightRects[pacFrame];

        }

        int playerX = Math.round(player.getPosX() * pixelScale);
        int playerY = Math.round(player.getPosY() * pixelScale);
        Rect playerRect = new Rect(playerX, playerY, (int) (playerX + tileSize), (int) (playerY + tileSize));
        can.drawBitmap(pacmanSprite, sourceRect, playerRect, null);            //draws Pac-mon
    }

    // Draws the maze, player, ghosts and HUD while the game pauses after a death
    private void renderPlaying(Canvas can) {

        // the following code allows us to access and manually lock and manipulate the canvas
        // which implements the surfaceview
        try {

            // lockCanvas returns null while the surface is not ready; the method then waits and
            // tries again on the next loop pass.
            can = holder.lockCanvas();

            if (can == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                holder = getHolder();
            }
            // if Canvas is not empty then run the following..
            else {
                // The canvas is unlocked in finally so a drawing exception cannot leave the
                // surface locked.
                synchronized (holder) {

                    can.drawRGB(0, 0, 0);
                    drawGrid(can);                  // draws each wall tile on the canvas by
                    // looping through game maze array
                    drawPlayer(can);                // draws player at current coordinates

                    drawGhosts(can);                // draws ghosts at current coordinates

                    drawHud(can);

                    // pause briefly between frames

                    try {
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // finally manually unlock canvas to enable it to run normally
            if (can != null) {
                holder.unlockCanvasAndPost(can);

            }
        }
    }

    // run code needed to draw the game over screen.
    private void renderGameOver(Canvas can) {


        // lockCanvas returns null while the surface is not ready; the screen is then not drawn.
        can = holder.lockCanvas();

        // Stops this loop after one pass; the activity is then closed after the four second hold.
        running = false;                                        //stop the render loop

        if (can != null) {
            textWidth = titlePaint.measureText("游戏结束");          //measure text width
            textX = (((screenWidth) - textWidth) / 2);                  //find center x for text
            can.drawText("游戏结束", textX, ((screenHeight / 2) - (tileSize * 2)), titlePaint);   // Draw title
            textWidth = titlePaint.measureText(game.getScoreText());          //measure text width
            textX = (((screenWidth) - textWidth) / 2);
            can.drawText(game.getScoreText(), textX, ((screenHeight / 2) + (tileSize * 2)), titlePaint);

            holder.unlockCanvasAndPost(can);
        }

        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ((Activity) context).finish();
    }

    private void renderReady(Canvas can) {
        // the following code allows us to access and manually lock and manipulate the canvas
        // which implements the surfaceview
        try {

            can = holder.lockCanvas();

            if (can == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                holder = getHolder();
            }
            // if Canvas is not empty then run the following..
            else {
                synchronized (holder) {

                    can.drawRGB(0, 0, 0);
                    drawGrid(can);                  // draws each wall tile on the canvas by
                    // looping through game maze array
                    drawPlayer(can);                // draws player at current coordinates

                    drawGhosts(can);                // draws ghosts at current coordinates

                    drawHud(can);

                    textWidth = titlePaint.measureText("准备开始");          //measure text width
                    textX = (((screenWidth) - textWidth) / 2);                  //find center x for text
                    can.drawText("准备开始", textX, ((screenHeight / 2)), titlePaint);   // Draw ready text

                    // pause briefly between frames

                    try {
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // finally manually unlock canvas to enable it to run normally
            if (can != null) {
                holder.unlockCanvasAndPost(can);

            }
        }
    }

    // Draw elements to align with in game frame update rate
    private void renderFrame(Canvas can) {

        // the following code allows us to access and manually lock and manipulate the canvas

        try {

            can = holder.lockCanvas();

            if (can == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                holder = getHolder();
            }
            // if Canvas is not empty then run the following..
            else {
                synchronized (holder) {

                    frameStartTime = System.currentTimeMillis();
                    drawCount = 0;

                    can.drawRGB(0, 0, 0);
                    drawGrid(can);                  // draws each wall tile on the canvas by
                    // looping through game maze array
                    drawPlayer(can);                // draws player at current coordinates

                    drawGhosts(can);                // draws ghosts at current coordinates

                    drawHud(can);

                    frameTime = System.currentTimeMillis() - frameStartTime;
                    // Pads the render to about 20 ms so it roughly keeps pace with the engine's 20
                    // ms frames.
                    sleepTime = (int) (20 - frameTime);
                    if (sleepTime > 0) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {

                        }

                    }
                }
            }
        } finally {
            // finally manually unlock canvas to enable it to run normally
            if (can != null) {
                holder.unlockCanvasAndPost(can);

            }
        }

    }

    // run code needed to draw the win screen.
    private void renderWon(Canvas can) {


        can = holder.lockCanvas();

        running = false;                                        //stop the render loop

        if (can != null) {
            textWidth = titlePaint.measureText("你赢了");          //measure text width
            textX = (((screenWidth) - textWidth) / 2);                  //find center x for text
            can.drawText("你赢了", textX, ((screenHeight / 2) - (tileSize * 2)), titlePaint);   // Draw title
            textWidth = titlePaint.measureText(game.getScoreText());          //measure text width
            textX = (((screenWidth) - textWidth) / 2);
            can.drawText(game.getScoreText(), textX, (screenHeight / 2), titlePaint);

            holder.unlockCanvasAndPost(can);
        }

        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ((Activity) context).finish();
    }

    /**
     * Blocks until the render thread ends; thread must have been started via startThread or join
     * throws.
     */
    public void stopThread() {
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        thread = null;
    }

    public void drawGrid(Canvas can) {

        // Loop through game map array and draw the bitmap for each tile type

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (grid[i][j] == 0) {                   // if in array is zero at this location

                    // Walls, doors and pellets are drawn with the bitmap's own size and not scaled
                    // by pixelScale, so the bitmaps must match the screen tile size.
                    can.drawBitmap(wallBitmap, j * tileSize, i * tileSize, null);

                }
                if (grid[i][j] == 3) {                   // ghost door

                    can.drawBitmap(doorBitmap, j * tileSize, i * tileSize, null);

                }

                if (grid[i][j] == 1) {        //pellet

                    can.drawBitmap(foodBitmap, j * tileSize, i * tileSize, null);

                }
                if (grid[i][j] == 2) {        //power pellet

                    can.drawBitmap(powerBitmap, j * tileSize, i * tileSize, null);
                }
            }
        }
    }

    public void startThread() {
        running = true;
        thread = new Thread(this);
        thread.start();
        setKeepScreenOn(true);
    }

    // Method to render lives, score and time during gameplay
    public void drawHud(Canvas can) {

        //draw lives on lower left of screen
        can.drawText(game.getLivesText(), 40, tileSize * 23, scorePaint);

        //draw score on lower left of screen
        can.drawText(game.getScoreText(), 40, tileSize * 24, scorePaint);

        //draw time from the middle of the screen
        can.drawText(game.getTimeText(), ((screenWidth / 2)), tileSize * 23, scorePaint);

    }

    @Override
    public void draw(Canvas can) {
    }

    @Override
    public void run() {

        while (running) {

            // The state is read separately for each check, so the engine may change it between
            // checks within one pass.
            if (game.getState() == 0) {
                if (firstFrame) {
                    firstFrame = false;
                }
                renderReady(null);
            }

            if (game.getState() == 1) {
                renderFrame(null);
            }

            if (game.getState() == 2) {
                renderGameOver(null);
            }

            if (game.getState() == 3) {
                renderWon(null);
            }

            if (game.getState() == 4) {
                renderPlaying(null);
            }

        }
    }
}
