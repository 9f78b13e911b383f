package com.ti.dvt.datamodel.solution;

import java.util.ArrayList;

/**
 * The labels (free text notes) of a solution. Adding or removing one has the solution fire
 * "label".
 */
public class GsbLabelManager {
	private final ArrayList<GsbLabel> labels = new ArrayList<GsbLabel>();
	private Solution solution;

	public GsbLabelManager() {
	}

	/**
	 * Sets the solution that fires the label events.
	 */
	public void setParent(Solution solution) {
		this.solution = solution;
	}

	/**
	 * Adds a new label with a text no other label has ("Label", "Label 2", ...): the editor keeps
	 * each label's place under its text.
	 * 
	 * @return the label
	 */
	public GsbLabel createGsbLabel() {
		GsbLabel label = new GsbLabel();
		String text = "Label";
		for (int i = 2; hasText(text); i++) {
			text = "Label " + i;
		}
		label.setGsbLabelContents(text);
		addGsbLabel(label);
		return label;
	}

	/**
	 * Adds a label, e.g. one removed before.
	 */
	public void addGsbLabel(GsbLabel label) {
		label.setParent(this);
		labels.add(label);
		fire("label", null, label);
	}

	/**
	 * Removes a label.
	 */
	public void removeGsbLabel(GsbLabel label) {
		if (labels.remove(label)) {
			fire("label", label, null);
		}
	}

	/**
	 * @return the labels, in the order they were added
	 */
	public ArrayList<GsbLabel> getGsbLabelList() {
		return labels;
	}

	private boolean hasText(String text) {
		for (GsbLabel label : labels) {
			if (text.equals(label.getGsbLabelContents())) {
				return true;
			}
		}
		return false;
	}

	void fireContent(GsbLabel label) {
		fire("content", null, label);
	}

	private void fire(String property, Object oldValue, Object newValue) {
		if (solution != null) {
			solution.firePropertyChange(property, oldValue, newValue);
		}
	}
}
