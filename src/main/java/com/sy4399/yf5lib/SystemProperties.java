/*
 * Reads string system properties through the android.os.SystemProperties.get(String) method, which
 * it looks up by reflection once, in the constructor of a lazily created singleton. Any lookup or
 * call failure gives an empty string instead of an exception.
 */
package com.sy4399.yf5lib;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {

	private static volatile SystemProperties sSystemProperties;
	private static final String TAG = SystemProperties.class.getSimpleName();

	public static SystemProperties getInstance() {
		// Double-checked locking: the volatile field lets other threads see only a fully
		// constructed instance, and the lock is taken only on first use.
		if (sSystemProperties == null) {
			synchronized (SystemProperties.class) {
				if (sSystemProperties == null) {
					sSystemProperties = new SystemProperties();
				}
			}
		}
		return sSystemProperties;
	}

	private static Method getStringProperty;

	private SystemProperties() {
		// Tries Class.forName and then the system class loader. If both fail, the Method stays
		// null and get always returns "".
		getStringProperty = getMethod(getClass("android.os.SystemProperties"));
	}

	private Class getClass(String cName) {
		Class clz = null;
		try {
			clz = Class.forName(cName);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, e.getMessage());
			try {
				clz = ClassLoader.getSystemClassLoader().loadClass(cName);
			} catch (ClassNotFoundException e1) {
				Log.e(TAG, e1.getMessage());
			}
		}
		return clz;
	}

	private Method getMethod(Class clz) {
		Method m = null;
		try {
			if(clz!=null)
				m =  clz.getMethod("get", String.class);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return m;
	}

	/**
	 * 获取属性，失败或不存在时返回空字符串
	 */
	public final String get(String key) {
		String ret = "";
		if (key == null) {
			return ret;
		}
		try {
			ret = (String) (getStringProperty != null ? getStringProperty.invoke(null, key) : null);
			if (ret != null) {
				ret = ret.trim();
			} else {
				ret = "";
			}
		} catch (Exception e) {
		}
		return ret;
	}

}
