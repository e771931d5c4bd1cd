/*
 * Runs on the thread whose looper created it, reacting to ReadyWatcher's message. When the owner
 * is searching, it swaps the progress dialog for dialog 1 and starts a GameStarter thread.
 */
package net.briralix.pmon.multipacgravity;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {

    SearchHandler(Searching searching) {

        this.owner = searching;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // The message is ignored unless ReadyWatcher set searching first.
        if (this.owner.searching) {
            this.owner.progressDialog.dismiss();
            this.owner.showDialog(1);
            new Thread(new GameStarter(this)).start();
        }
    }

    final Searching owner;
}
