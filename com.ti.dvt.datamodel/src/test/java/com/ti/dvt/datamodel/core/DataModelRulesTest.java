/*
 * Checks the data model's rules without running it: how FileSource turns a CSV line into typed
 * fields and how fields print, how connections fire events and refuse a second input on one
 * output, and how configuring pushes channel formats from a source along its connections. Each
 * test builds its own DataModel and processors.
 */
package com.ti.dvt.datamodel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the data model's jobs rest on: record parsing and field text, connection events,
 * configuring through a chain.
 */
public class DataModelRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void recordParsingAndFieldText() {
		FileSource source = new FileSource();
		// Cells are split on commas and trimmed, so " 2 " becomes LongInt 2 and "b c" keeps its
		// inner space. The empty cell after the trailing comma still yields a fourth field, a
		// Label.
		IDataField[] r = source.parseRecord(" 2 ,-3.5,b c,");
		assertEquals(LongInt.class, r[0].getClass());
		assertEquals(2L, ((LongInt) r[0]).getLong());
		assertEquals(-3.5, ((FloatingPoint) r[1]).getDouble(), 0);
		assertEquals("b c", ((Label) r[2]).getText());
		assertEquals(Label.class, r[3].getClass());
		// a column keeps the type of its format
		assertEquals("3.0", FileSource.parse("3", FloatingPoint.class).toString());
		// Text that does not fit the column type gives an uninitialized field of that type instead
		// of throwing.
		LongInt bad = (LongInt) FileSource.parse("x", LongInt.class);
		assertTrue(bad.isUninitialized());
		assertEquals("", bad.toString());
		// unsigned fields read their bits as unsigned; uninitialized fields read as empty text
		assertEquals("255", new UByte((byte) -1).toString());
		assertEquals("65535", new UShort((short) -1).toString());
		assertEquals("4294967295", new UInteger(-1).toString());
		assertEquals("18446744073709551615", new ULong(-1L).toString());
		assertEquals("true", new BooleanFlag(true).toString());
		FloatingPoint f = new FloatingPoint(1.0);
		f.setUninitialized();
		assertEquals("", f.toString());
	}

	@Test
	public void connectionEvents() {
		DataModel dm = new DataModel();
		Tap a = new Tap();
		Tap b = new Tap();
		dm.addProcessor(a);
		dm.addProcessor(b);
		final List<String> events = new ArrayList<String>();
		dm.addConnectionChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				DataModel.Connection c = (DataModel.Connection) evt.getSource();
				events.add(evt.getPropertyName() + (c.getInput() != null ? "" : "-noinput"));
			}
		});
		// One output feeds one input, so a second connectOutput from the same output throws. The
		// events list shows it fires nothing.
		DataModel.Connection c = dm.connectOutput(a.getOutput(0), b.getInput(0));
		assertSame(b.getInput(0), a.getOutput(0).getInput());
		try {
			dm.connectOutput(a.getOutput(0), b.addInput());
			fail("an output feeds one input");
		} catch (IllegalArgumentException e) {
			// refused
		}
		// Moving the input end fires "input". remove fires "delete" and clears the output's link.
		c.setInput(b.getInput(1));
		c.remove();
		assertNull(a.getOutput(0).getInput());
		assertTrue(dm.getAllConnections().isEmpty());
		// Giving a removed connection an input again re-adds it and fires "new".
		c.setInput(b.getInput(0)); // undo of a delete puts it back
		assertEquals(1, dm.getAllConnections().size());
		// Removing a processor with true also removes its connection, firing the final "delete".
		dm.removeProcessor(b, true);
		assertTrue(dm.getAllConnections().isEmpty());
		assertFalse(dm.getDataProcessors(null, IDataProcessor.class, true).contains(b));
		// No event carries the -noinput suffix, so each of these events fired while the connection
		// had an input.
		assertEquals(Arrays.asList("new", "input", "delete", "new", "delete"), events);
	}

	@Test
	public void configureDerivesFormatsThroughAChain() throws Exception {
		File in = tmp.newFile("in.csv");
		Files.write(in.toPath(), Arrays.asList("index,value,name", "1,1.5,a"));
		DataModel dm = new DataModel();
		FileSource source = new FileSource();
		Tap tap = new Tap();
		FileSink sink = new FileSink();
		// Processors are added out of chain order, and tap to sink is connected first, so
		// configuring must follow the connections rather than insertion order.
		dm.addProcessor(source);
		dm.addProcessor(sink);
		dm.addProcessor(tap);
		dm.connectOutput(tap.getOutput(0), sink.getInput(0));
		dm.connectOutput(source.getOutput(0), tap.getInput(0));
		final List<Object> configured = new ArrayList<Object>();
		dm.addConfigChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				configured.add(evt.getNewValue());
			}
		});
		try {
			// The source is reached and fails without a file name; the exception carries the
			// processor that failed.
			dm.configureProcessor(null); // the source has no file yet
			fail();
		} catch (DataModel.ConfigurationException e) {
			assertSame(source, e.getDataProcessor());
		}
		try {
			// Pushing the source's output onward fails at the tap, whose input still has no
			// format.
			dm.configureOutput(source.getOutput(0)); // the tap's input has no format
			fail();
		} catch (DataModel.ConfigurationException e) {
			assertSame(tap, e.getDataProcessor());
		}
		source.setFileName(in.getPath());
		// Once the file is set, the format takes its name from the file, field names from the
		// header and field types from the data row, and reaches the tap's output.
		dm.configureProcessor(source);
		IChannelDescriptor f = tap.getOutput(0).getFormat();
		assertEquals("in.csv", f.name());
		assertEquals(3, f.fieldCount());
		assertEquals("value", f.fieldName(1));
		assertEquals(FloatingPoint.class, f.fieldType(1));
		assertEquals(Label.class, f.fieldType(2));
		// Across the calls above, config events carried null, then tap, then source.
		assertEquals(Arrays.asList(null, tap, source), configured);
	}
}
