/*
 * Root of the outline tree. Its model is an ExSolution and its only child is the wrapped Solution.
 * It listens to the same solution, data model and view model as SolutionEditPart. Every event is
 * forwarded unchanged to each child part that is a PropertyChangeListener. The container role is
 * left without a policy, child changes go through SolutionTreeContainerEditPolicy, and a component
 * policy is added only when this part sits directly under the viewer's root.
 */
package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.ui.views.IViewModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * SolutionRootTreeEditPart is the root of the editpart tree in the outline view
 */
public class SolutionRootTreeEditPart extends AbstractTreeEditPart implements
        PropertyChangeListener
{

    /**
     * Constructor for SolutionRootTreeEditPart.
     * @param model the ExSolution shown in the outline
     */
    public SolutionRootTreeEditPart(Object model)
    {
        super(model);
    }

    @Override
    protected void createEditPolicies()
    {
        super.createEditPolicies();
        // Installing null leaves the container role with no policy, so no container policy from
        // the base class stays active here.
        installEditPolicy(EditPolicy.CONTAINER_ROLE, null);
        installEditPolicy("TreeContainerEditPolicy",
                new SolutionTreeContainerEditPolicy());
        // The root component policy applies only when this part is the viewer's top content.
        if (getParent() instanceof RootEditPart)
        {
            installEditPolicy(EditPolicy.COMPONENT_ROLE,
                    new RootComponentEditPolicy());
        }
    }

    @Override
    public void activate()
    {
        // The ExSolution itself is not listened to, only the Solution and its data and view
        // models; the null models are skipped.
        super.activate();
        getCastedModel().getSolution().addPropertyChangeListener(this);
        DataModel dm = getCastedModel().getSolution().getDataModel();
        if (dm != null)
        {
            dm.addPropertyChangeListener(this);
            dm.addConfigChangeListener(this);
            dm.addConnectionChangeListener(this);
        }
        IViewModel vm = getCastedModel().getSolution().getViewModel();
        if (vm != null)
        {
            vm.addPropertyChangeListener(this);
        }
    }

    @Override
    public void deactivate()
    {
        // Removes the same listeners activate added.
        super.deactivate();
        getCastedModel().getSolution().removePropertyChangeListener(this);
        DataModel dm = getCastedModel().getSolution().getDataModel();
        if (dm != null)
        {
            dm.removePropertyChangeListener(this);
            dm.removeConfigChangeListener(this);
            dm.removeConnectionChangeListener(this);
        }
        IViewModel vm = getCastedModel().getSolution().getViewModel();
        if (vm != null)
        {
            vm.removePropertyChangeListener(this);
        }
    }

    ExSolution getCastedModel()
    {
        return (ExSolution) getModel();
    }

    @Override
    protected List getModelChildren()
    {
        List list = new ArrayList();
        // The tree shows a single Solution node under this root.
        list.add(getCastedModel().getSolution());
        return list;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // No filtering is done here; each child decides which events concern it.
        for (int i = 0; i < getChildren().size(); i++)
        {
            EditPart ep = ((EditPart) getChildren().get(i));
            if (ep instanceof PropertyChangeListener)
            {
                ((PropertyChangeListener) ep).propertyChange(evt);
            }
        }
    }
}
