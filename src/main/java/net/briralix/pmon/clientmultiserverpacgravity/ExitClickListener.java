package net.briralix.pmon.clientmultiserverpacgravity;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final CMGameActivity owner;
    
    ExitClickListener(CMGameActivity pontOwner) {
        owner = pontOwner;
    }
    
    public void onClick(DialogInterface pontDialog, int pnValor) {
        owner.exitRequested = true;
        // Only sets the game's state to 6 and raises the exit flag. The activity itself is not
        // finished here.
        owner.gameController.state = 6;
    }
}
