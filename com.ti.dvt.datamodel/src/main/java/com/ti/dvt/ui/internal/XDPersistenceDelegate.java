package com.ti.dvt.ui.internal;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

/**
 * Persistence delegate that writes an object as a call of the constructor taking the given
 * properties. A property is read with its getter, or from the public field of that name when
 * there is no getter (as for the fields x, y, width, height of a draw2d Rectangle).
 */
public class XDPersistenceDelegate extends DefaultPersistenceDelegate {
	private final String[] constructorPropertyNames;

	/**
	 * @param constructorPropertyNames the names of the properties passed to the constructor, in
	 *            its parameter order
	 */
	public XDPersistenceDelegate(String[] constructorPropertyNames) {
		super(constructorPropertyNames);
		this.constructorPropertyNames = constructorPropertyNames;
	}

	protected Expression instantiate(Object oldInstance, Encoder out) {
		Object[] args = new Object[constructorPropertyNames.length];
		for (int i = 0; i < args.length; i++) {
			String name = constructorPropertyNames[i];
			try {
				args[i] = oldInstance.getClass().getField(name).get(oldInstance);
			} catch (NoSuchFieldException e) {
				try {
					String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
					args[i] = oldInstance.getClass().getMethod(getter).invoke(oldInstance);
				} catch (Exception ex) {
					out.getExceptionListener().exceptionThrown(ex);
				}
			} catch (IllegalAccessException e) {
				out.getExceptionListener().exceptionThrown(e);
			}
		}
		return new Expression(oldInstance, oldInstance.getClass(), "new", args);
	}
}
