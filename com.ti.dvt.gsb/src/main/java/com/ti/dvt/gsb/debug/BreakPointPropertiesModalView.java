/*
 * Shows an application-modal dialog for editing the condition of one connection breakpoint.
 * showBreakPointProp stores the breakpoint and solution in static fields and builds the shell. The
 * OK listener later reads those fields and checks the text against the connection's output format
 * and the solution's data model. If the check passes, it stores the text and a parsed evaluator on
 * the breakpoint and closes the dialog. Each call to showBreakPointProp replaces the shell, text
 * box, breakpoint and solution that the listeners use.
 */
package com.ti.dvt.gsb.debug;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IChannelDescriptor;
import com.ti.dvt.datamodel.expressionParser.ParseException;
import com.ti.dvt.datamodel.solution.Solution;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BreakPointPropertiesModalView {

	
	/**
	 * The dispose listener resets this to null, so a non-null value means a dialog built here has
	 * not yet been disposed.
	 */
	public static Shell shell;
	private static Text conditionTextBox;
	
	/**
	 * The OK listener reads this and sol when the button is pressed, so showBreakPointProp must
	 * have set them first.
	 */
	private static ConnectionDebugInformation gsbBreakBreakPoint;
	
	private static Solution sol;
	
	/**
	 * Returns the modal view title
	 * 
	 * @return String
	 */
	public static String getTitle() {
		return "BreakPoint Properties";
	}
	
	/**
	 * Creates and shows the modal view
	 * 
	 */
	public static void showBreakPointProp(Shell parentShell, ConnectionDebugInformation currentGsbBreakBreakPoint, Solution solution){
		
		gsbBreakBreakPoint =currentGsbBreakBreakPoint;
		sol=solution;
		shell = new Shell(parentShell, SWT.NONE | SWT.APPLICATION_MODAL
				| SWT.DIALOG_TRIM);
		
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				shell = null;

			}
		});
		
		shell.setBounds(100, 100, 350, 150);
		shell.setText(getTitle());
		shell.setLayout(new FormLayout());

		
		Button cancelbutton = null;
		Button okButton = null;

		

		cancelbutton = new Button(shell, SWT.PUSH);
		cancelbutton.setText("Cancel");
		FormData data = new FormData();
		// The Cancel button is pinned to the bottom-right corner with a 5-pixel margin, and OK
		// sits 5 pixels to its left.
		data.right = new FormAttachment(100, -5);
		data.bottom = new FormAttachment(100, -5);
		data.width = 55;
		data.height = 25;
		cancelbutton.setLayoutData(data);
		addListenerToCancelButton(cancelbutton);
		
		okButton = new Button(shell, SWT.PUSH);
		okButton.setText("OK");
		data = new FormData();
		data.right = new FormAttachment(cancelbutton, -5);
		data.bottom = new FormAttachment(100, -5);
		data.width = 55;
		data.height = 25;
		okButton.setLayoutData(data);
		addListenerToOkButton(okButton);


		Composite mainComposite = new Composite(shell, SWT.BORDER);

		FormData dataMainComp = new FormData();
		dataMainComp.right = new FormAttachment(100, -5);
		dataMainComp.top = new FormAttachment(0, 5);
		dataMainComp.left = new FormAttachment(0, 5);
		// The bordered composite fills the space from the top of the shell down to 5 pixels above
		// the buttons.
		dataMainComp.bottom = new FormAttachment(cancelbutton, -5);
		mainComposite.setLayoutData(dataMainComp);
		// There are two columns: the label on the left and the condition text field on the right.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginTop = 15;
		mainComposite.setLayout(gridLayout);

		GridData leftGridData = getLeftGridData();
		GridData rightGridData = getRightGridData();
		Label conditionLabel = new Label(mainComposite, SWT.NONE);
		conditionLabel.setText("Condition:");
		conditionLabel.setLayoutData(leftGridData);
		
		conditionTextBox = new Text(mainComposite, SWT.NONE);
		// getBpCondition never returns null, because the condition starts as an empty string and
		// its setter ignores null, so this copy is safe.
		conditionTextBox.setText(new String(currentGsbBreakBreakPoint.getBpCondition()));
		conditionTextBox.setLayoutData(rightGridData);

		shell.open();
	}

	/**
	 * This cell grabs extra width and fills it, so the text box stretches with the dialog. The
	 * left cell keeps the label at its natural width, centred vertically.
	 */
	private static GridData getRightGridData() {
		GridData rightGridData = new GridData();
		rightGridData.grabExcessHorizontalSpace = true;
		rightGridData.heightHint = 17;
		rightGridData.horizontalAlignment = SWT.FILL;
		return rightGridData;
	}

	private static GridData getLeftGridData() {
		GridData leftGridData = new GridData();
		leftGridData.grabExcessHorizontalSpace = false;
		leftGridData.verticalAlignment = SWT.CENTER;
		leftGridData.heightHint = 17;
		return leftGridData;
	}
	
	public static void addListenerToCancelButton(Button cancelButton ){
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Closes the dialog without touching the breakpoint, so the earlier condition and
				// evaluator stay in place.
				shell.dispose();
			}
		});
	}
	public static void addListenerToOkButton(Button okButton){
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				
				DataModel.Connection connSelected = gsbBreakBreakPoint.getConnection();
				// Field names in the condition are resolved against the format of the data that
				// leaves this connection.
				IChannelDescriptor fmt = connSelected.getOutput().getFormat();
				
				// The first parse only checks the text and then discards the parser. Only when it
				// succeeds is the text parsed again into an evaluator that the breakpoint keeps.
				boolean validExp = BreakPointConditionEvaluator.validateCondition(conditionTextBox.getText(), fmt, sol.getDataModel());
				
				
				if(validExp){
					gsbBreakBreakPoint.setBpCondition(conditionTextBox.getText());
					BreakPointConditionEvaluator breakPointConditionEvaluator = new BreakPointConditionEvaluator();
					
					breakPointConditionEvaluator.setExpression(conditionTextBox.getText());
					
					try {
						breakPointConditionEvaluator.parseExpression(fmt, sol.getDataModel());
						// The evaluator is replaced only after its own parse succeeds. Otherwise
						// the breakpoint keeps whatever evaluator it had before.
						gsbBreakBreakPoint.setBreakPointConditionEvaluator(breakPointConditionEvaluator);
					} catch (ParseException e1) {
						// condition is not valid!!
					}
					
					// The dialog closes only when the expression is valid. An invalid one leaves
					// it open so the text can be corrected.
					shell.dispose();
					
				}else{
					// Parsed once more to show the parser's message, which says what is wrong.
					BreakPointConditionEvaluator parser = new BreakPointConditionEvaluator();
					parser.setExpression(conditionTextBox.getText());
					try {
						parser.parseExpression(fmt, sol.getDataModel());
					} catch (ParseException e1) {
						// Shows the parser's own exception message, and the dialog stays open.
						MessageDialog.openError(shell, "Error", e1.getMessage());
					}
				}
			}
		});
		
	}

}
