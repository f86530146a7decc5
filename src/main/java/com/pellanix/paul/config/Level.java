/*
 * Configuration of one level as read from levelConfig JSON: file name, hint coordinates, intro
 * text, the grass drop picker, a drop id, a score factor, star time values, a hidden flag and id,
 * and per-item configs. Plain getters and setters expose each field. getFormatHint regroups the
 * flat hint list into consecutive groups by step.
 */
package com.pellanix.paul.config;

import java.util.ArrayList;

public class Level {
    private String fileName;
    private ArrayList<Coord> hints;
    private String intro;

    private GrassRandomList grassRandomList;
    private int dropId; // 配置掉落ID

    private float scoreFactor; // 分数算法波动参数

    private float[]starTime ; // 星级用时配置

    private boolean hasHidden;

    private int hiddenId;


    private ArrayList<ItemConfig> itemConfigList;

    public ArrayList<ItemConfig> getItemConfigList() {
        return itemConfigList;
    }

    public void setItemConfigList(ArrayList<ItemConfig> itemConfigList) {
        this.itemConfigList = itemConfigList;
    }

    public boolean isHasHidden() {
        return hasHidden;
    }

    public void setHasHidden(boolean hasHidden) {
        this.hasHidden = hasHidden;
    }

    public int getHiddenId() {
        return hiddenId;
    }

    public void setHiddenId(int hiddenId) {
        this.hiddenId = hiddenId;
    }

    public float[] getStarTime() {
        return starTime;
    }

    public void setStarTime(float[] starTime) {
        this.starTime = starTime;
    }

    public float getScoreFactor() {
        return scoreFactor;
    }

    public void setScoreFactor(float scoreFactor) {
        this.scoreFactor = scoreFactor;
    }

    public ArrayList<Coord> getHints() {
        return hints;
    }

    public void setHints(ArrayList<Coord> hints) {
        this.hints = hints;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /**
     按step将提示坐标分组，step从1开始
     */
    public ArrayList<ArrayList<Coord>> getFormatHint(){
        // Returns null when hints is null, otherwise a list of groups in hint order.
        ArrayList<ArrayList<Coord>> temp = null ;
        if (hints==null) return temp;
        temp = new ArrayList<>();

        // count tracks the current step, starting at 1; a hint whose step differs from count
        // closes the current group, opens a new one and raises count by one. E.g. steps 1,1,2,3
        // give [1,1],[2],[3]; steps 2,2 give an empty group then [2,2], since the first 2
        // mismatches count 1 and the second matches count 2.
        int count = 1;
        ArrayList<Coord> tmp = new ArrayList<>();
        for(Coord coord : hints){
            if(coord.getStep()==count){
                tmp.add(coord);
            }else{
                count++;
                temp.add(tmp);
                tmp = new ArrayList<>();
                tmp.add(coord);
            }

        }
        // The last group is added after the loop; with an empty hints list the result holds one
        // empty group.
        temp.add(tmp);
        return temp;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public GrassRandomList getGrassRandomList() {
        return grassRandomList;
    }

    public void setGrassRandomList(GrassRandomList grassRandomList) {
        this.grassRandomList = grassRandomList;
    }

    public int getDropId() {
        return dropId;
    }

    public void setDropId(int dropId) {
        this.dropId = dropId;
    }
}
