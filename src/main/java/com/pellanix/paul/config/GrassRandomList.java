/*
 * Weighted random picker for what a grass tile yields: a grass bucket mapped to GoldId, a trap
 * bucket mapped to TrapId, and up to three configured ids with their own weights. Level holds one
 * instance whose weights come from config. getRandomoId draws once per call, and toList gives the
 * configured ids without zeros.
 */
package com.pellanix.paul.config;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class GrassRandomList {
    /**
     * Fixed ids returned by getRandomoId for the grass and trap buckets instead of a configured
     * id.
     */
    public static final int GoldId = 188888;
    public static final int TrapId = 199999;
    /*
    特征值一律在配置文件中设置
     */
    private int grass;//草丛
    private int trap; //地刺
    private int id1;
    private int weight1;
    private int id2;
    private int weight2;
    private int id3;
    private int weight3;

    public GrassRandomList(int gold, int trap, int id1, int weight1, int id2, int weight2, int id3, int weight3) {
        // The first constructor argument feeds the grass weight.
        this.grass = gold;
        this.trap = trap;
        this.id1 = id1;
        this.weight1 = weight1;
        this.id2 = id2;
        this.weight2 = weight2;
        this.id3 = id3;
        this.weight3 = weight3;
    }
    public int getRandomoId(){
        int id = TrapId;

        // Total weight; a sum of 0 or less skips the draw and returns TrapId.
        int randomLimit = grass+trap+weight1+weight2+weight3;
        if (randomLimit>0)
            {
            // 按权重随机选取
            int temp = MathUtils.random(0,randomLimit - 1);
            if (temp<grass) return GoldId;
            temp-=grass;
            if (temp<trap) return TrapId;
                temp -=trap;
            if (temp < weight1 ) return id1;
            temp -= weight1;
            if (temp< weight2 ) return id2;
            return id3;
        }
        return id;
    }

    public int getGrass() {
        return grass;
    }

    public void setGrass(int grass) {
        this.grass = grass;
    }

    public int getTrap() {
        return trap;
    }

    public void setTrap(int trap) {
        this.trap = trap;
    }

    public int getId1() {
        return id1;
    }

    public void setId1(int id1) {
        this.id1 = id1;
    }

    public int getWeight1() {
        return weight1;
    }

    public void setWeight1(int weight1) {
        this.weight1 = weight1;
    }

    public int getId2() {
        return id2;
    }

    public void setId2(int id2) {
        this.id2 = id2;
    }

    public int getWeight2() {
        return weight2;
    }

    public void setWeight2(int weight2) {
        this.weight2 = weight2;
    }

    public int getId3() {
        return id3;
    }

    public void setId3(int id3) {
        this.id3 = id3;
    }

    public int getWeight3() {
        return weight3;
    }

    public void setWeight3(int weight3) {
        this.weight3 = weight3;
    }
    public GrassRandomList(){

    }

    /**
     * 生成不为0的ID列表
     */
    public ArrayList<Integer> toList(){
        // Keeps the order id1, id2, id3 and may be empty.
        ArrayList<Integer> temp = new ArrayList<>();
        if(id1!=0) temp.add(id1);
        if(id2!=0) temp.add(id2);
        if(id3!=0)temp.add(id3);
        return temp;
    }


}
