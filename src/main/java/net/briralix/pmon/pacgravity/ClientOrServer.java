/*
 * Asks whether this device should host or join a two-device game over a shared WiFi network. It
 * then starts the server screen or the searching screen for a result, and closes itself when that
 * screen returns. The three dialog buttons are handled by small listener classes that each hold
 * this activity.
 */
package net.briralix.pmon.pacgravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

public class ClientOrServer extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientorserver);
		// Dialog id 0 is the only id that onCreateDialog builds; any other id yields null.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return getClientOrServerDialog();
		default:
			return null;
		}
	}

	private Dialog getClientOrServerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择作为服务器端或者客户端");
		// The dialog cannot be cancelled, so the player must press server, client or cancel.
		builder.setMessage("注意：两台设备都必需使用同一个WiFi!")
				.setCancelable(false)
				.setPositiveButton("服务端", new ServerStartListener(this))
				.setNegativeButton("取消", new FinishDialogListener(this))
				.setNeutralButton("客户端", new SearchDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	@Override
	protected void onActivityResult(int rCode, int aCode, Intent data) {
		super.onActivityResult(rCode, aCode, data);
		finish();
	}
}
