package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.gsb.editor.GsbEditor;

/**
 * Listener to GsbEditor events
 */
public interface GsbEditorListener {
	/**
	 * The GsbEditor (GEF) has been activated
	 * 
	 * @param gsbEditor
	 *            the GsbEditor activated
	 */
	void onGsbEditorActivated(GsbEditor gsbEditor);
}
