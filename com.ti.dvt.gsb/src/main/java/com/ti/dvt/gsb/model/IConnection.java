package com.ti.dvt.gsb.model;

/**
 * A connection links a source object to a target object; both ends are untyped. It is the
 * settable form of the view model's com.ti.dvt.ui.views.IConnection, whose getSource/getTarget it
 * shares, so the edit parts that test for that type match both.
 */
public interface IConnection extends com.ti.dvt.ui.views.IConnection {

	public static final String CREATE_CONN_ID = "new";				 //$NON-NLS-1$ 
	public static final String DELETE_CONN_ID = "delete";			 //$NON-NLS-1$ 
	
	/**
	 * Names for which end of a connection a reconnect request moves; not translated.
	 */
	public static final String RECONNECT_SOURCE_ID = "source";		 //$NON-NLS-1$ 
	public static final String RECONNECT_OUTPUT_ID = "output"; 		 //$NON-NLS-1$ 
	public static final String RECONNECT_TARGET_ID = "target";		 //$NON-NLS-1$ 
	public static final String RECONNECT_INPUT_ID = "input";		 //$NON-NLS-1$ 
	
	public Object getSource();
	
	public void setSource(Object source);
	
	public Object getTarget();
	
	public void setTarget(Object target);
	
}
