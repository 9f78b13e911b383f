/*
 * Builds a real search folder in a temporary directory, with two saved solutions, a text file and
 * a control panel definition for solution a only, then drives ControlPanelModel through it. A
 * model picks a solution by its index in a one-element path, loads it, and reads buttons, actions
 * and properties from the matching .cp.xml; activating a node writes a property of the FileSink
 * named "sink". The panel mixes good nodes with a button on an unknown property and an action on
 * an unknown processor, so both success and error messages are covered. searchPath is static
 * shared state, so setUp sets it again before every test.
 */
package com.ti.dvt.datamodel.controlpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.dvt.datamodel.controlpanel.ControlPanelModel.SolutionException;
import com.ti.dvt.datamodel.controlpanel.ControlPanelModel.TreeNode;
import com.ti.dvt.datamodel.core.FileSink;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The control panel model on solutions of a search folder: the pulldown tree, a panel read from a
 * .cp.xml, activating its nodes on the solution's processor, the errors, and saving the model.
 */
public class ControlPanelModelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FileSink sink;

	@Before
	public void setUp() throws Exception {
		File dir = folder.getRoot();
		// Static field: every ControlPanelModel created afterwards, including those built inside
		// the tests, lists solutions from this folder.
		ControlPanelModel.searchPath = dir.getPath();
		// The assertions on sink read this very FileSink instance, so loading solution a through
		// the model must give back the solution held by the default SolutionManager, not a fresh
		// copy of the file.
		Solution a = SolutionManager.getDefault().createSolution(new File(dir, "a.sol").getPath());
		sink = new FileSink();
		sink.setName("sink");
		a.getDataModel().addProcessor(sink);
		a.save();
		SolutionManager.getDefault().createSolution(new File(dir, "b.sol").getPath()).save();
		// A file without the .sol extension must not be listed; solutionsOfTheSearchFolder expects
		// exactly two solutions.
		new File(dir, "notes.txt").createNewFile();
		// Log has an icon and Bad has none. Bad names a property FileSink lacks. Output has an
		// unchecked value and a nested Trace. Broken names a processor that does not exist. Sink
		// file is an editable property.
		Files.writeString(new File(dir, "a.cp.xml").toPath(), "<controlpanel view='my.view'>"
				+ "<button name='Log' icon='run.gif' processor='sink' property='fileName' value='log.csv'/>"
				+ "<button name='Bad' processor='sink' property='colour' value='red'/>"
				+ "<action name='Output' processor='sink' property='fileName' value='on.csv' unchecked='off.csv'>"
				+ "<action name='Trace' processor='sink' property='fileName' value='trace.csv'/></action>"
				+ "<action name='Broken' processor='nosuch' property='fileName' value='x'/>"
				+ "<property name='Sink file' processor='sink' property='fileName'/></controlpanel>");
	}

	/**
	 * Index 0 selects a and index 1 selects b. loadSolution throws SolutionException when no
	 * solution is chosen or its panel cannot be read.
	 */
	private ControlPanelModel load(int index) throws SolutionException {
		ControlPanelModel model = new ControlPanelModel();
		model.setPath(new int[] { index });
		model.loadSolution();
		return model;
	}

	@Test
	public void solutionsOfTheSearchFolder() {
		// An empty path asks for the top of the toolbar tree: the solutions by base name, a before
		// b. A path to a solution gives null, because a solution has no children in this tree.
		ArrayList<TreeNode> solutions = new ControlPanelModel().getToolbarChildren(new int[0]);
		assertEquals(2, solutions.size());
		assertEquals("a", solutions.get(0).getName());
		assertEquals("b", solutions.get(1).getName());
		assertNull(new ControlPanelModel().getToolbarChildren(new int[] { 0 }));
	}

	@Test
	public void panelReadFromCpXml() throws Exception {
		ControlPanelModel model = load(0);
		assertEquals("a", model.getSolution().getName());
		assertEquals("my.view", model.findControlPanelView());
		int[] path = model.getPath();
		assertEquals("Log", model.getButtons(path).get(0).getName());
		assertEquals("run.gif", model.getButtons(path).get(0).getButton());
		// A button without an icon attribute reports the empty string, not null.
		assertEquals("", model.getButtons(path).get(1).getButton());
		// A null parent gives the top-level actions, Output and Broken; Trace sits under Output,
		// and getParent leads back to it.
		Object[] top = model.getActionChildren((TreeNode) null);
		assertEquals(2, top.length);
		TreeNode trace = (TreeNode) model.getActionChildren((TreeNode) top[0])[0];
		assertEquals("Trace", trace.getName());
		assertSame(top[0], model.getParent(trace));
		// The count of three covers Output, Broken and the nested Trace.
		assertEquals(3, model.getActionNodes(path, true).size());
		assertTrue(model.getNode(path).propertiesPresent);
	}

	@Test
	public void activatingNodesSetsTheProcessorProperty() throws Exception {
		ControlPanelModel model = load(0);
		int[] path = model.getPath();
		model.activate(model.getButtons(path).get(0), true);
		assertEquals("log.csv", sink.getFileName());
		TreeNode output = (TreeNode) model.getActionChildren((TreeNode) null)[0];
		// Unchecking writes Output's unchecked value. Checking ends with Trace's value rather than
		// on.csv, so the nested action's value is what remains after the parent is activated.
		model.activate(output, false);
		assertEquals("off.csv", sink.getFileName());
		model.activate(output, true);
		assertEquals("trace.csv", sink.getFileName());

		// The panel node is a property source whose first descriptor is the Sink file property.
		// Setting it writes straight to the processor, and reading it reflects the processor's
		// value.
		TreeNode panel = model.getNode(path);
		Object id = panel.getPropertyDescriptors()[0].getId();
		panel.setPropertyValue(id, "edited.csv");
		assertEquals("edited.csv", sink.getFileName());
		assertEquals("edited.csv", panel.getPropertyValue(id));
	}

	@Test
	public void errorsTellWhatIsMissing() throws Exception {
		try {
			// A fresh model has no path, so no solution is chosen and the message asks for one.
			new ControlPanelModel().loadSolution();
			fail();
		} catch (SolutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Choose"));
		}
		ControlPanelModel model = new ControlPanelModel();
		// b has no b.cp.xml. Loading fails with the missing file's name, yet the solution stays
		// set on the model.
		model.setPath(new int[] { 1 });
		try {
			model.loadSolution();
			fail();
		} catch (SolutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("b.cp.xml"));
		}
		assertEquals("b", model.getSolution().getName());

		model = load(0);
		try {
			// The second top-level action is Broken; the message quotes the processor name it
			// could not find.
			model.activate(model.getActionChildren((TreeNode) null)[1], true);
			fail();
		} catch (SolutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'nosuch'"));
		}
		try {
			// The second button is Bad; FileSink has no colour property, and the message quotes
			// it.
			model.activate(model.getButtons(model.getPath()).get(1), true);
			fail();
		} catch (SolutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'colour'"));
		}
	}

	@Test
	public void savedAndReadBackAsThePluginDoes() throws Exception {
		ControlPanelModel model = load(0);
		HashMap<Integer, Integer> selection = new HashMap<Integer, Integer>();
		selection.put(0, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out);
		// The delegate writes nothing for a Solution, so the decoded model has a null solution
		// while its path comes back.
		encoder.setPersistenceDelegate(Solution.class, new PersistenceDelegate() {
			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				return null;
			}

			@Override
			public void writeObject(Object oldInstance, Encoder out) {
			}
		});
		encoder.writeObject(model);
		encoder.writeObject(selection);
		encoder.close();

		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(out.toByteArray()));
		ControlPanelModel read = (ControlPanelModel) decoder.readObject();
		// The selection map follows the model in the same stream and is read back in the same
		// order.
		assertEquals(selection, decoder.readObject());
		decoder.close();
		assertArrayEquals(new int[] { 0 }, read.getPath());
		assertNull(read.getSolution());
		// The panel's view id is still found after decoding, with no solution loaded.
		assertEquals("my.view", read.findControlPanelView());
	}
}
