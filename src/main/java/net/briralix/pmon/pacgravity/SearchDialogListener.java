/*
 * Client button handler for the host-or-join dialog: starts the searching activity by action, for
 * a result, from the chooser.
 */
package net.briralix.pmon.pacgravity;

import android.content.DialogInterface;
import android.content.Intent;

class SearchDialogListener implements DialogInterface.OnClickListener {
	final ClientOrServer server;

	SearchDialogListener(ClientOrServer server) {
		this.server = server;
	}

	public void onClick(DialogInterface dialog, int id) {
		Intent multiIntent = new Intent(
				"net.briralix.pmon.multipacgravity.SEARCHING");
		// Any result from this screen makes the chooser finish as well.
		server.startActivityForResult(multiIntent, 0);
	}
}
