/*
 * Keeps process-wide static clipboard state: the list of copied objects, a solution reference, and
 * a map from each original edit part to the edit part made as its copy.
 */
package com.ti.dvt.gsb;

import com.ti.dvt.datamodel.solution.Solution;

import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.EditPart;

public class GsbClipboard
{
	private static List clipboardObjects;
	private static Solution model;

	// this map maps the original EditParts to their corresponding
	// copies
	private static HashMap<EditPart, EditPart> editPartCloneMap = new HashMap<EditPart, EditPart>();
	
	/**
	 * Turn off the default constructor
	 */
	private GsbClipboard()
	{
		
	}

	public static void set(List objects)
	{
		// Keeps the caller's list itself; get returns null before any set and after clear.
		clipboardObjects = objects;
	}

	public static List get()
	{
		return clipboardObjects;
	}

	public static void clear()
	{
		clipboardObjects = null;
	}
	
	public static void setModel(Solution sol)
	{
		model = sol;
	}
	
	public static EditPart setClone(EditPart original, EditPart clone)
	{
		// Returns the clone previously recorded for this original, or null.
		return editPartCloneMap.put(original, clone);
	}
	
	public static EditPart getClone(EditPart original)
	{
		return editPartCloneMap.get(original);
	}
	
	public static void clearCloneMap()
	{
		editPartCloneMap.clear();
	}
}
