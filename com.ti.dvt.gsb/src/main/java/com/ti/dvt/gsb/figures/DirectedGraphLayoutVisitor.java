package com.ti.dvt.gsb.figures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.NodeList;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * A helper class that will perform a directed graph layout of a parent
 * "content" part. The layout is a one-shot layout, meaning no layout is
 * cached.
 * <P>
 * When adding nodes, the children of the "content" part are added to the graph.
 * When adding edges, one edge is added to the graph for each source connection
 * of the children.
 * <P>
 * When applying the results of the layout, <code>applyChildResults()</code>
 * will affect only the node's figure bounds and the bendpoints of its source
 * connections. Inner impl needs to be changed in order to affect children
 * nodes too.
 * 
 */
class DirectedGraphLayoutVisitor {
	/**
	 * Keyed by edit part: child parts map to their layout Node and connection parts to their Edge,
	 * so one lookup serves both kinds.
	 */
	Map /* <EditPart,Object> */partToNodesMap;
	DirectedGraph graph;

	void layoutContent(GraphicalEditPart contentPart) {
		partToNodesMap = new HashMap();
		graph = new DirectedGraph();
		addNodes(contentPart);
		// With no children there is nothing to lay out, so edges, layout and results are skipped
		// and the figures keep their current bounds.
		if (graph.nodes.size() > 0) {
			// Must run after addNodes because each edge looks up its end nodes in the map; an end
			// that is not a direct child of the content part gives a null node.
			addEdges(contentPart);
			new NodeJoiningDirectedGraphLayout().visit(graph);
			applyResults(contentPart);
		}
	}

	protected void addNodes(GraphicalEditPart part) {
		for (int i = 0; i < part.getChildren().size(); i++) {
			GraphicalEditPart p = (GraphicalEditPart) part.getChildren().get(i);
			addChildNodes(p);

		}
	}

	protected void addChildNodes(GraphicalEditPart part) {
		Node node = new Node(part);
		// The node is sized from the preferred size at width and height hints of 400 and 300; the
		// applied bounds below use the unhinted preferred size.
		Dimension dim = part.getFigure().getPreferredSize(400, 300);
		node.width = dim.width;
		node.height = dim.height;
		// Insets take top, left, bottom, right, so neighbouring nodes get 10 above and below, 8 on
		// the left and 12 on the right.
		node.setPadding(new Insets(10, 8, 10, 12));

		partToNodesMap.put(part, node);
		graph.nodes.add(node);
	}

	protected void addEdges(GraphicalEditPart part) {
		for (int i = 0; i < part.getChildren().size(); i++) {
			GraphicalEditPart p = (GraphicalEditPart) part.getChildren().get(i);
			addChildEdges(p);
		}
	}

	protected void addChildEdges(GraphicalEditPart part) {
		List outgoing = part.getSourceConnections();
		for (int i = 0; i < outgoing.size(); i++) {
			ConnectionEditPart p = (ConnectionEditPart) part
					.getSourceConnections().get(i);
			addEdges(p);
		}
	}

	protected void addEdges(ConnectionEditPart part) {
		Node source = (Node) partToNodesMap.get(part.getSource());
		Node target = (Node) partToNodesMap.get(part.getTarget());
		Edge e = new Edge(part, source, target);
		e.weight = 2;

		graph.edges.add(e);
		partToNodesMap.put(part, e);
	}

	protected void applyResults(GraphicalEditPart contentPart) {
		applyOwnResults(contentPart);
		applyChildrenResults(contentPart);
	}

	protected void applyOwnResults(GraphicalEditPart part) {
	}

	protected void applyChildrenResults(GraphicalEditPart part) {
		for (int i = 0; i < part.getChildren().size(); i++) {
			GraphicalEditPart p = (GraphicalEditPart) part.getChildren().get(i);
			applyChildResults(p);
		}
	}

	public void applyChildResults(GraphicalEditPart part) {
		Node node = (Node) partToNodesMap.get(part);
		IFigure figure = part.getFigure();
		Dimension dim = figure.getPreferredSize();
		// Only the position comes from the layout; width and height are the figure's preferred
		// size at the time of applying.
		Rectangle bounds = new Rectangle(node.x, node.y, dim.width, dim.height);
		figure.setBounds(bounds);

		for (int i = 0; i < part.getSourceConnections().size(); i++) {
			ConnectionEditPart p = (ConnectionEditPart) part
					.getSourceConnections().get(i);
			applyResults(p);
		}

	}

	protected void applyResults(ConnectionEditPart part) {
		Edge e = (Edge) partToNodesMap.get(part);
		// vNodes are the layout's virtual nodes for an edge spanning several ranks; null means the
		// edge joins adjacent ranks and is drawn straight.
		NodeList nodes = e.vNodes;
		PolylineConnection conn = (PolylineConnection) part.getFigure();
		conn.setTargetDecoration(new PolygonDecoration());
		if (nodes != null) {
			List<AbsoluteBendpoint> bends = new ArrayList<AbsoluteBendpoint>();
			for (int i = 0; i < nodes.size(); i++) {
				Node node = nodes.getNode(i);
				int x, y;
				x = node.x;
				y = node.y;
				// Each virtual node gives two bendpoints, its top and bottom. Feedback edges were
				// reversed for layout, so their points are emitted bottom first to keep the route
				// running from source to target.
				if (e.isFeedback()) {
					bends.add(new AbsoluteBendpoint(x, y + node.height));
					bends.add(new AbsoluteBendpoint(x, y));
				} else {
					bends.add(new AbsoluteBendpoint(x, y));
					bends.add(new AbsoluteBendpoint(x, y + node.height));
				}
			}
			conn.setRoutingConstraint(bends);
		} else {
			conn.setRoutingConstraint(Collections.EMPTY_LIST);
		}
	}
}
