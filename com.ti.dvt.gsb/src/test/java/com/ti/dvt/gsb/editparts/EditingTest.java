/*
 * Checks edits on the open canvas and on its outline. It covers a refused empty name in direct
 * edit, a processor's bean property set through the part's IPropertySource adapter, and a solution
 * with its layout saved, reopened into a second viewer and compared part by part. It also covers
 * the outline tree built by SolutionTreeEditPartFactory, including a view dragged into a category
 * and undone. JUnit creates a new instance per test, so each test gets its own fixture, which
 * close() disposes.
 */
package com.ti.dvt.gsb.editparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ti.dvt.datamodel.solution.Category;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.figures.BoxFigure;
import com.ti.dvt.gsb.model.ILayoutModel;
import com.ti.dvt.ui.views.IViewInfo;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Editing jobs that change the model without a debug-session check: direct edit of a name through
 * the edit part, its manager and LabelCellEditorValidator; the outline's tree and a view dragged
 * into a category.
 */
public class EditingTest {
	private CanvasFixture f = new CanvasFixture();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void close() {
		f.dispose();
	}

	@Test
	public void directEditRefusesAnEmptyName() {
		EditPart part = f.part(f.tap);
		Label name = ((BoxFigure) ((DataProcessorEditPart) part).getFigure()).getNameLabel();
		Point p = name.getBounds().getCenter();
		// Direct edit expects a location in the viewer control's coordinates.
		name.translateToAbsolute(p);
		DirectEditRequest req = new DirectEditRequest();
		req.setLocation(p);
		part.performRequest(req);
		Text text = null;
		// The last Text child of the viewer's control is taken as the cell editor.
		for (Control c : ((Composite) f.viewer.getControl()).getChildren())
			if (c instanceof Text)
				text = (Text) c;
		assertEquals("tap", text.getText());

		text.setText("");
		// Emptying the text runs the validator at once; its message is the fixture's last recorded
		// one.
		assertEquals("Should include at least one character", f.messages.get(f.messages.size() - 1));
		// The empty name is committed with Enter but refused, so both the model and the figure
		// keep "tap".
		text.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("tap", f.tap.getName());
		assertEquals("tap", name.getText());
	}

	@Test
	public void propertiesEditAProcessorsBeanProperties() {
		IPropertySource properties = (IPropertySource) ((IAdaptable) f.part(f.sink)).getAdapter(IPropertySource.class);
		// "fileName" is the property id; setting it reaches the sink's setter.
		properties.setPropertyValue("fileName", "out.csv");
		assertEquals("out.csv", f.sink.getFileName());
	}

	@Test
	public void savedAndReopenedComeBackAsTheyWere() throws Exception {
		// each element at its own place
		int i = 0;
		for (Object o : f.viewer.getContents().getChildren()) {
			String id = ((ILayoutModel.IElementId) ((EditPart) o).getAdapter(ILayoutModel.IElementId.class)).getId();
			// Both coordinates use i before the increment, so element k goes to (40 + 150k, 30 +
			// 70k), e.g. the third to (340, 170).
			f.ex.getLayoutModel().setConstraint(id, new Rectangle(40 + 150 * i, 30 + 70 * i++, -1, -1));
		}
		f.viewer.flush();
		File dir = folder.getRoot();
		f.sol.setPath(dir.getPath());
		// Writes demo.sol into the temporary folder, which is reopened below.
		f.sol.saveAs("demo");
		// The layout model is saved beside it with XMLEncoder; close() finishes the document.
		XMLEncoder encoder = new XMLEncoder(new FileOutputStream(new File(dir, "demo.layout")));
		encoder.writeObject(f.ex.getLayoutModel());
		encoder.close();

		ExSolution ex = new ExSolution();
		ex.setSolution(SolutionManager.getDefault().openSolution(new File(dir, "demo.sol").getPath()));
		XMLDecoder decoder = new XMLDecoder(new FileInputStream(new File(dir, "demo.layout")));
		ex.setLayoutModel((ILayoutModel) decoder.readObject());
		decoder.close();
		// Shows the reopened solution in a second viewer, so its parts can be compared with the
		// first viewer's.
		ScrollingGraphicalViewer reopened = f.show(ex);
		List saved = f.viewer.getContents().getChildren();
		assertEquals(saved.size(), reopened.getContents().getChildren().size());
		for (Object o : saved) {
			GraphicalEditPart part = (GraphicalEditPart) o;
			String id = ((ILayoutModel.IElementId) part.getAdapter(ILayoutModel.IElementId.class)).getId();
			// Parts in the reopened viewer are found under the same element id string.
			GraphicalEditPart again = (GraphicalEditPart) reopened.getEditPartRegistry().get(id);
			// The id is the assertion message, naming the element that differs.
			assertEquals(id, part.getClass(), again.getClass());
			assertEquals(id, part.getFigure().getBounds(), again.getFigure().getBounds());
			assertEquals(id, part.getSourceConnections().size(), again.getSourceConnections().size());
			assertEquals(id, part.getTargetConnections().size(), again.getTargetConnections().size());
		}
	}

	@Test
	public void outlineTreeAndViewIntoCategory() throws InterruptedException {
		TreeViewer tree = new TreeViewer();
		tree.createControl(f.shell);
		tree.setEditDomain(f.domain);
		tree.setEditPartFactory(new SolutionTreeEditPartFactory());
		Category cat = f.sol.getCategoryManager().addCategory("Mine");
		// The contents is the fixture's ExSolution; its first child is the solution node.
		tree.setContents(f.ex);

		EditPart solution = (EditPart) tree.getContents().getChildren().get(0);
		List<String> folders = new ArrayList<String>();
		for (Object o : solution.getChildren())
			folders.add(((org.eclipse.draw2d.Label) ((EditPart) o).getModel()).getText());
		// The folder nodes' models are draw2d Labels, in this order.
		assertEquals("[Data Processor, Taps, Sinks, Sources, Views]", folders.toString());
		// The Taps folder, the second one, holds only the tap.
		assertEquals(Arrays.asList(f.tap), models((EditPart) solution.getChildren().get(1)));
		// a running processor's events arrive on its data thread
		final Throwable[] failure = new Throwable[1];
		// The change runs on another thread; an exception there would not fail the test, so it is
		// caught and checked after join().
		Thread data = new Thread() {
			public void run() {
				try {
					f.tap.setNumOutputs(2);
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		};
		data.start();
		data.join();
		// No failure means the tree handled an event that did not arrive on the UI thread.
		assertNull(failure[0]);
		f.tap.setName("renamed");
		assertEquals("renamed", ((TreeItem) ((AbstractTreeEditPart) tree.getEditPartRegistry().get(f.tap)).getWidget()).getText());
		EditPart views = (EditPart) solution.getChildren().get(4);
		// The Views folder lists the view's id first, then the category.
		assertEquals("[" + f.viewId + ", " + cat + "]", models(views).toString());

		EditPart view = (EditPart) tree.getEditPartRegistry().get(f.viewId);
		EditPart category = (EditPart) tree.getEditPartRegistry().get(cat);
		// An add request carrying the view's part, as dragging the view onto the category sends.
		ChangeBoundsRequest req = new ChangeBoundsRequest(RequestConstants.REQ_ADD);
		req.setEditParts(view);
		// The category answers the request itself, so it is where the drop lands.
		assertSame(category, category.getTargetEditPart(req));
		f.domain.getCommandStack().execute(category.getCommand(req));
		IViewInfo info = f.sol.getViewModel().getViewInfo(f.viewId);
		assertEquals("Mine", info.getViewCategory());
		// The view leaves the Views folder and appears under the category.
		assertEquals("[" + cat + "]", models(views).toString());
		assertEquals("[" + f.viewId + "]", models(category).toString());

		// Undo puts the view back in the Views folder and empties the category.
		f.domain.getCommandStack().undo();
		assertEquals("[" + f.viewId + ", " + cat + "]", models(views).toString());
		assertEquals("[]", models(category).toString());
	}

	private static List<Object> models(EditPart part) {
		// The models of the part's children, in the order the children are listed.
		List<Object> models = new ArrayList<Object>();
		for (Object o : part.getChildren())
			models.add(((EditPart) o).getModel());
		return models;
	}
}
