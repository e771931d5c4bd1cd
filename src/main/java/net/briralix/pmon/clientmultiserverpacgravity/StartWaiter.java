/*
 * Polls the activity's joined flag every 50 ms until it turns true or the activity is finishing;
 * on a join it marks the activity connected and sends its handler empty message 0.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

class StartWaiter
  implements Runnable
{
  StartWaiter(ServerStarted activity)
  {
    owner = activity;
  }
  
  final ServerStarted owner;
  public void run() {
    do {
      if (owner.joined.get())
      {
        if (owner.joined.get())
        {
          owner.connected = true;
          owner.handler.sendEmptyMessage(0);
        }
        return;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    } while (!owner.finishing);
  }
}
