/*
 * Click listener that dismisses the activity's wait dialog, drops its handler, joined flag and
 * wifiManager references, then finishes the activity.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import android.content.DialogInterface;

class DialogCancelListener
  implements android.content.DialogInterface.OnClickListener
{
  

  DialogCancelListener(ServerStarted activity) { owner = activity; }
  
  final ServerStarted owner;
  public void onClick(DialogInterface dialog, int which) { owner.waitDialog.dismiss();
    owner.handler = null;
    owner.joined = null;
    owner.wifiManager = null;
    owner.finish();
  }
}
