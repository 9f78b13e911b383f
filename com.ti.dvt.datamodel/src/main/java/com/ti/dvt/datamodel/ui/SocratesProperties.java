/*
 * Shows a bean's simple properties in the Eclipse Properties view. The constructor introspects the
 * bean's class once and keeps the readable properties of primitive, String, Number or Boolean
 * type, in the order introspection gives them. getPropertyDescriptors makes each kept property a
 * text-editable row when it has a setter and a read-only row otherwise. getPropertyValue reads
 * through the getter and returns text, and setPropertyValue parses edited text back to the
 * property's type before calling the setter.
 */
package com.ti.dvt.datamodel.ui;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Shows a JavaBean (a data processor) in the Properties view: one row for each bean property of
 * text, number or boolean type; the rows of writable properties are edited as text.
 */
public class SocratesProperties implements IPropertySource {
	private final Object bean;
	private final LinkedHashMap<String, java.beans.PropertyDescriptor> properties = new LinkedHashMap<String, java.beans.PropertyDescriptor>();

	/**
	 * @param bean the bean shown
	 */
	public SocratesProperties(Object bean) {
		this.bean = bean;
		try {
			BeanInfo info = Introspector.getBeanInfo(bean.getClass());
			for (java.beans.PropertyDescriptor pd : info.getPropertyDescriptors()) {
				Class<?> type = pd.getPropertyType();
				// A getter is required because every row is read through it; the class property is
				// dropped because Class is none of these types.
				if (pd.getReadMethod() != null && type != null
						&& (type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class)) {
					properties.put(pd.getName(), pd);
				}
			}
		} catch (IntrospectionException e) {
			// The map then stays empty, so the view shows no rows for this bean.
			Logger.error("Cannot introspect " + bean.getClass().getName() + ": " + e.getMessage());
		}
	}

	@Override
	public Object getEditableValue() {
		return bean;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		ArrayList<IPropertyDescriptor> list = new ArrayList<IPropertyDescriptor>();
		for (java.beans.PropertyDescriptor pd : properties.values()) {
			if (pd.getWriteMethod() != null) {
				list.add(new TextPropertyDescriptor(pd.getName(), pd.getDisplayName()));
			} else {
				list.add(new PropertyDescriptor(pd.getName(), pd.getDisplayName()));
			}
		}
		return list.toArray(new IPropertyDescriptor[list.size()]);
	}

	/**
	 * @return the property value as text (empty text for null)
	 */
	@Override
	public Object getPropertyValue(Object id) {
		java.beans.PropertyDescriptor pd = properties.get(id);
		try {
			// An id not in the map leaves pd null; that exception, like one thrown by the getter,
			// is caught and yields empty text.
			Object value = pd.getReadMethod().invoke(bean);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}

	/**
	 * Sets the property from its text; text that does not read as the property's type is
	 * logged and ignored.
	 */
	@Override
	public void setPropertyValue(Object id, Object value) {
		java.beans.PropertyDescriptor pd = properties.get(id);
		if (pd == null || pd.getWriteMethod() == null) {
			return;
		}
		// Numbers and booleans parse the trimmed text, so " 42 " gives 42, while a String property
		// keeps the text untrimmed.
		String text = String.valueOf(value).trim();
		Class<?> type = pd.getPropertyType();
		try {
			Object arg;
			if (type == String.class) {
				arg = String.valueOf(value);
			} else if (type == int.class || type == Integer.class) {
				arg = Integer.valueOf(text);
			} else if (type == long.class || type == Long.class) {
				arg = Long.valueOf(text);
			} else if (type == short.class || type == Short.class) {
				arg = Short.valueOf(text);
			} else if (type == byte.class || type == Byte.class) {
				arg = Byte.valueOf(text);
			} else if (type == double.class || type == Double.class) {
				arg = Double.valueOf(text);
			} else if (type == float.class || type == Float.class) {
				arg = Float.valueOf(text);
			} else if (type == boolean.class || type == Boolean.class) {
				// This branch never throws: any text but "true" in any case, such as "yes", sets
				// false.
				arg = Boolean.valueOf(text);
			} else {
				return;
			}
			// Reflection unboxes the parsed value for a primitive setter; a NumberFormatException
			// from the parsing above, such as "300" for a byte, is logged below.
			pd.getWriteMethod().invoke(bean, arg);
		} catch (Exception e) {
			Logger.error("Cannot set " + id + " to " + value + ": " + e);
		}
	}
}
