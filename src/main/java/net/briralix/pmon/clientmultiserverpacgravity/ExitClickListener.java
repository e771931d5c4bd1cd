/*
 * Dialog button handler for a confirmed exit: it sets the owner's exitRequested flag and sets the
 * game state to 6.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final CMGameActivity owner;
    
    ExitClickListener(CMGameActivity owner) {
        this.owner = owner;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        owner.exitRequested = true;
        owner.gameController.state = 6;
    }
}
