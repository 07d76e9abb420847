/*
 * Holds a file-existence test for the "schema" configuration model: an optional Operator (code 0
 * EQUAL or 1 NOT_EQUAL) and a required group of LocationCriteriaCondition children stored under
 * group key 276. Objects are filled either from SAX callbacks (initByAttributes, placeSonObject,
 * then checkIntegrity) or from a DOM element via importFromElement. They are written back as a DOM
 * element by exportToElement or as UTF-8 XML bytes by doSerialize. Both writers call validate
 * first, so at least one condition must be present. The setters and add methods refuse changes
 * with an Error when isReadonly is true, and setReadonly pushes read-only state down to every
 * condition and obsolete item.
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

public class FileExists extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer codes stored in operator; getOptOperatorValue and setOptOperatorValue translate
	 * between these codes and the names "EQUAL" and "NOT_EQUAL".
	 */
	public static final Integer EQUAL = (Integer) 0;

	public static final Integer NOT_EQUAL = (Integer) 1;



	/**
	 * Null means the attribute is unset, and both export paths then omit Operator entirely.
	 */
	private Integer operator;


	/**
	 * Constructor for FileExists
	 */
	public FileExists() {

		// Passes true so that init() runs for ordinary construction.
		this (true);
	}

	/**
	 * With needInit false, init() is skipped, but the condition group is still registered, so the
	 * count and list methods work either way.
	 */
	public FileExists(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}


		// LocationCriteriaCondition group, at least one entry
		children.put(Integer.valueOf(276), new ChildGroup(1,Integer.MAX_VALUE));
	}





	public String getObjectTypeName() {
		return "FileExists";
	}

	/**
	 * Operator
	 */


	public Integer getDefOperator() {
		// Reports EQUAL as the default, but nothing writes it into operator, so getOptOperator
		// still returns null until a value is set.
		return EQUAL;
	}



	public Integer getOptOperator() {
		return operator;
	}



	public String getOptOperatorValue() throws ValidationException { String s;
	if (operator==null) {
	    return null;
	}
	s = null;
	// Maps the stored code to its name, e.g. 1 gives "NOT_EQUAL". A code set directly through
	// setOptOperator, such as 5, is only rejected here, which happens at export or serialization
	// time.
	switch (this.operator.intValue()) {
		case 0: s = "EQUAL"; break;
		case 1: s = "NOT_EQUAL"; break;

		default:
			throw new ValidationException ("FileExists/Operator: invalid attribute value:" + this.operator.intValue()+ "!");

	}
	return s;
	}


	public void setOptOperator(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Marks the object dirty before storing the value, and accepts null to clear it.
		setDirty();
		this.operator = value;

	}

public void setOptOperatorValue(String value) throws ValidationException  {
	if (isReadonly()) {
		throw new Error("The schema object is got by readonly, can't be changed!");
	}
    // A null name clears the operator instead of being rejected.
    if (value==null) {
		operator = null;
		return;
	}
	// Matching is exact and case-sensitive, so "equal" or " EQUAL" falls through to the
	// ValidationException.
	if ("EQUAL".equals(value)) {
			this.operator = this.EQUAL;
 	} else if ("NOT_EQUAL".equals(value)) {
			this.operator = this.NOT_EQUAL;
 	}else
		throw new ValidationException("FileExists/Operator: invalid attribute value:"+value+"!");
}





	/********************************  LocationCriteriaCondition Management  **********************************************/


	public void addLocationCriteriaCondition(LocationCriteriaCondition value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);

	}

	/********************************  LocationCriteriaCondition Management  **********************************************/


	public void addLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);

	}

	/********************************  LocationCriteriaCondition Management  **********************************************/


	public Vector<LocationCriteriaCondition> getLocationCriteriaCondition() {
		// Builds a new Vector on each call, so adding to or removing from the returned Vector
		// leaves the children unchanged. Each entry is cast, so a non-condition object in group
		// 276 would throw ClassCastException here.
		Vector<LocationCriteriaCondition> v = new Vector<LocationCriteriaCondition>();
		for (Transportable child:children.get(276)) {
			v.add((LocationCriteriaCondition)child);
		}
		return v;
	}

	/********************************  LocationCriteriaCondition Management  **********************************************/


	public int getLocationCriteriaConditionCount() {
	// Group 276 is registered in the constructor, so it is present on any object built through it.
	ChildGroup childGroup = children.get(276);
		return childGroup.size();
	}

	/********************************  LocationCriteriaCondition Management  **********************************************/


	public LocationCriteriaCondition getLocationCriteriaCondition(int index) {
		ChildGroup childGroup = children.get(276);

		// The index goes straight to the group, with no range check in this method.
		return (LocationCriteriaCondition) childGroup.get(index);
	}

	/********************************  LocationCriteriaCondition Management  **********************************************/


	public void setLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);

	}

	/********************************  LocationCriteriaCondition Management  **********************************************/


	public void removeLocationCriteriaCondition(LocationCriteriaCondition value) {
		removeChild(value);
	}


	public int getObjectType() {
		// Numeric type code for this class; it is different from the group key 276 used for the
		// condition children.
		return 272;

	}

	/******************************** End of Properties/Methods Management  **********************************************/
	public void validate() throws ValidationException {
		// Enforces the minimum of one set by ChildGroup(1, Integer.MAX_VALUE) in the constructor;
		// the maximum is never reached in practice.
		if (getLocationCriteriaConditionCount()<1)
					throw new ValidationException ("FileExists/LocationCriteriaCondition: attribute is required!");

	}



	/***************************************************************************
	 * @param sonObject
	 * @throws SAXException
	 **************************************************************************/

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// During SAX parsing, ObsoleteItem children go to the obsolete list rather than a child
		// group. Son objects of any other type are ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean (false);
			return;
		}
		if (sonObject instanceof LocationCriteriaCondition) {
			// Wraps any failure from adding, including the read-only Error's sibling
			// RuntimeExceptions, in SAXException so the parser sees a single exception type.
			try {
			addLocationCriteriaCondition((LocationCriteriaCondition)sonObject);
			setClean (false);
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {

		// no action here;
	}

	/***************************************************************************
	 * @param attris
	 *            - Attibutes
	 * @throws SAXException
	 **************************************************************************/


	public void initByAttributes(Attributes attris) throws SAXException {
		try {

		String value;
		// Operator [Integer,Opt, , ReadWrite,Integer]
			value = attris.getValue("Operator");
			// An absent attribute leaves any existing operator untouched, while an unknown name
			// fails through setOptOperatorValue.
			if (value != null) {
				this.setOptOperatorValue(value);
			}

			readElement(attris);
		} catch (RuntimeException ex) {
			throw new SAXException(ex);
		}catch (Exception ex) {
			throw new SAXException(ex);
		}

	}

	@Override
	public void setReadonly() {
		// Applies read-only state to this object first, then to each condition and each obsolete
		// item.
		super.setReadonly();
		// LocationCriteriaCondition [LocationCriteriaCondition,Minimum,1,ReadWrite,Integer]
		int objCnt = getLocationCriteriaConditionCount();
		// The count is read once before the loop; this is fine because setReadonly on a child does
		// not change this group.
		for (int i=0;i<objCnt;i++) {
			getLocationCriteriaCondition(i).setReadonly();
		}
		// ObsoleteItem [AbstractSchema,Maximum, ,ReadWrite,Deleted;]
		for (int i=0; i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		// If group 276 were missing, children.get returns null and size() throws. The catch turns
		// that into a SAXException naming the element.
		try {
			//LocationCriteriaCondition: fails when the child group is missing
			children.get(276).size();
		} catch (Throwable t) {
			throw new SAXException("FileExists: can't import element == LocationCriteriaCondition!");
		}
	}

	/**
	 * @param element
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {

		// The element name must be exactly "FileExists", otherwise nothing is imported.
		if (!"FileExists".equals(element.getNodeName())) {
			throw new ValidationException("FileExists" + ": can't import element(" +
					element.getNodeName() + ")!");
		}
		String value;
		// Operator [Integer,Opt, , ReadWrite,Integer]
		value = XMLHelper.getAttribute(element, "Operator");
		if (value != null) {
			this.setOptOperatorValue(value);
		}


		// LocationCriteriaCondition [LocationCriteriaCondition,Minimum,1,ReadWrite,Integer]
		 ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LocationCriteriaCondition");
		 // Mirrors validate: a FileExists element with no LocationCriteriaCondition child is
		 // rejected before any child is imported.
		 if (v.size()<1)
					throw new ValidationException ("FileExists/LocationCriteriaCondition: element is require!");
		 for (int i=0; i<v.size();i++) {
			// Each child element becomes a new condition that imports itself, and it is appended
			// in document order.
			LocationCriteriaCondition locationCriteriaConditionObj = new LocationCriteriaCondition();
			locationCriteriaConditionObj.importFromElement(v.get(i));
			this.addLocationCriteriaCondition(locationCriteriaConditionObj);
		 }

		// ObsoleteItem [AbstractSchema,Maximum, ,ReadWrite,Deleted;]
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for each ObsoleteItem element. DeletedT is optional but must
			// parse as a long; for example "12x" raises NumberFormatException, which is reported
			// as a ValidationException.
			if (deletedI == null) {
				throw new ValidationException("FileExists/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("FileExists/ObsoleteItem/DeletedT: invalid attribute value! " +
												  ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// Runs after all children and obsolete items are added, so the clean flag reflects the
		// completed import.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any element is created, so an object with no conditions fails
		// without touching doc.
		this.validate();
		Element element = doc.createElement("FileExists");
		// Operator [Integer,Opt, , ReadWrite,Integer]
		if (this.operator !=null) {
			element.setAttribute("Operator", this.getOptOperatorValue());
		}


		// Exports every child in getChildren order, then appends the obsolete items after them.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));

		}

		// ObsoleteItem [AbstractSchema,Maximum, ,ReadWrite,Deleted;]
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time, so DeletedT is omitted in that case.
			if (o.getDeletedT() != (-1)) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

  updateElement(element);
		return element;
	}

	/**
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Serializes without the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// Each attribute is appended with a trailing space. The whole string is trimmed before
			// writing, so the last space does not end up before '>' or '/>'.
			StringBuffer strAttrs = new StringBuffer("<").append("FileExists").append(" ");
			// Operator [Integer,Opt, , ReadWrite,Integer]
			if (this.operator !=null) {
				strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
			}


			// NameSpace is written only when it is non-blank; the constructor sets it to "schema".
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The _i, _t, _d and _v attributes are always written, whatever their values.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed with '>' only when there is content to write. The closed
			// flag records whether a matching end tag is needed.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// ObsoleteItem [AbstractSchema,Maximum, ,ReadWrite,Deleted;]
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
	  	// Metadata is written only when requested and available; if nothing else opened the
	  	// element, it opens the element here.
	  	if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata!=null) {
					if (closed==false) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<").append("Metadata").append(" ");
					metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null) {
						metaStr.append(" ");
						metaStr.append("Owner").append("=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Uses the self-closing form when nothing was written inside, and otherwise writes the
			// end tag.
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write(new StringBuffer("</").append("FileExists").append(">").
											toString().getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Write failures surface as ValidationException carrying only the IOException message.
			throw new ValidationException(e.getMessage());
		}

	}
}
