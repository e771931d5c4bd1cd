/*
 * Server button handler for the host-or-join dialog: starts the server activity by action, for a
 * result, from the chooser.
 */
package net.briralix.pmon.pacgravity;

import android.content.DialogInterface;
import android.content.Intent;

class ServerStartListener implements DialogInterface.OnClickListener {
	final ClientOrServer server;

	ServerStartListener(ClientOrServer server) {
		this.server = server;
	}

	public void onClick(DialogInterface dialog, int id) {
		Intent serverIntent = new Intent(
				"net.briralix.pmon.clientmultiserverpacgravity.SERVERSTARTED");
		// Request code 0 is not checked, since the chooser finishes on any result.
		server.startActivityForResult(serverIntent, 0);
	}
}
