/*
 * Hosts a graphical editor for one solution and its layout. setInput picks the solution from the
 * editor manager's last create action (or opens it from the input path), wraps it in an ExSolution
 * together with a layout model decoded from a ".layout" file beside the solution, and reports any
 * collected load exceptions in a deferred error dialog. configureGraphicalViewer registers a
 * listener on the solution: a "save" property change makes handleSolutionSave write the layout
 * back and mark the command stack clean, and a "name" change renames or closes the editor. The
 * palette descriptors come from SAX-parsing the main configuration XML and every XML file under
 * the datamodel bundle's extensions folder. An outline page switches between a tree of the
 * solution and a thumbnail overview of the canvas.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.datamodel.solution.BeanXmlFilter;
import com.ti.dvt.datamodel.solution.CategoryManager;
import com.ti.dvt.datamodel.solution.GsbLabelManager;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.datamodel.ui.Logger;
import com.ti.dvt.datamodel.ui.RtaPlugin;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.MiscHelper;
import com.ti.dvt.gsb.command.ICommandFactory;
import com.ti.dvt.gsb.command.SolCommandFactory;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.editor.action.AddBreakPointAction;
import com.ti.dvt.gsb.editor.action.CloneAction;
import com.ti.dvt.gsb.editor.action.ConfigureAction;
import com.ti.dvt.gsb.editor.action.CopyAction;
import com.ti.dvt.gsb.editor.action.CreateCategoryAction;
import com.ti.dvt.gsb.editor.action.DisableBreakPointAction;
import com.ti.dvt.gsb.editor.action.EditBreakPointAction;
import com.ti.dvt.gsb.editor.action.EnableBreakPointAction;
import com.ti.dvt.gsb.editor.action.PasteAction;
import com.ti.dvt.gsb.editor.action.RemoveBreakPointAction;
import com.ti.dvt.gsb.editor.action.RemoveCategoryAction;
import com.ti.dvt.gsb.editor.action.RenameCategoryAction;
import com.ti.dvt.gsb.editparts.SolEditPartFactory;
import com.ti.dvt.gsb.editparts.SolutionTreeEditPartFactory;
import com.ti.dvt.gsb.model.IElementDescriptor;
import com.ti.dvt.gsb.model.ILayoutModel;
import com.ti.dvt.ui.internal.XDPersistenceDelegate;
import com.ti.dvt.util.install.Install;
import com.ti.util.File.FileUtil;
import com.ti.util.debug.ConsolePrinter;
import com.ti.util.ui.PartManager;

import java.beans.ExceptionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.osgi.framework.Bundle;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserAdapter;

public class GsbEditor extends GadgetEditor {
	/**
	 * Only two values are tested in this class: setInput returns at once on NO_ACTION, and a null
	 * action means the solution is opened from the editor input's path; any other value falls
	 * through to the solution the manager last loaded.
	 */
	public static enum GSB_EDITOR_CREATE_ACTION {
		NO_ACTION,
		NEW_SOLUTION,
		EXISTING_SOLUTION,
		LOADED_SOLUTION,
		SAVE_SOLUTION
	};

	/**
	 * Filled by loadLayoutModel, from the decoder's exception listener and from IOExceptions;
	 * setInput reads it afterwards to decide whether to show the load error dialog.
	 */
	private ArrayList<Exception> gsbLayoutExceptionList = new ArrayList<Exception>();
	/**
	 * Appended to the solution path, a file separator and the solution name, so the layout of
	 * solution "foo" in "/p" is "/p" + separator + "foo.layout".
	 */
	private static String LAYOUT_MODEL_EXT = ".layout";
	/** The classes, methods and properties a layout file names. */
	private static final Set<String> LAYOUT_FILE_NAMES = new HashSet<String>(Arrays.asList(
			"com.ti.dvt.gsb.model.LayoutModel", "com.ti.dvt.gadget.model.LayoutModel", "java.util.HashMap",
			"org.eclipse.draw2d.geometry.Rectangle", "put", "autoLayout", "iconSize", "viewStyle", "layoutMap"));
    
	/**
	 * Created on demand by getOutlinePage and set back to null by OutlinePage.dispose, so a later
	 * request builds a fresh page.
	 */
	private IContentOutlinePage outlinePage;  
	/**
	 * Added to the solution in configureGraphicalViewer and removed in dispose, so the editor
	 * stops reacting once it is closed.
	 */
	SolutionChangeListener solutionChangeListener = new SolutionChangeListener();

	/**
	 * Property names compared against PropertyChangeEvent.getPropertyName in
	 * SolutionChangeListener.
	 */
	static final String SOLUTION_SAVE = "save";
	static final String SOLUTION_NAME = "name";
	
	/**
	 * Inner class used to receive notifications when the active solution
	 * name is changed or saved to disk
	 */
	class SolutionChangeListener implements PropertyChangeListener {
		
		/**
		 * Reacts only when the event source is the very Solution object held by this editor's
		 * model (an identity comparison), so other open solutions do not affect this editor;
		 * before setInput has set a model, every event is ignored.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			final Object evtSource = evt.getSource();
			String propName = evt.getPropertyName();
			if(evtSource instanceof Solution) {
				Object m = getModel();
				if(m==null) {
					return;
				}
				// The cast assumes the model is always an ExSolution, which is the only type
				// setInput passes to setModel.
				if(((ExSolution)m).getSolution()==evtSource) {
					// this property change is for our solution, proceed
					Solution sol = (Solution)evtSource;
					if(SOLUTION_SAVE.equals(propName)) {
						handleSolutionSave(sol.getPath(), sol.getName());
					} else if(SOLUTION_NAME.equals(propName)) {
						updateBaseEditorInput(sol.getPath(), sol.getName());
					} //else ignore other properties
				}
			}
		}
	}

	/**
	 * GsbEditor Constructor 
	 */
	public GsbEditor() {
		ConsolePrinter.print("----GsbEditor() called");
	}

    /*
     * (non-Javadoc)
     *
     * @see com.ti.dvt.gsb.editor.GadgetEditor#dispose()
     */
    public void dispose() {
		
		// The base editor is disposed first; the model is still reachable afterwards, and the null
		// checks cover editors whose setInput returned before a model was set.
		super.dispose();
		
		ExSolution m = (ExSolution)getModel();
		if(m!=null && m.getSolution()!=null) {
			m.getSolution().removePropertyChangeListener(solutionChangeListener);
		}
 	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ti.dvt.gsb.editor.GadgetEditor#createActions()
	 */
	protected void createActions() {
		// Each action is registered and its id added to the selection actions, so the base editor
		// can refresh its enablement when the selection changes; adding an action here without the
		// id would leave its enabled state fixed.
		super.createActions();
		ActionRegistry registry = getActionRegistry();
		IAction action = new ConfigureAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new CloneAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new CopyAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new PasteAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AddBreakPointAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new RemoveBreakPointAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new EditBreakPointAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new EnableBreakPointAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		action = new DisableBreakPointAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ti.dvt.gsb.editor.GadgetEditor#configureGraphicalViewer()
	 */
	protected void configureGraphicalViewer() {
		// Edit parts come from SolEditPartFactory, and the command factory is stored as a viewer
		// property keyed by the string form of the ICommandFactory class; code reading it must use
		// the same key.
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.setEditPartFactory(new SolEditPartFactory());
		viewer.setProperty(ICommandFactory.class.toString(), new SolCommandFactory());
		
		ContextMenuProvider cmProvider = new GsbContextMenuProvider(viewer, getActionRegistry());
		viewer.setContextMenu(cmProvider);
		// Registering under the site id lets other contributions add entries to this context menu.
		getSite().registerContextMenu(getSite().getId(), cmProvider, viewer);

		// get model for this editor and listen for solution name changes
		ExSolution m = (ExSolution)getModel();
		// A non-null model always holds a solution, because setInput returns before setModel when
		// no solution is loaded; the listener therefore only needs the model check.
		if(m!=null) {
			Solution solution = m.getSolution();
			solution.addPropertyChangeListener(solutionChangeListener);
		}
	}

	/* (non-Javadoc)
	 * @see com.ti.dvt.gsb.editor.GadgetEditor#getElementDescriptors()
	 */
	protected ArrayList<IElementDescriptor> getElementDescriptors() {
		
		// The list is rebuilt on each call: the main configuration file first (from the DVT
		// install directory, else the copy bundled in this plugin), then every XML under the
		// datamodel extensions folder, then each is parsed into descriptors in that order.
		xmlFileList = new ArrayList<File>();
		
		String mainFilePath = Install.getDVTDirectory() + "sb" + File.separator + "SCTConfiguration.xml";
		File mainFile = new File(mainFilePath);
		if (mainFile.exists()) {
			xmlFileList.add(mainFile);
		} else {
			// Any failure locating or converting the bundled resource is swallowed, leaving the
			// main file out of the list while the extension files are still read.
			URL url = FileLocator.find(
					GsbPlugin.getDefault().getBundle(),
					new Path("resources/SCTConfiguration.xml"), null);
			try {
				url = FileLocator.toFileURL(url);
				mainFile = new File(url.toURI());
				xmlFileList.add(mainFile);
			} catch (Exception e) {
			}
		}
		
		
		//Go through all configuration XML files inside extensions dir of datamodel plugin.
		Bundle datamodelBundle = Platform.getBundle("com.ti.dvt.datamodel");
		// resolve turns the bundle entry URL into a locally usable one; if it throws, the
		// unresolved URL is kept and its path is used as is.
		URL extensionDirUrl = datamodelBundle.getEntry("/extensions/");
		try {
			extensionDirUrl = FileLocator.resolve(extensionDirUrl);
		} catch (IOException e) {
		}
		
		// The URL path is used directly as a file system path for the recursive scan.
		File extensionsDirFile = new File(extensionDirUrl.getPath());
		getAllXmlFiles(extensionsDirFile);
		
		//Now we will have all XML files in extensions directory. Prepare library explorer with these files.
		ConsolePrinter.print("---List of componenets XML Files");
		for(File xmlFile: xmlFileList) {
			ConsolePrinter.print("   " + xmlFile.getAbsolutePath());
		}
		
		ArrayList<IElementDescriptor> componentList = new ArrayList<IElementDescriptor>();
		
		for(File xmlFile: xmlFileList) {
		//Now let's get configuration objects from XML
			try (InputStream stream = new FileInputStream(xmlFile)) {
				SCTXmlProcessor processor = new SCTXmlProcessor();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Turning off external general and parameter entities stops the parser from
				// fetching content that a configuration file points to outside itself.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// ParserAdapter wraps the parser's SAX1 Parser as an XMLReader so the
				// SCTXmlProcessor can be attached as a ContentHandler.
				ParserAdapter xr = new ParserAdapter(factory.newSAXParser()
						.getParser());
				xr.setContentHandler(processor);
				xr.parse(new InputSource(stream));
		  
				ArrayList<IElementDescriptor> currentFileComponentList = processor.getSCTXmlItems();
				componentList.addAll(currentFileComponentList);
			} catch (SAXException | ParserConfigurationException | IOException e) {
				// A file that fails to parse is logged with its name and skipped; descriptors from
				// the other files are still returned.
				GsbPlugin.getDefault().logThrow(Status.OK, "Fail in reading " + xmlFile + ": " + e.toString(), e);
			}
		}
		return componentList;
	}

	
	/**
	 * Shared between getElementDescriptors, which creates it, and getAllXmlFiles, which appends to
	 * it; getAllXmlFiles needs it created first.
	 */
	private ArrayList<File> xmlFileList;
	
	/**
	 * Walks the folder tree depth first; a null child array (not a folder or unreadable) ends that
	 * branch, and files match ".XML" without regard to case, so "a.Xml" and "b.xml" are both
	 * taken.
	 */
	private void getAllXmlFiles(File parentDir) {
		String[] children = FileUtil.getChildrenFullPath(parentDir);
		if(children==null) {
			return;
		}
		
		for(String child: children) {
			File childFile = new File(child);
			if(childFile.isFile()) {
				if(child.toUpperCase().endsWith(".XML")) {
					xmlFileList.add(childFile);
				}
			} else
				getAllXmlFiles(childFile);
		}
	}
	
	
	/**
	 * get OutlinePage - lazily creates the outline page of this editor
	 * 
	 * @return IContentOutlinePage
	 */
	private IContentOutlinePage getOutlinePage() {
		if (outlinePage == null) {
			outlinePage = new OutlinePage(new TreeViewer());
		}
		return outlinePage;
	}

	/**
	 * getLayoutModel 
	 * @return ILayoutModel
	 */
	private ILayoutModel getLayoutModel() {
		// Asks the contents edit part to adapt to ILayoutModel; the result is null when there is
		// no viewer, no contents, or the part has no layout adapter.
		ILayoutModel layout = null;
		GraphicalViewer viewer = getGraphicalViewer();
		if (viewer != null) {
			EditPart contentEditPart = viewer.getRootEditPart().getContents();
			if (contentEditPart != null)
				layout = (ILayoutModel) contentEditPart
						.getAdapter(ILayoutModel.class);
		}
		return layout;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ti.dvt.gsb.editor.GadgetEditor#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class type) {
		// Only the outline page is supplied here; every other adapter request goes to the base
		// editor.
		if (type == IContentOutlinePage.class) {
			return getOutlinePage();
		}
		return super.getAdapter(type);
	}

	/**
	 * This function is executed when the editor is opened.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.ti.dvt.gsb.editor.GadgetEditor#setInput(org.eclipse.ui.IEditorInput)
	 */
	protected void setInput(IEditorInput input) {
		// Worked case: with a null action and a PathEditorInput whose path is "/w/demo", the
		// solution "/w/demo.sol" is opened, recorded as last loaded, "/w/demo" becomes the last
		// file path, and the action is reset to null before the common steps below.
		GSB_EDITOR_CREATE_ACTION gsbEditorAction = GsbEditorManager.getDefault().getGsbEditorLastCreateAction();
		// Returning here skips super.setInput too, so the editor has neither input nor model.
		if (gsbEditorAction == GSB_EDITOR_CREATE_ACTION.NO_ACTION)
			 return;

		/*
		 * Without a pending create action, the solution is opened from the
		 * path of the editor input.
		 */
		if (gsbEditorAction == null) {
			if (input != null && (input instanceof PathEditorInput)) {
				PathEditorInput pathInput = (PathEditorInput) input;
				String name = pathInput.getName();
				String path = pathInput.getPath().toString();

				// Use path to get the solution.
				String solFileName = path + ".sol";
				try {
					Solution sol = SolutionManager.getDefault().openSolution(solFileName);
				
					GsbEditorManager.getDefault().setSolutionLastLoaded(sol);
					GsbEditorManager.setLastFilePath(path);
					GsbEditorManager.getDefault().setGsbEditorLastCreateAction(null);
				} catch (RuntimeException e) {
					// An open failure is only printed; the code below then uses whatever solution
					// the manager last held.
					e.printStackTrace();
				}
			}
		}
			
		super.setInput(input);
		
		try {
			ExSolution m = new ExSolution();
			Solution sol = GsbEditorManager.getDefault().getSolutionLastLoaded();
			// Without a solution no model is set, which is why the other methods check getModel
			// for null.
			if (sol == null) {
				return;
			}
			m.setSolution(sol);

			// ensure solution data has label manager
			GsbLabelManager gsbLabelManager = sol.getGsbLabelManager();
			// A solution without a label manager gets one whose parent is that solution, so later
			// code can rely on it being present.
			if(gsbLabelManager==null) {
				gsbLabelManager = new GsbLabelManager();
				gsbLabelManager.setParent(sol);
				sol.setGsbLabelManager(gsbLabelManager);
			}

			try {
				// XMLDecoder resolves classes through the thread's context class loader, so it is
				// switched to this plugin's loader while the layout is read and put back
				// afterwards.
				Thread currentThread = Thread.currentThread();
				ClassLoader originalClassLoader = currentThread.getContextClassLoader();
				ClassLoader classLoader = getClass().getClassLoader();
				currentThread.setContextClassLoader(classLoader);
	
				String path = m.getSolution().getPath();
				String baseName = m.getSolution().getName();
				String fileName = path + File.separator + baseName
						+ LAYOUT_MODEL_EXT;
	
				m.setLayoutModel(loadLayoutModel(fileName));
				currentThread.setContextClassLoader(originalClassLoader);
			} catch (RuntimeException e) {
				//Discard exception for graceful handling
				e.printStackTrace();
			}
			
			// The model must be set before updateBaseEditorInput, which replaces the input with a
			// PathEditorInput for the solution's path and name.
			setModel(m);
			
			updateBaseEditorInput(sol.getPath(), sol.getName());
			
			ArrayList<Exception> dataModelExceptionList = sol.getDataModelExceptionList();
			ArrayList<Exception> viewModelExceptionList = sol.getViewModelExceptionList(); 
			ArrayList<Exception> gsbModelExceptionList = sol.getGsbModelExceptionList(); 

			// The dialog appears if any of the four exception lists is non-empty; each non-empty
			// list adds its own heading and one "class   message" line per exception.
			if(dataModelExceptionList.size() != 0 || viewModelExceptionList.size() != 0 || 
					   gsbModelExceptionList.size() != 0 || gsbLayoutExceptionList.size() != 0	) {
				
				String message = "The Following exceptions occured while loading the solution!\n";
				// Counted only over the data model exceptions; any ClassNotFoundException there
				// puts the do-not-save warning at the top of the message.
				int classNotFoundExceptionCount = 0;
				if(dataModelExceptionList.size() != 0) {
					message = message + "\n---DataModel Exceptions---\n";
					for(Exception ex: dataModelExceptionList) {
						message = message + ex.getClass().getName()+"   " + ex.getMessage()+"\n";
						if(ex instanceof java.lang.ClassNotFoundException)
							classNotFoundExceptionCount ++;
					}
				}
				if(viewModelExceptionList.size() != 0) {
					message = message + "\n---ViewModel Exceptions---\n";
					for(Exception ex: viewModelExceptionList) {
						message = message + ex.getClass().getName()+"   " + ex.getMessage()+"\n";
					}
				}
				if(gsbModelExceptionList.size() != 0) {
					message = message + "\n---GSBModel Exceptions---\n";
					for(Exception ex: gsbModelExceptionList) {
						message = message + ex.getClass().getName()+"   " + ex.getMessage()+"\n";
					}
				}
				if(gsbLayoutExceptionList.size() != 0) {
					message = message + "\n---GSB Layout Exceptions---\n";
					for(Exception ex: gsbLayoutExceptionList) {
						message = message + ex.getClass().getName()+"   " + ex.getMessage()+"\n";
					}
				}
				
				if (classNotFoundExceptionCount != 0) {
					message = "*** Please DO NOT SAVE the solution ***\n\n" + message;
				}
				final String msg = message;
				// The dialog is queued on the UI thread to run after setInput finishes;
				// Display.getCurrent needs this method to run on the UI thread.
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(PartManager
						   .getActiveWorkbenchWindow().getShell(),
						   "Error loading the Solution", msg);
					}});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Obtain file filters in an array of strings: "*" plus the solution extension
	 * @return get file filters
	 */
	private static String[] getFileFilters() {
		
		// A single filter: "*" followed by the solution extension, so the file dialog lists only
		// solution files.
		return new String[] { "*" + Solution.defaultExtension };
	}
	
	/**
	 * Tries four sources in order and takes the first non-empty one: the active solution's path,
	 * the editor manager's last path, the search path preference, and finally the solution default
	 * path.
	 */
	private String getFilePath() {
		String path = null;
		// first try to get path from active solution
		Solution sol = SolutionManager.getDefault().getActiveSolution();
		if(sol!=null) {
			path = sol.getPath();
			if(path!=null && path.length()>0) {
				return path;
			}
		}
		
		// second try to get the last path from the editor manager
		path = GsbEditorManager.getLastFilePath();
        if (path != null && path.length() > 0) {
            return path;
        }

        // then try the solution search path preference
        path = RtaPlugin.getDefault().getPreferenceStore().getString("soulutionSearchPath");
        if (path != null && path.length() > 0) {
            return path;
        }
		
		// last fall back to the default solution path
		path = Solution.getDefaultPath();
		return path;
	}
	
	/**
	 * Opens a file dialog at getFilePath; on cancel getFileName is empty and nothing happens, a
	 * name without the solution extension gets an information message, and otherwise the folder is
	 * remembered as the last path and the solution opened from folder plus separator plus name.
	 */
	private void load() {
		IWorkbenchWindow window = PartManager.getActiveWorkbenchWindow();

		FileDialog dialog = new FileDialog(window.getShell(), SWT.OPEN);
		dialog.setFilterExtensions(getFileFilters());

		String path = getFilePath();		
		dialog.setFilterPath(path);

		path = dialog.open();
		String filename = dialog.getFileName();
		if (!filename.equalsIgnoreCase("")) {
			if (!filename.endsWith(Solution.defaultExtension)) {
				MessageDialog.openInformation(window.getShell(),
						"Load Solution", "File must ends with "
								+ Solution.defaultExtension);
				return;
			}
			GsbEditorManager.setLastFilePath(dialog.getFilterPath());
			StringBuilder sb = new StringBuilder(dialog.getFilterPath());
			sb.append(File.separator);
			sb.append(dialog.getFileName());
			
			Solution sol = SolutionManager.getDefault().openSolution(sb.toString());
			// A null result is only logged; no dialog is shown.
			if(sol==null) {
				Logger.error("FileNotFoundException while trying to load");
			}
		}
	}
	
	/**
	 * Points the base editor's input at the solution's path and name; a null name means the
	 * solution is closing, so the editor closes itself without a save prompt, even when another
	 * part started the close.
	 */
	void updateBaseEditorInput(String path, String name) {
		
		// tell base class to associate our new name
		super.setInput(new PathEditorInput(path, name));
		
		// update our title, or close ourself if solution is being closed.
		if(name!=null) {
			setPartName(name);
		} else {
			// name is null, solution is being closed.
			// We should close our self.  Note we can get notification even
			// when this editor is not the part that initiated the Close
			getSite().getPage().closeEditor(this, false);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		// Passing null path and name selects a plain save of the current solution.
		delegateSolutionSave(null, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.ISaveablePart#doSaveAs()
	 */
	public void doSaveAs() {
		ExSolution m = (ExSolution)getModel();
		if(m==null) {
			return;
		}

		// Save-as is handled entirely by MiscHelper with the workbench shell; the editor takes no
		// part beyond checking that it has a model.
		MiscHelper.solutionSaveAs(getSite().getWorkbenchWindow().getShell());
	}

	/**
	 * Delegate the solution save or saveAs to the solution.
	 * 
	 * @param newPath
	 * @param newName
	 */
	private void delegateSolutionSave(String newPath, String newName) {
		
		//Warn user if gadget or sol debugging session running
		boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
		// An active debug session stops the save before anything is written.
		if(debugSessionOn) {
			return;
		}
		
		try {
			ExSolution m = (ExSolution)getModel();
			// Assumes a model is present; only when both new path and new name are given is the
			// path set first and then saveAs called, otherwise the solution is saved in place.
			Solution solution = m.getSolution();
			
			if(newPath!=null && newName!=null) {
				solution.setPath(newPath);
				solution.saveAs(newName);
			} else {
				solution.save();
			}
		} catch (IOException e) {
			// Write failures are shown to the user and the command stack is left unmarked, so the
			// editor stays dirty.
			MessageDialog.openError(getGraphicalViewer().getControl().getShell(), "Error saving the Solution", e.getMessage());
			return;
		}
	}
	
	/**
	 * handleSolutionSave - called by a listener when the solution is saved;
	 * writes the layout model and marks the command stack save location
	 *  
	 * @see org.eclipse.gef.commands.CommandStack#markSaveLocation()
	 */
	void handleSolutionSave(String path, String baseName) {
		// Called from the listener when the solution reports a save; writes the layout to path +
		// separator + baseName + ".layout", then marks the command stack so the editor is no
		// longer dirty.
		Thread currentThread = null;
		ClassLoader originalClassLoader = null;
		XMLEncoder encoder = null;
		try {
			currentThread = Thread.currentThread();
			originalClassLoader = currentThread.getContextClassLoader();
			ClassLoader classLoader = getClass().getClassLoader();
			currentThread.setContextClassLoader(classLoader);
			
			String fileName = path + File.separator + baseName+LAYOUT_MODEL_EXT;
			
			encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(
					fileName)));
			encoder.setExceptionListener(new ExceptionListener() {
				public void exceptionThrown(Exception e) {
					e.printStackTrace();
				}
			});
			// Rectangles are written through XDPersistenceDelegate with their x, y, width and
			// height, so decoding can rebuild each rectangle from those four values.
			encoder.setPersistenceDelegate(Rectangle.class,
					new XDPersistenceDelegate(new String[] { "x", "y", "width",
							"height" }));
			encoder.writeObject(getLayoutModel());
			// Reached only after writeObject, so a layout file that cannot be created leaves the
			// dirty state as it was.
			getCommandStack().markSaveLocation();
		} catch (FileNotFoundException e) {
			// layout file could not be created; skip writing it
			return;
		}
		finally {
			// The finally block runs even after the early return: the encoder is closed, the
			// original class loader restored, and the editor input renamed to the saved path and
			// name.
			if(encoder!=null) {
				encoder.close();
			}
			if(currentThread!=null) {
				currentThread.setContextClassLoader(originalClassLoader);
			}
			
			updateBaseEditorInput(path, baseName);
		}
	}

	/**
	 * loadLayoutModel - used on startup when loading a layout file
	 * 
	 * @param fileName
	 * @return ILayoutModel
	 */
	private ILayoutModel loadLayoutModel(String fileName) {
		// The file stream is passed through BeanXmlFilter.check together with the names listed in
		// LAYOUT_FILE_NAMES before decoding; a missing file silently yields null, other
		// IOExceptions and decoder errors are collected into gsbLayoutExceptionList, and a decoded
		// object that is not an ILayoutModel also yields null.
		ILayoutModel layout = null;
		XMLDecoder decoder = null;
		try {
			decoder = new XMLDecoder(new BufferedInputStream(BeanXmlFilter.check(new FileInputStream(
					fileName), LAYOUT_FILE_NAMES)));
			decoder.setExceptionListener(new ExceptionListener() {
				public void exceptionThrown(Exception e) {
					gsbLayoutExceptionList.add(e);
					e.printStackTrace();
				}
			});
			Object obj = decoder.readObject();
			if (obj instanceof ILayoutModel) {
				layout = (ILayoutModel) obj;
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			gsbLayoutExceptionList.add(e);
		}
		finally {
			if(decoder!=null) {
				decoder.close();
			}
		}
		return layout;
	}

	/**
	 * Outline page of the GSB Editor, showing how the solution is structured.
	 * It has Outline and Overview pages.
	 */
	class OutlinePage extends ContentOutlinePage implements IAdaptable {
		
		/**
		 * Holds the tree control and the overview canvas as its two pages; showPage displays one
		 * at a time.
		 */
		private PageBook pageBook;

		private Control outline;

		private Canvas overview;

		private IAction showOutlineAction;

		private IAction showOverviewAction;

		/**
		 * Page ids passed to showPage by the two toolbar actions and by createControl.
		 */
		static private final int ID_OUTLINE = 0;

		static private final int ID_OVERVIEW = 1;

		/**
		 * Built by initializeOverview the first time the overview page is shown and deactivated in
		 * dispose.
		 */
		private Thumbnail thumbnail;
		
		public OutlinePage(EditPartViewer viewer) {
			super(viewer);
		}

		/**
		 * The outline's undo, redo, delete and properties handlers map to the editor's own
		 * actions, so these commands keep working while the outline has focus.
		 */
		public void init(IPageSite pageSite) {
			super.init(pageSite);
			ActionRegistry registry = getActionRegistry();
			IActionBars bars = pageSite.getActionBars();
			String id = ActionFactory.UNDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.REDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.DELETE.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));
			id = ActionFactory.PROPERTIES.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));

			bars.updateActionBars();
		}

		/**
		 * The tree control and canvas are created before configuration; the viewer is filled and
		 * the outline page shown only when the editor has a model, because configureOutlineViewer
		 * creates the toolbar actions that showPage uses.
		 */
		public void createControl(Composite parent) {
			pageBook = new PageBook(parent, SWT.NONE);
			outline = getViewer().createControl(pageBook);
			overview = new Canvas(pageBook, SWT.NONE);
			configureOutlineViewer();
			hookOutlineViewer();
			// without a model the outline viewer has no factory and the page no actions
			if (getModel() != null) {
				initializeOutlineViewer();
				showPage(ID_OUTLINE);
			}
		}

		/**
		 * Clearing outlinePage lets getOutlinePage create a new page if the outline is requested
		 * again.
		 */
		public void dispose() {
			getSelectionSynchronizer().removeViewer(getViewer());
			if (thumbnail != null) {
				thumbnail.deactivate();
				thumbnail = null;
			}
			super.dispose();
			outlinePage = null;
		}

		private void configureOutlineViewer() {
			// Without a model no factory, menu, category actions or toolbar buttons are set up.
			ExSolution exSol = (ExSolution)getModel();
			if(exSol == null)
				return;
			EditPartViewer viewer = getViewer();
			viewer.setEditDomain(getEditDomain());
			viewer.setEditPartFactory(new SolutionTreeEditPartFactory());
			GsbOutlineContextMenu cmProvider = new GsbOutlineContextMenu(
	                viewer, getActionRegistry());
			viewer.setContextMenu(cmProvider);
			
			// Add Create Category Command to the Action Registry
			Solution sol = exSol.getSolution();
			CategoryManager catManager = null;
			// A solution without a category manager is given a new one, so the three category
			// actions always share the same manager as the solution.
			if (sol.getCategoryManager() == null) {
				catManager = new CategoryManager();
			} else {
				catManager = sol.getCategoryManager();
			}
			sol.setCategoryManager(catManager);
			IAction createCategoryAction = new CreateCategoryAction(viewer, catManager);
			getActionRegistry().registerAction(createCategoryAction);
			
			IAction removeCategoryAction = new RemoveCategoryAction(sol, viewer, catManager);
			getActionRegistry().registerAction(removeCategoryAction);
			
			IAction renameCategoryAction = new RenameCategoryAction(sol, viewer, catManager);
			getActionRegistry().registerAction(renameCategoryAction);
			
			// The outline menu is published under its own id, with the site's selection provider,
			// apart from the editor canvas menu.
			getSite().registerContextMenu(
					"com.ti.dvt.gsb.outline.contextmenu", cmProvider,
					getSite().getSelectionProvider());    
			viewer.setKeyHandler(getCommonKeyHandler());
			viewer.addDropTargetListener(createTransferDropTargetListener(viewer));

			IToolBarManager tbm = getSite().getActionBars().getToolBarManager();
			showOutlineAction = new Action() {
				public void run() {
					showPage(ID_OUTLINE);
				}
			};
			ImageDescriptor ids = GsbPlugin.getImageDescriptor("resources/outline.gif");
			showOutlineAction.setImageDescriptor(ids);
			tbm.add(showOutlineAction);
			showOverviewAction = new Action() {
				public void run() {
					showPage(ID_OVERVIEW);
				}
			};
			ids = GsbPlugin.getImageDescriptor("resources/overview.gif");
			showOverviewAction.setImageDescriptor(ids);
			tbm.add(showOverviewAction);
		}

		private void hookOutlineViewer() {
			getSelectionSynchronizer().addViewer(getViewer());
		}

		private void initializeOutlineViewer() {
			getViewer().setContents(getModel());
		}

		/**
		 * The thumbnail mirrors the printable layers of the editor's root figure; it is only
		 * created when the root edit part is a ScalableFreeformRootEditPart.
		 */
		private void initializeOverview() {
			LightweightSystem lws = new LightweightSystem(overview);
			RootEditPart rep = getGraphicalViewer().getRootEditPart();
			if (rep instanceof ScalableFreeformRootEditPart) {
				ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart) rep;
				thumbnail = new ScrollableThumbnail((Viewport) root.getFigure());
				thumbnail.setBorder(new MarginBorder(3));
				thumbnail.setSource(root
						.getLayer(LayerConstants.PRINTABLE_LAYERS));
				lws.setContents(thumbnail);
			}
		}

		/**
		 * Only ZoomManager is supplied, taken from the graphical viewer property stored under the
		 * ZoomManager class string; every other type yields null.
		 */
		public Object getAdapter(Class type) {
			if (type == ZoomManager.class)
				return getGraphicalViewer().getProperty(
						ZoomManager.class.toString());
			return null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.gef.ui.parts.ContentOutlinePage#getControl()
		 */
		public Control getControl() {
			// The page book, not the tree control, is the page's control, so both pages sit inside
			// the outline view.
			return pageBook;
		}

		/**
		 * Function is used to display the Outline in the Outline Page of
		 * GSB Editor. It will display only one page at a time. E.g It will
		 * display either Overview of Outline Panel not
		 * both at the same time. 
		 * @param id
		 */
		protected void showPage(int id) {
			// Both toolbar actions are checked or unchecked together so only the visible page's
			// button is pressed; the thumbnail is hidden while the tree is shown and created
			// lazily on the first switch to the overview.
			if (id == ID_OUTLINE) {
				showOutlineAction.setChecked(true);
				showOverviewAction.setChecked(false);
				pageBook.showPage(outline);
				if (thumbnail != null)
					thumbnail.setVisible(false);
			} else if (id == ID_OVERVIEW) {
				if (thumbnail == null)
					initializeOverview();
				showOutlineAction.setChecked(false);
				showOverviewAction.setChecked(true);
				pageBook.showPage(overview);
				thumbnail.setVisible(true);
			}
		}
	}

	/**
	 * Returns null when setInput did not set a model.
	 */
	public Solution getSolution() {
		Solution solution = null;
		ExSolution m = (ExSolution)getModel();
		if(m != null) {
			solution = m.getSolution();
		}
		return solution;
	}
	
	/**
	 * Gives outside callers the model, which getModel exposes only to subclasses.
	 */
	public Object getEditorModel() {
		return getModel();
	}
}
