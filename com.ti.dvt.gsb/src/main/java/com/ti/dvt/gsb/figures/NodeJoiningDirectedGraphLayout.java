package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.graph.DirectedGraphLayout;

/**
 * The directed graph layout of the automatic layout. The diagram's graph is often not connected
 * (unconnected processors, views and labels); draw2d's DirectedGraphLayout joins its separate
 * parts itself before ranking them, so this layout adds nothing to it.
 */
public class NodeJoiningDirectedGraphLayout extends DirectedGraphLayout {
	public NodeJoiningDirectedGraphLayout() {
	}
}
