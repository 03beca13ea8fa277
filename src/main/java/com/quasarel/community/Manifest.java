/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.quasarel.community;

public final class Manifest {

    public static final class permission {

        /**
         * The value prefixes the package name to the constant's own name.
         */
        public static final java.lang.String JPUSH_MESSAGE = "com.quasarel.community.permission.JPUSH_MESSAGE";
    }
}
