/*
 * Holds an optional Operator code (EQUAL or NOT_EQUAL) and a group of LocationCriteriaCondition
 * children stored in children under key 267, plus obsolete-item records. It offers the same three
 * XML paths as its sibling schema objects: SAX callbacks, DOM import and export, and streamed
 * serialization. validate requires at least one condition, and exportToElement and doSerialize
 * both call it before producing anything. The operator is kept as an Integer, and
 * getOptOperatorValue and setOptOperatorValue convert between that code and its text name, which
 * is the form written to and read from XML.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NICDescription extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * EQUAL (0) and NOT_EQUAL (1) are the only codes the text conversions accept in either
	 * direction.
	 */
	public static final Integer EQUAL = Integer.valueOf(0);

	public static final Integer NOT_EQUAL = Integer.valueOf(1);

	/**
	 * Null means unset, and the Operator attribute is then left out of both export paths.
	 */
	private Integer operator;

	public NICDescription() {
		this(true);
	}

	public NICDescription(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {
			init();
		}

		// Registered after the optional init() call, so the group under key 267 exists on every
		// instance; all condition accessors and checkIntegrity read this key.
		children.put(267, new ChildGroup(1, Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "NICDescription";
	}

	/**
	 * Reported as the default only; a null operator is not replaced by EQUAL on output.
	 */
	public Integer getDefOperator() {
		return EQUAL;
	}

	public Integer getOptOperator() {
		return operator;
	}

	/**
	 * Maps the stored code to its name, e.g. 1 gives "NOT_EQUAL"; a code such as 5, which
	 * setOptOperator accepts, makes this throw, and that in turn makes export and serialization
	 * fail.
	 */
	public String getOptOperatorValue() throws ValidationException {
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

		default:
			throw new ValidationException("NICDescription/Operator: invalid attribute value:" + this.operator.intValue() + "!");
		}
		return s;
	}

	/**
	 * Stores any Integer without a range check; only the text conversions enforce the 0/1 set.
	 */
	public void setOptOperator(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		operator = value;
	}

	/**
	 * The match is exact and case-sensitive, so "equal" throws; a null value clears the operator.
	 */
	public void setOptOperatorValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			operator = null;
			return;
		}
		if ("EQUAL".equals(value)) {
			operator = EQUAL;
		} else if ("NOT_EQUAL".equals(value)) {
			operator = NOT_EQUAL;
		} else
			throw new ValidationException("NICDescription/Operator: invalid attribute value:" + value + "!");

	}

	public void addLocationCriteriaCondition(LocationCriteriaCondition value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/**
	 * Builds a new Vector from the group on each call, so adding to or removing from the result
	 * leaves the stored children unchanged.
	 */
	public Vector<LocationCriteriaCondition> getLocationCriteriaCondition() {
		Vector<LocationCriteriaCondition> v = new Vector<LocationCriteriaCondition>();
		ChildGroup childv = children.get(267);
		for (Iterator iter = childv.iterator(); iter.hasNext();) {
			v.add((LocationCriteriaCondition) iter.next());
		}
		return v;
	}

	/**
	 * Used by validate and setReadonly to bound their loops over the group.
	 */
	public int getLocationCriteriaConditionCount() {
        ChildGroup childGroup = children.get(267);
        return childGroup.size();
	}

	public LocationCriteriaCondition getLocationCriteriaCondition(int index) {
	    ChildGroup childGroup = children.get(267);
		return (LocationCriteriaCondition) childGroup.get(index);
	}

	public void setLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeLocationCriteriaCondition(LocationCriteriaCondition value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 264;
	}

	/**
	 * Validate this object.
	 * 
	 * @throws ValidationException
	 *             if invalid
	 */
	public void validate() throws ValidationException {
		// With zero conditions this throws, and because both export paths call validate first,
		// nothing is written at all.
		if (this.getLocationCriteriaConditionCount() < 1) {
			throw new ValidationException("NICDescription/LocationCriteriaCondition: attribute is required!");
		}

	}

	/**
	 * Accepts obsolete items and conditions while parsing; any other child type is ignored without
	 * error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof LocationCriteriaCondition) {
			try {
				this.addLocationCriteriaCondition((LocationCriteriaCondition) sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * The name goes through setOptOperatorValue, so an unknown Operator text ends as a
	 * SAXException wrapping the ValidationException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Operator");
			if (value != null) {
				this.setOptOperatorValue(value);
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Locks every condition and every obsolete item along with this object.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getLocationCriteriaConditionCount();
		for (int i = 0; i < objCnt; i++) {
			this.getLocationCriteriaCondition(i).setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Any Throwable raised while looking up the key-267 group and reading its size is reported as
	 * a SAXException.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			this.children.get(267).size();
		}catch(Throwable t){
			throw new SAXException("NICDescription: can't import element == LocationCriteriaCondition!");
		}
	}

	/**
	 * The steps run in this order: operator, conditions, obsolete items, readElement, then the
	 * object is marked not clean. Any step that throws stops the import partway, leaving the
	 * earlier steps applied.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"NICDescription".equals(element.getNodeName())) {
			throw new ValidationException("NICDescription: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Operator");
		if (value != null) {
			this.setOptOperatorValue(value);
		}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "LocationCriteriaCondition");
		// The count is checked before any condition is built, so an element with no conditions
		// adds nothing to the group.
		if (v.size() < 1) {
			throw new ValidationException("NICDescription/LocationCriteriaCondition: element is require!");
		}
		for (int i = 0; i < v.size(); i++) {
			// Each nested element is imported by its own new object, and any ValidationException
			// it raises propagates unchanged.
			LocationCriteriaCondition locationCriteriaConditionObj = new LocationCriteriaCondition();
			locationCriteriaConditionObj.importFromElement(v.get(i));
			this.addLocationCriteriaCondition(locationCriteriaConditionObj);
		}
		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < v.size(); i++) {
			Element e = v.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("NICDescription/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional; an unparsable value is reported together with the parser's
			// message.
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("NICDescription/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("NICDescription");
		if (operator != null) {
			// This can throw for an operator code other than 0 or 1, even though validate passed.
			element.setAttribute("Operator", getOptOperatorValue());
		}
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	@SuppressWarnings("unchecked")
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		
		try {
			validate();
			
			// Attributes are written in a fixed order: Operator when set, NameSpace when
			// non-blank, then _i, _t, _d and _v.
			StringBuffer strAttrs = new StringBuffer("<NICDescription ");		
			if (operator != null) {
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" "); 
			strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
            boolean closed = false;
            Vector<?>	v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
            // The start tag is opened only when there are children or obsolete items; conditions
            // are written before obsolete items.
            if (cNum > 0 || oNum > 0) {
            	os_for_xml_generating.write('>');
				closed = true;
    			//---------------  generating children element ---------------
                for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}				
                //--------------- ObsoleteItem generating ---------------
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}                
            }
            //--------------- metadata generating ---------------
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone also ends the start tag, so the element then closes with
					// </NICDescription> instead of "/>".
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
			//--------------- close element ---------------
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</NICDescription>".getBytes("UTF-8"));
			}                      
		} catch (IOException e) {
			// I/O failures surface as ValidationException carrying only the original message.
			throw new ValidationException(e.getMessage());
		}
		
	}

}
