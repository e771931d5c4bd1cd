/*
 * Checks under Robolectric that LevelSelectActivity's level-2 button starts GameActivity for a
 * result with level 2. It then checks that a returned result with status -1 starts nothing, while
 * one with status 1 starts the level that the result names.
 */
package net.briralix.pmon.pacgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectActivityTest {

    @Test
    public void levelButtonStartsThatLevelAndOnlyAWinGoesOn() {
        LevelSelectActivity select = Robolectric.setupActivity(LevelSelectActivity.class);
        ShadowActivity shadow = shadowOf(select);
        select.findViewById(R.id.bLevel2).performClick();
        // Taking the queued start here removes it, so later null checks see only starts made after
        // this point.
        ShadowActivity.IntentForResult round = shadow.getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), round.intent.getComponent().getClassName());
        assertEquals(2, round.intent.getIntExtra("level", 0));

        // Passing the original request intent lets Robolectric route the result to that request.
        shadow.receiveResult(round.intent, Activity.RESULT_OK, new Intent().putExtra("level", 2).putExtra("status", -1));
        assertNull(shadow.getNextStartedActivityForResult());

        shadow.receiveResult(round.intent, Activity.RESULT_OK, new Intent().putExtra("level", 3).putExtra("status", 1));
        assertEquals(3, shadow.getNextStartedActivityForResult().intent.getIntExtra("level", 0));
    }
}
