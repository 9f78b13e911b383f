package com.ti.dvt.solutioncontrol.views;

import com.ti.dvt.datamodel.controlpanel.ControlPanelModel;
import com.ti.dvt.solutioncontrol.SolutionControlPlugin;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * View that presents a control panel: an action tree, action buttons and a property table.
 * 
 */
public class ControlPanelView extends ViewPart implements com.ti.dvt.datamodel.controlpanel.ControlPanelView
{
    public void createPartControl(Composite parent)
    {
        // perform a fast UI UP and asynchronously load the tree data when the UI is up
        parent.getShell().getDisplay().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    controlPanelModel.loadSolution();
                    update();
                } catch (ControlPanelModel.SolutionException e)
                {
                    e.printStackTrace();
                }
            }
        });
        // The parent must be stored before initGUI runs, because initGUI calls update, and both
        // update's error dialog and showMessage open on parent.getShell().
        this.parent = parent;
        initGUI(parent);
    }
    
    public void setFocus()
    {
        // Refreshes the view from the model each time it gains focus while the model has a panel.
        // This is how a solution loaded after initGUI gets shown. Without a panel update would fail,
        // and its error dialog, once closed, would give the focus back here and open again.
        ControlPanelModel model = SolutionControlPlugin.getDefault().getControlPanelModel();
        if (model.getNode(model.getPath()) != null)
            update();
    }
    
    @Override
    public void dispose()
    {
        super.dispose();
        if (propertySheetPage != null)
            propertySheetPage.dispose();
    }
    
    // controlPanelModel holds most of the logic of this plugin.
    private ControlPanelModel controlPanelModel = SolutionControlPlugin.getDefault().getControlPanelModel();
    
    // ***************** Private Members ************//
    // replicate the widgets that are to be updated on the parent composite.
    
    Composite parent; // cannot be accessed in methods until it is initialized
    private Composite composite2;
    private PropertySheetPage propertySheetPage;
    private CTabItem cTabItem1;
    private CTabFolder cTabFolder1;
    private ContainerCheckedTreeViewer checkBoxTreeViewer;
    private CTabFolder cTabFolder2;
    private Composite composite1;
    private CTabItem cTabItem2;
    private SashForm sashForm2;
    private SashForm sashForm1;
    
    // *********************** Utility methods ********************
    
    /**
     * Tree content provider for the tree view that lists the available actions.
     * 
     */
    public static class TreeContentProvider implements ITreeContentProvider
    {
        // reference to the parent model
        ControlPanelModel controlPanelModel;
        
        /**
         * Stores a reference to the control panel model.
         * 
         * @param controlPanelModel
         */
        TreeContentProvider(ControlPanelModel controlPanelModel)
        {
            this.controlPanelModel = controlPanelModel;
        }
        
        @Override
        public void dispose()
        {
        }
        
        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
            controlPanelModel = (ControlPanelModel) newInput;
        }
        
        /**
         * Returns the action children of the given node.
         * 
         * @param node
         * @return objects children
         */
        @Override
        public Object[] getChildren(Object node)
        {
            return controlPanelModel.getActionChildren((ControlPanelModel.TreeNode) node);
        }
        
        /**
         * Returns the parent of the given node as known to the model.
         * 
         * @param node
         * @return objects parent
         */
        @Override
        public Object getParent(Object node)
        {
            return controlPanelModel.getParent((ControlPanelModel.TreeNode) node);
        }
        
        /**
         * Reports whether the node has action children.
         * 
         * @param node
         * @return objects has children
         */
        @Override
        public boolean hasChildren(Object node)
        {
            return getChildren(node).length > 0;
        }
        
        @Override
        public Object[] getElements(Object inputElement)
        {
            // get the root of the tree defined with null
            return controlPanelModel.getActionChildren((ControlPanelModel.TreeNode) null);
        }
    }
    
    /**
     * Tree label provider for tree view of actionIds.
     * 
     */
    public static class TreeLabelProvider implements ILabelProvider
    {
        ArrayList<ILabelProviderListener> listeners = new ArrayList<ILabelProviderListener>();
        
        @Override
        public Image getImage(Object element)
        {
            return null;
        }
        
        @Override
        public String getText(Object element)
        {
            return ((ControlPanelModel.TreeNode) element).getName();
        }
        
        @Override
        public void addListener(ILabelProviderListener listener)
        {
            listeners.add(listener);
        }
        
        @Override
        public void dispose()
        {
        }
        
        @Override
        public boolean isLabelProperty(Object element, String property)
        {
            return false;
        }
        
        @Override
        public void removeListener(ILabelProviderListener listener)
        {
            listeners.remove(listener);
        }
    }
    
    // ************** The dynamic controls ********************
    
    boolean buttonsPresent = false;
    boolean actionNodesPresent = true;
    private ControlPanelModel.TreeNode buttonsPanel;
    
    /**
     * Adds buttons to controls panel.
     * 
     * @param composite
     */
    private void constructButtons(Composite composite)
    {
        final int path[] = controlPanelModel.getPath();
        // A one-element path is initialised before use. update applies the same check, so both
        // places see the same path.
        if (path.length == 1)
            controlPanelModel.initPath(path);
        
        for (final ControlPanelModel.TreeNode buttonNode : controlPanelModel.getButtons(path))
        {
            buttonsPresent = true;
            Button button = new Button(composite, SWT.NONE);
            String buttonIcon = buttonNode.getButton();
            // An empty icon name gives a button with text only.
            if (buttonIcon.length() > 0)
            {
                try
                {
                    // A failure to load or create the image is swallowed, so the button still gets
                    // its text, tooltip and listener.
                    button.setImage(SolutionControlPlugin.getImageDescriptor("icons/" + buttonIcon).createImage());
                    // The image is made for this button alone, so it goes with the button.
                    button.addDisposeListener(new DisposeListener()
                    {
                        public void widgetDisposed(DisposeEvent evt)
                        {
                            ((Button) evt.widget).getImage().dispose();
                        }
                    });
                } catch (Exception e)
                {
                }
            }
            button.setToolTipText(buttonNode.getName());
            button.setText(buttonNode.getName());
            button.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent evt)
                {
                    try
                    {
                        // A button always activates its node. Failures are shown to the user,
                        // while failures from the tree's check boxes are only printed.
                        controlPanelModel.activate(buttonNode, true);
                    } catch (ControlPanelModel.SolutionException e)
                    {
                        showMessage(e.getMessage());
                    }
                }
            });
        }
        // The flag starts as true, so it stays true if anything above throws before this line.
        actionNodesPresent = controlPanelModel.getActionNodes(path, false).size() > 0;
    }
    
    private void showMessage(String message)
    {
        MessageDialog.openInformation(parent.getShell(), "ControlPanel", message);
    }
    
    // ************* UI element construction ***********************
    
    private static final Image PropertiesImage = SolutionControlPlugin.getImageDescriptor("icons/properties.gif").createImage();
    
    /**
     * Create the object tree view and property table
     * 
     * @param parent
     */
    private void initGUI(Composite parent)
    {
        try
        {
            FormLayout parentLayout = new FormLayout();
            parent.setLayout(parentLayout);
            parent.setSize(361, 217);
            {
                // layer one divides view vertically, control panel, and the property table
                sashForm1 = new SashForm(parent, SWT.NONE);
                FormData sashForm1LData = new FormData();
                // The width and height are only preferred sizes. The attachments below decide the
                // final bounds.
                sashForm1LData.width = 358;
                sashForm1LData.height = 214;
                // Attachments are in thousandths of the parent: 6/1000 leaves a 0.6% margin at the
                // left and top, and the right and bottom edges sit at 99.8% and 99.3%.
                sashForm1LData.left = new FormAttachment(6, 1000, 0);
                sashForm1LData.right = new FormAttachment(998, 1000, 0);
                sashForm1LData.top = new FormAttachment(6, 1000, 0);
                sashForm1LData.bottom = new FormAttachment(993, 1000, 0);
                sashForm1.setLayoutData(sashForm1LData);
                {
                    // layer two divides tree view horizontally: action tree view, button panel
                    sashForm2 = new SashForm(sashForm1, SWT.NONE);
                    sashForm2.setOrientation(SWT.VERTICAL);
                    {
                        // the tree viewer for actions
                        checkBoxTreeViewer = new org.eclipse.ui.dialogs.ContainerCheckedTreeViewer(sashForm2, SWT.NONE);
                        checkBoxTreeViewer.setContentProvider(new TreeContentProvider(controlPanelModel));
                        checkBoxTreeViewer.setLabelProvider(new TreeLabelProvider());
                        checkBoxTreeViewer.addCheckStateListener(new ICheckStateListener()
                        {
                            public void checkStateChanged(CheckStateChangedEvent event)
                            {
                                try
                                {
                                    // The new check state is passed through, so unchecking reaches
                                    // the model as activate(element, false).
                                    controlPanelModel.activate(event.getElement(), event.getChecked());
                                } catch (ControlPanelModel.SolutionException e)
                                {
                                    e.printStackTrace();
                                    // The check box goes back, as the node was not applied.
                                    checkBoxTreeViewer.setChecked(event.getElement(), !event.getChecked());
                                }
                            }
                        });
                        // Expanding and then collapsing leaves the tree shown collapsed. update
                        // repeats this after every new input.
                        checkBoxTreeViewer.expandAll();
                        checkBoxTreeViewer.collapseAll();
                        
                    }
                    {
                        // the tab folder for action buttons
                        cTabFolder2 = new CTabFolder(sashForm2, SWT.NONE);
                        cTabFolder2.setTabPosition(SWT.BOTTOM);
                        cTabFolder2.setSimple(false);
                        {
                            cTabItem2 = new CTabItem(cTabFolder2, SWT.NONE);
                            cTabItem2.setText("Actions");
                            cTabItem2.setImage(PropertiesImage);
                            {
                                composite1 = new Composite(cTabFolder2, SWT.NONE);
                                GridLayout composite1Layout = new GridLayout();
                                // With the default single column, the buttons stack vertically at
                                // equal width.
                                composite1Layout.makeColumnsEqualWidth = true;
                                composite1.setLayout(composite1Layout);
                                cTabItem2.setControl(composite1);
                                constructButtons(composite1);
                            }
                            cTabFolder2.setSelection(0);
                        }
                        // Must come after constructButtons, which sets both flags.
                        // Only tree nodes gives 100/0, only buttons gives 0/100, and both or
                        // neither gives 50/50.
                        if (!buttonsPresent && actionNodesPresent)
                            sashForm2.setWeights(new int[] { 100, 0 });
                        else if (buttonsPresent && !actionNodesPresent)
                            sashForm2.setWeights(new int[] { 0, 100 });
                        else
                            sashForm2.setWeights(new int[] { 50, 50 });
                    }
                }
                {
                    // property table view
                    cTabFolder1 = new CTabFolder(sashForm1, SWT.NONE);
                    cTabFolder1.setTabPosition(SWT.BOTTOM);
                    cTabFolder1.setSimple(false);
                    {
                        cTabItem1 = new CTabItem(cTabFolder1, SWT.NONE);
                        cTabItem1.setText("Properties");
                        cTabItem1.setImage(PropertiesImage);
                        {
                            composite2 = new Composite(cTabFolder1, SWT.NONE);
                            FillLayout composite2Layout = new FillLayout(org.eclipse.swt.SWT.HORIZONTAL);
                            composite2.setLayout(composite2Layout);
                            cTabItem1.setControl(composite2);
                            {
                                propertySheetPage = new PropertySheetPage();
                                propertySheetPage.createControl(composite2);
                            }
                            cTabFolder1.setSelection(0);
                        }
                        cTabFolder1.setBorderVisible(true);
                        // With neither buttons nor action nodes, the whole left side collapses and
                        // the property table takes the full width.
                        if (!buttonsPresent && !actionNodesPresent)
                            sashForm1.setWeights(new int[] { 0, 100 });
                    }
                    
                }
            }
            update();
        } catch (Exception e)
        {
            // An exception here leaves the view partly built. Only the stack trace is printed.
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void update()
    {
        try
        {
            // The plug-in replaces its model when it reloads its saved state.
            controlPanelModel = SolutionControlPlugin.getDefault().getControlPanelModel();
            int[] path = controlPanelModel.getPath();
            if (path.length == 1)
                controlPanelModel.initPath(path);
            // The path is read again after initPath, so the node lookup sees whatever initPath set
            // up.
            ControlPanelModel.TreeNode panel = controlPanelModel.getNode(controlPanelModel.getPath());
            // Another panel gets its own buttons.
            if (panel != buttonsPanel && composite1 != null)
            {
                for (Control button : composite1.getChildren())
                    button.dispose();
                buttonsPresent = false;
                constructButtons(composite1);
                composite1.layout();
                buttonsPanel = panel;
                // The sash weights follow the new panel by initGUI's rules, so a panel loaded after
                // initGUI gets its tree and buttons shown.
                int treeWeight = buttonsPresent ? (actionNodesPresent ? 50 : 0) : (actionNodesPresent ? 100 : 50);
                sashForm2.setWeights(new int[] { treeWeight, 100 - treeWeight });
                sashForm1.setWeights(buttonsPresent || actionNodesPresent ? new int[] { 50, 50 } : new int[] { 0, 100 });
            }
            if (propertySheetPage != null)
                propertySheetPage.selectionChanged(null, new StructuredSelection(panel));
            // The tree input is set only when the model reports action children for the current
            // path. Otherwise the tree keeps its earlier input, or none.
            if (controlPanelModel.getActionChildren(controlPanelModel.getPath()) != null)
            {
                // The model is passed as input; the content provider asks it for the root
                // children.
                checkBoxTreeViewer.setInput(controlPanelModel);
                checkBoxTreeViewer.expandAll();
                checkBoxTreeViewer.collapseAll();
            }
            // update runs after initGUI, so a panel without properties gives the left side the
            // full width, replacing any earlier weights.
            if (!panel.propertiesPresent)
                sashForm1.setWeights(new int[] { 100, 0 });
        } catch (Exception e)
        {
            // Any exception in update, including a missing node or an unset widget, is reported as
            // a missing configuration file.
            MessageDialog.openError(parent.getShell(), "Missing .cp.xml", "No Control Panel Configuration file was found.  Please provide a valid *.cp.xml file under <Platform> directory.");
        }
    }
    
    @Override
    public void writeImportantState()
    {
    }
    
    @Override
    public void readImportantState()
    {
    }
}
