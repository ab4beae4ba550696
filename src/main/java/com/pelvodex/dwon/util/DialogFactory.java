/*
 * Builds an empty AlertDialog for the given context, with no title, message or buttons set.
 */
package com.pelvodex.dwon.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 创建对话框
 */
public class DialogFactory {
	public static AlertDialog createAlertDialog(Context context){
		return new AlertDialog.Builder(context).create();
	}
}
