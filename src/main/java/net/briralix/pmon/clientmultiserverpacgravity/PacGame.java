/*
 * Runs a two-player maze chase on its own thread. A state loop in run() hands each pass to a start
 * countdown, a play frame of about 20 ms, a pause after a catch, or an idle end screen, and tick()
 * advances the clock, player 1, player 2 and then the ghosts, in that order. Steering requests
 * arrive through setP1NextDirection and setP2NextDirection and are applied only when the turn fits
 * the sprite's alignment. Eating changes the shared grid and pelletMap under the instance lock,
 * and reaching the pellet limit, losing all lives or running out of time switches state. The
 * constructor leaves state 5, start() must be called once to launch the thread, and a player-2
 * direction of -99 ends the loop.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import java.util.ArrayList;
import net.briralix.pmon.pacgravity.Ghost;
import net.briralix.pmon.pacgravity.MazeData;
import net.briralix.pmon.pacgravity.Player;
import net.briralix.pmon.pacgravity.SoundManager;

public class PacGame implements Runnable {
    /**
     * Power-up countdowns for both players: a power pellet sets one to 5 and tickTimer lowers both
     * every 40 ticks. A value above zero selects the boosted speed, and the counters keep going
     * negative afterwards.
     */
    public int p2PowerTicks;
    public int p1PowerTicks;
    /**
     * Last tile each player ate, encoded as row * 100 + column: column 3, row 7 gives 703. The
     * code is distinct for any column below 100.
     */
    public int p2Cell;
    public int p1Cell;
    /**
     * Countdown value refreshed on each start-state pass as 3 minus the whole seconds held in
     * frameElapsed.
     */
    protected volatile long frameDelay;
    /**
     * Scratch values from the last pellet eaten. cellKey is column * 100 + row, the reverse order
     * of p1Cell/p2Cell, and cellMask is the value stored under that key in pelletMap.entries.
     */
    int cellMask;
    int cellKey;
    private long frameStartTime;
    /**
     * Shared by three states: play frames overwrite it with the tick's duration, while the start
     * countdown and the post-catch pause add to it. On entering state 7 it therefore starts from
     * the last tick's duration.
     */
    private long frameElapsed;
    private int sleepMs;
    private int tick;
    /**
     * Pixel size of one tile; a sprite is on a tile corner when both of its coordinates are
     * multiples of this value.
     */
    int tileSize = 32;
    private int spareCounterA = 0;
    private int spareCounterB = 0;
    /**
     * Starts at -60, so the start state runs 60 passes before the 61st switches to play. After
     * that, tick and the end screens cycle it through 0..79.
     */
    protected volatile int animTick = -60;
    /**
     * Set to 1 whenever player 2 eats a normal pellet; nothing in this class clears it.
     */
    volatile int p2PelletFlag = 0;
    /**
     * Counts end-screen passes for checkIdleTimeout; states 2 and 3 share it and it is never
     * reset.
     */
    int idleTicks = 0;
    /**
     * When a pellet is eaten, the row value in defaults (keyed by row) is ANDed with the tile's
     * value in entries (keyed by column * 100 + row). Both eat methods update it while holding the
     * lock.
     */
    public CodeTable pelletMap = new CodeTable();
    public SoundManager sound;
    public Player p1Sprite;
    public Player p2Sprite;
    /**
     * Copied from the sprites at construction and lowered by one on each catch; reaching exactly 0
     * sets state 2.
     */
    volatile int p1Lives;
    volatile int p2Lives;
    /**
     * Player 1's normal and boosted step sizes in pixels per tick; movePlayer2 uses these same two
     * values for player 2.
     */
    int p1Speed;
    int p1PoweredSpeed;
    /**
     * Normal pellets eaten by each player; when their sum reaches level.getLimit() the state
     * becomes 3. Power pellets are not counted.
     */
    public volatile int p1Pellets;
    public volatile int p2Pellets;
    /**
     * Clock that starts at 180 and drops by one every 40 ticks; the tick it reaches -1 sets state
     * 2. Ghost steering also keys off it.
     */
    volatile int timeLeft;
    int timerTicks;
    /**
     * Loop state read by run(): 0 start countdown, 1 play, 2 after lives or time run out, 3 after
     * the pellet limit is reached, 5 waiting for start(), 6 end requested, 7 pause after a catch.
     */
    public volatile int state;
    ArrayList<Ghost> ghosts;
    private MazeData level;
    /**
     * Tile map indexed [row][column]. 0 blocks moves in every direction and 3 blocks only up and
     * down moves; 1 is a pellet, 2 a power pellet, and 5 a cell already eaten.
     */
    int[][] grid;
    int rows;
    int cols;
    /**
     * Per-tile junction codes. A ghost on a tile corner whose code is 1..9 picks a new direction;
     * any other code leaves its direction unchanged.
     */
    int[][] tileTypes;
    /**
     * Lists of direction codes, indexed by the exit keys that moveGhosts derives from junction
     * codes.
     */
    ArrayList[] allowedDirections;
    /**
     * Requested directions, applied by the move methods only when the turn is possible. The codes
     * are 1 right, 2 left, 4 up and 8 down.
     */
    volatile int p1NextDirection;
    volatile int p2NextDirection;
    volatile int p1X;
    volatile int p1Y;
    volatile int p2X;
    volatile int p2Y;
    /**
     * Directions actually travelled. They start at 0, which matches no move, so each player stands
     * still until a turn is accepted.
     */
    int p1Direction;
    int p2Direction;
    /**
     * Cleared by endGame or checkIdleTimeout, which makes run() return after its current pass.
     */
    private boolean running;
    /**
     * Created once in the constructor and started by start().
     */
    private Thread thread;
    
    
    public PacGame(SoundManager soundManager) {
        this.sound = soundManager;
        this.sound.playOpening();
        this.p1Sprite = new Player();
        this.p2Sprite = new Player();
        // Player 2 starts at pixel (416, 640), the same spot onP2Caught respawns it at; player 1
        // keeps whatever position Player gives it.
        this.p2Sprite.setPosX(416);
        this.p2Sprite.setPosY(640);
        this.p1Lives = this.p1Sprite.getLives();
        this.p2Lives = this.p2Sprite.getLives();
        this.p1Speed = this.p1Sprite.getSpeed();
        this.p1PoweredSpeed = this.p1Sprite.getBoostSpeed();
        this.p1Pellets = 0;
        this.p2Pellets = 0;
        this.timeLeft = 180;
        this.timerTicks = 0;
        // In state 5, run() only pauses 40 ms per pass until start() sets 0.
        this.state = 5;
        this.ghosts = new ArrayList<>();
        // Four ghosts: moveGhosts sends the first two after player 1 and the last two after player
        // 2.
        this.ghosts.add(new Ghost());
        this.ghosts.add(new Ghost());
        this.ghosts.add(new Ghost());
        this.ghosts.add(new Ghost());
        this.level = new MazeData();
        this.grid = this.level.getTileGrid(1);
        this.rows = this.level.getRowCount();
        this.cols = this.level.getColumnCount();
        this.tileTypes = this.level.getJunctionGrid(1);
        this.allowedDirections = this.level.getExitLists();
        this.running = true;
        // The thread is only created here and does not run until start().
        this.thread = new Thread(this);
    }
    
    /**
     * Counts as a catch when the Manhattan distance is under 10 pixels. For example, player (64,
     * 32) and ghost (70, 35) give 6 + 3 = 9, which is a catch.
     */
    private void checkCollisionP1(int ghostX, int ghostY) {
        final int pacX = this.p1Sprite.getPosX();
        final int pacY = this.p1Sprite.getPosY();
        if (Math.abs(pacX - ghostX) + Math.abs(pacY - ghostY) < 10) {
            this.onP1Caught();
        }
    }
    
    /**
     * Picks a uniformly random entry from the exit list. An empty list gives index 0 and get(0)
     * throws, so every list reached here needs at least one direction.
     */
    private void chooseRandomDirection(int exitKey, Ghost ghost) {
        final int i = (int)(Math.random() * this.allowedDirections[exitKey].size());
        ghost.setDirection((int) allowedDirections[exitKey].get(i));
    }
    
    /**
     * Same 10-pixel Manhattan test as checkCollisionP1, applied to player 2.
     */
    private void checkCollisionP2(int ghostX, int ghostY) {
        final int pacX = this.p2Sprite.getPosX();
        final int pacY = this.p2Sprite.getPosY();
        if (Math.abs(pacX - ghostX) + Math.abs(pacY - ghostY) < 10) {
            this.onP2Caught();
        }
    }
    
    /**
     * Tries vertical moves first, then horizontal ones, taking the first move that closes the gap
     * and is in the exit list; otherwise it falls back to a random exit. Example: ghost (64, 128)
     * and player (160, 64): the ghost is lower, so it goes up (4) if listed. If not, the ghost is
     * left of the player, so it goes right (1) if listed.
     */
    private void steerTowardP1(int exitKey, Ghost ghost) {
        final int pacX = this.p1Sprite.getPosX();
        final int pacY = this.p1Sprite.getPosY();
        if (ghost.getPosY() > pacY && this.allowedDirections[exitKey].contains(4)) {
            ghost.setDirection(4);
        }
        else if (ghost.getPosY() < pacY && this.allowedDirections[exitKey].contains(8)) {
            ghost.setDirection(8);
        }
        else if (ghost.getPosX() > pacX && this.allowedDirections[exitKey].contains(2)) {
            ghost.setDirection(2);
        }
        else if (ghost.getPosX() < pacX && this.allowedDirections[exitKey].contains(1)) {
            ghost.setDirection(1);
        }
        else {
            this.chooseRandomDirection(exitKey, ghost);
        }
    }
    
    /**
     * A normal pellet (1) counts toward the level limit, while a power pellet (2) starts a boost
     * instead. Either way the cell becomes 5 and the tile's mask is folded into its row in
     * pelletMap. The key must have an entry, because unboxing a missing value throws.
     */
    private synchronized void eatPelletP1(int tileX, int tileY) {
        if (this.grid[tileY][tileX] == 1) {
            this.cellKey = tileX * 100 + tileY;
            this.cellMask = (int)this.pelletMap.entries.get(this.cellKey);
            // The row's stored value keeps only the bits that are also set in this tile's mask.
            final int remaining = (int)this.pelletMap.defaults.get(tileY) & this.cellMask;
            this.pelletMap.defaults.put(tileY, remaining);
            this.p1Cell = tileY * 100 + tileX;
            // Writing 5 makes the == 2 test below fail, so one call eats at most one pellet and a
            // second visit does nothing.
            this.grid[tileY][tileX] = 5;
            ++this.p1Pellets;
            this.sound.playNothing();
            // Compares the combined total of both players with an exact ==, so the switch fires on
            // the pellet that reaches the limit.
            if (this.p1Pellets + this.p2Pellets == this.level.getLimit()) {
                this.state = 3;
                this.sound.pauseMusic();
            }
        }
        if (this.grid[tileY][tileX] == 2) {
            this.cellKey = tileX * 100 + tileY;
            this.cellMask = (int)this.pelletMap.entries.get(this.cellKey);
            final int remaining = (int)this.pelletMap.defaults.get(tileY) & this.cellMask;
            this.pelletMap.defaults.put(tileY, remaining);
            this.p1Cell = tileY * 100 + tileX;
            this.grid[tileY][tileX] = 5;
            // The boost ends on the fifth 40-tick decrement, which comes between 161 and 200 ticks
            // later depending on where the timer cycle stands.
            this.p1PowerTicks = 5;
        }
    }
    
    /**
     * Same priority order as steerTowardP1, measured against player 2's position.
     */
    private void steerTowardP2(int exitKey, Ghost ghost) {
        final int pacX = this.p2Sprite.getPosX();
        final int pacY = this.p2Sprite.getPosY();
        if (ghost.getPosY() > pacY && this.allowedDirections[exitKey].contains(4)) {
            ghost.setDirection(4);
        }
        else if (ghost.getPosY() < pacY && this.allowedDirections[exitKey].contains(8)) {
            ghost.setDirection(8);
        }
        else if (ghost.getPosX() > pacX && this.allowedDirections[exitKey].contains(2)) {
            ghost.setDirection(2);
        }
        else if (ghost.getPosX() < pacX && this.allowedDirections[exitKey].contains(1)) {
            ghost.setDirection(1);
        }
        else {
            this.chooseRandomDirection(exitKey, ghost);
        }
    }
    
    /**
     * Mirrors eatPelletP1 for player 2, except that it raises p2PelletFlag and plays no sound. It
     * also does not pause the music when the limit is hit.
     */
    private synchronized void eatPelletP2(int tileX, int tileY) {
        if (this.grid[tileY][tileX] == 1) {
            this.cellKey = tileX * 100 + tileY;
            this.cellMask = (int)this.pelletMap.entries.get(this.cellKey);
            final int remaining = (int)this.pelletMap.defaults.get(tileY) & this.cellMask;
            this.pelletMap.defaults.put(tileY, remaining);
            this.p2Cell = tileY * 100 + tileX;
            this.grid[tileY][tileX] = 5;
            ++this.p2Pellets;
            this.p2PelletFlag = 1;
            if (this.p2Pellets + this.p1Pellets == this.level.getLimit()) {
                this.state = 3;
            }
        }
        if (this.grid[tileY][tileX] == 2) {
            this.cellKey = tileX * 100 + tileY;
            this.cellMask = (int)this.pelletMap.entries.get(this.cellKey);
            final int remaining = (int)this.pelletMap.defaults.get(tileY) & this.cellMask;
            this.pelletMap.defaults.put(tileY, remaining);
            this.p2Cell = tileY * 100 + tileX;
            this.grid[tileY][tileX] = 5;
            this.p2PowerTicks = 5;
        }
    }
    
    /**
     * Costs player 1 a life, moves it to pixel (32, 32) and resets every ghost. At exactly zero
     * lives the state becomes 2, replacing any state set just before.
     */
    private void onP1Caught() {
        --this.p1Lives;
        // State 7 shows a short pause before play resumes; an end state set earlier in the same tick
        // is kept, and state 2 below overrides it when the last life is gone.
        if (this.state == 1) this.state = 7;
        this.p1Sprite.setPosX(32);
        this.p1Sprite.setPosY(32);
        for (int i = 0; i < this.ghosts.size(); ++i) {
            this.ghosts.get(i).reset();
        }
        this.sound.pauseMusic();
        this.sound.playDeath();
        if (this.p1Lives == 0) {
            this.state = 2;
            this.sound.playStart();
        }
    }
    
    /**
     * Same as onP1Caught for player 2, which respawns at its start position (416, 640).
     */
    private void onP2Caught() {
        --this.p2Lives;
        if (this.state == 1) this.state = 7;
        this.p2Sprite.setPosX(416);
        this.p2Sprite.setPosY(640);
        for (int i = 0; i < this.ghosts.size(); ++i) {
            this.ghosts.get(i).reset();
        }
        this.sound.pauseMusic();
        this.sound.playDeath();
        if (this.p2Lives == 0) {
            this.state = 2;
            this.sound.playStart();
        }
    }
    
    /**
     * Handles the -99 request: it runs one last tick, then clears running so run() returns once
     * the current pass ends.
     */
    private void endGame() {
        this.frameStartTime = System.currentTimeMillis();
        this.tick = 0;
        this.tick();
        this.running = false;
    }
    
    /**
     * End-screen pass for state 2 that runs no ticks: it pauses 40 ms, cycles the animation
     * through 0..79 and adds to the idle count that eventually stops the loop.
     */
    private void tickGameOver() {
        this.pauseFrame();
        ++this.animTick;
        if (this.animTick >= 80) {
            this.animTick = 0;
        }
        this.checkIdleTimeout();
    }
    
    /**
     * One countdown pass. It sleeps 20 ms minus frameElapsed (20 ms on the first pass), adds the
     * measured time to frameElapsed, then sleeps another fixed 25 ms. Music is started on every
     * pass, and once animTick has climbed from -60 to 0 the state flips to 1.
     */
    private void runStartFrame() {
        this.frameStartTime = System.currentTimeMillis();
        // Counts only whole seconds: with frameElapsed at 20 this gives 3 - 0 = 3.
        this.frameDelay = 3L - this.frameElapsed / 1000L;
        this.sleepMs = (int)(20L - this.frameElapsed);
        if (this.sleepMs > 0) {
            try {
                Thread.sleep(this.sleepMs);
            }
            catch (InterruptedException ex) {}
        }
        // Measured before the 25 ms sleep, so that sleep never counts toward frameElapsed.
        this.frameElapsed += System.currentTimeMillis() - this.frameStartTime;
        try {
            Thread.sleep(25L);
        }
        catch (InterruptedException ex2) {}
        this.sound.startMusic();
        if (this.animTick >= 0) {
            this.state = 1;
        }
        ++this.animTick;
    }
    
    /**
     * Paces play at about one tick per 20 ms by subtracting the tick's own duration from the
     * sleep. A 6 ms tick sleeps 14 ms, and a tick of 20 ms or more does not sleep at all.
     */
    private void runPlayFrame() {
        this.frameStartTime = System.currentTimeMillis();
        this.tick = 0;
        this.tick();
        // Overwrites rather than adds, so a following pauseAfterCatch starts counting from this
        // tick's duration.
        this.frameElapsed = System.currentTimeMillis() - this.frameStartTime;
        this.sleepMs = (int)(20L - this.frameElapsed);
        if (this.sleepMs > 0) {
            try {
                Thread.sleep(this.sleepMs);
            }
            catch (InterruptedException ex) {}
        }
    }
    
    /**
     * Fixed 40 ms pause used by the waiting and end-screen states; an interrupt prints the trace
     * and returns early.
     */
    private void pauseFrame() {
        try {
            Thread.sleep(40L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Every 40th tick takes one from the clock and one from both boost counters. Starting from
     * 180, timeLeft reaches -1 after 181 decrements, which is 7240 ticks.
     */
    private void tickTimer() {
        if (++this.timerTicks % 40 == 0) {
            --this.timeLeft;
            --this.p1PowerTicks;
            --this.p2PowerTicks;
            this.timerTicks = 0;
        }
        // The one-step decrement means the clock lands exactly on -1. State 2 is then handled by
        // run() in the same pass.
        if (this.timeLeft == -1) {
            this.state = 2;
            this.sound.pauseMusic();
            this.sound.playStart();
        }
    }
    
    /**
     * End screen for state 3, identical in timing to tickGameOver and sharing its idle counter.
     */
    private void tickWon() {
        this.pauseFrame();
        ++this.animTick;
        if (this.animTick >= 80) {
            this.animTick = 0;
        }
        this.checkIdleTimeout();
    }
    
    public int getState() {
        return this.state;
    }
    
    /**
     * Only queues the request; movePlayer1 applies it on a later tick if the turn is allowed.
     */
    public void setP1NextDirection(int direction) {
        this.p1NextDirection = direction;
    }
    
    /**
     * The value -99 also switches to state 6, so run() calls endGame. The -99 stays queued but
     * matches no direction.
     */
    public void setP2NextDirection(int direction) {
        if (direction == -99) {
            this.state = 6;
        }
        this.p2NextDirection = direction;
    }
    
    /**
     * Returns one label per player, for example "P1 lives:2" and "P2 lives:3".
     */
    public String[] getLivesText() {
        return new String[] { "P1 lives:" + String.valueOf(this.p1Lives), "P2 lives:" + String.valueOf(this.p2Lives) };
    }
    
    /**
     * Returns the same array the eat methods modify, not a copy, and this getter takes no lock.
     */
    public int[][] getGrid() {
        return this.grid;
    }
    
    public int getCols() {
        return this.cols;
    }
    
    public int getRows() {
        return this.rows;
    }
    
    public String getTimeLeftText() {
        return String.valueOf(this.timeLeft);
    }
    
    public void checkIdleTimeout() {
        // Counts passes spent in states 2 and 3, 40 ms each; after 200 the loop stops and the
        // thread ends.
        if (++this.idleTicks > 200) {
            this.running = false;
        }
    }
    
    /**
     * Launches the loop thread and ends the state-5 wait; Thread.start throws if it is called a
     * second time.
     */
    public void start() {
        this.thread.start();
        // Set after the thread starts, so the loop may run a few 40 ms state-5 passes before the
        // countdown begins.
        this.state = 0;
    }
    
    /**
     * Ghosts move after both players, so collisions are tested against the players' new positions.
     * A catch sets state 7, which run() then handles later in the same pass.
     */
    public void tick() {
        this.tickTimer();
        this.movePlayer1();
        this.movePlayer2();
        this.moveGhosts();
        ++this.animTick;
        if (this.animTick >= 80) {
            this.animTick = 0;
        }
    }
    
    /**
     * Pass for state 7. It sleeps toward a 20 ms frame and adds the measured time to frameElapsed.
     * Once the total reaches 1000 ms it restarts the music and returns to play.
     */
    public void pauseAfterCatch() {
        this.frameStartTime = System.currentTimeMillis();
        this.sleepMs = (int)(20L - this.frameElapsed);
        if (this.sleepMs > 0) {
            try {
                Thread.sleep(this.sleepMs);
            }
            catch (InterruptedException ex) {}
        }
        ++this.animTick;
        this.frameElapsed += System.currentTimeMillis() - this.frameStartTime;
        if (this.frameElapsed >= 1000L) {
            this.sound.startMusic();
            this.state = 1;
        }
    }
    
    /**
     * Moves each ghost one step along its direction and picks a new direction only on a tile
     * corner over a junction code 1..9. While timeLeft is a multiple of 6 the ghost steers toward
     * its target player; otherwise it picks randomly. As the clock counts 180, 179 and so on,
     * ghosts chase during 180, 174 and 168 and wander in between.
     */
    public void moveGhosts() {
        // All ghosts move by the first ghost's getStep() value each tick.
        final int ghostStep = this.ghosts.get(0).getStep();
        // The first half of the ghosts hunts player 1, the second half player 2.
        for (int z = 0; z < this.ghosts.size() / 2; ++z) {
            int ghostX = this.ghosts.get(z).getPosX();
            int ghostY = this.ghosts.get(z).getPosY();
            final int modX = ghostX % this.tileSize;
            final int modY = ghostY % this.tileSize;
            if (modX == 0 && modY == 0) {
                final int gridX = ghostX / this.tileSize;
                final int gridY = ghostY / this.tileSize;
                // Junction codes map to exit-list keys as 1→9, 2→10, 3→5, 4→6, 5→13, 6→14, 7→11,
                // 8→7 and 9→15. The random branch below uses the same table.
                final int tileId = this.tileTypes[gridY][gridX];
                if (tileId > 0) {
                    // Each clock value lasts 40 ticks, so chasing is active for one clock value in
                    // six.
                    if (this.timeLeft % 6 == 0) {
                        if (tileId == 1) {
                            this.steerTowardP1(9, this.ghosts.get(z));
                        }
                        if (tileId == 2) {
                            this.steerTowardP1(10, this.ghosts.get(z));
                        }
                        if (tileId == 3) {
                            this.steerTowardP1(5, this.ghosts.get(z));
                        }
                        if (tileId == 4) {
                            this.steerTowardP1(6, this.ghosts.get(z));
                        }
                        if (tileId == 5) {
                            this.steerTowardP1(13, this.ghosts.get(z));
                        }
                        if (tileId == 6) {
                            this.steerTowardP1(14, this.ghosts.get(z));
                        }
                        if (tileId == 7) {
                            this.steerTowardP1(11, this.ghosts.get(z));
                        }
                        if (tileId == 8) {
                            this.steerTowardP1(7, this.ghosts.get(z));
                        }
                        if (tileId == 9) {
                            this.steerTowardP1(15, this.ghosts.get(z));
                        }
                    }
                    else {
                        if (tileId == 1) {
                            this.chooseRandomDirection(9, this.ghosts.get(z));
                        }
                        if (tileId == 2) {
                            this.chooseRandomDirection(10, this.ghosts.get(z));
                        }
                        if (tileId == 3) {
                            this.chooseRandomDirection(5, this.ghosts.get(z));
                        }
                        if (tileId == 4) {
                            this.chooseRandomDirection(6, this.ghosts.get(z));
                        }
                        if (tileId == 5) {
                            this.chooseRandomDirection(13, this.ghosts.get(z));
                        }
                        if (tileId == 6) {
                            this.chooseRandomDirection(14, this.ghosts.get(z));
                        }
                        if (tileId == 7) {
                            this.chooseRandomDirection(11, this.ghosts.get(z));
                        }
                        if (tileId == 8) {
                            this.chooseRandomDirection(7, this.ghosts.get(z));
                        }
                        if (tileId == 9) {
                            this.chooseRandomDirection(15, this.ghosts.get(z));
                        }
                    }
                }
            }
            // Direction 4 lowers y, 8 raises y, 1 raises x and 2 lowers x; any other value leaves
            // the ghost in place.
            final int ghostDirection = this.ghosts.get(z).getDirection();
            if (ghostDirection == 4) {
                ghostY -= ghostStep;
            }
            if (ghostDirection == 8) {
                ghostY += ghostStep;
            }
            if (ghostDirection == 1) {
                ghostX += ghostStep;
            }
            if (ghostDirection == 2) {
                ghostX -= ghostStep;
            }
            this.ghosts.get(z).setPosX(ghostX);
            this.ghosts.get(z).setPosY(ghostY);
            // Each ghost is tested against both players, not only against its target.
            this.checkCollisionP1(ghostX, ghostY);
            this.checkCollisionP2(ghostX, ghostY);
        }
        // Second half of the list: same logic, steering toward player 2.
        for (int z = this.ghosts.size() / 2; z < this.ghosts.size(); ++z) {
            int ghostX = this.ghosts.get(z).getPosX();
            int ghostY = this.ghosts.get(z).getPosY();
            final int modX = ghostX % this.tileSize;
            final int modY = ghostY % this.tileSize;
            if (modX == 0 && modY == 0) {
                final int gridX = ghostX / this.tileSize;
                final int gridY = ghostY / this.tileSize;
                final int tileId = this.tileTypes[gridY][gridX];
                if (tileId > 0) {
                    if (this.timeLeft % 6 == 0) {
                        if (tileId == 1) {
                            this.steerTowardP2(9, this.ghosts.get(z));
                        }
                        if (tileId == 2) {
                            this.steerTowardP2(10, this.ghosts.get(z));
                        }
                        if (tileId == 3) {
                            this.steerTowardP2(5, this.ghosts.get(z));
                        }
                        if (tileId == 4) {
                            this.steerTowardP2(6, this.ghosts.get(z));
                        }
                        if (tileId == 5) {
                            this.steerTowardP2(13, this.ghosts.get(z));
                        }
                        if (tileId == 6) {
                            this.steerTowardP2(14, this.ghosts.get(z));
                        }
                        if (tileId == 7) {
                            this.steerTowardP2(11, this.ghosts.get(z));
                        }
                        if (tileId == 8) {
                            this.steerTowardP2(7, this.ghosts.get(z));
                        }
                        if (tileId == 9) {
                            this.steerTowardP2(15, this.ghosts.get(z));
                        }
                    }
                    else {
                        if (tileId == 1) {
                            this.chooseRandomDirection(9, this.ghosts.get(z));
                        }
                        if (tileId == 2) {
                            this.chooseRandomDirection(10, this.ghosts.get(z));
                        }
                        if (tileId == 3) {
                            this.chooseRandomDirection(5, this.ghosts.get(z));
                        }
                        if (tileId == 4) {
                            this.chooseRandomDirection(6, this.ghosts.get(z));
                        }
                        if (tileId == 5) {
                            this.chooseRandomDirection(13, this.ghosts.get(z));
                        }
                        if (tileId == 6) {
                            this.chooseRandomDirection(14, this.ghosts.get(z));
                        }
                        if (tileId == 7) {
                            this.chooseRandomDirection(11, this.ghosts.get(z));
                        }
                        if (tileId == 8) {
                            this.chooseRandomDirection(7, this.ghosts.get(z));
                        }
                        if (tileId == 9) {
                            this.chooseRandomDirection(15, this.ghosts.get(z));
                        }
                    }
                }
            }
            final int ghostDirection = this.ghosts.get(z).getDirection();
            if (ghostDirection == 4) {
                ghostY -= ghostStep;
            }
            if (ghostDirection == 8) {
                ghostY += ghostStep;
            }
            if (ghostDirection == 1) {
                ghostX += ghostStep;
            }
            if (ghostDirection == 2) {
                ghostX -= ghostStep;
            }
            this.ghosts.get(z).setPosX(ghostX);
            this.ghosts.get(z).setPosY(ghostY);
            this.checkCollisionP1(ghostX, ghostY);
            this.checkCollisionP2(ghostX, ghostY);
        }
    }
    
    /**
     * Reads player 1's pixel position and settles its direction. On tile corners it eats and
     * checks for blocked moves, then takes a step and wraps through the tunnel. On a corner, a
     * queued turn is taken only if the neighbouring tile in that direction is not 0, and for up or
     * down also not 3.
     */
    public void movePlayer1() {
        this.p1X = this.p1Sprite.getPosX();
        this.p1Y = this.p1Sprite.getPosY();
        final int modX = this.p1X % this.tileSize;
        final int modY = this.p1Y % this.tileSize;
        if (modX == 0 && modY == 0) {
            final int tileX = this.p1X / this.tileSize;
            final int tileY = this.p1Y / this.tileSize;
            if (p1NextDirection == 2 && tileX > 0 && (tileX == 0 || this.grid[tileY][tileX - 1] != 0)) {
                this.p1Direction = this.p1NextDirection;
            }
            if (p1NextDirection == 1 && tileX < this.cols && (tileX == this.cols - 1 || this.grid[tileY][tileX + 1] != 0)) {
                this.p1Direction = this.p1NextDirection;
            }
            if (p1NextDirection == 8 && tileY < this.rows) {
                if (this.grid[tileY + 1][tileX] != 0 && this.grid[tileY + 1][tileX] != 3) {
                    this.p1Direction = this.p1NextDirection;
                }
            }
            if (p1NextDirection == 4 && tileY > 0 && this.grid[tileY - 1][tileX] != 0 && this.grid[tileY - 1][tileX] != 3) {
                this.p1Direction = this.p1NextDirection;
            }
        }
        else if (this.p1Direction != this.p1NextDirection) {
            // Between corners, a vertical request needs x aligned and a horizontal request needs y
            // aligned. Moving right at (40, 32), a request for left (2) is taken at once, while a
            // request for up waits for the next corner.
            if ((this.p1NextDirection == 4 || this.p1NextDirection == 8) && modX == 0 && modY != 0) {
                this.p1Direction = this.p1NextDirection;
            }
            else if ((this.p1NextDirection == 1 || this.p1NextDirection == 2) && modY == 0 && modX != 0) {
                this.p1Direction = this.p1NextDirection;
            }
        }
        this.p1Sprite.setDirection(this.p1Direction);
        boolean movePossible = true;
        // Eating and blocking happen only on exact tile corners, so the step size must land on
        // multiples of 32 for tiles to be visited.
        if (modX == 0 && modY == 0) {
            final int tileX = this.p1X / this.tileSize;
            final int tileY = this.p1Y / this.tileSize;
            movePossible = true;
            int t1X = tileX % this.cols;
            final int t1Y = tileY % this.rows;
            // Eats before the block check, so the current tile is cleared even when the player
            // cannot move on.
            this.eatPelletP1(t1X, t1Y);
            // Outward moves at column 0 and at the last column are never blocked, which lets the
            // player reach the wrap positions.
            if (this.p1Direction == 2 && t1X > 0 && this.grid[t1Y][t1X - 1] == 0) {
                movePossible = false;
            }
            if (this.p1Direction == 1 && t1X < this.cols - 1 && this.grid[t1Y][t1X + 1] == 0) {
                movePossible = false;
            }
            if (this.p1Direction == 8 && t1Y < this.rows - 1) {
                if (this.grid[t1Y + 1][t1X] == 0 || this.grid[t1Y + 1][t1X] == 3) {
                    movePossible = false;
                }
            }
            if (this.p1Direction == 4 && t1Y > 0) {
                if (this.grid[t1Y - 1][t1X] == 0 || this.grid[t1Y - 1][t1X] == 3) {
                    movePossible = false;
                }
            }
        }
        // Uses the boosted step while p1PowerTicks is above zero.
        if (movePossible) {
            if (this.p1Direction == 4) {
                if (this.p1PowerTicks > 0) {
                    this.p1Y += -this.p1PoweredSpeed;
                }
                else {
                    this.p1Y += -this.p1Speed;
                }
            }
            else if (this.p1Direction == 8) {
                if (this.p1PowerTicks > 0) {
                    this.p1Y += this.p1PoweredSpeed;
                }
                else {
                    this.p1Y += this.p1Speed;
                }
            }
            else if (this.p1Direction == 1) {
                if (this.p1PowerTicks > 0) {
                    this.p1X += this.p1PoweredSpeed;
                }
                else {
                    this.p1X += this.p1Speed;
                }
            }
            else if (this.p1Direction == 2) {
                if (this.p1PowerTicks > 0) {
                    this.p1X += -this.p1PoweredSpeed;
                }
                else {
                    this.p1X += -this.p1Speed;
                }
            }
        }
        // Wrap around through the side tunnel.
        if (this.p1X == 448) {
            this.p1X = 4;
        }
        // Wrapping needs an exact hit. With a step of 4, moving right goes 444 → 448 → 4 and
        // moving left goes 4 → 0 → 444; a step that skips 448 or 0 does not wrap.
        if (this.p1X == 0) {
            this.p1X = 444;
        }
        this.p1Sprite.setPosX(this.p1X);
        this.p1Sprite.setPosY(this.p1Y);
    }
    
    /**
     * Same steps as movePlayer1 for player 2. The step sizes come from p1Speed and p1PoweredSpeed,
     * with the boost gated by p2PowerTicks.
     */
    public void movePlayer2() {
        this.p2X = this.p2Sprite.getPosX();
        this.p2Y = this.p2Sprite.getPosY();
        final int modX = this.p2X % this.tileSize;
        final int modY = this.p2Y % this.tileSize;
        if (modX == 0 && modY == 0) {
            final int tileX = this.p2X / this.tileSize;
            final int tileY = this.p2Y / this.tileSize;
            if (p2NextDirection == 2 && tileX > 0 && (tileX == 0 || this.grid[tileY][tileX - 1] != 0)) {
                this.p2Direction = this.p2NextDirection;
            }
            if (p2NextDirection == 1 && tileX < this.cols && (tileX == this.cols - 1 || this.grid[tileY][tileX + 1] != 0)) {
                this.p2Direction = this.p2NextDirection;
            }
            if (p2NextDirection == 8 && tileY < this.rows) {
                if (this.grid[tileY + 1][tileX] != 0 && this.grid[tileY + 1][tileX] != 3) {
                    this.p2Direction = this.p2NextDirection;
                }
            }
            if (p2NextDirection == 4 && tileY > 0 && this.grid[tileY - 1][tileX] != 0 && this.grid[tileY - 1][tileX] != 3) {
                this.p2Direction = this.p2NextDirection;
            }
        }
        else if (this.p2Direction != this.p2NextDirection) {
            if ((this.p2NextDirection == 4 || this.p2NextDirection == 8) && modX == 0 && modY != 0) {
                this.p2Direction = this.p2NextDirection;
            }
            else if ((this.p2NextDirection == 1 || this.p2NextDirection == 2) && modY == 0 && modX != 0) {
                this.p2Direction = this.p2NextDirection;
            }
        }
        this.p2Sprite.setDirection(this.p2Direction);
        boolean movePossible = true;
        if (modX == 0 && modY == 0) {
            final int tileX = this.p2X / this.tileSize;
            final int tileY = this.p2Y / this.tileSize;
            movePossible = true;
            final int t1X = tileX % this.cols;
            final int t1Y = tileY % this.rows;
            // Same eat-then-check order as player 1.
            this.eatPelletP2(t1X, t1Y);
            if (this.p2Direction == 2 && t1X > 0 && this.grid[t1Y][t1X - 1] == 0) {
                movePossible = false;
            }
            if (this.p2Direction == 1 && t1X < this.cols - 1) {
                if (this.grid[t1Y][t1X + 1] == 0) {
                    movePossible = false;
                }
            }
            if (this.p2Direction == 8 && t1Y < this.rows - 1) {
                if (this.grid[t1Y + 1][t1X] == 0 || this.grid[t1Y + 1][t1X] == 3) {
                    movePossible = false;
                }
            }
            if (this.p2Direction == 4 && t1Y > 0 && (this.grid[t1Y - 1][t1X] == 0 || this.grid[t1Y - 1][t1X] == 3)) {
                movePossible = false;
            }
        }
        if (movePossible) {
            if (this.p2Direction == 4) {
                if (this.p2PowerTicks > 0) {
                    this.p2Y += -this.p1PoweredSpeed;
                }
                else {
                    this.p2Y += -this.p1Speed;
                }
            }
            else if (this.p2Direction == 8) {
                if (this.p2PowerTicks > 0) {
                    this.p2Y += this.p1PoweredSpeed;
                }
                else {
                    this.p2Y += this.p1Speed;
                }
            }
            else if (this.p2Direction == 1) {
                if (this.p2PowerTicks > 0) {
                    this.p2X += this.p1PoweredSpeed;
                }
                else {
                    this.p2X += this.p1Speed;
                }
            }
            else if (this.p2Direction == 2) {
                if (this.p2PowerTicks > 0) {
                    this.p2X += -this.p1PoweredSpeed;
                }
                else {
                    this.p2X += -this.p1Speed;
                }
            }
        }
        // Wrap around through the side tunnel.
        if (this.p2X == 448) {
            this.p2X = 4;
        }
        // Same exact-hit tunnel wrap as player 1.
        if (this.p2X == 0) {
            this.p2X = 444;
        }
        this.p2Sprite.setPosX(this.p2X);
        this.p2Sprite.setPosY(this.p2Y);
    }
    
    /**
     * Each state is checked with its own if in every pass, so a state set by an earlier branch is
     * handled later in the same pass. For example, a catch during a play frame runs
     * pauseAfterCatch at once, and the countdown's last pass is followed by a play frame.
     */
    @Override
    public void run() {
        while (this.running) {
            if (this.state == 0) {
                this.runStartFrame();
            }
            if (this.state == 1) {
                this.runPlayFrame();
            }
            if (this.state == 2) {
                this.tickGameOver();
            }
            if (this.state == 3) {
                this.tickWon();
            }
            if (this.state == 5) {
                this.pauseFrame();
            }
            if (this.state == 6) {
                this.endGame();
            }
            if (this.state == 7) {
                this.pauseAfterCatch();
            }
        }
    }
}
