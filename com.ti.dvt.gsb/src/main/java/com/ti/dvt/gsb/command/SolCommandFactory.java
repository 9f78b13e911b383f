package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.ui.views.IConnection;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

/**
 * The solution builder's command factory: element create, delete and edit (rename, label text),
 * connection create, reconnect and delete, and clone, by the request type.
 */
public class SolCommandFactory implements ICommandFactory {
	public SolCommandFactory() {
	}

	public ICommand createCommand(Object model, Request request) {
		Object type = request.getType();
		if (RequestConstants.REQ_CREATE.equals(type))
			return new ElementCreateCommand();
		if (RequestConstants.REQ_DELETE.equals(type)) {
			if (model instanceof DataModel.Connection || model instanceof IConnection)
				return new ConnectionDeleteCommand();
			return new ElementDeleteCommand();
		}
		if (RequestConstants.REQ_DIRECT_EDIT.equals(type))
			return new ElementEditCommand();
		if (RequestConstants.REQ_CONNECTION_START.equals(type))
			return new ConnectionCreateCommand();
		if (RequestConstants.REQ_RECONNECT_SOURCE.equals(type) || RequestConstants.REQ_RECONNECT_TARGET.equals(type))
			return new ConnectionReconnectCommand();
		if (RequestConstants.REQ_CLONE.equals(type))
			return new CloneCommand();
		return null;
	}
}
