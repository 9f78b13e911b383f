package com.ti.dvt.gsb.wizard;

import com.ti.dvt.datamodel.core.IDataProcessor;

import org.eclipse.swt.widgets.Shell;

/**
 * A wizard that can be contributed for a component class through the
 * componentWizardFactory extension point.
 */
public interface IComponentWizard {

    /**
     * @return the component class this wizard is for.
     */
    public Class<?> getComponentClass();

    /**
     * Open a wizard dialog for the component.
     * 
     * @param shell
     *            parent shell
     * @param dataProcessor
     *            data processor the wizard works on
     */
    public void openDialog(Shell shell, IDataProcessor dataProcessor);
}
