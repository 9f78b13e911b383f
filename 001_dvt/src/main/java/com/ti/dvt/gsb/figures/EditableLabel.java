package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.Label;

public class EditableLabel extends Label {
    public EditableLabel(String text) {
    }
}
