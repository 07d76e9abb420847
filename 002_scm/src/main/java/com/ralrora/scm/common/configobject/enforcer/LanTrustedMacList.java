/*
 * Holds a list of trusted LanMacAddress entries plus at most one optional ImportedMacAddress, both
 * kept in child groups inherited from AbstractSchema and keyed by type code. SAX parsing delivers
 * each child through placeSonObject, and a DOM import builds the children itself. Export walks
 * getChildren() and has each child write itself. The list has no attributes of its own. The
 * constructor must register both groups before any getter runs, because each getter reads its
 * group without a null check. setReadonly passes the flag down to the children it holds.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LanTrustedMacList extends AbstractSchema {

	private static final long serialVersionUID = 1L;
    
	public LanTrustedMacList() {
        nameSpace = "enforcer";
        // This key equals LanMacAddress.getObjectType(). The group is built with 0 and
        // Integer.MAX_VALUE, and every MAC getter below reads it by this key.
        children.put(393280, new ChildGroup(0, Integer.MAX_VALUE));
        // This group is read back as the optional ImportedMacAddress and is built with 0 and 1;
        // only index 0 is ever read.
        children.put(393288, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "LanTrustedMacList";
    }    
    
	/**
	 * Appends through the inherited addChild; the two-argument overload inserts at a given index
	 * instead.
	 */
	public void addLanMacAddress(LanMacAddress value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(value);
    }
    public void addLanMacAddress(int index, LanMacAddress value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(index, value);
    }
    /**
     * Copies the group into a new Vector, so adding to or removing from the result does not change
     * this list. The entries themselves are the same objects.
     */
    public java.util.Vector<LanMacAddress> getLanMacAddress() {
        java.util.Vector<LanMacAddress> v = new java.util.Vector<LanMacAddress>();
        ChildGroup childGroup = children.get(393280);
        for (Transportable item: childGroup) {
            v.add((LanMacAddress)item);
        }
        return v;
    }
    /**
     * Counts only MAC entries, not the imported entry.
     */
    public int getLanMacAddressCount() {
        ChildGroup childGroup = children.get(393280);
        return childGroup.size();
    }
    public LanMacAddress getLanMacAddress(int index) {
        ChildGroup childGroup = children.get(393280);
        return (LanMacAddress)childGroup.get(index);
    }    
    public void setLanMacAddress(int index, LanMacAddress value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	setChild(index, value);
    }
    public void removeLanMacAddress(LanMacAddress value) {
        removeChild(value);
    }    
    
	/**
	 * Returns the first entry of the optional group, or null when it is empty.
	 */
	public ImportedMacAddress getOptImportedMacAddress() {
    	ChildGroup childGroup = children.get(393288);
        if (childGroup.size() > 0)
        	return (ImportedMacAddress)childGroup.get(0);
        else
        	return null;
    }
    public void setOptImportedMacAddress(ImportedMacAddress value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Passing null clears the slot by removing any current entry. A non-null value is handed
        // to setChild.
        if (value == null) {
            ImportedMacAddress obj = getOptImportedMacAddress();
            if (obj != null)
            	removeChild(obj);
        }
        else
            setChild(value);
    }
    
    
	public int getObjectType() {
        return 393278;
    }

	/**
	 * There are no checks, so an empty list with neither kind of child is valid.
	 */
	public void validate() throws ValidationException {
    }

    /**
     * A LanMacAddress is appended and an ImportedMacAddress fills the optional slot. Any other
     * child type is silently ignored. A read-only Error from the adders is not caught by these
     * handlers, because they only catch Exception types.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	if (sonObject instanceof LanMacAddress)
            try {
                addLanMacAddress((LanMacAddress)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
    	else  if (sonObject instanceof ImportedMacAddress)
            try {
                setOptImportedMacAddress((ImportedMacAddress)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    }

    /**
     * Marks this list and then each child it holds, so objects reached through the getters cannot
     * be changed either.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getLanMacAddressCount();
        for (int i = 0; i< objCnt; i++)
            getLanMacAddress(i).setReadonly();
        if (getOptImportedMacAddress() != null)
            getOptImportedMacAddress().setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }
			
    public void importFromElement(Element element) throws ValidationException {
        if (! "LanTrustedMacList".equals(element.getNodeName()))
            throw new ValidationException("LanTrustedMacList: can't import element("+element.getNodeName()+")!");
        // Each LanMacAddress child element is imported into a new object and appended in document
        // order. A bad entry throws after the earlier ones were already added, leaving the list
        // partly filled.
        ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "LanMacAddress");
        for (int i = 0; i< v.size(); i ++) {
            LanMacAddress lanMacAddressObj = new LanMacAddress();
            lanMacAddressObj.importFromElement(v.get(i));
            addLanMacAddress(lanMacAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "ImportedMacAddress");
        // Only the first ImportedMacAddress element is used; any further ones are ignored.
        if (v.size() > 0) {
            ImportedMacAddress importedMacAddressObj = new ImportedMacAddress();
            importedMacAddressObj.importFromElement(v.get(0));
            setOptImportedMacAddress(importedMacAddressObj);
        }
    }
    
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();        
        // This element has no attributes of its own and consists only of the exported children.
        org.w3c.dom.Element element = doc.createElement("LanTrustedMacList");
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i ++) {
        	Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));        	
        }
        return element;
    }    
        
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LanTrustedMacList ");
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;            
            Vector v = getChildren();
            int cNum = v.size();          
            // An empty list serializes as <LanTrustedMacList NameSpace="enforcer"/>. With entries,
            // each child writes its own markup between the start and end tags.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i ++) {
                	Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }  
            }           
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else 
                os_for_xml_generating.write("</LanTrustedMacList>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // Only the IOException message is kept.
            throw new ValidationException(e.getMessage());
        }
    }
    
        
}
