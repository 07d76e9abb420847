/*
 * Models a trigger expiration element with two required long attributes, Time and PacketNumber,
 * plus a list of obsolete-item records, and converts it between SAX parsing, DOM import and
 * export, and direct streaming to an OutputStream. Both input paths parse the two attributes with
 * Long.valueOf and report a missing or unparsable value as a ValidationException; initByAttributes
 * also wraps that in a SAXException. The element carries no text, so putTextContent drops whatever
 * the parser supplies. Setters refuse changes once setReadonly has run, and both output paths call
 * validate first, so neither attribute can be missing from the output.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

/**
 * Class of 'IdsTriggerExpiration'
 * Expiration of a trigger, given by a time and a packet number.
 */
public class IdsTriggerExpiration extends ConfigObject{
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Long so that null can mean unset; validate requires both time and packetNumber to be
	 * non-null before any export or serialization.
	 */
	private Long time;
	private Long packetNumber;

    /**
     * Function description :
     * IdsTriggerExpiration's default constructor
     */
    public IdsTriggerExpiration()
    {
    	// Delegates with needInit true, so a default-built object always runs init().
    	this(true);
    }
    /**
     * Function description :
     * IdsTriggerExpiration's constructor:
     * @param needInit: boolean
     */
    public IdsTriggerExpiration(boolean needInit)
    {
        // The namespace is set whether or not init runs, and doSerialize writes it as the
        // NameSpace attribute when it is not blank.
        nameSpace = "schema";
    	if(needInit) {
    		init(); 
    	}
    }

    /**
     * Function description :
     * getObjectTypeName
     * @return String
     */
	public String getObjectTypeName()
	{
		return "IdsTriggerExpiration";
	}

    /**
     * Function description :
     * getTime
     * @return time
     */
    public Long getTime()
    {
    	return time;
    }

    /**
     * Function description :
     * setTime
     * @param  value
     * @throws Error
     */
    public void setTime(Long value)
    {
    	// A read-only object rejects changes with an Error; otherwise the object is marked dirty
    	// before the value is stored.
    	if(isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
    	time = value;
    }

    /**
     * Function description :
     * getPacketNumber
     * @return packetNumber
     */
    public Long getPacketNumber()
    {
    	return packetNumber;
    }

    /**
     * Function description :
     * setPacketNumber
     * @param  value
     * @throws Error
     */
    public void setPacketNumber(Long value)
    {
    	// Uses the same read-only guard and dirty marking as setTime.
    	if(isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
    	packetNumber = value;
    }

    /**
     * Function description :
     * getObjectType
     * @return 486
     */
	public int getObjectType()
	{
		return 486;
	}


    /**
     * Function description :
     * validate
     * @throws ValidationException
     */
    public void validate() throws ValidationException
	{
    	// Time is checked before PacketNumber, so when both are missing only the Time message is
    	// reported.
    	if(time == null)
    		throw new ValidationException("IdsTriggerExpiration/Time: attribute is required!");
    	if(packetNumber == null)
    		throw new ValidationException("IdsTriggerExpiration/PacketNumber: attribute is required!");
	}

    /**
     * Function description :
     * placeSonObject
     * @param sonObject
     * @throws SAXException
     */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
        // Only ObsoleteItem children are kept, and adding one marks the object as not clean; any
        // other child object is ignored without error.
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
        	setClean(false);
            return;
        }
	}

    /**
     * Function description :
     * putTextContent, text content is ignored
     * @param  tContent
     */
    public void putTextContent(String tContent) throws SAXException
    {
    	// Text between the tags is dropped; the element's data comes only from its attributes and
    	// obsolete-item children.
    	return;
    }

    /**
     * Function description :
     * initByAttributes
     * @param attris
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
	    	// A missing Time fails the parse; a present one must be a decimal long, so Time="30"
	    	// gives 30, while Time="3.5" throws a NumberFormatException that becomes a
	    	// ValidationException naming the bad value.
	    	String value = attris.getValue("Time");
	    	if(value == null)
	    		throw new ValidationException("IdsTriggerExpiration/Time: attribute is required!");
	    	else {
		    	try {
		    		time = Long.valueOf(value);
		    	}
				catch(RuntimeException e) {
					throw new ValidationException("IdsTriggerExpiration/Time: invalid attribute value:" + value + "! "+e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("IdsTriggerExpiration/Time: invalid attribute value:" + value + "! "+e.getMessage());
				}
	    	}
	    	// PacketNumber follows the same rules; time has already been assigned if this check
	    	// fails.
	    	value = attris.getValue("PacketNumber");
	    	if(value == null)
	    		throw new ValidationException("IdsTriggerExpiration/PacketNumber: attribute is required!");
	    	else {
		    	try {
		    		packetNumber = Long.valueOf(value);
		    	}
				catch(RuntimeException e) {
					throw new ValidationException("IdsTriggerExpiration/PacketNumber: invalid attribute value:" + value + "! "+e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("IdsTriggerExpiration/PacketNumber: invalid attribute value:" + value + "! "+e.getMessage());
				}
	    	}
	    	// readElement runs only after both attributes have parsed.
	    	readElement(attris);
		}
		catch(RuntimeException e) {
			// The ValidationExceptions raised above also end up in one of these two catches, so
			// SAX callers always receive a SAXException.
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}

    /**
     * Function description :
     * setReadonly
     */
	public void setReadonly()
	{
		super.setReadonly();
		// The object's own flag is set first, then each obsolete item is made read-only, so the
		// items are locked along with it.
		for(int i = 0; i< getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

    /**
     * Function description :
     * checkIntegrity
     * @throws SAXException
     * @see com.ralrora.scm.common.configobject.ConfigObject#checkIntegrity()
     */
	public void checkIntegrity() throws SAXException
    {
    }


    /**
     * Function description :
     * importFromElement
     * @param  element
     * @throws ValidationException
     * @see org.w3c.dom.Element
     */
	public void importFromElement(Element element) throws ValidationException
	{
		// Rejects any element whose name is not exactly IdsTriggerExpiration.
		if(!"IdsTriggerExpiration".equals(element.getNodeName()))
			throw new ValidationException("IdsTriggerExpiration: can't import element("+element.getNodeName()+")!");
		// Follows the same parsing rules as initByAttributes, but reads through XMLHelper and
		// throws ValidationException directly, without wrapping it in a SAXException.
		String value = XMLHelper.getAttribute(element, "Time");
    	if(value == null)
    		throw new ValidationException("IdsTriggerExpiration/Time: attribute is required!");
    	else {
	    	try {
		    		time = Long.valueOf(value);
	    	}
			catch(RuntimeException e) {
				throw new ValidationException("IdsTriggerExpiration/Time: invalid attribute value:" + value + "! "+e.getMessage());
			}
			catch(Exception e) {
				throw new ValidationException("IdsTriggerExpiration/Time: invalid attribute value:" + value + "! "+e.getMessage());
			}
    	}
    	value = XMLHelper.getAttribute(element, "PacketNumber");
    	if(value == null)
    		throw new ValidationException("IdsTriggerExpiration/PacketNumber: attribute is required!");
    	else {
	    	try {
		    		packetNumber = Long.valueOf(value);
	    	}
			catch(RuntimeException e) {
				throw new ValidationException("IdsTriggerExpiration/PacketNumber: invalid attribute value:" + value + "! "+e.getMessage());
			}
			catch(Exception e) {
				throw new ValidationException("IdsTriggerExpiration/PacketNumber: invalid attribute value:" + value + "! "+e.getMessage());
			}
    	}
        // Each ObsoleteItem child must have DeletedI; a missing one fails the whole import.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null) {
            	throw new ValidationException("IdsTriggerExpiration/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
            	try {
            		// DeletedT is optional, but a present value must parse as a long; a parse
            		// failure is reported as a ValidationException with the parser's message.
            		obItem.setDeletedT(Long.parseLong(deletedT));
            	} catch (Exception ex) {
            		throw new ValidationException("IdsTriggerExpiration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            	}            	
            }
            addObsoleteItem(obItem);
        }
		
		// readElement runs only after attributes and obsolete items are in place, and the object
		// is then marked as not clean.
		readElement(element);
		setClean(false);
	}

    /**
     * Function description :
     * exportToElement
     * @param doc
     * @return Element
     * @throws ValidationException
     * @see org.w3c.dom.Document
     * @see org.w3c.dom.Element
     */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// After validate, time and packetNumber are both non-null, so both attributes are always
		// set on the exported element.
		validate();
		Element element = doc.createElement("IdsTriggerExpiration");
    	if(time != null) {
    		element.setAttribute("Time", time.toString());
    	}
    	if(packetNumber != null) {
    		element.setAttribute("PacketNumber", packetNumber.toString());
    	}
        // Generic children are exported first, then obsolete items, each in list order.
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i = 0; i < getObsoleteItemCount(); i++) {
        	ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is taken as no deletion time, so the attribute is left out.
            if(o.getDeletedT() != -1) {
            	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
  	
    	// updateElement receives the element only after every child has been appended.
    	updateElement(element);
    	return element;
	}


    /**
     * Function description :
     * doSerialize
     * @param os_for_xml_generating
     * @throws ValidationException
     * @see java.io.OutputStream
     */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// Serializes without the Metadata child.
		doSerialize(os_for_xml_generating, false);
	}

    /**
     * Function description :
     * doSerialize
     * @param os_for_xml_generating
     * @param appendMetadata
     * @throws ValidationException
     * @see java.io.OutputStream
     */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try {
			validate();
	        // Attributes go out in the order Time, PacketNumber, NameSpace, _i, _t, _d, _v; with
	        // time 30 and packetNumber 5 the output begins <IdsTriggerExpiration Time="30"
	        // PacketNumber="5" NameSpace="schema", and trim removes the last trailing space.
	        StringBuffer strAttrs = new StringBuffer("<IdsTriggerExpiration ");
	    	if(time != null) {
	    		strAttrs.append("Time=\"").append(time.toString()).append("\" ");
	    	}
	    	if(packetNumber != null) {
	    		strAttrs.append("PacketNumber=\"").append(packetNumber.toString()).append("\" ");
	    	}
			if(nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	        // No text is written, so the start tag is left unended until a child, an obsolete item
	        // or metadata needs a '>'.
	        boolean closed = false;
	        Vector<?> v = getChildren();
	        int cNum = v.size();
	        int oNum = getObsoleteItemCount();
	        // When at least one child or obsolete item exists, the start tag is ended and each is
	        // written through its own doSerialize, children first.
	        if(cNum>0 || oNum>0){
	            os_for_xml_generating.write('>');
	            closed = true;
	        	for(int i = 0; i < v.size(); i++) {
	                Transportable t = (Transportable) v.get(i);
	                t.doSerialize(os_for_xml_generating);
	            }
	        	for(int i = 0; i < getObsoleteItemCount(); i++) {
	            	ObsoleteItem o = getObsoleteItem(i);
	            	o.doSerialize(os_for_xml_generating);
	            }
	        }
	        
	        // Metadata alone can also end the start tag; it is written only when requested and
	        // present, with Owner only when an owner is set.
	        if(appendMetadata) {
            	MetadataAttributes metadata = getMetadataAttributes();
            	if(metadata != null) {
            		if(!closed) {
            			os_for_xml_generating.write('>');
            			closed = true;
            		}
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
            		if(metadata.getOwner() != null)
            			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
		            os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	            }
	        }
	        // With no children, no obsolete items and no metadata, the element is written
	        // self-closed, as in <IdsTriggerExpiration Time="30" ... _v=".."/>; otherwise an end
	        // tag follows.
	        if(!closed){
		        StringBuffer strClose = new StringBuffer("/>");
				os_for_xml_generating.write(strClose.toString().getBytes("UTF-8"));
	        }
	        else {
		        StringBuffer strClose = new StringBuffer("</IdsTriggerExpiration>");
				os_for_xml_generating.write(strClose.toString().getBytes("UTF-8"));
			}
		}catch(IOException e){
			// I/O failures are reported as a ValidationException that carries only the message.
			throw new ValidationException(e.getMessage());
		}
	}
}
