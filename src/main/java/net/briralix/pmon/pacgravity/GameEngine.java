package net.briralix.pmon.pacgravity;

import java.util.ArrayList;

/**
 * Runs its own thread on construction and steps a state machine: 0 ready countdown, 1 playing, 2
 * game over, 3 level won, 4 pause after a death. GameView reads the state from another thread to
 * pick what to draw.
 */
public class GameEngine implements Runnable {
    private volatile boolean running;
    private Thread thread;
    private MazeData maze;
    public int level = -1;
    public int status = -1;
    private SoundManager sound;
    Player player;
    ArrayList ghosts;
    ArrayList[] exits;
    int lives;
    int speed;
    int moves;
    int boostSpeed;
    int score;
    int timeLeft;
    int tickCount;
    int direction;
    int junctionGrid[][];
    int nextDirection;
    int playerX, playerY;
    /**
     * Logical tile size in game pixels; positions are multiples of this when an actor sits exactly
     * on a tile, which is the only time turns, pellets and walls are checked.
     */
    int tileSize = 32;
    int rows;
    int cols;
    long startTime;
    long frameDelta;
    long frameElapsed;
    int sleepTime;
    private int state;
    int[][] grid;
    int powerTimer;

    public GameEngine(SoundManager sounds, int level) {

        sound = sounds;
        this.level = level;

        player = new Player();
        lives = player.getLives();
        speed = player.getSpeed();
        boostSpeed = player.getBoostSpeed();
        score = 0;
        timeLeft = 120;
        tickCount = 0;
        state = 0;

        // Create maze data object and get the grids, dimensions and exit lists
        maze = new MazeData();
        // grid holds tile contents read by movement and drawing (0 wall, 1 pellet, 2 power pellet,
        // 3 ghost door, 5 eaten); junctionGrid holds junction codes used only for ghost steering.
        grid = maze.getTileGrid(level);
        rows = maze.getRowCount();
        cols = maze.getColumnCount();
        junctionGrid = maze.getJunctionGrid(level);
        // Indexed by junction key; each list holds the direction codes (1 right, 2 left, 4 up, 8
        // down) open at that kind of junction.
        exits = maze.getExitLists();

        // Create ghost objects and put them in the ghosts array for polling
        ghosts = new ArrayList();
        ghosts.add(new Ghost());
        ghosts.add(new Ghost());
        ghosts.add(new Ghost());

        running = true;
        // The loop starts immediately, so every field above must be set before this line.
        thread = new Thread(this);
        thread.start();
    }

    // Check for collision between player and ghost and if it detected then lose a life
    private void checkCollision(int gX, int gY) {
        int pX = player.getPosX();
        int pY = player.getPosY();
        int proximity = 10;
        // Manhattan distance in game pixels; with steps of 2 or 4 pixels a ghost and the player
        // passing head on still land within 10 of each other.
        if (Math.abs(pX - gX) + Math.abs(pY - gY) < proximity) {
            loseLife();
        }
    }

    // Move ghosts in random direction
    private void chooseRandomExit(int exitKey, Ghost ghost) {
        // Precondition: the list for this key is non empty, otherwise get(0) throws.
        int exitNum = (int) (Math.random() * exits[exitKey].size());     // pick a random index among
        // the exits listed for this junction type
        int exitDir = (int) exits[exitKey].get(exitNum);
        ghost.setDirection(exitDir);
    }

    // Check for pellet ingestion
    private void eatPellet(int i, int j) {
        // grid is indexed row first, so i is the column and j the row.
        if (grid[j][i] == 1) {
            grid[j][i] = 5;
            score = score + 1;
            sound.playNothing();

            // check for game completion which happens when score == pellet limit for that level
            if (score == maze.getLimit()) {
                state = 3;
                sound.pauseMusic();
            }
        }
        if (grid[j][i] == 2) {
            grid[j][i] = 5;
            // Counted down by tickTimer once every 40 frames, so the boost lasts about five timer
            // seconds.
            powerTimer = 5;                 //power pellet sets the power timer to five
        }
    }

    // Intelligent ghost movement towards player
    private void steerGhost(int exitKey, Ghost ghost) {
        int pX = player.getPosX();
        int pY = player.getPosY();
        // Vertical pursuit wins over horizontal; only when no open exit closes the gap does the
        // ghost pick a random exit.
        if (ghost.getPosY() > pY && exits[exitKey].contains(4)) {
            ghost.setDirection(4);
        } else if (ghost.getPosY() < pY && exits[exitKey].contains(8)) {
            ghost.setDirection(8);
        } else if (ghost.getPosX() > pX && exits[exitKey].contains(2)) {
            ghost.setDirection(2);
        } else if (ghost.getPosX() < pX && exits[exitKey].contains(1)) {
            ghost.setDirection(1);
        } else {
            chooseRandomExit(exitKey, ghost);
        }
    }

    // resets the player and ghost positions and decrements lives accordingly
    private void loseLife() {
        lives = lives - 1;                  //subtract 1 from lives
        // Resetting positions here means the pause in state 4 shows everyone back at the start.
        // A win set earlier in the same frame is kept.
        if (state != 3) state = 4;          //used to set state to dying;
        player.reset();                     //puts Pac-Mon at start position
        for (int i = 0; i < ghosts.size(); i++) {
            ((Ghost) ghosts.get(i)).reset();    //puts all ghosts at the start position
        }
        sound.pauseMusic();
        sound.playDeath();  // plays death sound
        // Checked after state 4 is set so that the last life overrides it with game over.
        if (lives == 0)     // if no lives left set state to end game
        {
            state = 2;
            sound.playStart();
        }
    }

    private void endGame() {
        stopLoop();             //stop the main game engine loop
    }

    private void countdownStart() {
        startTime = System.currentTimeMillis();         //get start time
        // frameElapsed accumulates across frames here, so the countdown runs until about one
        // second has passed; frameDelta is not read anywhere shown.
        frameDelta = 1 - (frameElapsed / 1000);
        // Because frameElapsed grows, sleepTime turns negative after the first 20 ms and the
        // remaining frames run without sleeping.
        sleepTime = (int) (20 - frameElapsed);          //sets frame length at 20 milliseconds
        if (sleepTime > 0)                              //if frame length is positive the
        {                                               //thread sleeps the remainder of the frame
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {

            }
        }
        frameElapsed += System.currentTimeMillis() - startTime; //add frame time to total frame time
        if (frameElapsed >= 1000)               //if frame time equals one second then start game
        {
            state = 1;      //set state to running
            sound.startMusic();     //play the game play music
        }
    }

    private void runFrame() {
        startTime = System.currentTimeMillis();         //get start time
        moves = 0;
        update();                                     // advance the game by one frame



        // Plain assignment here, not accumulation, so on leaving state 1 the death pause starts
        // from the last frame's duration rather than zero.
        frameElapsed = System.currentTimeMillis() - startTime;  //sets frame interval
        sleepTime = (int) (20 - frameElapsed);                  //sets frame length at 20 milliseconds
        if (sleepTime > 0)                                      //if frame length is positive the
        {                                                       //thread sleeps the remainder of the frame
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
        }
    }

    private void tickTimer() {
        tickCount += 1;                                 // add one frame to total
        // tickCount is reset to 0 on each hit, so the modulo is only true at exactly 40; at 20 ms
        // per frame that is about 0.8 s per timer second.
        if (tickCount % 40 == 0)                        // at 40 frames subtract 1 second from game timer
        {                                               // and power timer
            timeLeft -= 1;
            tickCount = 0;
            powerTimer -= 1;
        }
        // Tested against -1 so the displayed time reaches 0 before the game ends.
        if (timeLeft == -1)                             //if game timer drops below zero then gameover
        {
            state = 2;
            sound.pauseMusic();
            sound.playStart();
        }
    }

    /**
     * level and status are left for the caller to read after the loop stops.
     */
    private void winLevel() {
        level++;                // advance to the next skill level
        status = 1;              // flag level progression
        stopLoop();             // stop the engine loop
    }

    public int getState() {
        return state;
    }

    public void setNextDirection(int nextDirection) {
        this.nextDirection = nextDirection;
    }

    public String getLivesText() {
        return "生命: " + lives;
    }

    public MazeData getMaze() {
        return maze;
    }

    public int[][] getGrid() {
        return grid;
    }

    public String getScoreText() {
        return "得分: " + score;
    }

    public String getTimeText() {
        return "时间: " + timeLeft;
    }

    public void stopLoop() {
        running = false;
    }

    public void startLoop() {
        running = true;
        if (!thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void update() {
        tickTimer();
        movePlayer();
        moveGhosts();
    }

    public void pauseAfterDeath() {
        startTime = System.currentTimeMillis();     //get start time
        sleepTime = (int) (20 - frameElapsed);      //sets frame length at 20 milliseconds
        if (sleepTime > 0)                          //if frame length is positive the
        {                                           //thread sleeps the remainder of the frame
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {

            }
        }
        frameElapsed += System.currentTimeMillis() - startTime; //add frame time to total frame time
        // frameElapsed is reset on leaving, so the countdown that follows lasts its full second.
        if (frameElapsed >= 300)                   //if frame time reaches 300 milliseconds then get ready again
        {
            state = 0;      //set state back to ready
            frameElapsed = 0;
        }
    }

    public void moveGhosts() {
        // All ghosts share the first ghost's step size.
        int ghostStep = ((Ghost) ghosts.get(0)).getStep();
        for (int i = 0; i < ghosts.size(); i++) {
            int gX = ((Ghost) ghosts.get(i)).getPosX();             //get current ghost x position
            int gY = ((Ghost) ghosts.get(i)).getPosY();             //get current ghost y position

            int gXX = (gX) % tileSize;
            int gYY = (gY) % tileSize;
            // Direction changes only happen when the ghost is aligned to a tile; between tiles it
            // keeps its current heading.
            if (gXX == 0 && gYY == 0) {

                    int col = (gX) / tileSize;
                    int row = (gY) / tileSize;
                    int value = junctionGrid[row][col];
                if (value > 0) {
                    // Chooses which ghost chases this second: e.g. timeLeft 118, level 1 gives 118
                    // % 8 - 1 = 5, so none chases; with level 0 and timeLeft 113, ghost 1 chases.
                    // Other ghosts pick random exits.
                    if (this.timeLeft % 8 - level == i) {
                        // Maps junction codes 1 to 9 onto exit list keys; codes outside that range
                        // leave the direction unchanged.
                        if (value == 1) {                                 //get direction1 ghost branch junction
                            steerGhost(9, ((Ghost) ghosts.get(i)));       // handles ghost positions where it needs to
                        }                                               // make a directional change
                        if (value == 2) {                                //get direction2 ghost branch junction
                            steerGhost(10, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 3) {                                //get direction3 ghost branch junction
                            steerGhost(5, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 4) {                                //get direction4 ghost branch junction
                            steerGhost(6, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 5) {                                //get direction5 ghost branch junction
                            steerGhost(13, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 6) {                                //get direction6 ghost branch junction
                            steerGhost(14, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 7) {                                //get direction7 ghost branch junction
                            steerGhost(11, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 8) {                                //get direction8 ghost branch junction
                            steerGhost(7, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 9) {                                //get all direction ghost branch junction
                            steerGhost(15, ((Ghost) ghosts.get(i)));
                        }
                    }

                   else {
                        if (value == 1) {                                 //get direction1 ghost branch junction
                            chooseRandomExit(9, ((Ghost) ghosts.get(i)));       // handles ghost positions where it needs to
                        }                                               // make a directional change
                        if (value == 2) {                                //get direction2 ghost branch junction
                            chooseRandomExit(10, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 3) {                                //get direction3 ghost branch junction
                            chooseRandomExit(5, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 4) {                                //get direction4 ghost branch junction
                            chooseRandomExit(6, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 5) {                                //get direction5 ghost branch junction
                            chooseRandomExit(13, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 6) {                                //get direction6 ghost branch junction
                            chooseRandomExit(14, ((Ghost) ghosts.get(i)));
                        }
                        if (value == 7) {                                //get direction7 ghost branch junction

                            chooseRandomExit(11, ((Ghost) ghosts.get(i)));

                        }
                        if (value == 8) {                                //get direction8 ghost branch junction
                            chooseRandomExit(7, ((Ghost) ghosts.get(i)));

                        }
                        if (value == 9) {                                //get all direction ghost branch junction
                            chooseRandomExit(15, ((Ghost) ghosts.get(i)));

                        }
                    }
                }
            }
            // Ghosts are not blocked by walls here; they rely on junction tiles to turn before
            // reaching one.
            int gDirection = ((Ghost) ghosts.get(i)).getDirection();            //gets current ghost direction

            if (gDirection == 4)
                gY -= ghostStep;                    //moves ghost up
            if (gDirection == 8)
                gY += ghostStep;                    //moves ghost down
            if (gDirection == 1)
                gX += ghostStep;                    //moves ghost right
            if (gDirection == 2)
                gX -= ghostStep;                    //moves ghost left

            ((Ghost) ghosts.get(i)).setPosX(gX);
            ((Ghost) ghosts.get(i)).setPosY(gY);
            // Runs for every ghost, so two ghosts touching in the same frame cost two lives.
            checkCollision(gX, gY);                 //calls collision check method on each move
        }

    }

    public void movePlayer() {

        boolean canMove = true;
        int pSpeed = player.getSpeed();                               // get player speed
        playerX = player.getPosX();
        playerY = player.getPosY();
        int playerXX = playerX % tileSize;
        int playerYY = playerY % tileSize;

        // A full turn is only accepted on an exact tile corner; the requested direction is kept
        // and retried each frame until it fits.
        if (playerXX == 0 && playerYY == 0) {


                int x = playerX / tileSize;
                int y = playerY / tileSize;

                // checks for player collision with walls in the act of changing direction
                // X coords must be greater than 0 and less than cols
                // Y coords must be greater than 0 and less than rows
                // and not moving directly into a wall or ghost gate if traveling vertically

                if (nextDirection == 2 && x > 0 && (x == 0 || grid[y][x - 1] != 0)) {
                    direction = nextDirection;
                }
                if (nextDirection == 1 && x < cols && (x == cols - 1 || grid[y][x + 1] != 0)) {
                    direction = nextDirection;
                }
                // The door tile (3) blocks the player vertically, keeping him out of the ghost
                // house.
                if (nextDirection == 8 && y < rows && grid[y+1][x] != 0 && grid[y+1][x] != 3) {
                    direction = nextDirection;
                }
                if (nextDirection == 4 && y > 0 && grid[y-1][x] != 0 && grid[y-1][x] != 3) {
                    direction = nextDirection;
                }

        } else  {
            // Between tiles only a change of direction along the current axis is allowed
            if (direction != nextDirection)
            {
                // Reversing on the current axis is allowed mid tile, e.g. up to down while x is
                // aligned.
                if((nextDirection == 4 || nextDirection == 8) && playerXX == 0 && playerYY != 0){
                    direction = nextDirection;
                }
                if((nextDirection == 1 || nextDirection == 2) && playerYY == 0 && playerXX != 0){
                    direction = nextDirection;
                }
            }
        }

        player.setDirection(direction);
        // checks for player collision with walls while traversing rather than changing direction
        // X coords must be greater than 0 and less than cols
        // Y coords must be greater than 0 and less than rows
        // and not moving directly into a wall
        // have to take into account whether the player is traversing the maze or changing direction here too.
        if (playerXX == 0 && playerYY == 0) {

            int x = playerX / tileSize;
            int y = playerY / tileSize;

            // Wraps indices so the tunnel positions do not index outside the grid.
            x = x % cols;
            y = y % rows;

            // Pellets are eaten only when the player is exactly on a tile corner.
            eatPellet(x, y);

            if (direction == 2 && x > 0 && (x == 0 || grid[y][x - 1] == 0))
                canMove = false;
            if (direction == 1 && x < cols - 1 && (x == cols - 1 || grid[y][x + 1] == 0))
                canMove = false;
            if (direction == 8 && y < rows - 1 && (y == rows - 1 || grid[y + 1][x] == 0 || grid[y + 1][x] == 3))
                canMove = false;
            if (direction == 4 && y > 0 && (y == 0 || grid[y - 1][x] == 0 || grid[y - 1][x] == 3))
                canMove = false;
        }

        if (canMove) {
            if (direction == 4) {
                // Boost is 4 pixels per frame and normal speed 2; both divide 32, so the player
                // still lands exactly on tile corners.
                if (powerTimer > 0) playerY -= boostSpeed;
                else playerY -= pSpeed;                      // translate player vertically by player speed
            } else if (direction == 8) {
                if (powerTimer > 0) playerY += boostSpeed;
                else playerY += pSpeed;
            } else if (direction == 1) {
                if (powerTimer > 0) playerX += boostSpeed;
                else playerX += pSpeed;
            } else if (direction == 2) {
                if (powerTimer > 0) playerX -= boostSpeed;
                else playerX -= pSpeed;
            }
        }

        // Tunnel wrap: exact pixel values, so they only work when the speed keeps x on even
        // multiples hitting 448 and 0 exactly.
        if (playerX == 448) playerX = 4;

        if (playerX == 0) playerX = 444;

        player.setPosX(playerX);
        player.setPosY(playerY);
    }

    @Override
    public void run() {

        // The states are tested in sequence within one pass, so a state set by one handler can run
        // the next handler in the same pass.
        while (running) {
            // check current state of game and based on that either count down the start,
            // run a frame, end the game, win the level or pause after a death.
            if (state == 0) countdownStart();
            if (state == 1) runFrame();
            if (state == 2) endGame();
            if (state == 3) winLevel();
            if (state == 4) pauseAfterDeath();

        }
    }
}
