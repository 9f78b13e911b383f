package com.ti.dvt.gsb.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import org.eclipse.ui.XMLMemento;
import org.junit.Test;

/**
 * The input the workbench restores through the element factory matches the one that Open Solution
 * gives for the same solution, so the workbench reuses the restored editor.
 */
public class PathEditorInputTest {

	@Test
	public void restoredInputMatchesTheOpenedOne() {
		String folder = new File("target", "sols").getAbsolutePath();
		XMLMemento memento = XMLMemento.createWriteRoot("editor");
		new PathEditorInput(folder, "demo").saveState(memento);
		Object restored = new PathEditorInputFactory().createElement(memento);

		PathEditorInput opened = new PathEditorInput(folder, "demo");
		assertEquals(opened, restored);
		assertEquals(opened.hashCode(), restored.hashCode());
		assertNotEquals(new PathEditorInput(folder, "other"), restored);
	}
}
