/*
 * Reads extensions/components.xml relative to the working directory, so it must run from the
 * bundle root. Each Component's class is created through its public no-argument constructor and
 * must be an IDataProcessor. Its icon URL, minus the bundle prefix, must name an existing file.
 * The types must be Source, Tap and Sink in file order.
 */
package com.ti.dvt.datamodel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The palette's component file: each component is a processor the editor can create by class
 * name, with an icon shipped in this bundle.
 */
public class ComponentsTest {
	private static final String BUNDLE_URL = "platform:/plugin/com.ti.dvt.datamodel/";

	@Test
	public void everyComponentIsCreatableWithItsIcon() throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("extensions/components.xml")).getElementsByTagName("Component");
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element c = (Element) nodes.item(i);
			types.add(text(c, "type"));
			Object dp = Class.forName(text(c, "class")).getConstructor().newInstance();
			assertTrue(dp instanceof IDataProcessor);
			String icon = text(c, "icon");
			assertTrue(icon, icon.startsWith(BUNDLE_URL) && new File(icon.substring(BUNDLE_URL.length())).isFile());
		}
		assertEquals(Arrays.asList("Source", "Tap", "Sink"), types);
	}

	/**
	 * Returns the text of the first matching child; a missing tag makes item(0) null and throws
	 * NullPointerException.
	 */
	private static String text(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent();
	}
}
