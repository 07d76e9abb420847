/*
 * Models a configuration element that has three optional settings (an enable flag, a lock flag and
 * an apply mode), a required trust-sign code and any number of ObsoleteItem children. The optional
 * settings are nullable wrappers: null means the attribute is absent, and the matching getDef
 * method returns the value to assume in that case. The apply mode and the trust sign are stored as
 * Integer codes 0 or 1, and the methods ending in Value convert them to and from their names,
 * throwing ValidationException for anything else. SAX input goes through initByAttributes and
 * placeSonObject, and output goes through exportToElement and doSerialize. validate enforces only
 * TrustedSign.
 */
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
* ScanLess
/*
<xsd:element name='ScanLess'>
<xsd:complexType>
<xsd:element minOccurs="0" maxOccurs="unbounded"  ref="ro:ObsoleteItem"/>
<xsd:attribute name="EnabledScanLess" use="optional" type="xs:boolean" default="true"/>
<xsd:attribute name="LockEnabledScanless" use="optional" type="xsd:boolean" default="false"/>
<xsd:attribute name="ApplyModeEnabledScanless" use="optional" type="currentApplyMode" default="ADMIN"/>
<xsd:attribute name="TrustedSign" use="required" type="trustSign_Enum"/>
</xsd:complexType>
</xsd:element>
*/
public class ScanLess extends ConfigObject{
/**
 * Codes stored in applyModeEnabledScanless; getOptApplyModeEnabledScanlessValue maps 0 and 1 to
 * these same names.
 */
public static final Integer ADMIN = 0;
public static final Integer USER = 1;

/**
 * Codes stored in trustedSign; getTrustedSignValue and setTrustedSignValue map them to and from
 * the matching names.
 */
public static final Integer SYMANTEC_AND_COMMUNITY_TRUSTED = 0;
public static final Integer SYMANTEC_TRUSTED_ONLY = 1;

private static final long serialVersionUID = 1L;

/**
 * Null means the attribute was not given. The value to assume then comes from
 * getDefEnabledScanLess, because the getter never substitutes it.
 */
private Boolean enabledScanLess;
private Boolean lockEnabledScanless;
/**
 * setOptApplyModeEnabledScanless stores any Integer, but only 0 and 1 can be turned back into a
 * name when exporting.
 */
private Integer applyModeEnabledScanless;
/**
 * Required: validate rejects null, which blocks both export paths.
 */
private Integer trustedSign;

public ScanLess(){
	this(true);
}

public ScanLess(boolean needInit){
	nameSpace="schema";
	if(needInit) init();
}
public  String getObjectTypeName(){
	return "ScanLess";
}

// Methods for Configuration Items.
public Boolean getDefEnabledScanLess(){
	// Always returns the same constant whatever is stored, so a caller must fall back to it when
	// getOptEnabledScanLess returns null.
	return Boolean.TRUE;
}
public Boolean getOptEnabledScanLess(){
	return enabledScanLess;
}
public void setOptEnabledScanLess(Boolean value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	setDirty();
	enabledScanLess=value;
}
public Boolean getDefLockEnabledScanless(){
	return Boolean.FALSE;
}
public Boolean getOptLockEnabledScanless(){
	return lockEnabledScanless;
}
public void setOptLockEnabledScanless(Boolean value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	setDirty();
	lockEnabledScanless=value;
}
public Integer getDefApplyModeEnabledScanless(){
	return ADMIN;
}
public Integer getOptApplyModeEnabledScanless(){
	return applyModeEnabledScanless;
}
/**
 * Null gives null, 0 gives "ADMIN" and 1 gives "USER". A stored 2 throws a ValidationException
 * naming the value 2.
 */
public String getOptApplyModeEnabledScanlessValue() throws ValidationException{
	if(applyModeEnabledScanless==null) return null;
	String s=null;
	switch(applyModeEnabledScanless.intValue()){
		case 0:
			s="ADMIN";
			break;
		case 1:
			s="USER";
			break;
		default:
			throw new ValidationException("ScanLess/ApplyModeEnabledScanless: invalid attribute value:"+applyModeEnabledScanless.intValue()+"!");
	}
	return s;
	
}
public void setOptApplyModeEnabledScanless(Integer value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	setDirty();
	applyModeEnabledScanless=value;
}
/**
 * Null clears the field. The comparison is case-sensitive, so "admin" falls through to the
 * exception.
 */
public void setOptApplyModeEnabledScanlessValue(String value) throws ValidationException{
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if(value==null){
		applyModeEnabledScanless=null;
		return;
	}
	if("ADMIN".equals(value)){
		applyModeEnabledScanless=ADMIN;
		return;
	}
	if("USER".equals(value)){
		applyModeEnabledScanless=USER;
		return;
	}
	throw new ValidationException("ScanLess/ApplyModeEnabledScanless: invalid attribute value:"+value+"!");
	
}
public Integer getDefTrustedSign(){
	// The default is code 1, not code 0.
	return SYMANTEC_TRUSTED_ONLY;
}
public Integer getTrustedSign(){
	return trustedSign;
}

public String getTrustedSignValue() throws ValidationException{
	if(trustedSign==null) return null;
	String s=null;
	switch(trustedSign.intValue()){
		case 0:
			s="SYMANTEC_AND_COMMUNITY_TRUSTED";
			break;
		case 1:
			s="SYMANTEC_TRUSTED_ONLY";
			break;
		default:
			throw new ValidationException("ScanLess/TrustedSign: invalid attribute value:"+trustedSign.intValue()+"!");
	}
	return s;
	
}

public void setTrustedSign(Integer value){
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	setDirty();
	trustedSign=value;
}
public void setTrustedSignValue(String value) throws ValidationException{
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	// Unlike the apply-mode setter, null is not accepted here: it fails both comparisons and
	// reaches the exception.
	if("SYMANTEC_AND_COMMUNITY_TRUSTED".equals(value)){
		trustedSign=SYMANTEC_AND_COMMUNITY_TRUSTED;
		return;
	}
	if("SYMANTEC_TRUSTED_ONLY".equals(value)){
		trustedSign=SYMANTEC_TRUSTED_ONLY;
		return;
	}
	throw new ValidationException("ScanLess/TrustedSign: invalid attribute value:"+value+"!");
}

//Required methods by ConfigObject
public int getObjectType(){
	return 662;
}
public void validate() throws ValidationException{
	// TrustedSign is the only field checked; the three optional settings may all be null.
	if(trustedSign ==null)
		throw new ValidationException("ScanLess/TrustedSign: attribute is required!");
}

public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	if(sonObject instanceof ObsoleteItem){
		addObsoleteItem((ObsoleteItem)sonObject);
		this.setClean(false);
		return;
	}
	
}
public void putTextContent(String content) throws SAXException{
	//ScanLess has no text content
}
public void initByAttributes(Attributes attris) throws SAXException{
	try{
		String value=attris.getValue("EnabledScanLess");
		if(value !=null){
			// Only the exact string "1" gives true. Any other value that is present, such as
			// "true" or "0", stores false, and an absent attribute leaves the field null.
			enabledScanLess= "1".equals(value);
		}
		value=attris.getValue("LockEnabledScanless");
		if(value !=null){
			lockEnabledScanless= "1".equals(value);
		}
		value=attris.getValue("ApplyModeEnabledScanless");
		if(value !=null){
			// An unknown mode name throws a ValidationException here, which the catch below turns
			// into a SAXException.
			setOptApplyModeEnabledScanlessValue(value);
		}

		value=attris.getValue("TrustedSign");
		if(value==null)
			throw new ValidationException("ScanLess/TrustedSign: attribute is required!");
		// TrustedSign must be given as a name; a numeric code such as "1" is rejected.
		this.setTrustedSignValue(value);
		
		readElement(attris);

	}catch(RuntimeException e){
			throw new SAXException(e);
	}catch(Exception e){
		throw new SAXException(e);
	}
}
public void setReadonly(){
	super.setReadonly();
	for(int i=0; i<getObsoleteItemCount(); i++){
		ObsoleteItem o=getObsoleteItem(i);
		o.setReadonly();
	}
}
public void checkIntegrity() throws SAXException{
}

//Required methods by Transportable
public void importFromElement(Element element) throws ValidationException{
	// Rejects any element whose node name is not exactly ScanLess before reading any attribute.
	if(!"ScanLess".equals(element.getNodeName()))
		throw new ValidationException("ScanLess: can't import element("+element.getNodeName()+")!");
	//import attribute
	String value=XMLHelper.getAttribute(element,"EnabledScanLess");
	if(value !=null){
		// Uses the same "1"-only rule as initByAttributes, so "true" is read as false here too.
		enabledScanLess= "1".equals(value);
	}
	
	value=XMLHelper.getAttribute(element,"LockEnabledScanless");
	if(value !=null){
		lockEnabledScanless= "1".equals(value);
	}
	
	value=XMLHelper.getAttribute(element,"ApplyModeEnabledScanless");
	if(value !=null){
		setOptApplyModeEnabledScanlessValue(value);
	}

	value=XMLHelper.getAttribute(element,"TrustedSign");
	if(value==null)
		throw new ValidationException("ScanLess/TrustedSign: attribute is required!");
	// Attributes are applied one by one, so a bad TrustedSign leaves the flags and mode already
	// set.
	this.setTrustedSignValue(value);
	
	//import ObsoleteItem
	ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
	for(int i=0; i<obsoleteItems.size(); i++){
		Element e=obsoleteItems.get(i);
		String deletedI=XMLHelper.getAttribute(e,"DeletedI");
		// Each item needs DeletedI. Items are added one at a time, so a failure partway through
		// keeps the earlier ones.
		if(deletedI == null)
			throw new ValidationException("ScanLess/ObsoleteItem/DeletedI: element is require!");
		ObsoleteItem obItem=new ObsoleteItem(deletedI);
		String deletedT=XMLHelper.getAttribute(e,"DeletedT");
		if(deletedT != null){
			try{
				// A non-numeric DeletedT makes Long.parseLong throw, and that is reported as a
				// ValidationException with the parser's message.
				obItem.setDeletedT(Long.parseLong(deletedT));
			}catch(Exception ex){
				throw new ValidationException("ScanLess/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
			}
		}
		addObsoleteItem(obItem);
	}

	readElement(element);

	this.setClean(false);
}
public Element exportToElement(Document doc) throws ValidationException{
	// Validating first guarantees trustedSign is non-null when it is written below.
	validate();

	Element element=doc.createElement("ScanLess");
	if(enabledScanLess !=null)
		element.setAttribute("EnabledScanLess",enabledScanLess.booleanValue() ? "1" : "0");
	if(lockEnabledScanless !=null)
		element.setAttribute("LockEnabledScanless",lockEnabledScanless.booleanValue() ? "1" : "0");
	if(applyModeEnabledScanless !=null)
		element.setAttribute("ApplyModeEnabledScanless", getOptApplyModeEnabledScanlessValue());
	if(trustedSign !=null)
		element.setAttribute("TrustedSign", getTrustedSignValue());

	Vector<?> v=getChildren();
	for(int i=0; i<v.size(); i++){
		Transportable t=(Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}

	// ObsoleteItems follow the generic children, with DeletedT left out when it is -1.
	for(int i=0; i<getObsoleteItemCount(); i++){
		ObsoleteItem o=getObsoleteItem(i);
		Element e=doc.createElement("ObsoleteItem");
		e.setAttribute("DeletedI",o.getDeletedI());
		if(o.getDeletedT() !=-1)
			e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
		element.appendChild(e);
	}

	updateElement(element);
	return element;
}
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
	// The default overload never writes the Metadata element.
	doSerialize(os_for_xml_generating, false);	
}

public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
	try{
		validate();
	
		StringBuffer strAttrs=new StringBuffer("<ScanLess ");
	
		if(enabledScanLess !=null){
			// Each flag value already includes its closing quote and the separating space.
			strAttrs.append("EnabledScanLess=").append(enabledScanLess.booleanValue() ? "\"1\" " : "\"0\" ");
		}
		if(lockEnabledScanless !=null){
			strAttrs.append("LockEnabledScanless=").append(lockEnabledScanless.booleanValue() ? "\"1\" " : "\"0\" ");
		}
		
		if(applyModeEnabledScanless !=null){
			// The name conversions can throw ValidationException directly; the catch below handles
			// only IOException.
			strAttrs.append("ApplyModeEnabledScanless=\"").append(getOptApplyModeEnabledScanlessValue()).append("\" ");
		}
		if(trustedSign !=null){
			strAttrs.append("TrustedSign=\"").append(getTrustedSignValue()).append("\" ");
		}
		
		if(nameSpace !=null && nameSpace.trim().length()>0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		
		strAttrs.append("_i=\"").append(getI()).append("\" ");
		strAttrs.append("_t=\"").append(getT()).append("\" ");
		strAttrs.append("_d=\"").append(getD()).append("\" ");
		strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			
		// trim removes the trailing space after the last attribute, so the tag ends right before
		// '>' or '/>'.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		// Tracks whether '>' has been written. With no children, no items and no metadata the
		// element self-closes; otherwise it ends with "</ScanLess>".
		boolean closed=false;
	
		Vector<?> v=getChildren();
		int cNum=v.size();
		int oNum=getObsoleteItemCount();
		if(cNum>0 || oNum>0){
			os_for_xml_generating.write((int) '>');
			closed=true;
			for(int i=0; i<v.size(); i++){
				Transportable t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		
			for(int i=0; i<getObsoleteItemCount(); i++){
				ObsoleteItem o=getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
		}		
		
		//metadata
		if (appendMetadata) {
			MetadataAttributes metadata = getMetadataAttributes();
			if (metadata != null) {
				// Metadata can be the only content, so the start tag is closed here if children
				// did not already close it.
				if(!closed){
					os_for_xml_generating.write((int) '>');
					closed=true;
				}
	
				StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
				metaStr.append(metadata.getChecksum()).append("\"");
				// Owner is written only when non-null, and the checksum is always written.
				if (metadata.getOwner() != null) {
					metaStr.append(" Owner=\"").append(metadata.getOwner())
							.append("\"");
				}
				metaStr.append("/>");

				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
		}
		
		if(!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</ScanLess>".getBytes("UTF-8"));
	}catch(IOException e){
		// Only the IOException's message is carried into the ValidationException.
		throw new ValidationException(e.getMessage());
	}
}

}
