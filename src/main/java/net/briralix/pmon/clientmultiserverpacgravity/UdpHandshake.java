/*
 * Answers one UDP join request on port 9800. It receives a datagram whose text is a player id,
 * stores that id and the sender's address, and sends a fixed string back to the sender. It then
 * sets the shared connected flag and clears the shared waiting flag. Both AtomicBooleans come from
 * the caller, so setting them here is how other threads learn the handshake finished. handshake
 * blocks until a request arrives.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpHandshake
{

    public AtomicBoolean connected;
    public AtomicBoolean waiting;
    private boolean ready = false;
    private DatagramPacket receivePacket;
    private DatagramPacket sendPacket;
    public int playerId;
    public InetAddress remoteAddress;
    private DatagramSocket socket;
    private byte receiveBuffer[];
    private byte replyBytes[];

    public UdpHandshake(AtomicBoolean connected, AtomicBoolean waiting)
    {
        this.connected = connected;
        this.waiting = waiting;
        receiveBuffer = new byte[24];
        replyBytes = new byte[24];
        try
        {
            socket = new DatagramSocket(9800);
        }
        catch (SocketException ex)
        {
            Logger.getLogger(UdpHandshake.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String parseRequest(DatagramPacket p)
    {
        // Only the first getLength() characters are parsed because the 24-byte buffer is reused,
        // so a request "2" gives playerId 2. Text that isn't a decimal integer throws
        // NumberFormatException, which the IOException handler does not catch.
        playerId = Integer.parseInt((new String(p.getData())).substring(0, p.getLength()));
        remoteAddress = p.getAddress();
        return "1:9876";
    }

    /**
     * Closing the socket makes a blocked receive throw, so handshake logs the error and returns
     * without setting the flags.
     */
    public void close()
    {
        socket.close();
        receivePacket = null;
        sendPacket = null;
        receiveBuffer = null;
        replyBytes = null;
    }

    public void handshake()
    {
        try
        {
            // The loop body runs exactly once: one request, one reply.
            for (int counter = 0; counter < 1;)
            {
                receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                socket.receive(receivePacket);
                replyBytes = parseRequest(receivePacket).getBytes();
                InetAddress clientAddress = receivePacket.getAddress();
                int clientPort = receivePacket.getPort();
                sendPacket = new DatagramPacket(replyBytes, replyBytes.length, clientAddress, clientPort);
                socket.send(sendPacket);
                
                counter++;
            }
            // The flags are set only after the reply is sent; an IOException skips both.
            connected.set(true);
            waiting.set(false);
        }
        catch (IOException ex)
        {
            Logger.getLogger(UdpHandshake.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
