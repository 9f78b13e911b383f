/*
 * Builds a palette from two component lists parsed with SCTXmlProcessor, the editor's
 * resources/SCTConfiguration.xml and an inline list, and checks the root's layout: a tools group
 * holding the Connection tool, then drawers Label, Processors and View. The plug-in's bundle is a
 * proxy set by reflection, so code that asks the plug-in for its symbolic name works without OSGi.
 * A component whose class cannot be loaded must be dropped, and the Tap entry's small icon must be
 * registered in the plug-in's image registry.
 */
package com.ti.dvt.gsb.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.model.IElementDescriptor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

/**
 * The palette built from the editor's own component file and a component file of another bundle,
 * parsed the way GsbEditor.getElementDescriptors parses them.
 */
public class GadgetPaletteModelTest {

	/**
	 * Three components: Tap, whose class loads; Missing, whose class does not; and Records, of
	 * type View, which gets its own drawer.
	 */
	private static final String COMPONENTS = "<Components>"
			+ "<Component><type>Processors</type><name>Tap</name>"
			+ "<class>com.ti.dvt.datamodel.core.Tap</class><icon>icons/tap.gif</icon></Component>"
			+ "<Component><type>Processors</type><name>Missing</name>"
			+ "<class>com.ti.dvt.nowhere.Missing</class><icon>icons/m.gif</icon></Component>"
			+ "<Component><type>View</type><name>Records</name>"
			+ "<class>com.ti.dvt.ui.records.RecordView</class><icon>icons/v.gif</icon></Component>"
			+ "</Components>";

	private static ArrayList<IElementDescriptor> parse(InputStream stream) throws Exception {
		SCTXmlProcessor processor = new SCTXmlProcessor();
		// ParserAdapter wraps the SAX1 parser returned by getParser so that the processor receives
		// SAX2 ContentHandler callbacks; the parsed items are read from the processor once parse
		// returns.
		ParserAdapter reader = new ParserAdapter(SAXParserFactory.newInstance().newSAXParser().getParser());
		reader.setContentHandler(processor);
		reader.parse(new InputSource(stream));
		return processor.getSCTXmlItems();
	}

	@Test
	public void paletteFromComponentFiles() throws Exception {
		Display display = Display.getDefault();
		GsbPlugin plugin = new GsbPlugin();
		Bundle bundle = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> "getSymbolicName".equals(method.getName()) ? "com.ti.dvt.gsb" : null);
		// Plugin keeps its bundle in a private field, so it is set directly on the new plug-in.
		Field field = Plugin.class.getDeclaredField("bundle");
		field.setAccessible(true);
		field.set(plugin, bundle);

		ArrayList<IElementDescriptor> items;
		// The relative path is resolved against the working directory, so the test must run from
		// the plug-in project folder.
		try (InputStream own = new FileInputStream("resources/SCTConfiguration.xml")) {
			items = parse(own);
		}
		items.addAll(parse(new ByteArrayInputStream(COMPONENTS.getBytes(StandardCharsets.UTF_8))));
		GadgetPaletteModel model = new GadgetPaletteModel();
		// The inline items follow the file's items in one list; the drawers are grouped by type,
		// not by which file a component came from.
		model.addElementDescriptor(items);
		PaletteRoot root = model.getPaletteRoot();

		// the tools group first, holding the Connection tool; then one drawer per type, by name
		List<?> children = root.getChildren();
		// Four children: the tools group plus one drawer each for Label, Processors and View.
		assertEquals(4, children.size());
		PaletteContainer tools = (PaletteContainer) children.get(0);
		PaletteEntry connection = GadgetPaletteModel.findById(tools, "Connection", false);
		assertTrue(connection instanceof ConnectionCreationToolEntry);
		assertEquals("Label", ((PaletteDrawer) children.get(1)).getLabel());
		assertNotNull(GadgetPaletteModel.findByLabel((PaletteContainer) children.get(1), "Label", false));
		PaletteDrawer processors = (PaletteDrawer) children.get(2);
		assertEquals("Processors", processors.getLabel());
		// a component whose class cannot be loaded is left out
		assertEquals(1, processors.getChildren().size());
		assertNull(GadgetPaletteModel.findByLabel(root, "Missing", true));
		assertEquals("View", ((PaletteDrawer) children.get(3)).getLabel());
		assertNotNull(GadgetPaletteModel.findByLabel(root, "Records", true));
		// The key is the component's class name followed by -small.
		assertNotNull(plugin.getImageRegistry().getDescriptor("com.ti.dvt.datamodel.core.Tap-small"));
		// Disposing the default display lets a later Display.getDefault create a fresh one.
		display.dispose();
	}
}
