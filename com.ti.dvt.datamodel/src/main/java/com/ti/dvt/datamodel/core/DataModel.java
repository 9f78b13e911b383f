package com.ti.dvt.datamodel.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * The data-flow graph of a solution: processors, and connections from an output of one processor
 * to an input of another. It configures the processors, runs them on data threads (one per
 * source, never the UI thread), and probes connections for the debugger.
 * <p>
 * Events: property listeners get "add"/"remove" (source: this model) when a processor is added or
 * removed, and every bean property event of its processors (source: the processor); connection
 * listeners get "new", "delete", "output", "input" (source: the Connection); config listeners get
 * "configure" (source: this model, new value: the processor asked for, or null for all); exec
 * listeners get "process" (source: the Connection) before a probed connection delivers a record;
 * output listeners get "record" (source: the processor, new value: the record) for every record a
 * processor outputs.
 */
public class DataModel {
	private final ArrayList<IDataProcessor> processors = new ArrayList<IDataProcessor>();
	private final ArrayList<Connection> connections = new ArrayList<Connection>();
	private final PropertyChangeSupport propertyListeners = new PropertyChangeSupport(this);
	private final PropertyChangeSupport configListeners = new PropertyChangeSupport(this);
	private final PropertyChangeSupport connectionListeners = new PropertyChangeSupport(this);
	private final PropertyChangeSupport execListeners = new PropertyChangeSupport(this);
	private final PropertyChangeSupport outputListeners = new PropertyChangeSupport(this);
	private final PropertyChangeListener forwarder = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			propertyListeners.firePropertyChange(evt);
		}
	};
	private final ArrayList<Thread> threads = new ArrayList<Thread>();
	private volatile boolean halted;
	private ConfigurationException lastConfigureException;

	/**
	 * @param parent unused (the model is flat)
	 * @param type the class or interface the processors must be instances of
	 * @param recursive unused (the model is flat)
	 * @return the processors of the given type, in the order they were added
	 */
	public synchronized <T> ArrayList<T> getDataProcessors(Object parent, Class<T> type, boolean recursive) {
		ArrayList<T> result = new ArrayList<T>();
		for (IDataProcessor dp : processors) {
			if (type.isInstance(dp)) {
				result.add(type.cast(dp));
			}
		}
		return result;
	}

	/**
	 * @return a copy of the list of connections
	 */
	public synchronized ArrayList<Connection> getAllConnections() {
		return new ArrayList<Connection>(connections);
	}

	/**
	 * Connects an output to an input and fires "new".
	 *
	 * @throws IllegalArgumentException when the output already feeds an input or the input is
	 *         already fed (an output feeds one input, an input is fed by one output)
	 */
	public Connection connectOutput(IDataProcessor.IOutput output, IDataProcessor.IInput input) {
		Connection c = new Connection(output, input);
		c.attach();
		return c;
	}

	/**
	 * Adds a processor and fires "add"; a name another processor has gets a number appended.
	 */
	public void addProcessor(IDataProcessor processor) {
		synchronized (this) {
			if (processors.contains(processor)) {
				return;
			}
			// names are unique in a model: the editor's layout, view connections and .sol files
			// find a processor by its name, so a second "FileSink" becomes "FileSink2"
			String name = processor.getName();
			for (int i = 2; name != null && getProcessor(name) != null; i++) {
				name = processor.getName() + i;
			}
			processor.setName(name);
			processors.add(processor);
		}
		if (processor instanceof DataProcessor) {
			((DataProcessor) processor).dataModel = this;
		}
		processor.addPropertyChangeListener(forwarder);
		propertyListeners.firePropertyChange("add", null, processor);
	}

	private IDataProcessor getProcessor(String name) {
		for (IDataProcessor dp : processors) {
			if (name.equals(dp.getName())) {
				return dp;
			}
		}
		return null;
	}

	/**
	 * Removes a processor and fires "remove".
	 *
	 * @param recursive also remove the connections of its inputs and outputs
	 */
	public void removeProcessor(IDataProcessor processor, boolean recursive) {
		if (recursive) {
			for (Connection c : getAllConnections()) {
				if (c.getInput().getDataProcessor() == processor || owner(c.getOutput()) == processor) {
					c.remove();
				}
			}
		}
		synchronized (this) {
			if (!processors.remove(processor)) {
				return;
			}
		}
		processor.removePropertyChangeListener(forwarder);
		if (processor instanceof DataProcessor) {
			((DataProcessor) processor).dataModel = null;
		}
		propertyListeners.firePropertyChange("remove", processor, null);
	}

	/**
	 * Configures a processor and every processor downstream of it, sources first, then fires
	 * "configure". A processor that fails does not stop the others.
	 *
	 * @param processor the processor, or null for every processor
	 * @throws ConfigurationException the first failure met
	 */
	public void configureProcessor(IDataProcessor processor) throws ConfigurationException {
		ArrayList<IDataProcessor> start = new ArrayList<IDataProcessor>();
		if (processor == null) {
			start.addAll(getDataProcessors(null, IDataProcessor.class, true));
		} else {
			start.add(processor);
		}
		ConfigurationException first = null;
		for (IDataProcessor dp : inFlowOrder(start)) {
			try {
				dp.configure(this);
			} catch (ConfigurationException e) {
				if (first == null) {
					first = e;
				}
			}
		}
		lastConfigureException = first;
		configListeners.firePropertyChange(new PropertyChangeEvent(this, "configure", null, processor));
		if (first != null) {
			throw first;
		}
	}

	/**
	 * @return the first failure of the last {@link #configureProcessor(IDataProcessor)}, or null
	 *         when it succeeded (set before its "configure" event)
	 */
	public ConfigurationException getLastConfigureException() {
		return lastConfigureException;
	}

	/**
	 * Configures what the output feeds (nothing when it feeds nothing).
	 */
	public void configureOutput(IDataProcessor.IOutput output) throws ConfigurationException {
		IDataProcessor.IInput input = output.getInput();
		if (input != null) {
			configureProcessor(input.getDataProcessor());
		}
	}

	/**
	 * @return the processors reachable from start, each after the processors feeding it
	 */
	private ArrayList<IDataProcessor> inFlowOrder(ArrayList<IDataProcessor> start) {
		ArrayList<Connection> all = getAllConnections();
		LinkedHashSet<IDataProcessor> reached = new LinkedHashSet<IDataProcessor>(start);
		ArrayDeque<IDataProcessor> todo = new ArrayDeque<IDataProcessor>(start);
		while (!todo.isEmpty()) {
			IDataProcessor dp = todo.poll();
			for (Connection c : all) {
				IDataProcessor next = c.getInput().getDataProcessor();
				if (owner(c.getOutput()) == dp && reached.add(next)) {
					todo.add(next);
				}
			}
		}
		HashMap<IDataProcessor, Integer> fedBy = new HashMap<IDataProcessor, Integer>();
		for (Connection c : all) {
			IDataProcessor from = owner(c.getOutput());
			IDataProcessor to = c.getInput().getDataProcessor();
			if (reached.contains(from) && reached.contains(to)) {
				fedBy.merge(to, 1, Integer::sum);
			}
		}
		ArrayList<IDataProcessor> order = new ArrayList<IDataProcessor>();
		ArrayDeque<IDataProcessor> ready = new ArrayDeque<IDataProcessor>();
		for (IDataProcessor dp : reached) {
			if (!fedBy.containsKey(dp)) {
				ready.add(dp);
			}
		}
		while (!ready.isEmpty()) {
			IDataProcessor dp = ready.poll();
			order.add(dp);
			for (Connection c : all) {
				IDataProcessor to = c.getInput().getDataProcessor();
				if (owner(c.getOutput()) == dp && reached.contains(to) && fedBy.merge(to, -1, Integer::sum) == 0) {
					ready.add(to);
				}
			}
		}
		for (IDataProcessor dp : reached) {
			if (!order.contains(dp)) {
				order.add(dp); // part of a loop
			}
		}
		return order;
	}

	/**
	 * @return the processor owning the output, or null
	 */
	private IDataProcessor owner(IDataProcessor.IOutput output) {
		if (output instanceof DataProcessor.Output) {
			return ((DataProcessor.Output) output).getDataProcessor();
		}
		for (IDataProcessor dp : getDataProcessors(null, IDataProcessor.class, true)) {
			for (int i = 0; i < dp.getNumOutputs(); i++) {
				if (dp.getOutput(i) == output) {
					return dp;
				}
			}
		}
		return null;
	}

	/**
	 * Probes every connection: each then fires "process" to the exec listeners before it delivers
	 * a record.
	 */
	public void probeAll() {
		for (Connection c : getAllConnections()) {
			c.probed = true;
		}
	}

	/**
	 * Removes the probes of every connection.
	 */
	public void removeAllProbes() {
		for (Connection c : getAllConnections()) {
			c.probed = false;
		}
	}

	/**
	 * Starts one data thread for each source; each thread moves the source's records through the
	 * connections until the source ends or halt() is called. Processors are configured first. A
	 * model already running is left as it is.
	 */
	public void run() {
		synchronized (this) {
			if (isRunning()) {
				return;
			}
			halted = false;
			threads.clear();
		}
		try {
			configureProcessor(null);
		} catch (ConfigurationException e) {
			// processors that cannot be configured still run; Solution keeps the error
		}
		for (final DataProcessor source : getDataProcessors(null, DataProcessor.class, true)) {
			if (source instanceof IFlowControl.ISource) {
				Thread t = new Thread("DataModel: " + source.getName()) {
					@Override
					public void run() {
						while (!halted && source.produce()) {
							// one record a turn
						}
					}
				};
				t.setDaemon(true);
				synchronized (this) {
					threads.add(t);
				}
				t.start();
			}
		}
	}

	/**
	 * Stops every data thread after the record it is passing (a thread blocked by a listener is
	 * interrupted).
	 */
	public synchronized void halt() {
		halted = true;
		for (Thread t : threads) {
			t.interrupt();
		}
	}

	/**
	 * Halts, waits for the data threads to end, then rewinds every processor so that the next run
	 * starts from the first record.
	 */
	public void reset() {
		halt();
		for (Thread t : getThreads()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		for (DataProcessor dp : getDataProcessors(null, DataProcessor.class, true)) {
			dp.reset();
		}
	}

	private synchronized ArrayList<Thread> getThreads() {
		return new ArrayList<Thread>(threads);
	}

	/**
	 * @return true while a data thread is alive
	 */
	public synchronized boolean isRunning() {
		for (Thread t : threads) {
			if (t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fires "record" to the output listeners.
	 */
	void fireOutput(IDataProcessor processor, IDataField[] record) {
		outputListeners.firePropertyChange(new PropertyChangeEvent(processor, "record", null, record));
	}

	/**
	 * Adds a listener of "process" events: called on the data thread before a probed connection
	 * delivers a record; it may change the record (Connection.getStub()) or block the thread.
	 */
	public void addExecEventListener(PropertyChangeListener listener) {
		execListeners.addPropertyChangeListener(listener);
	}

	/**
	 * Adds a listener of "add"/"remove" and of every processor's bean property events.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyListeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyListeners.removePropertyChangeListener(listener);
	}

	/**
	 * Adds a listener of "configure" events.
	 */
	public void addConfigChangeListener(PropertyChangeListener listener) {
		configListeners.addPropertyChangeListener(listener);
	}

	public void removeConfigChangeListener(PropertyChangeListener listener) {
		configListeners.removePropertyChangeListener(listener);
	}

	/**
	 * Adds a listener of the connection events "new", "delete", "output", "input".
	 */
	public void addConnectionChangeListener(PropertyChangeListener listener) {
		connectionListeners.addPropertyChangeListener(listener);
	}

	public void removeConnectionChangeListener(PropertyChangeListener listener) {
		connectionListeners.removePropertyChangeListener(listener);
	}

	/**
	 * Adds a listener that gets every record any processor outputs (on the data thread).
	 */
	public void addOutputListener(PropertyChangeListener listener) {
		outputListeners.addPropertyChangeListener(listener);
	}

	public void removeOutputListener(PropertyChangeListener listener) {
		outputListeners.removePropertyChangeListener(listener);
	}

	/**
	 * Thrown when a processor cannot derive its output formats; names the processor.
	 */
	public static class ConfigurationException extends Exception {
		private static final long serialVersionUID = 1L;
		private final transient IDataProcessor dataProcessor;

		/**
		 * @param message what is wrong, starting with the processor's name
		 * @param dataProcessor the processor that failed
		 */
		public ConfigurationException(String message, IDataProcessor dataProcessor) {
			super(message);
			this.dataProcessor = dataProcessor;
		}

		/**
		 * @return the processor that failed
		 */
		public IDataProcessor getDataProcessor() {
			return dataProcessor;
		}
	}

	/**
	 * The runtime stub of a connection while it delivers a record.
	 */
	public interface Stub {
		/**
		 * @return the processor that produced the record
		 */
		IDataProcessor getOutputDP();

		/**
		 * @return the record being delivered: the very array the next processor receives
		 */
		IDataField[] getProcessingRecord();
	}

	/**
	 * A link from an output to an input of this model. remove() takes it out of the model (it
	 * keeps its ends); setInput/setOutput on a removed connection puts it back.
	 */
	public class Connection {
		private IDataProcessor.IOutput output;
		private IDataProcessor.IInput input;
		private volatile boolean probed;
		private volatile IDataField[] record;
		private final Stub stub = new Stub() {
			@Override
			public IDataProcessor getOutputDP() {
				return owner(output);
			}

			@Override
			public IDataField[] getProcessingRecord() {
				return record;
			}
		};

		Connection(IDataProcessor.IOutput output, IDataProcessor.IInput input) {
			this.output = output;
			this.input = input;
		}

		/**
		 * @return the output the connection starts at
		 */
		public IDataProcessor.IOutput getOutput() {
			return output;
		}

		/**
		 * Moves the start of the connection to another output; fires "output" (or "new" when the
		 * connection was removed). Null removes it.
		 */
		public void setOutput(IDataProcessor.IOutput output) {
			IDataProcessor.IOutput old = this.output;
			if (output == null) {
				remove();
				return;
			}
			if (!isInModel()) {
				this.output = output;
				attach();
				return;
			}
			checkFree(output, null);
			link(false);
			this.output = output;
			link(true);
			connectionListeners.firePropertyChange(new PropertyChangeEvent(this, "output", old, output));
		}

		/**
		 * @return the input the connection ends at
		 */
		public IDataProcessor.IInput getInput() {
			return input;
		}

		/**
		 * Moves the end of the connection to another input; fires "input" (or "new" when the
		 * connection was removed, as after undoing a delete). Null removes it.
		 */
		public void setInput(IDataProcessor.IInput input) {
			IDataProcessor.IInput old = this.input;
			if (input == null) {
				remove();
				return;
			}
			if (!isInModel()) {
				this.input = input;
				attach();
				return;
			}
			checkFree(null, input);
			link(false);
			this.input = input;
			link(true);
			connectionListeners.firePropertyChange(new PropertyChangeEvent(this, "input", old, input));
		}

		/**
		 * Takes the connection out of the model; fires "delete" while its ends are still set.
		 */
		public void remove() {
			if (!isInModel()) {
				return;
			}
			connectionListeners.firePropertyChange(new PropertyChangeEvent(this, "delete", null, null));
			synchronized (DataModel.this) {
				connections.remove(this);
			}
			link(false);
		}

		/**
		 * @return the runtime stub: the producing processor and the record being delivered
		 */
		public Stub getStub() {
			return stub;
		}

		private boolean isInModel() {
			synchronized (DataModel.this) {
				return connections.contains(this);
			}
		}

		/**
		 * Adds the connection to the model and fires "new".
		 */
		void attach() {
			checkFree(output, input);
			synchronized (DataModel.this) {
				connections.add(this);
			}
			link(true);
			connectionListeners.firePropertyChange(new PropertyChangeEvent(this, "new", null, this));
		}

		private void checkFree(IDataProcessor.IOutput o, IDataProcessor.IInput i) {
			for (Connection c : getAllConnections()) {
				if (c != this && (o != null && c.output == o || i != null && c.input == i)) {
					throw new IllegalArgumentException("already connected");
				}
			}
		}

		/**
		 * Sets (or clears) the ports' references to this connection.
		 */
		private void link(boolean on) {
			if (output instanceof DataProcessor.Output) {
				((DataProcessor.Output) output).connection = on ? this : null;
			}
			if (input instanceof DataProcessor.Input) {
				((DataProcessor.Input) input).connection = on ? this : null;
			}
		}

		/**
		 * Delivers a record to the input on the calling data thread; a probed connection first
		 * fires "process" to the exec listeners (which may change the record or block).
		 */
		void deliver(IDataField[] record) {
			if (probed) {
				this.record = record;
				execListeners.firePropertyChange(new PropertyChangeEvent(this, "process", null, record));
			}
			IDataProcessor.IInput in = input;
			if (in instanceof DataProcessor.Input) {
				((DataProcessor.Input) in).receive(record);
			}
		}
	}
}
