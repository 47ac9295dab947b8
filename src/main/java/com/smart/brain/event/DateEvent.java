/*
 * Holds one date string in a public field that the constructor sets.
 */
package com.smart.brain.event;

public class DateEvent {
    public String date;

    public DateEvent(String date) {
        this.date = date;
    }
}
