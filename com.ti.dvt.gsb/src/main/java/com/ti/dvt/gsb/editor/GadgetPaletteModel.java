/*
 * Builds the GEF palette for the editor: a tools group with a panning selection tool and a stack
 * of marquee tools, followed by entries made from element descriptors grouped by category.
 * Descriptors are collected through addElementDescriptor, and the first getPaletteRoot call builds
 * the root once from them. Each descriptor becomes either a connection tool placed in the tools
 * group, or a template creation entry placed in a closed drawer per category, sorted by label.
 * createPalettePreferences persists the flyout's dock location, width and state, and findByLabel
 * and findById search the palette tree depth-first.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.model.IElementDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.PaletteStack;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.MarqueeSelectionTool;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public final class GadgetPaletteModel
{
	/**
	 * Creation factory whose template is either a Class, for self-creatable descriptors, or the
	 * descriptor's class name string. The same object serves as both factory and template of a
	 * palette entry, so getObjectType reports that template.
	 */
	class SimpleNodeFactory implements CreationFactory
	{
		private Object template;
		
		public SimpleNodeFactory(Object type)
		{
			template = type;
		}
		
		/*
		 * @see org.eclipse.gef.requests.CreationFactory#getNewObject()
		 */
		public Object getNewObject()
		{
			// A non-Class template, such as a class name string, is handed out as is, so every
			// request gets that same object.
			if (!(template instanceof Class))
				return template;
			try
			{
				// A Class template gets a new instance per request through its no-argument
				// constructor; if that fails, the trace is printed and null is returned.
				return ((Class)template).newInstance();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	
		/*
		 * @see org.eclipse.gef.requests.CreationFactory#getObjectType()
		 */
		public Object getObjectType()
		{
			return template;
		}
		
	}

	/**
	 * Placeholder factory given to connection tool entries, which need a factory argument but
	 * never create objects through this one.
	 */
	static class NullFactory implements CreationFactory
	{
		/**
		 * Returns <code>null</code> as it completely ignores the request's {@link Map}.
		 *
		 * @see CreationFactory#getNewObject()
		 */
		public Object getNewObject()
		{
			return null;
		}
		

		/**
		 * Always returns <code>null</code>
		 *
		 * @see CreationFactory#getObjectType()
		 */
		public Object getObjectType()
		{
			return null;
		}
	}
	
    /**
     * Preference store keys under which the flyout palette's dock location, width and state are
     * saved.
     */
    private static final String PALETTE_DOCK_LOCATION = "GadgetEditorPaletteFactory.Location"; //$NON-NLS-1$
    private static final String PALETTE_SIZE = "GadgetEditorPaletteFactory.Size"; //$NON-NLS-1$
    private static final String PALETTE_STATE = "GadgetEditorPaletteFactory.State"; //$NON-NLS-1$
    
    private static final String PALETTE_TOOLS_LABEL = "Palette Tools";
    
    private PaletteRoot paletteRoot;
    private ArrayList<IElementDescriptor> elementDesc;
    
    private static NullFactory sharedNullFactory = new NullFactory();
    
	/**
	 * Returns flyout preferences backed by the plugin's preference store, which is fetched anew on
	 * each call. Each getter reads an int under its key, and IPreferenceStore reports 0 when
	 * neither a value nor a default is stored; each setter writes the value back.
	 */
	static FlyoutPaletteComposite.FlyoutPreferences createPalettePreferences()
	{
		return new FlyoutPaletteComposite.FlyoutPreferences()
		{
			private IPreferenceStore getPreferenceStore()
			{
				return GsbPlugin.getDefault().getPreferenceStore();
			}

			/**
			 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#getDockLocation()
			 */
			public int getDockLocation()
			{
				return getPreferenceStore().getInt(PALETTE_DOCK_LOCATION);
			}

			/**
			 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#getPaletteState()
			 */
			public int getPaletteState()
			{
				return getPreferenceStore().getInt(PALETTE_STATE);
			}

			/**
			 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#getPaletteWidth()
			 */
			public int getPaletteWidth()
			{
				return getPreferenceStore().getInt(PALETTE_SIZE);
			}

			/**
			 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#setDockLocation(int)
			 */
			public void setDockLocation(int location)
			{
				getPreferenceStore().setValue(PALETTE_DOCK_LOCATION, location);
			}

			/**
			 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#setPaletteState(int)
			 */
			@Override
			public void setPaletteState(int state)
			{
				getPreferenceStore().setValue(PALETTE_STATE, state);
			}

			/**
			 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#setPaletteWidth(int)
			 */
			public void setPaletteWidth(int width)
			{
				getPreferenceStore().setValue(PALETTE_SIZE, width);
			}
		};
    }
	
	PaletteRoot getPaletteRoot()
	{
		// Built once, on the first call. Tools go in first so the tools group exists for
		// connection entries to join, then the collected descriptors are added. The list is
		// dropped afterwards, so descriptors added later are not read by this method again.
		if (paletteRoot == null)
		{
			paletteRoot = new PaletteRoot();
			populateTools();
			populateItems(elementDesc);
			
			elementDesc = null;
		}
	    return paletteRoot;
	}

	void addElementDescriptor(ArrayList<IElementDescriptor> elementDescArray)
	{
		// A null list is ignored. The first list passed is stored itself rather than copied, so
		// later lists are appended into that caller-supplied list.
		if (elementDescArray == null)
		{
			return;
		}
		
		if (elementDesc == null)
		{
			elementDesc = elementDescArray;
		}
		else
		{
			elementDesc.addAll(elementDescArray);
		}
	}
	
	private void populateTools()
	{
		//Create a group for editing tools
		PaletteGroup toolGroup = new PaletteGroup(PALETTE_TOOLS_LABEL);
		
		ToolEntry tool = new PanningSelectionToolEntry();
		toolGroup.add(tool);
		// The panning selection tool becomes the default entry, active whenever no other tool is
		// chosen.
		paletteRoot.setDefaultEntry(tool);
		
		// Stack that shows one marquee tool at a time, in three variants: plain, one that selects
		// connections touched by the marquee, and one that selects both nodes and connections.
		PaletteStack marqueeStack = new PaletteStack("Marquee Tools", "", null);

		//Add a new marquee tool to the group
        MarqueeToolEntry marquee = new MarqueeToolEntry();
        marqueeStack.add(marquee);
        
        marquee = new MarqueeToolEntry();
        marquee.setLabel(marquee.getLabel() + " (Connections)"); //$NON-NLS-1$
        marquee.setToolProperty(MarqueeSelectionTool.PROPERTY_MARQUEE_BEHAVIOR,
                new Integer(MarqueeSelectionTool.BEHAVIOR_CONNECTIONS_TOUCHED));
        
        marqueeStack.add(marquee);

        marquee = new MarqueeToolEntry();
        marquee.setToolProperty(MarqueeSelectionTool.PROPERTY_MARQUEE_BEHAVIOR,
                new Integer(MarqueeSelectionTool.BEHAVIOR_NODES_AND_CONNECTIONS));
        
        marqueeStack.add(marquee);

        marqueeStack.setUserModificationPermission(PaletteEntry.PERMISSION_NO_MODIFICATION);
        
        toolGroup.add(marqueeStack);

		toolGroup.add(new PaletteSeparator());
		
		//Add a new group to the root
		paletteRoot.add(toolGroup);
	}
	
	private void populateItems(ArrayList<IElementDescriptor> elements)
	{
		if (elements == null)
		{
			return;
		}
		
		// Context class loader used to resolve self-creatable classes; forName with false defers
		// their static initialization until an instance is made.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();

		// Store PaletteEntries according to their type
		TreeMap<String, ArrayList<PaletteEntry>> entriesByType = new TreeMap<String, ArrayList<PaletteEntry>>();
        ImageRegistry imageReg = GsbPlugin.getDefault().getImageRegistry();
        
		for (int i=0; i<elements.size(); i++)
		{
			// Create the entry according to its type
			IElementDescriptor ed = elements.get(i);
			String cat = ed.getCategory();
			String label = ed.getName();
			String className = ed.getClassName();
			String iconPluginId = ed.getIconPluginId();
			String[] icons = ed.getIcons();
			
			// Get/create the entries with the given type
			ArrayList<PaletteEntry> elementsByType = entriesByType.get(cat);
			// The first descriptor of a category creates its list, and later ones reuse it. The
			// TreeMap orders categories by String natural order, so drawers are added
			// alphabetically.
			if (elementsByType == null)
			{
				elementsByType = new ArrayList<PaletteEntry>();
				entriesByType.put(cat, elementsByType);
			}
			
			// Create the palette object
			PaletteEntry entry = null;
			// Connection descriptors need at least two icon paths, small then large, resolved
			// through GsbPlugin rather than through the descriptor's plugin ID.
			if (cat.equals("Connection"))
			{
				entry = new ConnectionCreationToolEntry(label,
						"Create "+label,
						// Just a dummy, won't be used
						sharedNullFactory,
						GsbPlugin.getImageDescriptor(icons[0]),
						GsbPlugin.getImageDescriptor(icons[1]));

				// Every connection entry gets this same ID, so findById with "Connection" returns
				// only the first one found.
				entry.setId("Connection");
			}
			else
			{
				try
				{
					Object template;
			
					// Self-creatable descriptors yield their Class so that SimpleNodeFactory
					// instantiates it; other descriptors keep only the class name string as
					// template.
					if (ed.selfCreatable())
					{
						template = Class.forName(className, false, loader);
					}
					else
					{
						template = className;
					}
							
					// The small icon is looked up in the descriptor's plugin first and falls back
					// to a file path taken from the descriptor; the large icon reuses the small
					// one when only one icon path is given.
					ImageDescriptor iconSmallObj = AbstractUIPlugin.imageDescriptorFromPlugin(iconPluginId, icons[0]);
					if (iconSmallObj == null)
					{
						iconSmallObj = ImageDescriptor.createFromFile(null, ed.getFullPathIcon(0));
					}
					ImageDescriptor iconLargeObj = iconSmallObj;
								
					if (icons.length > 1)
					{
						iconLargeObj = AbstractUIPlugin.imageDescriptorFromPlugin(iconPluginId, icons[1]);
						if (iconLargeObj == null)
							iconLargeObj = ImageDescriptor.createFromFile(null, ed.getFullPathIcon(1));
					}
					
					// ImageRegistry.put throws IllegalArgumentException for a key already present,
					// so each class name may be registered only once in the plugin's image
					// registry.
					imageReg.put(className + "-small", iconSmallObj);
					imageReg.put(className + "-large", iconLargeObj);

					CreationFactory factory = new SimpleNodeFactory(template);
					entry = new CombinedTemplateCreationEntry(label,
							"Create "+label,
							factory,
							factory,
							iconSmallObj,
							iconLargeObj);
				}
				catch (ClassNotFoundException e)
				{
					// An unresolvable class leaves entry null, so the descriptor is skipped; its
					// category list still exists and later gets a drawer even if it is empty.
					System.out.println("Cannot find class " + className);
				}
			}
			
			if (entry != null)
			{				
				elementsByType.add(entry);
			}
		}

		Iterator<Map.Entry<String, ArrayList<PaletteEntry>>> iterator = entriesByType.entrySet().iterator();
		
		while (iterator.hasNext())
		{
			Map.Entry<String, ArrayList<PaletteEntry>> tm = iterator.next();
			String cat = tm.getKey();
			PaletteContainer container = null;
			
			// Connection tools go into the existing tools group
			if (cat.equals("Connection"))
			{
				// Connection entries join the tools group, found by its label; if that search
				// fails, they fall through to a drawer of their own.
				PaletteEntry entry = findByLabel(paletteRoot, PALETTE_TOOLS_LABEL, true);

				if (entry instanceof PaletteContainer)
				{
					container = (PaletteContainer)entry;			
				}
			}
			
			if (container == null)
			{
				// Every other category, taken in key order, gets its own drawer, initially closed.
				PaletteDrawer drawer = new PaletteDrawer(tm.getKey());
				drawer.setInitialState(PaletteDrawer.INITIAL_STATE_CLOSED);	
				paletteRoot.add(drawer);
				container = drawer;
			}
			
			ArrayList<PaletteEntry> value = tm.getValue();

			// Entries are sorted by label using case-sensitive String comparison, so "Zoom" sorts
			// before "adder" because uppercase letters have lower code values.
			Collections.sort(value, new Comparator<PaletteEntry>()	{
				public int compare(PaletteEntry e1, PaletteEntry e2)
				{
					return e1.getLabel().compareTo(e2.getLabel());
				}
			});
			
			container.addAll(value);
		}
	}

	/**
	 * Finds the palette entry with the given label
	 * @param root
	 * @param label
	 * @param searchChildren
	 * @return
	 */
	public static PaletteEntry findByLabel(PaletteContainer root, String label, boolean searchChildren)
	{
		// Depth-first search of root's descendants, not of root itself. Each child's label is
		// compared before that child's own children are searched, and the first match wins; a null
		// root or label returns null.
		if ((label == null) || (root == null))
		{
			return null;
		}

		List<?> children = root.getChildren();
		Iterator<?> iterator = children.iterator();

		while(iterator.hasNext())
		{
			PaletteEntry entry = (PaletteEntry)iterator.next();

			if (label.equals(entry.getLabel()))
			{
				return entry;
			}
			
			if (searchChildren && entry instanceof PaletteContainer)
			{
				PaletteEntry val = findByLabel((PaletteContainer)entry, label, searchChildren);

				if (val != null)
				{
					return val;
				}
			}
		}

		return null;
	}

	/**
	 * Same depth-first search as findByLabel but matching entry IDs; for example, findById(root,
	 * "Connection", true) returns the first connection tool in palette order.
	 */
	public static PaletteEntry findById(PaletteContainer root, String id, boolean searchChildren)
	{
		if ((id == null) || (root == null))
		{
			return null;
		}

		List<?> children = root.getChildren();
		Iterator<?> iterator = children.iterator();

		while(iterator.hasNext())
		{
			PaletteEntry entry = (PaletteEntry)iterator.next();

			if (id.equals(entry.getId()))
			{
				return entry;
			}
			
			if (searchChildren && entry instanceof PaletteContainer)
			{
				PaletteEntry val = findById((PaletteContainer)entry, id, searchChildren);

				if (val != null)
				{
					return val;
				}
			}
		}

		return null;
	}
}
