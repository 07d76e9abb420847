package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class is used to store the things of connecting to CMS
 *
 */
public class CmsConnection extends ConfigObject {

	/**
	 * These values must stay 0 and 1 to match the switch in getOptOperatorValue. Any other integer
	 * makes that getter and export throw.
	 */
	public final static Integer	EQUAL		= Integer.valueOf(0);
	public final static Integer	NOT_EQUAL	= Integer.valueOf(1);

	private static final long	serialVersionUID	= 1L;
	private Integer				operator;
	private java.lang.Long		connectionStatus;

	public CmsConnection() {
		this(true);
	}

	public CmsConnection(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "CmsConnection";
	}

	/**
	 * return the default value of field Operator.
	 */
	public Integer getDefOperator() {
		return EQUAL;
	}

	/**
	 * return the value of field Operator:
	 * null when unspecified.
	 */
	public Integer getOptOperator() {
		return operator;
	}

	/**
	 * return the string presentation of field Operator:
	 * null when unspecified,
	 * errors will be thrown out if the value is not one of the option values.
	 */
	public String getOptOperatorValue() throws ValidationException {

		if (operator == null)
			return null;

		String s = null;
		switch (operator.intValue()) {
			case 0 :
				s = "EQUAL";
				break;
			case 1 :
				s = "NOT_EQUAL";
				break;
			default :
				throw new ValidationException("CmsConnection/Operator: invalid attribute value:" + operator + "!");
		}

		return s;
	}

	/**
	 * set the value of field Operator by passing the integer value
	 * the integer input can be null,
	 * throws an error if it is readonly.
	 */
	public void setOptOperator(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.operator = value;
	}

	/**
	 * set the value of field Operator by passing the string value
	 * the string input can be null or valid string presentation
	 * the string must be one of the available values of option,
	 * errors will be thrown out in other cases
	 * throws an error if the schema object is readonly.
	 */
	public void setOptOperatorValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// A null string clears the operator rather than being rejected.
		if (value == null) {
			operator = null;
			return;
		}

		if ("EQUAL".equals(value))
			operator = EQUAL;
		else if ("NOT_EQUAL".equals(value))
			operator = NOT_EQUAL;
		else
			throw new ValidationException("CmsConnection/Operator: invalid attribute value:" + value + "!");
	}

	/**
	 * return the value of field ConnectionStatus:
	 * null when unspecified.
	 */
	public java.lang.Long getConnectionStatus() {
		return connectionStatus;
	}

	/**
	 * set the field value of field ConnectionStatus;
	 * throws an error if the schema object is readonly.
	 */
	public void setConnectionStatus(java.lang.Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.connectionStatus = value;
	}

	/**
	 * return ObjectType value
	 */
	public int getObjectType() {
		return 250;
	}

	/**
	 * check validation of attribute values:
	 * throw exception for null value of required field
	 */
	public void validate() throws ValidationException {
		// Only ConnectionStatus is required. Operator may stay null and is then left out of the
		// output.
		if (connectionStatus == null)
			throw new ValidationException("CmsConnection/ConnectionStatus: attribute is required!");
	}

	/**
	 * place one son object to its parent object
	 * @param sonObject the object to be transported into
	 * son objects of other kinds are ignored
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem is accepted here. Son objects of any other type are dropped without an
		// error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		}
	}

	/**
	 * put text element content in CDATA to current object:
	 * the content is ignored
	 * @param tContent the content inside the text node
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * read in one object from attribute list:
	 * throw exception if it can't be transported for some reasons
	 * @param attris the attribute list
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {
		try {
			// read field Operator
			String value = attris.getValue("Operator");
			// Operator is optional. When it is absent the current value is kept, and the EQUAL
			// default is not applied.
			if (value != null)
				setOptOperatorValue(value);
			// read field ConnectionStatus
			value = attris.getValue("ConnectionStatus");
			if (value == null)
				throw new ValidationException("CmsConnection/ConnectionStatus: attribute is required!");
			try {
				// Long.valueOf throws NumberFormatException, a RuntimeException, on text such as
				// "12a" or a number above Long.MAX_VALUE. It is rethrown with the field path in
				// the message.
				this.connectionStatus = java.lang.Long.valueOf(value);
			}
			catch (RuntimeException e) {
				throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch (Exception e) {
				throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:" + value + "! " + e.getMessage());
			}

			this.readElement(attris);
		}
		catch (RuntimeException e) {
			// Every failure is wrapped in SAXException so that it stops the SAX parse. An Error
			// thrown by a readonly setter is not caught here and propagates unchanged.
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * block the object with readonly status
	 */
	public void setReadonly() {
		// Readonly is passed on to every obsolete item, so those items also refuse changes.
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * check integrity of the object after transporting it from xml from an external file
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * import from one element to current object:
	 * throw exception if the import action failed
	 * @param element the target element to be imported into
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {

		// import from element node
		if (!"CmsConnection".equals(element.getNodeName()))
			throw new ValidationException("CmsConnection: can't import element(" + element.getNodeName() + ")!");

		// read field Operator
		String value = XMLHelper.getAttribute(element, "Operator");
		if (value != null)
			this.setOptOperatorValue(value);
		// read field ConnectionStatus
		value = XMLHelper.getAttribute(element, "ConnectionStatus");
		if (value == null)
			throw new ValidationException("CmsConnection/ConnectionStatus: attribute is required!");
		try {
			this.connectionStatus = java.lang.Long.valueOf(value);
		}
		catch (RuntimeException e) {
			throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch (Exception e) {
			throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:" + value + "! " + e.getMessage());
		}

		// read son objects: field ObsoleteItem
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required on every ObsoleteItem, while DeletedT may be missing.
			if (deletedI == null)
				throw new ValidationException("CmsConnection/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("CmsConnection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			this.addObsoleteItem(obItem);
		}

		// Generic element data is read after the typed fields and the obsolete items.
		this.readElement(element);

		// The object is marked as not clean once an import has run.
		this.setClean(false);
	}

	/**
	 * export to one element from current object by using createElement method of a Document object:
	 * throw exception if there are some attributes have null value in the object;
	 * return the exported element node in the tree of the document
	 * @param doc reference to the document object instance that need to create the element
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {

		// validate before exporting
		validate();

		// validate() has already run, so connectionStatus is non-null and the ConnectionStatus
		// attribute is always written.
		org.w3c.dom.Element element = doc.createElement("CmsConnection");

		// write field Operator
		if (this.operator != null)
			element.setAttribute("Operator", this.getOptOperatorValue());
		// write field ConnectionStatus
		if (this.connectionStatus != null)
			element.setAttribute("ConnectionStatus", this.connectionStatus.toString());

		// Generic children are appended before the ObsoleteItem elements, and importFromElement
		// reads the ObsoleteItem elements back by name.
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is never written, so -1 behaves as the unset value across export
			// and import.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	/**
	 * serialize to one byte stream of utf-8 code page, in which the target xml sentence is stored
	 * throw exception if the serialization can not be completed.
	 * @param os_for_xml_generating the output stream used for xml sentence generating
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * serialize to one byte stream of utf-8 code page, in which the target xml sentence is stored
	 * throw exception if the serialization can not be completed.
	 * @param os_for_xml_generating the output stream used for xml sentence generating
	 * @param appendMetadata indicate if metadata info should be written as a child element if it exists.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// validate before exporting
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<CmsConnection ");

			// write field Operator
			if (this.operator != null)
				strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
			// write field ConnectionStatus
			if (this.connectionStatus != null)
				strAttrs.append("ConnectionStatus=\"").append(this.connectionStatus.toString()).append("\" ");

			// A null or blank namespace is left out. With the constructor's "schema",
			// NameSpace="schema" is written.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// write field _i (AbstractSchema)
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			// write field _d (AbstractSchema)
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			// write field _v (AbstractSchema)
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Trimming drops the space left after the last attribute, so the next byte written,
			// '>' or "/>", follows the value directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether the start tag has already been ended with '>'. This decides between
			// the short "/>" form and a closing </CmsConnection> tag.
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size(), oNum = this.getObsoleteItemCount();

			// The start tag ends with '>' whenever there is at least one child or one obsolete
			// item.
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
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone is enough to force the long form, even when there are no
					// children or obsolete items.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name is spelled ChechSum here, and anything reading this
					// output has to use that exact spelling.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</CmsConnection>".getBytes("UTF-8"));
		}
		catch (java.io.IOException e) {
			// Only the message is kept. Bytes written before the failure remain in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
