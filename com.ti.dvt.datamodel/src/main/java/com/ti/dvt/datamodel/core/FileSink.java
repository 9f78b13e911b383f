package com.ti.dvt.datamodel.core;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Sink that appends each record it receives as a comma-separated line to a text file (bean
 * property fileName).
 */
public class FileSink extends Sink {
	private String fileName;
	private Writer writer;

	/**
	 * @return the file written
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the file written.
	 */
	public synchronized void setFileName(String fileName) {
		String old = this.fileName;
		reset();
		this.fileName = fileName;
		firePropertyChange("fileName", old, fileName);
	}

	@Override
	protected synchronized void process(int index, IDataField[] record) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < record.length; i++) {
			if (i > 0) {
				line.append(',');
			}
			line.append(record[i]);
		}
		try {
			if (writer == null) {
				writer = new FileWriter(String.valueOf(fileName), true);
			}
			writer.write(line.append(System.lineSeparator()).toString());
			writer.flush();
		} catch (IOException e) {
			reset();
		}
	}

	/**
	 * Closes the file; the next record opens it again.
	 */
	@Override
	protected synchronized void reset() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				// the lines were flushed already
			}
			writer = null;
		}
	}
}
