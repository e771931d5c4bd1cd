/*
 * Exit button handler for the in-game quit dialog; it calls the game's finish, which returns
 * engine state and releases sound.
 */
package net.briralix.pmon.pacgravity;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final GameActivity activity;

	ExitDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
