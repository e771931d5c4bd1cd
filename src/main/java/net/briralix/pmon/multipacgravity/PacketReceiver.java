/*
 * Runs a background thread that receives UDP datagrams on a local port chosen at random from 5000
 * to 5999. Each datagram is decoded into public volatile fields that other threads, such as the
 * game view, read without locking. A datagram carries big-endian ints with several numbers packed
 * into each int by decimal place: six entity words, a status word, a timing word, twenty plain
 * values and one extra value. Each set of positions is also handed to data. close() stops the loop
 * and releases the socket.
 */
package net.briralix.pmon.multipacgravity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

public class PacketReceiver extends Thread {
    private InetAddress serverAddress;
    private DatagramPacket packet;
    private int localPort;

    private final String serverHost = new String("192.168.0.199");

    private DatagramSocket socket;

    private int word;
    /**
     * statusValue and statusY come from the status word. The game view shows them as the player's
     * score and the opponent's score.
     */
    public volatile int statusValue;
    public volatile int statusY;

    public volatile int player1Id;
    public volatile int player2Id;
    public volatile int player3Id;
    public volatile int player4Id;
    public volatile int player5Id;
    public volatile int player6Id;

    public volatile int player1X;
    public volatile int player1Y;

    public volatile int player2X;
    public volatile int player2Y;

    public volatile int player3X;
    public volatile int player3Y;

    public volatile int player4X;
    public volatile int player4Y;

    public volatile int player5X;
    public volatile int player5Y;

    public volatile int player6X;
    public volatile int player6Y;
    public volatile int statusFlagB;

    public volatile int statusFlagA;
    public volatile int speed;

    /**
     * Receives the 18 decoded entity numbers from every parsed datagram.
     */
    public FrameBuffer data;
    /**
     * Thousands part of the timing word. The game view leaves its ready screen once this equals 1.
     */
    volatile int tickHigh;

    ByteArrayInputStream byteStream;

    volatile int interval2;

    public volatile boolean running2;

    private byte[] buffer;

    private String defaultStatus;

    public volatile int[] values;
    public volatile int extraValue;

    DataInputStream dataStream;
    protected AtomicBoolean alive2;

    /**
     * The socket is bound here, not in run(). If binding or name lookup fails, the error is only
     * printed and socket or serverAddress stays null.
     */
    public PacketReceiver() {
        data = new FrameBuffer(2);

        defaultStatus = "0";
        alive2 = new AtomicBoolean(true);
        byteStream = null;
        interval2 = 120;
        speed = 180;
        running2 = true;
        // Large enough for the 29 ints parseData reads (116 bytes).
        buffer = new byte[118];
        dataStream = new DataInputStream(byteStream);
        values = new int[20];
        extraValue = 0;

        try {
            // Math.random() * 1000 truncates to 0..999, so the port falls between 5000 and 5999.
            localPort = (int) (Math.random() * 1000) + 5000;
            socket = new DatagramSocket(localPort);
            serverAddress = InetAddress.getByName(serverHost);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * running2 is cleared before the socket closes. When the blocked receive then fails with an
     * IOException, the loop sees the flag and stops.
     */
    public void close() {
        this.running2 = false;
        socket.close();
        packet = null;
        byteStream = null;
        dataStream = null;
        buffer = null;
    }

    /**
     * Reads ints in order with DataInputStream (big-endian). An IOException part way leaves the
     * fields already read updated and the rest holding the previous packet's values. The len
     * argument is not consulted.
     */
    public void parseData(DataInputStream dataStream, int len) {

        try {
            // each word packs id (millions), y (thousands) and x (units)
            word = dataStream.readInt();

            // For example, 3123456 gives id 3 (3123456 / 1000000), x 456 (the low three digits)
            // and, after dividing by 1000, y 123.
            this.player1Id = word / 1000000;
            this.player1X = word % 1000;
            word = word / 1000;
            this.player1Y = word % 1000;

            word = dataStream.readInt();

            this.player2Id = word / 1000000;
            this.player2X = word % 1000;
            word = word / 1000;
            this.player2Y = word % 1000;

            word = dataStream.readInt();

            this.player3Id = word / 1000000;
            this.player3X = word % 1000;
            word = word / 1000;
            this.player3Y = word % 1000;

            word = dataStream.readInt();

            this.player4Id = word / 1000000;
            this.player4X = word % 1000;
            word = word / 1000;
            this.player4Y = word % 1000;

            word = dataStream.readInt();

            this.player5Id = word / 1000000;
            this.player5X = word % 1000;
            word = word / 1000;
            this.player5Y = word % 1000;

            word = dataStream.readInt();

            this.player6Id = word / 1000000;
            this.player6X = word % 1000;
            word = word / 1000;
            this.player6Y = word % 1000;

            word = dataStream.readInt();

            // Digit layout A B YYY VVV. For example, 12045078 gives statusFlagA 1, statusFlagB 2,
            // statusY 45 and statusValue 78.
            this.statusFlagA = word / 10000000;

            this.statusFlagB = (word / 1000000) % 10;

            this.statusValue = word % 1000;

            this.statusY = (word / 1000) % 1000;

            word = dataStream.readInt();
            // For example, 1180 gives tickHigh 1 and speed 180.
            this.tickHigh = word / 1000;
            this.speed = word % 1000;

            // Arguments go y, x, id per entity, not in the order they were decoded.
            data.write(this.player1Y,
                    this.player1X,
                    this.player1Id,
                    this.player2Y,
                    this.player2X,
                    this.player2Id,
                    this.player3Y,
                    this.player3X,
                    this.player3Id,
                    this.player4Y,
                    this.player4X,
                    this.player4Id,
                    this.player5Y,
                    this.player5X,
                    this.player5Id,
                    this.player6Y,
                    this.player6X,
                    this.player6Id);

            for (int i2 = 0; i2 < 20; i2++) {
                values[i2] = dataStream.readInt();
            }
            extraValue = dataStream.readInt();
            dataStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getLocalPort() {
        return localPort;
    }

    @Override
    public void run() {

        // receive blocks until a datagram arrives. Each one is decoded from a fresh stream over
        // the receive buffer.
        while (running2) {
            try {
                this.packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    byteStream = new ByteArrayInputStream(packet.getData());
                    dataStream = new DataInputStream(byteStream);
                    parseData(dataStream, packet.getLength());

                } catch (SocketTimeoutException e) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
