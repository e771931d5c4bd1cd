/*
 * Finds a game server by repeatedly multicasting a fixed probe and waiting for a reply that is
 * neither the probe nor "error". The replying host's address is stored before the volatile found
 * is set, so a reader that sees found true also sees the address. stopListening closes the socket,
 * which makes a blocked receive throw and ends run through the IOException catch.
 */
package net.briralix.pmon.multipacgravity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ServerFinder extends Thread {

	private int port;
	private MulticastSocket socket;
	private String serverAddress;

	public boolean running = true;
	public volatile boolean found = false;
	
	private  InetAddress group;

	public ServerFinder() {
		
		try {
			socket = new MulticastSocket(4322);
			group = InetAddress.getByName("230.0.0.1");
			this.port = 4322;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void stopListening(){
		 
		socket.close();
		
		running = false;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void run() {
		boolean running = true;
		try {
			socket.joinGroup(group);

			byte[] dataBuffer = new byte[24];
			byte[] askData = new String("password").getBytes();
			DatagramPacket sendPacket = new DatagramPacket(askData,
					askData.length, group, port);
			DatagramPacket receivePacket = new DatagramPacket(dataBuffer,
					dataBuffer.length);

			String incoming = "";
			// keep asking the multicast group until a server answers
			while (running) {
try
{
				socket.send(sendPacket);
				socket.receive(receivePacket);

				incoming = new String(receivePacket.getData()).substring(0,
						receivePacket.getLength());

				// A reply equal to the probe (including this socket's own send looped back) or
				// "error" is skipped, and the probe is sent again.
				if (incoming.equals("password") || incoming.equals("error"))
					continue;
				else {
					serverAddress = receivePacket.getAddress().getHostAddress();
					socket.leaveGroup(group);
					try {
						// The 1.5 s wait comes before found is set, so anyone watching found sees
						// it only after the pause.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					found = true;
					running = false;
					break;
				}
}catch(SocketTimeoutException e){
	
}

			}

			socket.close();
			running = false;

		} catch (UnknownHostException uh) {
			System.err.println(uh);
		} catch (IOException io) {

			System.err.println(io);

		}

	}

}
