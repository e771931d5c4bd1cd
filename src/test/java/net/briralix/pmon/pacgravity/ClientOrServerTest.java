/*
 * Checks the chooser dialog. The positive button starts the host screen by its SERVERSTARTED
 * action, the neutral button starts the search screen by its SEARCHING action, and both are for a
 * result. A result coming back from either screen, even RESULT_OK with null data, finishes the
 * chooser, while the negative button finishes it at once.
 */
package net.briralix.pmon.pacgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClientOrServerTest {

    /**
     * Presses a button on the latest AlertDialog and idles the main looper so its handlers have
     * run.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostAndJoinOpenTheirScreensAndAReturnClosesTheChooser() {
        ClientOrServer chooser = Robolectric.setupActivity(ClientOrServer.class);
        ShadowActivity shadow = shadowOf(chooser);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("net.briralix.pmon.clientmultiserverpacgravity.SERVERSTARTED",
                shadow.getNextStartedActivityForResult().intent.getAction());
        // The chooser is still open after both launches and closes only when a result comes back.
        click(DialogInterface.BUTTON_NEUTRAL);
        ShadowActivity.IntentForResult search = shadow.getNextStartedActivityForResult();
        assertEquals("net.briralix.pmon.multipacgravity.SEARCHING", search.intent.getAction());
        assertFalse(chooser.isFinishing());

        shadow.receiveResult(search.intent, Activity.RESULT_OK, null);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void cancelClosesTheChooser() {
        ClientOrServer chooser = Robolectric.setupActivity(ClientOrServer.class);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(chooser.isFinishing());
    }
}
