package com.ti.dvt.httpcgiconnection;

import java.beans.ExceptionListener;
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
import java.io.OutputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class HttpCGIConnectionPlugin extends AbstractUIPlugin {
	
	/** The shared instance. */
	private static HttpCGIConnectionPlugin plugin;
	
	/** The m_state. */
	private PersistState m_state;
	
	/**
	 * The constructor.
	 */
	public HttpCGIConnectionPlugin() {
		super();
		// getFileName() reaches the state location through getDefault(), so this must be set
		// before start() calls PersistState.load().
		plugin = this;
		// Default state, kept when no usable saved file exists.
		m_state = new PersistState();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// A null result (file missing, unreadable or not a PersistState) leaves the default from
		// the constructor in place.
		PersistState state = PersistState.load();
		if (state != null) {
			m_state = state;
		}
		// The manager gets the same instance that stop() saves, so addresses set through it are
		// what gets written.
		HttpCGIConnectionManager.get().setState(m_state);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Saving must come before plugin is cleared, because getFileName() goes through
		// getDefault().
		m_state.save();
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the shared instance.
	 *
	 * @return the default
	 */
	public static HttpCGIConnectionPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.ti.dvt.httpcgiconnection", path);
	}

	/**
	 * The Class PersistState.
	 */
	public static class PersistState implements ExceptionListener, HttpCGIConnectionState{
		
		/** The rw ok. */
		private boolean rwOK = true;

		/** The m_s http connection address. */
		private String m_sHTTPConnectionAddress = new String("http://localhost:80/");

		/**
		 * Gets the file location.
		 * 
		 * @return the file location
		 */
		public String getFileLocation() {
			// Ends with a separator so a bare file name can be appended.
			return HttpCGIConnectionPlugin.getDefault().getStateLocation().toOSString() + File.separator;
		}
		
		/**
		 * Gets the file name.
		 * 
		 * @return the file name
		 */
		public static String getFileName() {
			return HttpCGIConnectionPlugin.getDefault().getStateLocation().toOSString() + File.separator + "HTTPCGIConnectionMgr.xml";
		}
		
		/* (non-Javadoc)
		 * @see com.ti.dvt.httpcgiconnection.HttpCGIConnectionState#getHTTPConnectionAddress()
		 */
		public String getHTTPConnectionAddress() {
			return m_sHTTPConnectionAddress;
		}
		
		
		/* (non-Javadoc)
		 * @see com.ti.dvt.httpcgiconnection.HttpCGIConnectionState#setHTTPConnectionAddress(java.lang.String)
		 */
		public void setHTTPConnectionAddress(String sHTTPConnectionAddress) {
			m_sHTTPConnectionAddress = sHTTPConnectionAddress;
		}
		
		/* (non-Javadoc)
		 * @see java.beans.ExceptionListener#exceptionThrown(java.lang.Exception)
		 */
		public void exceptionThrown(Exception exception) {
			// XMLEncoder reports write errors here instead of throwing, so save() checks this flag
			// after close().
			rwOK = false;
		}

		/**
		 * Save.
		 * 
		 * @return true, if successful
		 */
		public boolean save() {
			// Reset so a failure from an earlier save does not fail this one.
			rwOK = true;

			String filePath = getFileName();
			File file = new File(filePath);

			if (!file.exists()) {
				try {
					file.createNewFile();

				} catch (IOException e) {
					return false;
				}
			}

			OutputStream sout = null;

			try {
				sout = new BufferedOutputStream(new FileOutputStream(file));
				XMLEncoder e = new XMLEncoder(sout);
				e.setExceptionListener(this);
				// Only bean properties with both a getter and a setter, such as the HTTP
				// connection address, are written.
				e.writeObject(this);
				e.close();

			} catch (FileNotFoundException e) {
				return false;
			}

			// Removes the half-written file so the next load() finds no file and falls back to the
			// default state.
			if (!rwOK) {
				file.delete();
				return false;
			}

			return true;
		}
		
		/**
		 * Load.
		 * 
		 * @return the persist state
		 */
		public static PersistState load() {
			String filePath = getFileName();
			File file = new File(filePath);
			try {
				InputStream sin = new BufferedInputStream(new FileInputStream(file));
				XMLDecoder d = new XMLDecoder(sin);
				Object robj;
				try {
					robj = d.readObject();
				} finally {
					d.close();
				}

				// Any other decoded type is rejected, so the caller keeps its default state.
				if (robj == null || !(robj instanceof PersistState)) {
					return null;
				}

				return (PersistState) robj;

			} catch (FileNotFoundException e) {
				return null;
			} catch (RuntimeException e) {
				// An empty or cut-short file, e.g. from a crash while saving, holds no state either.
				return null;
			}
		}
	}
}
