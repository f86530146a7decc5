/*
 * Plain data holder for one achievement entry: an id, a picture id, name, decr text, key and gold
 * amount, read and written through getters and setters. AcvConfig holds a list of these and
 * indexes them by id, and Json2Config fills them from JSON.
 */
package com.pellanix.paul.config;

public class Achievement {
    int id;
    int picId;
    String name;
    String decr;
    int key;
    int gold;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDecr() {
        return decr;
    }

    public void setDecr(String decr) {
        this.decr = decr;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    /**
     * Empty constructor used by reflection-based JSON reading, which creates the object before
     * setting its fields.
     */
    public Achievement(){

    }

    public Achievement(int id, int picId, String name, String decr, int key, int gold) {
        this.id = id;
        this.picId = picId;
        this.name = name;
        this.decr = decr;
        this.key = key;
        this.gold = gold;
    }
}
