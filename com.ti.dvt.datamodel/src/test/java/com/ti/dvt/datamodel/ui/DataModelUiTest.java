/*
 * Runs parts of the ui package without a workbench. SocratesProperties wraps a processor's bean
 * properties as Properties view descriptors, taking string values and converting them to each
 * property's type. DataSourceJob is scheduled before the model runs and finishes only once its
 * source has delivered all records.
 */
package com.ti.dvt.datamodel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FileSource;
import com.ti.dvt.datamodel.core.Tap;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the ui package that run without the workbench: a processor's bean properties in the
 * Properties view, and the Progress view job of a running source.
 */
public class DataModelUiTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void propertiesViewShowsAndEditsBeanProperties() {
		Tap tap = new Tap();
		SocratesProperties props = new SocratesProperties(tap);
		List<String> editable = new ArrayList<String>();
		// Only text descriptors are editable; for a Tap they are name, numInputs and numOutputs,
		// in that order.
		for (IPropertyDescriptor d : props.getPropertyDescriptors()) {
			if (d instanceof TextPropertyDescriptor) {
				editable.add((String) d.getId());
			}
		}
		assertEquals(Arrays.asList("name", "numInputs", "numOutputs"), editable);
		// "3" is converted to the int property. "x" cannot be converted, so numInputs keeps 1 and
		// nothing is thrown.
		props.setPropertyValue("numOutputs", "3");
		props.setPropertyValue("name", "t1");
		props.setPropertyValue("numInputs", "x"); // refused
		assertEquals(3, tap.getNumOutputs());
		assertEquals(1, tap.getNumInputs());
		assertEquals("t1", props.getPropertyValue("name"));

		FileSource source = new FileSource();
		new SocratesProperties(source).setPropertyValue("fileName", "/tmp/a.csv");
		assertEquals("/tmp/a.csv", source.getFileName());
	}

	@Test
	public void sourceJobRunsUntilTheSourceIsDone() throws Exception {
		File in = tmp.newFile("in.csv");
		Files.write(in.toPath(), Arrays.asList("index", "1", "2", "3"));
		DataModel dm = new DataModel();
		FileSource source = new FileSource();
		source.setFileName(in.getPath());
		dm.addProcessor(source);
		DataSourceJob job = new DataSourceJob(source);
		// The source reports through the job's progress adapter, so the job stays RUNNING while
		// the model is idle and ends with an OK result within five seconds of run.
		source.setProgress(job.getProgressAdapter());
		job.schedule();
		Thread.sleep(300);
		assertEquals(Job.RUNNING, job.getState());
		dm.run();
		assertTrue(job.join(5000, null));
		assertTrue(job.getResult().isOK());
	}
}
