/*
 * Copies the selected diagram nodes through an edit-policy command. getCommand rejects empty
 * selections, selections made only of connections, and any selection that contains a solution
 * part. It then sends one SocratesPolicy.REQ_COPY GroupRequest, carrying the whole selection, to
 * the first selected part only. run clears the GsbClipboard clone map before executing the
 * command.
 */
package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.gsb.GsbClipboard;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.dvt.gsb.editparts.SolutionEditPart;
import com.ti.dvt.gsb.policy.SocratesPolicy;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class CopyAction extends SelectionAction
{

  /**
   * The Action Id
   */
  public static final String ID = CopyAction.class.getName();
  public static final String COPY = "Copy";

  public CopyAction(IWorkbenchPart part)
  {
    super(part);
    setText(COPY);
    setId(ID);
    setToolTipText("Copy");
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
    if (allConnections)
      // a selection of connections only cannot be copied
      return null;

    for (Iterator iterator = objects.iterator(); iterator.hasNext();)
    {
      Object object = iterator.next();
      // A single solution anywhere in the selection disables copying entirely, whereas clone
      // merely skips solutions.
      if (object instanceof SolutionEditPart)
        // could not copy solutions
          return null;
    }
    
    GroupRequest groupRequest = new GroupRequest(SocratesPolicy.REQ_COPY);
    groupRequest.setEditParts(objects);

    CompoundCommand compoundCmd = new CompoundCommand(COPY);
    // Only the first selected part receives the request. The request lists every selected part, so
    // that part's policy can produce the copy command for the whole group.
    Object object = objects.get(0);
    if (object instanceof EditPart)
    {
      EditPart editPart = (EditPart)object;
        Command cmd = editPart.getCommand(groupRequest);
        if (cmd != null)
          compoundCmd.add(cmd);
        
        return compoundCmd;
      
    } else
      return null;
  }

  public void run()
  {
    // The clone map is reset so the copy records only the parts copied by this command.
    GsbClipboard.clearCloneMap();
    List selectedEditParts = getSelectedObjects();
    Command cmd = getCommand(selectedEditParts);

    this.execute(cmd);
  }

}
