/*
 * Models one registry-value condition as a configuration object: a value path, a type code, an
 * operator code, the data to compare, and an optional binary offset and case flag. The object is
 * filled from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement. It is written back through exportToElement or doSerialize as an element named
 * HiParm_RegistryValue. Type and operator are kept as Integer codes, and the *Value getters and
 * setters turn them into attribute names for every import and export path. Each setter refuses
 * changes once isReadonly() is true, and setReadonly also locks the held ObsoleteItem children.
 */
package com.ralrora.scm.hi.library;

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
 * 
 * A class implements the HI_schema object 'RegistryValue'
 */
public class HiParm_RegistryValue extends ConfigObject {

	/**
	 * Codes for ValueType: getValueTypeValue and setValueTypeValue map 0, 1 and 2 to and from
	 * DWORD, STRING and BINARY, and any other code makes getValueTypeValue throw.
	 */
	public static final Integer DWORD = 0;

	public static final Integer STRING = 1;

	public static final Integer BINARY = 2;

	/**
	 * Codes for Operator, mapped as 0 to 3 to and from EQUAL, NOT_EQUAL, LESS_THAN and
	 * GREATER_THAN by getOperatorValue and setOperatorValue.
	 */
	public static final Integer EQUAL = 0;

	public static final Integer NOT_EQUAL = 1;

	public static final Integer LESS_THAN = 2;

	public static final Integer GREATER_THAN = 3;

	private static final long serialVersionUID = 1L;

	/**
	 * Attribute ValueFullPathName
	 */
	private String valueFullPathName;

	/**
	 * Attribute ValueType
	 */
	private Integer valueType;

	/**
	 * Attribute Operator
	 */
	private Integer operator;

	/**
	 * Attribute Data
	 */
	private String data;

	/**
	 * Attribute BinaryOffset
	 */
	private Integer binaryOffset;

	/**
	 * Attribute MatchCase
	 */
	private Boolean matchCase;

	/**
	 * constructor function
	 * 
	 */
	public HiParm_RegistryValue() {
		// Delegates with needInit true, so a plain construction always runs init().
		this(true);
	}

	/**
	 * constructor function
	 * 
	 * @param needInit:
	 *            whether do init()?
	 */
	public HiParm_RegistryValue(boolean needInit) {
		// The namespace is set before init() runs; doSerialize writes it as the NameSpace
		// attribute whenever it is not blank.
		nameSpace = "hi";
		if (needInit) {
			init();
		}
	}

	/**
	 * Return object type name as String, SCM common library requires.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      getObjectTypeName()@
	 */
	@Override
	public String getObjectTypeName() {
		return "HiParm_RegistryValue";
	}

	/**
	 * get ValueFullPathName
	 */
	public String getValueFullPathName() {
		return this.valueFullPathName;
	}

	/**
	 * set ValueFullPathName
	 * 
	 */
	public void setValueFullPathName(String value) {
		// A readonly object rejects every change with an unchecked Error, and setDirty runs only
		// after the check passes.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.valueFullPathName = value;
	}

	/**
	 * get ValueType
	 */
	public Integer getValueType() {
		return this.valueType;
	}

	/**
	 * get ValueType Value
	 */
	public String getValueTypeValue() throws ValidationException {
		// An unset type yields null rather than an error, which is why the export paths test the
		// field for null before calling.
		if (this.valueType == null) {
			return null;
		}
		String s = null;
		switch (this.valueType.intValue()) {
		case 0:
			s = "DWORD";
			break;
		case 1:
			s = "STRING";
			break;
		case 2:
			s = "BINARY";
			break;
		// A code outside 0 to 2, such as setValueType(5), passes the setter and validate and fails
		// only here, for example inside exportToElement or doSerialize.
		default:
			throw new ValidationException(
					"HiParm_RegistryValue/ValueType: invalid attribute value:"
							+ this.valueType.intValue() + "!");
		}
		return s;
	}

	/**
	 * set ValueType
	 */
	public void setValueType(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.valueType = value;
	}

	/**
	 * set ValueType Value
	 */
	public void setValueTypeValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// Names match exactly and case-sensitively, so "dword" or null falls through to the
		// ValidationException; both import paths rely on this to turn the ValueType text into a
		// code.
		if ("DWORD".equals(value)) {
			valueType = DWORD;
		} else if ("STRING".equals(value)) {
			valueType = STRING;
		} else if ("BINARY".equals(value)) {
			valueType = BINARY;
		} else {
			throw new ValidationException(
					"HiParm_RegistryValue/ValueType: invalid attribute value:"
							+ value + "!");
		}
	}

	/**
	 * get Operator
	 */
	public Integer getOperator() {
		return this.operator;
	}

	/**
	 * get Operator Value
	 */
	public String getOperatorValue() throws ValidationException {
		// Same handling as getValueTypeValue: an unset operator gives null, and an unknown code
		// such as 7 throws.
		if (this.operator == null) {
			return null;
		}
		String s = null;
		switch (this.operator.intValue()) {
		case 0:
			s = "EQUAL";
			break;
		case 1:
			s = "NOT_EQUAL";
			break;
		case 2:
			s = "LESS_THAN";
			break;
		case 3:
			s = "GREATER_THAN";
			break;
		default:
			throw new ValidationException(
					"HiParm_RegistryValue/Operator: invalid attribute value:"
							+ this.operator.intValue() + "!");
		}
		return s;
	}

	/**
	 * set Operator
	 */
	public void setOperator(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.operator = value;
	}

	/**
	 * set Operator Value
	 */
	public void setOperatorValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// Any text other than these four names, null included, raises ValidationException, which
		// the import paths pass on.
		if ("EQUAL".equals(value)) {
			operator = EQUAL;
		} else if ("NOT_EQUAL".equals(value)) {
			operator = NOT_EQUAL;
		} else if ("LESS_THAN".equals(value)) {
			operator = LESS_THAN;
		} else if ("GREATER_THAN".equals(value)) {
			operator = GREATER_THAN;
		} else {
			throw new ValidationException(
					"HiParm_RegistryValue/Operator: invalid attribute value:"
							+ value + "!");
		}
	}

	/**
	 * get Data
	 */
	public String getData() {
		return this.data;
	}

	/**
	 * set Data
	 */
	public void setData(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.data = value;
	}

	/**
	 * Get default BinaryOffset value
	 */
	public Integer getDefBinaryOffset() {
		// The value to assume when BinaryOffset is absent. The field itself stays null in that
		// case, getOptBinaryOffset returns null, and neither export path writes this default.
		return 0;
	}

	/**
	 * get BinaryOffset
	 */
	public Integer getOptBinaryOffset() {
		return this.binaryOffset;
	}

	/**
	 * set BinaryOffset
	 */
	public void setOptBinaryOffset(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.binaryOffset = value;
	}

	/**
	 * Get default MatchCase value
	 */
	public Boolean getDefMatchCase() {
		// The value to assume when MatchCase is absent; the field stays null then and nothing
		// writes this default out.
		return Boolean.FALSE;
	}

	/**
	 * get MatchCase
	 */
	public Boolean getOptMatchCase() {
		return this.matchCase;
	}

	/**
	 * set MatchCase
	 */
	public void setOptMatchCase(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.matchCase = value;
	}

	/**
	 * Return object type as int, SCM common library requires.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      getObjectType()@
	 */
	@Override
	public int getObjectType() {
		// Fixed numeric type code reported to the common library; HiParm_RegistryValueExist
		// reports 65557.
		return 65558;
	}

	/**
	 * validate schema object before import or export
	 */
	@Override
	public void validate() throws ValidationException {
		// Only the four required attributes are checked, in this order and only for null;
		// out-of-range codes and empty strings pass.
		if (valueFullPathName == null) {
			throw new ValidationException(
					"HiParm_RegistryValue/ValueFullPathName: attribute is required!");
		}
		if (valueType == null) {
			throw new ValidationException(
					"HiParm_RegistryValue/ValueType: attribute is required!");
		}
		if (operator == null) {
			throw new ValidationException(
					"HiParm_RegistryValue/Operator: attribute is required!");
		}
		if (data == null) {
			throw new ValidationException(
					"HiParm_RegistryValue/Data: attribute is required!");
		}
	}

	/**
	 * Let the schema object hold a child object passed in, SCM common library
	 * requires.
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject
	 *      placeSonObject()@
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept, and adding one marks the object not clean; any
		// other child is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Do nothing here, configObject has no text content
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject
	 *      putTextContent()@
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Init attributes of the schema object, SCM common library requires.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      initByAttributes()@
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// Reads the required attributes in a fixed order and stops at the first missing one;
		// fields already assigned keep their new values.
		try {
			String value = null;
			value = attris.getValue("ValueFullPathName");
			if (value == null) {
				throw new ValidationException(
						"HiParm_RegistryValue/ValueFullPathName: attribute is required!");
			}
			this.valueFullPathName = value;
			value = attris.getValue("ValueType");
			if (value == null) {
				throw new ValidationException(
						"HiParm_RegistryValue/ValueType: attribute is required!");
			}
			// Goes through setValueTypeValue so the name becomes an Integer code; an unknown name
			// throws there.
			this.setValueTypeValue(value);
			value = attris.getValue("Operator");
			if (value == null) {
				throw new ValidationException(
						"HiParm_RegistryValue/Operator: attribute is required!");
			}
			this.setOperatorValue(value);
			value = attris.getValue("Data");
			if (value == null) {
				throw new ValidationException(
						"HiParm_RegistryValue/Data: attribute is required!");
			}
			// Data is stored as given, with no check against ValueType.
			this.data = value;
			value = attris.getValue("BinaryOffset");
			if (value != null) {
				try {
					// Integer.valueOf rejects text such as "abc" with NumberFormatException, which
					// is rewrapped here as a ValidationException naming the attribute.
					this.binaryOffset = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"HiParm_RegistryValue/BinaryOffset: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"HiParm_RegistryValue/BinaryOffset: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("MatchCase");
			if (value != null) {
				// Only the exact text "1" gives true; "true", "0" or anything else gives false.
				// The exports write "1" or "0", so exported values read back unchanged.
				this.matchCase = "1".equals(value);
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Set readonly flag, schema object cannot be modified when it has readonly
	 * marker.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      setReadonly()@
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		// Locks each held ObsoleteItem too, so nothing reachable from a readonly object stays
		// writable.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Check children integrity, after xml parsing over, to make certain schema
	 * object has full children.
	 * 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema
	 *      checkIntegrity@
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Initialize a schema object by a specific xml element, implementation
	 * function for supporting XML DOM API
	 * 
	 * @param element:
	 *            XML element
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The element must be named exactly HiParm_RegistryValue; any other node is rejected
		// before a field is touched.
		if (!"HiParm_RegistryValue".equals(element.getNodeName())) {
			throw new ValidationException(
					"HiParm_RegistryValue: can't import element("
							+ element.getNodeName() + ")!");
		}
		String value = null;
		value = XMLHelper.getAttribute(element, "ValueFullPathName");
		if (value == null) {
			throw new ValidationException(
					"HiParm_RegistryValue/ValueFullPathName: attribute is required!");
		}
		this.valueFullPathName = value;
		value = XMLHelper.getAttribute(element, "ValueType");
		if (value == null) {
			throw new ValidationException(
					"HiParm_RegistryValue/ValueType: attribute is required!");
		}
		this.setValueTypeValue(value);
		value = XMLHelper.getAttribute(element, "Operator");
		if (value == null) {
			throw new ValidationException(
					"HiParm_RegistryValue/Operator: attribute is required!");
		}
		this.setOperatorValue(value);
		value = XMLHelper.getAttribute(element, "Data");
		if (value == null) {
			throw new ValidationException(
					"HiParm_RegistryValue/Data: attribute is required!");
		}
		this.data = value;
		value = XMLHelper.getAttribute(element, "BinaryOffset");
		if (value != null) {
			try {
				this.binaryOffset = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"HiParm_RegistryValue/BinaryOffset: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MatchCase");
		if (value != null) {
			this.matchCase = "1".equals(value);
		}
		// Each ObsoleteItem child needs DeletedI. An optional DeletedT must parse as a long, so
		// "12" gives 12 while "x" fails the import.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"HiParm_RegistryValue/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"HiParm_RegistryValue/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// The object is marked not clean only after all fields and obsolete items have been read.
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so the four required fields are non-null below and their null
		// checks always pass; only BinaryOffset and MatchCase may be left out.
		this.validate();
		Element element = doc.createElement("HiParm_RegistryValue");
		if (valueFullPathName != null) {
			element.setAttribute("ValueFullPathName", valueFullPathName);
		}
		if (valueType != null) {
			element.setAttribute("ValueType", getValueTypeValue());
		}
		if (operator != null) {
			element.setAttribute("Operator", getOperatorValue());
		}
		if (data != null) {
			element.setAttribute("Data", data);
		}
		if (binaryOffset != null) {
			element.setAttribute("BinaryOffset", binaryOffset.toString());
		}
		if (matchCase != null) {
			element.setAttribute("MatchCase", matchCase.booleanValue() ? "1"
					: "0");
		}
		// Child objects are exported before the ObsoleteItem elements, and each child is cast to
		// Transportable.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Serializes without metadata.
		this.doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// Each attribute is appended with a trailing space, and the text is trimmed before it
			// is written as UTF-8. Free-text values pass through checkXMLContent, while codes and
			// numbers are written as they are.
			StringBuffer strAttrs = new StringBuffer(
					"<HiParm_RegistryValue ");
			if (valueFullPathName != null) {
				strAttrs.append("ValueFullPathName=\"")
						.append(AbstractSchema
								.checkXMLContent(valueFullPathName)).append(
								"\" ");
			}
			if (valueType != null) {
				strAttrs.append("ValueType=\"").append(getValueTypeValue()).append("\" ");
			}
			if (operator != null) {
				strAttrs.append("Operator=\"").append(getOperatorValue()).append("\" ");
			}
			if (data != null) {
				strAttrs.append("Data=\"").append(AbstractSchema
								.checkXMLContent(data)).append("\" ");
			}
			if (binaryOffset != null) {
				strAttrs.append("BinaryOffset=\"").append(binaryOffset.toString()).append("\" ");
			}
			if (matchCase != null) {
				strAttrs.append("MatchCase=").append(matchCase.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.nameSpace != null
					&& this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			// These four base-class values are always written, after NameSpace.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag stays open until content is known to follow, and '>' is written
			// exactly once, before the first child, obsolete item or metadata element.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The checksum goes out under the attribute name ChechSum, and Owner is added
					// only when it is non-null.
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(
								metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			// With nothing inside, the tag self-closes, as in <HiParm_RegistryValue
			// ValueFullPathName="..." ... _v="..."/>; otherwise the matching end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating
						.write("</HiParm_RegistryValue>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException from the stream surfaces as a ValidationException that carries only
			// its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
