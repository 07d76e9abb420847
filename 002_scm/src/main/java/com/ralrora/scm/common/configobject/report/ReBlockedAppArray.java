/*
 * Holds an ordered list of ReBlockedApp entries and has no attributes of its own, and moves that
 * list between SAX parsing, a DOM element and UTF-8 XML on a stream. The entries live in the
 * base-class children map under 131100, which equals ReBlockedApp.getObjectType. The accessors
 * read that group, and the mutators go through addChild, setChild and removeChild. Parsing adds
 * entries as they arrive through placeSonObject or importFromElement, writing delegates to each
 * entry in list order, and marking the array read-only also marks every entry it holds.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReBlockedAppArray extends ConfigObject {
    private static final long serialVersionUID = 1L;


    /********** constructor **************/
    public ReBlockedAppArray() {
    	nameSpace = "report"; // default namespace;
    	// The getters below read the group back by this same key, so it must stay equal to
    	// ReBlockedApp.getObjectType.
    	children.put(131100, new ChildGroup(0, Integer.MAX_VALUE));
    }


    /********** methods *******************/
    public String getObjectTypeName() {
        return "ReBlockedAppArray";
    }

    public void addReBlockedApp(ReBlockedApp value) {
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    public void addReBlockedApp(int index, ReBlockedApp value) {
    	if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Returns a new Vector on each call, so adding to or removing from it leaves the array
     * unchanged. The entries inside are the held objects themselves, so changing one changes the
     * array's content.
     */
    public Vector<ReBlockedApp> getReBlockedApp() {
        Vector<ReBlockedApp> v = new Vector<ReBlockedApp>();
        for (Transportable child : children.get(131100)) {
			v.add((ReBlockedApp)child);
		}
        return v;
    }

    public int getReBlockedAppCount() {
    	ChildGroup childGroup = children.get(131100);
        return childGroup.size();
    }

    public ReBlockedApp getReBlockedApp(int index) {
    	ChildGroup childGroup = children.get(131100);
        return (ReBlockedApp)childGroup.get(index);
    }

	public void setReBlockedApp(int index, ReBlockedApp value) {
		if (isReadonly())
    		throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }

    public void removeReBlockedApp(ReBlockedApp value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 131099;
    }

    public void validate() throws ValidationException {
	    // The array itself has no required content; each entry runs its own validate when it is
	    // exported or serialised.
	    return;
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Objects of other types are ignored without error. A read-only array throws
        // java.lang.Error from addReBlockedApp, which these Exception handlers do not catch.
        if (sonObject instanceof ReBlockedApp) {
        	try {
        	    addReBlockedApp((ReBlockedApp)sonObject);
        	} catch(RuntimeException e) {
        		throw new SAXException(e);
        	} catch(Exception e) {
        		throw new SAXException(e);
        	}
        }
    }

    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        return;
    }
    
    public void setReadonly() {
    	super.setReadonly();
    	// The count is taken once and each entry is then frozen in turn, so setters on the array
    	// and on every entry it holds refuse changes.
    	int objCnt = getReBlockedAppCount();
    	for (int i=0; i<objCnt; i++) {
    		this.getReBlockedApp(i).setReadonly();
    	}
    	return;
    }

    public void checkIntegrity() throws SAXException {
        return;
    }
    
    public void importFromElement(Element element) throws ValidationException {
    	if (!"ReBlockedAppArray".equals(element.getNodeName()))
    		throw new ValidationException("ReBlockedAppArray: can't import element("+element.getNodeName()+")!");
    	// Existing entries are kept and imported ones are appended after them. Each entry is fully
    	// imported before it is added, so an entry that fails is not added, but the entries before
    	// it stay.
    	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReBlockedApp");
		for(int i=0; i<v.size(); i++) {
			ReBlockedApp reBlockedAppObj = new ReBlockedApp();
			reBlockedAppObj.importFromElement(v.get(i));
			addReBlockedApp(reBlockedAppObj);
		}
        return;
    }
    
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("ReBlockedAppArray");
        Vector v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	try {
    		validate();
    		// Only the NameSpace attribute is written, so with no entries and the default
    		// namespace the output is <ReBlockedAppArray NameSpace="report"/>.
    		StringBuffer strAttrs = new StringBuffer("<ReBlockedAppArray ");
    		if (nameSpace != null && nameSpace.trim().length() > 0) 
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            // Each entry writes its own complete tag between '>' and the end tag.
            if(cNum > 0) {
            	os_for_xml_generating.write('>');
            	closed = true;
            	for (int i=0; i<v.size(); i++) {
            		Transportable t = (Transportable)v.get(i);
            		t.doSerialize(os_for_xml_generating);
            	}
            }
            if(!closed) 
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
            	os_for_xml_generating.write("</ReBlockedAppArray>".getBytes("UTF-8"));
    	} catch(IOException e) {
    		throw new ValidationException(e.getMessage());
    	}
    }
}
