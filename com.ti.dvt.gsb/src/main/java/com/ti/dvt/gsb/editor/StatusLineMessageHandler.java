package com.ti.dvt.gsb.editor;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * A message handler that writes to the status line of the containing editor
 * or view.
 */
class StatusLineMessageHandler implements IMessageHandler
{
	// One of these will be non-null ...
	private IEditorSite editorSite;
	private IViewSite viewSite;

	/**
	 * @param site
	 *            The IWorkbenchPartSite for our containing part.
	 */
	StatusLineMessageHandler(IWorkbenchPartSite site)
	{
		// Only editor and view sites are accepted. Any other kind of site is rejected here, so
		// exactly one of the two fields is set once construction succeeds.
		if (site instanceof IEditorSite)
		{
			editorSite = (IEditorSite) site;
		}
		else if (site instanceof IViewSite)
		{
			viewSite = (IViewSite) site;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @see IMessageHandler#setMessage(Image, String)
	 */
	public void setMessage(Image image, String msg)
	{
		// The constructor guarantees that one site is non-null, so exactly one branch runs.
		if (editorSite != null)
		{
			editorSite.getActionBars().getStatusLineManager().setMessage(image, msg);
		}
		else if (viewSite != null)
		{
			viewSite.getActionBars().getStatusLineManager().setMessage(image, msg);
		}
	}

	/**
	 * @see IMessageHandler#setErrorMessage(Image, String)
	 */
	public void setErrorMessage(Image image, String msg)
	{
		if (editorSite != null)
		{
			editorSite.getActionBars().getStatusLineManager().setErrorMessage(image, msg);
		}
		else if (viewSite != null)
		{
			viewSite.getActionBars().getStatusLineManager().setErrorMessage(image, msg);
		}
	}
}
