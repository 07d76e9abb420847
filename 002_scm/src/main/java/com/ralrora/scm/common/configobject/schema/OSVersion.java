/*
 * Models a schema element holding an optional operator (EQUAL or NOT_EQUAL, stored as Integer 0 or
 * 1) and one or more OS children kept in the inherited children map under key 274. A SAX parse
 * fills it through initByAttributes for the attributes and placeSonObject for each parsed child. A
 * DOM load goes through importFromElement instead. Output is either a DOM element from
 * exportToElement or UTF-8 XML text streamed by doSerialize, and both call validate first, so an
 * object without OS children cannot be written. Most mutators throw Error when isReadonly reports
 * true, and setReadonly passes the flag down to OS children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class OSVersion extends ConfigObject {

	/**
	 * Integer codes stored in operator; getOptOperatorValue and setOptOperatorValue map them to
	 * and from the attribute strings "EQUAL" and "NOT_EQUAL".
	 */
	public static final Integer EQUAL = 0;
	public static final Integer NOT_EQUAL = 1;
	private static final long serialVersionUID = 1;
	/**
	 * Null means the Operator attribute is absent; nothing here substitutes the default, so a null
	 * operator is simply omitted on export.
	 */
	private Integer operator;

	public OSVersion() {
		this(true);
	}

	/**
	 * Passing false skips init(); the OS child group is registered either way, so the getOS
	 * methods work on any instance.
	 */
	public OSVersion(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			this.init();
		}
		// OS children: at least one, no upper limit
		this.children.put(274, new ChildGroup(1, Integer.MAX_VALUE));
	}

	/**
	 * @see AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "OSVersion";
	}

	/**
	 * @return the default value of Operator field
	 */
	public Integer getDefOperator() {
		// Only reports the default; it is never written into the operator field.
		return EQUAL;
	}

	/**
	 * @return null, if the field is not set
	 */
	public Integer getOptOperator() {
		return this.operator;
	}

	/**
	 * @return null, if the field is not set
	 * @throws ValidationException if the field value is invalid
	 */
	public String getOptOperatorValue() throws ValidationException {
		if (this.operator == null) {
			return null;
		} else {
			String s = null;
			// Any code other than 0 or 1 is rejected here; since setOptOperator accepts any
			// Integer, setOptOperator(2) makes both exportToElement and doSerialize throw.
			switch (operator.intValue()) {
				case 0:    //EQUAL
					s = "EQUAL";
					break;
				case 1:    //NOT_EQUAL
					s = "NOT_EQUAL";
					break;
				default:
					throw new ValidationException("OSVersion/Operator: invalid attribute value:" + operator.intValue() + "!");
			}
			return s;
		}
	}

	/**
	 * @param value Operator field value
	 */
	public void setOptOperator(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// No range check is made, so any Integer, including null, is stored as given.
		setDirty();
		operator = value;
	}

	/**
	 * @param value Operator field value(String mode)
	 * @throws ValidationException if value is invalid
	 */
	public void setOptOperatorValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears the field and marks the object dirty without matching any name.
		if (value == null) {
			setDirty();
			operator = null;
			return;
		}
		// Matching is exact and case-sensitive, so "equal" is rejected.
		if ("EQUAL".equals(value)) {
			operator = EQUAL;
		} else if ("NOT_EQUAL".equals(value)) {
			operator = NOT_EQUAL;
		} else {
			// On an unknown string the field keeps its old value and setDirty is not called.
			throw new ValidationException("OSVersion/Operator: invalid attribute value:" + value + "!");
		}
		setDirty();
	}

	public void addOS(OS value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addOS(int index, OS value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<OS> getOS() {
		// A new Vector is built on each call, so adding to or removing from it does not change the
		// child group; each item is cast to OS.
		Vector<OS> v = new Vector<OS>();
		ChildGroup vc = this.children.get(274);
		for (Transportable item : vc) {
			v.add((OS) item);
		}
		return v;
	}

	public int getOSCount() {
		ChildGroup childGroup = this.children.get(274);
		return childGroup.size();
	}

	public OS getOS(int index) {
		ChildGroup childGroup = this.children.get(274);
		return (OS) childGroup.get(index);
	}

	public void setOS(int index, OS value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeOS(OS value) {
		this.removeChild(value);
	}

	/**
	 * @see AbstractSchema#getObjectType()
	 */
	public int getObjectType() {
		return 273;
	}

	/**
	 * @see Transportable#validate()
	 */
	public void validate() throws ValidationException {
		{
			//----get OS(checked)----
			int osCount = getOSCount();
			// Only the lower bound is enforced; there is no check against a maximum.
			if (osCount < 1) {
				throw new ValidationException("OSVersion/OS: attribute is required!");
			}
		}
	}

	/**
	 * @see AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items are checked first; a child that is neither ObsoleteItem nor OS falls
		// through both branches and is ignored.
		if (sonObject instanceof ObsoleteItem) {    //ChildType(ObsoleteItem)
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);        //As to parent object---it's not null
			return;
		}    //end of: ChildType(ObsoleteItem)

		if (sonObject instanceof OS) {    //Checked ChildType(OS)
			try {
				addOS((OS) sonObject);
				setClean(false);        //As to parent object---it's not null
				return;
			}
			//----Wrap checked Exceptions to SAXException-----
			catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}    //End of: ChildType(OS)

	}

	/**
	 * @see AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * @see AbstractSchema#initByAttributes(Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			// A missing attribute yields null and leaves operator unchanged, while an unknown name
			// becomes a SAXException.
			value = attris.getValue("Operator");
			if (value != null) {
				setOptOperatorValue(value);
			}

			//----read other attributes
			this.readElement(attris);
			setClean(false);
		}
		//----- Wrap checked Exceptions to SAXException -----
		catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
	 */
	public void setReadonly() {
		// The object is marked readonly before the cascade, so its own mutators are already
		// blocked while children are being updated.
		super.setReadonly();

		int objCnt = this.getOSCount();
		for (int i = 0; i < objCnt; i++) {
			OS obj = this.getOS(i);
			obj.setReadonly();
		}

		// The count is re-read on each pass rather than cached as in the OS loop above.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}


	/**
	 * @see AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {
		//---check OS group is accessible
		try {
			// The call only touches the group; any failure reaching it, such as the group being
			// absent, is reported as a SAXException.
			this.children.get(274).size();
		} catch (Throwable t) {
			throw new SAXException("OSVersion: can't import element == OS!");
		}
	}

	/**
	 * @see IOHandler#importFromElement(Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		//---check current element name
		if (!"OSVersion".equals(element.getNodeName())) {
			// The element name must match "OSVersion" exactly, including case.
			throw new ValidationException("OSVersion: can't import element(" + element.getNodeName() + ")!");
		}

		String value;
		//----read optinal Attributes----
		value = XMLHelper.getAttribute(element, "Operator");
		if (value != null) {
			setOptOperatorValue(value);
		}

		//----read child elements--
		do {    //parse OS
			// Runs once; an element with no OS child is rejected before any child is added.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OS");
			if (v.size() < 1) {
				throw new ValidationException("OSVersion/OS: element is require!");
			}
			for (int i = 0; i < v.size(); i++) {
				OS oSObj = new OS();
				// Each OS is fully imported before it is added, so a failure in a later OS leaves
				// the earlier ones already attached.
				oSObj.importFromElement(v.get(i));
				addOS(oSObj);

			}
		} while (false);

		//----read obsoleteItems
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			// DeletedI is required, while DeletedT is optional but must parse as a long; for
			// example "abc" becomes a ValidationException carrying the NumberFormatException
			// message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("OSVersion/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("OSVersion/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}


		//----read other attributes
		this.readElement(element);
		setClean(false);        //As to parent object---it's not null
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means no element is built when the OS count is zero.
		validate();
		Element element = doc.createElement("OSVersion");

		//---optional attributes
		//----Optional Field----
		if (operator != null) {
			// Throws here for an operator code outside 0 and 1.
			element.setAttribute("Operator", this.getOptOperatorValue());
		}

		//----dump child(onlyExisted)----
		Vector<?> v = getChildren();
		// Every child returned by getChildren is exported in that order, not only those read
		// through getOS.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		//-----dump obsoleteItem ----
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

	/**
	 * @see Transportable#doSerialize(OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Delegates with appendMetadata false, so no Metadata element is written.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * @see Serializable#doSerialize(OutputStream, boolean)
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			boolean closed = false;
			// The trailing space after each attribute is removed by trim() at 389, leaving the
			// start tag open with no trailing blank.
			StringBuffer strAttrs = new StringBuffer("<OSVersion ");

			//----optional attibutes---
			if (operator != null) {
				strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
			}
			// The constructor sets nameSpace to "schema", so this attribute is written unless
			// nameSpace is later blanked.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			//----system attributes
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// The start tag is written without its closing bracket; whether '>' or "/>" follows
			// depends on the content written after it.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


			Vector<?> v;

			//----normal children(C2)
			v = getChildren();
			{
				int cNum = v.size();
				int oNum = getObsoleteItemCount();
				// closed records whether '>' has been written; with no children, no obsolete items
				// and no metadata the output ends as "<OSVersion ... />".
				if ((cNum > 0) || (oNum > 0)) {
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
			}

			//---append metadata---

			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone can also open the element, so it is written as a child even
					// when there are no other children.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			//---close current element and finish----
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</OSVersion>".getBytes("UTF-8"));
			}
		}
		//----Wrap IOException to ValidationException-----
		catch (IOException e) {
			// Only the IOException message is kept; the original exception is not attached.
			throw new ValidationException(e.getMessage());
		}
	}
}
