/*
 * Holds one contact entry: an int ID that defaults to 0, plus name and phone strings that stay
 * null until set, each read and written through a plain accessor.
 */
package com.smart.brain.bean;

public class ContactEntity {
    private int ID;
    private String Contact;
    private String Phone;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
