/*
 * Handles the restart button of the back-press dialog by only dismissing the dialog, so the game
 * keeps running.
 */
package net.briralix.pmon.multipacgravity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final MGameActivity activity;

	CancelClickListener(MGameActivity a) {
		activity = a;
	}

	public void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();
	}
}
