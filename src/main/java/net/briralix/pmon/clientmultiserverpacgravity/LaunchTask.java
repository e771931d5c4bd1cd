/*
 * Runnable that, after a short pause, dismisses the ready dialog, closes discovery and starts the
 * game activity for a result, passing the handshake peer's address and player id.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import android.content.Intent;

class LaunchTask
  implements Runnable
{
  final StartedHandler owner;
  
  LaunchTask(StartedHandler startedHandler)
  {
    owner = startedHandler;
  }
  
  public void run()
  {
    try
    {
      // Waits 300 ms before touching the dialog; an interrupt is only printed and the launch goes
      // on.
      Thread.sleep(300);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    owner.owner.readyDialog.dismiss();
    owner.owner.discovery.close();
    Intent i = new Intent("net.briralix.pmon.clientmultiserverpacgravity.CMGAMEACTIVITY");
    i.putExtra("ipaddress", owner.owner.handshake.remoteAddress.getHostAddress());
    // The "port" extra holds the playerId parsed from the handshake request.
    i.putExtra("port", owner.owner.handshake.playerId);
owner.owner.startActivityForResult(i, 0);
  }
}
