/*
 * Response subtype whose private constructor blocks creation from any other class.
 */
package com.mellalor.nohttputils.request;

public class EmptyResponse extends Response {
    private EmptyResponse() {

    }
}
