/*
 * Holds a Solution paired with its ILayoutModel through plain getters and setters. The location is
 * static, so a single Point is shared by all instances and is reachable without creating one.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.model.ILayoutModel;

import org.eclipse.draw2d.geometry.Point;

public class ExSolution
{
	private Solution solution;
	private ILayoutModel layoutModel;
	private static Point location;
	
	public Solution getSolution()
	{
		return solution;
	}
	
	public void setSolution(Solution value)
	{
		solution = value;
	}
	
	public ILayoutModel getLayoutModel()
	{
		return layoutModel;
	}
	
	public void setLayoutModel(ILayoutModel value)
	{
		layoutModel = value;
	}

	public static void setLocation(Point newLocation) {
		location = newLocation;
	}

	public static Point getLocation() {
		return location;
	}
	
}
