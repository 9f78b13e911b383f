/*
 * Builds an Eclipse view with one text field for the HTTP CGI connection address, filled from
 * HttpCGIConnectionManager's current address when a manager exists. Apply passes the field's text
 * to the manager, disabling the container's children while it does so. Test creates a new
 * HttpCGIConnection and runs its connection test. Both actions are added to the view's toolbar and
 * its menu, so createActions must run before the toolbar and menu are set up.
 */
package com.ti.dvt.httpcgiconnection.views;

import com.ti.dvt.httpcgiconnection.HttpCGIConnection;
import com.ti.dvt.httpcgiconnection.HttpCGIConnectionManager;
import com.ti.dvt.httpcgiconnection.HttpCGIConnectionPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * View for editing and testing the HTTP CGI connection address.
 */
public class HTTPConnectionView extends ViewPart {
	
	/** The m_apply action. */
	private Action m_applyAction;
	
	/** The m_test action. */
	private Action m_testAction;
	
	/** The m_container http connection. */
	private Composite m_containerHTTPConnection;
	
	/** The m_text http connection address. */
	private Text m_textHTTPConnectionAddress;

	@Override
	public void dispose() {
		super.dispose();
	}
	
	/**
	 * Creates the address field and the view's actions.
	 */
	@Override
	public void createPartControl(Composite parent) {

		m_containerHTTPConnection = new Composite(parent, SWT.NONE);
		m_containerHTTPConnection.setBounds(35, 385, 270, 120);
		Label labelHTTPConnectionAddress = new Label(m_containerHTTPConnection, SWT.NONE);
		labelHTTPConnectionAddress.setBounds(50, 62, 100, 20);
		labelHTTPConnectionAddress.setText("HTTP Connection:");

		m_textHTTPConnectionAddress = new Text(m_containerHTTPConnection, SWT.BORDER);
		m_textHTTPConnectionAddress.setBounds(185, 60, 250, 20);
		// When the manager is absent, the field is left empty.
		if (HttpCGIConnectionManager.get() != null) m_textHTTPConnectionAddress.setText(HttpCGIConnectionManager.get().getHTTPConnectionAddress());
		
		m_containerHTTPConnection.forceFocus();
		
		// This call must come first: initializeToolBar and initializeMenu add m_applyAction and
		// m_testAction, which stay null until createActions runs.
		createActions();
		initializeToolBar();
		initializeMenu();
	}

	/**
	 * Creates the actions.
	 */
	private void createActions() {
			
		//--------------------------------------------------------------- apply button (action)
		
		m_applyAction = new Action("Apply") {
			public void run() {
				// The label and the text field are disabled while the manager takes the new
				// address, and enabled again afterwards.
				Control[] basicChildren = m_containerHTTPConnection.getChildren();
				for (int i = 0; i < basicChildren.length; i++) {
					basicChildren[i].setEnabled(false);
				}
				
				// The text is passed exactly as typed, with no trimming or checking done here.
				HttpCGIConnectionManager.get().setHTTPConnectionAddress(m_textHTTPConnectionAddress.getText());
				
				for (int i = 0; i < basicChildren.length; i++) {
					basicChildren[i].setEnabled(true);
				}
			}
		};
		m_applyAction.setToolTipText("Apply");
		m_applyAction.setImageDescriptor(HttpCGIConnectionPlugin.getImageDescriptor("icons/sample.gif"));

		//--------------------------------------------------------------- test button (action)
		
		m_testAction = new Action("Test") {
			public void run() {
				// Each Test run uses a fresh HttpCGIConnection, and nothing from it is kept once
				// the test returns.
				HttpCGIConnection httpCGIConnection = new HttpCGIConnection();
				httpCGIConnection.testConnection();
				httpCGIConnection  = null;
			}
		};
		m_testAction.setToolTipText("Test");
	}

	/**
	 * Creates the toolbar.
	 */
	private void initializeToolBar() {
		IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
		tbm.add(m_applyAction);
		tbm.add(m_testAction);
		// The "additions" separator marks the toolbar slot where other contributions go, after
		// Apply and Test.
		tbm.add(new Separator("additions"));
	}

	/**
	 * Creates the menu.
	 */
	private void initializeMenu() {
		IMenuManager manager = getViewSite().getActionBars().getMenuManager();
		manager.add(new Separator());
		manager.add(m_applyAction);
		manager.add(m_testAction);
	}

	public void setFocus() {
		
	}
}
