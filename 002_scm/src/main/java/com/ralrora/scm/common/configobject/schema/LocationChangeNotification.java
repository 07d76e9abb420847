/*
 * Holds two optional attributes, an Enable flag and a NotificationMessage string, and converts
 * them to and from XML. Apart from ObsoleteItem entries it takes no child objects: the constructor
 * registers no child group, and placeSonObject accepts only ObsoleteItem. Values arrive through
 * SAX (initByAttributes, placeSonObject), through DOM importFromElement, or through the setters,
 * which throw an Error after setReadonly. validate checks nothing, so exportToElement and
 * doSerialize write whatever is set. Enable is written as "1" or "0" and is read back as true only
 * for "1".
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class LocationChangeNotification extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Has three states. null means the attribute was absent and is left out on output; otherwise
	 * it is true or false.
	 */
	private Boolean enable;
	private String notificationMessage;


//Construct
	public LocationChangeNotification() {
		this(true);
	}

	public LocationChangeNotification(boolean needInit) {
		nameSpace = "schema";
		if (needInit == true) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "LocationChangeNotification";
	}
//Manipulators
	public Boolean getDefEnable() {
		// Always returns FALSE regardless of the field; getOptEnable still returns null when
		// Enable was never set.
		return  Boolean.FALSE;}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		enable = value;
	}


	public String getOptNotificationMessage() {
		return notificationMessage;
	}


	public void setOptNotificationMessage(String value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		notificationMessage = value;
	}


//~Manipulators
	public int getObjectType() {
		return 238;
	}

	/**
	 * Nothing is required, so every state passes.
	 */
	public void validate() throws ValidationException {
		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Sons other than ObsoleteItem are ignored without error.
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
		} 
	}

	public void putTextContent(String tContent) throws SAXException {
	}

//Sax Implements
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {
		try {
				// "1" gives true; any other present value, such as "true" or "0", gives false. A
				// missing attribute leaves the field unchanged.
				String value = attris.getValue("Enable");
			if (value !=null)
			enable = "1".equals(value);
				value = attris.getValue("NotificationMessage");
			if (value !=null)
			notificationMessage = value;
			readElement(attris);
		} catch (RuntimeException theE) {
			throw new SAXException(theE);
		} catch (Exception theE) {
			throw new SAXException(theE);
		}
	}
	/**
	 * After this object becomes read-only, each of its ObsoleteItems is made read-only as well.
	 */
	public void setReadonly(){
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o= getObsoleteItem(i);
			o.setReadonly();
		}
		
	}
	/**
	 * There is no child group whose presence needs checking, so this method does nothing.
	 */
	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must match exactly, otherwise nothing is imported.
		if ( element.getNodeName().equals("LocationChangeNotification") == false)
			throw new ValidationException("LocationChangeNotification: can't import element("+element.getNodeName()+")!");
			String value = XMLHelper.getAttribute(element,"Enable");
		// Uses the same mapping as initByAttributes: only "1" becomes true.
		if ( value != null )
			enable = "1".equals(value);
		value = XMLHelper.getAttribute(element,"NotificationMessage");
		if ( value != null )
			notificationMessage = value;
		// Each ObsoleteItem needs DeletedI and may carry a numeric DeletedT.
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for ( int i = 0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if ( deletedI == null )
    			throw new ValidationException("LocationChangeNotification/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			// A non-numeric DeletedT is reported as ValidationException with the parser's message.
			if ( deletedT != null )
    		try	{
				obItem.setDeletedT(Long.parseLong(deletedT));
    		} catch ( Exception ex)	{
    			throw new ValidationException("LocationChangeNotification/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    		}
			addObsoleteItem(obItem);
		}

		readElement(element);
		
		// Marks the imported object as not clean.
		setClean(false);
	}
	
	
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("LocationChangeNotification");
			if ( enable != null )
				element.setAttribute("Enable",enable.booleanValue()? "1":"0");
			if ( notificationMessage != null )
				element.setAttribute("NotificationMessage",notificationMessage);
		// Exports whatever getChildren returns, followed by the ObsoleteItem entries.
		java.util.Vector v = getChildren();
		for ( int i = 0; i<v.size(); i++){
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for ( int i = 0; i<getObsoleteItemCount(); i++){
			ObsoleteItem o= getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is left out.
			if ( o.getDeletedT() != -1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
		
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{ doSerialize(os_for_xml_generating,false);}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
	{
	try {
		validate();
	
		StringBuffer strAttrs = new StringBuffer("<LocationChangeNotification ");
		// With Enable TRUE and message "hi", the tag starts "<LocationChangeNotification
		// Enable="1" NotificationMessage="hi" NameSpace="schema" ". The message passes through
		// checkXMLContent first.
		if ( enable != null)
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" " : "\"0\" ");
		if (notificationMessage != null)
			strAttrs.append("NotificationMessage=\"").append(AbstractSchema.checkXMLContent(notificationMessage)).append("\" ");
	
		if ( nameSpace != null && nameSpace.trim().length() > 0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	
		strAttrs.append("_i=\"").append(getI()).append("\" ");
	
		strAttrs.append("_t=\"").append(getT()).append("\" ");
	
		strAttrs.append("_d=\"").append(getD()).append("\" ");
	
		strAttrs.append("_v=\"").append(getV()).append("\" ");
	
	
		// The trim removes the trailing space before the tag is closed.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed =false;
		java.util.Vector v = getChildren();
	
		int cNum = v.size();
		int oNum = getObsoleteItemCount();
		// With no children, no obsolete items and no metadata, the element ends with "/>".
		if ( cNum > 0 || oNum > 0)
		{
			os_for_xml_generating.write('>');
			closed =true;
			for ( int i = 0; i<v.size(); i++){
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			for ( int i = 0; i<getObsoleteItemCount(); i++){
				ObsoleteItem o= getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}		
		}
		if (appendMetadata) {
			MetadataAttributes metadata = getMetadataAttributes();
			if (metadata != null) {
				// Metadata can be the only content, so ">" is written here if nothing else has
				// opened the body.
				if (!closed) {
					os_for_xml_generating.write('>');
					closed=true;
				}
                StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                metaStr.append(metadata.getChecksum()).append("\"");
                if (metadata.getOwner() != null) {
                	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                }
                metaStr.append("/>");                	
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
		}
		if ( !closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</LocationChangeNotification>".getBytes("UTF-8"));
		} catch (java.io.IOException e)
	{
		// An IOException surfaces as ValidationException with only its message.
		throw new ValidationException(e.getMessage());
	}
	}
	
	

}
