/*
 * Exposes one mutable static int field, a, preset to a fixed value.
 */
package com.soundcloud.android.crop;

public abstract class h_2 {
    public static int a = 0x7f0d0024;
}
