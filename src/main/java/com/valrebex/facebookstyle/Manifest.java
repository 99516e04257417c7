/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package com.valrebex.facebookstyle;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valrebex.facebookstyle.permission.C2D_MESSAGE";
    }
}
