package com.ti.dvt.gsb.debug;

import static org.junit.Assert.assertTrue;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FileSink;
import com.ti.dvt.datamodel.core.FileSource;
import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.editor.GsbEditor;
import com.ti.dvt.gsb.editor.GsbEditorAction;
import com.ti.dvt.gsb.editor.GsbEditorManager;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.dvt.gsb.editparts.CanvasFixture;
import com.ti.dvt.gsb.editparts.SolEditPartFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ExposeHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Synchronizer;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * A solution as the editor shows it: source (a file of 5 records index, value, name) -> tap ->
 * sink (a file), on a ScrollingGraphicalViewer in a Shell with SolEditPartFactory and an
 * ExSolution, so that the debug manager knows the model's edit parts. Breakpoint requests go to
 * the connection parts and their commands to the command stack, as the breakpoint actions do.
 */
class DebugFixture {
	final Display display = Display.getDefault();
	final Shell shell = new Shell(display);
	final ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
	final DefaultEditDomain domain = new DefaultEditDomain(null);
	final CommandStack stack = domain.getCommandStack();
	volatile boolean stopping;
	final Solution sol = new Solution() {
		// While Stop runs, the UI thread is held up wherever it asks for the data model, as a busy
		// workbench would: a data thread released before the model is halted reaches its next record.
		public DataModel getDataModel() {
			if (stopping && Thread.currentThread() == display.getThread()) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			return super.getDataModel();
		}
	};
	final FileSource source = new FileSource();
	final FileSink sink = new FileSink();
	final DataModel.Connection toTap;
	final DataModel.Connection toSink;
	final File sinkFile;

	DebugFixture() throws IOException {
		CanvasFixture.startPlugins();
		File in = File.createTempFile("records", ".csv");
		in.deleteOnExit();
		Files.write(in.toPath(), "index,value,name\n1,1.5,a\n2,3.0,b\n3,2.0,c\n4,4.5,d\n5,0.5,e\n".getBytes());
		sinkFile = File.createTempFile("sink", ".csv");
		sinkFile.delete();
		sinkFile.deleteOnExit();
		source.setFileName(in.getPath());
		sink.setFileName(sinkFile.getPath());
		Tap tap = new Tap();
		add(source, "src");
		add(tap, "tap");
		add(sink, "sink");
		DataModel dm = sol.getDataModel();
		toTap = dm.connectOutput(source.getOutput(0), tap.getInput(0));
		toSink = dm.connectOutput(tap.getOutput(0), sink.getInput(0));
		sol.reconfigure();

		viewer.createControl(shell);
		viewer.setRootEditPart(new ScalableFreeformRootEditPart() {
			// revealing a paused connection asks for an expose helper, which the workbench's
			// adapter manager answers with none; there is no adapter manager here
			public Object getAdapter(Class key) {
				return key == ExposeHelper.class ? null : super.getAdapter(key);
			}
		});
		viewer.setEditPartFactory(new SolEditPartFactory());
		PaletteViewer palette = new PaletteViewer();
		palette.createControl(shell);
		palette.setPaletteRoot(new PaletteRoot());
		domain.setPaletteViewer(palette);
		domain.addViewer(viewer);
		ExSolution ex = new ExSolution();
		ex.setSolution(sol);
		viewer.setContents(ex);
		shell.setSize(600, 400);
		shell.open();
	}

	private void add(IDataProcessor dp, String name) {
		dp.setName(name);
		sol.getDataModel().addProcessor(dp);
	}

	BaseConnEditPart part(DataModel.Connection c) {
		return (BaseConnEditPart) viewer.getEditPartRegistry().get(c);
	}

	/** The command a breakpoint action gets for one selected connection. */
	Command command(DataModel.Connection c, String requestType) {
		GroupRequest request = new GroupRequest(requestType);
		request.setEditParts((EditPart) part(c));
		return part(c).getCommand(request);
	}

	void execute(DataModel.Connection c, String requestType) {
		stack.execute(command(c, requestType));
	}

	/**
	 * Types the condition into the open breakpoint dialog and presses OK.
	 *
	 * @return the text of the error dialog this showed (closed here), or null when none showed
	 */
	String enterCondition(String condition) {
		Shell dialog = BreakPointPropertiesModalView.shell;
		find(dialog, Text.class, null).setText(condition);
		String[] error = new String[1];
		display.timerExec(300, () -> {
			for (Shell s : display.getShells()) {
				if ("Error".equals(s.getText())) {
					error[0] = texts(s);
					s.close();
				}
			}
		});
		press(dialog, "OK");
		return error[0];
	}

	/** Runs the UI event loop (the data thread updates the canvas through it) until it holds. */
	void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Waits until the run pauses and returns the record held at the paused connection. */
	IDataField[] pausedRecord() {
		waitFor(() -> GsbDebugManager.getSuspendedThread(sol) != null);
		return ((DataModel.Connection) GsbDebugManager.getSuspendedConnection(sol).getModel()).getStub()
				.getProcessingRecord();
	}

	/** Resumes as the start and step actions do: unmarks the paused connection, interrupts the thread. */
	void resume() {
		GsbDebugManager.removeSuspendedConnection(sol).setPaused(false);
		GsbDebugManager.removeSuspendedThread(sol).interrupt();
	}

	/**
	 * Presses Stop as the toolbar does, on the UI thread: GsbEditorAction halts the active
	 * editor's solution, here an editor of this solution made active through the editor manager.
	 *
	 * @return true when a data thread asked for a syncExec while Stop ran: the UI thread serves
	 *         none before Stop returns, so in the workbench both would wait for ever (here the
	 *         data thread gets an exception instead)
	 */
	boolean stop() throws Exception {
		boolean[] deadlock = new boolean[1];
		Synchronizer synchronizer = display.getSynchronizer();
		display.setSynchronizer(new Synchronizer(display) {
			protected void syncExec(Runnable runnable) {
				if (Thread.currentThread() != display.getThread()) {
					deadlock[0] = true;
					throw new IllegalStateException("the UI thread is running Stop");
				}
				super.syncExec(runnable);
			}
		});
		stopping = true;
		try {
			action("halt");
		} finally {
			stopping = false;
			display.setSynchronizer(synchronizer);
		}
		return deadlock[0];
	}

	/** Runs the toolbar action GsbEditorAction.&lt;name&gt; for an editor of this solution made active. */
	void action(String name) throws Exception {
		GsbEditor editor = new GsbEditor() {
			protected PaletteRoot getPaletteRoot() {
				return new PaletteRoot();
			}

			public Solution getSolution() {
				return sol;
			}
		};
		GsbEditorManager.getDefault().partActivated((IWorkbenchPartReference) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { IWorkbenchPartReference.class }, (p, m, a) -> editor));
		Method method = GsbEditorAction.class.getDeclaredMethod(name, IAction.class);
		method.setAccessible(true);
		method.invoke(new GsbEditorAction(), new Action() {
		});
	}

	void dispose() {
		sol.halt();
		waitFor(() -> !sol.isRunning());
		shell.dispose();
	}

	static void press(Composite c, String text) {
		find(c, Button.class, text).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The first control of the type in c's tree: with the text when given (a button), or right
	 * after the label with the text (a field of a form).
	 */
	static <T extends Control> T find(Composite c, Class<T> type, String text) {
		Control[] children = c.getChildren();
		for (int i = 0; i < children.length; i++) {
			Control child = children[i];
			if (text != null && child instanceof Label && text.equals(((Label) child).getText()) && i + 1 < children.length
					&& type.isInstance(children[i + 1])) {
				return type.cast(children[i + 1]);
			}
			if (type.isInstance(child) && (text == null || child instanceof Button && text.equals(((Button) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String texts(Composite c) {
		StringBuilder sb = new StringBuilder();
		for (Control child : c.getChildren()) {
			if (child instanceof Label) {
				sb.append(((Label) child).getText()).append('\n');
			} else if (child instanceof Composite) {
				sb.append(texts((Composite) child));
			}
		}
		return sb.toString();
	}
}
