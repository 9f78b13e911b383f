/*
 * SAX handler that turns each Component element into an SCTXmlObject and collects them in document
 * order. The text of each element gathers in a buffer that every start tag clears, and endElement
 * copies it into the field of the current item that matches the closing tag. An item whose class
 * cannot be loaded is removed and its later tags are ignored, except for the View and Connection
 * types. Items of type Tap are also indexed by name. Read the result with getSCTXmlItems after
 * parsing.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.model.IElementDescriptor;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SCTXmlProcessor extends DefaultHandler{
    
    public int numElementsParsed= 0;
	public void startElement(String namespaceURI,
		       String localName,
		       String qName, 
		       Attributes attr) 
		       throws SAXException{
        // Because the buffer is cleared at every start tag, only the text after the last opening
        // tag reaches endElement. Tags are matched by localName, which SAX fills in when the
        // parser is namespace aware.
        contents.reset();
		if (localName.equals(COMPONENT)) {
			currentSctXmlItem = new SCTXmlObject();
            isValidItem = true; //Assume True until we find the class    
            sctXmlItems.add(currentSctXmlItem);
                
		}

	}

	public void endElement(String namespaceURI,
		     String localName, 
		     String qName) 
		     throws SAXException{
		if (localName.equals(TYPE)  && isValidItem){
            currentSctXmlItem.type = contents.toString();
        }
        if (localName.equals(NAME)  && isValidItem){
            currentSctXmlItem.name = contents.toString();
        }
        if (localName.equals(CLASS) && isValidItem){
            // This test uses the type read so far, so type must come before class in a Component;
            // otherwise type is still "" and the class is checked.
            if(currentSctXmlItem.type.equals(VIEW) || currentSctXmlItem.type.equals(CONNECTION)){
                // Do nothing in the case of view or connection
            }else{
                // Drop the item if its class cannot be loaded
                try {
                Class.forName(contents.toString());
                } catch (ClassNotFoundException e) {
                    sctXmlItems.remove(currentSctXmlItem);
                    // With the flag false, the remaining tags of this Component are ignored until
                    // the next Component starts.
                    isValidItem = false;
                }  
            }
                currentSctXmlItem.objectClass = contents.toString();
        }
        if (localName.equals(ICON) && isValidItem){
            // A comma list such as "a.gif,b.gif" gives icons ["a.gif", "b.gif"] and icon "a.gif".
            currentSctXmlItem.icons = contents.toString().split(",");
            if (currentSctXmlItem.icons.length > 0)
            {
                currentSctXmlItem.icon = currentSctXmlItem.icons[0];
            }
            if(currentSctXmlItem.type.equals("Tap")){
                // Keyed by the name read so far, so name must come before icon; a later Tap with
                // the same name replaces the earlier entry.
                nameClassMap.put(currentSctXmlItem.name, currentSctXmlItem);
            }
        }
        if (localName.equals(CONFIGFILE) && isValidItem){
            currentSctXmlItem.configFile = contents.toString();
        } 
        if (localName.equals(CHANNEL) && isValidItem){
        	currentSctXmlItem.tapKey = contents.toString();
            
        }
        if (localName.equals(TAPNAME) && isValidItem){
        	currentSctXmlItem.tapValue = contents.toString();
            // Pairs this name with the last channel read; for example, channel "1" followed by
            // tapName "t" puts the entry "1" to "t". Each tapName therefore needs a channel before
            // it.
            currentSctXmlItem.tapMap.put(currentSctXmlItem.tapKey, currentSctXmlItem.tapValue);
            
        }
	}
	
	public void characters(char[] ch, int start, int length)
	 throws SAXException {
       // SAX may deliver one text node in several calls, so the chunks are appended.
       contents.write(ch, start, length);
    }
    
    public ArrayList<IElementDescriptor> getSCTXmlItems()
    {
        // Returns the live list, not a copy.
        return sctXmlItems;
    }
    public SCTXmlObject getCurrentSctXmlItem()
    {
        return currentSctXmlItem;
    }
    private ArrayList<IElementDescriptor> sctXmlItems = new ArrayList<IElementDescriptor>();
    private SCTXmlObject currentSctXmlItem;
    private HashMap<String, SCTXmlObject> nameClassMap = new HashMap<String, SCTXmlObject>();
    private CharArrayWriter contents= new CharArrayWriter();
    static final String COMPONENT	= "Component";
    static final String TYPE 		= "type";
    static final String NAME 		= "name";
    static final String CLASS 		= "class";
    static final String ICON 		= "icon";
	static final String CONFIGFILE 	= "configFile";
    static final String CHANNEL 	= "channel";
    static final String TAPNAME 	= "tapName";
    private boolean isValidItem;
    private static String VIEW = "View";
    private static String CONNECTION = "Connection";
}
