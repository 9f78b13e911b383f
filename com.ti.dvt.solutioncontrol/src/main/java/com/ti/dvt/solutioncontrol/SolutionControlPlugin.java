/*
 * Activates the plug-in and owns the shared ControlPanelModel. On stop it saves the model and the
 * toolbar selection map to cp.xml in the plug-in state area, and on start it reads both back.
 * start creates a fresh model before reading, so a missing or broken file still leaves a usable
 * default model. The file holds two objects in a fixed order, the model and then
 * SolutionControl.selection, and readStateFromFile reads them in that same order. Solution and
 * Shell references are written as nothing, so after a read the solution comes from the
 * SolutionManager's active one. When ControlPanelModel.CCS is set, neither method touches the
 * file.
 */
package com.ti.dvt.solutioncontrol;

import com.ti.dvt.datamodel.controlpanel.ControlPanelModel;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.solutioncontrol.actions.SolutionControl;

import java.beans.BeanInfo;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class SolutionControlPlugin extends AbstractUIPlugin {
	
	/**
	 * Set by the constructor and cleared in stop, so getDefault returns null once the plug-in has
	 * stopped.
	 */
	private static SolutionControlPlugin plugin;
	/**
	 * Replaced with a new instance by readStateFromFile and setControlPanelModel, so callers that
	 * cached it keep the older instance afterwards.
	 */
	private ControlPanelModel controlPanelModel;
	
	/**
	 * The constructor
	 */
	public SolutionControlPlugin() {
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		controlPanelModel = new ControlPanelModel();
		readStateFromFile();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Saves before the shared instance is cleared, because writeImportantState finds the state
		// folder through getDefault.
		writeImportantState();
		plugin = null;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static SolutionControlPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin("com.ti.dvt.solutioncontrol", path);
	}
	
	public void setControlPanelModel(ControlPanelModel controlPanelModel) {
		this.controlPanelModel = controlPanelModel;
	}

	public ControlPanelModel getControlPanelModel() {
		return controlPanelModel;
	}
	
	public void readStateFromFile() {
		// In CCS mode the model created in start is kept and no file is read.
		if (ControlPanelModel.CCS) return;
		// The file is closed also when reading it fails.
		try (FileInputStream fis = new FileInputStream(getDefault().getStateLocation().toOSString()+File.separator+"cp.xml")) {
			XMLDecoder xmlDecoder= new XMLDecoder(fis);
			controlPanelModel = (ControlPanelModel)xmlDecoder.readObject();
			SolutionControl.selection = (HashMap<Integer, Integer>) xmlDecoder.readObject();
			// Rebuilds the model path from the saved selection, one slot at a time: a path of
			// length 2 with selection {0=3} becomes [3, 0]. A saved -1 is copied as -1.
			if(SolutionControl.selection.size() > 0){
				int path[] = controlPanelModel.getPath();
				for (int i = 0; i < path.length; i++) {
					if(SolutionControl.selection.containsKey(i)){
						path[i] = SolutionControl.selection.get(i);
					}else{
						path[i] = 0;
					}
				}
				controlPanelModel.setPath(path);
			}
			xmlDecoder.close();
			fis.close();
			// The solution was written as nothing, so it is set from the currently active
			// solution.
			controlPanelModel.setSolution(SolutionManager.getDefault().getActiveSolution());
		} catch (FileNotFoundException e) {
			controlPanelModel = new ControlPanelModel();
		} catch (IOException e) {
			e.printStackTrace();
			controlPanelModel = new ControlPanelModel();
		} catch (Exception e) {
			e.printStackTrace();
			controlPanelModel = new ControlPanelModel();
		}
	}
	public void writeImportantState() {
		// In CCS mode nothing is saved, which matches readStateFromFile.
		if (ControlPanelModel.CCS) return;
		
		try {
			FileOutputStream fos = new FileOutputStream(getDefault().getStateLocation().toOSString()+File.separator+"cp.xml");
			XMLEncoder xml = new XMLEncoder(fos);
			// These types are encoded through a delegate that writes nothing and instantiates
			// null, so references to them are left out of the file.
			xml.setPersistenceDelegate(Solution.class, new NullPersistenceDelegate());
			xml.setPersistenceDelegate(Shell.class, new NullPersistenceDelegate());
			
			/*
			 * Mark the "propertyValues" property of the control panel model as 'transient'.
			 * PropertyDescriptor.setValue(TRANSIENT, Boolean.TRUE);
			 * This informs the encoder to not serialize this property
			 */			
			BeanInfo beanInfo = null;
			try {
				// Introspector caches bean info and XMLEncoder reads the same property
				// descriptors, so flagging the descriptor here makes the encoder skip
				// propertyValues.
				beanInfo = Introspector.getBeanInfo( controlPanelModel.getClass());
				PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
				for (int i = 0; i < propertyDescriptors.length; i++) {
					PropertyDescriptor descriptor = propertyDescriptors[i];
					if (descriptor.getName().equals( "propertyValues")) {
						descriptor.setValue( "transient", Boolean.TRUE);
					}
				}
			} catch (IntrospectionException e) {
				e.printStackTrace();
			}
			
			// The write order must match the read order in readStateFromFile: the model first,
			// then the selection map.
			xml.writeObject(controlPanelModel);
			xml.writeObject(SolutionControl.selection);
			xml.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delegate whose writeObject emits nothing, so any value of a type registered with it is
	 * dropped from the output.
	 */
	private static class NullPersistenceDelegate extends PersistenceDelegate {
		@Override
		protected void initialize(Class<?> type, Object oldInstance, Object newInstance,Encoder out) {
		}
		@Override
		public void writeObject(Object oldInstance, Encoder out) {

		}
		@Override
		protected Expression instantiate(Object oldInstance, Encoder out) {
			return null;
		}
	}
	
}
