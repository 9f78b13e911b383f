package com.ti.dvt.httpcgiconnection;

import static org.junit.Assert.assertEquals;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.ti.dvt.httpcgiconnection.HttpCGIConnectionPlugin.PersistState;

/**
 * The address applied through the manager is the one the plug-in's state saves and loads again.
 * PersistState.save()/load() need the platform's state location, so this test writes and reads the
 * state with XMLEncoder/XMLDecoder as they do; the file itself is checked by restarting Eclipse.
 */
public class HttpCGIConnectionStateTest {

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
}
