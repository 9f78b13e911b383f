package com.ti.dvt.datamodel.solution;

/**
 * A free text note on the diagram of a solution. A change of its text is fired by the solution
 * as "content" with the label as new value.
 */
public class GsbLabel {
	private String contents = "";
	private GsbLabelManager parent;

	/**
	 * @return the text of the note
	 */
	public String getGsbLabelContents() {
		return contents;
	}

	/**
	 * Sets the text of the note and has the solution fire "content".
	 */
	public void setGsbLabelContents(String contents) {
		this.contents = contents;
		if (parent != null) {
			parent.fireContent(this);
		}
	}

	/**
	 * Sets the label manager holding this label.
	 */
	public void setParent(GsbLabelManager parent) {
		this.parent = parent;
	}
}
