/*
 * Waits 800 ms in its own thread, then dismisses the owner's alert dialog. It then starts the game
 * activity by its action string, passing the found server's address as the "ipaddress" extra.
 */
package net.briralix.pmon.multipacgravity;

import android.content.Intent;

class GameStarter implements Runnable {
    GameStarter(SearchHandler handler)
    {
       this.handler = handler;
    }
    @Override
    public void run() {
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.handler.owner.alertDialog.dismiss();
        Intent intent = new Intent("net.briralix.pmon.multipacgravity.MGAMEACTIVITY");
        intent.putExtra("ipaddress", this.handler.owner.serverFinder.getServerAddress());
        // Request code 0 lets the owner recognise this result in its onActivityResult.
        this.handler.owner.startActivityForResult(intent, 0);
    }

    final SearchHandler handler;
}
