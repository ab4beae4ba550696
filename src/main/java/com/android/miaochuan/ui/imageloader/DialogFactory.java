package com.android.miaochuan.ui.imageloader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.miaochuan.R;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.ui.view.LoadingDialog;

/**
 * 对话框工厂
 */
public class DialogFactory {

	/**
	 * 带标题和按钮栏的对话框，宽度为屏幕的80%
	 */
	public static Dialog createDialog(Context context, View view) {
		// Example: a 1080 px wide screen gives an 864 px dialog; the cast drops any fraction.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		return createSizedDialog(context, view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 指定宽高的对话框
	 */
	public static Dialog createSizedDialog(Context context, View view, int width, int height) {
		CustomDialog dialog = new CustomDialog(context, R.style.message_dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
		return dialog;
	}

	/**
	 * 等待对话框
	 */
	public static LoadingDialog createLoadingDialog(Context context) {
		return new LoadingDialog(context);
	}

	/**
	 * 无边框的对话框，内容由调用者设置
	 */
	public static Dialog createPlainDialog(Context context) {
		// Unlike createDialog, this returns a plain Dialog rather than a CustomDialog, with no
		// content view set.
		return new Dialog(context, R.style.message_dialog);
	}
}
