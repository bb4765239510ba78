/*
 * Holds two mutable static int fields, a and b, preset to fixed values.
 */
package com.soundcloud.android.crop;

public abstract class i_2 {
    public static int a = 0x7f120080;
    public static int b = 0x7f120081;
}
