/*
 * Toolbar item that holds a read-only combo of the solutions known to SolutionManager. fill
 * creates the tool item and the combo and registers a part listener on the active page. That
 * listener refills and enables the combo when a GsbEditor is activated, disables it for other
 * parts, and shows or hides it as GsbEditor parts open and close. dispose removes the listener.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.util.ui.PartManager;

import java.util.ArrayList;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

public class SolutionContributionItem extends ContributionItem {
	private ArrayList <Solution> solutionList = new ArrayList<Solution>();
	private String solutionNames[];
	protected ToolItem toolItem;
	private Combo combo;
	private IWorkbenchPage page;
	
	IPartListener partListener = new IPartListener () {
		public void partActivated(IWorkbenchPart part)
		{
			// Each handler checks whether the combo is disposed first, since calling a disposed
			// SWT widget throws.
			if (combo.isDisposed())
				return;
			if (part instanceof GsbEditor) {
				refreshSolutionList();
				combo.setEnabled(true);
			} else {
				combo.setEnabled(false);
			}
		}
		public void partBroughtToTop(IWorkbenchPart part) {}
		public void partClosed(IWorkbenchPart part)
		{
			if (part instanceof GsbEditor && !combo.isDisposed()) {
				// Hides the combo when any GsbEditor closes, even if others stay open.
				combo.setVisible(false);
			}
		}
		public void partDeactivated(IWorkbenchPart part) {}
		public void partOpened(IWorkbenchPart part)
		{
			if (part instanceof GsbEditor && !combo.isDisposed()) {
				refreshSolutionList();
				combo.setVisible(true);
			}
		}		
	};
	protected String[] getItems() {
		refreshSolutionList();
		return solutionNames;
	}
	
	protected void refreshSolutionList()
	{
		// Rebuilds both arrays from SolutionManager by index, so solutionList.get(i) and
		// solutionNames[i] refer to the same solution.
		int solCount = SolutionManager.getDefault().getNumSolution();
		solutionNames = new String[solCount];
		solutionList.clear();
		for (int i = 0; i < solCount; i++) {
			Solution sol = SolutionManager.getDefault().getSolution(i);
			solutionList.add(sol);
			solutionNames[i] = sol.getName();
		}
		
		if (!combo.isDisposed()){
			combo.setItems(solutionNames);
			// Every refresh resets the selection to index 0; with no solutions, SWT ignores the
			// out-of-range index and nothing is selected.
			combo.select(0);
		}
	}
	
	public void fill(ToolBar parent, int index) {
		toolItem = new ToolItem(parent,SWT.SEPARATOR,index);
        toolItem.setControl(createControl(parent));
        page = PartManager.getActivePage();
        // The listener is registered after createControl, so it never sees a null combo.
        page.addPartListener(partListener);
	}

	public void dispose() {
		if (page != null)
			page.removePartListener(partListener);
	}
	protected Control createControl(Composite parent) {
		combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				handleWidgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e) {
				handleWidgetSelected(e);
			}
		});
		combo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Refreshing on focus picks up solutions added since, but it also resets the
				// selection to the first item.
				refreshSolutionList();
			}

			public void focusLost(FocusEvent e) {}
		});
		// getItems calls refreshSolutionList, which uses combo, so the combo has to be created
		// first.
		combo.setItems(getItems());
		// The width is measured once here, from the names present now; later refreshes do not
		// resize the tool item.
		toolItem.setWidth(combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

		if (solutionNames.length > 0) {
			combo.select(0);
		}
	    return combo;
	}
	
	protected void handleWidgetSelected(SelectionEvent e) {
		System.out.println("Selected Solution=" + combo.getText());
	}
}
