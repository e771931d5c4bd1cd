/*
 * Runs the host's waiting screen and the joiner's search screen in one Robolectric process, so
 * each finds the other over loopback and records a game launch that the test then starts itself
 * through waitForLaunch and launch. The first test checks that a tilt on the joiner reaches the
 * host and comes back as movement, that declining the quit dialog keeps both games, and that a
 * confirmed quit on the joiner also ends the host in state 6. The second test checks the joiner's
 * handshake through a bare UdpHandshake, then destroys both game screens and checks that sensors,
 * music and the network threads are released.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import net.briralix.pmon.multipacgravity.GameThread;
import net.briralix.pmon.multipacgravity.MGameActivity;
import net.briralix.pmon.multipacgravity.Searching;
import net.briralix.pmon.pacgravity.Player;
import net.briralix.pmon.pacgravity.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Both devices in one Robolectric run, over loopback multicast and UDP. The test plays the
 * platform: it idles the main looper and launches the intents the screens record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.DrawnSurfaceView.class)
public class TwoDeviceGameTest {

    /**
     * Polls for up to 15 seconds. Each poll idles the main looper so work queued for the main
     * thread runs, then takes the next recorded startActivityForResult; that call removes the
     * entry it returns, so each launch can be fetched once only.
     */
    private static ShadowActivity.IntentForResult waitForLaunch(Activity from) throws Exception {
        // A one-element array lets the lambda hand back what it found, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            started[0] = shadowOf(from).getNextStartedActivityForResult();
            return started[0] != null;
        }, 15000);
        // On a timeout this fails here with a plain assertion instead of a null pointer later in
        // the test.
        assertNotNull(started[0]);
        return started[0];
    }

    /**
     * Robolectric only records started intents, so the target class is resolved through the
     * package manager, which also covers intents that carry only an action. setup() then drives
     * the new activity through create, start and resume; an intent that matches no activity makes
     * resolveActivity return null and this throws.
     */
    private static Activity launch(Intent intent) throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent(intent)).setup().get();
    }

    /**
     * Clicks a button on the most recent AlertDialog, then idles the main looper so the click's
     * follow-up work has run before the caller asserts.
     */
    private static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostAndJoinerFindEachOtherAndPlayUntilTheJoinerQuits() throws Exception {
        TestHost.registerSounds();
        ServerStarted hostWait = Robolectric.setupActivity(ServerStarted.class);
        Searching joinSearch = Robolectric.setupActivity(Searching.class);

        // The joiner is launched first, and on loopback the address it is given is 127.0.0.1.
        ShadowActivity.IntentForResult joinStart = waitForLaunch(joinSearch);
        assertEquals("127.0.0.1", joinStart.intent.getStringExtra("ipaddress"));
        MGameActivity joiner = (MGameActivity) launch(joinStart.intent);

        ShadowActivity.IntentForResult hostStart = waitForLaunch(hostWait);
        assertEquals("127.0.0.1", hostStart.intent.getStringExtra("ipaddress"));
        CMGameActivity host = (CMGameActivity) launch(hostStart.intent);
        // Private fields are read through TestHost.field so both the host's rules and the joiner's
        // copy of the orange player can be watched.
        PacGame game = host.gameController;
        GameThread joinerGame = TestHost.field(joiner, "gameThread");
        Player joinerP2 = TestHost.field(joinerGame, "orangePlayer");

        // A flat reading is expected to reach the host as direction 4, which is up in the maze's
        // direction codes, and to come back as the orange player's y falling below 640, that is
        // above tile row 20 at 32 pixels a tile.
        joiner.onSensorChanged(TestHost.tilt(0f, 0f));
        // The wait ends only when all three effects show, so both directions of traffic are proven
        // and not just the key message.
        TestHost.waitFor(() -> game.p2NextDirection == 4 && joinerP2.getPosY() < 640
                && joinerGame.getGameState() == 1, 15000);
        assertEquals(4, game.p2NextDirection);
        assertTrue(joinerP2.getPosY() < 640);
        assertEquals(1, joinerGame.getGameState());
        assertEquals(3, joinerGame.receiver.greenLives);

        // Back brings up a confirm dialog on each side; the negative button keeps both games
        // running, and the host must not have reached state 6.
        host.onBackPressed();
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        joiner.onBackPressed();
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(host.isFinishing() || joiner.isFinishing());
        assertNotEquals(6, game.getState());

        // Confirming on the joiner finishes it at once, but the host is in another activity and
        // finishes only after the quit arrives over the network, so the test waits up to 10
        // seconds for it.
        joiner.onBackPressed();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(joiner.isFinishing());
        TestHost.waitFor(host::isFinishing, 10000);
        assertEquals(6, game.getState());
        assertTrue(host.isFinishing());

        // Handing each game's result back to its waiting screen, with null data, is enough to
        // close both of them.
        shadowOf(hostWait).receiveResult(hostStart.intent, Activity.RESULT_OK, null);
        shadowOf(joinSearch).receiveResult(joinStart.intent, Activity.RESULT_OK, null);
        assertTrue(hostWait.isFinishing() && joinSearch.isFinishing());
    }

    /**
     * A joiner is built and destroyed at once, and its game thread must end within 3 seconds. A
     * second joiner is then started, and a UdpHandshake that begins listening 1.5 seconds late
     * must still connect, which shows the joiner keeps repeating its request.
     */
    @Test
    public void theJoinerRetriesItsRequestAndBothGamesLetGoWhenTheSystemDestroysThem() throws Exception {
        TestHost.registerSounds();
        ActivityController<MGameActivity> leaving = Robolectric.buildActivity(MGameActivity.class,
                new Intent().putExtra("ipaddress", "127.0.0.1")).setup();
        GameThread leavingGame = TestHost.field(leaving.get(), "gameThread");
        leaving.pause().stop().destroy();
        leavingGame.join(3000);
        assertFalse(leavingGame.isAlive());
        ActivityController<MGameActivity> joiner = Robolectric.buildActivity(MGameActivity.class,
                new Intent().putExtra("ipaddress", "127.0.0.1")).setup();
        GameThread joinerGame = TestHost.field(joiner.get(), "gameThread");
        Thread.sleep(1500);
        UdpHandshake handshake = new UdpHandshake(new AtomicBoolean(), new AtomicBoolean());
        new Thread(handshake::handshake).start();
        TestHost.waitFor(handshake.connected::get, 5000);
        assertTrue(handshake.connected.get());
        // The handshake's playerId equals the joiner receiver's local port, and it is passed to
        // the host as the "port" extra.
        assertEquals(joinerGame.receiver.getLocalPort(), handshake.playerId);
        handshake.close();
        ActivityController<CMGameActivity> host = Robolectric.buildActivity(CMGameActivity.class,
                new Intent().putExtra("ipaddress", "127.0.0.1").putExtra("port", handshake.playerId)).setup();
        UdpListener keys = TestHost.field(host.get(), "udpListener");

        // After both screens are destroyed, the sensor listener list must be empty, the joiner's
        // music player must be in END, the host must be in state 6, and the host's key listener
        // and the joiner's game thread must each stop within 2 seconds.
        host.pause().stop().destroy();
        joiner.pause().stop().destroy();
        SensorManager sensors = (SensorManager) host.get().getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        MediaPlayer music = TestHost.field(TestHost.field(joiner.get(), "soundManager"), "music");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertEquals(6, host.get().gameController.getState());
        keys.join(2000);
        joinerGame.join(2000);
        assertFalse(keys.isAlive() || joinerGame.isAlive());
    }
}
