/*
 * Receives player 2's input over UDP. Each datagram on the given local port carries a direction as
 * decimal text, which is parsed and passed to the game as the second player's next direction.
 * dataReceived turns true after the first parsed message and is never reset here.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

public class UdpListener extends Thread
{

    public volatile boolean dataReceived;
    public AtomicBoolean running;
    private DatagramSocket socket;
    private DatagramPacket receivePacket;
    private byte buffer[];
    private PacGame game;
    private volatile InetAddress remoteAddress;

    public UdpListener(PacGame game, int localPort)
    {
        dataReceived = false;
        running = new AtomicBoolean(true);
        this.game = game;
        buffer = new byte[24];
        try
        {
            socket = new DatagramSocket(localPort);
        }
        catch (SocketException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Closing the socket alone does not end run: each following receive throws an IOException that
     * is swallowed, and the loop keeps going until running is set false.
     */
    public void close()
    {
        socket.close();
        buffer = null;
        receivePacket = null;
    }

    public void setRemoteHost(String hostname)
    {
        try
        {
            remoteAddress = InetAddress.getByName(hostname);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
    }

    public void handleMessage(String msg, int length)
    {
        // Trimming to the packet length matters because the buffer is reused; without it, "3"
        // received after "12" would read as "32" followed by zero bytes.
        msg = msg.substring(0, length);
        game.setP2NextDirection(Integer.parseInt(msg));
    }

    public void run()
    {
        do
        {
            if (!running.get())
            {
                break;
            }
            try
            {
                receivePacket = new DatagramPacket(buffer, buffer.length);
                socket.receive(receivePacket);
                String msg = new String(receivePacket.getData());
                // A message that isn't a decimal integer throws NumberFormatException, which is
                // not caught here and ends the thread.
                handleMessage(msg, receivePacket.getLength());
                dataReceived = true;
            }
            catch (IOException e) { }
        } while (true);
    }
}
