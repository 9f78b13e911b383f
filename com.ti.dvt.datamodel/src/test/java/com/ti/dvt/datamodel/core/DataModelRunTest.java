/*
 * Each test wires FileSource to Tap to FileSink through chain. The sink writes out.csv in the
 * temporary folder, and the first input line is a header. run returns at once and records move on
 * data threads, so tests poll isRunning through waitForEnd before checking results. JUnit creates
 * a new instance per test, so the fields are fresh each time.
 */
package com.ti.dvt.datamodel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The running jobs of the data model: file source -> tap -> sink on data threads, halt, reset,
 * probes, and configuring an unfed processor.
 */
public class DataModelRunTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DataModel dm = new DataModel();
	private FileSource source = new FileSource();
	private Tap tap = new Tap();
	private FileSink sink = new FileSink();
	private File out;

	/**
	 * tmp.newFile fails if in.csv already exists, so chain can be called only once per test.
	 */
	private void chain(String... lines) throws Exception {
		File in = tmp.newFile("in.csv");
		Files.write(in.toPath(), Arrays.asList(lines));
		out = new File(tmp.getRoot(), "out.csv");
		source.setFileName(in.getPath());
		sink.setFileName(out.getPath());
		dm.addProcessor(source);
		dm.addProcessor(tap);
		dm.addProcessor(sink);
		dm.connectOutput(source.getOutput(0), tap.getInput(0));
		dm.connectOutput(tap.getOutput(0), sink.getInput(0));
	}

	/**
	 * Polls up to 500 times 10 ms, about five seconds, then fails if the run has not ended.
	 */
	private void waitForEnd() throws InterruptedException {
		for (int i = 0; i < 500 && dm.isRunning(); i++) {
			Thread.sleep(10);
		}
		assertFalse("still running", dm.isRunning());
	}

	@Test
	public void runMovesEveryRecordToTheSinkOnADataThread() throws Exception {
		chain("index,value,name", "1,1.5,a", "2,2.5,b", "3,3.5,c");
		final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
		dm.addOutputListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				threads.add(Thread.currentThread());
			}
		});
		dm.run();
		waitForEnd();
		assertEquals(Arrays.asList("1,1.5,a", "2,2.5,b", "3,3.5,c"), Files.readAllLines(out.toPath()));
		// Output events fire once per record per output: the source and the tap each pass 3
		// records, giving 6. out.csv holds only the records, without the header.
		assertEquals(6, threads.size()); // source and tap output each record
		assertFalse(threads.contains(Thread.currentThread()));
	}

	@Test
	public void haltStopsALongRunAndResetStartsAgainFromTheFirstRecord() throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add("index");
		// 50000 records make the run long enough to still be going when halt is called.
		for (int i = 0; i < 50000; i++) {
			lines.add(Integer.toString(i));
		}
		chain(lines.toArray(new String[0]));
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		dm.addOutputListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getSource() == source) {
					seen.add(((IDataField[]) evt.getNewValue())[0].toString());
				}
			}
		});
		dm.run();
		// This wait has no time limit; it ends once the source has delivered at least 100 records.
		while (seen.size() < 100) {
			Thread.sleep(1);
		}
		dm.halt();
		waitForEnd();
		int count = seen.size();
		assertTrue(count < 50000);
		assertEquals("0", seen.get(0));
		// After reset the source starts again from its first record, so the second run adds all
		// 50000 records, beginning with "0" at index count.
		dm.reset();
		dm.run();
		waitForEnd();
		assertEquals("0", seen.get(count));
		assertEquals(count + 50000, seen.size());
	}

	@Test
	public void probedConnectionsFireProcessBeforeEachRecordAndEditsReachTheSink() throws Exception {
		chain("index,name", "1,a", "2,b", "3,c");
		// Connections are listed in creation order, so index 1 is tap to sink.
		final DataModel.Connection tapToSink = dm.getAllConnections().get(1);
		final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
		// With probes on, each connection fires "process" before each record. Its stub exposes the
		// sending processor and the record in flight, and editing field 1 here changes what the
		// sink writes.
		dm.addExecEventListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				assertEquals("process", evt.getPropertyName());
				DataModel.Connection c = (DataModel.Connection) evt.getSource();
				events.add(c);
				if (c == tapToSink) {
					assertSame(tap, c.getStub().getOutputDP());
					((Label) c.getStub().getProcessingRecord()[1]).setText("x");
				}
			}
		});
		dm.probeAll();
		dm.run();
		waitForEnd();
		// Two connections times three records gives 6 process events.
		assertEquals(6, events.size());
		assertEquals(3, Collections.frequency(events, tapToSink));
		assertEquals(Arrays.asList("1,x", "2,x", "3,x"), Files.readAllLines(out.toPath()));

		dm.removeAllProbes();
		dm.reset();
		dm.run();
		waitForEnd();
		// Without probes the rerun fires no process events, so the count stays 6.
		assertEquals(6, events.size());
	}

	@Test
	public void configuringAnUnfedProcessorNamesIt() throws Exception {
		// The tap has no input connection, so configuring it fails, and the message carries its
		// name.
		dm.addProcessor(tap);
		tap.setName("lonelyTap");
		try {
			dm.configureProcessor(tap);
			fail();
		} catch (DataModel.ConfigurationException e) {
			assertSame(tap, e.getDataProcessor());
			assertTrue(e.getMessage(), e.getMessage().contains("lonelyTap"));
		}
	}
}
