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
 * <b>GatewayEnforcerMode</b>
 */
public class GatewayEnforcerMode extends ConfigObject {
	/**
	 * These values must match the case labels in getOptModeValue.
	 */
	public final static Integer ENFORCE = 0;
	public final static Integer LEARNING = 1;

	private static final long serialVersionUID = 1L;

	private Integer mode; //optional attribute
	
	/**
	 * Constructor of GatewayEnforcerMode.
	 */
	public GatewayEnforcerMode() {
		this(true);
	}

	/**
	 * Constructor of GatewayEnforcerMode.
	 * @param needInit		false to not init the member variables.
	 */
	public GatewayEnforcerMode(boolean needInit) {
		super();
		nameSpace="schema";
		if (needInit) {
			init();
		}
	}

	/**
	 * Get type name.
	 * This method is implemented by get constant variable of the java class.
	 * @return the type name of the configobject like "VsaConsole" etc.
	 */
	public String getObjectTypeName(){
		return "GatewayEnforcerMode";
	}
	
	/**
	 * get the default value of <b>Mode</b> attribute.
	 *
	 * @return the default value of <b>Mode</b> attribute, which if of the type Integer.
	 */
	public Integer getDefMode(){
		// Only reports the default; it never assigns mode.
		return ENFORCE;
	}

	/**
	 * get optional <b>Mode</b> attribute of xml element <b>GatewayEnforcerMode</b>.
	 * 
	 * @return optional <b>Mode</b> attribute, which if of the type Integer.
	 */
	public Integer getOptMode(){
		return mode;
	}
	
	/**
	 * get optional attribute value of <b>Mode</b> attribute, it returns the string presentation of the value.
	 * 
	 * @return string presentation of the attribute <b>Mode</b> enumeration value.
	 * @throws ValidationException	if the attribute has an invalid value.
	 */
	public String getOptModeValue() throws ValidationException {
		String s = null;
		if (mode == null) {
			return null;
		}
		// Unboxing is safe because null returned above; only 0 and 1 map to names, so any other
		// Integer stored through setOptMode fails here, and also in export and serialize.
		switch (mode) {
		case 0:
			s = "ENFORCE";
			break;
		case 1:
			s = "LEARNING";
			break;
		default:
			throw new ValidationException("GatewayEnforcerMode/Mode: invalid attribute value:" + mode + "!");
		}
		return s;
	}
	
	/**
	 * set optional attribute <b>Mode</b> attribute, just like getOptMode.
	 * @param value <b>Mode</b> attribute value to be set.
	 */
	public void setOptMode(Integer value) {
		if (isReadonly()) {
			// An Error, not an exception, so the catch blocks in initByAttributes do not wrap it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		// No range check: any Integer is accepted here.
		mode = value;
	} 
    
	/**
	 * set optional attribute <b>Mode</b> attribute, just like getOptMode.
	 * @param value <b>Mode</b> attribute value to be set.
	 * @throws ValidationException	if the attribute has an invalid value.
	 */
	public void setOptModeValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears the mode, so export and serialize omit the Mode attribute.
		if (value == null) {
			mode = null;
			return;
		}
		// Matching is case-sensitive; "enforce" throws.
		if ("ENFORCE".equals(value)) {
			mode = ENFORCE;
		}
		else if ("LEARNING".equals(value)) {
			mode = LEARNING;
		}
		else {
			throw new ValidationException("GatewayEnforcerMode/Mode: invalid attribute value:" + value + "!");
		}
	}
	
	public int getObjectType() {
		return 513;
	}

	/**
	 * Validate the self and the sub objects of the object.
	 * @throws ValidationException 
	 */	
	public void validate() throws ValidationException {
	}
		
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept; other son objects are dropped silently.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String attr; 
			attr = attris.getValue("Mode");
			if (attr != null) {
				// An absent Mode attribute leaves the current mode unchanged.
				setOptModeValue(attr); 
			}
			readElement(attris);
		}
		catch(RuntimeException e) {
			// Any failure, including an invalid Mode value, reaches the SAX parser as a
			// SAXException.
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		// Readonly is passed on so the obsolete items cannot be changed either.
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}

	/**
	  * Import second level content from the element node-tree.
 	  * @param element 	xml element node that need parsing and importing.
	  * @throws ValidationException  
	  */
	public void importFromElement(Element element) throws ValidationException {
		//basic verification.
		if (!"GatewayEnforcerMode".equals(element.getNodeName())) {
			// The node name must match exactly.
			throw new ValidationException("GatewayEnforcerMode: can't import element(" + element.getNodeName() + ")!");
		}
		
		String attribute_value;

		//get attribute value of Mode. 
		attribute_value = XMLHelper.getAttribute(element, "Mode");
		if (attribute_value != null) {
			setOptModeValue(attribute_value);
		}

		//get children objects.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {

			Element e = obsoleteItems.get(i);

			// get value of attribute DeletedI. (required leaf).
			attribute_value = XMLHelper.getAttribute(e, "DeletedI");
			if (attribute_value == null) {
				// Items from earlier ObsoleteItem elements stay added when a later one fails here.
				throw new ValidationException("GatewayEnforcerMode/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(attribute_value);

			// get value of attribute DeletedT. (optional leaf).
			attribute_value = XMLHelper.getAttribute(e, "DeletedT");
			if (attribute_value != null) {
				try {
					// Non-numeric text such as "12x" becomes a ValidationException carrying the
					// parser's message.
					obItem.setDeletedT(Long.parseLong(attribute_value));
				}
				catch(Exception ex) {
					throw new ValidationException("GatewayEnforcerMode/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			//add into the obsolete items.
			this.addObsoleteItem(obItem);

		}

		readElement( element);

		
		// Marks the imported object as changed.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		
		validate();
		
		Element element = doc.createElement("GatewayEnforcerMode");
       
		if (this.mode != null ) {
			element.setAttribute("Mode", this.getOptModeValue());
		}

		Vector<?> v  = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			
			e.setAttribute("DeletedI", o.getDeletedI());

			// -1 means no deletion time, so the attribute is left out.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}


		updateElement(element);
        
        return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException  {

		try {

			validate();

			StringBuffer strAttrs = new StringBuffer("<GatewayEnforcerMode ");
	       
			if (this.mode != null ) {
				strAttrs.append("Mode").append("=\"").append(this.getOptModeValue()).append("\" ");
	        }

			if (nameSpace != null  && nameSpace.trim().length()>0 ) {
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			}

			// The _i, _t, _d and _v attributes are always written.
			strAttrs.append("_i=\"").append(getI()).append("\" ");

			strAttrs.append("_t=\"").append(getT()).append("\" ");

			strAttrs.append("_d=\"").append(getD()).append("\" ");

			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Trim drops the trailing space; the start tag stays open until we know whether
			// content follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8") );

			boolean closed=false;

			Vector<?> v  = this.getChildren();
			
			int cNum = v.size();
			
			int oNum = getObsoleteItemCount();
			
			// With no children and no obsolete items, the start tag stays open for metadata or
			// self-closing.
			if (cNum>0 || oNum > 0) {
				// close off the XMLElement start tag.
				os_for_xml_generating.write('>');
				closed = true;				

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize( os_for_xml_generating);
				}
				for (int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			//the metadata is written after all children.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata is content, so the start tag must be closed first.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// Readers must use this exact attribute spelling.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8") );
					
				}
			}
			
			// Example: no children, no obsolete items and no metadata give <GatewayEnforcerMode
			// Mode="ENFORCE" ... _v="..."/>.
			if (!closed) {
			  os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else
			  os_for_xml_generating.write("</GatewayEnforcerMode>".getBytes("UTF-8"));
		
		}
		catch(IOException e) {
			// Only the message is kept; the original IOException is not attached.
			throw new ValidationException(e.getMessage());
		}

	}

}
