/*
 * Holds the application's C2D_MESSAGE permission name as a string constant.
 */
package com.taldarix.apps.prezzi_carburanti;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.taldarix.apps.prezzi_carburanti.permission.C2D_MESSAGE";
    }
}
