/*
 * Level select: each button starts a single-player round for its level, for a result. The round
 * hands back "level" (the next level after a win) and "status" (1 for a win); a won round goes on
 * to the level it returns.
 */
package net.briralix.pmon.pacgravity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class LevelSelectActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelselect);

		findViewById(R.id.bLevel1).setOnClickListener(this);
		findViewById(R.id.bLevel2).setOnClickListener(this);
		findViewById(R.id.bLevel3).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()){
		case R.id.bLevel1:
			startLevel(1);
			break;
		case R.id.bLevel2:
			startLevel(2);
			break;
		case R.id.bLevel3:
			startLevel(3);
			break;
		}
	}

	private void startLevel(int level) {
		Intent gameIntent = new Intent(this, GameActivity.class);
		gameIntent.putExtra("level", level);
		startActivityForResult(gameIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getIntExtra("status", -1) == 1) {
			startLevel(data.getIntExtra("level", 1));
		}
	}
}
