/*
 * Duplicates one element of a graphical solution editor, either a data processor or a view, and
 * selects the copy. setModel, or the request form that also calls setSelectedObject, records what
 * to clone and its parent. execute then finds the edit part holding that model, places the copy
 * offset from it, and passes the original and new parts to GsbClipboard. A processor is copied as
 * a fresh instance with bean properties copied over; a view is copied by creating a new view whose
 * panes get copies of the original's pane properties. The command cannot be undone, and a failure
 * in execute is only logged.
 */
package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbClipboard;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.editparts.BaseGraphicalEditPart;
import com.ti.dvt.gsb.editparts.SolutionEditPart;
import com.ti.dvt.gsb.editparts.ViewEditPart;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.dvt.ui.views.core.PaneInfo;
import com.ti.dvt.ui.views.core.PaneView;
import com.ti.dvt.ui.views.core.ViewManager;
import com.ti.dvt.ui.views.core.ViewModel;
import com.ti.util.bean.BeanCopy;
import com.ti.util.ui.PartManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class CloneCommand extends Command implements PropertyChangeListener, ICloneCommand {
/**
 * The element to clone; execute takes the part in editParts whose model equals it, the last one if
 * several match.
 */
Object model;
private Solution solution;
private DataModel dataModel;
private IViewModel viewModel;
private String viewName;
private IDataProcessor dataProcessor;
private DataModel.Connection conn;

	private static String viewPkgNameFull = "com.ti.dvt.ui";
	private static String viewPkgNameShort = "socrates.ui";

	/**
	 * Returning false means the command stack offers no undo for a clone.
	 */
	public boolean canUndo(){
		return false;
	}

	/**
	 * Parts searched by execute and stored on the clipboard; setSelectedObject must set this
	 * before execute, or the loop throws and the failure is only logged.
	 */
	private List editParts;

	public void execute(){
		AbstractGraphicalEditPart part, aPart;
		
		try {
			// Warn user if there's a debug session in progress
			boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
			// With a debug session on, nothing is changed, not even the clipboard.
			if (debugSessionOn) {
				return;
			}
			
			AbstractGraphicalEditPart newEditPart = null;

			GsbClipboard.set(editParts);
			
			// solution is set only when setModel received a Solution itself, so for a processor or
			// view clone this stores whatever the field holds, possibly null.
			GsbClipboard.setModel(solution);

			part = null;
			for (Object object : editParts) {
				aPart = (AbstractGraphicalEditPart)object;
				if (aPart.getModel().equals(model)) {
					part = aPart;
				}
			}
			
			SolutionEditPart solutionEditPart = null;
			// If no part matched, or the parent is not a SolutionEditPart, a null dereference
			// follows that the catch only logs.
			if (part.getParent() instanceof SolutionEditPart) {
				solutionEditPart = (SolutionEditPart)(part.getParent());
			}
			
			// place the clone slightly offset from the original
			Point location = new Point(
					part.getFigure().getBounds().x+51,
					part.getFigure().getBounds().y+11);
			// Example: an original figure at (100, 40) gives the clone location (151, 51); it is
			// stored before any new part is created.
			ExSolution.setLocation(location);

			if (model instanceof IDataProcessor) {
				IDataProcessor dp = (IDataProcessor)model;
				// newInstance needs an accessible no-argument constructor; without one it throws
				// and the clone is abandoned with only a log entry.
				IDataProcessor dpClone = dp.getClass().newInstance();
				BeanCopy.copy(dp, dpClone);
				
				// name the copy after its processor class
				String simpleName = dp.getClass().getSimpleName();
				// getSimpleName is empty for an anonymous class, and then the copy keeps whatever
				// name it already has.
				if (simpleName != null && simpleName.length() > 0) {
					dpClone.setName(simpleName);
				}
				dataModel.addProcessor(dpClone);

				// The new edit part is found by model equality with dpClone, so this must run after
				// addProcessor has produced its child.
				solutionEditPart.getViewer().deselect(part);
				for (Object object : solutionEditPart.getChildren()) {
					aPart = (AbstractGraphicalEditPart) object;
					if (aPart.getModel().equals(dpClone)) {
						newEditPart = aPart;
						newEditPart.setSelected(EditPart.SELECTED);
						solutionEditPart.getViewer().appendSelection(newEditPart);
					}
				}
				
	    		for (int outIndex = 0; outIndex < dpClone.getNumOutputs(); outIndex++){
				}
				// newEditPart is still null here if no child's model equalled the clone.
				GsbClipboard.setClone(part,newEditPart);
			}
			else if (part instanceof ViewEditPart)
				{
				String newViewName = null;
				// Nothing is created unless setModel ran with a ViewModel parent; the clipboard
				// then still gets a null clone.
				if (viewModel != null)
				{
					long timestamp = new Date().getTime();
					String newViewNameRootShort = null;
					
					String newViewId = null;
					String viewNameRoot = ViewManager.extractPrimaryId(viewName);
					String secId = ViewManager.extractSecondaryId(viewName);
					
					// Example: a primary id a.b.Graph gives the root Graph and a new name of
					// Graph, a dot and the current time in milliseconds; with no dot, lastIndexOf
					// gives -1 and the whole root is kept.
					int lastDotIndex = viewNameRoot.lastIndexOf(".");
					newViewNameRootShort = viewNameRoot.substring(1+lastDotIndex);
					
					newViewName = newViewNameRootShort +"."+timestamp;
		
					com.ti.dvt.ui.views.ViewManager viewMgr = com.ti.dvt.ui.views.ViewManager.getDefault();
					// The returned id is matched against the ViewEditPart children's models to
					// select the new part.
					newViewId = viewMgr.createView(viewModel, viewNameRoot, newViewName, null);
					
					solutionEditPart.getViewer().deselect(part);
					for (Object object : solutionEditPart.getChildren()) {
						aPart = (AbstractGraphicalEditPart) object;
						Object editPartModel = aPart.getModel();
						if (aPart instanceof ViewEditPart) {
							if (editPartModel.equals(newViewId)) {
								newEditPart = aPart;
								newEditPart.setSelected(EditPart.SELECTED);
								solutionEditPart.getViewer().appendSelection(newEditPart);
							}
						}
					}	
					
					String viewId = (String)part.getModel();
					PartManager.showView(viewNameRoot, secId);
					
					
					PaneView view1 = (PaneView)PartManager.getViewPart(viewId);
					PaneView view2 = (PaneView)PartManager.getViewPart(newViewId);
					IViewInfo info1 = view1.getViewInfo();
					IViewInfo info2 = view2.getViewInfo();
					// The new view stays hidden while its panes take the copied properties and is
					// shown again at the end.
					PartManager.hideView(view2);
					
					// The loop counts the new view's panes and reads the same indices from the
					// original, so the original must have at least as many.
					int numPanes = info2.getPaneCount();
					for (int i = 0; i < numPanes; ++i)
					{
						IViewInfo.IPaneInfo pi1 = info1.getPaneInfo(i);
						IViewInfo.IPaneInfo pi2 = info2.getPaneInfo(i);
						
						// copy the pane properties through an XML round trip
						Object properties = pi1.getProperties();
						
						// An XML encode and decode gives the new pane its own copy of the property
						// graph rather than sharing the original's; the encoder is closed before
						// toByteArray so the buffer holds the whole document.
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						XMLEncoder xdEncoder = new XMLEncoder(os);
						xdEncoder.writeObject(properties);
						xdEncoder.flush();
						xdEncoder.close();
						ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
						XMLDecoder xdDecoder = new XMLDecoder(is);
						Object propertiesCopy = xdDecoder.readObject();
						xdDecoder.close();
						
						((PaneInfo)pi2).setProperties(propertiesCopy);
					}
					
					PartManager.showView(view2);
				}
				GsbClipboard.setClone(part,newEditPart);
			}

		}catch ( Throwable t ){
			// Every Throwable, including the null and cast failures above, ends here and is only
			// logged, so the caller sees no error.
			GsbPlugin.getDefault().logThrow (Status.OK, "Fail in " + getLabel () + ": " + t.toString (), t);
		}
	}

public void propertyChange(PropertyChangeEvent evt) {
}

	public void setModel(Object model, Object parent, EditPart part, Request request) {
	this.model = model;
	String label = null;
	// A DataModel child that is neither processor nor connection clears dataModel again; every
	// case without a set label gets clone.
	if (model instanceof Solution)
	{
		solution = (Solution) model;
		label = "configure solution";
	}
	else if (parent instanceof DataModel) {
		dataModel = (DataModel)parent;
		
		if( model instanceof IDataProcessor ) {
			dataProcessor =(IDataProcessor)model;
			label = "configure data processor";
		}
		else if(model instanceof DataModel.Connection)
		{
			conn = (DataModel.Connection)model;
			label = "configure connection";
		}
		else 
		{
			dataModel = null;
		}
	}
	else if (parent instanceof ViewModel) 
	{
		viewModel = (ViewModel)parent;
		// Throws ClassCastException when a ViewModel child is not a String view id.
		viewName = (String)model;
	}
	if( label == null ) {
		label = "clone";
	}
    setLabel( label );
}

	/**
	 * ICloneCommand form, used for a clone request on the container (a drag with the clone
	 * modifier): the first part of the request is cloned in its own model parent.
	 */
	public void setModel(Object model, ChangeBoundsRequest request) {
		// The model argument is ignored: the first part of the request supplies model and parent,
		// and the whole list becomes editParts; an empty request throws here.
		BaseGraphicalEditPart part = (BaseGraphicalEditPart) request.getEditParts().get(0);
		setSelectedObject(request.getEditParts());
		setModel(part.getModel(), part.getModelParent(), part, request);
	}

	public void setSelectedObject(List selectedObject)
	{
		editParts = selectedObject;		
	}
	
	public boolean canExecute() {
		return true;
	}

	/**
	 * Replaces the view id that setModel took from the model; the view branch splits it into
	 * primary and secondary ids.
	 */
	public void setViewName(String name) {
		viewName = name;
	}
}
