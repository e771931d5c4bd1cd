/*
 * Handler that, once the activity is connected, replaces the wait dialog with dialog 2 and starts
 * a LaunchTask thread; messages before connection do nothing.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import android.os.Handler;
import android.os.Message;

class StartedHandler extends Handler
{
  StartedHandler(ServerStarted activity)
  {
    owner = activity;
  }
  
  final ServerStarted owner;
  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    if (owner.connected)
    {
      owner.waitDialog.dismiss();
      owner.showDialog(2);
      // A separate thread keeps LaunchTask's 300 ms sleep off the handler's thread.
      new Thread(new LaunchTask(this)).start();
    }
  }
}
