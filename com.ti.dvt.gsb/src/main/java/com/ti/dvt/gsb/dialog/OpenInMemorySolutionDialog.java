/*
 * Shows a modal dialog that lists the solutions held by SolutionManager that are not already open
 * in an editor, and lets the user pick one to load. showDialog builds the shell and runs the SWT
 * event loop until a button or the window trim disposes it. The caller then reads getSolution and
 * getButtonPressed. The list of solutions and their names is rebuilt when the dialog is built and
 * again whenever the combo gains focus, and each rebuild moves the selection back to the first
 * entry.
 */
package com.ti.dvt.gsb.dialog;

import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.gsb.editor.GsbEditorManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OpenInMemorySolutionDialog {
  
    private Shell parent;
    private Shell shell;
    private Display display;
    /**
     * solutionList and solutionNames are parallel: position i in each describes the same solution,
     * so a combo index maps straight back to a Solution.
     */
    private ArrayList<Solution> solutionList = new ArrayList<Solution>();
    private String[] solutionNames;
    private Combo combo;
    /**
     * -1 means no index has been recorded yet; the Load handler treats it as the first entry.
     */
    private int selectionIndex = -1;
    private Solution selectedSolution = null;
    /**
     * Holds the text of the button that closed the dialog, "Cancel" or "Load"; it stays null if
     * the shell is closed from its window trim.
     */
    private String buttonPressed = null;
    
    public OpenInMemorySolutionDialog(Shell parent) {
        this.parent = parent;
        display = parent.getDisplay();
    }
    
    /**
     * Blocks the caller, dispatching SWT events, until the shell is disposed; the results are read
     * only after this returns.
     */
    public void showDialog() {
        createContents();
        shell.open();

        // Block until the shell is disposed
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
    
    /**
     * Null after Cancel, after closing from the trim, or when Load is pressed with no solutions
     * listed.
     */
    public Solution getSolution() {
        return selectedSolution;
    }
    
    /**
     * create the content of this dialog/composite
     */
    private void createContents() {
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText("Edit loaded solution");
        shell.setSize(450, 150);
                
        GridLayout shellLayout = new GridLayout();
        shell.setLayout(shellLayout);
        
        // Create the up down sections of the shell
        Composite topComposite = new Composite(shell, SWT.NONE);
        Label line = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
        Composite bottomComposite = new Composite(shell, SWT.NULL);
        
        GridData topCompositeGridData = new GridData(GridData.FILL, GridData.FILL, 
            true, true);
        GridData lineGridData = new GridData(GridData.FILL, SWT.NONE,
            true, false);
        lineGridData.heightHint = 1;
        GridData bottomCompositeGridData = new GridData(SWT.FILL, SWT.FILL,
            true, false);
        bottomCompositeGridData.heightHint = 35;

        topComposite.setLayoutData(topCompositeGridData);
        line.setLayoutData(lineGridData);
        bottomComposite.setLayoutData(bottomCompositeGridData);
         
        GridLayout topCompositeGridLayout = new GridLayout(2, false);
        topCompositeGridLayout.marginTop = 15;
        
        topComposite.setLayout(topCompositeGridLayout);
        bottomComposite.setLayout(new FormLayout());
        
        Label comboLabel = new Label(topComposite, SWT.NONE);
        comboLabel.setText("Select a solution: ");
        
        combo = new Combo(topComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                handleWidgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e) {
                handleWidgetSelected(e); 
            }
            
        });
        combo.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                // Refreshing here picks up solutions loaded, or opened in an editor, while the
                // dialog is up, but it also discards the user's earlier choice by reselecting
                // entry 0.
                refreshSolutionList();
            }

            public void focusLost(FocusEvent e) {
            }
            
        });
        // getItems refreshes the list, and that refresh writes to combo, so this call has to come
        // after the combo is created.
        combo.setItems(getItems());
        if (solutionNames.length > 0) {
            combo.select(0);
        }
        
        // The buttons in the bottom composite
        final Button cancelButton = new Button(bottomComposite, SWT.PUSH);
        cancelButton.setText("Cancel");
        FormData cancelButtonFormData = new FormData();
        cancelButtonFormData.right = new FormAttachment(100, -5);
        cancelButtonFormData.bottom = new FormAttachment(100, -5);
        cancelButtonFormData.width = 75;
        cancelButton.setLayoutData(cancelButtonFormData);
        
        final Button loadButton = new Button(bottomComposite, SWT.PUSH);
        loadButton.setText("Load");
        FormData loadButtonFormData = new FormData();
        // Load sits 5 pixels left of Cancel, and both are pinned 5 pixels from the bottom right
        // corner with a width of 75.
        loadButtonFormData.right = new FormAttachment(cancelButton, -5);
        loadButtonFormData.bottom = new FormAttachment(100, -5);
        loadButtonFormData.width = 75;
        loadButton.setLayoutData(loadButtonFormData);
        
        // Add action listener to the buttons
        cancelButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                buttonPressed = cancelButton.getText();
                shell.dispose();
            }
        });

        loadButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) { 
                buttonPressed = loadButton.getText();
                
                // Get the default selected solution
                if (selectionIndex == -1) {
                    selectionIndex = 0;
                }
                // With an empty list selectedSolution stays null, so the get call cannot fail on
                // an empty list.
                if (solutionList.size() > 0) {
                    selectedSolution = solutionList.get(selectionIndex);
                }
                shell.dispose();
            }
        });
    }
    /**
     * 
     * @return an array filled with loaded solutions that are not open in new editor
     */
    protected String[] getItems() {
        refreshSolutionList();
        return solutionNames;
    }

    /**
     * Rebuilds the list from SolutionManager. It skips solutions already in an editor, solutions
     * without a name, and any whose absolute name matches one already kept. For example, with
     * solutions A, B (open in an editor) and C (same absolute name as A), the list becomes [A].
     */
    protected void refreshSolutionList() {
        int solCount = SolutionManager.getDefault().getNumSolution();
        
        solutionList.clear();
        for (int i = 0; i < solCount; i++) {
            Solution sol = SolutionManager.getDefault().getSolution(i);
            if (!GsbEditorManager.getDefault().isSolutionInEditor(sol) &&
                sol.getName() !=null && !isDuplicateSolution(sol)) {
                solutionList.add(sol);
            } 
        }
        
        solutionNames = new String[solutionList.size()];
        int index = 0;
        for (Solution listedSolution:solutionList) {
            solutionNames[index] = listedSolution.getName();
            index++;
        }

        // While the combo exists, its items are replaced, and it and selectionIndex are reset to
        // the first entry.
        if (!combo.isDisposed()) {
            combo.setItems(solutionNames);
            combo.select(0);
            selectionIndex = 0;
        }
    }
    
    /**
     * If there is a solution with the same absolute name as the solution being passed in,
     * return true
     * @param sol The Solution reference 
     * @return true if there is a solution with the same absolute name as sol
     */
    private boolean isDuplicateSolution(Solution sol) {
        // Compares only against solutions kept so far in this pass, because refreshSolutionList
        // clears the list before it refills it, so the first of any duplicates wins.
        boolean duplicateSolution = false;
        for (Solution existing : solutionList) {
            if (existing.getAbsoluteName().equals(sol.getAbsoluteName())) {
                duplicateSolution = true;
                break;
            }
        }
        return duplicateSolution;
    }

    protected void handleWidgetSelected(SelectionEvent e) {
        // The combo index lines up with positions in solutionList, because both come from the same
        // refresh.
        selectionIndex = combo.getSelectionIndex();
    }
    
    public String getButtonPressed() {
        return buttonPressed;
    }
    
}
