/*
 * Shows, in an Eclipse view, the local record passed to setLocalRecord, with one stacked pane per
 * Solution. createPartControl puts a StackLayout on the parent and registers the view with
 * GsbDebugManager. setLocalRecord and editor activation both go through switch2Pane, which creates
 * a solution's pane on first use and brings it to the top. A pane displays the fields as
 * comma-joined text, and its Edit button opens LocalRecordEditorDialog on the stored fields and
 * connection, then rebuilds the text. dispose unregisters the view.
 */
package com.ti.dvt.gsb.views;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.dialog.LocalRecordEditorDialog;
import com.ti.dvt.gsb.editor.GsbEditor;
import com.ti.dvt.gsb.editor.action.GsbEditorListener;

import java.util.HashMap;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class GsbWatchView extends ViewPart implements GsbEditorListener
{
    private Composite parent;
    /**
     * Keyed by Solution through HashMap equality. Nothing here removes entries, so each pane stays
     * until the parent composite goes away.
     */
    private HashMap<Solution, GsbWatchViewPane> solution2CompositeMap = new HashMap<Solution, GsbWatchView.GsbWatchViewPane>();
    private StackLayout stackLayout;
    
    /**
     * Inner rather than static because it builds its widgets on GsbWatchView.this.parent, so it
     * can only be constructed after createPartControl has set parent.
     */
    class GsbWatchViewPane
    {
        private Composite localComposite;
        private Composite watchPointComposite;
        private Label local;
        private Text text;
        private Button editButton;
    	private Composite paneComposite;
        private IDataField[] fields;
        private DataModel.Connection connection;

		/**
		 * Lays out one column: a local row holding a label, a read-only text and an Edit button,
		 * above a bordered watch-point area that fills the remaining height.
		 */
		public GsbWatchViewPane()
        {
        	paneComposite = new Composite(GsbWatchView.this.parent, SWT.NONE);
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 1;
            paneComposite.setLayout(gridLayout);
            
            //local area
            localComposite = new Composite(paneComposite, SWT.NONE);

            //watch point area
            watchPointComposite = new Composite(paneComposite, SWT.BORDER);

            //local area
            localComposite.setLayout(new GridLayout(3, false));
            GridData localGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
            // Fixes the local row at 27 pixels tall; the watch-point area below takes all the
            // extra vertical space.
            localGridData.heightHint = 27;
            localComposite.setLayoutData(localGridData);
            
            local = new Label(localComposite, SWT.NONE);
            local.setText("Local:   ");
            local.setForeground(ColorConstants.blue);
            text = new Text(localComposite, SWT.NONE);
            text.setEditable(false);
            text.setBackground(ColorConstants.white);
            text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            
            editButton = new Button(localComposite, SWT.NONE);
            editButton.setText("Edit");
            // Plain selection and default selection both open the dialog.
            editButton.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					showRecordEditorDialog(e.display.getActiveShell());
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					showRecordEditorDialog(e.display.getActiveShell());
				}
				
				public void showRecordEditorDialog(Shell shell){
					// Pressing Edit does nothing until setLocal has stored a connection.
					if (shell == null || connection == null || GsbWatchView.this.parent == null)
                        return;
					
					LocalRecordEditorDialog editorDialog = new LocalRecordEditorDialog(shell, fields, connection);
					editorDialog.showDialog();
					
					// The text is rebuilt from the same fields array after showDialog returns, so
					// the label reflects whatever the dialog changed in those fields.
					text.setText(getLocalRecordText(fields));
				}
			});
            
            //watch point area
            watchPointComposite.setLayout(new FillLayout());
            GridData watchPointGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
            watchPointComposite.setLayoutData(watchPointGridData);
        }
        
        public Composite getComposite() {
            return paneComposite;
        }
        
        /**
         * Stores fields and connection before checking the text widget, so the Edit button has
         * them even when the text cannot be updated.
         */
        private void setLocal(IDataField[] fields, DataModel.Connection connection){
        	this.fields = fields;
        	this.connection = connection;
        	
        	String message = getLocalRecordText(fields);

        	if (text == null || text.isDisposed())
        		return ;
        		
        	text.setText(message);
        }

		/**
		 * Joins each field's toString with " , ". Two fields A and B give "A , B", and an empty
		 * array gives "".
		 */
		private String getLocalRecordText(IDataField[] fields) {
			String recordText = new String();
        	for (int i = 0; i < fields.length; i++) {
				IDataField field = fields[i];
				recordText += field.toString();
				
				if (i < (fields.length - 1))
					recordText += " , ";
			}
			return recordText;
		}
    }
    
    @Override
    public void createPartControl(Composite parent) {
        this.parent = parent;
        
        // StackLayout shows only topControl, which switch2Pane sets to the current solution's
        // pane.
        stackLayout = new StackLayout();
        parent.setLayout(stackLayout);
        
        // Registering makes this view the one that GsbDebugManager calls setLocalRecord on.
        GsbDebugManager.setGsbWatchView(this);
    }

    /**
     * A closed view is no longer the debug manager's watch view, so a later pause does not update
     * its disposed widgets.
     */
    @Override
    public void dispose() {
        // Clears the registration only if this view is still the registered one, so a newer view
        // stays registered.
        if (GsbDebugManager.getGsbWatchView() == this)
            GsbDebugManager.setGsbWatchView(null);
        super.dispose();
    }

    @Override
    public void setFocus() {
        if (parent != null && !parent.isDisposed())
        	parent.setFocus();
    }
    
    public void setLocalRecord(final Solution sol, final IDataProcessor from, final IDataProcessor to, final IDataField[] fields, final DataModel.Connection connection) {
    	// syncExec runs the update on the UI thread and blocks the caller until it finishes, so
    	// the widgets are touched only on that thread.
    	Display.getDefault().syncExec(new Runnable() {
    		
    		@Override
    		public void run() {
    			// Besides showing the record, this brings the solution's pane to the front and
    			// renames the view.
    			switch2Pane(sol).setLocal(fields, connection);
            }
		});    	
    }
    
    public void setWatchRecord(Solution sol, IDataProcessor from, IDataProcessor to, String recordText){
    	
    }
    
    public void removeWatchRecord(Solution sol, IDataProcessor from, IDataProcessor to){
    	
    }

	@Override
	public void onGsbEditorActivated(GsbEditor gsbEditor) {
		switch2Pane(gsbEditor.getSolution());
	}

	/**
	 * Switches to the pane associated with the specified <code>Solution</code>,
	 * creating it on first use.
	 */
	private GsbWatchViewPane switch2Pane(Solution sol) {
		GsbWatchViewPane gsbWatchViewPane = solution2CompositeMap.get(sol);
        if (gsbWatchViewPane == null) {
        	gsbWatchViewPane = new GsbWatchViewPane();
        	solution2CompositeMap.put(sol, gsbWatchViewPane);
        }
		// layout() on the parent is needed for the StackLayout to show the new top control. The
		// title follows the solution; a solution named demo gives "GsbWatchView: demo".
		stackLayout.topControl = gsbWatchViewPane.getComposite();
        parent.layout();
        setPartName("GsbWatchView: " + sol.getName());
        return gsbWatchViewPane;
	}
}
