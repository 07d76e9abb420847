/*
 * Models a configuration element whose only value is its XML text, plus a list of obsolete-item
 * records, and moves it between three forms: SAX parsing (initByAttributes, putTextContent,
 * placeSonObject), DOM import and export, and direct streaming to an OutputStream. Once
 * setReadonly has run, setters refuse changes; otherwise they mark the object dirty, and
 * setReadonly passes the flag on to each obsolete item. Both output paths call validate before
 * writing anything, so a null content stops them with a ValidationException. Obsolete items always
 * carry DeletedI and carry DeletedT only when it is not -1.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class of 'IdsTrafficCondition' :
 * a traffic condition held as the element's text content.
 */
public class IdsTrafficCondition extends ConfigObject {
    private static final long serialVersionUID = 1L;
    /**
     * Text of the element; null until it is set, parsed or imported, and validate rejects null, so
     * it must be filled before export or serialization.
     */
    private String content;
    
    /**
     * Function description :
     * IdsTrafficCondition's default constructor
     */
    public IdsTrafficCondition()
    {
    	// Delegates with needInit true, so a default-built object always runs init().
    	this(true);
    }

    /**
     * Function description :
     * IdsTrafficCondition's constructor:
     * @param needInit: boolean
     */
    public IdsTrafficCondition(boolean needInit)
    {
        // The namespace is set whether or not init runs; doSerialize writes it as the NameSpace
        // attribute when it is not blank.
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
		return "IdsTrafficCondition";
	}

    /**
     * Function description :
     * getContent
     * @return content
     */
    public String getContent()
    {
    	return content;
    }

    /**
     * Function description :
     * setContent
     * @param  value
     * @throws Error
     */
    public void setContent(String value)
    {
    	// A read-only object rejects changes with an Error rather than a checked exception;
    	// otherwise the dirty flag is set before the new value is stored.
    	if(isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
    	content = value;
    }

    /**
     * Function description :
     * getObjectType
     * @return 484
     */
	public int getObjectType()
	{
		return 484;
	}


    /**
     * Function description :
     * validate
     * @throws ValidationException
     */
	public void validate() throws ValidationException
	{
    	// Only null fails here; any non-null string passes.
    	if(content == null)
    		throw new ValidationException("IdsTrafficCondition: content is required!");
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
        // other child object handed in by the parser is ignored without error.
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
        	setClean(false);
            return;
        }
	}

    /**
     * Function description :
     * putTextContent
     * @param tContent
     * @throws SAXException
     */
	public void putTextContent(String tContent) throws SAXException
	{
		// Stores the parsed text directly, without the read-only check and setDirty call that
		// setContent makes.
		this.content = tContent;
	}

    /**
     * Function description :
     * initByAttributes
     * @param attris
     * @throws SAXException
     */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Any exception from readElement, checked or unchecked, is wrapped in a SAXException, so
		// the parser sees a single failure type.
		try {
	    	readElement(attris);
		}
		catch(RuntimeException e) {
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
		// The object's own flag is set first, then each obsolete item is made read-only, so the
		// items are locked along with it.
		super.setReadonly();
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
		// Rejects any element whose name is not exactly IdsTrafficCondition, so a lower-case
		// idsTrafficCondition fails.
		if(!"IdsTrafficCondition".equals(element.getNodeName()))
			throw new ValidationException("IdsTrafficCondition: can't import element("+element.getNodeName()+")!");
		// A missing text node fails the import, which matches validate's rule that content is
		// required.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode == null)
			throw new ValidationException("IdsTrafficCondition: content is require!");
		content = childTextNode.getNodeValue();
        // Each ObsoleteItem child must have DeletedI; DeletedT is optional but must parse as a
        // long, so DeletedT="12a" causes a NumberFormatException that is reported as a
        // ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null) {
            	throw new ValidationException("IdsTrafficCondition/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
            	try {
            		obItem.setDeletedT(Long.parseLong(deletedT));
            	} catch (Exception ex) {
            		throw new ValidationException("IdsTrafficCondition/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            	}            	
            }
            addObsoleteItem(obItem);
        }		
		// readElement gets the element only after content and obsolete items are in place, and the
		// object is then marked as not clean.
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
     * @see org.w3c.dom.Node
     * @see org.w3c.dom.Element
     */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate has already rejected a null content, so the text node below is always added
		// when export continues.
		validate();
		Element element = doc.createElement("IdsTrafficCondition");
    	if(content != null) {
            Node n = doc.createTextNode(content);
            element.appendChild(n);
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
     */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try {
			validate();
	        // Each attribute ends with a space, and trim drops the last one, so the bytes read
	        // <IdsTrafficCondition NameSpace="schema" _i=".." _t=".." _d=".." _v=".." with the
	        // start tag not yet ended.
	        StringBuffer strAttrs = new StringBuffer("<IdsTrafficCondition ");
			if(nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer(">");
	    	// When content is set, the tag is opened and the text written here; children, obsolete
	    	// items, metadata and the closing tag follow below.
	    	if(content != null) {
		        // checkXMLContent is applied to the text, and the '>' that ends the start tag is
		        // written in the same call.
		        strSimple.append(checkXMLContent(content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
	    	}
			
			// closed records whether the start tag has been ended; because validate rejected a
			// null content, it is true whenever this point is reached.
			boolean closed = content != null;
			
	        Vector<?> v = getChildren();
	        int cNum = v.size();
	        int oNum = getObsoleteItemCount();
	        // Children and obsolete items are written only when at least one exists, each through
	        // its own doSerialize.
	        if(cNum>0 || oNum>0){
	            if(!closed)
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
	        
	        // When requested and present, the Metadata child comes after children and obsolete
	        // items, with an Owner attribute only when an owner is set.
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
	        // A start tag that was never ended is closed as an empty element with '/>'; otherwise
	        // the end tag is written.
	        if(!closed){
		        StringBuffer strClose = new StringBuffer("/>");
				os_for_xml_generating.write(strClose.toString().getBytes("UTF-8"));
	        }
	        else {
		        StringBuffer strClose = new StringBuffer("</IdsTrafficCondition>");
				os_for_xml_generating.write(strClose.toString().getBytes("UTF-8"));
			}
		}catch(IOException e){
			// I/O failures are reported as a ValidationException that carries only the message.
			throw new ValidationException(e.getMessage());
		}
	}
}
