/*
 * Holds one visitor's name, sex, CodeMachine and phone, all as free-form strings that stay null
 * until set.
 */
package com.smart.brain.bean;

public class VisitorsEntity {

    private String Name;
    private String Sex;
    private String CodeMachine;
    private String Phone;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Sex is not limited to a fixed set of values.
     */
    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getCodeMachine() {
        return CodeMachine;
    }

    public void setCodeMachine(String codeMachine) {
        CodeMachine = codeMachine;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
