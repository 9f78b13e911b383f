/*
 * Clones the selected diagram parts and then rebuilds the links between the clones. getCommand
 * sends SocratesPolicy.REQ_CLONE to each selected non-solution part and gathers the resulting
 * commands into one CompoundCommand. run clears the GsbClipboard clone map, executes that command,
 * and calls cloneConnections, which looks up each original's clone with GsbClipboard.getClone.
 * cloneConnections copies processor-to-processor links at the same output and input indices, and
 * buffer-to-view links by name. Finally the Solution shown in the viewer is reconfigured.
 */
package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbClipboard;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.dvt.gsb.editparts.DataProcessorEditPart;
import com.ti.dvt.gsb.editparts.SolutionEditPart;
import com.ti.dvt.gsb.editparts.ViewEditPart;
import com.ti.dvt.gsb.policy.SocratesPolicy;
import com.ti.dvt.ui.views.core.ViewConnection;
import com.ti.dvt.ui.views.core.ViewConnectionMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class CloneAction extends SelectionAction
{

  /**
   * The Action Id
   */
  public static final String ID = CloneAction.class.getName();
  public static final String CLONE = "Clone";


  public CloneAction(IWorkbenchPart part)
  {
    super(part);
    setText(CLONE);
    setId(ID);
    setToolTipText("Clone");
  }

  protected boolean calculateEnabled()
  {
    Command cmd = getCommand(getSelectedObjects());
    if (cmd == null)
      return false;
    return cmd.canExecute();
  }

  private Command getCommand(List objects)
  {
    // An empty selection yields null, which calculateEnabled treats as disabled.
    if (objects.isEmpty())
      return null;
    boolean allConnections = true;
    for (Object object : objects)
    {
      if (!(object instanceof BaseConnEditPart))
      {
        allConnections = false;
        break;
      }
    }
    // A selection with at least one node still gets a command. Connections in it are asked too,
    // and any command they return is added.
    if (allConnections)
      // a selection of connections only cannot be cloned
      return null;

    GroupRequest groupRequest = new GroupRequest(SocratesPolicy.REQ_CLONE);
    // The request carries the whole selection, so each part's policy can tell which of its
    // neighbours are being cloned with it.
    groupRequest.setEditParts(objects);

    CompoundCommand compoundCmd = new CompoundCommand(CLONE);
    for (Iterator iterator = objects.iterator(); iterator.hasNext();)
    {
      Object selectedObject = iterator.next();
      if (!(selectedObject instanceof EditPart))
        continue;
      EditPart editPart = (EditPart)selectedObject;
      if (editPart instanceof SolutionEditPart)
        // could not clone solutions
        continue;
      Command cmd = editPart.getCommand(groupRequest);
      if (cmd != null)
        compoundCmd.add(cmd);
    }
    return compoundCmd;
  }

  
  public void run()
  {
    // The map is cleared first so that getClone in cloneConnections can only return clones made by
    // this run.
    GsbClipboard.clearCloneMap();
    List selectedEditParts = getSelectedObjects();
    this.execute(getCommand(selectedEditParts));

    // Runs after execute, because it reads the clones that the command just created.
    this.cloneConnections(selectedEditParts);

    // reconfigure the solution holding the clones
    AbstractGraphicalEditPart editPart = (AbstractGraphicalEditPart) selectedEditParts.get(0);
    SolutionEditPart solutionEditPart = null;
    // the canvas contents, as a selected connection's parent is not the solution part
    if (editPart.getViewer().getContents() instanceof SolutionEditPart)
    {
      solutionEditPart = (SolutionEditPart)editPart.getViewer().getContents();
    }
    Object model = solutionEditPart.getModel();
    if ((model != null) && (model instanceof Solution)) {    	 
      Solution sol = (Solution)model;
      sol.getDataModel();
      // reconfigure is called after both the clones and their links exist, so the data model is
      // rebuilt with the new connections in place.
      sol.reconfigure();
    
    }
    
  }

  private void cloneConnections(List selectedEditParts)
  {
    for (Object object : selectedEditParts)
    {
      if (object instanceof DataProcessorEditPart)
      {
        // collect clone list
        DataProcessorEditPart sourceDpEditPart = (DataProcessorEditPart)object;
        // Only outgoing links are walked, so each link between two selected processors is handled
        // once, from its source side.
        List<AbstractGraphicalEditPart> sourceConnections = sourceDpEditPart.getSourceConnections();
        for (AbstractGraphicalEditPart sourceConnection : sourceConnections)
        {
          if (!(sourceConnection instanceof BaseConnEditPart))
            continue;
          BaseConnEditPart connectionEditPart = (BaseConnEditPart)sourceConnection;
          EditPart target = connectionEditPart.getTarget();
          System.out.println(""+target);

          // Links that lead outside the selection are not copied, because the target has no clone
          // to connect to.
          if (!selectedEditParts.contains(target))
          {
            // one of the ends of the link is not on the selected edit parts
            continue;
          }
          System.out.println("Target good: "+target);

          if (target instanceof DataProcessorEditPart)
          {
            DataProcessorEditPart targetDpEditPart = (DataProcessorEditPart)target;
            
            Solution sol = (Solution)targetDpEditPart.getParent().getModel();
            DataProcessorEditPart sourceDpEditPartClone = (DataProcessorEditPart)GsbClipboard.getClone(sourceDpEditPart);
            DataProcessorEditPart targetDpEditPartClone = (DataProcessorEditPart)GsbClipboard.getClone(targetDpEditPart);
            
            IDataProcessor dpSource =  (IDataProcessor)sourceDpEditPart.getModel();
            IDataProcessor dpTarget =  (IDataProcessor)targetDpEditPart.getModel();
            
            sol.getDataModel().getAllConnections();
            
            int dpSourceOutputCount = dpSource.getNumOutputs();
            int dpTargetInputCount = dpTarget.getNumInputs();
            
            int sourceIndex = 0;
            int targetIndex = 0;

            // Finds which source output feeds which target input through this link.
            DataModel.Connection link = (DataModel.Connection)connectionEditPart.getModel();
            // Searches every output/input index pair for the one whose objects are the link's two
            // ends. For example, a link from source output 1 to target input 0 sets sourceIndex 1
            // and targetIndex 0, and the clones are then joined output 1 to input 0. If no pair
            // matches, both indices stay 0.
            for (int i=0;i<dpSourceOutputCount;i++) {

              for (int j=0;j<dpTargetInputCount;j++) {
                if ((dpSource.getOutput(i)==link.getOutput())&&(dpTarget.getInput(j)==link.getInput()))
                {
                  
                  sourceIndex = i;
                  targetIndex = j;                  
                }                
              }
             
             
            }
            
            IDataProcessor dpSourceClone =  (IDataProcessor)sourceDpEditPartClone.getModel();
            IDataProcessor dpTargetClone =  (IDataProcessor)targetDpEditPartClone.getModel();
            // The connection is made in the target's solution data model, between the clones at
            // the same port indices as the original.
            sol.getDataModel().connectOutput(dpSourceClone.getOutput(sourceIndex), dpTargetClone.getInput(targetIndex));
            
          }
          else if (target instanceof ViewEditPart)
          {
            ViewEditPart targetViewEditPart = (ViewEditPart)target;
            Solution sol = (Solution)targetViewEditPart.getParent().getModel();
            
            String targetViewId = (String)targetViewEditPart.getModel();
            
            ViewConnectionMgr viewConnectionMgr = (ViewConnectionMgr)sol.getViewModel().getConnectionMgr();
            ArrayList<ViewConnection> viewConnections = viewConnectionMgr.getConnections();
            String sourceBuffer = null;
            // Finds the buffer that feeds this view by matching view connection targets against
            // the view id. The loop does not stop at the first hit, so if several connections
            // share the target, the last source wins.
            for (ViewConnection viewConnection : viewConnections) {
              
              String targetName = (String)viewConnection.getTarget();
              if (targetViewId.equals(targetName)) {
                sourceBuffer = (String)viewConnection.getSource();
              }
              
              
            }
            
            // connect the cloned view to the clone of its source buffer
            ViewEditPart clonedViewEditPart = (ViewEditPart)GsbClipboard.getClone(target);            
            String clonedViewId = (String)clonedViewEditPart.getModel();
            
            String clonedBufferName = null;
            // The source buffer's clone is found by matching processor names among the selected
            // parts. Only a buffer that was itself selected, and so cloned, can supply the cloned
            // buffer name.
            for (Object editPartObject : selectedEditParts)
            {
              
              if (editPartObject instanceof DataProcessorEditPart) {
                DataProcessorEditPart editPart = (DataProcessorEditPart)editPartObject;
                
                Object model = editPart.getModel();
                if (model instanceof IDataProcessor) {
                  IDataProcessor dp = (IDataProcessor)model;
                  if (dp.getName().equals(sourceBuffer)) {
                    
                    DataProcessorEditPart clonedBufferEditPart = (DataProcessorEditPart)GsbClipboard.getClone(editPart);
                    IDataProcessor clonedBufferDp = (IDataProcessor)clonedBufferEditPart.getModel();
                    clonedBufferName = clonedBufferDp.getName();
                    
                  }
                  
                  
                }
              }
              
            }
           
            // If the feeding buffer was not among the selection, no view connection is made for
            // the cloned view.
            if (clonedBufferName != null) {
            
              viewConnectionMgr.connect(clonedBufferName, clonedViewId);
              
            }

            
          }

        }
      }
      else if (object instanceof ViewEditPart)
      {
        
      }

    }
  }
}
