/*
 * Answers discovery queries on a multicast group: a thread joins the group on port 4322, and each
 * datagram whose text is "password" gets this host's address as a reply, while any other text gets
 * "error". Both replies go back to the same group and port rather than to the sender alone.
 * close() stops the loop by clearing running and closing the socket. If the constructor fails, the
 * exception is logged and the fields it did not reach stay null.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MulticastResponder extends Thread
{

    private int port;
    private InetAddress group;
    private MulticastSocket socket;
    public AtomicBoolean running;

    public MulticastResponder()
    {
        try
        {
            running = new AtomicBoolean(true);
            // Receiving and replying share port 4322, so every group member listening there gets
            // the reply, this socket included.
            socket = new MulticastSocket(4322);
            group = InetAddress.getByName("230.0.0.1");
            port = 4322;
            return;
        }
        catch (UnknownHostException ex)
        {
            Logger.getLogger(MulticastResponder.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IOException ex)
        {
            Logger.getLogger(MulticastResponder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Closing the socket makes a blocked receive throw SocketException, which run catches without
     * logging, so the thread ends quietly.
     */
    public void close()
    {
        running.set(false);
        socket.close();
    }

    public void run()
    {
        try
        {
            socket.joinGroup(group);
            // old starts empty, so only an empty datagram can match it before the first reply is
            // sent.
            String old = "";
            byte send[] = null;
            byte buffer[];
            DatagramPacket packet;
            while (running.get()) 
            {
                // A fresh 24-byte buffer per datagram; longer datagrams are cut to 24 bytes.
                buffer = new byte[24];
                packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // ignore the echo of our own last reply, the announced address or "error"
                if (!old.equals(new String(packet.getData()).substring(0, packet.getLength())))
                {
                    if ((new String(packet.getData()).substring(0, packet.getLength())).equals("password"))
                    {
                        // old is set before sending, so when this reply comes back through the
                        // group it matches and is skipped rather than answered with "error".
                        old = InetAddress.getLocalHost().getHostAddress();
                        send = (old).getBytes();
                        packet = new DatagramPacket(send, send.length, group, port);
                        socket.send(packet);
                    }
                    else
                    {
                        old = "error";
                        send = (old).getBytes();
                        packet = new DatagramPacket(send, send.length, group, port);
                        socket.send(packet);
                    }
                }
            }
        }
        catch (UnknownHostException ex)
        {
            Logger.getLogger(MulticastResponder.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (SocketException ex) {}
        catch (IOException ex)
        {
            Logger.getLogger(MulticastResponder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
