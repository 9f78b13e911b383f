package com.ti.dvt.gsb.figures;

import com.ti.dvt.gsb.model.ILayoutModel;
import com.ti.dvt.gsb.model.ILayoutModel.IElementId;
import com.ti.util.debug.ConsolePrinter;

import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Switches the content figure between graph layout and manual XY layout, following the layout
 * model's auto-layout flag. Resulting child bounds are written back into the model by element id.
 * Graph layout is active at construction.
 */
public class DelegatingLayoutManager implements LayoutManager {

	/** graphicalEditPart holding the figure. */
	private GraphicalEditPart contentPart;
	/** The currently active LayoutManager. This is set each time a layout operation is performed */
	private LayoutManager activeLayoutManager;
	/** A layout manager that will layout figures following a graph like structure. */
	private GraphLayoutManager graphLayoutManager;
	/** A layout manager that will layout figures based on their current bounds, which are updated */
	private ManualLayout xyLayoutManager;
	/** A simple EditPolicy installed when using ManualLayout */
	private LayoutPolicy xyLayoutPolicy = new LayoutPolicy(); 
	
	/**
	 * Constructor for DelegatingLayoutManager.
	 */
	public DelegatingLayoutManager(GraphicalEditPart part) {
		contentPart = part;
		graphLayoutManager = new GraphLayoutManager(contentPart);
		xyLayoutManager = new ManualLayout(contentPart, getLayoutModel());
		activeLayoutManager = graphLayoutManager;
	}
	
	/**
	 * Propagates the layout() call to the proper layout manager. If a ManualLayout is being used,
	 * the bounds are stored by the IElementIds supplied by the logical EditParts.
	 */
	public void layout(IFigure container) {
		ILayoutModel layoutModel = getLayoutModel();
		// A missing model counts as auto layout.
		if(layoutModel == null || layoutModel.getAutoLayout()) {			
			setLayoutManager(container, graphLayoutManager);
			activeLayoutManager.layout(container);			
			if(layoutModel != null)
				setModelBounds(layoutModel);
		} else  {
			
			// Entering manual layout loads stored constraints only if every child with an id and a
			// figure has one. Otherwise the partial-constraint path below runs.
			if(activeLayoutManager != xyLayoutManager){
				if(setFigureBounds(layoutModel, true)) {
					setLayoutManager(container, xyLayoutManager);
					activeLayoutManager.layout(container);
					setModelBounds(layoutModel);
				}else{
					applyBoualemsFix(container, layoutModel);					
				}
			}else {
				// Once manual layout is active, stored constraints are not reloaded here. The XY
				// layout keeps its own constraints and the result is written back.
				setLayoutManager(container, xyLayoutManager);
				activeLayoutManager.layout(container);
				setModelBounds(layoutModel);
			}
		}
	}

	/**
	 * @see org.eclipse.draw2d.LayoutManager#getConstraint(IFigure)
	 */
	public Object getConstraint(IFigure child) {
		return activeLayoutManager.getConstraint(child);
	}

	/**
	 * @see org.eclipse.draw2d.LayoutManager#getMinimumSize(IFigure, int, int)
	 */
	public Dimension getMinimumSize(IFigure container, int wHint, int hHint) {
		return activeLayoutManager.getMinimumSize(container, wHint, hHint);
	}

	/**
	 * @see org.eclipse.draw2d.LayoutManager#getPreferredSize(IFigure, int, int)
	 */
	public Dimension getPreferredSize(IFigure container, int wHint, int hHint) {
		return activeLayoutManager.getPreferredSize(container, wHint, hHint);
	}

	/**
	 * @see org.eclipse.draw2d.LayoutManager#invalidate()
	 */
	public void invalidate() {
		activeLayoutManager.invalidate();
	}

	/**
	 * @see org.eclipse.draw2d.LayoutManager#remove(IFigure)
	 */
	public void remove(IFigure child) {
		activeLayoutManager.remove(child);
	}

	/**
	 * @see org.eclipse.draw2d.LayoutManager#setConstraint(IFigure, Object)
	 */
	public void setConstraint(IFigure child, Object constraint) {
		activeLayoutManager.setConstraint(child, constraint);
	}

	/**
	 * Passes the layout constraint directly through to the XYLayout.
	 * @param child the figure whose layout constraint is to be set.
	 * @param constraint a <code>Rectangle</code> representing the bounds of the child.
	 * @see org.eclipse.draw2d.XYLayout#setConstraint
	 */
	private void setXYLayoutConstraint(IFigure child, Rectangle constraint) {
		xyLayoutManager.setConstraint(child, constraint);
	}

	/**
	 * Sets the layout manager of the container. When switching to
	 * manual layout, the XY layout EditPolicy is installed; otherwise it is removed.
	 * @param container the container whose layout manager will be set.
	 * @param layoutManager The new layout manager.
	 */
	private void setLayoutManager(IFigure container, LayoutManager layoutManager) {
		container.setLayoutManager(layoutManager);
		activeLayoutManager = layoutManager;
		// The XY edit policy exists only in manual layout; installing null removes it for graph
		// layout.
		if(layoutManager == xyLayoutManager)
			contentPart.installEditPolicy(EditPolicy.LAYOUT_ROLE, xyLayoutPolicy);
		else
			contentPart.installEditPolicy(EditPolicy.LAYOUT_ROLE, null);
	}
	
	/**
	 * Returns the currently active LayoutManager.
	 * @return the currently active LayoutManager
	 */
	public LayoutManager getActiveLayoutManager() {
		return activeLayoutManager;
	}
	
	private ILayoutModel getLayoutModel() {
		return (ILayoutModel)contentPart.getAdapter(ILayoutModel.class);
	}
	
	/**
	 * Sets the figures constraints in the XYLayout.
	 * @param layoutModel
	 * @return false if a constraint was encountered that was null
	 */
	private boolean setFigureBounds(ILayoutModel layoutModel, boolean updateConstraint) {
		Iterator<GraphicalEditPart> iterator = contentPart.getChildren().iterator();
		boolean result = true;
		// Reset on every call. The partial-constraint path reads this count, so this method must
		// run before it.
		figuresConstraintsMatchCount = 0;
		while(iterator.hasNext()) {
			GraphicalEditPart childPart = iterator.next();
			Object o = childPart.getAdapter(IElementId.class);
			String id = null;
			if(o instanceof IElementId)
				id = ((IElementId)o).getId();
			// Children without an id or a figure are skipped and never make the result false. With
			// no children the result is true.
			if(id == null)
				continue;
			Rectangle constraint = layoutModel.getConstraint(id);
			IFigure childFigure = childPart.getFigure();
			if( childFigure == null)
				continue;
			if(constraint != null) {
				figuresConstraintsMatchCount++;			
				if(updateConstraint)
					setXYLayoutConstraint(childFigure, constraint);
			} else
				result = false;
		}
		return result;
	}
	
	/**
	 * Store the Figures bounds into the ILayoutModel
	 * @param layoutModel
	 */
	private void setModelBounds(ILayoutModel layoutModel) {
		Iterator<GraphicalEditPart> iterator = contentPart.getChildren().iterator();
		while(iterator.hasNext()) {
			GraphicalEditPart childPart = iterator.next();
			IFigure figure = childPart.getFigure();
			if(figure == null)
				continue;
			Object o = childPart.getAdapter(IElementId.class);
			String id = null;
			if(o instanceof IElementId)
				id = ((IElementId)o).getId();
			if(id == null)
				continue;
			Rectangle rect = figure.getBounds();
			// A copy is stored so the model does not share the figure's own rectangle.
			if(rect != null)
				rect = rect.getCopy();
			layoutModel.setConstraint(id, rect);
		}
	}

	/**
	 * Supports only moves within the container. Add, create and delete return null commands, and
	 * only REQ_MOVE targets the host.
	 */
	private class LayoutPolicy extends XYLayoutEditPolicy {

		@Override
		protected Command createAddCommand(EditPart child, Object constraint) {
			return null;
		}

		@Override
		protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
			ILayoutModel model = getLayoutModel();
			if(model == null)
				return null;
			String id = null;
			Object o = child.getAdapter(IElementId.class);
			if(o instanceof IElementId)
				id = ((IElementId)o).getId();
			// Children with an id get a command that changes only the layout model. Others fall
			// back to the inherited behaviour.
			if(id != null)
				return new ChangeConstraintCommand(model, id, request, (Rectangle)constraint);
			else
				return super.createChangeConstraintCommand(request, child, constraint);
		}

		@Override
		protected Command createChangeConstraintCommand(EditPart child,Object constraint) {
			return null;
		}

		@Override
		protected Command getCreateCommand(CreateRequest request) {
			return null;
		}

		@Override
		protected Command getDeleteDependantCommand(Request request) {
			return null;
		}

		@Override
		public EditPart getTargetEditPart(Request request) {
			if(RequestConstants.REQ_MOVE.equals(request.getType()))
				return getHost();
			return null;
		}
	}
	
	private class ChangeConstraintCommand extends Command {
		
		private final Rectangle newBounds;
		private Rectangle oldBounds;
		private final ChangeBoundsRequest request;
		private ILayoutModel layoutModel;
		private final String element;
		

		/**
		 * Creates a command to move and/or resize a figure.
		 * @param model the layout model holding the constraints
		 * @param elementId the id of the element to be moved/resized
		 * @param req the Request detailing the GEF operation desired
		 * @param newConstraints the desired bounds for the element
		 * @throws IllegalArgumentException if any of the parameters are <code>null</code>
		 */
		
		public ChangeConstraintCommand(ILayoutModel model, String elementId, ChangeBoundsRequest req,Rectangle newConstraints) {
			if ( model == null || elementId == null || req == null || newConstraints == null) {
				throw new IllegalArgumentException();
			}
			layoutModel = model;
			element = elementId;
			request = req;
			// Copied so later changes to the caller's rectangle do not alter the command.
			newBounds = newConstraints.getCopy();
			setLabel("move or resize");
		}

		/**
		 * Returns <code>true</code> if this command can be executed.
		 * @return <code>true</code> for move, resize and align requests.
		 */
		public boolean canExecute() {
			Object type = request.getType();
			return RequestConstants.REQ_MOVE.equals(type)
					|| RequestConstants.REQ_MOVE_CHILDREN.equals(type)
					|| RequestConstants.REQ_RESIZE.equals(type)
					|| RequestConstants.REQ_RESIZE_CHILDREN.equals(type)
					|| RequestConstants.REQ_ALIGN_CHILDREN.equals(type);

		}

		/**
		 * First records the element's bounds for undo purposes, then calls {@link #redo() redo()}.
		 */
		public void execute() {
			// Old bounds are read at execute time, not at construction, so undo restores what the
			// model held just before. This is null if nothing was stored.
			oldBounds = layoutModel.getConstraint(element);
			redo();
		}

		/**
		 * Stores the new constraint of the element in the layout model.
		 */
		public void redo() {
			layoutModel.setConstraint(element, newBounds);
		}

		/**
		 * Restores the old constraint of the element in the layout model.
		 */
		public void undo() {
			layoutModel.setConstraint(element, oldBounds);
		}

	}
	/**
	 * Handles the case where some figures have no stored constraint: if most of them do,
	 * the rest are placed below; otherwise the current layout is kept and stored.
	 */
	private void applyBoualemsFix(IFigure container, ILayoutModel layoutModel) {
		int constraintsCount=layoutModel.getConstraintsCount();
		int figureCount=contentPart.getChildren().size();
		ConsolePrinter.print("Figures =" + figureCount + " Matching Constraints =" + figuresConstraintsMatchCount + " Constraints =" + constraintsCount);

		// More than half must match. With 5 figures and 3 matches, 3 > 2, so stored bounds are
		// kept and the rest are placed below; 4 figures with 2 matches do not pass.
		if (figuresConstraintsMatchCount > figureCount/2){
			Point maxPoint=layoutModel.getMaxPoints();
			setFigureBounds2(layoutModel,maxPoint);
			setLayoutManager(container, xyLayoutManager);
			activeLayoutManager.layout(container);
			setModelBounds(layoutModel);
		}
		else{
			// The active manager here is not the XY one, so the current layout runs, its bounds
			// are stored, and manual layout is switched on. The next layout call then takes the
			// manual branch.
			activeLayoutManager.layout(container);
			setModelBounds(layoutModel);
			setLayoutManager(container, xyLayoutManager);			
		}

	}
	/**
	 * Written by setFigureBounds and read by the partial-constraint path.
	 */
	private int figuresConstraintsMatchCount=0;
	/**
	 * Sets the figures constraints in the XYLayout; figures without a stored constraint
	 * are placed in rows below the existing ones.
	 * @param layoutModel
	 * @param maxPoints the lower right extent of the stored constraints
	 */
	private void setFigureBounds2(ILayoutModel layoutModel,Point maxPoints) {
		Iterator<GraphicalEditPart> iterator = contentPart.getChildren().iterator();
		int x=5;
		int y=maxPoints.y+50;
		while(iterator.hasNext()) {
			GraphicalEditPart childPart = iterator.next();
			Object o = childPart.getAdapter(IElementId.class);
			String id = null;
			if(o instanceof IElementId)
				id = ((IElementId)o).getId();
			if(id == null)
				continue;
			Rectangle constraint = layoutModel.getConstraint(id);			
			IFigure childFigure = childPart.getFigure();
			if( childFigure == null)
				continue;
			if(constraint != null) {			
				setXYLayoutConstraint(childFigure, constraint);
			} else
			{	
				// Unstored figures go 120 apart from x=5, on rows starting 50 below maxPoints.y,
				// and a row wraps once x passes maxPoints.x. With maxPoints (300, 400), a row gets
				// 5, 125 and 245 at y 450, then the next row starts at y 500.
				Rectangle rec=new Rectangle(x,y,-1,-1);
				setXYLayoutConstraint(childFigure, rec);
				x+=120;
				if (x>maxPoints.x){
					x=5;
					y+=50;
				}
			}
		}
	}
}
