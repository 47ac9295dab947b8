/*
 * Carries an item's ID, subject, content and creation time through plain accessors; the strings
 * are null and the ID is 0 until set.
 */
package com.smart.brain.bean;

/**
 * 文旅信息实体类
 */
public class TravelEntity {

    /**
     * 文件id
     */
    private int ID;
    /**
     * 主题
     */
    private String Subject;
    /**
     * 内容
     */
    private String Content;

    /**
     * 创建时间
     */
    private String CreateTime;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * CreateTime is kept as given, with no parsing or format check.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
