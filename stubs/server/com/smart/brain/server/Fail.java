/*
 * Part of the local web service (see LocalServer): a web method that fails answers Code 1.
 */
package com.smart.brain.server;

public class Fail extends RuntimeException {

    public Fail(String message) {
        super(message);
    }
}
