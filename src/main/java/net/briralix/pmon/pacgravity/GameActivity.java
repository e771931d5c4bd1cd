/*
 * Hosts one single-player round. It builds the sound store and the game engine for the level
 * passed in the intent, adds the game view and an ad banner, and steers the engine from
 * accelerometer tilt. The engine loop and the view thread run only between onResume and onPause.
 * On finish, engine state goes back to the caller and the sound store is released.
 */
package net.briralix.pmon.pacgravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

public class GameActivity extends Activity implements SensorEventListener {
	private GameEngine model;
	private GameView gameView;
	private SoundManager store;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private float tiltX;
	private float tiltY;
	
	
    /**
     * Direction codes are single bits (1, 2, 4, 8) and are passed as-is to the engine's
     * next-direction setter.
     */
    final int dirLeft = 1;
    final int dirRight = 2;
    final int dirDown = 4;
    final int dirUp = 8;
    
    @Override
	public void finish() {
        Intent data = new Intent();
        data.putExtra("level", model.level);
        data.putExtra("status", model.status);
        setResult(RESULT_OK, data);
        store.release();
        super.finish();
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你想退出吗?")
				.setCancelable(false)
				.setPositiveButton("退出", new ExitDialogListener(this))
				.setNegativeButton("重新开始", new CancelDialogListener(this));
		AlertDialog exitDialog = builder.create();
		exitDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered here, removed in onPause and registered again in onResume, so no tilt is read
        // while the activity is paused.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

		Intent incomingIntent = getIntent();
		// Falls back to level 1 when the caller sends no "level" extra.
		int selectedLevel = incomingIntent.getIntExtra("level", 1);

        store = new SoundManager(this);  
		
        model = new GameEngine(store, selectedLevel);
        
        Display display = getWindowManager().getDefaultDisplay();
        int x=display.getWidth();  
        int y=display.getHeight();
		LinearLayout gameViewContainer = (LinearLayout) findViewById(R.id.gameViewContainer);		
	    gameView = new GameView(this, model, x, y);
		gameViewContainer.addView(gameView);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);		
		AdView adBanner = new AdView(this);
		AdViewListener adListener = new AdLogListener(this);
		adBanner.setListener(adListener);
		adContainer.addView(adBanner);
	}

	@Override
	protected void onDestroy() {
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		model.stopLoop();
		gameView.stopThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// First reached right after onCreate, so the loop and the drawing thread start here, not
		// at creation.
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		model.startLoop();
		gameView.startThread();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		tiltX = event.values[0];
		tiltY = event.values[1];
		if (tiltY < 2.8F){
			model.setNextDirection(dirDown);
		}
		
		if (tiltY > 7.5F){
			model.setNextDirection(dirUp);
		}
		
		if (tiltX < -1.8F){
			model.setNextDirection(dirLeft);
		}
		
		if (tiltX > 1.8F){
			model.setNextDirection(dirRight);
		}
	}
}
