package com.smart.brain;

/**
 * Permission name strings prefixed with this app's package.
 */
public final class Manifest
{
    public static final class permission
    {
        /** Allows an application to receive push notifications from cloud. */
        public static final String C2D_MESSAGE = "com.smart.brain.permission.C2D_MESSAGE";
        /**
         * Same package-prefixed form as C2D_MESSAGE.
         */
        public static final String JPUSH_MESSAGE = "com.smart.brain.permission.JPUSH_MESSAGE";
    }
}
