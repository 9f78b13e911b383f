/*
 * Workbench window action that opens a GsbEditor on an empty PathEditorInput, and closes it again
 * if its input still has no name afterwards. init stores the window and, if the window has an
 * active page, adds a part listener that hides the editor area once the page has no editors left.
 * dispose removes that listener. init must run before run, because run uses the stored window.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.GsbPlugin;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

public class OpenGsbAction implements IWorkbenchWindowActionDelegate {
	IWorkbenchWindow window;
    IPartListener2 partListener = null;
    
	public void dispose() {
        // partListener stays null when init found no active page, and then there is nothing to
        // remove.
        if(partListener != null && window.getActivePage() != null)
            window.getActivePage().removePartListener(partListener);
	}

	public void init(IWorkbenchWindow wbw) {
		window = wbw;
        if(window.getActivePage() == null)
            return;
        
        partListener = new IPartListener2() {			
			public void partActivated(IWorkbenchPartReference partRef) {}
			public void partBroughtToTop(IWorkbenchPartReference partRef) {}
			public void partClosed(IWorkbenchPartReference partRef) {
				hideEditorArea();
			}
			public void partDeactivated(IWorkbenchPartReference partRef) {
				hideEditorArea();
			}
			public void partOpened(IWorkbenchPartReference partRef) {}
			public void partHidden(IWorkbenchPartReference partRef) {
				hideEditorArea();
			}
			public void partVisible(IWorkbenchPartReference partRef) {}
			public void partInputChanged(IWorkbenchPartReference partRef) {}
			
			private void hideEditorArea() {
				// Called after a part is closed, deactivated or hidden; when there are no editor
				// references left, the empty editor area is hidden rather than left showing.
				int editorCount = window.getActivePage().getEditorReferences().length;
				if(editorCount==0)
					window.getActivePage().setEditorAreaVisible(false);
			}
		};
		window.getActivePage().addPartListener(partListener);
	}

	public void run(IAction action) {
		try {
			// PathEditorInput(null, null) has an empty path and the name "", and the second
			// argument is the editor id.
			IEditorPart editorPart = window.getActivePage().openEditor(new PathEditorInput(null,null), "com.ti.dvt.gsb.editor.GsbEditor");
			if (editorPart instanceof GsbEditor) {
				IEditorInput input =editorPart.getEditorInput();
				String name = input != null ? input.getName() : null;
				// The editor still has an unnamed input, so it is closed; passing false means no
				// save prompt appears.
				if (name==null || name.length()==0) {
					window.getActivePage().closeEditor(editorPart, false);
				}
			}
	
		} catch (PartInitException e) {
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in opening the editor: " + e.toString(), e);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
