package com.ti.dvt.gsb.editor;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard with no pages.
 */
public class GadgetCreationWizard extends Wizard implements INewWizard
{
	private static int fileCount = 1;
	
	/**
	 * Constructor for GadgetCreationWizard
	 */
	public GadgetCreationWizard()
	{
		super();
	}
	
	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages()
	{
	}
	
	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 * Nothing is created; the wizard never finishes.
	 */
	public boolean performFinish()
	{
		// Returning false keeps the wizard from completing, so Finish never closes it.
		return false;
	}
	
	/**
	 * The workbench selection is ignored.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
	}
}
