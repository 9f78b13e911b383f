/*
 * Builds a small horizontal strip of three debug markers for a connection figure: a square trace
 * point, a round breakpoint and a triangular watch point. Each marker is recoloured, shown or
 * hidden by its own DebugPointState setter. Every setter records the state it was given for its
 * getter. It then recomputes the strip's visibility from three "added" flags. ENABLED sets a flag
 * true, NOT_ADDED sets it false, and DISABLED leaves it unchanged. The caller places the strip
 * taken from getFigure().
 */
package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.Triangle;

public class DebugPointDecorator {
		
		PolylineConnection connectionFigure;
		private RectangleFigure tracePointFigure;
		private Ellipse breakPointFigure;
		private Triangle watchPointFigure;
		
		private RectangleFigure rectangleContainer;
		
		/**
		 * These flags alone decide whether the container is shown; the state fields below only
		 * remember what was last passed in.
		 */
		private boolean bpDebugPointAdded = false;
		private boolean wpDebugPointAdded = false;
		private boolean tpDebugPointAdded = false;
		private DebugPointState bpDebugPointState = DebugPointState.DEBUG_POINT_NOT_ADDED;
		private DebugPointState wpDebugPointState = DebugPointState.DEBUG_POINT_NOT_ADDED;
		private DebugPointState tpDebugPointState = DebugPointState.DEBUG_POINT_NOT_ADDED;

		
		public DebugPointDecorator(PolylineConnection connectionFig) {
			connectionFigure= connectionFig;
			rectangleContainer= new RectangleFigure();
			// A 30x12 transparent container whose horizontal layout, with no spacing, lines the
			// markers up in the order they are added.
			rectangleContainer.setSize(30,12);
			rectangleContainer.setOpaque(false);
			rectangleContainer.setForegroundColor(ColorConstants.white);
			ToolbarLayout layout = new ToolbarLayout();
			layout.setVertical(false);
			layout.setSpacing(0);
			rectangleContainer.setLayoutManager(layout);
			// This call order puts the trace point leftmost, then the breakpoint, then the watch
			// point.
			createTracePointFigure();
			createBreakpointFigure();
			createWatchPointFigure();
			
		}
        
		public Figure getFigure(){
			return rectangleContainer;
		}
		
		public void createWatchPointFigure(){
			watchPointFigure=new Triangle();
			watchPointFigure.setSize(13,10);
			rectangleContainer.add(watchPointFigure);
		}
	
		public void setWatchPointFigureState(DebugPointState debugPointState){
			// Example: ENABLED fills the triangle blue, sets the flag and so shows the container.
			// NOT_ADDED hides it and clears the flag. A null state matches no branch, so only the
			// visibility recompute and the stored state change.
			if (debugPointState == DebugPointState.DEBUG_POINT_NOT_ADDED)
			{
				watchPointFigure.setVisible(false);
				wpDebugPointAdded=false;
			}
			else if (debugPointState == DebugPointState.DEBUG_POINT_ENABLED)
			{
				watchPointFigure.setOpaque(true);
				watchPointFigure.setBackgroundColor(ColorConstants.blue);
				watchPointFigure.setForegroundColor(ColorConstants.blue);
				watchPointFigure.setVisible(true);
				wpDebugPointAdded=true;
			}
			else if (debugPointState == DebugPointState.DEBUG_POINT_DISABLED)
			{
				watchPointFigure.setOpaque(true);
				watchPointFigure.setBackgroundColor(ColorConstants.gray);
				watchPointFigure.setForegroundColor(ColorConstants.gray);
				watchPointFigure.setVisible(true);
			}
			setContainerVisibility();
			wpDebugPointState=debugPointState;
			
		}
		
		public void createBreakpointFigure(){
			breakPointFigure=new Ellipse();
			breakPointFigure.setSize(10,10);
			rectangleContainer.add(breakPointFigure);
		}
		
		public void setBreakpointFigureState(DebugPointState debugPointState){
			if (debugPointState == DebugPointState.DEBUG_POINT_NOT_ADDED)
			{
				breakPointFigure.setVisible(false);
				bpDebugPointAdded=false;
			}
			else if (debugPointState == DebugPointState.DEBUG_POINT_ENABLED)
			{
				breakPointFigure.setOpaque(true);
				breakPointFigure.setBackgroundColor(ColorConstants.red);
				breakPointFigure.setForegroundColor(ColorConstants.red);
				breakPointFigure.setVisible(true);
				// Whatever this line sets, the setContainerVisibility call that follows overrides
				// it using only the flags.
				rectangleContainer.setVisible(true);
				bpDebugPointAdded=true;
				
			}
			else if (debugPointState == DebugPointState.DEBUG_POINT_DISABLED)
			{
				breakPointFigure.setOpaque(true);
				breakPointFigure.setBackgroundColor(ColorConstants.gray);
				breakPointFigure.setForegroundColor(ColorConstants.gray);
				breakPointFigure.setVisible(true);
				rectangleContainer.setVisible(true);


			}
			setContainerVisibility();
			bpDebugPointState=debugPointState;
		}
		private void setContainerVisibility()
		{
			// One added marker of any kind is enough to keep the strip visible. When all three
			// flags are false it is hidden, even if a marker in the DISABLED state is itself
			// visible.
			if (wpDebugPointAdded || bpDebugPointAdded || tpDebugPointAdded)
				rectangleContainer.setVisible(true);
			else
				rectangleContainer.setVisible(false);
		}
		
		
		public void createTracePointFigure(){
			tracePointFigure= new RectangleFigure();
			tracePointFigure.setSize(10,10);
			rectangleContainer.add(tracePointFigure);
		}
		
		public void setTracePointFigureState(DebugPointState debugPointState){
			if (debugPointState == DebugPointState.DEBUG_POINT_NOT_ADDED)
			{
				tracePointFigure.setVisible(false);
				tpDebugPointAdded=false;
			 }
			else if (debugPointState == DebugPointState.DEBUG_POINT_ENABLED)
			{
				tracePointFigure.setOpaque(true);
				tracePointFigure.setBackgroundColor(ColorConstants.green);
				tracePointFigure.setForegroundColor(ColorConstants.green);
				tracePointFigure.setVisible(true);
				tpDebugPointAdded=true;

			}
			else if (debugPointState == DebugPointState.DEBUG_POINT_DISABLED)
			{
				tracePointFigure.setOpaque(true);
				tracePointFigure.setBackgroundColor(ColorConstants.gray);
				tracePointFigure.setForegroundColor(ColorConstants.gray);
				tracePointFigure.setVisible(true);
				
			}
			setContainerVisibility();
			tpDebugPointState=debugPointState;
		}
/**
 * Returns the last state passed to setBreakpointFigureState, or DEBUG_POINT_NOT_ADDED before any
 * call.
 */
public DebugPointState getBpDebugPointState() {
			return bpDebugPointState;
		}

public DebugPointState getWpDebugPointState() {
			return wpDebugPointState;
		}

public DebugPointState getTpDebugPointState() {
			return tpDebugPointState;
		}

		private DebugPointDecorator() {}
}
