/*
 * Per-item placement settings held in a level's itemConfigList: an event id, a count, horizontal
 * and vertical flip flags and a direction array.
 */
package com.pellanix.paul.config;

public class ItemConfig {
    private int eventId;
    private int count;

    private boolean Hflip; //水平翻转
    private boolean Vflip; //垂直翻转
    private int[] direction;

    /**
     * count is not set here and stays 0; the direction array is stored by reference, so later
     * changes to the caller's array show through.
     */
    public ItemConfig(int eventId, boolean hflip, boolean vflip, int[] direction) {
        this.eventId = eventId;
        Hflip = hflip;
        Vflip = vflip;
        this.direction = direction;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isHflip() {
        return Hflip;
    }

    public void setHflip(boolean hflip) {
        Hflip = hflip;
    }

    public boolean isVflip() {
        return Vflip;
    }

    public void setVflip(boolean vflip) {
        Vflip = vflip;
    }

    public int[] getDirection() {
        return direction;
    }

    public void setDirection(int[] direction) {
        this.direction = direction;
    }

    public ItemConfig() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
