package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.model.IElementDescriptor;
import com.ti.dvt.util.install.Install;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class SCTXmlObject implements IElementDescriptor {
	public String type = "";
	public String name = ""; // This is the friendly name shown in DVT
	public String objectClass = "";
    public String icon = "";
    public String[] icons;
    public String configFile = "";
    /**
     * Sorted by channel; each tapName adds one entry keyed by the most recent channel.
     */
    public Map tapMap = new TreeMap();
    public Object tapKey = null;
    public Object tapValue = null;
    public int count = 0;

	public String getCategory() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return objectClass;
	}

	public String[] getIcons() {
		return icons;
    }
    /**
     * View entries take their icons from the plug-in of the views (com.ti.dvt.datamodel), and all
     * others from the GSB plug-in.
     */
    public String getIconPluginId() {
        if (getCategory().equals("View")){
            return "com.ti.dvt.datamodel";
        }else{
            return "com.ti.dvt.gsb";
        }
    }
    /**
     * Out-of-range indexes return null; the path is the DVT directory plus "sb" and the icon file
     * name.
     */
    public String getFullPathIcon(int which) {
        if (icons != null && which >= 0 && which < icons.length) {

            return Install.getDVTDirectory() + "sb" + File.separator + icons[which];
        }
        return null;
	}

	public boolean selfCreatable() {
		return false;
	}
}
