/*
 * Runnable that performs the owning activity's UDP handshake on whichever thread runs it.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

class ClientStarter
  implements Runnable
{
  final ServerStarted owner;

  ClientStarter(ServerStarted activity) { owner = activity; }

  public void run() {
    owner.handshake.handshake();
  }
}
