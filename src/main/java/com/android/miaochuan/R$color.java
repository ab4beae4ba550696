package com.android.miaochuan;

/**
 * Color ids are counted from 0x7f050000, so 2131034112 for transparent is the first of the block.
 */
public final class R$color {
    /**
     * These ids are not in name order, so never assume an order or a fixed step between
     * neighbouring fields.
     */
    public static final int activity_bg = 2131034119;
    public static final int black = 2131034116;
    public static final int black_2 = 2131034117;
    public static final int black_update = 2131034122;
    public static final int blue = 2131034115;
    public static final int gray = 2131034118;
    public static final int green = 2131034120;
    public static final int green_update = 2131034121;
    public static final int red = 2131034113;
    public static final int transparent = 2131034112;
    public static final int white = 2131034114;
}
