package com.ti.dvt.gsb;

import com.ti.dvt.datamodel.ui.Logger;
import com.ti.dvt.gsb.editor.GsbEditorManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class GsbPlugin extends AbstractUIPlugin {

	// The shared instance
	private static GsbPlugin plugin;

	// image resources
	public static String SOLUTION_BUILDER_IMAGE = "solution_builder";

	public static String FOLDER_IMAGE = "folder_closed";
	
	// help context
	static final String HSB_UI_CONTEXT_ID = "com.ti.dvt.gsb.context";
	
	/**
	 * The constructor
	 */
	public GsbPlugin() {
		// The constructor records the shared instance. stop clears it, so getDefault returns null
		// after the bundle stops.
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Creates the editor manager as the plug-in starts.
		GsbEditorManager.getDefault();
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the shared instance of this plugin
	 * 
	 */
	public static GsbPlugin getDefault() {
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
		// Depends on the shared instance; calling this after stop throws NullPointerException.
		return AbstractUIPlugin.imageDescriptorFromPlugin(getDefault().getBundle().getSymbolicName(), path);
	}
	
    /**
     * AbstractUIPlugin calls this on the first getImageRegistry call. The constants are the lookup
     * keys for the two images.
     */
    protected void initializeImageRegistry(ImageRegistry reg) {
        super.initializeImageRegistry(reg);

       	reg.put(SOLUTION_BUILDER_IMAGE, getImageDescriptor("resources/solution_builder.gif"));
       	reg.put(FOLDER_IMAGE, getImageDescriptor("resources/folder_closed.gif"));
    }
    
    public void logThrow(int code, String message, Throwable exception)
    {
    	// Only logs when an exception is given; a null exception means nothing is written.
    	if(exception != null)
    		Logger.log(message, "com.ti.dvt", exception, IStatus.ERROR, code);
    }
}
