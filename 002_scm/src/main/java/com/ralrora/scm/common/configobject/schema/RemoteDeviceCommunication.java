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
 * Schema object for the RemoteDeviceCommunication node. It has a required DeviceName and a
 * required Operator, and can hold ObsoleteItem entries. Operator is stored as an Integer code but
 * is read and written in XML as the text "PASS" or "NOT_PASS".
 */
public class RemoteDeviceCommunication extends ConfigObject {

	/**
	 * These are the only codes getOperatorValue can turn into text: 0 is "PASS" and 1 is
	 * "NOT_PASS". Any other code passed to setOperator makes export throw.
	 */
	public static final Integer PASS = Integer.valueOf(0);
	public static final Integer NOT_PASS = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;

	private String deviceName;
	private Integer operator;

	/**
	 * Default constructor, it will call the init() method 
	 */
	public RemoteDeviceCommunication() {
		this(true);
	}
	
	/**
	 * Create a object and init all the member variables
	 * only when needInit is set.
	 * @param needInit
	 */
	public RemoteDeviceCommunication(boolean needInit) {
		nameSpace = "schema";
		
		if (needInit) {
			init();
		}
	}

	@Override
	public String getObjectTypeName() {
		return "RemoteDeviceCommunication";
	}

	/**
	 * Get value of DeviceName
	 *
	 */
	public String getDeviceName() {
		return this.deviceName;
	}

	/**
	 * Set value of DeviceName
	 *
	 * @param value  new value of property
	 */
	public void setDeviceName(String value) {
		if (isReadonly()) {
			// This is an Error, not an exception, so the catch blocks in initByAttributes do not
			// wrap it into a SAXException.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		deviceName = value;
	}

	/**
	 * Get the default value of Operator
	 */
	public Integer getDefOperator() {
		// This reports PASS (code 0) as the default. It never reads or changes the stored
		// operator.
		return PASS;
	}

	/**
	 * Get value of Operator. <br>
	 * May be null.
	 *
	 */
	public Integer getOperator() {
		return this.operator;
	}

	/**
	 * Returns null when no code is set. For example, code 1 gives "NOT_PASS" and code 2 throws.
	 */
	public String getOperatorValue() throws ValidationException {
		if (operator == null) return null;
		String s = null;
		switch (operator.intValue()) {
			case 0: s = "PASS"; break;
			case 1: s = "NOT_PASS"; break;
			default:
				throw new ValidationException("RemoteDeviceCommunication/Operator: invalid attribute value:" + operator + "!");
		}
		return s;
	}
	
	/**
	 * Set value of property.<br>
	 * Can set the value to default.
	 *
	 * @param value  new value of property
	 */
	public void setOperator(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		operator = value;
	}

	/**
	 * Only the exact, case-sensitive words are accepted. null, "pass" or "0" all throw.
	 */
	public void setOperatorValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ("PASS".equals(value)) {
			operator = PASS;
		}
		else if ("NOT_PASS".equals(value)) {
			operator = NOT_PASS;
		}
		else {
			throw new ValidationException("RemoteDeviceCommunication/Operator: invalid attribute value:" + value + "!");
		}
	}

	// node name: RemoteDeviceCommunication
	// node type: 266
	@Override
	public int getObjectType() {
		return 266;
	}
	
	/**
	 * Validate node RemoteDeviceCommunication.
	 * @throws ValidationException
	 */
	@Override
	public void validate() throws ValidationException {

		// Both attributes are required. exportToElement and doSerialize call this first, so an
		// object missing either one can never be written out.
		if (deviceName == null) {
			throw new ValidationException("RemoteDeviceCommunication/DeviceName: attribute is required!");
		}

		if (operator == null) {
			throw new ValidationException("RemoteDeviceCommunication/Operator: attribute is required!");
		}

	}	
	
	/**
	 * Place the son object to this object.<br>
	 * Because of this object can have son objects ObsoleteItem  
	 * the son objects is initialized here.
	 * @param sonObject
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Only ObsoleteItem son objects are kept. Any other son object is ignored without an
		// error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

	}

	/**
	 * Put text content to this object, called by the parser.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Initialize this object by all the attributes this object has.<br>
	 * @param attris
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		
		try {
		
			// The checks run in order: DeviceName, then Operator. If either is missing,
			// readElement is never reached. deviceName keeps its new value even when the Operator
			// check fails afterwards.
			String tempDeviceName = attris.getValue("DeviceName");
			if (tempDeviceName == null) {
				throw new ValidationException("RemoteDeviceCommunication/DeviceName: attribute is required!");
			}
			deviceName = tempDeviceName;
			
			String tempOperator = attris.getValue("Operator");
			if (tempOperator == null) {
				throw new ValidationException("RemoteDeviceCommunication/Operator: attribute is required!");
			}
			setOperatorValue(tempOperator);
			
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		
	}

	/*
	 * See ConfigObject.setReadonly()
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
		
	}

	/**
	 * Check integrity of current object.<br>
	 * @throws SAXException
	 */
	@Override
	public void checkIntegrity() throws SAXException {
		
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {

		if (!"RemoteDeviceCommunication".equals(element.getNodeName())) {
			throw new ValidationException("RemoteDeviceCommunication: can't import element(" + element.getNodeName() + ")!");			
		}

		String tempDeviceName = XMLHelper.getAttribute(element, "DeviceName");
		if (tempDeviceName == null) {
			throw new ValidationException("RemoteDeviceCommunication/DeviceName: attribute is required!");
		}
		deviceName = tempDeviceName;

		String tempOperator = XMLHelper.getAttribute(element, "Operator");
		if (tempOperator == null) {
			throw new ValidationException("RemoteDeviceCommunication/Operator: attribute is required!");
		}
		setOperatorValue(tempOperator);

		// DeletedI is required on each entry. DeletedT is optional, but when present it must parse
		// as a long: "12345" is accepted, "abc" throws.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++ ) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("RemoteDeviceCommunication/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("RemoteDeviceCommunication/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());	
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}
	
	/*
	 * See ConfigObject.exportToElement() 
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {

		validate();
		
		Element element = doc.createElement("RemoteDeviceCommunication");			

		// validate() has already passed, so this test and the operator test below always succeed
		// here.
		if (deviceName != null) {
			element.setAttribute("DeviceName", deviceName);
		}
		
		if (operator != null) {
			element.setAttribute("Operator", getOperatorValue());
		}
		
		// Add all the children to the element, we call exportToElement on each of them.
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// Add all the Obsolete to the element.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");					
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 counts as no timestamp, so the DeletedT attribute is left out.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/*
	 * Writes this object as XML to the stream without adding any extra
	 * space or line break, optionally followed by its metadata.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

		try {

			validate();

			// Each attribute is added with a trailing space, and trim() removes the last one. Only
			// DeviceName goes through checkXMLContent. Operator is always one of two fixed words.
			StringBuffer strAttrs = new StringBuffer("<RemoteDeviceCommunication ");

			if (deviceName != null) {
				strAttrs.append("DeviceName=\"").append(checkXMLContent(deviceName)).append("\" ");
			}		
			
			if (operator != null) {
				strAttrs.append("Operator=\"").append(getOperatorValue()).append("\" ");
			}		
			
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");	
			}
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
								
			// The start tag is left open. The steps below choose between '>' followed by content
			// and a closing end tag, or a self-closing "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));		
			
			// Records whether '>' has been written, which decides how the element is closed.
			boolean closed = false;

			Vector<?> v = getChildren();						
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if (cNum > 0 || oNum > 0) {	

				os_for_xml_generating.write('>');
				closed = true;

				// Serialize all the children, we call doSerialize on each of them.
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// Add all the Obsolete to the element.
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}
			
			// append the metadata attributes to the document
			if (appendMetadata) {
				// Metadata is written after the children and obsolete items. When there are none
				// of those, metadata alone is enough to force the open-and-close form.
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {						
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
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
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</RemoteDeviceCommunication>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the message is kept. Bytes already written to the stream stay there.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
