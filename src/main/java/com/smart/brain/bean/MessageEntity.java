/*
 * Holds one alert message: a numeric type code, the terminal's MemberID and CodeMachine, the text
 * content and a creation time string.
 */
package com.smart.brain.bean;

public class MessageEntity {
    /**
     * 消息类型

     0:定位异常1：低能量2：低电量3：断网4：超出围栏5：触发报警器6：SOS数据信息

     */
    private int Type;

    /**
     * 终端标识码
     */
    private int MemberID;
    private String CodeMachine;



    private String Content;
    private String CreateTime;

    /**
     * Type is a raw int with no range check, so codes outside the documented 0-6 are stored
     * unchanged.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public String getCodeMachine() {
        return CodeMachine;
    }

    public void setCodeMachine(String codeMachine) {
        CodeMachine = codeMachine;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * CreateTime is kept as given and is not parsed here.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
