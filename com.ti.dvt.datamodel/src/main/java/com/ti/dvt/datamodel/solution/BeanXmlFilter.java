package com.ti.dvt.datamodel.solution;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lets a file written by XMLEncoder reach an XMLDecoder only when it holds nothing but the
 * elements XMLEncoder writes for plain values and names no class, method or property outside the
 * given ones, so that a file from elsewhere cannot have the decoder create or call anything else.
 */
public class BeanXmlFilter {
	private static final Set<String> ELEMENTS = new HashSet<String>(Arrays.asList("java", "object", "void",
			"string", "char", "null", "boolean", "byte", "short", "int", "long", "float", "double"));
	private static final Set<String> NAMING = new HashSet<String>(Arrays.asList("class", "method", "property"));
	private static final Set<String> PLAIN = new HashSet<String>(Arrays.asList("version", "id", "idref", "code"));

	/**
	 * Reads and closes the stream.
	 * 
	 * @param names the classes, methods and properties the file may name (the decoder's own
	 *            class, named by the root element, is always allowed)
	 * @return the bytes read, for the decoder
	 * @throws IOException when the stream cannot be read, holds no XML or holds anything else
	 */
	public static InputStream check(InputStream in, final Set<String> names) throws IOException {
		byte[] bytes;
		try {
			bytes = in.readAllBytes();
		} finally {
			in.close();
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.newSAXParser().parse(new ByteArrayInputStream(bytes), new DefaultHandler() {
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					for (int i = 0; i < attributes.getLength(); i++) {
						String name = attributes.getQName(i), value = attributes.getValue(i);
						if (!PLAIN.contains(name) && !(NAMING.contains(name) && (names.contains(value)
								|| qName.equals("java") && value.equals("java.beans.XMLDecoder")))) {
							throw new SAXException("Not allowed: " + name + "=\"" + value + "\"");
						}
					}
					if (!ELEMENTS.contains(qName)) {
						throw new SAXException("Not allowed: <" + qName + ">");
					}
				}
			});
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e.getMessage(), e);
		}
		return new ByteArrayInputStream(bytes);
	}
}
