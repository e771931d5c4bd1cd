/*
 * Finds the activity registered for MAIN with LAUNCHER in the app's own package and starts it
 * through Robolectric's full lifecycle with the launch intent. It then prints the activity's name,
 * followed by the text of each shown TextView in its window, found by walking the view tree.
 */
package net.briralix.pmon.pacgravity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: launches the MAIN/LAUNCHER activity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + info.activityInfo.name + " shows:");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Prints in pre-order, so a view's own text comes before that of its children. Buttons extend
     * TextView, so their labels print too.
     */
    private static void print(View view) {
        // isShown is false if this view or any ancestor is not visible, so hidden branches print
        // nothing.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
