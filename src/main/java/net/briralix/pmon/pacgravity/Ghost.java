package net.briralix.pmon.pacgravity;

public class Ghost {

    /**
     * Start position 224, 288 is tile column 7, row 9 in 32 pixel tiles.
     */
    private int posX = 224;     // screen x position ghost is at along with starting point
    private int posY = 288;     // screen y position ghost is at along with starting point
    private int direction = 8;     // current direction of travel (1, 2, 4 or 8)
    /**
     * Must divide the 32 pixel tile so ghosts land exactly on tile corners where they turn.
     */
    private int step = 2;        // speed constant equivalent to the pixel coordinate steps during traversal
    private int extra = 0;      // unused

    // method to return ghost direction (1,2,4 or 8 value corresponding to a direction, right, left, up and down)
    public int getDirection() {
        return direction;
    }

    //  ghost direction setter
    public void setDirection(int direction) {
        this.direction = direction;
    }

    // retrieve the number of pixels a ghost moves during each frame update
    public int getStep() {
        return step;
    }

    // horizontal position setter
    public void setPosX(int posX) {
        this.posX = posX;
    }

    // horizontal position getter
    public int getPosX() {
        return posX;
    }

    // vertical position setter
    public void setPosY(int posY) {
        this.posY = posY;
    }

    // vertical position getter
    public int getPosY() {
        return posY;
    }

    // resets ghost position and direction after a death
    public void reset() {
        posX = 224;               //sets horizontal postion to origin
        posY = 288;               //sets vertical position to origin
        direction = 8;               //sets direction to down

    }
}
