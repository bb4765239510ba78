/*
 * Holds three mutable static int fields, a to c, preset to fixed values.
 */
package com.soundcloud.android.crop;

public abstract class g_2 {
    public static int a = 0x7f0a00b9;
    public static int b = 0x7f0a00ba;
    public static int c = 0x7f0a020c;
}
