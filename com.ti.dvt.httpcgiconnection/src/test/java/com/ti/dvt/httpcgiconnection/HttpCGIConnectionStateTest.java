package com.ti.dvt.httpcgiconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Plugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ti.dvt.httpcgiconnection.HttpCGIConnectionPlugin.PersistState;

/**
 * The address applied through the manager is the one the plug-in's state saves and loads again.
 * PersistState.save()/load() need the platform's state location, so this test writes and reads the
 * state with XMLEncoder/XMLDecoder as they do; the file itself is checked by restarting Eclipse.
 * A broken state file is read by load() from a folder set as the plug-in's state location.
 */
public class HttpCGIConnectionStateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void appliedAddressSurvivesSaveAndLoad() {
		PersistState state = new PersistState();
		HttpCGIConnectionManager.get().setState(state);
		HttpCGIConnectionManager.get().setHTTPConnectionAddress("http://127.0.0.1:8765/");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out);
		encoder.setExceptionListener(state);
		encoder.writeObject(state);
		encoder.close();
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(out.toByteArray()));
		PersistState loaded = (PersistState) decoder.readObject();
		decoder.close();

		HttpCGIConnectionManager.get().setState(loaded);
		assertEquals("http://127.0.0.1:8765/", HttpCGIConnectionManager.get().getHTTPConnectionAddress());
	}

	@Test
	public void emptyOrCutShortStateFileLoadsAsNone() throws Exception {
		Field location = Plugin.class.getDeclaredField("stateLocation");
		location.setAccessible(true);
		location.set(new HttpCGIConnectionPlugin(), IPath.fromOSString(folder.getRoot().getPath()));
		for (String text : new String[] { "", "<?xml version=\"1.0\"?><java><object class=\"" }) {
			Files.writeString(Paths.get(PersistState.getFileName()), text);
			assertNull(text, PersistState.load());
		}
	}
}
