package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.editor.action.EditPropAction;
import com.ti.dvt.gsb.model.IElementDescriptor;

import java.util.ArrayList;
import java.util.EventObject;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.AlignmentAction;
import org.eclipse.gef.ui.actions.DirectEditAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Graphical editor with a flyout palette. It holds the editor's model object, builds the palette
 * with {@link GadgetPaletteModel} from {@link #getElementDescriptors()}, registers the GEF actions
 * that the context menus and toolbar look up (undo, redo, delete, select all, save, print, rename,
 * properties, zoom, alignment), and supplies the shared key handler and the template drop target
 * used by the canvas and the outline.
 */
public abstract class GadgetEditor extends GraphicalEditorWithFlyoutPalette {

	private Object model;

	/**
	 * One palette for every editor: its entries put their images into the plug-in's shared image
	 * registry, which accepts each key once.
	 */
	private static GadgetPaletteModel paletteModel;

	private KeyHandler sharedKeyHandler;

	/**
	 * Creates the editor with its own edit domain and command stack.
	 */
	public GadgetEditor() {
		setEditDomain(new DefaultEditDomain(this));
	}

	/**
	 * Returns the descriptors of the elements offered by the palette.
	 */
	protected abstract ArrayList<IElementDescriptor> getElementDescriptors();

	/**
	 * Returns the model object shown by the editor.
	 */
	protected Object getModel() {
		return model;
	}

	/**
	 * Sets the model object shown by the editor; once the canvas exists it shows the new model.
	 */
	protected void setModel(Object model) {
		this.model = model;
		if (getGraphicalViewer() != null) {
			getGraphicalViewer().setContents(model);
		}
	}

	/**
	 * Returns the key handler shared by the canvas and the outline: Delete deletes the selection,
	 * F2 starts a direct edit (rename).
	 */
	protected KeyHandler getCommonKeyHandler() {
		if (sharedKeyHandler == null) {
			sharedKeyHandler = new KeyHandler();
			ActionRegistry registry = getActionRegistry();
			sharedKeyHandler.put(KeyStroke.getPressed(SWT.DEL, SWT.DEL, 0),
					registry.getAction(ActionFactory.DELETE.getId()));
			sharedKeyHandler.put(KeyStroke.getPressed(SWT.F2, 0),
					registry.getAction(ActionFactory.RENAME.getId()));
		}
		return sharedKeyHandler;
	}

	/**
	 * Returns a drop target that creates the palette template dropped on the viewer.
	 */
	protected TransferDropTargetListener createTransferDropTargetListener(EditPartViewer viewer) {
		return new TemplateTransferDropTargetListener(viewer);
	}

	/**
	 * Builds the palette on the first call from the element descriptors; later editors share it.
	 */
	protected PaletteRoot getPaletteRoot() {
		if (paletteModel == null) {
			paletteModel = new GadgetPaletteModel();
			paletteModel.addElementDescriptor(getElementDescriptors());
		}
		return paletteModel.getPaletteRoot();
	}

	/**
	 * The palette's dock location, width and state persist in the plug-in preferences.
	 */
	protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences() {
		return GadgetPaletteModel.createPalettePreferences();
	}

	/**
	 * Palette entries can be dragged onto the canvas.
	 */
	protected PaletteViewerProvider createPaletteViewerProvider() {
		return new PaletteViewerProvider(getEditDomain()) {
			protected void configurePaletteViewer(PaletteViewer viewer) {
				super.configurePaletteViewer(viewer);
				viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
			}
		};
	}

	/**
	 * Adds the rename (direct edit), properties and alignment actions to the GEF defaults.
	 */
	protected void createActions() {
		super.createActions();
		ActionRegistry registry = getActionRegistry();

		DirectEditAction rename = new DirectEditAction((IEditorPart) this);
		rename.setId(ActionFactory.RENAME.getId());
		addSelectionAction(registry, rename);
		addSelectionAction(registry, new EditPropAction(this));
		int[] alignments = { PositionConstants.LEFT, PositionConstants.CENTER, PositionConstants.RIGHT,
				PositionConstants.TOP, PositionConstants.MIDDLE, PositionConstants.BOTTOM };
		for (int alignment : alignments) {
			addSelectionAction(registry, new AlignmentAction((IEditorPart) this, alignment));
		}
	}

	private void addSelectionAction(ActionRegistry registry, IAction action) {
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
	}

	/**
	 * Gives the canvas a zoomable root, the zoom actions, the status line as the message handler of
	 * direct edits and the shared key handler.
	 */
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart();
		viewer.setRootEditPart(root);
		ZoomManager zoomManager = root.getZoomManager();
		viewer.setProperty(ZoomManager.class.toString(), zoomManager);
		viewer.setProperty(IMessageHandler.class.toString(), new StatusLineMessageHandler(getSite()));
		getActionRegistry().registerAction(new ZoomInAction(zoomManager));
		getActionRegistry().registerAction(new ZoomOutAction(zoomManager));
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer).setParent(getCommonKeyHandler()));
	}

	/**
	 * Shows the model and accepts palette templates dropped on the canvas.
	 */
	protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.setContents(getModel());
		viewer.addDropTargetListener(createTransferDropTargetListener(viewer));
	}

	/**
	 * The dirty mark follows the command stack's save location.
	 */
	public void commandStackChanged(EventObject event) {
		firePropertyChange(PROP_DIRTY);
		super.commandStackChanged(event);
	}

	/**
	 * Save As is offered for every model.
	 */
	public boolean isSaveAsAllowed() {
		return true;
	}
}
