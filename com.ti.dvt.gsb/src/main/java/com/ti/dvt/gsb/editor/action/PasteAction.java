package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.gsb.GsbClipboard;
import com.ti.dvt.gsb.policy.SocratesPolicy;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Pastes the edit parts held in GsbClipboard
 * 
 */
public class PasteAction extends SelectionAction {
	public static final String PASTE = "Paste";

	public static final String ID = PasteAction.class.getName();

	public PasteAction(IWorkbenchPart part) {
		super(part);
		setText(PASTE);
		setId(ID);
		setToolTipText(PASTE);
	}

	/**
	 * Calculates the enablement of this action: enabled when a paste command
	 * can be built from the clipboard contents and can be executed.
	 * 
	 * @see org.eclipse.gef.ui.actions.SelectionAction#calculateEnabled()
	 */
	@Override
	protected boolean calculateEnabled() {
		Command cmd = getCommand(getSelectedObjects());
		if (cmd == null) {
			return false;
		}

		return cmd.canExecute();
	}

	// Builds the paste command from the edit parts in the clipboard.
	private Command getCommand(List objects) {
		// The selection argument is ignored. What gets pasted comes only from the clipboard
		// contents.
		List editParts = GsbClipboard.get();
		// A null or empty clipboard yields null, which disables the action.
		if (editParts == null || editParts.isEmpty()) {
			return null;
		}

		GroupRequest groupRequest = new GroupRequest(SocratesPolicy.REQ_PASTE);
		groupRequest.setEditParts(editParts);
		CompoundCommand compoundCmd = new CompoundCommand(PASTE);
		// Only the first clipboard part is asked for a command. The request carries every
		// clipboard part, so that one policy receives the whole list.
		EditPart editPart = (EditPart) editParts.get(0);
		Command cmd = editPart.getCommand(groupRequest);
		if (cmd != null) {
			compoundCmd.add(cmd);
		} 

		return compoundCmd;
	}

	/**
	 * Performs the paste action on the most recent copy or cut.
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// Each paste clears the clone map first and begins with it empty.
		GsbClipboard.clearCloneMap();
		List selectedEditParts = getSelectedObjects();
		execute(getCommand(selectedEditParts));
	}
}
