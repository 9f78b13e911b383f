package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.DataModel.Connection;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.IDataProcessor.IInput;
import com.ti.dvt.datamodel.core.IDataProcessor.IOutput;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.MiscHelper;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.ui.views.IConnection;
import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.dvt.ui.views.core.ViewConnectionMgr;
import com.ti.dvt.ui.views.core.ViewModel;

import java.util.ArrayList;

import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Connects two data processors in a DataModel, or a source to a view id in a view model. Undo
 * removes the connection again.
 */
public class ConnectionCreateCommand extends AbstractConnectionCommand
{
	/**
	 * Any combination not handled below returns true; execute then leaves connection null.
	 */
	public boolean canExecute ()
	{
		if( targetParent instanceof DataModel && sourceParent instanceof DataModel )
		{
			if( source instanceof IDataProcessor && target instanceof IDataProcessor )
			{
				DataModel dm = (DataModel)targetParent;
				return canConnect( (IDataProcessor)source, (IDataProcessor)target, tapEndPoint( source, sourceEndPoint, true, dm ), tapEndPoint( target, targetEndPoint, false, dm ), dm );
			}
		}
		else if ( targetParent instanceof IViewModel && target instanceof String )
		{
			ViewModel vm = (ViewModel)targetParent;
			String compoundViewId = (String)target;
			IViewInfo info = vm.getViewInfo(compoundViewId);
			info.getPaneCount();
			return canConnect( source, (String)target, (IViewModel)targetParent );
		}
		return true;
	}

	public void execute ()
	{
		// Warn user if there's a debug session in progress
		boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
		if (debugSessionOn) {
			return;
		}
		
		try {

			if( targetParent instanceof DataModel && sourceParent instanceof DataModel )
			{
				Object se = tapEndPoint( source, sourceEndPoint, true, (DataModel)sourceParent );
				Object te = tapEndPoint( target, targetEndPoint, false, (DataModel)targetParent );
				// use the requested output on the source, else find or make a free one
				IOutput output = null;
				if( source instanceof IDataProcessor )
				{
					IDataProcessor dp = (IDataProcessor)source;
					// An Integer endpoint selects a specific output index. A null result falls
					// back to the first free output.
					if( se instanceof Integer )
					{
						output = dp.getOutput( ((Integer)se).intValue() );
					}
					if(  output == null )
					{
						output = findOrMakeOutput( dp, (DataModel)sourceParent );
					}
				}
				
				// use the requested input on the target, else find or make a free one
				IInput input = null;
				if( target instanceof IDataProcessor )
				{
					IDataProcessor dp = (IDataProcessor)target;
					if( te instanceof Integer )
					{
						input = dp.getInput( ((Integer)te).intValue() );
					}
					if( input == null )
					{
						input = findOrMakeInput( dp, (DataModel)targetParent );
					}
				}
				
				// If either end could not be found or made, no connection is stored and undo has
				// nothing to remove.
				if( output != null && input != null )
				{
					connection = ((DataModel)targetParent).connectOutput( output, input );
				}
			}
			else if( targetParent instanceof IViewModel && target instanceof String )
			{
				connection = connect( source, (String)target, (IViewModel)targetParent );
			}
		}catch ( Throwable t ){

			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + t.toString(), t);
			
		}
	}

	public void undo ()
	{
		try {

			// The finally block clears connection, so a repeated undo does nothing.
			if( connection instanceof DataModel.Connection )
			{
				Connection c = (Connection)connection;
				c.remove();
			}
			else if( connection instanceof IConnection )
			{
				disconnect( source, (String)target, (IViewModel)targetParent ); 
			}
		}catch ( Throwable t ){

			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in undo " + getLabel() + ": " + t.toString(), t);
			
		}finally{
			// We're done with connection object -- clear it.
			connection = null;
		}
	}

	/**
	 * Refuses self-connections. Uses the requested endpoints or the first free ones. Rejects an
	 * output that already feeds this input or any other input, so each output drives at most one
	 * input.
	 */
	protected static boolean canConnect( IDataProcessor s, IDataProcessor t, Object se, Object te, DataModel model )
	{
		if( s == t )
		{
			// you cant connect to yourself
			return false;
		}
		
		// use the requested output on the source, else find a free one
		IOutput output = null;
		if( se instanceof Integer )
		{
			output = s.getOutput( ((Integer)se).intValue() );
		}
		if( output == null )
		{
			output = findEmptyOutput( s, model );
		}
		
		// use the requested input on the target, else find a free one
		IInput input = null;
		if( te instanceof Integer )
		{
			input = t.getInput( ((Integer)te).intValue() );
		}
		if( input == null )
		{
			input = findEmptyInput( t, model );
		}
		
		// a tap makes a new port when none is free, and a new output feeds nothing yet
		if( output == null && s instanceof Tap )
			return input != null || t instanceof Tap;
		if( output != null && (input != null || t instanceof Tap) )
		{
			boolean outputHasInput = false;
			ArrayList<Connection> l = new ArrayList<Connection>();
			MiscHelper.getConnection( model, output, l );
			for( int i=0 ; i<l.size(); ++i )
			{
				Connection c = l.get( i );
				IInput connectedInput = c.getInput();
				if( connectedInput == input )
					return false;
				
				if( connectedInput != null )
					outputHasInput = true;
			}
			if( outputHasInput )
				return false; // an output can feed only one input
			
			return true; 
		}
		return false;
	}

	/**
	 * A tap's port asked for counts only while it is free: a taken one gives null, so that a free
	 * port is found or a new one made, and the tap grows as it is connected.
	 */
	static Object tapEndPoint( Object p, Object endPoint, boolean isOutput, DataModel model )
	{
		if( !(p instanceof Tap) || !(endPoint instanceof Integer) )
			return endPoint;
		int i = ((Integer)endPoint).intValue();
		ArrayList<Connection> l = new ArrayList<Connection>();
		if( isOutput )
			MiscHelper.getConnection( model, ((Tap)p).getOutput( i ), l );
		else
			MiscHelper.getConnection( model, ((Tap)p).getInput( i ), l );
		for( Connection c : l )
			if( (isOutput ? c.getInput() : c.getOutput()) != null )
				return null;
		return endPoint;
	}

	/**
	 * A Tap with no free output grows one, and the new output is taken from the last index, e.g. 3
	 * outputs grow to 4 and index 3 is used.
	 */
	protected static IOutput findOrMakeOutput( IDataProcessor p, DataModel model )
	{
		IOutput output = null;
		output = findEmptyOutput( p, model );
		
		// if not found and it's a tap, add a new output
		if( output == null && p instanceof Tap )
		{
			((Tap)p).addOutput();
			output = p.getOutput( p.getNumOutputs() - 1 );
		}
		return output;
	}

	/**
	 * An output counts as free when it has no connection, or a connection whose input is null. The
	 * first free output in index order is returned, or null if none is free.
	 */
	protected static IOutput findEmptyOutput( IDataProcessor p, DataModel model )
	{
		IOutput output = null;
		int count = p.getNumOutputs();
		for( int i = 0; i < count; ++i )
		{
			IOutput candidate = p.getOutput( i );
			ArrayList<Connection> l = new ArrayList<Connection>();
			MiscHelper.getConnection( model, candidate, l );
			for( int j=0; j<l.size(); ++j ) {
	 			Connection c = l.get( j );
				if( c == null || c.getInput() == null )
				{
					output = candidate;
					break;
				}
			}
			if(l.isEmpty()) // if none in l, assign to output
				output = candidate;
			if( output != null ) // exit at first findings
				break;
		}
		return output;
	}

	protected static IInput findOrMakeInput( IDataProcessor p, DataModel model )
	{
		IInput input = findEmptyInput( p, model );

		// if not found and it's a tap, add a new input
		if( input == null && p instanceof Tap )
		{
			input = ((Tap)p).addInput();
		}
		return input;
	}

	/**
	 * Same rule as findEmptyOutput: an input is free with no connection, or a connection whose
	 * output is null.
	 */
	protected static IInput findEmptyInput( IDataProcessor p, DataModel model )
	{
		IInput input = null;
		int count = p.getNumInputs();
		for( int i = 0; i < count; ++i )
		{
			IInput candidate = p.getInput( i );
			ArrayList<Connection> l = new ArrayList<Connection>();
			MiscHelper.getConnection( model, candidate, l );
			for( int j=0; j<l.size(); ++j )
			{
				Connection c = l.get( j );
				if( c == null || c.getOutput() == null )
				{
					input = candidate;
					break;
				}
			}
			// if none in l, assign to input
			if(l.isEmpty()) 
				input = candidate;
			
			if( input != null )
				break;
			
		}
		return input;
	}
	
	/**
	 * Only a data processor source gets a name here, so a String source is refused even though
	 * connect accepts one.
	 */
	protected boolean canConnect( Object s, String t, IViewModel model )
	{
		String sName = null;
		if( s instanceof IDataProcessor )
		{
			sName = ((IDataProcessor)s).getName();
		}
		// no connecting to one self
		if( sName == null || t == null || s.equals(t) )
			return false;
		
		// The connection manager allows the link when it returns a positive value.
		boolean canConnect = model.getConnectionMgr().canConnect( sName, t ) > 0;
		
		{
			// if the view has no pane yet, open it so the instance exists
			String compundViewID = (String)target;
			IPane pane = ((ViewConnectionMgr)model.getConnectionMgr()).getViewPane(compundViewID);
			if( pane == null )
			{
				System.err.println( "no panes" );
				{
					// The compound view id has the form "primary:secondary", split at the last
					// colon, e.g. "a.View:2" gives "a.View" and "2". It must contain a colon.
					int index = compundViewID.lastIndexOf(':');
					String id = compundViewID.subSequence(0,index).toString();
					String secId = compundViewID.subSequence(index+1,compundViewID.length()).toString();
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					try 
					{
						page.showView(id,secId,IWorkbenchPage.VIEW_VISIBLE);
					} catch (PartInitException e) {
						e.printStackTrace();
						return false;
					}					}
				// When the view had no pane yet, it is opened and the connection is allowed
				// regardless of the manager's answer.
				return true;
			}
		}
		
		return canConnect;
	}

	/**
	 * The source may be a data processor, identified by its name, or a name String; anything else
	 * returns null.
	 */
	protected static IConnection connect( Object s, String t, IViewModel model )
	{
		String sName = null;
		if( s instanceof IDataProcessor )
		{
			sName = ((IDataProcessor)s).getName();
		}
		else if( s instanceof String )
		{
			sName = (String)s;
		}
		if( sName != null )
		{
			return model.getConnectionMgr().connect( sName, t );
		}
		return null;
	}

	protected static void disconnect( Object s, String t, IViewModel model )
	{
		String sName = null;
		if( s instanceof IDataProcessor )
		{
			sName = ((IDataProcessor)s).getName();
		}
		else if( s instanceof String )
		{
			sName = (String)s;
		}		
		if( sName != null )
			model.getConnectionMgr().disconnect( sName, t );
	}

	protected static void reconnectSource( IConnection conn, Object s, IViewModel model )
	{
		String sName = null;
		if( s instanceof IDataProcessor )
		{
			sName = ((IDataProcessor)s).getName();
		}
		else if( s instanceof String )
		{
			sName = (String)s;
		}
		if( sName != null )
			model.getConnectionMgr().reconnectSource( conn, sName );
	}

	protected static void reconnectTarget( IConnection conn, String t, IViewModel model )
	{
		model.getConnectionMgr().reconnectTarget( conn, t );
	}
}
