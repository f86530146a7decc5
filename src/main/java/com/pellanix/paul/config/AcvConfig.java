/*
 * Wraps the achievement list read by Json2Config.getAcvConfig and offers a lookup map keyed by
 * achievement id.
 */
package com.pellanix.paul.config;

import java.util.ArrayList;
import java.util.HashMap;

public class AcvConfig {

    ArrayList<Achievement> acvList;

    public AcvConfig(ArrayList<Achievement> acvList) {
        this.acvList = acvList;
    }

    public ArrayList<Achievement> getAcvList() {
        return acvList;
    }

    public void setAcvList(ArrayList<Achievement> acvList) {
        this.acvList = acvList;
    }
    /**
     * 按成就ID生成map
     */
    public HashMap<Integer,Achievement> getAcvMap(){
        // A new map is built on each call; duplicate ids keep the last entry in list order, and a
        // null list throws.
        HashMap<Integer,Achievement> map = new HashMap<>();
        for(Achievement acv: acvList){
            map.put(acv.getId(),acv);
        }
        return map;
    }
    public AcvConfig(){

    }

}
