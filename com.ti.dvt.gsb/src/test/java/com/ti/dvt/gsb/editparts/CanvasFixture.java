package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FileSink;
import com.ti.dvt.datamodel.core.FileSource;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.command.ICommandFactory;
import com.ti.dvt.gsb.command.SolCommandFactory;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.editor.IMessageHandler;
import com.ti.dvt.gsb.model.LayoutModel;
import com.ti.dvt.ui.views.ViewManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.internal.InternalGEFPlugin;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The canvas as the editor builds it, on a solution source -> tap -> sink with a record view fed
 * by the tap and a label: a ScrollingGraphicalViewer in a Shell with SolEditPartFactory, a
 * DefaultEditDomain, SolCommandFactory as the viewer's ICommandFactory property and a message
 * handler as its IMessageHandler property.
 */
public class CanvasFixture {
	static final String RECORD_VIEW = "com.ti.dvt.ui.views.record.RecordView";

	final Shell shell;
	final ScrollingGraphicalViewer viewer;
	final DefaultEditDomain domain = new DefaultEditDomain(null);
	final Solution sol = new Solution();
	final DataModel dm = sol.getDataModel();
	final FileSource source = new FileSource();
	final Tap tap = new Tap();
	final FileSink sink = new FileSink();
	final String viewId;
	final ExSolution ex = new ExSolution();
	/** The messages the editor's message handler was given, last one last. */
	final List<String> messages = new ArrayList<String>();

	/**
	 * Makes the GSB plug-in (its image registry without the bundle's own images) and the GEF
	 * plug-in (its preferences, which the palette viewer reads) without the workbench, once each.
	 */
	public static void startPlugins() {
		if (GsbPlugin.getDefault() == null) {
			new GsbPlugin() {
				protected void initializeImageRegistry(ImageRegistry reg) {
				}
			};
		}
		if (InternalGEFPlugin.getDefault() == null) {
			new InternalGEFPlugin() {
				public IPreferenceStore getPreferenceStore() {
					return new PreferenceStore();
				}
			};
		}
	}

	CanvasFixture() {
		startPlugins();
		shell = new Shell(Display.getDefault());
		shell.setSize(800, 600);
		PaletteViewer palette = new PaletteViewer();
		palette.createControl(shell);
		palette.setPaletteRoot(new PaletteRoot());
		domain.setPaletteViewer(palette);

		add(source, "src");
		tap.setNumInputs(1);
		tap.setNumOutputs(1);
		add(tap, "tap");
		add(sink, "sink");
		dm.connectOutput(source.getOutput(0), tap.getInput(0));
		dm.connectOutput(tap.getOutput(0), sink.getInput(0));
		viewId = ViewManager.getDefault().createView(sol.getViewModel(), RECORD_VIEW, "Records", null);
		sol.getViewModel().getConnectionMgr().connect("tap", viewId);
		sol.getGsbLabelManager().createGsbLabel().setGsbLabelContents("note");

		ex.setSolution(sol);
		ex.setLayoutModel(new LayoutModel());
		viewer = show(ex);
	}

	/**
	 * @return a new canvas in the shell showing the solution and layout
	 */
	ScrollingGraphicalViewer show(ExSolution ex) {
		ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
		viewer.createControl(shell);
		viewer.getControl().setSize(800, 600);
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setEditPartFactory(new SolEditPartFactory());
		viewer.setProperty(ICommandFactory.class.toString(), new SolCommandFactory());
		viewer.setProperty(IMessageHandler.class.toString(), new IMessageHandler() {
			public void setMessage(Image icon, String message) {
				messages.add(message);
			}

			public void setErrorMessage(Image icon, String message) {
				messages.add(message);
			}
		});
		domain.addViewer(viewer);
		viewer.setContents(ex);
		shell.open();
		viewer.flush();
		return viewer;
	}

	private void add(IDataProcessor dp, String name) {
		dp.setName(name);
		dm.addProcessor(dp);
	}

	EditPart part(Object model) {
		return (EditPart) viewer.getEditPartRegistry().get(model);
	}

	void dispose() {
		shell.dispose();
	}
}
