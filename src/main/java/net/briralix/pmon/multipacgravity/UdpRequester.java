/*
 * Performs one blocking request and reply exchange with a host on port 9800, then closes its socket.
 * The message is sent as decimal text, and the reply "x:y" is split into responseX and responseY.
 */
package net.briralix.pmon.multipacgravity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UdpRequester {
	private DatagramPacket sendPacket;
	private DatagramPacket receivePacket;
	private DatagramSocket socket;
	private String host;
	private byte[] sendBuffer;
	private byte[] receiveBuffer;
	private InetAddress address;
	public volatile boolean waiting;
	public int responseX;
	public int responseY;
	
	public UdpRequester(String host){
		this.host = host;
		sendBuffer = new byte[24];
		receiveBuffer = new byte[24];
		try {
			socket = new DatagramSocket();
			// A lost request or reply times the receive out, and the request is sent again.
			socket.setSoTimeout(1000);
			address = InetAddress.getByName(host);
		} catch (SocketException e) {
			
			e.printStackTrace();
		} catch (UnknownHostException e) {
		e.printStackTrace();
		}
		
	}
	
	public void sendRequest(int msg){
		try {
			
			waiting=true;
			// The exchange repeats only when receive throws SocketTimeoutException. Any other
			// IOException leaves the loop and is only printed, leaving responseX and responseY
			// unchanged.
			while(waiting){
			try{
				sendBuffer= String.valueOf(msg).getBytes();

				sendPacket = new DatagramPacket(sendBuffer,sendBuffer.length,address,9800);
				socket.send(sendPacket);
				receivePacket = new DatagramPacket(receiveBuffer,receiveBuffer.length);
				socket.receive(receivePacket);

				parseResponse(new String(receivePacket.getData()),receivePacket.getLength());
				
				waiting=false;
			}catch(SocketTimeoutException e){
			}	
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket.close();
	}
	
	// response has the form "x:y"
	public void parseResponse(String response,int length){
		
		// Only the first length characters count, because the 24-byte buffer may still hold older data
		// past them. "12:34" gives 12 and 34. A reply with no colon throws
		// ArrayIndexOutOfBoundsException, and non-digit parts throw NumberFormatException.
		String[] parts = response.substring(0,length).split(":",2);
		
		responseX=Integer.parseInt(parts[0]);
		responseY=Integer.parseInt(parts[1]);

		
	}

}
