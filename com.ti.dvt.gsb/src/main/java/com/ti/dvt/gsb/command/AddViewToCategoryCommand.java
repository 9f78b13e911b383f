/*
 * Moves a view, identified by the child name, from the category named in its ViewInfo into the
 * target category and records the new category on the ViewInfo; undo reverses this using the saved
 * old name.
 */
package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.solution.Category;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.ui.views.core.ViewInfo;

import org.eclipse.core.runtime.Status;
import org.eclipse.gef.commands.Command;

/**
 * Command to add a view to a Category
 *
 */
public class AddViewToCategoryCommand extends Command
{
	private Category category;
	private Object child;
	private ViewInfo viewInfo;
	private String oldCategoryName;
	/**
     * Constructor.
     * @param info - ViewInfo
     * @param childModel - Object
     * @param model - Category
     */
    public AddViewToCategoryCommand( ViewInfo info, Object childModel, Category model)
    {
        category = model;
        child =childModel;
       	viewInfo = info;
       	
        setLabel("add category");
     
    }
    /**
     * Execute the command, move the view from its old category into this one.
     */
    public void execute()
    {
    	try {
	        // The old name is saved for undo; the old category is looked up among the categories
	        // of the target's parent and may be missing, in which case only the add happens.
	        oldCategoryName = viewInfo.getViewCategory();
	    	Category oldCategory = category.getCategoryParent().getCategoryByName(oldCategoryName);
	    	if (oldCategory != null) {
	    		// child must be a String; a failed cast is caught and logged like any other error.
	    		oldCategory.removeChild((String) child);
	    	}
	    	
	        category.addChild((String) child);
	        viewInfo.setViewCategory(category.getCategoryName());   		
    	} catch (Throwable e) {
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + e.toString(), e);
		}    
    }
    
    public void undo() {
    	try {
	        // Undo removes the child from the target first, then restores it to the old category
	        // only if that category still exists by that name.
	        category.removeChild((String) child);
	        
	    	Category oldCategory = category.getCategoryParent().getCategoryByName(oldCategoryName);
	    	if (oldCategory != null) {
	    		oldCategory.addChild((String) child);
	    	}    	
	        
	        viewInfo.setViewCategory(oldCategoryName);   
    	} catch (Throwable e) {
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in undo " + getLabel() + ": " + e.toString(), e);
		}    	
    }
 }
