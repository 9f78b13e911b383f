/*
 * Static helpers for the solution builder: collecting the data-model connections attached to a
 * given output or input, choosing a figure background color by model type, finding a solution by
 * absolute name, and passing save-as and new-solution prompts on to the editor actions.
 */
package com.ti.dvt.gsb;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.Sink;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.gsb.editor.GsbEditorAction;
import com.ti.dvt.ui.views.core.ViewInfo;

import java.util.ArrayList;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;

public class MiscHelper {

	/**
	 * Appends to ret each connection whose output is this exact object, compared by identity; ret
	 * is not cleared, so repeated calls accumulate, and a null output leaves it unchanged.
	 */
	public static void getConnection(DataModel dm, IDataProcessor.IOutput output,
												  ArrayList<DataModel.Connection> ret)
	{
		ArrayList<DataModel.Connection> connections = dm.getAllConnections();
		if(output == null)
			return;
		
		for(int i = 0 ; i < connections.size(); i++)
		{
			DataModel.Connection connection = connections.get(i);
			if(connection.getOutput() == output)
				ret.add(connection);
		}
	}
	
	/**
	 * Same scan as the output overload, matching on the input end.
	 */
	public static void getConnection(DataModel dm, IDataProcessor.IInput input,
									 ArrayList<DataModel.Connection> ret)
	{
		ArrayList<DataModel.Connection> connections = dm.getAllConnections();
		if(input == null)
			return;
		
		for(int i = 0 ; i < connections.size(); i++)
		{
			DataModel.Connection connection = connections.get(i);
			if(connection.getInput() == input)
				ret.add(connection);
		}
	}
	
	public static Color getBackgroundColor(Object obj)
	{
		// Tests run in order and the first match wins; inside the data processor branch a Tap is
		// white and any other processor is light gray.
		if (obj instanceof Sink) {
			return ColorConstants.lightGreen;
		}
		else if (obj instanceof ViewInfo) {
			return ColorConstants.lightBlue;
		}
		else if (obj instanceof IDataProcessor) {
			return (obj instanceof Tap) ? ColorConstants.white : ColorConstants.lightGray;
		}
		else {
			return ColorConstants.white;
		}		
	}
	
	public static Solution findSolution(String name)
	{
		// Linear scan by absolute name that returns the first match or null; name must be non-null
		// because equals is called on it.
		int count = SolutionManager.getDefault().getNumSolution();
		for(int i = 0; i < count; i++)
		{
			Solution s = SolutionManager.getDefault().getSolution(i);
			if(name.equals(s.getAbsoluteName()))
				return s;
		}
		
		return null;
	}
	
	public static void solutionSaveAs(Shell shell)
	{
		GsbEditorAction.saveAs(shell);
	}
	
	public static String newSolution(Shell shell)
	{
		return GsbEditorAction.prompt4NewSolutionName(shell);
	}
	
}
