/*
 * Models a list element that holds any number of ExceptionEvent children plus obsolete items and
 * has no attributes of its own. Events are stored in the inherited children map under key 659, the
 * number ExceptionEvent.getObjectType returns. The list is filled either by SAX callbacks
 * (initByAttributes, then placeSonObject for each child) or by importFromElement, which hands each
 * event to ExceptionEvent.importFromElement. It is written out through exportToElement or
 * doSerialize, which hand each child to its own export, and the add and set methods refuse changes
 * after setReadonly.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * Description: A List of ExceptionEvent
 *
 */

public class ExceptionList extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public ExceptionList() {
        this(true);
    }

    public ExceptionList(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // Group 659 is built with the arguments 0 and Integer.MAX_VALUE; nothing here requires an
        // event, and both validate and checkIntegrity are empty.
        children.put(659, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "ExceptionList";
    }

    public void addExceptionEvent(ExceptionEvent value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Uses the same readonly guard as the one-argument form; index handling is left to addChild.
     */
    public void addExceptionEvent(int index, ExceptionEvent value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public java.util.Vector<ExceptionEvent> getExceptionEvent() {
        // Builds a new Vector on every call by casting each entry of group 659, so adding to or
        // removing from the returned Vector does not change this list.
        java.util.Vector<ExceptionEvent> v = new java.util.Vector<ExceptionEvent>();
        ChildGroup childGroup = children.get(659);
        for (Transportable child : childGroup) {
        	v.add((ExceptionEvent)child);
        }
        return v;
    }


    public int getExceptionEventCount() {
        ChildGroup childGroup = children.get(659);
        return childGroup.size();
    }

    public ExceptionEvent getExceptionEvent(int index) {
        // Reads straight from group 659, so index must lie between 0 and getExceptionEventCount()
        // - 1.
        ChildGroup childGroup = children.get(659);
        return (ExceptionEvent)childGroup.get(index);
    }

    public void setExceptionEvent(int index, ExceptionEvent value)  {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeExceptionEvent(ExceptionEvent value) {
        removeChild(value);
    }



    public int getObjectType() {
        // 657 identifies this list type, while its events are stored under 659, ExceptionEvent's
        // type.
        return 657;
    }

    public void validate() throws ValidationException {
        
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Used during SAX building: obsolete items go to their own store, each ExceptionEvent is
        // appended in arrival order, and other child types are dropped silently. A readonly Error
        // is not caught here, because it is not an Exception.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof ExceptionEvent) {
	        try {
	            addExceptionEvent((ExceptionEvent)sonObject);
	            this.setClean(false);
	        } catch (Exception e) {
	            throw new SAXException(e);
	        }
	        return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // The list has no attributes of its own, so readElement is the only work here, and its
            // failures become a SAXException.
            readElement(attris);

        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    public void setReadonly() {
        // Locks the list, then every event, each of which locks its own children in turn, then
        // each obsolete item.
        super.setReadonly();
        int objCnt = getExceptionEventCount();
        for (int i = 0; i < objCnt; i++) {
            getExceptionEvent(i).setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        
    }



    	/**
	 * used to construct object from xml.
	 *
	 */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
    	// The tag name is checked first, so a wrong element throws before any event is added.
    	if(!"ExceptionList".equals(element.getNodeName()))
    		throw new ValidationException("ExceptionList: can't import element("+element.getNodeName()+")!");


        java.util.ArrayList<org.w3c.dom.Element> v = null;

    	{
        	// Events are imported in document order; the first one whose import throws stops the
        	// loop, and any events added before it stay in the list.
        	v = XMLHelper.getChildElementByName(element, "ExceptionEvent");
	        for(int i = 0; i < v.size(); i++) {
	            ExceptionEvent exceptionEventObj = new ExceptionEvent();
	            exceptionEventObj.importFromElement((org.w3c.dom.Element)v.get(i));
	            addExceptionEvent(exceptionEventObj);
	            }
        }

        // Follows the same ObsoleteItem rules as ExceptionEvent: DeletedI is required, and a
        // DeletedT such as "1.5" fails Long.parseLong and is reported as a ValidationException.
        v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for(int i = 0; i < v.size(); i++) {
    		org.w3c.dom.Element e = (org.w3c.dom.Element)v.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	    	if(deletedI == null)
    			{throw new ValidationException("ExceptionList/ObsoleteItem/DeletedI: element is require!");}
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if(deletedT != null) {
	            try {
	                obItem.setDeletedT(Long.parseLong(deletedT));
	            } catch(Exception ex) {
	            	throw new ValidationException("ExceptionList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
	            }
    		}
    		this.addObsoleteItem(obItem);
    	}

    	// readElement runs after all children are added, and setClean(false) then clears the clean
    	// flag.
    	readElement(element);

        setClean(false);
    }

	/**
	 * used to make up element for this object
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		// validate is empty here, so the list itself never blocks export, but each event's
		// exportToElement still runs its own validate and can throw.
		validate();

		org.w3c.dom.Element element = doc.createElement("ExceptionList");


    	// Events are appended in stored order, then obsolete items, with DeletedT left out when it
    	// is -1.
    	java.util.Vector v = this.getChildren();
    	for(int i = 0; i < v.size(); i++) {
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
        for(int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;

	}

	/**
	 * When there are no children and no metadata, the element is written
	 * as <TagName/>.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		// An empty list with no obsolete items and no metadata written comes out as a self-closing
		// tag, while a single event produces '>', that event's output and then '</ExceptionList>'.
		try {

			// check all necessary attributes, throw ValidationExcpection if any of them are missing
			validate();

			// header
	        StringBuffer strAttrs = new StringBuffer("<ExceptionList ");
            if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		    strAttrs.append("_i=\"").append(this.getI()).append("\" ");
	        strAttrs.append("_t=\"").append(this.getT()).append("\" ");
	        strAttrs.append("_d=\"").append(this.getD()).append("\" ");
	        strAttrs.append("_v=\"").append(this.getV()).append("\" ");
	        // The header is trimmed before writing, so the closing '>' or '/>' follows the last
	        // attribute directly.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	        // children
    	boolean closed = false;
        java.util.Vector v = this.getChildren();
        int cNum = v.size();
        int oNum = this.getObsoleteItemCount();
        if(cNum>0 || oNum>0) {
        	os_for_xml_generating.write('>');
            closed = true;
        	for(int i = 0; i < v.size(); i++) {
        		Transportable t = (Transportable)v.get(i);
        		// Children are written through the one-argument doSerialize, which for
        		// ExceptionEvent means without metadata.
        		t.doSerialize(os_for_xml_generating);
        	}

            for(int i = 0; i < this.getObsoleteItemCount(); i++) {
                ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);
            }
        }

        // metadata
        if(appendMetadata) {
	        MetadataAttributes metadata = this.getMetadataAttributes();
		    // The Metadata element comes last, after events and obsolete items, and if the start
		    // tag is still unclosed it gets its '>' here.
		    if(metadata != null) {
		        if(!closed) {
		        	os_for_xml_generating.write('>');
		            closed = true;
		        }
		        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		        metaStr.append(metadata.getChecksum()).append("\"");
		        if(metadata.getOwner()!=null)
		        	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		        metaStr.append("/>");
		        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		    }
        }

	    // end
		if(!closed)
			os_for_xml_generating.write( "/>".getBytes("UTF-8") );
		else
			os_for_xml_generating.write( "</ExceptionList>".getBytes("UTF-8") );
		}
		catch(java.io.IOException e) {
			// Only the IOException message is kept; the exception itself is not passed on.
			throw new ValidationException(e.getMessage());
		}
	}
}
