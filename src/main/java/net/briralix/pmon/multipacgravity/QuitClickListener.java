/*
 * Handles the quit button of the back-press dialog. It sets an OK result carrying CALLS 5, sends
 * key -99 through the game thread, then closes the activity.
 */
package net.briralix.pmon.multipacgravity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class QuitClickListener implements DialogInterface.OnClickListener {
    final MGameActivity activity;
    QuitClickListener(MGameActivity a){
        activity = a;
    }
    public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent();
        intent.putExtra("CALLS", 5);
        activity.setResult(Activity.RESULT_OK,intent);
        activity.gameThread.sendKey(-99);

        try {
			// Leaves 100 ms between sendKey and onDestroy, which closes the sender through
			// stopGame.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
              activity.finish();
        activity.onDestroy();
    }
    }
