/*
 * Tests the host's PacGame rules and its state packets without a network. deliver() writes one
 * state packet into the StateSender's buffer and passes those bytes straight to the joiner
 * receiver's parseData, then to applyServerUpdate, so each test can set up a rule event on the
 * host and check that the joiner's copy matches. Only the last two tests use real sockets and
 * threads: a quit key sent over UDP, and end screens that must finish their activities.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import net.briralix.pmon.multipacgravity.GameThread;
import net.briralix.pmon.multipacgravity.GameView;
import net.briralix.pmon.multipacgravity.PacketSender;
import net.briralix.pmon.pacgravity.Ghost;
import net.briralix.pmon.pacgravity.Player;
import net.briralix.pmon.pacgravity.SoundManager;
import net.briralix.pmon.pacgravity.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's rules, and its state packets as the joiner's receiver and game thread read them. */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerRulesTest {
    private PacGame game;
    private GameThread joiner;
    private StateSender sender;

    /**
     * The sender is aimed at the joiner receiver's own local port on loopback, and the host game
     * starts in state 1.
     */
    @Before
    public void hostAndJoiner() {
        TestHost.registerSounds();
        SoundManager sound = new SoundManager(RuntimeEnvironment.getApplication());
        game = new PacGame(sound);
        game.state = 1;
        joiner = new GameThread(sound, "127.0.0.1");
        sender = new StateSender(joiner.receiver.getLocalPort(), "127.0.0.1", game);
    }

    @After
    public void close() {
        sender.close();
        joiner.receiver.close();
    }

    /**
     * Advances animTick as one frame would, then passes exactly packet.length bytes to the
     * receiver, which applies them the way the joiner's game thread does.
     */
    private void deliver() {
        game.animTick++;
        sender.writeState();
        byte[] packet = sender.buffer.toByteArray();
        joiner.receiver.parseData(new DataInputStream(new ByteArrayInputStream(packet)), packet.length);
        joiner.applyServerUpdate();
    }

    /**
     * Green moves down once from its start and arrives at (32,34), inside tile (1,1), which is a
     * pellet, so greenPellets reads 1 and board[1][1] becomes 5. Orange, put at y 608 and moved
     * up, arrives at (416,604), so it overlaps rows 18 and 19 at column 13. The power pellet at
     * board[19][13] is eaten, while the pellet at board[18][13] is still 1.
     */
    @Test
    public void thePacketCarriesTheGameToTheJoiner() throws Exception {
        game.setP1NextDirection(8);
        game.movePlayer1();
        game.p2Sprite.setPosY(608);
        game.setP2NextDirection(4);
        game.movePlayer2();
        game.ghosts.get(1).setPosX(96);
        game.ghosts.get(1).setPosY(160);
        game.ghosts.get(1).setDirection(2);
        game.p1Lives = 2;
        game.p2Pellets = 7;
        game.timeLeft = 150;
        deliver();

        Player green = TestHost.field(joiner, "greenPlayer");
        Player orange = TestHost.field(joiner, "orangePlayer");
        ArrayList<Ghost> ghosts = TestHost.field(joiner, "ghosts");
        assertEquals("32,34,8", green.getPosX() + "," + green.getPosY() + "," + green.getDirection());
        assertEquals("416,604,4", orange.getPosX() + "," + orange.getPosY() + "," + orange.getDirection());
        assertEquals("96,160,2", ghosts.get(1).getPosX() + "," + ghosts.get(1).getPosY() + "," + ghosts.get(1).getDirection());
        assertEquals(1, joiner.getGameState());
        assertEquals(2, joiner.receiver.greenLives);
        assertEquals(3, joiner.receiver.orangeLives);
        assertEquals(7, joiner.receiver.orangePellets);
        assertEquals(1, joiner.receiver.greenPellets);
        assertEquals(150, joiner.receiver.timeLeft);

        // Pins the initial pellet masks that the host keeps for rows 1 and 19.
        assertEquals(4095, game.pelletMap.defaults.get(1));
        assertEquals(8190, game.pelletMap.defaults.get(19));
        int[][] board = joiner.getBoard();
        assertEquals(5, board[1][1]);
        assertEquals(5, board[19][13]);
        assertEquals(1, board[1][2]);
        assertEquals(1, board[18][13]);
    }

    /**
     * Ghost 0 is placed where moveGhosts catches player 2 while that player has one life left, so
     * the host goes to state 2, and the next packet must carry state 2 to the joiner.
     */
    @Test
    public void theLastLifeEndsTheGameOnBothSides() {
        game.p2Lives = 1;
        Ghost ghost = game.ghosts.get(0);
        ghost.setPosX(416);
        ghost.setPosY(636);
        game.moveGhosts();
        assertEquals(0, game.p2Lives);
        assertEquals(2, game.getState());
        deliver();
        assertEquals(2, joiner.getGameState());
    }

    /**
     * The two counts start at 100 + 26 = 126, and green's first step down eats one more pellet, so
     * the total reaches 127 and the host goes to state 3.
     */
    @Test
    public void theLastPelletEndsTheGameOnBothSides() {
        game.p1Pellets = 100;
        game.p2Pellets = 26;
        game.setP1NextDirection(8);
        game.movePlayer1();
        assertEquals(3, game.getState());
        deliver();
        assertEquals(3, joiner.getGameState());
    }

    /**
     * With timeLeft already 0, the tick at timerTicks 39 ends the game in state 2, and the
     * joiner's timeLeft reads 0.
     */
    @Test
    public void runningOutOfTimeEndsTheGameOnBothSides() {
        game.timeLeft = 0;
        game.timerTicks = 39;
        game.tick();
        assertEquals(2, game.getState());
        deliver();
        assertEquals(2, joiner.getGameState());
        assertEquals(0, joiner.receiver.timeLeft);
    }

    /**
     * The message "-99", sent by a PacketSender to a UdpListener on port 9876, must move the host
     * to state 6. Afterwards running is cleared and the socket closed, so the listener's loop can
     * end.
     */
    @Test
    public void theJoinersQuitKeyEndsTheHost() throws Exception {
        UdpListener listener = new UdpListener(game, 9876);
        listener.start();
        PacketSender keys = new PacketSender(9876, "127.0.0.1");
        keys.message = "-99";
        keys.start();
        TestHost.waitFor(() -> game.getState() == 6, 5000);
        keys.close();
        listener.running.set(false);
        listener.close();
        assertEquals(6, game.getState());
    }

    /**
     * For each end state 2, 3 and 6, a host view and a joiner view are started with no drawable
     * surface, and all six activities must finish within 9 seconds. The joiners' receivers are
     * closed afterwards so their ports are freed.
     */
    @Test
    public void everyEndScreenFinishesItsGameEvenWithNoSurfaceToDrawOn() throws Exception {
        List<Activity> screens = new ArrayList<>();
        List<GameThread> joiningGames = new ArrayList<>();
        for (int state : new int[] {2, 3, 6}) {
            Activity host = Robolectric.setupActivity(Activity.class);
            PacGame hostGame = new PacGame(game.sound);
            hostGame.state = state;
            new PacGameView(host, hostGame, 480, 800).start();
            Activity joining = Robolectric.setupActivity(Activity.class);
            GameThread joiningGame = new GameThread(game.sound, "127.0.0.1");
            joiningGame.setState(state);
            new GameView(joining, joiningGame, 480, 800).startThread();
            screens.add(host);
            screens.add(joining);
            joiningGames.add(joiningGame);
        }
        TestHost.waitFor(() -> screens.stream().allMatch(Activity::isFinishing), 9000);
        for (GameThread joiningGame : joiningGames) joiningGame.receiver.close();
        for (Activity screen : screens) assertTrue(screen.isFinishing());
    }
}
