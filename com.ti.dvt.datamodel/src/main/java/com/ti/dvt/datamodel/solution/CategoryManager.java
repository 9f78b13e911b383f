package com.ti.dvt.datamodel.solution;

import java.util.ArrayList;
import java.util.List;

/**
 * The view categories of a solution, with unique names.
 */
public class CategoryManager {
	private final ArrayList<Category> categories = new ArrayList<Category>();

	public CategoryManager() {
	}

	/**
	 * @return the category of that name, or null
	 */
	public Category getCategoryByName(String name) {
		for (Category category : categories) {
			if (category.getCategoryName().equals(name)) {
				return category;
			}
		}
		return null;
	}

	/**
	 * Adds a category unless one of that name exists.
	 * 
	 * @return the category of that name
	 */
	public Category addCategory(String name) {
		Category category = getCategoryByName(name);
		if (category == null) {
			category = new Category(name, this);
			categories.add(category);
		}
		return category;
	}

	/**
	 * Removes the category of that name.
	 */
	public void removeCategory(String name) {
		categories.remove(getCategoryByName(name));
	}

	/**
	 * @return the categories (an ArrayList), in the order they were added
	 */
	public List getCategories() {
		return categories;
	}
}
