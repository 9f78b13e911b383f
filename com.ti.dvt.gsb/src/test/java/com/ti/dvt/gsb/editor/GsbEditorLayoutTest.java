/*
 * Shows a solution holding one Tap in a TestEditor, sets its layout (tap at 40,60 with -1 size,
 * view style 2, icon size 1), marks the editor dirty and saves, which writes demo.layout to a
 * temporary folder. The private loadLayoutModel, reached by reflection on a second editor, must
 * read those values back. The same file is then overwritten with XMLDecoder content that calls
 * System.setProperty; loading must return null, and the property must stay unset. Last, a save
 * whose file cannot be written must show its error dialog, which a timer closes.
 */
package com.ti.dvt.gsb.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.editparts.CanvasFixture;
import com.ti.dvt.gsb.editparts.SolEditPartFactory;
import com.ti.dvt.gsb.model.ILayoutModel;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The .layout of a solution written when the solution is saved and read back when it is opened,
 * through GsbEditor on a viewer in a Shell.
 */
public class GsbEditorLayoutTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The editor without the workbench: an empty palette, a viewer made by the test. */
	static class TestEditor extends GsbEditor {
		protected PaletteRoot getPaletteRoot() {
			return new PaletteRoot();
		}

		/**
		 * The palette viewer is given to the editor's edit domain, and the test's viewer joins
		 * that domain and gets SolEditPartFactory before setModel puts the solution on it.
		 */
		void show(Shell shell, GraphicalViewer viewer, ExSolution model) {
			PaletteViewer palette = new PaletteViewer();
			palette.createControl(shell);
			palette.setPaletteRoot(getPaletteRoot());
			getEditDomain().setPaletteViewer(palette);
			viewer.setEditDomain(getEditDomain());
			viewer.setEditPartFactory(new SolEditPartFactory());
			setGraphicalViewer(viewer);
			setModel(model);
		}

		/**
		 * Runs the command on the editor's own command stack, whose state is what isDirty reports.
		 */
		void execute(Command command) {
			getCommandStack().execute(command);
		}
	}

	@Test
	public void layoutWrittenOnSaveAndReadBack() throws Exception {
		// The plug-ins must exist before the viewers are made, since the palette viewer reads the
		// GEF plug-in's preferences.
		CanvasFixture.startPlugins();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			Solution solution = new Solution();
			Tap tap = new Tap();
			solution.getDataModel().addProcessor(tap);
			ExSolution model = new ExSolution();
			model.setSolution(solution);
			TestEditor editor = new TestEditor();
			ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
			viewer.createControl(shell);
			editor.show(shell, viewer, model);

			// The layout model is the adapter of the contents edit part; each element's id is the
			// IElementId adapter of its edit part.
			ILayoutModel layout = (ILayoutModel) viewer.getContents().getAdapter(ILayoutModel.class);
			String tapId = ((ILayoutModel.IElementId) ((EditPart) viewer.getEditPartRegistry().get(tap))
					.getAdapter(ILayoutModel.IElementId.class)).getId();
			// A size of -1 by -1 keeps only the position; the figure keeps its preferred size.
			layout.setConstraint(tapId, new Rectangle(40, 60, -1, -1));
			layout.setViewStyle(2);
			layout.setIconSize(1);
			// An empty command changes nothing in the model but goes onto the command stack, which
			// is enough to make the editor dirty.
			editor.execute(new Command() {
			});
			assertTrue(editor.isDirty());

			String path = folder.getRoot().getAbsolutePath();
			// The folder and the solution name give the file name, demo.layout, and the name also
			// becomes the part name.
			editor.handleSolutionSave(path, "demo");
			assertFalse(editor.isDirty());
			assertEquals("demo", editor.getPartName());
			File file = new File(path, "demo.layout");
			assertTrue(file.isFile());

			Method load = GsbEditor.class.getDeclaredMethod("loadLayoutModel", String.class);
			load.setAccessible(true);
			// A fresh editor loads the file, so nothing the saving editor held in memory can
			// satisfy these checks.
			ILayoutModel loaded = (ILayoutModel) load.invoke(new TestEditor(), file.getPath());
			assertEquals(2, loaded.getViewStyle());
			assertEquals(1, loaded.getIconSize());
			assertEquals(new Rectangle(40, 60, -1, -1), loaded.getConstraint(tapId));

			// a layout file that names any other class or method is refused, not decoded
			Files.writeString(file.toPath(), "<java class=\"java.beans.XMLDecoder\"><object class=\"java.lang.System\""
					+ " method=\"setProperty\"><string>dvt.layout</string><string>decoded</string></object></java>");
			assertNull(load.invoke(new TestEditor(), file.getPath()));
			assertNull(System.getProperty("dvt.layout"));

			// a save that cannot write its file says so
			solution.setPath(file.getPath());
			String[] error = new String[1];
			// doSave does not return until the error dialog is closed, so the timer that looks for
			// it by title is set first.
			display.timerExec(300, () -> {
				for (Shell s : display.getShells())
					if ("Error saving the Solution".equals(s.getText())) {
						error[0] = s.getText();
						s.close();
					}
			});
			editor.doSave(null);
			assertNotNull(error[0]);
		} finally {
			// The shell is disposed even when an assertion fails, so later tests do not inherit
			// its viewers.
			shell.dispose();
		}
	}
}
