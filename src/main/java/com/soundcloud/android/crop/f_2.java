/*
 * Exposes one mutable static int field, a, preset to a fixed value.
 */
package com.soundcloud.android.crop;

public abstract class f_2 {
    public static int a = 0x7f04016e;
}
