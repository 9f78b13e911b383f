package com.ti.dvt.datamodel.solution;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of views of a solution, shown as a folder in the outline; its children are
 * compound view ids.
 */
public class Category {
	private final String name;
	private final CategoryManager parent;
	private final ArrayList<String> children = new ArrayList<String>();

	Category(String name, CategoryManager parent) {
		this.name = name;
		this.parent = parent;
	}

	/**
	 * @return the name of the category
	 */
	public String getCategoryName() {
		return name;
	}

	/**
	 * @return the category manager holding this category
	 */
	public CategoryManager getCategoryParent() {
		return parent;
	}

	/**
	 * @return the ids of the views in this category
	 */
	public List getCategoryChildren() {
		return children;
	}

	/**
	 * @return true when the view is in this category
	 */
	public boolean doesChildExist(String viewId) {
		return children.contains(viewId);
	}

	/**
	 * Adds a view to this category, once.
	 */
	public void addChild(String viewId) {
		if (!children.contains(viewId)) {
			children.add(viewId);
		}
	}

	/**
	 * Removes a view from this category.
	 */
	public void removeChild(String viewId) {
		children.remove(viewId);
	}
}
