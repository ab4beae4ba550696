package com.android.miaochuan;

/**
 * Each of these names an array resource that code reads as a whole by id.
 */
public final class R$array {
    /**
     * The value 2131296256 is 0x7f080000, the first id of the array type block.
     */
    public static final int UMageList = 2131296256;
    public static final int UMgenderList = 2131296257;
}
