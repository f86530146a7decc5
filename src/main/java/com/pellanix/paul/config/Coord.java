package com.pellanix.paul.config;

/**
 * One recorded hint tap in the 800x480 play stage coordinates. time is the wait after the tap.
 */
public class Coord {
    private int step;
    private float x;
    private float y;
    private int type; // 1 board, 2 item list
    private float time;

    public Coord() {

    }

    public Coord(int step, float x, float y, int type) {
        this.step = step;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public int getStep() {
        return step;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }
}
