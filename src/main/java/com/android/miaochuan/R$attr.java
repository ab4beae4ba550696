package com.android.miaochuan;

/**
 * No attribute resources are declared, so this class holds no fields.
 */
public final class R$attr {
    public R$attr() {
    }
}
