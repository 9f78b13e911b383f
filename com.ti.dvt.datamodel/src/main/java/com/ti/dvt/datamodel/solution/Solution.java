package com.ti.dvt.datamodel.solution;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.dvt.ui.views.core.ViewConnection;
import com.ti.dvt.ui.views.core.ViewInfo;
import com.ti.dvt.ui.views.core.ViewModel;
import java.beans.ExceptionListener;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A DVT solution: a data model, the views of its view model, labels and view categories, saved
 * in a ".sol" file named after the solution in its folder. Fires "name", "save", "label" and
 * "content" (new value: the GsbLabel whose text changed).
 * <p>
 * The ".sol" file is written with {@link XMLEncoder} and holds one map of plain values:
 * "processors" (maps of "class" and the processor's bean properties of simple types),
 * "connections" (maps of "output", "outputIndex", "input", "inputIndex"), "views" (maps of "id",
 * "title", "category"), "viewConnections" (maps of "source", "target"), "labels" (texts) and
 * "categories" (category name to view ids).
 */
public class Solution {
	/** Extension of solution files. */
	public static final String defaultExtension = ".sol";

	private String name;
	private String path;
	private final DataModel dataModel = new DataModel();
	private final ViewModel viewModel = new ViewModel();
	private GsbLabelManager gsbLabelManager = new GsbLabelManager();
	private CategoryManager categoryManager = new CategoryManager();
	private final ArrayList<Exception> dataModelExceptionList = new ArrayList<Exception>();
	private final ArrayList<Exception> viewModelExceptionList = new ArrayList<Exception>();
	private final ArrayList<Exception> gsbModelExceptionList = new ArrayList<Exception>();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	/** The classes and methods a ".sol" file names. */
	private static final Set<String> FILE_NAMES = new HashSet<String>(Arrays.asList("java.util.LinkedHashMap",
			"java.util.ArrayList", "put", "add"));

	/**
	 * Creates an empty solution without name or path. The view model's connections receive the
	 * records the data model's processors output and follow its processors' names.
	 */
	public Solution() {
		gsbLabelManager.setParent(this);
		dataModel.addOutputListener(viewModel.getConnectionMgr());
		dataModel.addPropertyChangeListener(viewModel.getConnectionMgr());
	}

	/**
	 * @return the folder where solutions are kept by default: the user's home folder
	 */
	public static String getDefaultPath() {
		return System.getProperty("user.home");
	}

	/**
	 * @return the name: the base name of the solution file, without extension
	 */
	public String getName() {
		return name;
	}

	void setName(String name) {
		String old = this.name;
		this.name = name;
		listeners.firePropertyChange("name", old, name);
	}

	/**
	 * @return the folder of the solution file
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the folder of the solution file.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return path, separator and name, without extension
	 */
	public String getAbsoluteName() {
		return path + File.separator + name;
	}

	/**
	 * Writes the solution file and fires "save".
	 */
	public void save() throws FileNotFoundException {
		write();
		listeners.firePropertyChange("save", null, getAbsoluteName());
	}

	/**
	 * Renames the solution, writes the file of the new name in its path and fires "name" and
	 * "save".
	 */
	public void saveAs(String name) throws FileNotFoundException {
		String old = this.name;
		this.name = name;
		write();
		listeners.firePropertyChange("name", old, name);
		listeners.firePropertyChange("save", null, getAbsoluteName());
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	public IViewModel getViewModel() {
		return viewModel;
	}

	public GsbLabelManager getGsbLabelManager() {
		return gsbLabelManager;
	}

	public void setGsbLabelManager(GsbLabelManager manager) {
		gsbLabelManager = manager;
	}

	public CategoryManager getCategoryManager() {
		return categoryManager;
	}

	public void setCategoryManager(CategoryManager manager) {
		categoryManager = manager;
	}

	/**
	 * @return the exceptions met while loading the data model: processors and connections
	 */
	public ArrayList<Exception> getDataModelExceptionList() {
		return dataModelExceptionList;
	}

	/**
	 * @return the exceptions met while loading the views and their connections
	 */
	public ArrayList<Exception> getViewModelExceptionList() {
		return viewModelExceptionList;
	}

	/**
	 * @return the exceptions met while loading labels and categories
	 */
	public ArrayList<Exception> getGsbModelExceptionList() {
		return gsbModelExceptionList;
	}

	/**
	 * @return the exception of the data model's last configure (a {@link #reconfigure()}, or a
	 *         processor or connection configured on its own), or null when it succeeded
	 */
	public Exception getLastConfigureException() {
		return dataModel.getLastConfigureException();
	}

	public boolean isRunning() {
		return dataModel.isRunning();
	}

	/**
	 * Starts the data flow (the data model configures its processors first and keeps the error).
	 */
	public void run() {
		dataModel.run();
	}

	/**
	 * Stops the data flow.
	 */
	public void halt() {
		dataModel.halt();
	}

	/**
	 * Resets the data flow and clears the records the views received.
	 */
	public void reset() {
		dataModel.reset();
		for (String viewId : viewModel.getViewIDs()) {
			((ViewInfo) viewModel.getViewInfo(viewId)).clearRecords();
		}
	}

	/**
	 * Configures all processors of the data model again, keeping the configuration error.
	 */
	public void reconfigure() {
		try {
			dataModel.configureProcessor(null);
		} catch (DataModel.ConfigurationException e) {
			// the data model keeps it
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	void firePropertyChange(String property, Object oldValue, Object newValue) {
		listeners.firePropertyChange(property, oldValue, newValue);
	}

	/**
	 * Writes the ".sol" file.
	 */
	private void write() throws FileNotFoundException {
		ArrayList<IDataProcessor> processors = dataModel.getDataProcessors(null, IDataProcessor.class, true);
		ArrayList<Map<String, Object>> processorList = new ArrayList<Map<String, Object>>();
		for (IDataProcessor dp : processors) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("class", dp.getClass().getName());
			try {
				for (PropertyDescriptor pd : Introspector.getBeanInfo(dp.getClass()).getPropertyDescriptors()) {
					Class<?> type = pd.getPropertyType();
					if (pd.getReadMethod() != null && pd.getWriteMethod() != null
							&& (type == String.class || (type != null && type.isPrimitive()))) {
						map.put(pd.getName(), pd.getReadMethod().invoke(dp));
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			processorList.add(map);
		}
		ArrayList<Map<String, Object>> connections = new ArrayList<Map<String, Object>>();
		for (DataModel.Connection c : dataModel.getAllConnections()) {
			if (c.getOutput() == null || c.getInput() == null) {
				continue;
			}
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (IDataProcessor dp : processors) {
				for (int i = 0; i < dp.getNumOutputs(); i++) {
					if (dp.getOutput(i) == c.getOutput()) {
						map.put("output", dp.getName());
						map.put("outputIndex", i);
					}
				}
			}
			IDataProcessor in = c.getInput().getDataProcessor();
			for (int i = 0; i < in.getNumInputs(); i++) {
				if (in.getInput(i) == c.getInput()) {
					map.put("input", in.getName());
					map.put("inputIndex", i);
				}
			}
			connections.add(map);
		}
		ArrayList<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
		for (String viewId : viewModel.getViewIDs()) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", viewId);
			map.put("title", viewModel.getViewInfo(viewId).getTitle());
			map.put("category", viewModel.getViewInfo(viewId).getViewCategory());
			views.add(map);
		}
		ArrayList<Map<String, Object>> viewConnections = new ArrayList<Map<String, Object>>();
		for (ViewConnection c : viewModel.getConnectionMgr().getConnections()) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("source", c.getSource());
			map.put("target", c.getTarget());
			viewConnections.add(map);
		}
		ArrayList<String> labels = new ArrayList<String>();
		for (GsbLabel label : gsbLabelManager.getGsbLabelList()) {
			labels.add(label.getGsbLabelContents());
		}
		Map<String, List<String>> categories = new LinkedHashMap<String, List<String>>();
		for (Object o : categoryManager.getCategories()) {
			Category category = (Category) o;
			categories.put(category.getCategoryName(), new ArrayList<String>(category.getCategoryChildren()));
		}
		Map<String, Object> root = new LinkedHashMap<String, Object>();
		root.put("processors", processorList);
		root.put("connections", connections);
		root.put("views", views);
		root.put("viewConnections", viewConnections);
		root.put("labels", labels);
		root.put("categories", categories);
		XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(path + File.separator
				+ name + defaultExtension)));
		try {
			encoder.writeObject(root);
		} finally {
			encoder.close();
		}
	}

	/**
	 * Reads a ".sol" file into a new solution named after it. Each processor, connection, view,
	 * view connection, label and category is made on its own: an exception met on one is added
	 * to the exception list of its part (data model, view model, GSB model) and the others are
	 * still made. Exceptions of the decoder itself go to the data model list.
	 * 
	 * @throws IOException when the file cannot be read, holds no solution or names other classes
	 *             or methods than a solution file does
	 */
	@SuppressWarnings("unchecked")
	static Solution read(File file) throws IOException {
		Solution sol = new Solution();
		String fileName = file.getName();
		sol.path = file.getParent();
		sol.name = fileName.endsWith(defaultExtension) ? fileName.substring(0, fileName.length()
				- defaultExtension.length()) : fileName;
		Map<String, Object> root;
		final ArrayList<Exception> decodeExceptions = sol.dataModelExceptionList;
		try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(BeanXmlFilter.check(new FileInputStream(file),
				FILE_NAMES)), null,
				new ExceptionListener() {
					public void exceptionThrown(Exception e) {
						decodeExceptions.add(e);
					}
				}, Solution.class.getClassLoader())) {
			root = (Map<String, Object>) decoder.readObject();
		} catch (RuntimeException e) {
			throw new IOException(file + " holds no solution", e);
		}
		sol.readDataModel((List<Map<String, Object>>) root.get("processors"),
				(List<Map<String, Object>>) root.get("connections"));
		for (Map<String, Object> map : (List<Map<String, Object>>) root.get("views")) {
			try {
				String viewId = (String) map.get("id");
				com.ti.dvt.ui.views.ViewManager.getDefault().createView(sol.viewModel, viewId, (String) map.get("title"), null);
				sol.viewModel.getViewInfo(viewId).setViewCategory((String) map.get("category"));
			} catch (Exception e) {
				sol.viewModelExceptionList.add(e);
			}
		}
		for (Map<String, Object> map : (List<Map<String, Object>>) root.get("viewConnections")) {
			try {
				sol.viewModel.getConnectionMgr().connect((String) map.get("source"), (String) map.get("target"));
			} catch (Exception e) {
				sol.viewModelExceptionList.add(e);
			}
		}
		for (String text : (List<String>) root.get("labels")) {
			try {
				sol.gsbLabelManager.createGsbLabel().setGsbLabelContents(text);
			} catch (Exception e) {
				sol.gsbModelExceptionList.add(e);
			}
		}
		for (Map.Entry<String, List<String>> entry : ((Map<String, List<String>>) root.get("categories")).entrySet()) {
			try {
				Category category = sol.categoryManager.addCategory(entry.getKey());
				for (String viewId : entry.getValue()) {
					category.addChild(viewId);
				}
			} catch (Exception e) {
				sol.gsbModelExceptionList.add(e);
			}
		}
		sol.reconfigure();
		return sol;
	}

	private void readDataModel(List<Map<String, Object>> processors, List<Map<String, Object>> connections) {
		Map<String, IDataProcessor> byName = new LinkedHashMap<String, IDataProcessor>();
		for (Map<String, Object> map : processors) {
			try {
				IDataProcessor dp = loadClass((String) map.get("class")).asSubclass(IDataProcessor.class)
						.getDeclaredConstructor().newInstance();
				for (PropertyDescriptor pd : Introspector.getBeanInfo(dp.getClass()).getPropertyDescriptors()) {
					if (pd.getWriteMethod() != null && map.containsKey(pd.getName())) {
						pd.getWriteMethod().invoke(dp, map.get(pd.getName()));
					}
				}
				dataModel.addProcessor(dp);
				byName.put(dp.getName(), dp);
			} catch (Exception e) {
				dataModelExceptionList.add(e);
			}
		}
		for (Map<String, Object> map : connections) {
			try {
				IDataProcessor out = byName.get(map.get("output"));
				IDataProcessor in = byName.get(map.get("input"));
				if (out == null || in == null) {
					throw new IllegalStateException("No processor for the connection " + map.get("output") + " -> "
							+ map.get("input"));
				}
				dataModel.connectOutput(out.getOutput((Integer) map.get("outputIndex")),
						in.getInput((Integer) map.get("inputIndex")));
			} catch (Exception e) {
				dataModelExceptionList.add(e);
			}
		}
	}

	/**
	 * Loads a processor class with this bundle's class loader, else with the thread's context
	 * class loader (processors of other bundles).
	 */
	private static Class<?> loadClass(String className) throws ClassNotFoundException {
		try {
			return Class.forName(className, false, Solution.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			ClassLoader context = Thread.currentThread().getContextClassLoader();
			if (context == null) {
				throw e;
			}
			return Class.forName(className, false, context);
		}
	}
}
