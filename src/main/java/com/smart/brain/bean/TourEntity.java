/*
 * Holds one terminal entry with two separate int identifiers, an online flag, CodeMachine and the
 * last online time as text.
 */
package com.smart.brain.bean;

public class TourEntity {
    /**
     * 终端id
     */

    private int MemberID;
    private int TerminalID;
    /**
     * 在线状体  0离线 1在线
     */
    private int IsOnline;
    private String CodeMachine;
    private String OnlineTime;

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public int getTerminalID() {
        return TerminalID;
    }

    public void setTerminalID(int terminalID) {
        TerminalID = terminalID;
    }

    /**
     * IsOnline is an int, so callers test it against 1; any other int is stored as given.
     */
    public int getIsOnline() {
        return IsOnline;
    }

    public void setIsOnline(int isOnline) {
        IsOnline = isOnline;
    }

    public String getCodeMachine() {
        return CodeMachine;
    }

    public void setCodeMachine(String codeMachine) {
        CodeMachine = codeMachine;
    }

    /**
     * OnlineTime is kept as the string it was set to and is not parsed here.
     */
    public String getOnlineTime() {
        return OnlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        OnlineTime = onlineTime;
    }
}
