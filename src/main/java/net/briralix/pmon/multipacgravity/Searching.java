/*
 * Shows a spinner while a ServerFinder thread listens for a game server over multicast, and starts
 * a ReadyWatcher thread alongside it. Every way of leaving this screen stops the finder and closes
 * its socket: back, finish, or the return of a launched activity.
 */
package net.briralix.pmon.multipacgravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;

import net.briralix.pmon.pacgravity.R;

public class Searching extends Activity {
	public ServerFinder serverFinder;
	ProgressDialog progressDialog;
	Handler handler;
	AlertDialog alertDialog;
	volatile boolean searching = false;

	boolean finished = false;
	WifiManager.MulticastLock lock;

	protected void startSearch() {
		new Thread(new ReadyWatcher(this)).start();
	}

	public void finish() {
		finished = true;
		serverFinder.stopListening();

		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the launched activity ends this screen as well.
		finish();
	}
	
	public void onBackPressed(){
		serverFinder.stopListening();

		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searching);

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		lock = wifi.createMulticastLock("mydebuginfo");
		// Android's Wi-Fi stack filters out multicast packets unless a multicast lock is held, so
		// the lock is taken before the finder starts and released in onDestroy.
		lock.acquire();
		
		serverFinder = new ServerFinder();
		serverFinder.start();
		// showDialog(0) builds the dialog through onCreateDialog, which assigns progressDialog.
		// The setProgress call on the next line depends on that.
		showDialog(0);
		progressDialog.setProgress(0);

		startSearch();

		handler = new SearchHandler(this);

	}

	protected void onDestroy() {
		lock.release();
		super.onDestroy();
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("搜索服务端......");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setButton("取消", new CancelListener(this));
			dialog = progressDialog;
			break;
		case 1:
			alertDialog = new AlertDialog.Builder(this).setTitle("准备就绪")
					.setMessage("发现服务端").create();
			alertDialog.show();
			dialog = alertDialog;
			break;
		}
		return dialog;
	}

}
