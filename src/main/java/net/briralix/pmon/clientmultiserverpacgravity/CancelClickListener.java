package net.briralix.pmon.clientmultiserverpacgravity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final CMGameActivity owner;
    
    CancelClickListener(CMGameActivity pontOwner) {
        owner = pontOwner;
    }
    
    public void onClick(DialogInterface pontDialog, int pnValor) {
        // Cancels the dialog and leaves the running game state unchanged, even though the button
        // is labelled restart.
        pontDialog.cancel();
    }
}
