package com.ti.dvt.datamodel.core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Source that reads records from a comma-separated text file (bean property fileName): the header
 * line gives the field names, each further line is one record. The first record gives the field
 * types: whole numbers become LongInt, other numbers FloatingPoint, other text Label.
 */
public class FileSource extends DataProcessor implements IFlowControl.ISource {
	private String fileName;
	private IProgressMonitor progress;
	private int flow = FLOW_IDLE;
	private BufferedReader reader;
	private boolean ended;
	private volatile boolean restart;

	/**
	 * Makes a source with one output and no file.
	 */
	public FileSource() {
		super(0, 1);
	}

	/**
	 * @return the file read
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the file read; the next record read is its first one.
	 */
	public void setFileName(String fileName) {
		String old = this.fileName;
		this.fileName = fileName;
		restart = true;
		firePropertyChange("fileName", old, fileName);
	}

	@Override
	public IProgressMonitor getProgress() {
		return progress;
	}

	@Override
	public void setProgress(IProgressMonitor progress) {
		this.progress = progress;
	}

	@Override
	public int getFlow() {
		return flow;
	}

	private void setFlow(int flow) {
		int old = this.flow;
		this.flow = flow;
		firePropertyChange("flow", old, flow);
	}

	/**
	 * Reads the header and the first record of the file to derive the output format, named after
	 * the file.
	 */
	@Override
	public void configure(DataModel dataModel) throws DataModel.ConfigurationException {
		String[] names;
		String[] first;
		try (BufferedReader in = new BufferedReader(new FileReader(String.valueOf(fileName)))) {
			String header = in.readLine();
			String line = in.readLine();
			while (line != null && line.trim().isEmpty()) {
				line = in.readLine();
			}
			if (header == null || line == null) {
				throw new DataModel.ConfigurationException(getName() + ": no record in " + fileName, this);
			}
			names = split(header);
			first = split(line);
		} catch (IOException e) {
			throw new DataModel.ConfigurationException(getName() + ": cannot read " + fileName + ": " + e.getMessage(), this);
		}
		Class<?>[] types = new Class<?>[names.length];
		for (int i = 0; i < names.length; i++) {
			types[i] = i < first.length ? parse(first[i], null).getClass() : Label.class;
		}
		String formatName = new java.io.File(String.valueOf(fileName)).getName();
		((Output) getOutput(0)).setFormat(new ChannelDescriptor(formatName, names, types));
	}

	/**
	 * Reads and outputs the next record; at the end of the file reports done() to the progress
	 * monitor.
	 */
	@Override
	protected boolean produce() {
		IProgressMonitor monitor = progress;
		if (restart) {
			reset();
		}
		if (ended || monitor != null && monitor.isCanceled()) {
			return false;
		}
		try {
			if (reader == null) {
				reader = new BufferedReader(new FileReader(String.valueOf(fileName)));
				reader.readLine(); // header
				setFlow(FLOW_ON);
			}
			String line = reader.readLine();
			while (line != null && line.trim().isEmpty()) {
				line = reader.readLine();
			}
			if (line == null) {
				end();
				return false;
			}
			output(0, parseRecord(line));
			if (monitor != null) {
				monitor.worked(1);
			}
			return true;
		} catch (IOException e) {
			end();
			return false;
		}
	}

	private void end() {
		ended = true;
		close();
		if (progress != null) {
			progress.done();
		}
	}

	private void close() {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				// nothing more to read anyway
			}
			reader = null;
			setFlow(FLOW_IDLE);
		}
	}

	@Override
	protected void reset() {
		restart = false;
		close();
		ended = false;
	}

	/**
	 * Makes a record from a line: each value as the field type of the output format when there is
	 * one, otherwise as its text reads.
	 */
	IDataField[] parseRecord(String line) {
		String[] values = split(line);
		IChannelDescriptor format = getOutput(0).getFormat();
		int count = format != null ? format.fieldCount() : values.length;
		IDataField[] record = new IDataField[count];
		for (int i = 0; i < count; i++) {
			Class<?> type = format != null ? format.fieldType(i) : null;
			record[i] = parse(i < values.length ? values[i] : "", type);
		}
		return record;
	}

	/**
	 * @param text a value
	 * @param type the field class wanted, or null to take it from the text
	 * @return the field; uninitialized when the text does not read as the type
	 */
	static IDataField parse(String text, Class<?> type) {
		Long whole = null;
		Double number = null;
		try {
			number = Double.valueOf(text);
			whole = Long.valueOf(text);
		} catch (NumberFormatException e) {
			// not a (whole) number
		}
		if (type == null) {
			type = whole != null ? LongInt.class : number != null ? FloatingPoint.class : Label.class;
		}
		if (type == LongInt.class) {
			return whole != null ? new LongInt(whole) : new LongInt();
		}
		if (type == FloatingPoint.class) {
			return number != null ? new FloatingPoint(number) : new FloatingPoint();
		}
		return new Label(text);
	}

	private static String[] split(String line) {
		String[] values = line.split(",", -1);
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
		}
		return values;
	}
}
