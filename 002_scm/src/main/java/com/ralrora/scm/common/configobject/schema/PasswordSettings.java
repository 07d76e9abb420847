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
 * A helper class of simply getting and setting the values of schema tree
 * element:"PasswordSettings".
 * 
 * Every field with prefix "Opt" means an optional field is possibly null and
 * every getXXX() with prefix "Def" means a default fetcher which returns the
 * default value of the optional field.
 */
public class PasswordSettings extends ConfigObject {

	static final private long serialVersionUID = 1L;

	private Boolean uppercase;

	private Boolean lowercase;

	private Boolean digits;

	private Boolean special;

	private Integer minCharacters;

	private Integer maxCharacters;

	private Boolean limitReuse;

	private Integer reuseHistory;

	private Integer reuseSpan;

	public PasswordSettings() {
		// The no-argument form always runs init(); pass false to skip it, for example when every
		// value is to be filled from XML straight after construction.
		this(true);
	}

	public PasswordSettings(boolean needInit) {
		super();
		// Written out as the NameSpace attribute by doSerialize whenever it is not blank.
		nameSpace = "schema";
		if (needInit)
			init();
	}

	/***
	 * To get the name of the object type
	 */
	public String getObjectTypeName() {
		return "PasswordSettings";
	}

	/**
	 * get a default value of optional field of this object
	 */
	public Boolean getDefUppercase() {
		return Boolean.TRUE;
	}

	/**
	 * get an optional field of this object
	 */
	public Boolean getOptUppercase() {
		return uppercase;
	}

	/**
	 * set an optional field of this object
	 */
	public void setOptUppercase(Boolean value) {
		// Every setter throws an Error rather than a checked exception on a readonly object, so
		// the caller gets no throws clause to handle. The object is marked dirty before the field
		// changes.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		uppercase = value;
	}

	/**
	 * get a default value of optional field of this object
	 */
	public Boolean getDefLowercase() {
		return Boolean.TRUE;
	}

	/**
	 * get an optional field of this object
	 */
	public Boolean getOptLowercase() {
		return lowercase;
	}

	/**
	 * set an optional field of this object
	 */
	public void setOptLowercase(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lowercase = value;
	}

	/**
	 * get a default value of optional field of this object
	 */
	public Boolean getDefDigits() {
		return Boolean.TRUE;
	}

	/**
	 * get an optional field of this object
	 */
	public Boolean getOptDigits() {
		return digits;
	}

	/**
	 * set an optional field of this object
	 */
	public void setOptDigits(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		digits = value;
	}

	/**
	 * get a default value of optional field of this object
	 */
	public Boolean getDefSpecial() {
		return Boolean.TRUE;
	}

	/**
	 * get an optional field of this object
	 */
	public Boolean getOptSpecial() {
		return special;
	}

	/**
	 * set an optional field of this object
	 */
	public void setOptSpecial(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		special = value;
	}

	/**
	 * get a default value of optional field of this object
	 */
	public Integer getDefMinCharacters() {
		// Fallback used when MinCharacters is null; no check here ties it to the MaxCharacters
		// default of 1024.
		return Integer.valueOf(8);
	}

	/**
	 * get an optional field of this object
	 */
	public Integer getOptMinCharacters() {
		return minCharacters;
	}

	/**
	 * set an optional field of this object
	 */
	public void setOptMinCharacters(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		minCharacters = value;
	}

	/**
	 * get a default value of optional field of this object
	 */
	public Integer getDefMaxCharacters() {
		return Integer.valueOf(1024);
	}

	/**
	 * get an optional field of this object
	 */
	public Integer getOptMaxCharacters() {
		return maxCharacters;
	}

	/**
	 * set an optional field of this object
	 */
	public void setOptMaxCharacters(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxCharacters = value;
	}

	/**
	 * get a default value of optional field of this object
	 */
	public Boolean getDefLimitReuse() {
		return Boolean.TRUE;
	}

	/**
	 * get an optional field of this object
	 */
	public Boolean getOptLimitReuse() {
		return limitReuse;
	}

	/**
	 * set an optional field of this object
	 */
	public void setOptLimitReuse(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		limitReuse = value;
	}

	/**
	 * get a default value of optional field of this object
	 */
	public Integer getDefReuseHistory() {
		// Fallback for ReuseHistory when limitReuse is enabled but no history count was stored.
		return Integer.valueOf(6);
	}

	/**
	 * get an optional field of this object
	 */
	public Integer getOptReuseHistory() {
		return reuseHistory;
	}

	/**
	 * set an optional field of this object
	 */
	public void setOptReuseHistory(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		reuseHistory = value;
	}

	/**
	 * get a default value of optional field of this object
	 */
	public Integer getDefReuseSpan() {
		return Integer.valueOf(90);
	}

	/**
	 * get an optional field of this object
	 */
	public Integer getOptReuseSpan() {
		return reuseSpan;
	}

	/**
	 * set an optional field of this object
	 */
	public void setOptReuseSpan(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		reuseSpan = value;
	}

	/**
	 * 
	 * @return the objectType of this ConfigObjectInterface
	 */
	public int getObjectType() {
		// Fixed type code for this class; it must stay distinct from the codes returned by other
		// schema classes, such as 591 in PatternWarningMessage.
		return 30;
	}

	/**
	 * validate the schema object
	 * 
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * put an ConfigObjectInterface as an element in the children list in this
	 * ConfigObjectInterface
	 * 
	 * @param sonObject
	 *            a AbstractSchema to place
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are accepted; any other child object is silently dropped, and
		// no error is raised.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * to put some content which have been taken in the XML element as a part of
	 * content
	 * 
	 * @param tContent
	 *            a String as the text content of the XML element
	 * @throws SAXException
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * notify this object for reading what value of attributes of the XML
	 * element, then initialize this object
	 * 
	 * @param attris
	 *            a Attributes from SAX parsing
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Boolean attributes are true only for the exact text "1". Any other present value,
			// such as "true" or "0", reads as false, while an absent attribute leaves the field
			// unchanged.
			String value = attris.getValue("Uppercase");
			if (value != null)
				uppercase = "1".equals(value);
			value = attris.getValue("Lowercase");
			if (value != null)
				lowercase = "1".equals(value);
			value = attris.getValue("Digits");
			if (value != null)
				digits = "1".equals(value);
			value = attris.getValue("Special");
			if (value != null)
				special = "1".equals(value);
			value = attris.getValue("MinCharacters");
			if (value != null)
				try {
					// A value outside the int range or with non-digit text fails here, and it is
					// reported with the attribute name and the raw value.
					minCharacters = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("PasswordSettings/MinCharacters: invalid attribute value:" + value
							+ "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("PasswordSettings/MinCharacters: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			value = attris.getValue("MaxCharacters");
			if (value != null)
				try {
					maxCharacters = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("PasswordSettings/MaxCharacters: invalid attribute value:" + value
							+ "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("PasswordSettings/MaxCharacters: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			value = attris.getValue("LimitReuse");
			if (value != null)
				limitReuse = "1".equals(value);
			value = attris.getValue("ReuseHistory");
			if (value != null)
				try {
					reuseHistory = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("PasswordSettings/ReuseHistory: invalid attribute value:" + value
							+ "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("PasswordSettings/ReuseHistory: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			value = attris.getValue("ReuseSpan");
			if (value != null)
				try {
					reuseSpan = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("PasswordSettings/ReuseSpan: invalid attribute value:" + value + "! "
							+ re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("PasswordSettings/ReuseSpan: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			// to read the "mandatory" attribute e.g "i" & "v"
			readElement(attris);
		} catch (RuntimeException re) {
			// All failures, including the ValidationExceptions raised above, leave this method as
			// SAXException, which is the only checked type the SAX callback may throw.
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * to set this object and its obsolete items readonly
	 * 
	 */
	public void setReadonly() {
		// Readonly covers the obsolete items as well, so none of them can be changed through this
		// object either.
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * check the integrity and dependency of its Transportable elements which
	 * have been stored in the internal children Vector, the dependent element
	 * must be stored forward of being depended.
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * import an element from XML DOM tree
	 * 
	 * @param element
	 *            a Element which is parsed from XML
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly; a namespace prefix on the element makes the import
		// fail.
		if (!"PasswordSettings".equals(element.getNodeName()))
			throw new ValidationException("PasswordSettings: can't import element(" + element.getNodeName() + ")!");

		// import the attributes from the XML element
		String value = XMLHelper.getAttribute(element, "Uppercase");
		if (value != null)
			uppercase = "1".equals(value);
		value = XMLHelper.getAttribute(element, "Lowercase");
		if (value != null)
			lowercase = "1".equals(value);
		value = XMLHelper.getAttribute(element, "Digits");
		if (value != null)
			digits = "1".equals(value);
		value = XMLHelper.getAttribute(element, "Special");
		if (value != null)
			special = "1".equals(value);
		value = XMLHelper.getAttribute(element, "MinCharacters");
		if (value != null)
			try {
				minCharacters = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PasswordSettings/MinCharacters: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "MaxCharacters");
		if (value != null)
			try {
				maxCharacters = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PasswordSettings/MaxCharacters: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "LimitReuse");
		if (value != null)
			limitReuse = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ReuseHistory");
		if (value != null)
			try {
				reuseHistory = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PasswordSettings/ReuseHistory: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "ReuseSpan");
		if (value != null)
			try {
				reuseSpan = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PasswordSettings/ReuseSpan: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required for each obsolete item, but DeletedT is optional; when it is
			// missing, the item keeps whatever default ObsoleteItem gives it.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("PasswordSettings/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("PasswordSettings/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			addObsoleteItem(obItem);
		}

		// to read the "mandatory" attribute e.g "i" & "v"
		readElement(element);

		// An imported object is marked not clean, so it counts as changed relative to any stored
		// copy.
		setClean(false);
	}

	/**
	 * export itself as an element into XML DOM tree
	 * 
	 * @param doc
	 *            a DOM Document
	 * @return a Element which contains the information of this java class
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("PasswordSettings");

		if (uppercase != null)
			element.setAttribute("Uppercase", uppercase.booleanValue() ? "1" : "0");

		if (lowercase != null)
			element.setAttribute("Lowercase", lowercase.booleanValue() ? "1" : "0");

		if (digits != null)
			element.setAttribute("Digits", digits.booleanValue() ? "1" : "0");

		if (special != null)
			element.setAttribute("Special", special.booleanValue() ? "1" : "0");

		if (minCharacters != null)
			element.setAttribute("MinCharacters", minCharacters.toString());

		if (maxCharacters != null)
			element.setAttribute("MaxCharacters", maxCharacters.toString());

		if (limitReuse != null)
			element.setAttribute("LimitReuse", limitReuse.booleanValue() ? "1" : "0");

		if (reuseHistory != null)
			element.setAttribute("ReuseHistory", reuseHistory.toString());

		if (reuseSpan != null)
			element.setAttribute("ReuseSpan", reuseSpan.toString());

		// export all child Transportables as sub elements;
		Vector<?> v = (Vector<?>) getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset time, and that value is never exported; the import above reads the
			// missing attribute back in the same way.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// Runs last, so the mandatory attributes it writes are added on top of the optional ones
		// set above.
		updateElement(element);

		return element;
	}

	/**
	 * to write the object into a stream in the XML format
	 * 
	 * @param os_for_xml_generating
	 *            a OutputStream
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * to write the object into a stream in the XML format
	 * 
	 * @param os_for_xml_generating
	 *            a OutputStream
	 * @param appendMetadata
	 *            a boolean value,if it as true, append metadata to the stream
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// firstly validate data
			validate();

			// The trailing space after each attribute is trimmed once before writing, so the open
			// tag ends directly before '>' or "/>".
			StringBuffer strAttrs = new StringBuffer("<PasswordSettings ");

			if (uppercase != null)
				strAttrs.append("Uppercase=").append(uppercase.booleanValue() ? "\"1\" " : "\"0\" ");

			if (lowercase != null)
				strAttrs.append("Lowercase=").append(lowercase.booleanValue() ? "\"1\" " : "\"0\" ");

			if (digits != null)
				strAttrs.append("Digits=").append(digits.booleanValue() ? "\"1\" " : "\"0\" ");

			if (special != null)
				strAttrs.append("Special=").append(special.booleanValue() ? "\"1\" " : "\"0\" ");

			if (minCharacters != null)
				strAttrs.append("MinCharacters=\"").append(minCharacters.toString()).append("\" ");

			if (maxCharacters != null)
				strAttrs.append("MaxCharacters=\"").append(maxCharacters.toString()).append("\" ");

			if (limitReuse != null)
				strAttrs.append("LimitReuse=").append(limitReuse.booleanValue() ? "\"1\" " : "\"0\" ");

			if (reuseHistory != null)
				strAttrs.append("ReuseHistory=\"").append(reuseHistory.toString()).append("\" ");

			if (reuseSpan != null)
				strAttrs.append("ReuseSpan=\"").append(reuseSpan.toString()).append("\" ");

			// A blank or all-space nameSpace is left out instead of being written as an empty
			// attribute.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Integer and boolean values need no XML escaping, so they are appended raw.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// the flag
			boolean closed = false;
			// if there is any children of this object, to write them into the
			// stream;
			Vector<?> v = (Vector<?>) getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag stays open only when something will follow inside it. Otherwise, unless
			// metadata is appended below, it is closed as an empty element "/>".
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
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata can be the only content, so the tag may still need its '>' at this
					// point. The closed flag makes sure exactly one end form is written.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// conclude the current tag
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else {
				os_for_xml_generating.write("</PasswordSettings>".getBytes("UTF-8"));
			}
		} catch (IOException e1) {
			// Stream failures are turned into ValidationException, so callers handle one checked
			// type for both bad data and I/O.
			throw new ValidationException(e1.getMessage());
		}
	}
}
