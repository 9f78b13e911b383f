package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.model.IElementDescriptor;
import java.util.ArrayList;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.jface.util.TransferDropTargetListener;

public abstract class GadgetEditor extends GraphicalEditorWithFlyoutPalette {
    protected abstract ArrayList<IElementDescriptor> getElementDescriptors();
    protected Object getModel() {
        // TODO
        return null;
    }
    protected void setModel(Object model) {
        // TODO
        
    }
    protected KeyHandler getCommonKeyHandler() {
        // TODO
        return null;
    }
    protected TransferDropTargetListener createTransferDropTargetListener(EditPartViewer viewer) {
        // TODO
        return null;
    }
    protected PaletteRoot getPaletteRoot() {
        // TODO
        return null;
    }
}
