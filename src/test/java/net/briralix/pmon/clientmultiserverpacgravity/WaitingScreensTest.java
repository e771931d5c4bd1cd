package net.briralix.pmon.clientmultiserverpacgravity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.net.DatagramSocket;
import java.net.SocketException;

import net.briralix.pmon.multipacgravity.Searching;
import net.briralix.pmon.pacgravity.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each waiting screen alone, with nobody on the other side: it waits, and cancel frees it. */
@RunWith(RobolectricTestRunner.class)
public class WaitingScreensTest {

    private static void cancel() {
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        waiting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostWaitsForAJoinerUntilCancelled() throws Exception {
        ServerStarted host = Robolectric.setupActivity(ServerStarted.class);
        Thread.sleep(500);
        assertFalse(host.connected);
        cancel();
        assertTrue(host.isFinishing());
        assertFalse(host.waitDialog.isShowing());
        // A close while the handshake thread is blocked in receive frees the port once it wakes.
        TestHost.waitFor(() -> {
            try {
                new DatagramSocket(9800).close();
                return true;
            } catch (SocketException e) {
                return false;
            }
        }, 2000);
        new DatagramSocket(9800).close();
        host.discovery.join(2000);
        assertFalse(host.discovery.isAlive());
    }

    @Test
    public void searchGoesOnUntilCancelled() throws Exception {
        Searching search = Robolectric.setupActivity(Searching.class);
        Thread.sleep(500);
        assertFalse(search.serverFinder.found);
        cancel();
        assertTrue(search.isFinishing());
        search.serverFinder.join(2000);
        assertFalse(search.serverFinder.isAlive());
    }
}
