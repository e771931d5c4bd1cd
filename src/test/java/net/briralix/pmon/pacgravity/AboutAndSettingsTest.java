/*
 * Checks that the About screen's buttons swap texts in one display TextView and that Back finishes
 * it. Also checks that the settings screen prints a leading newline, then the values of
 * perform_updates, updates_interval and welcome_message, one per line, from the default shared
 * preferences, falling back to false, -1 and NULL when nothing is stored.
 */
package net.briralix.pmon.pacgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutAndSettingsTest {

    @Test
    public void helpButtonsShowTheirTextsAndBackCloses() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        TextView display = about.findViewById(R.id.tvDisplayArea);
        about.findViewById(R.id.bAboutAbout).performClick();
        assertEquals(about.getString(R.string.about_game_text), display.getText().toString());
        about.findViewById(R.id.bHowToPlay).performClick();
        assertEquals(about.getString(R.string.how_to_play_text), display.getText().toString());
        about.findViewById(R.id.bBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void settingsShowDefaultsWhenNothingIsStored() {
        ShowSettingActivity settings = Robolectric.setupActivity(ShowSettingActivity.class);
        assertEquals("\nfalse\n-1\nNULL",
                ((TextView) settings.findViewById(R.id.settings_text_view)).getText().toString());
    }

    @Test
    public void settingsShowStoredPreferences() {
        // commit() writes synchronously, so the values are in place before the screen reads them
        // in onCreate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("perform_updates", true).putString("updates_interval", "30")
                .putString("welcome_message", "你好").commit();
        ShowSettingActivity settings = Robolectric.setupActivity(ShowSettingActivity.class);
        assertEquals("\ntrue\n30\n你好",
                ((TextView) settings.findViewById(R.id.settings_text_view)).getText().toString());
    }
}
