/*
 * Holds the collection configuration read and written by Json2Config: a material list, a
 * collection list and a helm list, plus lightx/lighty coordinates. The three-list constructor
 * leaves the coordinates at 0, and the empty constructor serves JSON reading. Materials are looked
 * up by id through a linear scan.
 */
package com.pellanix.paul.config;

import java.util.ArrayList;

public class CollectConfig {
    private ArrayList<GameObject> materialList;
    private ArrayList<Collection> collectionList;
    private ArrayList<Helm> helmList;
    /**
     * Both coordinates stay 0 unless set through setters or present in the JSON.
     */
    private int lightx; //图示位置
    private int lighty;

    public CollectConfig() {

    }

    public CollectConfig(ArrayList<GameObject> materialList,
                         ArrayList<Collection> collectionList,
                         ArrayList<Helm> helmList) {
        this.materialList = materialList;
        this.collectionList = collectionList;
        this.helmList = helmList;
    }

    public ArrayList<GameObject> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(ArrayList<GameObject> materialList) {
        this.materialList = materialList;
    }

    public ArrayList<Collection> getCollectionList() {
        return collectionList;
    }

    public void setCollectionList(ArrayList<Collection> collectionList) {
        this.collectionList = collectionList;
    }

    public ArrayList<Helm> getHelmList() {
        return helmList;
    }

    public void setHelmList(ArrayList<Helm> helmList) {
        this.helmList = helmList;
    }

    public int getLightx() {
        return lightx;
    }

    public void setLightx(int lightx) {
        this.lightx = lightx;
    }

    public int getLighty() {
        return lighty;
    }

    public void setLighty(int lighty) {
        this.lighty = lighty;
    }
    /**
     * Returns the first material whose id matches, or null when none does; throws if materialList
     * is null, for example when the JSON lacks that list.
     */
    public GameObject getMaterialById(int id) {
        for (GameObject item : materialList)
            if (item.getId() == id)
                return item;
        return null;
    }
}
