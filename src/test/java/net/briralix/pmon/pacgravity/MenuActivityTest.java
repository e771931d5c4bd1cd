/*
 * Clicks each of MenuActivity's three buttons and checks the action of the intent each one starts.
 * It then checks that a Back key press is reported as handled and leaves the activity running.
 */
package net.briralix.pmon.pacgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void buttonsStartTheirScreensAndBackIsSwallowed() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // Parallel arrays: the button at index i must start the action at the same index.
        int[] buttons = {R.id.bSingle, R.id.bMulti, R.id.bAbout};
        String[] actions = {"net.briralix.pmon.pacgravity.LEVELSELECTACTIVITY",
                "net.briralix.pmon.pacgravity.CLIENTORSERVER", "net.briralix.pmon.pacgravity.ABOUTACTIVITY"};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Taking the next start removes it from the queue, so each check sees only the start
            // from that click.
            assertEquals(actions[i], shadowOf(menu).getNextStartedActivity().getAction());
        }
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(menu.isFinishing());
    }
}
