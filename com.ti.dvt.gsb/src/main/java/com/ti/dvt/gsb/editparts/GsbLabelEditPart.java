/*
 * Shows a GsbLabel model as a sticky note whose text the user can edit in place. createFigure
 * wraps the label contents in an EditableLabel inside a StickyNoteFigure, placed at ExSolution's
 * location when one is set. refreshVisuals stores a layout constraint with the parent when auto
 * layout is off and none exists yet, then fixes the note's width at 100. The label text also
 * serves as the layout element id, so createFigure and propertyChange both copy the contents into
 * layoutElementId. Direct edit opens only when the click lands on the note's text flow, and the
 * editor manager is built once and reused.
 */
package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.solution.GsbLabel;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.editor.IMessageHandler;
import com.ti.dvt.gsb.figures.EditableLabel;
import com.ti.dvt.gsb.figures.StickyNoteFigure;
import com.ti.dvt.gsb.model.ILayoutModel;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.DirectEditRequest;

public class GsbLabelEditPart extends BaseGraphicalEditPart
{
    /**
     * These offsets are handed to LabelCellEditorLocator as its x and width offsets. The y and
     * height offsets passed with them are 0.
     */
    private static int WIN_X_OFFSET = -4;
    private static int WIN_W_OFFSET = 5;

    /**
     * Installs only the base class's edit policies.
     */
    @Override
    protected void createEditPolicies()
    {
        super.createEditPolicies();
    }

    @Override
    protected IFigure createFigure()
    {
        // The contents string is the id under which the layout model keeps this note's constraint,
        // so it is set before any constraint lookup.
        this.layoutElementId.setId(getCastedModel().getGsbLabelContents());
        EditableLabel label = new EditableLabel(getCastedModel().getGsbLabelContents());
        label.setLabelAlignment(PositionConstants.LEFT);
        StickyNoteFigure fig = new StickyNoteFigure(label);
        // ExSolution.getLocation is read statically; when it is null the figure keeps its default
        // location.
        Point location = ExSolution.getLocation();
        if (location != null)
        {
            fig.setLocation(location);
        }
        return fig;
    }

    /**
     * Throws ClassCastException if the model is not a GsbLabel.
     */
    GsbLabel getCastedModel()
    {
        return (GsbLabel) getModel();
    }

    @Override
    protected void refreshVisuals()
    {
        // Obtain the layout model from the parent
        ILayoutModel layoutModel = (ILayoutModel) getParent().getAdapter(ILayoutModel.class);
        // A null rect below means the layout model holds no constraint for this id.
        ILayoutModel.IElementId elementId = (ILayoutModel.IElementId) getAdapter(ILayoutModel.IElementId.class);
        // Retrieve the constraint from this part
        Rectangle rect = layoutModel.getConstraint(elementId.getId());

        Figure f = (Figure) getFigure();

        // Add to the layout if needed
        if (!layoutModel.getAutoLayout() && rect == null)
        {
            // With auto layout off and no stored constraint, the note is placed at ExSolution's
            // location, or else at the figure's current location.
            Point location = ExSolution.getLocation();
            if (location == null)
            {
                location = f.getLocation();
            }

            // Translate from absolute coordinates to coordinates relative to parent's client area
            GraphicalEditPart parent = (GraphicalEditPart) getParent();
            // translateToRelative rewrites the point in place, from absolute coordinates into the
            // parent's client-area coordinates.
            parent.getFigure().translateToRelative(location);
            // Accept the default size
            Rectangle constraint = new Rectangle(location.x, location.y, -1, -1);
            // Width and height of -1 ask the layout for the figure's preferred size.
            parent.setLayoutConstraint(this, f, constraint);
            // Reusing the new constraint lets the width step below keep the same x and y.
            rect = constraint;
        }
        // Update the figure
        if (f instanceof StickyNoteFigure)
        {
            StickyNoteFigure fig = (StickyNoteFigure) f;
            // The width is always forced to 100 with a free height. For example, a stored
            // constraint (30, 40, 250, 80) becomes (30, 40, 100, -1). With no constraint the note
            // gets (-1, -1, 100, -1).
            IFigure parent = f.getParent();
            // Reset non-default bounds constraint, keeping the note where it is
            parent.setConstraint(f, rect == null ? new Rectangle(-1, -1, 100, -1) : new Rectangle(rect.x, rect.y, 100, -1));
            // Set the notes contents as the model contents
            fig.setText(((GsbLabel) getModel()).getGsbLabelContents());
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // SolutionEditPart forwards "content" events with the edited GsbLabel as the new value.
        // The identity check drops events meant for other labels.
        if (evt.getNewValue() != this.getModel()) {
            // This change is for some other part
            return;
        }
        IFigure f = getFigure();
        if (f instanceof StickyNoteFigure)
        {
            StickyNoteFigure fig = (StickyNoteFigure) f;
            // Set the notes contents as the model contents
            fig.setText(getCastedModel().getGsbLabelContents());
            // Keeps the element id equal to the new text, so later constraint lookups use the
            // edited contents.
            layoutElementId.setId(getCastedModel().getGsbLabelContents());
        }
    }

    @Override
    public void performRequest(Request request)
    {
        if (request.getType() == RequestConstants.REQ_DIRECT_EDIT)
        {
            // A direct-edit request of any other class skips the hit test and opens the editor at
            // once.
            if (request instanceof DirectEditRequest)
            {
                DirectEditRequest req = (DirectEditRequest) request;
                if (!directEditHitTest(req))
                {
                    return;
                }
            }
            performDirectEdit(request);
        }
        else
        {
            super.performRequest(request);
        }
    }

    @Override
    protected boolean directEditHitTest(DirectEditRequest request)
    {
        // Get the position clicked and convert to local coordinates
        Point requestLoc = request.getLocation().getCopy();
        IFigure f = getFigure();
        if (f instanceof StickyNoteFigure)
        {
            TextFlow nameLabel = ((StickyNoteFigure) getFigure()).getLabel();
            // Converts the click from absolute coordinates into the text flow's coordinates before
            // the containment test.
            nameLabel.translateToRelative(requestLoc);
            if (nameLabel.containsPoint(requestLoc))
            {
                return true;
            }
        }
        // Returns false for any figure that is not a StickyNoteFigure.
        return false;
    }

    @Override
    protected void performDirectEdit(Request request)
    {
        // The manager is created on the first direct edit and reused afterwards, so the validator
        // chosen for the first request stays in use.
        if (directEditMgr == null)
        {
            IFigure f = getFigure();
            StickyNoteFigure label = null;
            if (f instanceof StickyNoteFigure)
            {
                label = (StickyNoteFigure) getFigure();
            }

            if (label != null)
            {
                // The viewer stores the message handler under the string form of the
                // IMessageHandler class. The validator reports its errors to this handler.
                IMessageHandler handler = (IMessageHandler) getViewer().getProperty(IMessageHandler.class.toString());
                LabelCellEditorValidator validator = new LabelCellEditorValidator(handler);
                validator.setValidator(getValidator(request));
                directEditMgr = new LogicLabelEditManager(this, new LabelCellEditorLocator(label, WIN_X_OFFSET, 0, WIN_W_OFFSET, 0), validator);
            }
        }
        // If the figure is not a StickyNoteFigure, no manager exists and nothing is shown.
        if (directEditMgr != null)
        {
            directEditMgr.show();
        }
    }
}
