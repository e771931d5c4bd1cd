/*
 * Hosts the networked game screen. It starts a GameThread for the server address given in the
 * launching intent and shows a GameView over that thread. It turns accelerometer tilt into
 * direction keys sent through the thread. Sensor and sound are released in finish, and again in
 * onDestroy, which also shuts down the thread's network parts.
 */
package net.briralix.pmon.multipacgravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;

import net.briralix.pmon.pacgravity.SoundManager;

public class MGameActivity extends Activity implements SensorEventListener {
	GameThread gameThread;
	private GameView gameView;
	private SensorManager sensorManager;
	private Sensor sensor;
	private float accelX;
	private float accelY;
	/**
	 * Direction codes are single bits (1, 2, 4, 8) and are passed to GameThread.sendKey as they
	 * are.
	 */
	final int dirLeft = 1;
	final int dirRight = 2;
	final int dirDown = 4;
	final int dirUp = 8;

	private volatile boolean active = false;
	private SoundManager soundManager;

	public void finish() {
		// Unregistering first stops onSensorChanged from sending keys once the activity starts
		// closing.
		sensorManager.unregisterListener(this);
		soundManager.release();
		super.finish();

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onBackPressed() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("你想退出吗").setCancelable(false)
				.setPositiveButton("退出", new QuitClickListener(this))
				.setNegativeButton("重新开始", new CancelClickListener(this));

		AlertDialog alert = dialog.create();
		alert.show();

	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent theIntent = this.getIntent();
		String serverAddress = theIntent.getStringExtra("ipaddress");
		soundManager = new SoundManager(this);
		// The thread is created and started before the view because GameView takes it in its
		// constructor.
		gameThread = new GameThread(soundManager, serverAddress);
		gameThread.start();

		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		gameView = new GameView(this, gameThread, width, height);
		this.setContentView(gameView);
		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}



	protected void onDestroy() {
		// stopGame closes the receiver and sender, and pauseGame then clears their running flags.
		gameThread.stopGame();
		gameThread.pauseGame();
		sensorManager.unregisterListener(this);
		soundManager.release();
		
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		gameView.stopThread();
	}

	protected void onResume() {
		super.onResume();
		gameView.startThread();
	}

	public void onSensorChanged(SensorEvent event) {
try {
	Thread.sleep(16);
} catch (InterruptedException e1) {
	e1.printStackTrace();
}

		accelX = event.values[0];
		accelY = event.values[1];
		// Each axis is tested on its own, so one reading can send two keys. With x 2.0 and y 2.0,
		// dirDown and then dirRight are sent, and lastCommand ends as dirRight. A y between 2.8
		// and 7.5 with x within ±1.8 sends nothing.
		if (accelY < 2.8f) {

			gameThread.sendKey(dirDown);
		}
		if (accelY > 7.5f) {

			gameThread.sendKey(dirUp);
		}
		if (accelX < -1.8f) {

			gameThread.sendKey(dirLeft);
		}
		if (accelX > 1.8f) {

			gameThread.sendKey(dirRight);
		}

	}
}
