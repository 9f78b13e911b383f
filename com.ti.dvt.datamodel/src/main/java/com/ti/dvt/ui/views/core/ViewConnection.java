package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IConnection;

/**
 * A connection from a source processor (by name) to a view (by compound id).
 */
public class ViewConnection implements IConnection {
	private String source;
	private String target;

	ViewConnection(String source, String target) {
		this.source = source;
		this.target = target;
	}

	public Object getSource() {
		return source;
	}

	public Object getTarget() {
		return target;
	}

	void setSource(String source) {
		this.source = source;
	}

	void setTarget(String target) {
		this.target = target;
	}
}
