package com.ti.dvt.gsb.editor;

public class EditorActionBarContributor extends org.eclipse.ui.part.EditorActionBarContributor {
}
