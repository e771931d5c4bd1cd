/*
 * Second button handler for the in-game quit dialog; it only dismisses the dialog, so the round
 * carries on unchanged.
 */
package net.briralix.pmon.pacgravity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final GameActivity activity;

	CancelDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
