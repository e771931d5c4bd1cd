/*
 * Holds FrameSlot records for 18 game values, which are six triples for two players and four
 * ghosts, written by one thread and read by another. write and read are both synchronized on the
 * buffer, so a read never sees a half-written slot. readIndex and writeIndex never move in this
 * class, so both always address slot 0.
 */
package net.briralix.pmon.multipacgravity;

import java.util.concurrent.atomic.AtomicInteger;

public class FrameBuffer {
	
	private FrameSlot[] slots;
	private AtomicInteger readIndex = new AtomicInteger(0);
	private AtomicInteger writeIndex = new AtomicInteger(0);
	public volatile int lastIndex;
	private int[] sentinel = {-1,-2,-3};
	public int[] snapshot = new int[18];
	
	public FrameBuffer(int frameSize){
		slots=new FrameSlot[frameSize];
		for(int i=0;i<frameSize;i++){
			slots[i]=new FrameSlot();
			
		}
		
		// With frameSize 0, lastIndex becomes -1 and every write or read fails on the empty slots
		// array.
		lastIndex=frameSize-1;
	
		
	}
	public synchronized void write(int greenX, int greenY, int greenDir, int orangeX, int orangeY, int orangeDir, int ghost0X, int ghost0Y, int ghost0Dir, int ghost1X, int ghost1Y, int ghost1Dir,
			int ghost2X, int ghost2Y, int ghost2Dir, int ghost3X, int ghost3Y, int ghost3Dir){
		
		// Arguments go into the slot in the same order read copies them out, so snapshot index n
		// holds the n-th argument.
		slots[writeIndex.get()].set(greenX,greenY,greenDir,orangeX,orangeY,orangeDir,ghost0X,ghost0Y,ghost0Dir,ghost1X,ghost1Y,ghost1Dir,ghost2X,ghost2Y,ghost2Dir,ghost3X,ghost3Y,ghost3Dir);
		
	}
	// copies the current slot into the shared snapshot array
	public synchronized int[] read(){

		    snapshot[0]=slots[readIndex.get()].greenX;
		    snapshot[1]=slots[readIndex.get()].greenY;
	        snapshot[2]=slots[readIndex.get()].greenDir;
	        snapshot[3]=slots[readIndex.get()].orangeX;
	        snapshot[4]=slots[readIndex.get()].orangeY;
	        snapshot[5]=slots[readIndex.get()].orangeDir;
	        snapshot[6] = slots[readIndex.get()].ghost0X;
	        snapshot[7] = slots[readIndex.get()].ghost0Y;
	        snapshot[8] = slots[readIndex.get()].ghost0Dir;
	        snapshot[9] = slots[readIndex.get()].ghost1X;	
	        snapshot[10] = slots[readIndex.get()].ghost1Y;
	        snapshot[11] = slots[readIndex.get()].ghost1Dir;
	        snapshot[12] = slots[readIndex.get()].ghost2X;
	        snapshot[13] = slots[readIndex.get()].ghost2Y;
	        snapshot[14] = slots[readIndex.get()].ghost2Dir;
	        snapshot[15] = slots[readIndex.get()].ghost3X;
	        snapshot[16] = slots[readIndex.get()].ghost3Y;
	        snapshot[17] = slots[readIndex.get()].ghost3Dir;
	        // Every call returns the same snapshot array, so a later read overwrites values a
	        // caller still holds.
	        return snapshot;
		
	}
	
	
	
	

}
