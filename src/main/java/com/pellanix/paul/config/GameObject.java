/*
 * Holds one material's fixed data; there are no setters, so fields are set only by the
 * five-argument constructor or by code that fills an instance made with the no-argument one, and
 * are read back through the getters.
 */
package com.pellanix.paul.config;

/**
 * A material from collectConfig.json, and the base of Helm.
 */
public class GameObject {
    private int id;
    private String name;
    private String descr;
    private int picId;
    private int gold;
    private int level; // first level that drops it, 0 for none

    public GameObject() {

    }

    /**
     * Leaves level at 0, the value that means no level drops this material.
     */
    public GameObject(int id, String name, String descr, int picId, int gold) {
        this.id = id;
        this.name = name;
        this.descr = descr;
        this.picId = picId;
        this.gold = gold;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescr() {
        return descr;
    }

    public int getPicId() {
        return picId;
    }

    public int getGold() {
        return gold;
    }

    public int getLevel() {
        return level;
    }
}
