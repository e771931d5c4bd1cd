/*
 * Shows a help screen where two buttons switch one text area between the how-to-play text and the
 * about-game text, and a third button closes the screen.
 */
package net.briralix.pmon.pacgravity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener{
	private Button howToPlayButton;
	private Button aboutButton;
	private Button backButton;
	private TextView displayArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		howToPlayButton = (Button)findViewById(R.id.bHowToPlay);
		aboutButton = (Button)findViewById(R.id.bAboutAbout);
		backButton = (Button)findViewById(R.id.bBack);
		displayArea = (TextView)findViewById(R.id.tvDisplayArea);
		
		howToPlayButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * All three buttons share this listener and are told apart by view id; any other id does
	 * nothing. Closing returns to whichever activity started this one.
	 */
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.bHowToPlay:
			displayArea.setText(R.string.how_to_play_text);
			break;
		case R.id.bAboutAbout:
			displayArea.setText(R.string.about_game_text);
			break;
		case R.id.bBack:
			finish();
			break;
		}
	}
}
