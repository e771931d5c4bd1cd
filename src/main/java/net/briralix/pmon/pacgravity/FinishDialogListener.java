/*
 * Cancel button handler for the host-or-join dialog; it closes the chooser and returns to the
 * screen that opened it.
 */
package net.briralix.pmon.pacgravity;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
	final ClientOrServer server;

	FinishDialogListener(ClientOrServer server) {
		this.server = server;
	}

	public void onClick(DialogInterface dialog, int id) {
		server.finish();
	}
}
