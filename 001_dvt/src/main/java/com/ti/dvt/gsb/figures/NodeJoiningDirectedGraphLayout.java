package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.graph.DirectedGraphLayout;

public class NodeJoiningDirectedGraphLayout extends DirectedGraphLayout {
    public NodeJoiningDirectedGraphLayout() {
    }
}
