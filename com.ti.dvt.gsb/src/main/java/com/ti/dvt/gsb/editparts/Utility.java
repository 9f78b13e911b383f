package com.ti.dvt.gsb.editparts;

import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.command.ICommand;
import com.ti.dvt.gsb.command.ICommandFactory;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.resource.ImageRegistry;

/**
 * Helpers of the edit parts and policies: the command factory of a viewer, command creation and
 * the shared icon registry.
 */
public class Utility {
	/**
	 * @return the factory the editor set as the viewer property ICommandFactory.class.toString(),
	 *         or null
	 */
	public static ICommandFactory getCommandFactory(EditPartViewer viewer) {
		return (ICommandFactory) viewer.getProperty(ICommandFactory.class.toString());
	}

	/**
	 * @return the factory's command for the model and request, or null without a factory
	 */
	public static ICommand createCommand(ICommandFactory factory, Object model, Request request) {
		return factory == null ? null : factory.createCommand(model, request);
	}

	/**
	 * @return the plug-in's image registry, where the palette puts each element's icons under
	 *         "&lt;class name&gt;-small" and "&lt;class name&gt;-large"
	 */
	public static ImageRegistry getSharedImageRegistry() {
		return GsbPlugin.getDefault().getImageRegistry();
	}
}
