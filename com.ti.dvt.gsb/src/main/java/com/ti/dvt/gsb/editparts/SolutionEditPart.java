/*
 * Container edit part for a solution diagram. Its children are the data processors, view ids and
 * GsbLabels of one Solution, kept current by listening to the solution, its data model and its
 * view model. setModel accepts a Solution or an ExSolution wrapper, keeps only the Solution as the
 * GEF model, and installs a layout model with auto layout off. Events are dispatched by the class
 * of their source. Data model changes rebuild the child list, connection events become separate
 * source and target updates, and label content events go to the matching GsbLabelEditPart.
 */
package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.GsbLabel;
import com.ti.dvt.datamodel.solution.GsbLabelManager;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.model.ILayoutModel;
import com.ti.dvt.gsb.model.LayoutModel;
import com.ti.dvt.gsb.policy.SocratesPolicy;
import com.ti.dvt.ui.views.IConnection;
import com.ti.dvt.ui.views.IViewModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;

public class SolutionEditPart extends BaseContainerEditPart {
  @Override
  public void activate() {
    // Listeners are added after the base activation. The data and view models may be null, and
    // null ones are skipped.
    super.activate();
    getCastedModel().addPropertyChangeListener(this);
    DataModel dm = getCastedModel().getDataModel();
    if (dm != null) {
      dm.addPropertyChangeListener(this);
      dm.addConfigChangeListener(this);
      dm.addConnectionChangeListener(this);
    }
    IViewModel vm = getCastedModel().getViewModel();
    if (vm != null) {
      vm.addPropertyChangeListener(this);
    }
  }

  @Override
  public void deactivate() {
    super.deactivate();
    // Must remove exactly the listeners activate added, or this part keeps receiving events after
    // it is gone.
    getCastedModel().removePropertyChangeListener(this);
    DataModel dm = getCastedModel().getDataModel();
    if (dm != null) {
      dm.removePropertyChangeListener(this);
      dm.removeConfigChangeListener(this);
      dm.removeConnectionChangeListener(this);
    }
    IViewModel vm = getCastedModel().getViewModel();
    if (vm != null) {
      vm.removePropertyChangeListener(this);
    }
  }

  @Override
  protected void createEditPolicies() {
    super.createEditPolicies();
    // Adds SocratesPolicy under its own role on top of the base container policies.
    installEditPolicy(SocratesPolicy.SOCRATES_ROLE, new SocratesPolicy());
  }

  /**
   * Holds because setModel passes only the unwrapped Solution to the base class.
   */
  Solution getCastedModel() {
    return (Solution) getModel();
  }

  @Override
  protected List getModelChildren() {
    // Children come in a fixed order: processors first, then view id strings, then GsbLabels. The
    // factory turns each of these into its own part type.
    ArrayList result = getCastedModel().getDataModel().getDataProcessors(null,
        IDataProcessor.class, true);

    String[] viewIds = getCastedModel().getViewModel().getViewIDs();
    // ensureCapacity only presizes the list; it does not change its contents.
    result.ensureCapacity(result.size() + viewIds.length);
    for (int i = 0; i < viewIds.length; i++) {
      result.add(viewIds[i]);
    }
    
    GsbLabelManager gsbLabelMgr = getCastedModel().getGsbLabelManager();
    result.ensureCapacity(result.size() + gsbLabelMgr.getGsbLabelList().size());
    // Label objects are added as they are, so each child part's model is the manager's own
    // GsbLabel.
    for (int j =0; j < gsbLabelMgr.getGsbLabelList().size(); j++){
        result.add(gsbLabelMgr.getGsbLabelList().get(j));
    }

    return result;
  }

  @Override
  // Find the DataProcessor model whose output() is the given output.
  protected Object findSourceModel(Object output) {
    // Matches outputs by reference, scanning every output of every processor child. The cost grows
    // with processors times outputs.
    if (output instanceof IDataProcessor.IOutput) {
      Iterator iterator = getModelChildren().iterator();
      while (iterator.hasNext()) {
        Object o = iterator.next();
        if (o instanceof IDataProcessor) {
          IDataProcessor dp = (IDataProcessor) o;
          int count = dp.getNumOutputs();
          for (int i = 0; i < count; i++) {
            IDataProcessor.IOutput test = dp.getOutput(i);
            if (test == output) {
              return dp;
            }
          }
        }
      }
    } else if (output instanceof String) {
      Iterator iterator = getModelChildren().iterator();
      while (iterator.hasNext()) {
        Object o = iterator.next();
        if (o instanceof IDataProcessor) {
          IDataProcessor dp = (IDataProcessor) o;
          if (output.equals(dp.getName())) {
            return dp;
          }
        }
      }
    }
    return null;
  }

  @Override
  // Find the DataProcessor model whose input() is the given input.
  protected Object findTargetModel(Object input) {
    // A target is the input's owning processor, or a String view id, which is itself the model of
    // a ViewEditPart.
    if (input instanceof IDataProcessor.IInput) {
      return ((IDataProcessor.IInput) input).getDataProcessor();
    } else if (input instanceof String) {
      return input;
    }
    return null;
  }

  @Override
  public void setModel(Object model) {
    ILayoutModel layout = null;
    Solution solution = null;
    // Only an ExSolution carries a layout model; a plain Solution gets a fresh LayoutModel.
    if (model instanceof ExSolution) {
      solution = ((ExSolution) model).getSolution();
      layout = ((ExSolution) model).getLayoutModel();
    } else if (model instanceof Solution) {
      solution = (Solution) model;
    }
    if (layout == null) {
      layout = new LayoutModel();
    }
    // GsbLabelEditPart.refreshVisuals only stores constraints for new notes when auto layout is
    // off.
    layout.setAutoLayout(false);  // Do not auto layout
    // The base model is always the Solution, never the ExSolution wrapper, which is why
    // getCastedModel can cast to Solution.
    super.setModel(solution);  // Do not pass "layout" to super.setModel().
    setLayoutModel(layout);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    Object evtSource = evt.getSource();
    String propName = evt.getPropertyName();
    if (evtSource instanceof DataModel) {
      // Any data model event rebuilds the children. A "configure" event also refreshes every
      // child, so processor parts redraw their state.
      refreshChildren();
      // a processor's error state follows the configure (DataProcessorEditPart.refreshVisuals)
      if ("configure".equals(propName))
        for (Object child : getChildren())
          ((EditPart) child).refresh();

    } else if (evtSource instanceof DataModel.Connection) {
      DataModel.Connection conn = (DataModel.Connection) evtSource;
      if ("output".equals(propName)) {
        // Old and new values carry the previous and new endpoints; a null on either side means
        // detached.
        handleConnSourceChange(conn, evt.getOldValue(), evt.getNewValue());
      } else if ("input".equals(propName)) {
        handleConnTargetChange(conn, evt.getOldValue(), evt.getNewValue());
      } else if ("delete".equals(propName)) {

        // Detach both endpoints of the deleted connection
        handleConnSourceChange(conn, conn.getOutput(), null);
        handleConnTargetChange(conn, conn.getInput(), null);

      } else if ("new".equals(propName)) {

        // Break this ADD-event into two parts so that no connection is
        // created until both endpoints are available.
        handleConnSourceChange(conn, null, conn.getOutput());
        handleConnTargetChange(conn, null, conn.getInput());
      }

    } else if (evtSource instanceof Solution) {
      // "name" events are ignored and "label" events rebuild the children.
      if ("name".equals(propName))
      {
          // Nothing to refresh on a name change
      } else if ("label".equals(propName))
      {
          refreshChildren();
      } else if ("content".equals(propName))
      {
          // For "content", the new value is the edited GsbLabel. Its part is found in the viewer
          // registry and handed the same event, which GsbLabelEditPart matches by identity.
          GsbLabel label = (GsbLabel)evt.getNewValue();
          EditPart part = (EditPart) getViewer().getEditPartRegistry().get(label);
          if (part instanceof PropertyChangeListener)
          {
             ((PropertyChangeListener)part).propertyChange(evt);
          }
      }

    } else if (evtSource instanceof IViewModel) {
      // View additions and removals add or remove a single child instead of rebuilding all of
      // them.
      if ("new".equals(propName)) {
        handleChildAdded(evt.getNewValue());
      } else if ("delete".equals(propName)) {
        handleChildRemoved(evt.getOldValue());
      }

    } else if (evtSource instanceof IConnection) {
      // IConnection names its properties "source" and "target", where DataModel.Connection uses
      // "output" and "input".
      IConnection conn = (IConnection) evtSource;
      if ("source".equals(propName)) {
        handleConnSourceChange(conn, evt.getOldValue(), evt.getNewValue());
      } else if ("target".equals(propName)) {
        handleConnTargetChange(conn, evt.getOldValue(), evt.getNewValue());
      } else if ("delete".equals(propName)) {
        // Detach both endpoints of the deleted connection
        handleConnSourceChange(conn, conn.getSource(), null);
        handleConnTargetChange(conn, conn.getTarget(), null);
      } else if ("new".equals(propName)) {

        // Break this ADD-event into two parts so that no connection is
        // created until both endpoints are available.
        handleConnSourceChange(conn, null, conn.getSource());
        handleConnTargetChange(conn, null, conn.getTarget());
      }

    } else {
      // Events from any other source go to the base class.
      super.propertyChange(evt);
    }
  }
}
