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
 *  <b>EnforcerFailover</b> is a class that represents
 *  a ConfigObject of EnforcerFailover in schema for configuration data transportation with server.<br><br>
 *
 *  Child Objects: ObsoleteItem
 */
public class EnforcerFailover extends ConfigObject {
	/**
	 * constructor.<br>automatically initialize with optional attributes - DefEnable, DefPort,
	 * DefSensitiveLevel.<br>
	 */
	public EnforcerFailover() {
		// Delegates with true, so a plain construction always runs init().
		this(true);
	}

	/**
	 * constructor.<br>
	 *
	 * @param need_init     optional attributes - DefEnable, DefPort, DefSensitiveLevel have been
	 *                      initialized with this parameter is true.
	 */
	public EnforcerFailover(boolean need_init) {
		// This is set whether or not init() runs. doSerialize writes it as the NameSpace attribute
		// whenever it is not blank.
		nameSpace = "schema";
		if (need_init) {
			init();
		}
	}

	/**
	 * return an object's type - EnforcerFailover
	 */
	public String getObjectTypeName() {
		return "EnforcerFailover";
	}

	/**
	 * Version code of serialization
	 */
	private static final long serialVersionUID = 1L;

	// =========== Attributes =============================================

	private Boolean enable;

	/**
	 * This is the default reported for Enable. The field stays null until it is set or read, and a
	 * null field is left out of every export.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	/**
	 * Gets the value of optional attribute - Enable.
	 *
	 * Default Value: "TRUE"
	 *
	 * @return the value of attribute Enable of type Boolean
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Sets the value of optional attribute Enable.
	 *
	 * Default Value: "TRUE"
	 *
	 * @param value the value of attribute Enable of type Boolean
	 */
	public void setOptEnable(Boolean value) {
		// The readonly check comes before setDirty(), so a rejected change leaves the dirty state
		// untouched. It throws Error, which a catch of Exception does not intercept.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	private Integer port;

	public Integer getDefPort() {
		// This is the default reported for Port. No range check is made on this value or on values
		// that are set or parsed, beyond the int limits of Integer.valueOf.
		return 39999;
	}

	/**
	 * Gets the value of optional attribute - Port.
	 *
	 * Default Value: "39999"
	 *
	 * @return the value of attribute Port of type Integer
	 */
	public Integer getOptPort() {
		return port;
	}

	/**
	 * Sets the value of optional attribute Port.
	 *
	 * Default Value: "39999"
	 *
	 * @param value the value of attribute Port of type Integer
	 */
	public void setOptPort(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		port = value;
	}

	// ===========	Constants ===============================================
	public static final Integer VERY_HIGH = 0; 


	/**
	 * The five levels run from 0 to 4. They match the cases in getOptSensitiveLevelValue and the
	 * names in setOptSensitiveLevelValue, so all three must change together.
	 */
	public static final Integer HIGH = 1; 


	public static final Integer MEDIUM = 2; 


	public static final Integer LOW = 3; 

	public static final Integer VERY_LOW = 4; 

	
	private Integer sensitiveLevel;

	public Integer getDefSensitiveLevel() {
		// The default is HIGH, which is the value 1.
		return HIGH;
	}

	/**
	 * Gets the value of optional attribute - SensitiveLevel.
	 *
	 * Default Value: "HIGH"
	 *
	 * @return the value of attribute SensitiveLevel of type Integer
	 */
	public Integer getOptSensitiveLevel() {
		return sensitiveLevel;
	}

	/**
	 * Gets the string value of optional attribute - SensitiveLevel.
	 *
	 * Default Value: "HIGH"
	 *
	 * @return the value of attribute SensitiveLevel of type String
	 */
	public String getOptSensitiveLevelValue() throws ValidationException {
		// A null level means the attribute is unset, and it yields null rather than a name.
		if (sensitiveLevel == null)
			return null;
		String s = null;
		// Maps the stored int to its name; for example, 2 gives "MEDIUM".
		switch (sensitiveLevel.intValue()) {
			case 0: {
				s = "VERY_HIGH";
				break;
			}
			case 1: {
				s = "HIGH";
				break;
			}
			case 2: {
				s = "MEDIUM";
				break;
			}
			case 3: {
				s = "LOW";
				break;
			}
			case 4: {
				s = "VERY_LOW";
				break;
			}
			default:
				// Any value outside 0 to 4, such as 7, is rejected here. So it fails at export or
				// serialization, not when it was stored.
				throw new ValidationException("EnforcerFailover/SensitiveLevel: " + "invalid attribute value:" + sensitiveLevel.intValue() + "!");
		}
		return s;
	}

	/**
	 * Sets the value of optional attribute SensitiveLevel.
	 *
	 * Default Value: "HIGH"
	 *
	 * @param value the value of attribute SensitiveLevel of type Integer
	 */
	public void setOptSensitiveLevel(Integer value) {
		// This stores any integer without checking it. A bad value only surfaces later, through
		// getOptSensitiveLevelValue.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		sensitiveLevel = value;
	}

	/**
	 * Sets the string value of optional attribute SensitiveLevel.
	 *
	 * Default Value: "HIGH"
	 *
	 * @param value the value of attribute SensitiveLevel of type String
	 */
	public void setOptSensitiveLevelValue(String value) throws ValidationException {
		// This throws Error on a readonly object, even when the call comes from parsing.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		// A null name clears the attribute.
		if (value == null) {
			sensitiveLevel = null;
			return;
		}
		// Names are matched case-sensitively, so "high" falls through to the ValidationException.
		if ("VERY_HIGH".equals(value)) {
			sensitiveLevel = VERY_HIGH;
			return;
		}
		if ("HIGH".equals(value)) {
			sensitiveLevel = HIGH;
			return;
		}
		if ("MEDIUM".equals(value)) {
			sensitiveLevel = MEDIUM;
			return;
		}
		if ("LOW".equals(value)) {
			sensitiveLevel = LOW;
			return;
		}
		if ("VERY_LOW".equals(value)) {
			sensitiveLevel = VERY_LOW;
			return;
		}
		throw new ValidationException("EnforcerFailover/SensitiveLevel: invalid attribute value:" + value + "!");
	}

	// =========== End of Attributes. =============================================

	/**
	 * return an Enumerated integer value of object type.
	 */
	public int getObjectType() {
		return 508;
	}

	/**
	 * Validates all required attributes and sub-objects of this object.
	 *
	 * @throws ValidationException if any required property of this object is not set.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * This function is used by parser to create schema object about ConfigObject hierarchy.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * This function is used by parser to store the PCData stored in the tag of "<tagName>value</tagName>" as text-content
	 * of this object.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * This function is used by parser to initialize ConfigObject by attributes of an XML element.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try {
			value = attris.getValue("Enable");
			// Only the exact string "1" gives true; any other text gives false. An absent
			// attribute leaves the current value unchanged.
			if (value != null)
				enable = "1".equals(value);

			value = attris.getValue("Port");
			if (value != null) {
				try {
					// Non-numeric text or a value beyond the int range, such as "2147483648",
					// becomes a ValidationException naming Port.
					this.port = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("EnforcerFailover/Port: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("EnforcerFailover/Port: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("SensitiveLevel");
			// This goes through the public setter, so an unknown name gives a ValidationException,
			// which is wrapped as a SAXException below. On a readonly object the setter throws
			// Error, which is neither a RuntimeException nor an Exception and so is not wrapped.
			if (value != null)
				setOptSensitiveLevelValue(value);

			// This runs after the typed attributes have been stored.
			readElement(attris);
			setClean(false);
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
	public void setReadonly() {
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
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * This function is used to import a complete schema object from XML element - 'element'.
	 *
	 * @param element the element that should describe this schema object itself.
	 *
	 *          <br><br><b>Additional:</b><br><br> <b>Attribute - Enable will be imported here:</b>
	 *          <ul>
	 *          <li>If such attribute exists in element <b>"element"</b>, its value will be used to set value of attribute Enable.
	 *          </li>
	 *          </ul>
	 *          <b>Attribute - Port will be imported here:</b>
	 *          <ul>
	 *          <li>If such attribute exists in element <b>"element"</b>, its value will be used to set value of attribute Port.
	 *          </li>
	 *          </ul>
	 *          <b>Attribute - SensitiveLevel will be imported here:</b>
	 *          <ul>
	 *          <li>If such attribute exists in element <b>"element"</b>, its value will be used to set value of attribute
	 *          SensitiveLevel.</li>
	 *          </ul>
	 *          <b>Child - ObsoleteItem will be imported here:</b>
	 *          <ul>
	 *          <li>If &gt;=1 such child elements exist in element <b>"element"</b>, these elements' values will be imported to
	 *          construct (' ObsoleteItem ') objects repeatedly.</li>
	 *          </ul>
	 *
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The name check runs before any field is touched, so a wrong element changes nothing.
		if (!"EnforcerFailover".equals(element.getNodeName()))
			throw new ValidationException("EnforcerFailover: can't import element(" + element.getNodeName() + ")!");

		String value;

		// Enable and Port are assigned directly, skipping the readonly check and setDirty().
		// SensitiveLevel goes through its setter, which does check readonly. A failure part way
		// through leaves the attributes read so far in place.
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Port");
		if (value != null) {
			try {
				this.port = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("EnforcerFailover/Port: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "SensitiveLevel");
		if (value != null) {
			setOptSensitiveLevelValue(value);
		}

		// Each ObsoleteItem child is added to the current list in document order. DeletedI is
		// mandatory and DeletedT is optional.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("EnforcerFailover/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long. Export writes it only when the stored value
					// is not -1.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("EnforcerFailover/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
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
	 * @param doc the XML document where is going to hold the generated XML element.
	 *
	 * @return ' Element ' object.
	 *
	 * @throws ValidationException if any required property of this object is not set, or any error occurs when generating
	 *                             element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate() runs first, so an object that fails it produces no element.
		validate();
		Element element = doc.createElement("EnforcerFailover");

		if (enable != null)
			element.setAttribute("Enable", (enable.booleanValue() ? "1" : "0"));
		if (port != null)
			element.setAttribute("Port", port.toString());
		if (sensitiveLevel != null) {
			// The level is written by name, so import can read it back through
			// setOptSensitiveLevelValue. A stored value outside 0 to 4 makes the export throw.
			element.setAttribute("SensitiveLevel", getOptSensitiveLevelValue());
		}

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
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// This runs last, after all attributes and child elements exist.
		updateElement(element);

		return element;
	}

	/**
	 * Serialize the schema object to an OutputStream object by flatten XML string.
	 *
	 * @param os_for_xml_generating the output stream used to write flatten XML string.
	 *
	 * @throws ValidationException if error occurs.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Metadata is never appended through this overload, and that includes every nested child
		// serialized through it.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Serialize the schema object to an OutputStream by flatten XML string.
	 *
	 * @param os_for_xml_generating the output stream used to write flatten XML string.
	 * @param appendMetadata        whether need to append metadata into output XML string.
	 *
	 * @throws ValidationException if error occurs.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<EnforcerFailover ");

			// Each attribute ends with a space, and trim() below removes the last one. With Enable
			// TRUE, Port 39999 and level 1 the tag begins <EnforcerFailover Enable="1"
			// Port="39999" SensitiveLevel="HIGH" NameSpace="schema".
			if (enable != null)
				strAttrs.append("Enable=").append((enable.booleanValue() ? "\"1\" " : "\"0\" "));
			if (port != null)
				strAttrs.append("Port=\"").append(port.toString()).append("\" ");
			if (sensitiveLevel != null)
				strAttrs.append("SensitiveLevel=\"").append(getOptSensitiveLevelValue()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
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
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			//   write element-tag-end
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</EnforcerFailover>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is carried over.
			throw new ValidationException(e.getMessage());
		}
	}
}
