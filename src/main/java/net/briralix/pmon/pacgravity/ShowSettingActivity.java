/*
 * Shows three values from the default shared preferences in one text view, each on its own line,
 * with a default where a key is unset.
 */
package net.briralix.pmon.pacgravity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class ShowSettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_pop_up);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		boolean performUpdates = settings.getBoolean("perform_updates", false);
		String updatesInterval = "\n"
				+ settings.getString("updates_interval", "-1");
		String welcomeMessage = "\n"
				+ settings.getString("welcome_message", "NULL");

		// With nothing stored, the text becomes a newline, "false", then "-1" and "NULL" on
		// separate lines.
		String settingsText = "\n" + performUpdates + updatesInterval
				+ welcomeMessage;

		TextView settingsTextView = (TextView) findViewById(R.id.settings_text_view);
		settingsTextView.setText(settingsText);
	}
}
