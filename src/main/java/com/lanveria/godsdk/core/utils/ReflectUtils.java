package com.lanveria.godsdk.core.utils;

import java.lang.reflect.Method;

/**
 * 反射工具，管理器通过它调用插件的接口方法与特殊方法
 */
public class ReflectUtils {

	/**
	 * 调用clazz中声明的public方法，types与args为null时调用无参方法
	 */
	public static Object invokeMethod(Class clazz, String name, Class[] types,
			Object target, Object[] args) throws Exception {
		// getMethod finds public methods only, inherited ones too; types must match the parameter
		// classes exactly, e.g. int.class, not Integer.class.
		Method method = clazz.getMethod(name, types);
		// A public method of a package-private class (such as QQShareSDK.Share) needs this on the
		// JVM; Android does not check the class's access.
		method.setAccessible(true);
		// Exceptions thrown by the method arrive wrapped in InvocationTargetException; target is
		// ignored for static methods.
		return method.invoke(target, args);
	}

	public static Object invokeMethod(String className, String name,
			Class[] types, Object target, Object[] args) throws Exception {
		return invokeMethod(Class.forName(className), name, types, target, args);
	}

	/**
	 * 没有该方法时抛出NoSuchMethodException
	 */
	public static Method getMethod(String className, String name, Class[] types)
			throws Exception {
		return Class.forName(className).getMethod(name, types);
	}
}
