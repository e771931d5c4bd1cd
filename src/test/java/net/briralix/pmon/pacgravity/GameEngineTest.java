/*
 * Tests the single-player rules on the real maze, with tiles 32 pixels square, by calling
 * movePlayer, moveGhosts and update directly after the engine's own loop is stopped. The 100 ms
 * sleep gives that loop time to exit so it cannot move sprites between steps. place() sets the
 * player's position and makes direction and nextDirection equal, so no turn is pending. The tests
 * cover scoring, walls and corner-only turns, tunnel wrap, catches and lives, the timer, the win
 * at the pellet limit, and ghosts turning only at junctions.
 */
package net.briralix.pmon.pacgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The single-player rules on the real maze, with the engine's own loop stopped. */
@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {
    private GameEngine engine;

    @Before
    public void stoppedEngine() throws Exception {
        TestHost.registerSounds();
        engine = new GameEngine(new SoundManager(RuntimeEnvironment.getApplication()), 1);
        engine.stopLoop();
        Thread.sleep(100);
    }

    private void place(int x, int y, int direction) {
        engine.player.setPosX(x);
        engine.player.setPosY(y);
        engine.direction = direction;
        engine.nextDirection = direction;
    }

    /**
     * From (32,32) going down, the player eats the pellet in tile (1,1): score 1, tile set to 5, y
     * 34. From (32,64), tile (1,2) is a power pellet: it is eaten to 5 but the score stays 1, and
     * the player moves 4 instead of 2, to y 68.
     */
    @Test
    public void pelletsScoreAndThePowerPelletBoosts() {
        place(32, 32, 8);
        engine.movePlayer();
        assertEquals(1, engine.score);
        assertEquals(5, engine.grid[1][1]);
        assertEquals(34, engine.player.getPosY());

        place(32, 64, 8);
        engine.movePlayer();
        assertEquals(1, engine.score);
        assertEquals(5, engine.grid[2][1]);
        assertEquals(68, engine.player.getPosY());
    }

    @Test
    public void wallsBlockAndTurnsWaitForATileCorner() {
        // Row 0 is wall, so up from (32,32) leaves y at 32.
        place(32, 32, 0);
        engine.setNextDirection(4);
        engine.movePlayer();
        assertEquals(32, engine.player.getPosY());

        engine.setNextDirection(1);
        engine.movePlayer();
        assertEquals(34, engine.player.getPosX());
        // At x 34 the player is not on a tile corner, so the pending down turn waits and it goes
        // on right to 36 with y unchanged.
        engine.setNextDirection(8);
        engine.movePlayer();
        assertEquals(36, engine.player.getPosX());
        assertEquals(32, engine.player.getPosY());

        // Row 1 has a wall at column 5, x 160, so moving right the player stops at x 128, whose
        // right edge touches that wall.
        engine.setNextDirection(1);
        for (int i = 0; i < 100; i++) engine.movePlayer();
        assertEquals(128, engine.player.getPosX());
    }

    @Test
    public void theTunnelWrapsThePlayer() {
        // Row 9 is open at columns 0 and 14. Sixteen moves left from x 32 wrap the player to x
        // 444, and sixteen moves right from x 416 wrap it to x 4.
        place(32, 288, 2);
        for (int i = 0; i < 16; i++) engine.movePlayer();
        assertEquals(444, engine.player.getPosX());

        place(416, 288, 1);
        for (int i = 0; i < 16; i++) engine.movePlayer();
        assertEquals(4, engine.player.getPosX());
    }

    @Test
    public void aCatchCostsALifeAndTheLastEndsTheRound() {
        // A ghost 4 pixels above the player catches it: lives fall from 3 to 2, the state is 4,
        // the player goes back to y 32, and the ghost to y 288. With one life left, a second catch
        // leaves 0 lives and state 2.
        place(32, 64, 8);
        Ghost ghost = (Ghost) engine.ghosts.get(0);
        ghost.setPosX(32);
        ghost.setPosY(60);
        engine.moveGhosts();
        assertEquals(2, engine.lives);
        assertEquals(4, engine.getState());
        assertEquals(32, engine.player.getPosY());
        assertEquals(288, ghost.getPosY());

        engine.lives = 1;
        ghost.setPosX(32);
        ghost.setPosY(36);
        engine.moveGhosts();
        assertEquals(0, engine.lives);
        assertEquals(2, engine.getState());
    }

    @Test
    public void theTimerRunningOutEndsTheRound() {
        // At timeLeft 0 with tickCount 38, the first update keeps state 0 and the second drives
        // timeLeft to -1 and ends the round in state 2, so the round ends when the time goes below
        // zero, not when it reaches zero.
        engine.timeLeft = 0;
        engine.tickCount = 38;
        engine.update();
        assertEquals(0, engine.getState());
        engine.update();
        assertEquals(-1, engine.timeLeft);
        assertEquals(2, engine.getState());
    }

    @Test
    public void eatingTheLastPelletWinsTheRound() {
        // The power pellet at (1,2) leaves the score at 126 and does not win; the plain pellet at
        // (1,1) brings it to 127, the maze's limit, and the state becomes 3.
        engine.score = 126;
        place(32, 64, 8);
        engine.movePlayer();
        assertEquals(0, engine.getState());
        place(32, 32, 8);
        engine.movePlayer();
        assertEquals(127, engine.score);
        assertEquals(3, engine.getState());
    }

    @Test
    public void ghostsTurnOnlyOnJunctionsAndStayOutOfWalls() {
        // The player is parked at (0,0), inside the wall corner. Over 4000 frames, ghosts 0 to 2
        // may change direction only from a tile-aligned position on a nonzero junction code, and
        // neither their top-left nor their bottom-right corner may be in a wall tile. They must
        // turn more than 20 times, and lives must stay at 3.
        place(0, 0, 0);
        int[][] junctions = engine.getMaze().getJunctionGrid(1);
        int turns = 0;
        for (int frame = 0; frame < 4000; frame++) {
            int[][] before = new int[3][];
            for (int i = 0; i < 3; i++) {
                Ghost g = (Ghost) engine.ghosts.get(i);
                before[i] = new int[] {g.getPosX(), g.getPosY(), g.getDirection()};
            }
            // timeLeft steps up by one every 50 frames during the run.
            engine.timeLeft = frame / 50;
            engine.moveGhosts();
            for (int i = 0; i < 3; i++) {
                Ghost g = (Ghost) engine.ghosts.get(i);
                int[] b = before[i];
                if (g.getDirection() != b[2]) {
                    turns++;
                    assertTrue(b[0] % 32 == 0 && b[1] % 32 == 0 && junctions[b[1] / 32][b[0] / 32] > 0);
                }
                assertNotEquals(0, engine.grid[g.getPosY() / 32][g.getPosX() / 32]);
                assertNotEquals(0, engine.grid[(g.getPosY() + 31) / 32][(g.getPosX() + 31) / 32]);
            }
        }
        assertTrue(turns > 20);
        assertEquals(3, engine.lives);
    }
}
