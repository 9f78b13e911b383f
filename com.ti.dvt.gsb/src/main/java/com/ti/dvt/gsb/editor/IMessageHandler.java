/*
 * Declares two callbacks that take an icon and a text, one for ordinary messages and one for
 * errors.
 */
package com.ti.dvt.gsb.editor;

import org.eclipse.swt.graphics.Image;

public interface IMessageHandler
{
	void setMessage(Image icon, String message);
	void setErrorMessage(Image icon, String message);
}
