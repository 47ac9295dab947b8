package com.mellalor.nohttputils.request;

public class ObjectResponse extends Response {
    /**
     * Private constructor; no code outside this class can create instances.
     */
    private ObjectResponse() {

    }
}
