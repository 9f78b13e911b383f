/*
 * Provides a toolbar pulldown that sets the diagram's view style and icon size on an ILayoutModel.
 * The constructor creates four radio ViewStyleActions and one IconSizeAction; the dropdown menu is
 * built from these the first time it is asked for. setLayoutModel attaches a property listener to
 * the model, so the checked state of the child actions follows changes made anywhere, not only
 * through this menu. dispose detaches the model and disposes the menu.
 */
package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.model.ILayoutModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A ViewMenu pulldown action-menu to set the following aspects of the GSB
 * diagram: View Style (Icon, Label, Detailed) Icon Size (Large, Small)
 */
public class ChangeViewAction extends Action implements IMenuCreator {

	private ILayoutModel layoutModel;

	/**
	 * A single listener instance is kept so the same object can be removed from the old model when
	 * the model changes.
	 */
	private PropertyListener propertyListener;
	private Menu menu;
	/**
	 * Starts true so the first getMenu call builds the menu; it is cleared once the items are
	 * filled.
	 */
	private boolean rebuildMenu = true;
	private IconSizeAction iconSizeAction;

	private ArrayList<ViewStyleAction> styleActions;

	/**
	 * Creates a new ChangeViewAction and initializes its text, tooltip, image
	 * and dropdown menu.
	 */
	public ChangeViewAction() {
		super("View Style");
		setToolTipText("Change View Style");
		setId(getClass().getName());
		setImageDescriptor(ImageDescriptor.createFromFile(GsbPlugin.class, "icons/palette_layout.gif"));
		propertyListener = new PropertyListener();
		makeActions();
		setMenuCreator(this);
	}

	public void setLayoutModel(ILayoutModel lm) {
		// The listener is detached from the previous model before the switch, so events from a
		// model no longer shown cannot update these actions.
		if (layoutModel != null) layoutModel.removePropertyChangeListener(propertyListener);
		layoutModel = lm;
		if (layoutModel != null) {
			setEnabled(true);
			layoutModel.addPropertyChangeListener(propertyListener);
			// Syncs the check marks with the new model at once, because the listener reports only
			// later changes.
			iconSizeAction.update();
			// Each of the four style actions checks itself only if its index equals the model's
			// current view style.
			for (int i=0; i<styleActions.size(); i++) styleActions.get(i).update();
		} else {
			setEnabled(false);
		}
	}

	/**
	 * Cleanup and dispose the action
	 */
	public void dispose() {
		// Passing null detaches the listener and disables the action; setMenu(null) disposes the
		// SWT menu.
		setLayoutModel(null);
		setMenu(null);
	}

	/**
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(Control)
	 */
	public Menu getMenu(Control parent) {
		if (rebuildMenu) {
			// setMenu disposes any earlier menu before replacing it, so repeated builds do not
			// leak native menus.
			setMenu(new Menu(parent));
			fillMenu(menu);
			rebuildMenu = false;
		}
		return menu;
	}

	/**
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(Menu)
	 */
	public Menu getMenu(Menu parent) {
		if (rebuildMenu) {
			setMenu(new Menu(parent));
			fillMenu(menu);
			// Only the cascading-menu variant installs the menuShown listener that can refill the
			// items.
			initMenu(menu);
			rebuildMenu = false;
		}
		return menu;
	}
		
	private void setMenu(Menu newMenu) {
		// An SWT Menu is a native resource, so the old one must be disposed explicitly.
		if (menu != null) menu.dispose();
		menu = newMenu;
	}
	
	private void fillMenu(Menu parentMenu) {
		for (int i=0; i<styleActions.size(); i++) {
			addToMenu(parentMenu, styleActions.get(i));
		}
		(new Separator()).fill(parentMenu, -1);
		addToMenu(parentMenu, iconSizeAction);
	}
	
	private void addToMenu(Menu parent, IAction action) {
		ActionContributionItem item = new ActionContributionItem(action);
		item.fill(parent, -1);
	}

	private void initMenu(Menu newMenu) {
		newMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				// Items are cleared and refilled only while rebuildMenu is true; otherwise the
				// existing items are shown unchanged.
				if (rebuildMenu == false) return;
				Menu m = (Menu) e.widget;
				// Remove all previous items from the menu.
				MenuItem[] items = m.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}
				fillMenu(m);
				rebuildMenu = false;
			}
		});
	}

	/**
	 * Creates the child actions which populate the dropdown menu.
	 */
	private void makeActions() {
		iconSizeAction = this.new IconSizeAction();
		styleActions = new ArrayList<ViewStyleAction>(4);
		for (int i=0; i<4; i++) {
			// Index i is the style value passed to ILayoutModel.setViewStyle. The constructor
			// switch picks its label, and an index that matches no ILayoutModel constant keeps an
			// empty label.
			styleActions.add(this.new ViewStyleAction(i));
		}
	}

	/**
	 * Radio action selecting one view style.
	 */
	class ViewStyleAction extends Action {
		int viewStyle;
		ViewStyleAction(int style) {
			super("", AS_RADIO_BUTTON);
			viewStyle = style;
			switch (style) {
			case ILayoutModel.ICON_AND_LABEL:
				setText("Default");
				break;	
			case ILayoutModel.ICON_ONLY:
				setText("Icon Only");
				break;	
			case ILayoutModel.LABEL_ONLY:
				setText("Label Only");
				break;	
			case ILayoutModel.DETAILS:
				setText("Details");
				break;	
			}
		}
		public void run() {
			// Dereferences layoutModel directly, so it relies on a model having been set.
			layoutModel.setViewStyle(viewStyle);
		}
		void update() {
			// Unchecked when no model is set, so a detached menu shows no selection.
			setChecked(layoutModel != null && layoutModel.getViewStyle() == viewStyle);
		}
	}

	/**
	 * Toggles between small (0) and large (1) icons.
	 */
	class IconSizeAction extends Action {
		IconSizeAction() {
			super("Large icon",IAction.AS_CHECK_BOX);
		}
		public void run() {
			// Any size other than SMALL_ICON switches to SMALL_ICON, so the action alternates
			// between the two sizes.
			if (layoutModel.getIconSize() == ILayoutModel.SMALL_ICON) 
				layoutModel.setIconSize(ILayoutModel.LARGE_ICON);
			else
				layoutModel.setIconSize(ILayoutModel.SMALL_ICON);
		}
		void update() {
			setChecked(layoutModel != null && layoutModel.getIconSize() == ILayoutModel.LARGE_ICON);
		}
	}

	/**
	 * Updates the child actions when the layout model changes.
	 */
	class PropertyListener implements PropertyChangeListener {
		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			String propName = evt.getPropertyName();
			// Events from a model that is no longer current are ignored, because the source must
			// be the same object as layoutModel.
			if (layoutModel != null && source == layoutModel) {
				if ("layoutModel.viewStyle".equals(propName)) {
					Object o = evt.getNewValue();
					if (o instanceof Integer) {
						int index = ((Integer)o).intValue();
						// Both the new and the old style entries are refreshed, so one becomes
						// checked and the other unchecked. For example, a change from 0 to 2
						// updates styleActions 2 and 0. The bounds check skips values outside 0 to
						// 3 instead of throwing.
						if (index >= 0 && index < styleActions.size())
								styleActions.get(index).update(); 
					}
					o = evt.getOldValue();
					if (o instanceof Integer) {
						int index = ((Integer)o).intValue();
						if (index >= 0 && index < styleActions.size())
							styleActions.get(index).update(); 
					}
				} else if ("layoutModel.iconSize".equals(propName)) {
					iconSizeAction.update();
				}
			}
		}
	}

}
