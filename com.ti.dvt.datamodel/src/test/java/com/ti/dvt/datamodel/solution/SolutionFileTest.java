/*
 * build creates demo.sol in the temporary folder with source, tap and sink, one record view fed by
 * the tap, two labels and a Tables category holding the view. Most tests save it and reopen it
 * through a new SolutionManager, so the solution is read back from the file. viewId is set by
 * build and used in the assertions. Views are created through the shared ViewManager.getDefault(),
 * while each test makes its own SolutionManagers.
 */
package com.ti.dvt.datamodel.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FileSink;
import com.ti.dvt.datamodel.core.FileSource;
import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.dvt.ui.views.ViewManager;
import com.ti.dvt.ui.views.core.ViewConnection;
import com.ti.dvt.ui.views.core.ViewInfo;
import com.ti.dvt.ui.views.core.ViewModel;
import com.ti.dvt.ui.views.record.RecordView;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The solution jobs: build, save and open a .sol file, Save As, a missing processor class, close,
 * and running an opened solution into a record view.
 */
public class SolutionFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String viewId;

	/** Builds source -> tap -> sink, a record view on the tap, two labels and a category. */
	private Solution build(SolutionManager manager) throws Exception {
		// newFile fails on a second call, so build runs once per test.
		File in = tmp.newFile("in.csv");
		Files.write(in.toPath(), Arrays.asList("index,value,name", "1,1.5,a", "2,2.5,b", "3,3.5,c"));
		Solution sol = manager.createSolution(new File(tmp.getRoot(), "demo.sol").getPath());
		DataModel dm = sol.getDataModel();
		FileSource source = new FileSource();
		source.setName("source");
		source.setFileName(in.getPath());
		Tap tap = new Tap();
		tap.setName("tap");
		FileSink sink = new FileSink();
		sink.setName("sink");
		sink.setFileName(new File(tmp.getRoot(), "out.csv").getPath());
		dm.addProcessor(source);
		dm.addProcessor(tap);
		dm.addProcessor(sink);
		dm.connectOutput(source.getOutput(0), tap.getInput(0));
		dm.connectOutput(tap.getOutput(0), sink.getInput(0));
		// The connection's source is the processor's name and its target is the view id; this is
		// what routes the tap's records into the view.
		viewId = ViewManager.getDefault().createView(sol.getViewModel(), RecordView.ID, "Records", null);
		sol.getViewModel().getConnectionMgr().connect("tap", viewId);
		sol.getGsbLabelManager().createGsbLabel().setGsbLabelContents("first note");
		sol.getGsbLabelManager().createGsbLabel().setGsbLabelContents("second note");
		// The category lists the view id, and the view info records the category name separately,
		// so both are set.
		sol.getCategoryManager().addCategory("Tables").addChild(viewId);
		sol.getViewModel().getViewInfo(viewId).setViewCategory("Tables");
		return sol;
	}

	/**
	 * Looks up a processor by name among all processors; null means none by that name survived
	 * opening.
	 */
	private IDataProcessor processor(Solution sol, String name) {
		for (IDataProcessor dp : sol.getDataModel().getDataProcessors(null, IDataProcessor.class, true)) {
			if (name.equals(dp.getName())) {
				return dp;
			}
		}
		return null;
	}

	@Test
	public void savedSolutionOpensWithAllItsParts() throws Exception {
		Solution saved = build(new SolutionManager());
		saved.save();

		// A new manager has nothing loaded, so openSolution must read the file.
		Solution sol = new SolutionManager().openSolution(new File(tmp.getRoot(), "demo.sol").getPath());
		// The name drops the .sol extension, and getPath is the containing folder.
		assertEquals("demo", sol.getName());
		assertEquals(tmp.getRoot().getPath(), sol.getPath());
		assertEquals(((FileSource) processor(saved, "source")).getFileName(),
				((FileSource) processor(sol, "source")).getFileName());
		assertEquals(((FileSink) processor(saved, "sink")).getFileName(), ((FileSink) processor(sol, "sink")).getFileName());
		assertTrue(processor(sol, "tap") instanceof Tap);
		List<DataModel.Connection> connections = sol.getDataModel().getAllConnections();
		assertEquals(2, connections.size());
		// Connections come back in creation order: source to tap, then tap to sink.
		assertEquals(processor(sol, "tap"), connections.get(0).getInput().getDataProcessor());
		assertEquals(processor(sol, "sink"), connections.get(1).getInput().getDataProcessor());
		assertEquals(Arrays.asList(viewId), Arrays.asList(sol.getViewModel().getViewIDs()));
		assertEquals("Records", sol.getViewModel().getViewInfo(viewId).getTitle());
		assertEquals("Tables", sol.getViewModel().getViewInfo(viewId).getViewCategory());
		ViewConnection vc = ((ViewModel) sol.getViewModel()).getConnectionMgr().getConnections().get(0);
		assertEquals(Arrays.asList("tap", viewId), Arrays.asList(vc.getSource(), vc.getTarget()));
		assertEquals("first note", sol.getGsbLabelManager().getGsbLabelList().get(0).getGsbLabelContents());
		assertEquals("second note", sol.getGsbLabelManager().getGsbLabelList().get(1).getGsbLabelContents());
		assertTrue(sol.getCategoryManager().getCategoryByName("Tables").doesChildExist(viewId));
		assertTrue(sol.getDataModelExceptionList().isEmpty());
		assertTrue(sol.getViewModelExceptionList().isEmpty());
		assertTrue(sol.getGsbModelExceptionList().isEmpty());
	}

	@Test
	public void saveAsFiresNameThenSaveAndWritesTheNewFile() throws Exception {
		Solution sol = build(new SolutionManager());
		final List<String> events = new ArrayList<String>();
		sol.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				events.add(evt.getPropertyName() + "=" + evt.getNewValue());
			}
		});
		// A bare name is resolved in the solution's folder. Events fire as name, then save with
		// the absolute name (folder plus name, without extension), and renamed.sol is written.
		sol.saveAs("renamed");
		File file = new File(tmp.getRoot(), "renamed.sol");
		assertEquals(Arrays.asList("name=renamed", "save=" + sol.getAbsoluteName()), events);
		assertEquals(new File(tmp.getRoot(), "renamed").getPath(), sol.getAbsoluteName());
		assertEquals(3, new SolutionManager().openSolution(file.getPath()).getDataModel()
				.getDataProcessors(null, IDataProcessor.class, true).size());
	}

	@Test
	public void missingProcessorClassOpensTheOtherPartsAndListsTheException() throws Exception {
		build(new SolutionManager()).save();
		File file = new File(tmp.getRoot(), "demo.sol");
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Swapping FileSink's class name in the saved XML for one that does not exist makes that
		// processor fail to load.
		Files.write(file.toPath(), xml.replace(FileSink.class.getName(), "com.ti.dvt.datamodel.core.NoSuchSink")
				.getBytes(StandardCharsets.UTF_8));

		Solution sol = new SolutionManager().openSolution(file.getPath());
		assertTrue(processor(sol, "source") instanceof FileSource);
		assertTrue(processor(sol, "tap") instanceof Tap);
		// Only the sink is dropped: its connection goes, source to tap stays, and the view and
		// both labels still open.
		assertNull(processor(sol, "sink"));
		assertEquals(1, sol.getDataModel().getAllConnections().size());
		assertEquals(1, sol.getViewModel().getViewIDs().length);
		assertEquals(2, sol.getGsbLabelManager().getGsbLabelList().size());
		// the class and the connection to it
		assertEquals(2, sol.getDataModelExceptionList().size());
		assertTrue(sol.getDataModelExceptionList().get(0) instanceof ClassNotFoundException);
	}

	@Test
	public void closeFiresNameWithNullAndDropsTheSolution() throws Exception {
		SolutionManager manager = new SolutionManager();
		Solution sol = build(manager);
		final List<Object> names = new ArrayList<Object>();
		sol.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				names.add(evt.getPropertyName() + "=" + evt.getNewValue());
			}
		});
		// Closing fires name with null, leaves the manager empty with no active solution, and
		// unregisters the view's model from the shared ViewManager.
		manager.closeSolution(sol);
		assertEquals(Arrays.asList("name=null"), names);
		assertEquals(0, manager.getNumSolution());
		assertNull(manager.getActiveSolution());
		assertNull(com.ti.dvt.ui.views.core.ViewManager.getDefault().getViewModel(viewId));
	}

	@Test
	public void runningAnOpenedSolutionDeliversTheTapRecordsToItsView() throws Exception {
		// Saving and reopening means the run uses the view wiring read from the file.
		build(new SolutionManager()).save();
		Solution sol = new SolutionManager().openSolution(new File(tmp.getRoot(), "demo.sol").getPath());
		IViewModel vm = sol.getViewModel();
		ViewInfo info = (ViewInfo) vm.getViewInfo(viewId);
		sol.run();
		// Waits up to about five seconds for the run to end and for the three records to reach the
		// view info.
		for (int i = 0; i < 500 && (sol.isRunning() || info.getRecords().size() < 3); i++) {
			Thread.sleep(10);
		}
		List<IDataField[]> records = info.getRecords();
		assertEquals(3, records.size());
		assertEquals(Arrays.asList("2", "2.5", "b"), Arrays.asList(records.get(1)[0].toString(),
				records.get(1)[1].toString(), records.get(1)[2].toString()));
		// Reset clears the records held by the view info.
		sol.reset();
		assertTrue(info.getRecords().isEmpty());
	}
}
