/*
 * Streams the game state to one remote host over UDP, one datagram per game tick. run repeatedly
 * calls writeState, which blocks until the game's animTick changes. It then packs sprites, lives,
 * pellet counts, game state, time left and twenty pellet-map entries into 28 ints, appends the
 * second player's pellet flag and serializes everything into a fresh byte buffer. run sends those
 * bytes to the configured address and port. The loop ends when running is cleared or a send or a
 * null access throws.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;


public class StateSender extends Thread
{

    /**
     * Cleared by other threads to stop run; writeState also checks it, so a wait for the next tick
     * can end early.
     */
    public AtomicBoolean running;
    private DatagramSocket socket;
    private DatagramPacket packet;
    private InetAddress address;
    private byte payload[];
    private PacGame gameState;
    private boolean hasTarget;
    public volatile boolean finished;
    /**
     * The animTick value of the last tick sent; writeState waits until the game's tick differs
     * from it.
     */
    private volatile int lastRound;
    private int port;
    /**
     * The last packed values, public and volatile so other threads can read what was last sent;
     * see writeState for the encoding.
     */
    public volatile int packetValue1;
    public volatile int packetValue2;
    public volatile int packetValue3;
    public volatile int packetValue4;
    public volatile int packetValue5;
    public volatile int packetValue6;
    public volatile int packetValue7;
    public volatile int packetValue8;
    public volatile int packetValue9;
    public volatile int packetValue10;
    public volatile int packetValue11;
    public volatile int packetValue12;
    public volatile int packetValue13;
    public volatile int packetValue14;
    public volatile int packetValue15;
    public volatile int packetValue16;
    public volatile int packetValue17;
    public volatile int packetValue18;
    public volatile int packetValue19;
    public volatile int packetValue20;
    public volatile int packetValue21;
    public volatile int packetValue22;
    public volatile int packetValue23;
    public volatile int packetValue24;
    public volatile int packetValue25;
    public volatile int packetValue26;
    public volatile int packetValue27;
    public volatile int packetValue28;
    /**
     * Both are replaced on every writeState call, so each datagram holds only one tick's 116
     * bytes.
     */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream output = new DataOutputStream(buffer);

    /**
     * Builds a sender with no game state or destination; it only opens a socket on an ephemeral
     * local port.
     */
    public StateSender()
    {
        running = new AtomicBoolean(true);
        finished = false;
        lastRound = 0;
        try
        {
            socket = new DatagramSocket();
        }
        catch (SocketException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * remoteHost is resolved once here; if resolution or socket creation fails, the exception is
     * printed and that field stays null.
     */
    public StateSender(int remotePort, String remoteHost, PacGame state)
    {
        running = new AtomicBoolean(true);
        finished = false;
        lastRound = 0;
        hasTarget = true;
        gameState = state;
        payload = new byte[118];
        port = remotePort;
        try
        {
            address = InetAddress.getByName(remoteHost);
        }
        catch (UnknownHostException e1)
        {
            e1.printStackTrace();
        }
        try
        {
            socket = new DatagramSocket();
        }
        catch (SocketException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Closing the socket makes the next send throw a SocketException, an IOException, which ends
     * run.
     */
    public void close()
    {
        socket.close();
        output = null;
        buffer = null;
        payload = null;
        packet = null;
    }

    /**
     * Synchronized, so concurrent callers cannot interleave writes into the shared buffer. It
     * polls every 5 ms until gameState.animTick differs from the last tick sent or running is
     * cleared, then packs and writes the values either way.
     */
    public synchronized void writeState()
    {
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
        // wait until the game has advanced to a new tick
        while (lastRound == gameState.animTick && running.get())
        {
            try
            {
                Thread.sleep(5L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        lastRound = gameState.animTick;
        // Each sprite packs as direction*1000000 + posX*1000 + posY, e.g. direction 2 at (120, 45)
        // gives 2120045; the parts only separate cleanly while posX and posY stay within 0..999.
        packetValue1 = gameState.p1Sprite.getDirection() * 1000000 + gameState.p1Sprite.getPosX() * 1000 + gameState.p1Sprite.getPosY();
        packetValue2 = gameState.p2Sprite.getDirection() * 1000000 + gameState.p2Sprite.getPosX() * 1000 + gameState.p2Sprite.getPosY();
        // The four ghosts are read in order from indexes 0 to 3 of the ghosts list.
        packetValue3 = gameState.ghosts.get(0).getDirection() * 1000000 + gameState.ghosts.get(0).getPosX() * 1000 + gameState.ghosts.get(0).getPosY();
        packetValue4 = gameState.ghosts.get(1).getDirection() * 1000000 + gameState.ghosts.get(1).getPosX() * 1000 + gameState.ghosts.get(1).getPosY();
        packetValue5 = gameState.ghosts.get(2).getDirection() * 1000000 + gameState.ghosts.get(2).getPosX() * 1000 + gameState.ghosts.get(2).getPosY();
        packetValue6 = gameState.ghosts.get(3).getDirection() * 1000000 + gameState.ghosts.get(3).getPosX() * 1000 + gameState.ghosts.get(3).getPosY();
        // Example: lives 3 and 2 with pellets 45 and 30 pack to 30000000 + 2000000 + 45000 + 30 =
        // 32045030; each lives count takes one digit and each pellet count three.
        packetValue7 = gameState.p1Lives * 10000000 + gameState.p2Lives * 1000000 + gameState.p1Pellets * 1000 + gameState.p2Pellets;
        // timeLeft is clamped at zero so a negative value cannot borrow from the state digit:
        // state 1 with timeLeft -5 sends 1000, not 995.
        packetValue8 = gameState.state * 1000 + Math.max(gameState.timeLeft, 0);
        // packetValue9 to packetValue28 are the pelletMap defaults for keys 1 to 20, one int each.
        packetValue9 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(1))).intValue();
        packetValue10 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(2))).intValue();
        packetValue11 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(3))).intValue();
        packetValue12 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(4))).intValue();
        packetValue13 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(5))).intValue();
        packetValue14 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(6))).intValue();
        packetValue15 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(7))).intValue();
        packetValue16 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(8))).intValue();
        packetValue17 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(9))).intValue();
        packetValue18 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(10))).intValue();
        packetValue19 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(11))).intValue();
        packetValue20 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(12))).intValue();
        packetValue21 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(13))).intValue();
        packetValue22 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(14))).intValue();
        packetValue23 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(15))).intValue();
        packetValue24 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(16))).intValue();
        packetValue25 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(17))).intValue();
        packetValue26 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(18))).intValue();
        packetValue27 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(19))).intValue();
        packetValue28 = ((Integer)gameState.pelletMap.defaults.get(Integer.valueOf(20))).intValue();
        try
        {
            // Wire format: 29 big-endian ints (116 bytes), packetValue1 to packetValue28 followed
            // by the pellet flag; the receiver must read them in this order.
            output.writeInt(packetValue1);
            output.writeInt(packetValue2);
            output.writeInt(packetValue3);
            output.writeInt(packetValue4);
            output.writeInt(packetValue5);
            output.writeInt(packetValue6);
            output.writeInt(packetValue7);
            output.writeInt(packetValue8);
            output.writeInt(packetValue9);
            output.writeInt(packetValue10);
            output.writeInt(packetValue11);
            output.writeInt(packetValue12);
            output.writeInt(packetValue13);
            output.writeInt(packetValue14);
            output.writeInt(packetValue15);
            output.writeInt(packetValue16);
            output.writeInt(packetValue17);
            output.writeInt(packetValue18);
            output.writeInt(packetValue19);
            output.writeInt(packetValue20);
            output.writeInt(packetValue21);
            output.writeInt(packetValue22);
            output.writeInt(packetValue23);
            output.writeInt(packetValue24);
            output.writeInt(packetValue25);
            output.writeInt(packetValue26);
            output.writeInt(packetValue27);
            output.writeInt(packetValue28);
            output.writeInt(gameState.p2PelletFlag);
            // The flag is cleared right after it is written, so each raised flag goes out in only
            // one datagram.
            gameState.p2PelletFlag = 0;
            output.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks running before each tick, so a cleared flag stops the loop after the current send at
     * most.
     */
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
                writeState();
                // Takes the bytes from the buffer that writeState has just rebuilt.
                payload = buffer.toByteArray();
                packet = new DatagramPacket(payload, payload.length, address, port);
                socket.send(packet);
            }
            catch (IOException e)
            {
                // A closed socket makes send throw, which ends the loop.
                break;
            }
            catch (NullPointerException e0)
            {
                // A null field also ends the loop instead of killing the thread with an exception,
                // e.g. a sender built with the no-argument constructor has no gameState.
                break;
            }
        } while (true);
    }
}
