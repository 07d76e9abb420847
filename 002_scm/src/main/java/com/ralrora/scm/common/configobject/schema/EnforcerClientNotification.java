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
 *  <b>EnforcerClientNotification</b> is a class that represents
 *  a ConfigObject of EnforcerClientNotification in schema for configuration data transportation with server.<br><br>
 *
 *  Child Objects: ObsoleteItem
 */
public class EnforcerClientNotification extends ConfigObject {
	/**
	 * Version code of serialization
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * constructor.<br>automatically initialize with optional attributes - DefEnable, DefInterval.<br>
	 */
	public EnforcerClientNotification() {
		// Delegates with true, so a plain construction always runs init().
		this(true);
	}

	/**
	 * constructor.<br>
	 *
	 @param need_init     optional attributes - DefEnable, DefInterval have been initialized with this parameter is true.
	 */
	public EnforcerClientNotification(boolean need_init) {
		// This is set whether or not init() runs. doSerialize writes it as the NameSpace attribute
		// whenever it is not blank.
		nameSpace = "schema";
		if (need_init) {
			init();
		}
	}

	/**
	 * return an object's type - EnforcerClientNotification
	 */
	public String getObjectTypeName(){
		return "EnforcerClientNotification";
	}

//	=========== Attributes =============================================
	private Boolean enable;

	/**
	 * This is the default reported for Enable. The field stays null until it is set or read, and a
	 * null field is left out of every export.
	 */
	public Boolean getDefEnable(){ return Boolean.TRUE; }

	/**
	 * Gets the value of optional attribute - Enable.
	 *
	 * Whether enable this service.
	 * Default Value: "TRUE"
	 *
	 @return the value of attribute Enable of type Boolean
	 */
	public Boolean getOptEnable(){ return enable; }

	/**
	 * Sets the value of optional attribute Enable.
	 *
	 * Whether enable this service.
	 * Default Value: "TRUE"
	 *
	 @param value the value of attribute Enable of type Boolean
	 */
	public void setOptEnable(Boolean value){
		// The readonly check comes before setDirty(), so a rejected change leaves the dirty state
		// untouched. It throws Error, which a catch of Exception does not intercept.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	private Integer interval;

	public Integer getDefInterval(){ return 0; }

	/**
	 * Gets the value of optional attribute - Interval.
	 *
	 * Default Value: "0"
	 *
	 @return the value of attribute Interval of type Integer
	 */
	public Integer getOptInterval(){ return interval; }

	/**
	 * Sets the value of optional attribute Interval.
	 *
	 * Default Value: "0"
	 *
	 @param value the value of attribute Interval of type Integer
	 */
	public void setOptInterval(Integer value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		interval = value;
	}

	private String additionalText;

	/**
	 * Gets the value of optional attribute - AdditionalText.
	 *
	 @return the value of attribute AdditionalText of type String
	 */
	public String getOptAdditionalText(){ return additionalText; }

	/**
	 * Sets the value of optional attribute AdditionalText.
	 *
	 @param value the value of attribute AdditionalText of type String
	 */
	public void setOptAdditionalText(String value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		additionalText = value;
	}

//	=========== End of Attributes. =============================================

	/**
	 * return an Enumerated integer value of object type.
	 */
	public int getObjectType() {	return 518; }

	/**
	 * Validates all required attributes and sub-objects of this object.
	 *
	 @exception ValidationException if any required property of this object is not set.
	 */
	public void validate() throws ValidationException {}

	/**
	 * This function is used by parser to create schema object about ConfigObject hierarchy.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept. Any other son object is ignored without error.
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * This function is used by parser to store the PCData stored in the tag of "<tagName>value</tagName>" as text-content of this object.
	 */
	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * This function is used by parser to initialize ConfigObject by attributes of an XML element.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try {
			value = attris.getValue("Enable");
			// Only the exact string "1" gives true; "true", "0" or any other text gives false. An
			// absent attribute leaves the current value unchanged.
			if (value != null) enable = "1".equals(value);

			value = attris.getValue("Interval");
			if (value != null) {
				// Integer.valueOf rejects non-numeric text and values beyond the int range, such
				// as "2147483648". Either case becomes a ValidationException naming the attribute.
				try { this.interval = Integer.valueOf(value);
				} catch (RuntimeException e) { throw new ValidationException("EnforcerClientNotification/Interval: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) { throw new ValidationException("EnforcerClientNotification/Interval: invalid attribute value:" + value + "! " + e.getMessage()); }
			}

			value = attris.getValue("AdditionalText");
			if (value != null) additionalText = value;

			// This runs after the typed attributes have been stored.
			readElement(attris);
		} catch (RuntimeException e) {
			// Every failure, including the nested ValidationException, reaches the parser as a
			// SAXException.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Mark this object and its children all readonly;
	 */
	public void setReadonly(){
		super.setReadonly();
		// Readonly is pushed down to each ObsoleteItem, so their own setters also refuse changes.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Check integrity between some schema object and one of its childs.
	 */
	public void checkIntegrity() throws SAXException {}

	/**
	 * This function is used to import a complete schema object from XML element - 'element'.
	 *
	 * @param element the element that should describe this schema object itself.
	 *
	 *          <br><br><b>Additional:</b><br><br>
	 *          <b>Attribute - Enable will be imported here:</b>
	 *          <ul>
	 *          <li>If such attribute exists in element <b>"element"</b>, its value will be used to set value of attribute Enable. </li>
	 *          </ul>
	 *          <b>Attribute - Interval will be imported here:</b>
	 *          <ul>
	 *          <li>If such attribute exists in element <b>"element"</b>, its value will be used to set value of attribute Interval. </li>
	 *          </ul>
	 *          <b>Attribute - AdditionalText will be imported here:</b>
	 *          <ul>
	 *          <li>If such attribute exists in element <b>"element"</b>, its value will be used to set value of attribute AdditionalText. </li>
	 *          </ul>
	 *          <b>Child - ObsoleteItem will be imported here:</b>
	 *          <ul>
	 *          <li>If &gt;=1 such child elements exist in element <b>"element"</b>, these elements' values will be imported to construct (' ObsoleteItem ') objects repeatedly.</li>
	 *          </ul>
	 *
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The name check runs before any field is touched, so a wrong element changes nothing.
		if (!"EnforcerClientNotification".equals(element.getNodeName()))
			throw new ValidationException("EnforcerClientNotification: can't import element(" + element.getNodeName() + ")!");

		String value;

		// Fields are assigned directly, so the setters' readonly check and setDirty() do not run
		// here. A failure part way through leaves the attributes read so far in place.
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) enable = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Interval");
		if (value != null) {
			try { this.interval = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("EnforcerClientNotification/Interval: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AdditionalText");
		if (value != null) { additionalText = value; }

		// Each ObsoleteItem child is added to the current list in document order. DeletedI is
		// mandatory and DeletedT is optional.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) throw new ValidationException("EnforcerClientNotification/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				// DeletedT must parse as a long. Export writes it only when the stored value is
				// not -1.
				try { obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("EnforcerClientNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	/**
	 * This function is used to export current ConfigObject instance as a XML element in the XML document.
	 *
	 @param doc the XML document where is going to hold the generated XML element.
	 *
	 @return ' Element ' object.
	 *
	 @exception ValidationException if any required property of this object is not set, or any error occurs when generating element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate() runs first, so an object that fails it produces no element.
		validate();
		Element element = doc.createElement("EnforcerClientNotification");

		// Written as "1" or "0", matching the "1" test used on import.
		if (enable != null) element.setAttribute("Enable", (enable.booleanValue()? "1" : "0" ));
		if (interval != null) element.setAttribute("Interval", interval.toString());
		if (additionalText != null) element.setAttribute("AdditionalText", additionalText);

		// Children from getChildren() come before the ObsoleteItem elements in the output.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) { e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));}
			element.appendChild(e);
		}

		// This runs last, after all attributes and child elements exist.
		updateElement(element);

		return element;
	}

	/**
	 * Serialize the schema object to an OutputStream object by flatten XML string.
	 *
	 @param os_for_xml_generating the output stream used to write flatten XML string.
	 *
	 @exception ValidationException if error occurs.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Metadata is never appended through this overload, and that includes every nested child
		// serialized through it.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Serialize the schema object to an OutputStream by flatten XML string.
	 *
	 @param os_for_xml_generating the output stream used to write flatten XML string.
	 @param appendMetadata whether need to append metadata into output XML string.
	 *
	 @exception ValidationException if error occurs.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();

			StringBuffer strAttrs = new StringBuffer("<EnforcerClientNotification ");

			// Each attribute ends with a space, and trim() below removes the last one. With Enable
			// TRUE and Interval 30 the tag begins <EnforcerClientNotification Enable="1"
			// Interval="30" NameSpace="schema".
			if (enable != null) strAttrs.append("Enable=").append(( enable.booleanValue()? "\"1\" " : "\"0\" " ));
			if (interval != null) strAttrs.append("Interval=\"").append(interval.toString()).append("\" ");
			// AdditionalText is the only free-text attribute here, so it alone goes through
			// checkXMLContent.
			if (additionalText != null) strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(additionalText)).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0) { strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); }
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The start tag is left open here; the content that follows decides whether it ends
			// with "/>" or ">".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			/*  End write element-tag-start, write sub-elements.  */

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// '>' is written only when there is content. The closed flag records this, so exactly
			// one closing form is chosen below.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// generate metadata section
			if (appendMetadata) {
				// Metadata needs the start tag to be open, so it forces the '>' even when there
				// are no children.
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			//   write element-tag-end
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</EnforcerClientNotification>".getBytes("UTF-8"));
			}
			} catch (IOException e) {
			// Only the message of the IOException is carried over.
			throw new ValidationException(e.getMessage());
		}
	}
}
