package com.ti.dvt.datamodel.controlpanel;

import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.datamodel.ui.RtaPlugin;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Model behind the Solution Control toolbar pulldown and the Control Panel view. Level 0 of the
 * pulldown tree lists the solutions (<code>.sol</code> files) of the solution search folder; the
 * path holds the chosen index per level. The control panel of the chosen solution is read from the
 * <code>&lt;name&gt;.cp.xml</code> file beside it:
 * 
 * <pre>
 * &lt;controlpanel view="optional view id"&gt;
 *   &lt;button name="Start" icon="run.gif" processor="sink" property="fileName" value="out.csv"/&gt;
 *   &lt;action name="Log" processor="sink" property="fileName" value="a.csv" unchecked="b.csv"&gt;
 *     &lt;action .../&gt;
 *   &lt;/action&gt;
 *   &lt;property name="Input file" processor="source" property="fileName"/&gt;
 * &lt;/controlpanel&gt;
 * </pre>
 * 
 * A JavaBean (path and solution) saved with XMLEncoder by the solution control plug-in.
 */
public class ControlPanelModel {
	/** True when running inside CCS: no state is saved and the warnings name its preferences. */
	public static boolean CCS = false;
	/** Id of the default control panel view. */
	public static final String CONTROLPANEL_VIEW_ID = "com.ti.dvt.solutioncontrol.views.ControlPanelView";
	/** The folder searched for solutions; null reads the preference of the datamodel bundle. */
	public static String searchPath;

	private int[] path = { -1 };
	private Solution solution;
	private TreeNode panel;
	private int[] panelPath;

	/**
	 * Makes a model with nothing chosen.
	 */
	public ControlPanelModel() {
	}

	/**
	 * Shows the view in the active page of the window.
	 * 
	 * @param viewId the view id
	 * @param window the workbench window
	 */
	public static void showView(String viewId, IWorkbenchWindow window) {
		try {
			window.getActivePage().showView(viewId, null, IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			MessageDialog.openError(window.getShell(), "Problems Showing View " + viewId, e.getMessage());
		}
	}

	/**
	 * @return the loaded solution, or null
	 */
	public Solution getSolution() {
		return solution;
	}

	/**
	 * @param solution the solution the control panel acts on
	 */
	public void setSolution(Solution solution) {
		this.solution = solution;
	}

	/**
	 * @return the chosen index per level (-1: nothing chosen)
	 */
	public int[] getPath() {
		return path;
	}

	/**
	 * Sets a new choice; a choice other than the current one drops the loaded solution and panel.
	 * 
	 * @param path the chosen index per level
	 */
	public void setPath(int[] path) {
		if (!Arrays.equals(path, this.path)) {
			solution = null;
			panel = null;
		}
		this.path = path;
	}

	/**
	 * Sets the path, keeping the loaded solution and panel.
	 * 
	 * @param path the chosen index per level
	 */
	public void initPath(int[] path) {
		this.path = path;
	}

	/**
	 * Returns the pulldown entries below the given path: for the empty path, the solutions of the
	 * search folder by file name; null below it.
	 * 
	 * @param path the chosen index per level above
	 * @return the entries, or null
	 */
	public ArrayList<TreeNode> getToolbarChildren(int[] path) {
		if (path.length > 0)
			return null;
		String folder = searchPath != null ? searchPath
				: RtaPlugin.getDefault().getPreferenceStore().getString("soulutionSearchPath");
		File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(".sol"));
		ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
		if (files == null)
			return nodes;
		Arrays.sort(files);
		for (File file : files) {
			TreeNode node = new TreeNode();
			node.name = file.getName().substring(0, file.getName().length() - 4);
			node.file = file.getAbsolutePath();
			nodes.add(node);
		}
		return nodes;
	}

	/**
	 * @param node an action node, or null for the root
	 * @return the action nodes below it
	 */
	public Object[] getActionChildren(TreeNode node) {
		if (node == null)
			node = getNode(path);
		return node == null ? new Object[0] : node.children.toArray();
	}

	/**
	 * @param path a chosen path
	 * @return the top action nodes of its panel, or null without a panel
	 */
	public Object[] getActionChildren(int[] path) {
		TreeNode node = getNode(path);
		return node == null ? null : node.children.toArray();
	}

	/**
	 * @param node an action node
	 * @return its parent action node, or null at the top
	 */
	public Object getParent(TreeNode node) {
		return node.parent;
	}

	/**
	 * Returns the panel of the solution chosen by the path, reading its <code>.cp.xml</code> the
	 * first time.
	 * 
	 * @param path a chosen path
	 * @return the panel, or null when none can be read
	 */
	public TreeNode getNode(int[] path) {
		if (panel == null || !Arrays.equals(path, panelPath)) {
			try {
				panel = readPanel(path);
				panelPath = path.clone();
			} catch (SolutionException e) {
				return null;
			}
		}
		return panel;
	}

	/**
	 * @param path a chosen path
	 * @return the buttons of its panel
	 */
	public ArrayList<TreeNode> getButtons(int[] path) {
		TreeNode node = getNode(path);
		return node == null ? new ArrayList<TreeNode>() : node.buttons;
	}

	/**
	 * @param path a chosen path
	 * @param recursive whether the nodes below the top ones count
	 * @return the action nodes of its panel
	 */
	public ArrayList<TreeNode> getActionNodes(int[] path, boolean recursive) {
		ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
		TreeNode node = getNode(path);
		if (node != null)
			collect(node.children, recursive, nodes);
		return nodes;
	}

	private static void collect(ArrayList<TreeNode> from, boolean recursive, ArrayList<TreeNode> into) {
		for (TreeNode node : from) {
			into.add(node);
			if (recursive)
				collect(node.children, true, into);
		}
	}

	/**
	 * Sets the processor property named by an action node or button to its value when active, or to
	 * its unchecked value when not; the nodes below it follow.
	 * 
	 * @param node a TreeNode
	 * @param active checked (or pressed) or not
	 * @throws SolutionException when no solution is loaded or the processor or property is missing
	 */
	public void activate(Object node, boolean active) throws SolutionException {
		TreeNode treeNode = (TreeNode) node;
		String value = active ? treeNode.value : treeNode.unchecked;
		if (treeNode.processor != null && value != null)
			setProcessorProperty(treeNode.processor, treeNode.property, value);
		for (TreeNode child : treeNode.children)
			activate(child, active);
	}

	/**
	 * Opens the chosen solution, makes it this model's solution and reads its control panel.
	 * 
	 * @throws SolutionException when nothing is chosen or a file cannot be read
	 */
	public void loadSolution() throws SolutionException {
		TreeNode chosen = chosenSolution(path);
		if (chosen == null)
			throw new SolutionException("No solution is chosen. Choose one from the Solution Control pulldown in the toolbar.");
		Solution opened = SolutionManager.getDefault().openSolution(chosen.file);
		if (opened == null)
			throw new SolutionException("Cannot read the solution " + chosen.file + ".");
		solution = opened;
		panel = readPanel(path);
		panelPath = path.clone();
	}

	/**
	 * @return the control panel view id of the chosen panel, or null for the default one
	 */
	public String findControlPanelView() {
		TreeNode node = getNode(path);
		return node == null ? null : node.view;
	}

	/**
	 * Has the open control panel views with the id read the model again.
	 * 
	 * @param viewId a view id
	 */
	public void update(String viewId) {
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
			for (IWorkbenchPage page : window.getPages())
				for (IViewReference reference : page.getViewReferences())
					if (reference.getId().equals(viewId) && reference.getView(false) instanceof ControlPanelView)
						((ControlPanelView) reference.getView(false)).update();
	}

	private TreeNode chosenSolution(int[] path) {
		if (path.length == 0 || path[0] < 0)
			return null;
		ArrayList<TreeNode> solutions = getToolbarChildren(new int[0]);
		return path[0] < solutions.size() ? solutions.get(path[0]) : null;
	}

	/**
	 * Reads the panel of the solution chosen by the path from the .cp.xml file beside it.
	 */
	private TreeNode readPanel(int[] path) throws SolutionException {
		TreeNode chosen = chosenSolution(path);
		if (chosen == null)
			throw new SolutionException("No solution is chosen. Choose one from the Solution Control pulldown in the toolbar.");
		File file = new File(chosen.file.substring(0, chosen.file.length() - 4) + ".cp.xml");
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new SolutionException("Cannot read the control panel file: " + e.getMessage() + ". Put a valid "
					+ file.getName() + " beside the solution.");
		}
		TreeNode node = new TreeNode();
		node.model = this;
		node.name = chosen.name;
		node.view = attribute(root, "view");
		readChildren(root, node, null);
		node.propertiesPresent = node.properties.size() > 0;
		return node;
	}

	private static void readChildren(Element element, TreeNode panel, TreeNode parent) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element))
				continue;
			Element e = (Element) child;
			TreeNode node = new TreeNode();
			node.name = e.getAttribute("name");
			node.button = e.getAttribute("icon");
			node.processor = attribute(e, "processor");
			node.property = attribute(e, "property");
			node.value = attribute(e, "value");
			node.unchecked = attribute(e, "unchecked");
			if (e.getTagName().equals("button"))
				panel.buttons.add(node);
			else if (e.getTagName().equals("property"))
				panel.properties.add(node);
			else if (e.getTagName().equals("action")) {
				node.parent = parent;
				(parent == null ? panel : parent).children.add(node);
				readChildren(e, panel, node);
			}
		}
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private IDataProcessor findProcessor(String processorName) throws SolutionException {
		if (solution == null)
			throw new SolutionException("No solution is loaded. Choose one from the Solution Control pulldown in the toolbar.");
		for (IDataProcessor processor : solution.getDataModel().getDataProcessors(null, IDataProcessor.class, true))
			if (processorName.equals(processor.getName()))
				return processor;
		throw new SolutionException("The solution " + solution.getName() + " has no processor named '" + processorName
				+ "'. Correct its .cp.xml file.");
	}

	private static PropertyDescriptor findProperty(IDataProcessor processor, String propertyName) throws SolutionException {
		try {
			for (PropertyDescriptor d : Introspector.getBeanInfo(processor.getClass()).getPropertyDescriptors())
				if (d.getName().equals(propertyName) && d.getWriteMethod() != null)
					return d;
		} catch (IntrospectionException e) {
		}
		throw new SolutionException("The processor '" + processor.getName() + "' has no property '" + propertyName
				+ "'. Correct the .cp.xml file of the solution.");
	}

	private void setProcessorProperty(String processorName, String propertyName, String value) throws SolutionException {
		IDataProcessor processor = findProcessor(processorName);
		PropertyDescriptor d = findProperty(processor, propertyName);
		try {
			PropertyEditor editor = PropertyEditorManager.findEditor(d.getPropertyType());
			editor.setAsText(value);
			d.getWriteMethod().invoke(processor, editor.getValue());
		} catch (Exception e) {
			throw new SolutionException("Cannot set '" + propertyName + "' of the processor '" + processorName + "' to '"
					+ value + "': " + e);
		}
	}

	/**
	 * A failure to load a solution or to apply a control panel node; the message is shown to the
	 * user.
	 */
	public static class SolutionException extends Exception {
		private static final long serialVersionUID = 1L;

		/**
		 * @param message what went wrong and what to do
		 */
		public SolutionException(String message) {
			super(message);
		}
	}

	/**
	 * A node of the control panel tree: a solution of the pulldown, a panel (whose properties it
	 * shows in the Properties tab), an action node, a button or a panel property.
	 */
	public static class TreeNode implements IPropertySource {
		/** Whether the panel has properties. */
		public boolean propertiesPresent;
		String name;
		String button = "";
		String file;
		String view;
		String processor;
		String property;
		String value;
		String unchecked;
		TreeNode parent;
		ControlPanelModel model;
		ArrayList<TreeNode> children = new ArrayList<TreeNode>();
		ArrayList<TreeNode> buttons = new ArrayList<TreeNode>();
		ArrayList<TreeNode> properties = new ArrayList<TreeNode>();

		/**
		 * @return the name shown
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the icon of a button (in the icons folder of the solution control plug-in), or ""
		 */
		public String getButton() {
			return button;
		}

		@Override
		public Object getEditableValue() {
			return this;
		}

		@Override
		public IPropertyDescriptor[] getPropertyDescriptors() {
			IPropertyDescriptor[] descriptors = new IPropertyDescriptor[properties.size()];
			for (int i = 0; i < descriptors.length; i++)
				descriptors[i] = new TextPropertyDescriptor(properties.get(i), properties.get(i).name);
			return descriptors;
		}

		@Override
		public Object getPropertyValue(Object id) {
			TreeNode node = (TreeNode) id;
			try {
				IDataProcessor processor = model.findProcessor(node.processor);
				return String.valueOf(findProperty(processor, node.property).getReadMethod().invoke(processor));
			} catch (Exception e) {
				return e.getMessage();
			}
		}

		@Override
		public boolean isPropertySet(Object id) {
			return false;
		}

		@Override
		public void resetPropertyValue(Object id) {
		}

		@Override
		public void setPropertyValue(Object id, Object value) {
			TreeNode node = (TreeNode) id;
			try {
				model.setProcessorProperty(node.processor, node.property, String.valueOf(value));
			} catch (SolutionException e) {
				MessageDialog.openError(null, "ControlPanel", e.getMessage());
			}
		}
	}
}
