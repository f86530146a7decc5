package com.pellanix.paul.config;

import java.util.ArrayList;

/**
 * Root of levelConfig.json. Level n (1-based) is levelList.get(n - 1).
 */
public class LevelConfig {
    private ArrayList<Level> levelList;

    public LevelConfig() {

    }

    public ArrayList<Level> getLevelList() {
        return levelList;
    }
}
