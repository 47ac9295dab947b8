/*
 * Describes one fence in a list: its ID, an int type with no codes defined here, a name, and an
 * on/off state read through isState.
 */
package com.smart.brain.bean;

public class FenceListEntity {
    //围栏id
    private int ID;
    //类型
    private int Type;
    //围栏名称
    private String Name;
    //状态 是否开启 ，是 启动状态，否 取消状态
    private boolean State;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * The boolean defaults to false, so a fence whose state was never set reads as off.
     */
    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

}
