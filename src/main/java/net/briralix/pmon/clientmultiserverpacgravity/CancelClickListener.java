/*
 * Dialog button handler that only cancels the dialog; the owner it stores is not used in onClick.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final CMGameActivity owner;
    
    CancelClickListener(CMGameActivity owner) {
        this.owner = owner;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
