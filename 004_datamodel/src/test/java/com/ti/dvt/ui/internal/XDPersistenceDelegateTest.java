package com.ti.dvt.ui.internal;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

/**
 * The constructor properties are read from public fields, as for a draw2d Rectangle in a layout
 * file (java.awt.Point has the same form: public int fields, an int constructor).
 */
public class XDPersistenceDelegateTest {
	@Test
	public void anObjectIsWrittenAsItsConstructorCallFromItsPublicFields() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(os);
		encoder.setPersistenceDelegate(Point.class, new XDPersistenceDelegate(new String[] { "x", "y" }));
		encoder.writeObject(new Point(3, 4));
		encoder.close();
		assertEquals(new Point(3, 4), new XMLDecoder(new ByteArrayInputStream(os.toByteArray())).readObject());
	}
}
