/*
 * Runs the client side of a networked two-player maze game. run registers with the server by
 * sending the PacketReceiver's local port, then starts a PacketSender and the receiver and polls
 * about every 18 ms. In the listed states, applyServerUpdate copies server state, cleared cells,
 * and player and ghost positions into fields exposed by the getters. It ends the game when a lives
 * value reaches zero. Keys go out only through sendKey.
 */
package net.briralix.pmon.multipacgravity;

import java.util.ArrayList;

import net.briralix.pmon.pacgravity.Ghost;
import net.briralix.pmon.pacgravity.MazeData;
import net.briralix.pmon.pacgravity.Player;
import net.briralix.pmon.pacgravity.SoundManager;

public class GameThread extends Thread {

	  /*
	   * 游戏参数
	   */
	  private int sleepMs;
      //每个方格32pix
	  int tileSize = 32;
	  private int spareX=0;
	  private int spareY=0;
	  private volatile int pendingState = 0;
	  
	  private int[] frame = new int[18];	 
	  private int[] spareValues =new int[3];
	  private volatile UdpRequester udpClient;
	  int[] bitMasks = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096};
	  /*
	   * 游戏组件
	   */
	  public SoundManager soundManager;
	  Player greenPlayer;
	  Player orangePlayer;
	  volatile int greenLives;
	  volatile int orangeLives;
	  int greenSpeed;
	  int greenBoostSpeed;
	  int roundTime;
	  int scoreCount;
	  public volatile  int state;
	  ArrayList<Ghost> ghosts;
	  private MazeData mazeData;
	  int[][] tileGrid;
	  int rowCount;
	  int columnCount;
	  int[][] junctionGrid;
	  private String serverHost;
	  ArrayList[] exitLists ;
	  private long startTime;
	  private long elapsed;
	  private int moveMask;
	  private volatile boolean running = false;
	  
	  public PacketReceiver receiver;
	  public PacketSender sender;
	  volatile int lastCommand;
	  
	  

	  /**
	   * Start positions are in 32 px tiles: green at tile (1,1), which is pixel 32,32, and orange
	   * at tile (13,20), which is pixel 416,640.
	   */
	  public GameThread(SoundManager soundManager,String hostName) {
		  this.serverHost = hostName;
		  this.soundManager = soundManager;
		  
		  soundManager.playOpening();

		  
		  greenPlayer = new Player();
		  orangePlayer = new Player();
		  greenPlayer.setPosX(tileSize*1);
		  greenPlayer.setPosY(tileSize*1);
		  orangePlayer.setPosX(tileSize*13);
		  orangePlayer.setPosY(tileSize*20);
		  greenLives = greenPlayer.getLives();
		  orangeLives = orangePlayer.getLives();
		  greenSpeed = greenPlayer.getSpeed();
		  greenBoostSpeed = greenPlayer.getBoostSpeed();

		  roundTime = 90;
		  scoreCount = 0;
		  state = 0;
		  ghosts = new ArrayList<Ghost>();
		  for (int i = 0; i < 4; i++)
			  ghosts.add(new Ghost());
		  mazeData = new MazeData();
		  tileGrid = mazeData.getTileGrid(1);
		  rowCount = mazeData.getRowCount();
		  columnCount = mazeData.getColumnCount();
		  junctionGrid = mazeData.getJunctionGrid(1);
		  exitLists = mazeData.getExitLists();
		  running = true;
		  // Creating these here gives sendKey, stopGame and pauseGame objects to work on before
		  // run replaces them.
		  receiver = new PacketReceiver();
		  sender = new PacketSender();
	  }
	  public void checkConnection(){
		  greenLives = receiver.greenLives;
		  orangeLives = receiver.orangeLives;
		  // A zero lives value from either player, or a negative receiver.timeLeft, sets state 2 and
		  // clears the receiver and sender running flags.
		  if(greenLives==0 || orangeLives==0 || receiver.timeLeft<0 ){
			  state=2;
			  receiver.running=false;
			  sender.running=false;
		  }
	  }

	  public void setState(int s)
	  {
	    state = s;
	  }

	  public void stopGame()
	  {
		  running = false;
		  // Ends a registration still waiting for the host's reply.
		  if (udpClient != null) udpClient.waiting = false;
		  receiver.close();
		  sender.close();
	  }

	  public void sendKey(int dir){
		  lastCommand=dir;
		  // message holds only the latest key, so two calls in a row leave only the second.
		  // sendRequested is set true on each call.
		  sender.message=String.valueOf(dir);
		  sender.sendRequested.set(true);

		  
	  }
	  public void updateBoard(){
		  
		  for(int i=0;i<20;i++){
			  
			  int r = 13;
			  // Received row i maps to grid row i+1, and bit j maps to column 13 - j. For example,
			  // bit 0 cleared marks column 13 and bit 12 cleared marks column 1. Cells are only
			  // set to 5 here, never reset.
			  for(int j=0;j<13;j++){
				  // mark cells whose bit is cleared in the received row mask
 			      if ((receiver.rowMasks[i] & bitMasks[j]) ==0) 
 			      tileGrid[i+1][r] = 5; 
 			     r--;
			  }
		  }
		  if(receiver.pelletFlag==1)
			  soundManager.playNothing();

		  
	  }

	  public int getGameState()
	  {
	    return state;
	  }

	  public int[][] getBoard()
	  {
	    return tileGrid;
	  }

	  public int getColumnCount() {
	    return columnCount;
	  }

	  public int getRowCount()
	  {
	    return rowCount;
	  }
	  public void pauseGame(){

	       receiver.running=false;

	       sender.running=false;

	  }
	  public void applyState(){
		  frame = receiver.data.read();
		  // A frame with -1 first or -2 second is skipped whole, leaving players and ghosts where
		  // they were.
		  if(frame[0]==-1 || frame[1] ==-2){
			  return;
		  }
		  greenPlayer.setPosX(frame[0]);
		  greenPlayer.setPosY(frame[1]);
		  greenPlayer.setDirection( frame[2]);
		  orangePlayer.setPosX(frame[3]);
		  orangePlayer.setPosY(frame[4]);
		  orangePlayer.setDirection(frame[5]);
		 
		  ghosts.get(0).setPosX(frame[6]);
		  ghosts.get(0).setPosY(frame[7]);
		  ghosts.get(0).setDirection(frame[8]);
		  ghosts.get(1).setPosX(frame[9]);
		  ghosts.get(1).setPosY(frame[10]);
		  ghosts.get(1).setDirection(frame[11]);
		  ghosts.get(2).setPosX(frame[12]);
		  ghosts.get(2).setPosY(frame[13]);
		  ghosts.get(2).setDirection(frame[14]);
		  ghosts.get(3).setPosX(frame[15]);
		  ghosts.get(3).setPosY(frame[16]);
		  ghosts.get(3).setDirection(frame[17]);
		  
	  }
	  public void applyServerUpdate(){
	      // checkConnection runs last, so its state 2 overrides the state just copied from
	      // gameState.
	      state = receiver.gameState;

		  updateBoard();
	      applyState();
	      
		  checkConnection();
		  
	  }
	  @Override
	  public void run(){//客户端
		  udpClient = new UdpRequester(serverHost);

		  receiver = new PacketReceiver();

		  // sendRequest blocks until the server replies or stopGame ends the wait, so sender and
		  // receiver start only after registration. The reply's responseY goes to the PacketSender.
		  udpClient.sendRequest(receiver.getLocalPort());
		  if (!running) return;

		  sender = new PacketSender(udpClient.responseY,serverHost);
		  sender.start();
		  receiver.start();
		  running=true;
		 
		 
while(running){
	startTime = System.currentTimeMillis();

	 moveMask = 0;

	// elapsed is measured right after startTime, so the wait is close to the full 18 ms. An
	// elapsed of 0 gives sleepMs 18, and 18 or more skips the sleep.
	elapsed = System.currentTimeMillis() - startTime;
	
	
	sleepMs = (int)(18 - elapsed);
	if (sleepMs > 0) {
		try {
			Thread.sleep(sleepMs);
		} catch (InterruptedException ex) {
		}
	}

	
	// only apply server updates in these states
	 if (receiver.gameState == 1 || receiver.gameState == 7 || receiver.gameState == 2 || receiver.gameState == 7 || receiver.gameState == 3 || receiver.gameState == 6 )
			 applyServerUpdate();
	
}
try {
	// The joins wait for both worker threads to end after stopGame clears running.
	sender.join();
	receiver.join();
} catch (InterruptedException e1) {
	e1.printStackTrace();
}
	  }
	}
