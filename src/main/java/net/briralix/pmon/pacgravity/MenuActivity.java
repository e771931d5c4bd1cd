/*
 * Main menu: buttons open level selection, the host-or-join chooser or the about screen through
 * implicit intent actions, and the exit button ends the process. Back is swallowed, so this menu
 * stays on screen until exit is pressed.
 */
package net.briralix.pmon.pacgravity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mobads.a_2;

public class MenuActivity extends Activity implements View.OnClickListener {
	private Button singleButton;
	private Button multiButton;
	private Button aboutButton;
	private Button exitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		a_2.a(new String[]{"baidu", "中 国 "});
		
		singleButton = (Button)findViewById(R.id.bSingle);
		multiButton = (Button)findViewById(R.id.bMulti);
		aboutButton = (Button)findViewById(R.id.bAbout);
		exitButton = (Button)findViewById(R.id.bExit);
		
		singleButton.setOnClickListener(this);
		multiButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()){
		case R.id.bSingle:
			// Implicit actions only resolve if a matching intent filter is declared for the target
			// activity.
			startActivity(new Intent("net.briralix.pmon.pacgravity.LEVELSELECTACTIVITY"));
			break;
		case R.id.bMulti:
			startActivity(new Intent("net.briralix.pmon.pacgravity.CLIENTORSERVER"));
			break;
		case R.id.bAbout:			
			startActivity(new Intent("net.briralix.pmon.pacgravity.ABOUTACTIVITY"));
			break;
		case R.id.bExit:
			// Ends the whole process, not just this activity, so no lifecycle callbacks follow.
			System.exit(0);
			break;
		}
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Returning true consumes Back so the menu cannot be closed that way, while all other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);   
    }  
}
