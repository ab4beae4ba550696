/*
 * Looks up an Android resource id by name through reflection on the app's generated R class. It
 * returns 0 whenever the class, the field or its value cannot be resolved.
 */
package com.pelvodex.dwon.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtil {

	/**
	 * 通过反射获取指定资源id
	 * 
	 * @param resType_Element
	 *            R文件资源类型 小写
	 * @param resName
	 *            资源name
	 */
	public static int getResourceId(Context context, String resType_Element,
			String resName) {
		// For type "drawable" in package a.b, this builds "a.b.R$drawable", which is the binary
		// name Class.forName expects for a nested class.
		String className = context.getPackageName() + ".R$" + resType_Element;
		Class<?> mClass = null;
		try {
			mClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		Field mField = null;
		try {
			mField = mClass.getField(resName);
		} catch (SecurityException e) {
			e.printStackTrace();
			return 0;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return 0;
		}
		int resId = 0;
		try {
			// For a static field, get ignores its argument. The value is turned into text and
			// parsed back into an int, and any failure leaves resId at 0.
			resId = Integer.parseInt(mField.get(mField.getName()).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return resId;
	}

}
