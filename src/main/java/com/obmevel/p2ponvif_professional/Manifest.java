/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.obmevel.p2ponvif_professional;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.obmevel.p2ponvif_professional.permission.JPUSH_MESSAGE";
    }
}
