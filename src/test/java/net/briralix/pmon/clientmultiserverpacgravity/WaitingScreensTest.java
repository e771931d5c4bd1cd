/*
 * Runs each waiting screen with nobody on the other side. The host screen stays unconnected,
 * answers a stray multicast datagram with exactly one "error", and on cancel finishes and frees
 * UDP port 9800 once its handshake thread wakes. The search screen finds nothing, holds a Wi-Fi
 * multicast lock while it searches, stops its finder thread on cancel, and releases the lock only
 * once the activity is destroyed. Both use cancel(), which presses the progress dialog's positive
 * button and idles the main looper.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import net.briralix.pmon.multipacgravity.Searching;
import net.briralix.pmon.pacgravity.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        // Half a second with no joiner must leave connected false.
        ServerStarted host = Robolectric.setupActivity(ServerStarted.class);
        Thread.sleep(500);
        assertFalse(host.connected);
        // A datagram other than the probe gets one "error" reply, not a reply to each reply.
        MulticastSocket group = new MulticastSocket(4322);
        group.joinGroup(InetAddress.getByName("230.0.0.1"));
        group.setSoTimeout(500);
        group.send(new DatagramPacket("hello".getBytes(), 5, InetAddress.getByName("230.0.0.1"), 4322));
        int errors = 0;
        try {
            while (errors < 10) {
                DatagramPacket packet = new DatagramPacket(new byte[24], 24);
                group.receive(packet);
                if (new String(packet.getData(), 0, packet.getLength()).equals("error")) errors++;
            }
        } catch (SocketTimeoutException e) {
        }
        group.close();
        assertEquals(1, errors);
        // Cancelling finishes the host and dismisses its wait dialog.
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
        // The discovery thread must then end within 2 seconds.
        host.discovery.join(2000);
        assertFalse(host.discovery.isAlive());
    }

    @Test
    public void searchGoesOnUntilCancelled() throws Exception {
        // After half a second with no server, found is false and the multicast lock is held.
        // Cancel finishes the activity and stops serverFinder within 2 seconds, but the lock is
        // checked as released only after pause, stop and destroy.
        ActivityController<Searching> controller = Robolectric.buildActivity(Searching.class).setup();
        Searching search = controller.get();
        WifiManager.MulticastLock lock = TestHost.field(search, "lock");
        Thread.sleep(500);
        assertFalse(search.serverFinder.found);
        assertTrue(lock.isHeld());
        cancel();
        assertTrue(search.isFinishing());
        search.serverFinder.join(2000);
        assertFalse(search.serverFinder.isAlive());
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }
}
