/*
 * Models an event element with a required EventId attribute, one Action child and an optional
 * AppExceptionList child, and moves it between Java objects and XML. It can be built three ways:
 * by SAX callbacks (initByAttributes, then placeSonObject for each child, then checkIntegrity),
 * from a DOM element through importFromElement, or through the setters. Children live in the
 * inherited children map, keyed by type number, and every setter refuses changes once setReadonly
 * has run. Output goes either to a DOM element or straight to a byte stream, and both paths call
 * validate first.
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
 * Description: Event With Exception
 *
 */

public class ExceptionEvent extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Mirrors the EventId XML attribute; it stays null until set, and validate, initByAttributes
     * and importFromElement all reject a missing value.
     */
    private String eventId;

    public ExceptionEvent() {
        this(true);
    }

    /**
     * With needInit false, init() is skipped, but the two child groups are registered either way,
     * because getAction, getOptAppExceptionList and checkIntegrity look these keys up and call
     * size() on the result.
     */
    public ExceptionEvent(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // Key 312 holds the Action child and key 660 the AppExceptionList child, as the getters
        // below read them; the keys match type numbers the same way 659, this class's own
        // getObjectType, is the key ExceptionList stores events under.
        children.put(312, new ChildGroup(1, 1));
        children.put(660, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "ExceptionEvent";
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String value)  {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the value is stored, so even setting the same value
        // again counts as a change.
        setDirty();
        eventId = value;
    }

    public Action getAction() {
        // Returns the first entry of group 312, or null when no Action has been placed yet.
        ChildGroup childGroup = (ChildGroup) children.get(312);
        if (childGroup.size() > 0) {
        return (Action)childGroup.get(0);
        }
        return null;
    }

    public void setAction(Action value)  {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current Action if there is one and does nothing otherwise; a
        // non-null value is handed to setChild.
        if (value == null) {
        	Action obj = getAction();
        	if (obj != null) {
        		removeChild(obj);
        	}
        }
        else {
        	setChild(value);
        }
    }

    public AppExceptionList getOptAppExceptionList() {
        ChildGroup childGroup = (ChildGroup) children.get(660);
        if (childGroup.size() > 0) {
        return (AppExceptionList)childGroup.get(0);
        }
        return null;
    }

    public void setOptAppExceptionList(AppExceptionList value)  {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Same null-means-remove rule as setAction, applied to the optional group 660.
        if (value == null) {
        	AppExceptionList obj = getOptAppExceptionList();
        	if (obj != null) {
        		removeChild(obj);
        	}
        }
        else {
        	setChild(value);
        }
    }

    public int getObjectType() {
        // 659 is also the key ExceptionList registers its event group under.
        return 659;
    }

    public void validate() throws ValidationException {
        // Only EventId and Action are required; the AppExceptionList is optional and is not
        // checked.
        if (eventId == null) throw new ValidationException("ExceptionEvent/EventId: attribute is required!");
        if (getAction() == null) throw new ValidationException("ExceptionEvent/Action: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Called once per parsed child during SAX building, with obsolete items kept apart from
        // normal children. Setter failures are wrapped in SAXException, but the readonly Error is
        // not an Exception and passes through unwrapped. A child of any other type is ignored
        // without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof Action) {
	        try {
	            setAction((Action)sonObject);
	            this.setClean(false);
	        } catch (Exception e) {
	            throw new SAXException(e);
	        }
	        return;
        }
        if (sonObject instanceof AppExceptionList) {
	        try {
	            setOptAppExceptionList((AppExceptionList)sonObject);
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
            String value;
            // Only EventId is read here; children arrive later through placeSonObject. A missing
            // EventId becomes a ValidationException wrapped in SAXException, and readElement then
            // gets the same attributes for anything else it reads.
            value = attris.getValue("EventId");
            if (value == null) throw new ValidationException("ExceptionEvent/EventId: attribute is required!");
            eventId = value;

            readElement(attris);

        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    public void setReadonly() {
        // Locks this object first, then the Action, the optional AppExceptionList and each
        // obsolete item, so the whole subtree becomes unchangeable.
        super.setReadonly();
        getAction().setReadonly();
        if (getOptAppExceptionList() != null) {
	        getOptAppExceptionList().setReadonly();
	        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Throws when the required Action child is missing.
     */
    public void checkIntegrity() throws SAXException {
       // Run after SAX building; an empty Action group means the XML had no Action element.
       int sonSize = ((ChildGroup)this.children.get(312)).size();
    if(sonSize<1){
        	throw new SAXException("ExceptionEvent: can't import element == Action!");
    }
    }

    	/**
	 * used to construct object from xml.
	 *
	 */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
    	// The tag name is checked before anything is read, so a mismatched element leaves this
    	// object unchanged.
    	if(!"ExceptionEvent".equals(element.getNodeName()))
    		throw new ValidationException("ExceptionEvent: can't import element("+element.getNodeName()+")!");

    	String value;
    	value = XMLHelper.getAttribute(element,"EventId");
    	if(value==null)
    	   {throw new ValidationException("ExceptionEvent/EventId: attribute is required!");}
    	eventId = value;

        java.util.ArrayList<org.w3c.dom.Element> v = null;

    	{
        	v = XMLHelper.getChildElementByName(element, "Action");
        	// Exactly one Action element is allowed: zero or two both throw.
        	if(v.size()!=1)
        		{throw new ValidationException("ExceptionEvent/Action: element is require!");}
        	Action actionObj = new Action();
        	actionObj.importFromElement(v.get(0));
        	setAction(actionObj);
        }

    	{
        	v = XMLHelper.getChildElementByName(element, "AppExceptionList");
        	// Only the first AppExceptionList element is imported; any further ones are skipped.
        	if(v.size()>0)
        	{
        		AppExceptionList appExceptionListObj = new AppExceptionList();
        		appExceptionListObj.importFromElement(v.get(0));
        		setOptAppExceptionList(appExceptionListObj);
        	}
        }

        // Each ObsoleteItem needs DeletedI, while DeletedT is optional and parsed as a long; for
        // example DeletedT="12x" makes Long.parseLong throw, and the import fails with a
        // ValidationException that carries that message.
        v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for(int i = 0; i < v.size(); i++) {
    		org.w3c.dom.Element e = (org.w3c.dom.Element)v.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	    	if(deletedI == null)
    			{throw new ValidationException("ExceptionEvent/ObsoleteItem/DeletedI: element is require!");}
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if(deletedT != null) {
	            try {
	                obItem.setDeletedT(Long.parseLong(deletedT));
	            } catch(Exception ex) {
	            	throw new ValidationException("ExceptionEvent/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
	            }
    		}
    		this.addObsoleteItem(obItem);
    	}

    	// readElement runs last, after all children are in place, and setClean(false) then clears
    	// the clean flag.
    	readElement(element);

        setClean(false);
    }

	/**
	 * used to make up element for this object
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		// Validation runs before any element is created, so an object missing EventId or Action
		// yields no partial output.
		validate();

		org.w3c.dom.Element element = doc.createElement("ExceptionEvent");
        if(this.eventId!=null)
		    element.setAttribute("EventId", this.eventId);

    	// Children are exported in getChildren order, then obsolete items follow as ObsoleteItem
    	// elements.
    	java.util.Vector v = this.getChildren();
    	for(int i = 0; i < v.size(); i++) {
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
        for(int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 leaves the DeletedT attribute out of the element.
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
		// Writes the element as UTF-8 text, leaving the start tag unclosed until it knows whether
		// any content follows.
		try {

			// check all necessary attributes, throw ValidationExcpection if any of them are missing
			validate();

			// header
	        StringBuffer strAttrs = new StringBuffer("<ExceptionEvent ");
	        if(this.eventId!=null)
		        strAttrs.append("EventId=\"").append(checkXMLContent(this.eventId)).append("\" ");
            if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		    strAttrs.append("_i=\"").append(this.getI()).append("\" ");
	        strAttrs.append("_t=\"").append(this.getT()).append("\" ");
	        strAttrs.append("_d=\"").append(this.getD()).append("\" ");
	        strAttrs.append("_v=\"").append(this.getV()).append("\" ");
	        // trim drops the trailing space after the last attribute, so the tag can be finished
	        // with either '>' or '/>'.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	        // children
    	boolean closed = false;
        java.util.Vector v = this.getChildren();
        int cNum = v.size();
        int oNum = this.getObsoleteItemCount();
        // With children or obsolete items, the tag is opened with '>' and closed becomes true; for
        // example, one Action and no obsolete items writes '>' followed by the Action's own
        // serialization.
        if(cNum>0 || oNum>0) {
        	os_for_xml_generating.write('>');
            closed = true;
        	for(int i = 0; i < v.size(); i++) {
        		Transportable t = (Transportable)v.get(i);
        		t.doSerialize(os_for_xml_generating);
        	}

            for(int i = 0; i < this.getObsoleteItemCount(); i++) {
                ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);
            }
        }

        // metadata
        if(appendMetadata) {
	        // Metadata is written only when requested and present, and it opens the tag itself if
	        // nothing before it did.
	        MetadataAttributes metadata = this.getMetadataAttributes();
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
			os_for_xml_generating.write( "</ExceptionEvent>".getBytes("UTF-8") );
		}
		catch(java.io.IOException e) {
			// Stream errors are reported as a ValidationException that carries only the
			// IOException message.
			throw new ValidationException(e.getMessage());
		}
	}
}
