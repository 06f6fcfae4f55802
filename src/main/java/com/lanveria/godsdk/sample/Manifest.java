/*
 * Holds the permission name constant declared for this sample package.
 */
package com.lanveria.godsdk.sample;

/*自动生成*/
public final class Manifest {
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
