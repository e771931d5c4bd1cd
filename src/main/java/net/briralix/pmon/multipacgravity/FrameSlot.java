/*
 * One FrameBuffer record: position and direction of the two players and the four ghosts, set
 * together.
 */
package net.briralix.pmon.multipacgravity;

/**
 * Plain mutable record of eighteen public int fields, read and written directly with no checks,
 * for one frame of the green player, the orange player and ghosts 0 to 3.
 */
public class FrameSlot {
	public int greenX, greenY, greenDir;
	public int orangeX, orangeY, orangeDir;
	public int ghost0X, ghost0Y, ghost0Dir;
	public int ghost1X, ghost1Y, ghost1Dir;
	public int ghost2X, ghost2Y, ghost2Dir;
	public int ghost3X, ghost3Y, ghost3Dir;

	/**
	 * Overwrites every field in one call, with arguments in the order green, orange, then ghosts 0
	 * to 3, each as x, y, direction; all are ints, so a swapped pair still compiles.
	 */
	public void set(int greenX, int greenY, int greenDir, int orangeX, int orangeY, int orangeDir,
			int ghost0X, int ghost0Y, int ghost0Dir, int ghost1X, int ghost1Y, int ghost1Dir,
			int ghost2X, int ghost2Y, int ghost2Dir, int ghost3X, int ghost3Y, int ghost3Dir) {
		this.greenX = greenX;
		this.greenY = greenY;
		this.greenDir = greenDir;
		this.orangeX = orangeX;
		this.orangeY = orangeY;
		this.orangeDir = orangeDir;
		this.ghost0X = ghost0X;
		this.ghost0Y = ghost0Y;
		this.ghost0Dir = ghost0Dir;
		this.ghost1X = ghost1X;
		this.ghost1Y = ghost1Y;
		this.ghost1Dir = ghost1Dir;
		this.ghost2X = ghost2X;
		this.ghost2Y = ghost2Y;
		this.ghost2Dir = ghost2Dir;
		this.ghost3X = ghost3X;
		this.ghost3Y = ghost3Y;
		this.ghost3Dir = ghost3Dir;
	}
}
