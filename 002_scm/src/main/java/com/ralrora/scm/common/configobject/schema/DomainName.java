/*
 * Holds an optional EQUAL/NOT_EQUAL operator and a group of LocationCriteriaCondition children, of
 * which at least one is needed, for a config object in the "schema" namespace. It moves them
 * between SAX parsing, DOM import and export, and XML bytes written straight to a stream. The
 * conditions live in the inherited children map under key 267, which the accessors read, validate
 * counts and checkIntegrity probes, and obsolete items are kept beside them. The operator is
 * stored as Integer 0 or 1, and both parsing and export turn it to and from text through the
 * operator value methods. validate runs before either export, so a DomainName with no conditions
 * is never written.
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

/**
 * Schema object matching a domain name against one or more location criteria conditions.
 */
public class DomainName extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * These two codes are the only ones getOptOperatorValue can map, so any other Integer passed
	 * to setOptOperator makes later export throw.
	 */
	public static final Integer EQUAL = Integer.valueOf(0);
	public static final Integer NOT_EQUAL = Integer.valueOf(1);
	/**
	 * A null operator means no Operator attribute, and getDefOperator's EQUAL is never copied in
	 * here.
	 */
	private Integer operator;

	public DomainName() {
		this(true);
	}
	/**
	 * The group is registered after init in both constructors, so the accessors keyed by 267 find
	 * it even when needInit is false.
	 */
	public DomainName(boolean needInit) {
		this.nameSpace = "schema";
		if(needInit)
			init();
		// child group of LocationCriteriaCondition objects, at least one required
		children.put(Integer.valueOf(267),new ChildGroup(1, 2147483647));
	}
	public String getObjectTypeName(){
		return "DomainName";
	}
	public Integer getDefOperator(){
		return EQUAL;
	}
	public Integer getOptOperator(){
		return operator;
	}
	/**
	 * The switch unboxes the Integer, so for example 1 gives "NOT_EQUAL", 5 throws, and null
	 * returns early before unboxing.
	 */
	public String getOptOperatorValue() throws ValidationException {
		if(operator == null)
			return null;
		String s = null;
		switch (operator){
			case 0:
				s = "EQUAL"; break;
			case 1:
				s = "NOT_EQUAL"; break;
			default:
				throw new ValidationException("DomainName/Operator: invalid attribute value:" + operator + "!");
		}
		return s;
	}
	public void setOptOperator(Integer value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.operator = value;
	}
	/**
	 * Matching is case-sensitive, so "equal" is rejected, while null clears the operator, and
	 * unlike setOptOperator this makes no setDirty call.
	 */
	public void setOptOperatorValue(String value) throws ValidationException {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			this.operator = null;
			return;
		}
		if("EQUAL".equals(value))
			operator = EQUAL;
		else if("NOT_EQUAL".equals(value))
			operator = NOT_EQUAL;
		else
		   throw new ValidationException("DomainName/Operator: invalid attribute value:" + value + "!");
	}
	/**
	 * Appends a LocationCriteriaCondition.
	 */
	public void addLocationCriteriaCondition(LocationCriteriaCondition value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	/**
	 * Inserts a LocationCriteriaCondition at the given index.
	 */
	public void addLocationCriteriaCondition(int index, LocationCriteriaCondition value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	/**
	 * Returns all LocationCriteriaCondition objects.
	 */
	@SuppressWarnings("unchecked")
	public Vector<LocationCriteriaCondition> getLocationCriteriaCondition(){
		// The result is a new Vector on each call, so adding to it or removing from it leaves the
		// stored group unchanged.
		Vector<LocationCriteriaCondition> v = new Vector<LocationCriteriaCondition>();
		for (Transportable child : children.get(Integer.valueOf(267))) {
			v.add((LocationCriteriaCondition)child);
		}
		return v;
	}
	/**
	 * Returns the number of LocationCriteriaCondition objects.
	 */
	public int getLocationCriteriaConditionCount(){
		ChildGroup childGroup = children.get(Integer.valueOf(267));
		return childGroup.size();
	}
	/**
	 * Returns one LocationCriteriaCondition.
	 * @param index - the array index
	 */
	public LocationCriteriaCondition getLocationCriteriaCondition(int index){
		ChildGroup childGroup = children.get(Integer.valueOf(267));
		return (LocationCriteriaCondition)childGroup.get(index);
	}
	/**
	 * Replaces the LocationCriteriaCondition at the given index.
	 * @param index - the array index
	 * @param value - the new object
	 */
	public void setLocationCriteriaCondition(int index, LocationCriteriaCondition value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	/**
	 * Removes a LocationCriteriaCondition.
	 */
	public void removeLocationCriteriaCondition(LocationCriteriaCondition value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		removeChild(value);
	}
	public int getObjectType() {
		return 265;
	}
	public void validate() throws ValidationException{
		// A count of zero is rejected, which matches the group's minimum of 1.
		if(getLocationCriteriaConditionCount() < 1)
			throw new ValidationException("DomainName/LocationCriteriaCondition: attribute is required!");
	}
	/**
	 * Only ObsoleteItem and LocationCriteriaCondition sons are taken, and anything else is
	 * ignored. Runtime and checked exceptions thrown while adding a condition are rethrown as
	 * SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof LocationCriteriaCondition){
			try {
				this.addLocationCriteriaCondition((LocationCriteriaCondition)sonObject);
				setClean(false);
			}catch(RuntimeException rEx){
				throw new SAXException(rEx);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * The Operator attribute is parsed before the common attributes, so a value such as "LIKE"
	 * reaches the parser as a SAXException wrapping the ValidationException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			// process common attributes
			String value = attris.getValue("Operator");
			if(value != null)
				setOptOperatorValue(value);
			readElement(attris);
		}catch(RuntimeException rEx){
			throw new SAXException(rEx);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	/**
	 * The read-only flag is pushed down to every condition and every obsolete item, so the whole
	 * subtree refuses changes.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = getLocationCriteriaConditionCount();
		for (int i=0; i< objCnt; i++){
			LocationCriteriaCondition obj = getLocationCriteriaCondition(i);
			obj.setReadonly();
		}
		for (int i=0; i< getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	/**
	 * This checks only that group 267 exists, because calling size() on a missing group throws and
	 * the error is turned into a SAXException. It does not check the minimum count.
	 */
	public void checkIntegrity() throws SAXException{
		try{
			ChildGroup childGroup = children.get(Integer.valueOf(267));
			childGroup.size();
		}catch(Throwable t){
			throw new SAXException("DomainName: can't import element == LocationCriteriaCondition!");
		}
	}
	/**
	 * Import runs in this order: name check, Operator, conditions, obsolete items, then common
	 * attributes. New conditions are appended to any the object already holds.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"DomainName".equals(element.getNodeName()))
			throw new ValidationException("DomainName: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute( element,"Operator");
		if(value != null)
			setOptOperatorValue(value);
		ArrayList<Element> v= XMLHelper.getChildElementByName( element, "LocationCriteriaCondition");
		// Zero LocationCriteriaCondition elements is rejected before any condition object is
		// built.
		if(v.size() < 1)
			throw new ValidationException("DomainName/LocationCriteriaCondition: element is require!");
		for(int i = 0; i < v.size(); i ++){
			LocationCriteriaCondition locationCriteriaConditionObj = new LocationCriteriaCondition();
			// Each condition parses its own element, and any ValidationException it throws stops
			// the whole import.
			locationCriteriaConditionObj.importFromElement(v.get(i));
			this.addLocationCriteriaCondition(locationCriteriaConditionObj);
		}
		ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName( element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i ++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("DomainName/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("DomainName/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DomainName");
		if(this.operator != null)
			element.setAttribute("Operator",getOptOperatorValue());
		// Everything getChildren returns is exported first, in that order, and the obsolete items
		// follow as plain ObsoleteItem elements.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
		    Transportable t = (Transportable) v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// -1 means no DeletedT, so the attribute is omitted, just as the import treats it as
			// optional.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
	  this.doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<DomainName ");
			// Operator is written only when it is set, so the default EQUAL is never written out.
			if(this.operator != null)
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
	        if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        strAttrs.append("_i=\"").append(this.getI()).append("\" ");
	        strAttrs.append("_t=\"").append(this.getT()).append("\" ");
	        strAttrs.append("_d=\"").append(this.getD()).append("\" ");
	        strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// With no text content, the start tag is still open here.
			boolean closed = false;
	
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// For example, with two conditions and no obsolete items, the output is <DomainName
			// ...>, then both conditions' bytes, then </DomainName>.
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
					// Metadata opens the tag only if no child or obsolete item has already done
					// so.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					   metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString()
							.getBytes("UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DomainName>".getBytes("UTF-8"));

		} catch (IOException ioEx) {
			// Stream failures surface as a ValidationException that carries only the IOException's
			// message.
			throw new ValidationException(ioEx.getMessage());
		}
	}
}
