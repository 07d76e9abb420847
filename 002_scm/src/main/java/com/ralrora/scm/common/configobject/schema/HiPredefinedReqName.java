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
 * <br/>
 * This is the implementation of object type <HiPredefinedReqName> <br/>
 */

public class HiPredefinedReqName extends ConfigObject {

	/**
	 * The codes 0 to 4 below are the only values getMacroTypeValue can turn back into text; a new
	 * constant needs a case there and a branch in setMacroTypeValue.
	 */
	private static final long serialVersionUID = 1L;

	// Enumerate Type
	public final static Integer ENFORCE_AV = 0;

	public final static Integer ENFORCE_FW = 1;

	public final static Integer ENFORCE_SP = 2;

	public final static Integer ENFORCE_PATC = 3;

    public final static Integer ENFORCE_ASW = 4;

	// Attribute's definition
	/**
	 * Attribute: MacroName<br/>
	 * <br/>
	 * <b>Meaning</b>: The name of HI macro
	 * <br/>
	 * <b>Data type</b>: xsd:string<br/>
	 * <b>isRequired</b>: YES<br/>
	 */

	private String macroName;

	/**
	 * Attribute: MacroDisplayName<br/>
	 * <br/>
	 * <b>Meaning</b>: The display name of the HI predefined name macro
	 * <br/>
	 * <b>Data type</b>: xsd:string<br/>
	 * <b>isRequired</b>: YES<br/>
	 */

	private String macroDisplayName;

	/**
	 * Attribute: MacroType<br/>
	 * <br/>
	 * <b>Meaning</b>: The type of macro, enumerated value list defined as follow: 'ENFORCE_AV', 'ENFORCE_FW', 'ENFORCE_SP', 'ENFORCE_PATC', 'ENFORCE_ASW'; Example: MacroType="ENFORCE_PATC"  <br/>
	 * <b>Data type</b>: xsd:string<br/>
	 * <b>isRequired</b>: YES<br/>
	 */

	private Integer macroType;

	// Constructor.
	/**
	 * Create a certain new instance of <b>HiPredefinedReqName</b> of this
	 * Configuration Management object, initializing it.
	 */
	public HiPredefinedReqName() {
		this(true);
	}

	/**
	 * Create a certain new instance of <b>HiPredefinedReqName</b> of this
	 * Configuration Management object with the provided parameter.
	 * 
	 * @param needInit
	 *            if equal to <b>true</b>, will init the configuration
	 *            management object; if equal to <b>false</b>, won't do so
	 */
	public HiPredefinedReqName(boolean needInit) {
		// The namespace is set whether or not init() runs, and doSerialize writes it out as the
		// NameSpace attribute.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	/**
	 * This must equal the element name that importFromElement checks for and that both export
	 * paths write.
	 */
	public String getObjectTypeName() {
		return "HiPredefinedReqName";
	}

	// Attribute's interfaces
	// Attribute: MacroName
	public String getMacroName() {
		return macroName;
	}

	public void setMacroName(String value) {
		// Setters throw Error, not an exception, so callers that catch only Exception will not
		// stop a write to a readonly object.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			macroName = value;
		}
	}

	// Attribute: MacroDisplayName
	public String getMacroDisplayName() {
		return macroDisplayName;
	}

	public void setMacroDisplayName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			macroDisplayName = value;
		}
	}

	// Attribute: MacroType
	public Integer getMacroType() {
		return macroType;
	}

	/**
	 * Null maps to null. Any code other than 0 to 4 throws, because setMacroType accepts any
	 * Integer. An unknown code is caught here, during export, not when it is set.
	 */
	public String getMacroTypeValue() throws ValidationException {
		if (macroType == null) {
			return null;
		} else {
			String s = null;
			switch (macroType.intValue()) {
			case 0:
				s = "ENFORCE_AV";
				break;
			case 1:
				s = "ENFORCE_FW";
				break;
			case 2:
				s = "ENFORCE_SP";
				break;
			case 3:
				s = "ENFORCE_PATC";
				break;
            case 4:
                s = "ENFORCE_ASW";
                break;                
			default:
				throw new ValidationException(
						"HiPredefinedReqName/MacroType: invalid attribute value:"
								+ macroType.intValue() + "!");
			}
			return s;
		}
	}

	public void setMacroType(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			macroType = value;
		}
	}

	/**
	 * The match is exact and case sensitive, so "enforce_av", "" or null all throw; for example
	 * "ENFORCE_PATC" gives 3.
	 */
	public void setMacroTypeValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if ("ENFORCE_AV".equals(value)) {
			macroType = ENFORCE_AV;
		} else if ("ENFORCE_FW".equals(value)) {
			macroType = ENFORCE_FW;
		} else if ("ENFORCE_SP".equals(value)) {
			macroType = ENFORCE_SP;
		} else if ("ENFORCE_PATC".equals(value)) {
			macroType = ENFORCE_PATC;
		} else if ("ENFORCE_ASW".equals(value)) {
			macroType = ENFORCE_ASW;
		} else {
			throw new ValidationException(
					"HiPredefinedReqName/MacroType: invalid attribute value:"
							+ value + "!");
		}
		setDirty();
	}

	/**
	 * HiPredefinedReqNameArray uses this value as the key of its child group, so the two must stay
	 * equal.
	 */
	public int getObjectType() {
		return 0x19d;
	}

	/**
	 * Perform validation check with all the attribute values and children
	 * contained in this configuration management object.
	 * 
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public void validate() throws ValidationException {
		// Only presence is checked here; an empty string passes, and the MacroType range is
		// checked later by getMacroTypeValue.
		if (macroName == null) {
			throw new ValidationException(
					"HiPredefinedReqName/MacroName: attribute is required!");
		}
		if (macroDisplayName == null) {
			throw new ValidationException(
					"HiPredefinedReqName/MacroDisplayName: attribute is required!");
		}
		if (macroType == null) {
			throw new ValidationException(
					"HiPredefinedReqName/MacroType: attribute is required!");
		}

	}

	// place sub objects of this object
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem is placed; son objects of any other type are ignored.
		if (sonObject instanceof ObsoleteItem) {
			// must be on the top of outer and inner object
			this.addObsoleteItem((ObsoleteItem) sonObject);
			// after place a son object, always set this object status to dirty
			// to trigger the checksum calculating.
			setClean(false);
		}
	}

	// Put the text contents of this object
	/**
	 * This is a method to put the text contents of a configuration management
	 * object. Always override this method for the given the specific
	 * configuration management object in case its value is set for text content
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	// initialize attributes of this object with element provided by the unit
	// specified at the first time.
	public void initByAttributes(Attributes attris) throws SAXException {
		// The name fields are assigned directly, with no readonly check and no setDirty, while
		// MacroType goes through setMacroTypeValue. The first missing
		// attribute aborts the parse, leaving any earlier fields already set.
		try {
			// parse attribute lists one by one;
			// do validation when setting the value to the member
			String value = attris.getValue("MacroName");
			if (value == null) {
				throw new ValidationException(
						"HiPredefinedReqName/MacroName: attribute is required!");
			} else {
				this.macroName = value;
			}
			value = attris.getValue("MacroDisplayName");
			if (value == null) {
				throw new ValidationException(
						"HiPredefinedReqName/MacroDisplayName: attribute is required!");
			} else {
				this.macroDisplayName = value;
			}
			value = attris.getValue("MacroType");
			if (value == null) {
				throw new ValidationException(
						"HiPredefinedReqName/MacroType: attribute is required!");
			} else {
				this.setMacroTypeValue(value);
			}
			// parse other attribute's content for add object
			this.readElement(attris);
			setClean(false);
		} catch (RuntimeException re) {
			// This catch must come before the Exception catch, because RuntimeException is a
			// subclass; both wrap the cause in a SAXException.
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Readonly is pushed down to every obsolete item so that they cannot be changed either.
	 */
	public void setReadonly() {
		super.setReadonly();
		// Obsolete Item list
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	// check integrity of this object and its sub objects
	public void checkIntegrity() throws SAXException {
		
	}

	/**
	 * This is the method to transform <i>org.w3c.dom.Element</i> into
	 * configuration management object Transform <i>org.w3c.dom.Element</i> of
	 * this object into a certain new instance of <b>HiPredefinedReqName</b> of
	 * this Configuration Management object.
	 * 
	 * @param element
	 *            to construct an instance of the object
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public void importFromElement(Element element) throws ValidationException {
		// pre-condition guarantee
		if (!"HiPredefinedReqName".equals(element.getNodeName())) {
			throw new ValidationException(
					"HiPredefinedReqName: can't import element("
							+ element.getNodeName() + ")!");
		}
		// import the member attribute of this object from the element inputed.
		String value = XMLHelper.getAttribute(element, "MacroName");
		// The required attributes are checked in the same order as in initByAttributes, and the
		// first missing one is reported.
		if (value == null) {
			throw new ValidationException(
					"HiPredefinedReqName/MacroName: attribute is required!");
		} else {
			this.macroName = value;
		}
		value = XMLHelper.getAttribute(element, "MacroDisplayName");
		if (value == null) {
			throw new ValidationException(
					"HiPredefinedReqName/MacroDisplayName: attribute is required!");
		} else {
			this.macroDisplayName = value;
		}
		value = XMLHelper.getAttribute(element, "MacroType");
		if (value == null) {
			throw new ValidationException(
					"HiPredefinedReqName/MacroType: attribute is required!");
		} else {
			this.setMacroTypeValue(value);
		}

		// import inner object from dom
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required for each obsolete item, while DeletedT is optional.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"HiPredefinedReqName/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// For example, "42" becomes 42L, and "abc" turns the NumberFormatException
					// into a ValidationException with the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"HiPredefinedReqName/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// do read element
		this.readElement(element);
		// Marked not clean so that the checksum is recalculated after the import.
		setClean(false);
	}

	/**
	 * This is the method to transform the configuration management object into
	 * <i>org.w3c.dom.Element</i>. Transform this object into element defined by
	 * <i>org.w3c.dom.Element</i>.
	 * 
	 * @param doc
	 *            in XML format, within which is defined <i>namespaceURI</i>,
	 *            <i>qualifiedName</i> and <i>docType</i> for
	 *            <i>org.w3c.dom.Element</i> instance.
	 * @return a certain instance of <i>org.w3c.dom.Element</i>, with
	 *         <i>docType</i> specified by the parameter.
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so the null checks below always pass once it returns.
		validate();
		Element element = doc.createElement("HiPredefinedReqName");
		if (macroName != null) { // attribute MacroName
			element
					.setAttribute("MacroName", macroName);
		}
		if (macroDisplayName != null) { // attribute MacroDisplayName
			element.setAttribute("MacroDisplayName",
					macroDisplayName);
		}
		if (macroType != null) { // attribute MacroType
			// This may still throw for an out-of-range code, since validate does not check the
			// range.
			element.setAttribute("MacroType", getMacroTypeValue());
		}

		// children export
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// Obsolete Item
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is never written, so an imported DeletedT of "-1" is dropped on the next export.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * This is the method to do serialization of the configuration management
	 * object Doing serialization to an instance of <i>java.io.OutputStream</i>.
	 * 
	 * @param os_for_xml_generating
	 *            a certain instance of a stream
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * This is the method to do serialization of the configuration management
	 * object Doing serialization to an instance of
	 * <i>java.io.OutputStream</i>,and attach with metadata line if needed
	 * 
	 * @param os_for_xml_generating
	 *            a certain instance of a stream
	 * @throws ValidationException
	 *             when validation check failed
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Every attribute is followed by a space, and the trailing one is trimmed before
			// writing, for example '<HiPredefinedReqName MacroName="a" ... _v="1"'.
			StringBuffer strAttrs = new StringBuffer(
					"<HiPredefinedReqName ");
			if (macroName != null) { // attribute MacroName
				strAttrs.append("MacroName=\"").append(
						checkXMLContent(macroName)).append("\" ");
			}
			if (macroDisplayName != null) { // attribute MacroDisplayName
				strAttrs.append("MacroDisplayName=\"").append(
						checkXMLContent(macroDisplayName)).append("\" ");
			}
			if (macroType != null) { // attribute MacroType
				// No escaping is needed here, because the value always comes from the fixed list
				// of names.
				strAttrs.append("MacroType=\"").append(getMacroTypeValue())
						.append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			// always append the common attribute existed in the parent object.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim()
					.getBytes("UTF-8"));
			// The open tag is closed with '>' at most once, either for children or for metadata.
			// If it is never closed, the element ends as "/>".
			boolean closed = false; // if closed, the leading tag char will be
			// written once

			// write all children- normal ones and association ones
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// Obsolete Item
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// write metadata
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone is enough to turn the empty-element form into an open tag
					// with a matching end tag.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating
							.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// write the close tag
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating
						.write("</HiPredefinedReqName>"
								.getBytes("UTF-8"));
			}
		} catch (IOException ie) {
			// Only the IOException message is kept, and the stream may already hold a partial
			// element.
			throw new ValidationException(ie.getMessage());
		}
	}
}
