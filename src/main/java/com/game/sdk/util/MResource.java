/*
 * Finds resource ids by name through reflection on the host app's generated R class, looked up as
 * "<package>.R".
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 用来得到各种资源id的工具类,通过反射来实现
 * 
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		String packageName = context.getPackageName();
		Class r = null;
		int id = 0;
		try {
			r = Class.forName(packageName + ".R");
	
			Class[] classes = r.getClasses();
			Class desireClass = null;
	
			for (int i = 0; i < classes.length; ++i) {
				// Nested class names look like "pkg.R$layout", so the text after "$" is compared
				// with className, such as "layout" or "string".
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
	
					break;
				}
			}
	
			// The field is static, so the object passed to getInt is ignored. When the class or
			// field is missing, the method returns 0.
			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public static int[] getIdsByName(Context context, String className, String name) {
		String packageName = context.getPackageName();
		Class r = null;
		int[] id = null;
		try {
			r = Class.forName(packageName + ".R");
	
			Class[] classes = r.getClasses();
			Class desireClass = null;
	
			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
	
					break;
				}
			}
	
			if (desireClass != null)
				if(desireClass.getField(name).get(desireClass)!=null && desireClass.getField(name).get(desireClass).getClass().isArray()){
					id = (int[])desireClass.getField(name).get(desireClass);
				}
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return id;
	}
}
