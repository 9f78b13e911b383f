package com.ti.dvt.ui.views;

/**
 * A pane of an opened view: the view part of a view instance while it is open in the workbench.
 */
public interface IPane {
}
