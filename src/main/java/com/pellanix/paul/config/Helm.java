/*
 * Helm item config extending GameObject with a functional flag, funcId, a material id and count,
 * and bookId. Instances live in CollectConfig.helmList. The five-argument constructor sets only
 * the inherited fields, leaving the helm-specific ones at false or 0 until setters or JSON reading
 * fill them.
 */
package com.pellanix.paul.config;

/**
 * 头盔
 */
public class Helm extends GameObject{

    private boolean isFunctional;
    private int funcId;
    private int materialId;
    private int materialCount;
    private int bookId;

    public Helm(){}
    public Helm(int id, String name, String descr, int picId, int gold) {
        super(id, name, descr, picId, gold);
    }

    public boolean isFunctional() {
        return isFunctional;
    }

    public void setFunctional(boolean functional) {
        isFunctional = functional;
    }

    public int getFuncId() {
        return funcId;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getMaterialCount() {
        return materialCount;
    }

    public void setMaterialCount(int materialCount) {
        this.materialCount = materialCount;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
