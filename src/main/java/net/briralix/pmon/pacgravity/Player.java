package net.briralix.pmon.pacgravity;

public class Player {

    /**
     * Start at tile column 1, row 1; values are multiples of 32 so the first turn check aligns.
     */
    private int posY = 32;       // screen y position player is at along with starting point
    private int posX = 32;       // screen x position player is at along with starting point
    private int velocityX = 1;   // player horizontal travel velocity (unused)
    private int velocityY = 1;   // player vertical travel velocity (unused)
    private int lives = 3;      // number of lives
    /**
     * Both speeds must divide 32 and 448 so tile alignment checks and tunnel wrap values are
     * reached exactly.
     */
    private int speed = 2;      // speed constant equivalent to the number of pixels traversed during each frame update
    private int boostSpeed = 4;
    private int direction = 1;  // value corresponding to a direction, left, right, up or down.

    // method to return pacs direction (1,2,4 or 8 value corresponding to a direction, right, left, up and down)
    public int getDirection() {
        return direction;
    }

    //  pacs direction setter
    public void setDirection(int direction) {
        this.direction = direction;
    }


    public int getLives() {
        return lives;
    }

    // horizontal position setter
    public void setPosX(int posX) {
        this.posX = posX;
    }

    // retrieve the number of pixels pac moves during each frame update
    public int getSpeed() {
        return speed;
    }

    // vertical position setter
    public void setPosY(int posY) {
        this.posY = posY;
    }

    // retrieve the number of pixels pac moves during each frame update when he's boosted
    public int getBoostSpeed() {
        return boostSpeed;
    }


    // horizontal position getter
    public int getPosX() {
        return posX;
    }

    // vertical position getter
    public int getPosY() {
        return posY;
    }

    // resets pacs position and direction after a death
    public void reset() {
        posY = 32;          //sets vertical postion to origin
        posX = 32;          //sets horizontal position to origin
        velocityX = 1;      // resets horizontal velocity
        velocityY = 1;      // resets vertical velocity
        direction = 1;     //resets direction
    }

}
