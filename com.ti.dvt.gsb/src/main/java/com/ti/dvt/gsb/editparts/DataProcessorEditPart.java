/*
 * Draws one data processor from the data model as a draw2d box in the graphical editor and keeps
 * that box in step with the processor's property events. createFigure builds a GsbFigure sized by
 * the processor's input and output counts, and refreshVisuals places it and applies the error flag
 * and view style. The anchor lookups map each DataModel.Connection to the "In" or "Out" anchor
 * with the matching index. A hover over an anchor row sets showAnchorTip and ttText, which the
 * figure reads for its tooltip, and any mouse move clears showAnchorTip. isInError is shared
 * state, recomputed from the solution's last configure exception.
 */
package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IBuffer;
import com.ti.dvt.datamodel.core.IChannelDescriptor;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.IFlowControl;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.ui.SocratesProperties;
import com.ti.dvt.gsb.MiscHelper;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.figures.BoxBorder;
import com.ti.dvt.gsb.figures.BoxFigure;
import com.ti.dvt.gsb.figures.EditableLabel;
import com.ti.dvt.gsb.figures.FixedConnectionAnchor;
import com.ti.dvt.gsb.figures.GsbBorder;
import com.ti.dvt.gsb.figures.GsbFigure;
import com.ti.dvt.gsb.figures.NodeFigure;
import com.ti.dvt.gsb.model.ILayoutModel;
import com.ti.dvt.gsb.policy.SocratesPolicy;
import com.ti.dvt.ui.views.IConnectionMgr;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.properties.IPropertySource;

public class DataProcessorEditPart extends BaseGraphicalEditPart implements  MouseMotionListener {
	protected static final Border TOOL_TIP_BORDER = new MarginBorder(0, 2, 0, 2);
	/**
	 * Written only by readConfigureError; it picks the tooltip branch and the border's error look.
	 */
	private boolean isInError = false;
	/**
	 * Set true by mouseHover on an anchor and reset by mouseMoved; the figure's tooltip checks it
	 * each time it asks for text.
	 */
	public boolean showAnchorTip = false;
	public static final String SOURCE_PREFIX = "Out";
	public static final String TARGET_PREFIX = "In";
	/**
	 * Anchor name such as "Out2", written only by mouseHover and never cleared, so it keeps the
	 * last hovered anchor.
	 */
	public String ttText;

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(SocratesPolicy.SOCRATES_ROLE, new SocratesPolicy());
	}

	public void activate() {
		super.activate();
		// Registering on the figure is what routes hover events to mouseHover; deactivate removes
		// it so a deactivated part stops getting them.
		getFigure().addMouseMotionListener(DataProcessorEditPart.this);
	}

	public void deactivate() {
		super.deactivate();
		getFigure().removeMouseMotionListener(DataProcessorEditPart.this);
	}

	protected IFigure createFigure() {
		IDataProcessor dataProcessor = getCastedModel();
		// refreshVisuals looks up the layout constraint by this id, and a "name" event renames it.
		layoutElementId.setId(dataProcessor.getName());

		EditableLabel label = new EditableLabel(dataProcessor.getName());
		
		label.setLabelAlignment(PositionConstants.MIDDLE);
		// utilize the shared image registry
		label.setIcon(Utility.getSharedImageRegistry().get(
				dataProcessor.getClass().getName() + "-small"));

		
		int in = dataProcessor.getNumInputs();
		int out = dataProcessor.getNumOutputs();
		// Buffers get a single output anchor whatever getNumOutputs reports.
		if (dataProcessor instanceof IBuffer){
			out = 1;
		}
		// Must run before the figure is built, because the flag is passed to the GsbFigure
		// constructor.
		readConfigureError();

		GsbFigure gsbFigure = new GsbFigure(label, in, out, isInError,
				dataProcessor) {
			// Anchor details while hovering an anchor, otherwise the processor summary.
			protected ArrayList<String> getToolTipText() {
				if (showAnchorTip) {
					return getAnchorTipText(ttText);
				} else {
					return DataProcessorEditPart.this.getToolTipText();
				}
			}
		};
		
		// Sets the initial flow state on the border; later changes arrive as "flow" events.
		handleFlowStateChange(gsbFigure);

		return gsbFigure;
	}

	/**
	 * Reads this processor's error state from the solution's last configure exception.
	 */
	private void readConfigureError() {
		Solution sol = getCastedParentModel();
		DataModel.ConfigurationException exception = (DataModel.ConfigurationException) sol.getLastConfigureException();
		if (exception != null) {
			IDataProcessor dpInError = exception.getDataProcessor();
			IDataProcessor thisDp = (IDataProcessor) getModel();
			// Only an exception naming this processor sets the flag; one naming another processor
			// leaves it as it was, and only the absence of any exception clears it.
			if (dpInError != null && dpInError.equals(thisDp)) {
				isInError = true;
			}
		} else {
			isInError = false;
		}
	}

	@Override
	protected List getModelSourceConnections() {
		Solution solution = getCastedParentModel();
		if (solution != null) {
			ArrayList list = new ArrayList();
			DataModel dm = solution.getDataModel();
			IDataProcessor dp = getCastedModel();
			int count = dp.getNumOutputs();
			for (int i = 0; i < count; i++) {
				IDataProcessor.IOutput output = dp.getOutput(i);
				MiscHelper.getConnection(dm, output, list);
			}
			
			IConnectionMgr connMgr = solution.getViewModel().getConnectionMgr();
			list.addAll(connMgr.getSourceConnections(getCastedModel().getName()));
			return list;
		}
		return super.getModelSourceConnections();
	}

	@Override
	protected List getModelTargetConnections() {
		Solution solution = getCastedParentModel();
		if (solution != null) {
			ArrayList list = new ArrayList();
			DataModel dm = solution.getDataModel();
			IDataProcessor dp = getCastedModel();
			int count = dp.getNumInputs();
			for (int i = 0; i < count; i++) {
				IDataProcessor.IInput input = dp.getInput(i);
				MiscHelper.getConnection(dm, input, list);
			}
			return list;
		}
		return super.getModelTargetConnections();
	}

	public ConnectionAnchor getSourceConnectionAnchor(
			ConnectionEditPart connection) {
		IFigure figure = getFigure();
		Object connectionModel = connection.getModel();
		if (figure instanceof NodeFigure
				&& connectionModel instanceof DataModel.Connection) {
			NodeFigure nodeFigure = (NodeFigure) figure;
			IDataProcessor.IOutput output = ((DataModel.Connection) connectionModel).getOutput();

			IDataProcessor dp = getCastedModel();
			int count = dp.getNumOutputs();
			// Identity match of the connection's output against each output; the third output (i =
			// 2) maps to anchor "Out2".
			for (int i = 0; i < count; i++) {
				IDataProcessor.IOutput test = dp.getOutput(i);
				if (output == test) {
					ConnectionAnchor anchor = nodeFigure
							.getConnectionAnchor(SOURCE_PREFIX + i);
					// The figure has fewer anchors than the model, so a synthetic numOutputs event
					// resizes it before looking again.
					if (anchor == null) {
						propertyChange(new PropertyChangeEvent(dp,
								"numOutputs",
								nodeFigure.getSourceConnectionAnchorCount(),
								count));
						anchor = nodeFigure
								.getConnectionAnchor(SOURCE_PREFIX + i);
					}
					return anchor;
				}
			}
		}

		return super.getSourceConnectionAnchor(connection);
	}

	public ConnectionAnchor getTargetConnectionAnchor(
			ConnectionEditPart connection) {
		Object connectionModel = connection.getModel();
		IFigure figure = getFigure();
		if (figure instanceof NodeFigure
				&& connectionModel instanceof DataModel.Connection) {
			NodeFigure nodeFigure = (NodeFigure) figure;
			IDataProcessor.IInput input = ((DataModel.Connection) connectionModel).getInput();

			IDataProcessor dp = getCastedModel();
			int count = dp.getNumInputs();
			// Mirrors the source lookup, with inputs mapped to "In" + index anchors.
			for (int i = 0; i < count; i++) {
				IDataProcessor.IInput test = dp.getInput(i);
				if (input == test) {
					ConnectionAnchor anchor = nodeFigure
							.getConnectionAnchor(TARGET_PREFIX + i);
					// The numInputs handler always resets the input count, so the second lookup
					// sees the new anchors.
					if (anchor == null) {
						propertyChange(new PropertyChangeEvent(dp,
								"numInputs",
								nodeFigure.getTargetConnectionAnchorCount(),
								count));
						anchor = nodeFigure
								.getConnectionAnchor(TARGET_PREFIX + i);
					}
					return anchor;
				}
			}
		}

		return super.getTargetConnectionAnchor(connection);
	}

	protected void refreshVisuals() {
		ILayoutModel layoutModel = (ILayoutModel) getParent().getAdapter(
				ILayoutModel.class);
		ILayoutModel.IElementId elementId = (ILayoutModel.IElementId) getAdapter(ILayoutModel.IElementId.class);
		Rectangle rect = layoutModel.getConstraint(elementId.getId());
		Figure figure = (Figure) getFigure();

		// Only in manual layout does a processor without a stored constraint get one. A -1 width
		// and height let the layout use the figure's preferred size.
		if (!layoutModel.getAutoLayout()) {
			if (rect == null) {
				// no layout constraint yet, use the editor's pending location or the current figure location
				Point location = ExSolution.getLocation();
				if (location == null) {
					location = figure.getLocation();
				}
				GraphicalEditPart parent = (GraphicalEditPart) getParent();
				// The location is made relative to the parent figure before it becomes a
				// constraint.
				parent.getFigure().translateToRelative(location);
				Rectangle constraint = new Rectangle(location.x, location.y, -1, -1);
				parent.setLayoutConstraint(this, figure, constraint);
			}
		}
		
		if (figure instanceof GsbFigure) {
			// a configure since the figure was made may have changed the error state
			readConfigureError();
			((GsbBorder) figure.getBorder()).setError(isInError);
			figure.repaint();
		}
		if (figure instanceof BoxFigure) {
			IDataProcessor dataProcessor = getCastedModel();
			String iconSuffix;
			int viewStyle = layoutModel.getViewStyle();
			// ICON_ONLY hides the name and LABEL_ONLY hides the icon, and any other style shows
			// both. The icon key is the class name plus "-large" or "-small".
			if (viewStyle == ILayoutModel.ICON_ONLY) {
				((BoxFigure) figure).getNameLabel().setText(null);
			} else {
				((BoxFigure) figure).getNameLabel()
						.setText(dataProcessor.getName());
			}
			if (viewStyle == ILayoutModel.LABEL_ONLY) {
				((BoxFigure) figure).getNameLabel().setIcon(null);
			} else {
				if (layoutModel.getIconSize() == ILayoutModel.LARGE_ICON){
					iconSuffix = "-large";
				} else {
					iconSuffix = "-small"; 
				}
				((BoxFigure) figure).getNameLabel().setIcon(Utility.getSharedImageRegistry().get(
					dataProcessor.getClass().getName() + iconSuffix));
			}
		}
	}

	private IDataProcessor getCastedModel() {
		return (IDataProcessor) getModel();
	}

	/**
	 * Returns the solution's DataModel in place of the Solution itself; other parents are returned
	 * unchanged.
	 */
	public Object getModelParent() {
		Object parent = getParent().getModel();
		if (parent instanceof Solution) {
			parent = ((Solution) parent).getDataModel();
		}
		return parent;
	}

	/**
	 * Null when the parent is not a SolutionEditPart; the connection getters then fall back to the
	 * superclass lists.
	 */
	private Solution getCastedParentModel() {
		EditPart part = getParent();
		if (part instanceof SolutionEditPart) {
			return  ((SolutionEditPart) getParent()).getCastedModel();
		} else {
			return null;
		}
	}

	/**
	 * Without an error, the lines are the class's simple name, a blank line, and "Output i :
	 * format" for each output that has a format, with a Tap limited to output 0. With an error,
	 * the only line is the configure exception's message.
	 */
	ArrayList<String> getToolTipText() {
		ArrayList lines = new ArrayList();
		if (!isInError){	
			IDataProcessor dataProcessor = getCastedModel();
			lines.add(dataProcessor.getClass().getSimpleName());
			int count = dataProcessor.getNumOutputs();
			if (count > 1  && (dataProcessor instanceof Tap)) {
				count = 1;
			}
			lines.add("");
			for (int i = 0; i < count; i++) {
				IDataProcessor.IOutput out = dataProcessor.getOutput(i);
				IChannelDescriptor desc = out.getFormat();
				if (desc != null) {
					lines.add("Output " + i + " : " + desc.name());
				}
			}
		} else {
			
			Solution sol = getCastedParentModel();
			DataModel.ConfigurationException exception = (DataModel.ConfigurationException) sol.getLastConfigureException();
			if (exception != null) {
				String message = exception.getMessage();
				lines.add(message);
			}
		}

		return lines;
	}
	
	ArrayList<String> getAnchorTipText(String ttText) {
		ArrayList lines = new ArrayList();
		if (ttText == null) {
			return lines;
		}
		IDataProcessor dataProcessor = getCastedModel();
		if (ttText.contains("Out")) {
			// The index is the text after the first 't', so "Out2" gives "2" and output 2. Text
			// like "In0" skips this branch and returns an empty list.
			int index = ttText.indexOf("t");
			String indexText = ttText.substring(index + 1);
			int i = Integer.parseInt(indexText);
			IDataProcessor.IOutput out = dataProcessor.getOutput(i);
			if (out == null) {
				return lines;
			}
			IChannelDescriptor desc = out.getFormat();
			if (desc != null) {
				lines.add(desc.name());
				int fieldCount = desc.fieldCount();
				// One indented line per channel field, as "  name: Type".
				for (int j = 0; j < fieldCount; j++) {
					lines.add("  " + desc.fieldName(j) + ": "
							+ desc.fieldType(j).getSimpleName());
				}
			} else {
				return lines;
			}

		}
		return lines;

	}

	
	/**
	 * A model that is neither a property source nor adaptable is wrapped so the property sheet can
	 * still show it.
	 */
	public Object getAdapter(Class key) {
		if (IPropertySource.class == key
				&& !(getModel() instanceof IPropertySource)
				&& !(getModel() instanceof IAdaptable)) {
			return new SocratesProperties(getModel());
		}
		return super.getAdapter(key);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		// Only events from this part's own model change the figure; all others go to the
		// superclass.
		if (evt.getSource() == getModel()) {
			IFigure figure = getFigure();
			if ("name".equals(propName)) {
				if (figure instanceof BoxFigure) {
					((BoxFigure) figure).getNameLabel().setText(
							(String) evt.getNewValue());
				}
				layoutElementId.setId((String) evt.getNewValue());
			} else if ("numInputs".equals(propName)) {
				if (figure instanceof BoxFigure) {
					((BoxFigure) figure).setInputCount(getCastedModel()
							.getNumInputs());
					figure.revalidate();
					figure.repaint();
				}
			} else if ("numOutputs".equals(propName)) {
				if (figure instanceof BoxFigure) {
					// Resizes only when the counts differ, so the synthetic event from the anchor
					// lookup is harmless if the figure already matches.
					if (getCastedModel().getNumOutputs() != ((BoxFigure) figure)
							.getSourceConnectionAnchorCount()) {
						((BoxFigure) figure).setOutputCount(getCastedModel()
								.getNumOutputs());
						// Display.getCurrent is non-null only on the UI thread, so revalidate and
						// repaint are skipped when the event comes from another thread.
						if (Display.getCurrent() != null) {
							figure.revalidate();
							figure.repaint();
						}
					}
				}
			} else if ("flow".equals(propName)) {
				if (figure instanceof BoxFigure) {
					handleFlowStateChange((BoxFigure)figure);
					if (Display.getCurrent() != null) {
						figure.revalidate();
						figure.repaint();
					}
				}
			}

		} else {
			super.propertyChange(evt);
		}
	}
	
	private void handleFlowStateChange(BoxFigure boxFigure)
	{
		org.eclipse.draw2d.Border currentBorder = boxFigure.getBorder();
		if (!(currentBorder instanceof BoxBorder))return;
		BoxBorder border = (BoxBorder)currentBorder;
		Object modelObject = getModel();
		// ISource is tested first, so a source sets its output state and any other flow-control
		// processor sets its input state. A border that is not a BoxBorder is left alone.
		if (modelObject instanceof IFlowControl.ISource) {
			border.setOutputState(((IFlowControl.ISource)modelObject).getFlow());
		} else if (modelObject instanceof IFlowControl) {
			border.setInputState(((IFlowControl)modelObject).getFlow());
		}
	}

	 /**
	  * Empty bodies satisfy MouseMotionListener; only hover and move are used.
	  */
	 public void mouseDragged(MouseEvent me) {
	
	 }
	
	 public void mouseEntered(MouseEvent me) {
	
	 }
	
	 public void mouseExited(MouseEvent me) {
	
	 }
	
	 /*
	  * Switches the figure's tooltip to anchor details when hovering
	  * over an input or output anchor row.
	  */
	 public void mouseHover(MouseEvent me) {
	
	 // Rows within 7 pixels of the top edge hold inputs and rows within 7 of the bottom edge hold
	 // outputs. With y=100 and height=40, a point at y=105 is an input row and one at y=135 is an
	 // output row (140-135=5).
	 Point click = me.getLocation();
	 GsbFigure gsbFigure = (GsbFigure) getFigure();
	 Rectangle rect = gsbFigure.getBounds();
	
	 if ((click.y - rect.y) <= 7) { // if anchor row
	 ConnectionAnchor connAnchor = gsbFigure.getConnectionAnchorAt(click);
	
	 if (connAnchor != null) {
	 FixedConnectionAnchor fixedConnAnchor = (FixedConnectionAnchor) connAnchor;
	
	 // Set for any anchor found, while ttText changes only when the anchor type matches the row.
	 showAnchorTip = true;
	
	 if (fixedConnAnchor.type.equals(TARGET_PREFIX)){
	 ttText = TARGET_PREFIX + fixedConnAnchor.index;
	 }
	
	 }
	
	 } else if ((rect.y + rect.height) - click.y <= 7) { // if anchor row
	 ConnectionAnchor connAnchor = gsbFigure.getConnectionAnchorAt(click);
	
	 if (connAnchor != null) {
	 FixedConnectionAnchor fixedConnAnchor = (FixedConnectionAnchor) connAnchor;
	
	 showAnchorTip = true;
	
	 if (fixedConnAnchor.type.equals(SOURCE_PREFIX)) {
	 ttText = SOURCE_PREFIX + fixedConnAnchor.index;
	 }
	
	 }
	
	 }
	 }
	
	 public void mouseMoved(MouseEvent me) {
	 // Any movement switches the tooltip back to the processor summary until the next hover.
	 showAnchorTip = false;
	 }

}
