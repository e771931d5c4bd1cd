/*
 * Polls every 200 ms until the owner's server search reports found. It stops early if the owner is
 * finished; otherwise it marks the owner as searching and sends message 0 to the owner's handler.
 */
package net.briralix.pmon.multipacgravity;

class ReadyWatcher implements Runnable {
    ReadyWatcher(Searching searching) {
        this.owner = searching;
    }


    @Override
    public void run() {
        while (!this.owner.serverFinder.found) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The owner's finished flag lets the activity stop this thread without the server ever
            // being found.
            if(this.owner.finished)
                return;
        }
        if (this.owner.serverFinder.found) {
            this.owner.searching = true;
            this.owner.handler.sendEmptyMessage(0);

        }
    }

    final Searching owner;
}
