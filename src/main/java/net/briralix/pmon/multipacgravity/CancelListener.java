/*
 * Handles the cancel button of the search dialog by finishing the owning Searching activity and
 * dismissing its progress dialog.
 */
package net.briralix.pmon.multipacgravity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.finish();
        this.owner.progressDialog.dismiss();
    }

    CancelListener(Searching searching) {
        this.owner = searching;
    }

    final Searching owner;
}
