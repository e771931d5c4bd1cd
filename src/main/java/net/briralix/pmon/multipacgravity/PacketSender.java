/*
 * Sends the current message string as one UDP datagram to a fixed host and port each time
 * sendRequested is set to true. A background loop checks sendRequested every 10 ms and clears it
 * when it picks up a request. sendRequested starts true, so one send happens right after start.
 * Setting message and then sendRequested queues the next send; requests made within the same 10 ms
 * collapse into one.
 */
package net.briralix.pmon.multipacgravity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

public class PacketSender extends Thread {

    private InetAddress address;
    private int port;
    private byte[] data;
    private DatagramSocket socket;
    private DatagramPacket packet;

    protected volatile boolean running = true;

    private String host;
    /**
     * The text to send. It is converted with the platform default charset when sent, so the
     * datagram length follows the string.
     */
    public volatile String message = "1";

    /**
     * A one-shot send request. The loop clears it with the same check that triggers the send.
     */
    protected AtomicBoolean sendRequested;

    public PacketSender() {
        sendRequested = new AtomicBoolean(true);
    }

    /**
     * Resolves host and opens an unbound sending socket. Failures are only printed, leaving socket
     * or address null.
     */
    public PacketSender(int port, String host) {
        this.port = port;
        sendRequested = new AtomicBoolean(true);

        this.host = host;
        // Only a placeholder: run() replaces it with the message bytes before every send.
        data = new byte[24];
        try {
            this.socket = new DatagramSocket();
            this.address = InetAddress.getByName(this.host);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

    }
    public void close(){
        running = false;
        // The placeholder made by the no-argument constructor has no socket.
        if (socket != null) socket.close();
        data = null;
        packet = null;
    }

    @Override
    public void run() {
        boolean flag = false;
        // Polls instead of blocking, so after close() clears running the loop ends within about 10
        // ms.
        while (running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (sendRequested.get()) {
                flag = true;
                sendRequested.set(false);
            }

            if (flag) {
                synchronized (this) {
                    // Reads the message under this object's lock, so a writer that also
                    // synchronizes on the sender never has half its update picked up.
                    data = this.message.getBytes();
                }
                packet = new DatagramPacket(data, data.length, address, port);
                try {
                    socket.send(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                flag = false;
            }
        }
    }
}
