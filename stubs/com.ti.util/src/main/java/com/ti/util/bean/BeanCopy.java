/*
 * Stand-in for the bean copier of the maker's utility library (com.ti.util), written from its
 * callers in the DVT plug-ins; not the maker's code.
 */
package com.ti.util.bean;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Copies JavaBean properties from one bean to another.
 */
public class BeanCopy {

	/**
	 * Sets on target every property that source can read and target can write, found by
	 * java.beans introspection, to the value source returns (values are shared, not cloned).
	 * Properties marked <code>transient</code> in their descriptor are skipped.
	 */
	public static void copy(Object source, Object target)
			throws IntrospectionException, IllegalAccessException, InvocationTargetException {
		BeanInfo sourceInfo = Introspector.getBeanInfo(source.getClass());
		BeanInfo targetInfo = Introspector.getBeanInfo(target.getClass());
		for (PropertyDescriptor from : sourceInfo.getPropertyDescriptors()) {
			Method getter = from.getReadMethod();
			if (getter == null || Boolean.TRUE.equals(from.getValue("transient"))) { //$NON-NLS-1$
				continue;
			}
			for (PropertyDescriptor to : targetInfo.getPropertyDescriptors()) {
				Method setter = to.getWriteMethod();
				if (setter != null && to.getName().equals(from.getName())
						&& setter.getParameterTypes()[0].isAssignableFrom(getter.getReturnType())) {
					setter.invoke(target, getter.invoke(source));
				}
			}
		}
	}
}
