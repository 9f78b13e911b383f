package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.solution.Category;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.editor.ExSolution;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.widgets.Tree;

/**
 * Edit parts of the outline: the ExSolution at the root, the solution under it with one folder
 * (a Label naming the group) per type, the categories, and processors and views as leaves.
 */
public class SolutionTreeEditPartFactory implements EditPartFactory {
	/**
	 * Names of the folders under a solution; GenericTypeTreeEditPart lists its children by them,
	 * and a name it does not know lists the views and categories.
	 */
	static final String[] TYPE_FOLDERS = { "Data Processor", "Taps", "Sinks", "Sources", "Views" };

	public SolutionTreeEditPartFactory() {
	}

	public EditPart createEditPart(EditPart context, Object model) {
		if (model instanceof ExSolution)
			return new SolutionRootTreeEditPart(model);
		if (model instanceof Solution)
			return new SolutionTreeEditPart(model);
		if (model instanceof Label)
			return new GenericTypeTreeEditPart(model);
		if (model instanceof Category)
			return new CategoryTreeEditPart(model);
		return new GenericTreeEditPart(model);
	}

	/**
	 * The solution's node: holds the type folders and hands the model events it gets from the
	 * root on to them.
	 */
	static class SolutionTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {
		private List<Label> folders;

		SolutionTreeEditPart(Object model) {
			super(model);
			Label[] labels = new Label[TYPE_FOLDERS.length];
			for (int i = 0; i < labels.length; i++)
				labels[i] = new Label(TYPE_FOLDERS[i]);
			folders = Arrays.asList(labels);
		}

		protected List getModelChildren() {
			return folders;
		}

		protected void refreshVisuals() {
			if (getWidget() instanceof Tree)
				return;
			setWidgetImage(GsbPlugin.getDefault().getImageRegistry().get(GsbPlugin.SOLUTION_BUILDER_IMAGE));
			String name = ((Solution) getModel()).getName();
			setWidgetText(name == null ? "" : name);
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if ("name".equals(evt.getPropertyName()) && evt.getSource() == getModel())
				refreshVisuals();
			for (Object child : getChildren())
				((PropertyChangeListener) child).propertyChange(evt);
		}
	}
}
