/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.cysanix.trringfree;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.cysanix.trringfree.permission.C2D_MESSAGE";
    }

}
