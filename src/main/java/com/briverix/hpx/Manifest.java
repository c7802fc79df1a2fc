/*
 * Defines the app's custom push-service permission name, formed by appending the package name.
 */
package com.briverix.hpx;

public final class Manifest {
    public static final class permission {
        public static final String hpx=
                "getui.permission.GetuiService" + ".com.briverix.hpx";
    }
}
