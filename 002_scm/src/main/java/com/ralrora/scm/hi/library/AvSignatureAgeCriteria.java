/*
 * Holds one configuration criterion made of an optional enable flag, a comparison operator code
 * and a numeric age, and converts it between SAX attributes, DOM elements and a UTF-8 XML byte
 * stream. The typed setters refuse changes once the object is read-only and mark it dirty, while
 * the import paths write most fields directly. Both import paths require AgeOperator and AgeValue.
 * Export and serialization call validate first, so neither writes an element missing those two.
 * Obsolete items travel as ObsoleteItem children after any inherited children.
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

public class AvSignatureAgeCriteria extends ConfigObject{
	
	
	

	/**
	 * Operator codes: getAgeOperatorValue and setAgeOperatorValue map each code to its name, e.g.
	 * 2 to "LESS_THAN" and back.
	 */
	public  static final Integer EQUAL= 0;
	public  static final Integer NOT_EQUAL= 1;
	public  static final Integer LESS_THAN= 2;
	public  static final Integer GREATER_THAN= 3;
	

	private static final long serialVersionUID = 1L;
	
	
	
	
	/**
	 * Null means the Enable attribute was absent; both output paths then omit it, and input sets
	 * it true only for the exact text "1", so "0", "true" or "yes" give false.
	 */
	private Boolean optEnable;



	/**
	 * Holds one of the four operator codes and is required by validate.
	 */
	private Integer ageOperator;



	/**
	 * Required by validate; input paths parse it with Long.valueOf.
	 */
	private Long ageValue;

	
	public AvSignatureAgeCriteria() {
		this(true);
	}

	/**
	 * Passing false skips init(); the default constructor passes true. The namespace set here is
	 * later written out as the NameSpace attribute by doSerialize.
	 */
	public AvSignatureAgeCriteria(boolean initFlag) {
		super();
		nameSpace = "hi";
		if (initFlag) init();
	}


	public String getObjectTypeName() {
		return ("AvSignatureAgeCriteria");
	}

	public Boolean getOptEnable(){
		return optEnable;
	}

	public void setOptEnable(Boolean optEnable) {
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.optEnable = optEnable;
	}
	
	public Integer getAgeOperator(){
		return ageOperator;
	}
	
	/**
	 * Returns null when no code is set, and throws ValidationException for any code outside 0 to
	 * 3, e.g. a 7 stored through setAgeOperator.
	 */
	public String getAgeOperatorValue() throws ValidationException{
		if (ageOperator == null) return null;
		String strAgeOperator = null;
		switch(ageOperator){
		case 0 : strAgeOperator = "EQUAL"; break;
		case 1 : strAgeOperator = "NOT_EQUAL"; break;
		case 2 : strAgeOperator = "LESS_THAN"; break;
		case 3 : strAgeOperator = "GREATER_THAN"; break;
		default:
			throw new ValidationException("AvSignatureAgeCriteria/AgeOperator: invalid attribute value:"+ageOperator+"!");
		}
		return strAgeOperator;
	}
	
	/**
	 * Takes any Integer without a range check; an out-of-range code only fails later, when
	 * getAgeOperatorValue runs during export or serialization.
	 */
	public void setAgeOperator(Integer ageOperator){
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.ageOperator = ageOperator;
	}
	
	/**
	 * Unlike the other setters, this one does not call setDirty. Matching is case-sensitive, so
	 * "equal" or null throws ValidationException and leaves ageOperator unchanged.
	 */
	public void setAgeOperatorValue(String strAgeOperator) throws ValidationException{
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ("EQUAL".equals(strAgeOperator)){
			ageOperator = EQUAL; return;
		} else if ("NOT_EQUAL".equals(strAgeOperator)){
			ageOperator = NOT_EQUAL; return;
		} else if ("LESS_THAN".equals(strAgeOperator)){
			ageOperator = LESS_THAN; return;
		} else if ("GREATER_THAN".equals(strAgeOperator)){
			ageOperator = GREATER_THAN; return;
		} else{
			throw new ValidationException("AvSignatureAgeCriteria/AgeOperator: invalid attribute value:"+strAgeOperator+"!");
		}
	}
	
	public Long getAgeValue(){
		return ageValue;
	}
	
	public void setAgeValue(Long ageValue) {
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.ageValue = ageValue;
	}
	
	
	
	public int getObjectType() {
		return 65564;
	}

	/**
	 * Checks only that both required fields are present; the operator's range is checked later by
	 * getAgeOperatorValue, and optEnable may stay null.
	 */
	public void validate() throws ValidationException{
		if (ageOperator == null){
			throw new ValidationException("AvSignatureAgeCriteria/AgeOperator: attribute is required!");
		}
		if (ageValue == null){
			throw new ValidationException("AvSignatureAgeCriteria/AgeValue: attribute is required!");
		}
	}


	@Override
	public void placeSonObject(AbstractSchema son) throws SAXException{
		// Only ObsoleteItem children are kept; any other son is ignored.
		if (son instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)son);
			setClean(false);
			return;
		} 
	}
	
	public void putTextContent(String tContent) throws SAXException{

	}
	
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// Reads Enable, then AgeOperator, then AgeValue, then the inherited attributes; the first
		// missing or bad required value stops the reading. The outer catches wrap every failure,
		// ValidationException included, in a SAXException.
		try{
			String value = attris.getValue("Enable");
			if (value != null){
				optEnable = "1".equals(value);
			}
			
			value = attris.getValue("AgeOperator");
			if (value == null){
				throw new ValidationException("AvSignatureAgeCriteria/AgeOperator: attribute is required!");
			}
			setAgeOperatorValue(value);
			
			value = attris.getValue("AgeValue");
			if (value == null){
				throw new ValidationException("AvSignatureAgeCriteria/AgeValue: attribute is required!");
			}
			try{
				// For example "30" gives 30L, while "3.5" or "" throws NumberFormatException,
				// which is rethrown with the offending text in the message.
				ageValue = Long.valueOf(value);
			} catch(RuntimeException re){
				throw new ValidationException("AvSignatureAgeCriteria/AgeValue: invalid attribute value:"+value+"! "+re.getMessage());
			} catch(Exception e){
				throw new ValidationException("AvSignatureAgeCriteria/AgeValue: invalid attribute value:"+value+"! "+e.getMessage());
			}
			readElement(attris);
		} catch(RuntimeException re){
			throw new SAXException(re);
		} catch(Exception e){
			throw new SAXException(e);
		}
		
	}


	/**
	 * Passes the read-only state on to each obsolete item as well.
	 */
	public void setReadonly(){
		super.setReadonly();
		for (int i=0; i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	



	@Override
	public void checkIntegrity() throws SAXException {

		
	}
	
	/**
	 * Rejects any element not named AvSignatureAgeCriteria, then follows the same attribute rules
	 * as initByAttributes, but throws ValidationException directly instead of SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException{
		String nodeName = element.getNodeName();
		if (!"AvSignatureAgeCriteria".equals(nodeName))
			throw new ValidationException("AvSignatureAgeCriteria: can't import element("+nodeName+")!");
		
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null){
			optEnable = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "AgeOperator");
		if (value == null){
			throw new ValidationException("AvSignatureAgeCriteria/AgeOperator: attribute is required!");
		}
		setAgeOperatorValue(value);
		
		value = XMLHelper.getAttribute(element, "AgeValue");
		if (value == null){
			throw new ValidationException("AvSignatureAgeCriteria/AgeValue: attribute is required!");
		}
		try{
			ageValue = Long.valueOf(value);
		} catch(RuntimeException re){
			throw new ValidationException("AvSignatureAgeCriteria/AgeValue: invalid attribute value:"+value+"! "+re.getMessage());
		} catch(Exception e){
			throw new ValidationException("AvSignatureAgeCriteria/AgeValue: invalid attribute value:"+value+"! "+e.getMessage());
		}
		
		
		// Each ObsoleteItem child must carry DeletedI; DeletedT is optional and must parse as a
		// long, e.g. "1700" gives 1700.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null){
				throw new ValidationException("AvSignatureAgeCriteria/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex){
					throw new ValidationException("AvSignatureAgeCriteria/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the object as not clean once it has been filled from the element.
		setClean(false);
	}

	
	
	public Element exportToElement(Document doc) throws ValidationException{
		// Runs first so that a missing operator or value fails before any DOM node is created.
		validate();
		Element element = doc.createElement("AvSignatureAgeCriteria");
		if (optEnable != null){
			element.setAttribute("Enable", optEnable? "1":"0");
		}
		
		if (ageOperator != null){
			element.setAttribute("AgeOperator", getAgeOperatorValue());
		}
		
		if (ageValue != null){
			element.setAttribute("AgeValue", ageValue.toString());
		}
		
		Vector v= getChildren();
		for (int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));	
		}
		for (int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element.
			if (o.getDeletedT()!= -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Same as the two-argument form with appendMetadata false.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)  throws ValidationException{
		try{
			validate();
			// Each attribute fragment ends with a space, and the text is trimmed before writing,
			// e.g. <AvSignatureAgeCriteria AgeOperator="EQUAL" AgeValue="30" NameSpace="hi" _i=...
			// _v="..." with no closing bracket yet.
			StringBuffer strAttrs = new StringBuffer("<AvSignatureAgeCriteria ");
			
			if (optEnable != null){
				strAttrs.append("Enable=").append(optEnable? "\"1\" ":"\"0\" ");
			}
			
			if (ageOperator != null){
				strAttrs.append("AgeOperator=\"").append(getAgeOperatorValue()).append("\" ");
			}
			
			if (ageValue != null){
				strAttrs.append("AgeValue=\"").append(ageValue.toString()).append("\" ");
			}
			
			if (nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' has been written. With no children, no obsolete items and no
			// metadata the element ends as "/>"; otherwise it ends with the end tag.
			boolean closed = false;
			Vector v= getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}	
				for (int i=0; i<this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata comes after all children and obsolete items; it writes the '>' first if no
			// child has done so.
			if (appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata!=null){
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Ends the element in the matching form: self-closing when nothing was nested, or with
			// an explicit end tag when '>' was written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AvSignatureAgeCriteria>".getBytes("UTF-8"));
			}
		} catch (IOException e){
			// An IOException from the stream becomes a ValidationException that keeps only the
			// message text.
			throw new ValidationException(e.getMessage());
		}
	}		

}
