package com.pellanix.paul.config;

import java.util.ArrayList;

/**
 * A collection made of up to four materials. picId names its region and must equal id; x and y
 * place it on the collect screen.
 */
public class Collection implements Comparable<Collection> {
    private int id;
    private String name;
    private int picId;
    private ArrayList<Integer> materialIdList;
    private int x;
    private int y;

    public Collection() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPicId() {
        return picId;
    }

    public ArrayList<Integer> getMaterialIdList() {
        return materialIdList;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Orders by id, which decides the draw order on the collect screen.
     */
    @Override
    public int compareTo(Collection o) {
        return id - o.id;
    }
}
