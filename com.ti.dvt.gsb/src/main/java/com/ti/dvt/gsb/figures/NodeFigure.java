/*
 * A figure base that keeps connection anchors in three collections: a map from endpoint key to
 * anchor, and separate lists of source and target anchors. Point lookups scan the lists for the
 * anchor whose location is nearest, comparing squared distances. getConnectionAnchorAt covers both
 * lists, while the source and target variants cover one list each. The map answers key-to-anchor
 * lookups directly and anchor-to-key lookups by a linear scan. No method here adds anchors, so
 * with empty collections every lookup returns null.
 */
package com.ti.dvt.gsb.figures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Point;

public class NodeFigure extends Figure {
    public static final String SOURCE_PREFIX = "Out";
    public static final String TARGET_PREFIX = "In";

    /**
     * The map has an initial capacity of 7, and its keys are endpoint objects matched by equals
     * and hashCode.
     */
    protected HashMap<Object, ConnectionAnchor> connectionAnchors = new HashMap<Object,ConnectionAnchor>(7);
    protected ArrayList<ConnectionAnchor> sourceAnchors = new ArrayList<ConnectionAnchor>(4);
    protected ArrayList<ConnectionAnchor> targetAnchors = new ArrayList<ConnectionAnchor>(4);

    public int getSourceConnectionAnchorCount() {
        return sourceAnchors.size();
    }

    public int getTargetConnectionAnchorCount() {
        return targetAnchors.size();
    }

    public ConnectionAnchor getSourceConnectionAnchorAt(Point p) {
        return getConnectionAnchor(sourceAnchors, p);
    }

    public ConnectionAnchor getTargetConnectionAnchorAt(Point p) {
        return getConnectionAnchor(targetAnchors, p);
    }
    
    public ConnectionAnchor getConnectionAnchorAt(Point p) {
    	ConnectionAnchor closest = null;
    	ConnectionAnchor anchor;
    	Point anchorPoint;
        long squaredDistance;
        long min = Long.MAX_VALUE;
        
    	int count = sourceAnchors.size();
        for (int i = 0; i < count; i++) {
            anchor = sourceAnchors.get(i);
            anchorPoint = anchor.getLocation(null);
            // The double distance is squared and truncated to a long; starting from
            // Long.MAX_VALUE, any finite distance wins, and on a tie the earlier anchor, sources
            // before targets, is kept. Example: with p at (0,0) and anchors at (3,4) and (6,8),
            // the squared distances are 25 and 100, so the first anchor is chosen.
            squaredDistance = (long) Math.pow(p.getDistance(anchorPoint),2);
            if (squaredDistance < min) {
                min = squaredDistance;
                closest = anchor;
            }
        }
        
        count = targetAnchors.size();
        for (int i = 0; i < count; i++) {
            anchor = targetAnchors.get(i);
            anchorPoint = anchor.getLocation(null);
            squaredDistance = (long) Math.pow(p.getDistance(anchorPoint),2);
            if (squaredDistance < min) {
                min = squaredDistance;
                closest = anchor;
            }
        }
        return closest;
    }

    private ConnectionAnchor getConnectionAnchor(ArrayList<ConnectionAnchor> list, Point p) {
        ConnectionAnchor closest = null;
        ConnectionAnchor anchor;
        Point anchorPoint;
        long squaredDistance;
        long min = Long.MAX_VALUE;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            anchor = list.get(i);
            anchorPoint = anchor.getLocation(null);
            squaredDistance = (long) Math.pow(p.getDistance(anchorPoint),2);
            if (squaredDistance < min) {
                min = squaredDistance;
                closest = anchor;
            }
        }
        return closest;
    }

    public ConnectionAnchor getConnectionAnchor(Object endPoint) {
        return connectionAnchors.get(endPoint);
    }

    /**
     * This reverse lookup compares entries with equals and returns the first matching key; if one
     * anchor is stored under several keys, which key comes back depends on HashMap iteration
     * order.
     */
    public Object getEndPoint(ConnectionAnchor anchor) {
        if (anchor == null)
            return null;

        Iterator<Map.Entry<Object, ConnectionAnchor>> iterator = connectionAnchors.entrySet().iterator();
        Map.Entry<Object, ConnectionAnchor> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (anchor.equals(entry.getValue()))
                return entry.getKey();
        }
        return null;
    }
}
