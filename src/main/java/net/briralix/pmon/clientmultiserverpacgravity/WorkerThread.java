/*
 * Empty Thread subclass; it adds no fields or behavior of its own.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

public class WorkerThread extends Thread
{
}
