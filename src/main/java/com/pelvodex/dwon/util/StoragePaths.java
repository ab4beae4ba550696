/*
 * Download folder on external storage, ending with a slash. It is computed once, when the class is
 * first loaded.
 */
package com.pelvodex.dwon.util;

import android.os.Environment;

public class StoragePaths {
    public static final String DOWNLOAD_DIR = Environment
            .getExternalStorageDirectory() + "/mmywifiap/";
}
