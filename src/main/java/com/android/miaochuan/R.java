package com.android.miaochuan;

public final class R {
}
