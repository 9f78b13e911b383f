/*
 * Stand-in for the workbench helpers of the maker's utility library (com.ti.util), written from
 * their callers in the DVT plug-ins; not the maker's code.
 */
package com.ti.util.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Static workbench helpers: the active window and page, the UI-thread test, and showing, hiding
 * and finding views. A view is named by its id or by a compound id
 * <code>primary:secondary</code>.
 */
public class PartManager {

	/**
	 * Returns the running workbench, or null when no workbench is running.
	 */
	public static IWorkbench getWorkbench() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench() : null;
	}

	/**
	 * Returns the active workbench window, or the first window when none is active (for example
	 * while the workbench starts), or null when there is no window or no workbench.
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		IWorkbench workbench = getWorkbench();
		if (workbench == null) {
			return null;
		}
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null && workbench.getWorkbenchWindowCount() > 0) {
			window = workbench.getWorkbenchWindows()[0];
		}
		return window;
	}

	/**
	 * Returns the active page of the active window, or null.
	 */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/**
	 * Tells whether the calling thread is the UI thread.
	 */
	public static boolean isUIThread() {
		Display display = Display.getCurrent();
		return display != null && display.getThread() == Thread.currentThread();
	}

	/**
	 * Shows and activates the view of the given (possibly compound) id and returns it, or null when
	 * it cannot be shown.
	 */
	public static IViewPart showView(String viewId) {
		return showView(primaryId(viewId), secondaryId(viewId));
	}

	/**
	 * Shows and activates the view instance of the given ids and returns it, or null when it
	 * cannot be shown.
	 */
	public static IViewPart showView(String primaryId, String secondaryId) {
		try {
			return getActivePage().showView(primaryId, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows again the view instance that the given part is (or was, if hidden since).
	 */
	public static void showView(IViewPart view) {
		IViewSite site = view.getViewSite();
		showView(site.getId(), site.getSecondaryId());
	}

	/**
	 * Hides the given view.
	 */
	public static void hideView(IViewPart view) {
		getActivePage().hideView(view);
	}

	/**
	 * Returns the view part of the given (possibly compound) id, creating it if the view is open
	 * but not yet created, or null when no such view is open.
	 */
	public static IViewPart getViewPart(String viewId) {
		IViewReference ref = getActivePage().findViewReference(primaryId(viewId), secondaryId(viewId));
		return ref == null ? null : ref.getView(true);
	}

	private static String primaryId(String viewId) {
		int colon = viewId.indexOf(':');
		return colon < 0 ? viewId : viewId.substring(0, colon);
	}

	private static String secondaryId(String viewId) {
		int colon = viewId.indexOf(':');
		return colon < 0 ? null : viewId.substring(colon + 1);
	}
}
