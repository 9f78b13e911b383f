package com.ti.dvt.gsb.figures;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.DirectedGraphLayout;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;

/**
 * DirectedGraphLayout for graphs that are not connected (unconnected processors, labels): the
 * draw2d layout needs one connected graph, so each separate part is first joined to the previous
 * one by a temporary edge, which is removed again after the layout.
 */
public class NodeJoiningDirectedGraphLayout extends DirectedGraphLayout {
	public NodeJoiningDirectedGraphLayout() {
	}

	public void visit(DirectedGraph graph) {
		List<Edge> joins = new ArrayList<Edge>();
		Set<Node> seen = new HashSet<Node>();
		Node previous = null;
		for (int i = 0; i < graph.nodes.size(); i++) {
			Node node = graph.nodes.getNode(i);
			if (seen.contains(node))
				continue;
			collect(node, seen);
			if (previous != null) {
				Edge join = new Edge(previous, node);
				graph.edges.add(join);
				joins.add(join);
			}
			previous = node;
		}
		super.visit(graph);
		for (Edge join : joins)
			graph.removeEdge(join);
	}

	/**
	 * Adds node and every node reachable from it over edges of either direction to seen.
	 */
	private static void collect(Node node, Set<Node> seen) {
		List<Node> todo = new ArrayList<Node>();
		todo.add(node);
		while (!todo.isEmpty()) {
			Node n = todo.remove(todo.size() - 1);
			if (!seen.add(n))
				continue;
			for (int i = 0; i < n.outgoing.size(); i++)
				todo.add(n.outgoing.getEdge(i).target);
			for (int i = 0; i < n.incoming.size(); i++)
				todo.add(n.incoming.getEdge(i).source);
		}
	}
}
