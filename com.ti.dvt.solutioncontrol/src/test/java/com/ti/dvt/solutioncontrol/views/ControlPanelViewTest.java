/*
 * Builds the action tree from a temporary .cp.xml, using ControlPanelView's content and label
 * providers on a plain viewer. It then checks that the outer action and its nested child both show
 * by name.
 */
package com.ti.dvt.solutioncontrol.views;

import static org.junit.Assert.assertEquals;

import com.ti.dvt.datamodel.controlpanel.ControlPanelModel;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The action tree of the Control Panel view, built by its content provider from a .cp.xml.
 */
public class ControlPanelViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void actionTreeShowsBothLevels() throws Exception {
		File dir = folder.getRoot();
		new File(dir, "a.sol").createNewFile();
		Files.writeString(new File(dir, "a.cp.xml").toPath(),
				"<controlpanel><action name='Output'><action name='Trace'/></action></controlpanel>");
		// searchPath is static, so every model made later in this JVM also searches this folder.
		ControlPanelModel.searchPath = dir.getPath();
		ControlPanelModel model = new ControlPanelModel();
		model.setPath(new int[] { 0 });

		Shell shell = new Shell(Display.getDefault());
		try {
			ContainerCheckedTreeViewer viewer = new ContainerCheckedTreeViewer(shell, 0);
			viewer.setContentProvider(new ControlPanelView.TreeContentProvider(model));
			viewer.setLabelProvider(new ControlPanelView.TreeLabelProvider());
			// The model is the input, so getElements asks it for the root actions.
			viewer.setInput(model);
			// Tree items for children are created only when expanded, so the child item exists
			// only after this call.
			viewer.expandAll();
			TreeItem output = viewer.getTree().getItem(0);
			assertEquals("Output", output.getText());
			assertEquals("Trace", output.getItem(0).getText());
		} finally {
			// Disposing the shell also disposes the viewer's tree.
			shell.dispose();
		}
	}
}
