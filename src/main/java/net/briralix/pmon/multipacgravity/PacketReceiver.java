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
     * orangePellets and greenPellets come from the status word. The game view shows them as the
     * player's score and the opponent's score.
     */
    public volatile int orangePellets;
    public volatile int greenPellets;

    public volatile int greenDir;
    public volatile int orangeDir;
    public volatile int ghost0Dir;
    public volatile int ghost1Dir;
    public volatile int ghost2Dir;
    public volatile int ghost3Dir;

    public volatile int greenY;
    public volatile int greenX;

    public volatile int orangeY;
    public volatile int orangeX;

    public volatile int ghost0Y;
    public volatile int ghost0X;

    public volatile int ghost1Y;
    public volatile int ghost1X;

    public volatile int ghost2Y;
    public volatile int ghost2X;

    public volatile int ghost3Y;
    public volatile int ghost3X;
    public volatile int orangeLives;

    public volatile int greenLives;
    public volatile int timeLeft;

    /**
     * Receives the 18 decoded entity numbers from every parsed datagram.
     */
    public FrameBuffer data;
    /**
     * Thousands part of the timing word. The game view leaves its ready screen once this equals 1.
     */
    volatile int gameState;

    ByteArrayInputStream byteStream;

    volatile int interval2;

    public volatile boolean running;

    private byte[] buffer;

    private String defaultStatus;

    public volatile int[] rowMasks;
    public volatile int pelletFlag;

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
        timeLeft = 180;
        running = true;
        // Large enough for the 29 ints parseData reads (116 bytes).
        buffer = new byte[118];
        dataStream = new DataInputStream(byteStream);
        rowMasks = new int[20];
        pelletFlag = 0;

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
     * running is cleared before the socket closes. When the blocked receive then fails with an
     * IOException, the loop sees the flag and stops.
     */
    public void close() {
        this.running = false;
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
            // each word packs direction (millions), x (thousands) and y (units)
            word = dataStream.readInt();

            // For example, 3123456 gives direction 3 (3123456 / 1000000), y 456 (the low three
            // digits) and, after dividing by 1000, x 123.
            this.greenDir = word / 1000000;
            this.greenY = word % 1000;
            word = word / 1000;
            this.greenX = word % 1000;

            word = dataStream.readInt();

            this.orangeDir = word / 1000000;
            this.orangeY = word % 1000;
            word = word / 1000;
            this.orangeX = word % 1000;

            word = dataStream.readInt();

            this.ghost0Dir = word / 1000000;
            this.ghost0Y = word % 1000;
            word = word / 1000;
            this.ghost0X = word % 1000;

            word = dataStream.readInt();

            this.ghost1Dir = word / 1000000;
            this.ghost1Y = word % 1000;
            word = word / 1000;
            this.ghost1X = word % 1000;

            word = dataStream.readInt();

            this.ghost2Dir = word / 1000000;
            this.ghost2Y = word % 1000;
            word = word / 1000;
            this.ghost2X = word % 1000;

            word = dataStream.readInt();

            this.ghost3Dir = word / 1000000;
            this.ghost3Y = word % 1000;
            word = word / 1000;
            this.ghost3X = word % 1000;

            word = dataStream.readInt();

            // Digit layout A B YYY VVV. For example, 12045078 gives greenLives 1, orangeLives 2,
            // greenPellets 45 and orangePellets 78.
            this.greenLives = word / 10000000;

            this.orangeLives = (word / 1000000) % 10;

            this.orangePellets = word % 1000;

            this.greenPellets = (word / 1000) % 1000;

            word = dataStream.readInt();
            // For example, 1180 gives gameState 1 and timeLeft 180.
            this.gameState = word / 1000;
            this.timeLeft = word % 1000;

            // Arguments go x, y, direction per entity.
            data.write(this.greenX,
                    this.greenY,
                    this.greenDir,
                    this.orangeX,
                    this.orangeY,
                    this.orangeDir,
                    this.ghost0X,
                    this.ghost0Y,
                    this.ghost0Dir,
                    this.ghost1X,
                    this.ghost1Y,
                    this.ghost1Dir,
                    this.ghost2X,
                    this.ghost2Y,
                    this.ghost2Dir,
                    this.ghost3X,
                    this.ghost3Y,
                    this.ghost3Dir);

            for (int i = 0; i < 20; i++) {
                rowMasks[i] = dataStream.readInt();
            }
            pelletFlag = dataStream.readInt();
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
        while (running) {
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
