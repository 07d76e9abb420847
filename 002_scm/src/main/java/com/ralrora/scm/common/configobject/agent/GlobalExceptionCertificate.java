/*
 * Holds one certificate exception entry as a schema object in the "agent" namespace. It has a
 * required Value string, four optional enumerated attributes stored as Integer codes (owner, first
 * and second action, protection technology) and optional name, issuer and signer strings. Each
 * enumerated attribute has an Integer setter and a string setter; the string setter maps names
 * such as "GEA_QUARANTINE" to codes and rejects anything else. Instances are filled from SAX
 * attributes or from a DOM element. They are written out either as a DOM element or as UTF-8 XML
 * bytes; both output paths call validate first and turn codes back into names through the
 * get...Value methods.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Every public setter checks the inherited isReadonly flag first and throws Error when it is set,
 * so callers must make all changes before setReadonly.
 */
public class GlobalExceptionCertificate extends AbstractSchema{
		
	/**
	 * The only owner code that setOptOwnerValue accepts and that getOptOwnerValue can name.
	 */
	public final static Integer 	GEO_ADMIN =0;

	
	/**
	 * Action codes shared by firstAction and secondAction; the switch cases in both value getters
	 * match these numbers 0 to 4, so the constants and the cases must change together.
	 */
	public final static Integer 	GEA_IGNORE =0;
	public final static Integer 	GEA_TERMINATE_PROCESS_ONLY =1;
	public final static Integer 	GEA_QUARANTINE =2;
	public final static Integer 	GEA_LOGONLY =3;
	public final static Integer 	GEA_REMOVE =4;
	
	/**
	 * The only protection technology code that can be named or parsed.
	 */
	public final static Integer 	GEPT_HPP =0;
	


	private static final long serialVersionUID = 1L;
	
	/**
	 * The only required attribute: validate, initByAttributes and importFromElement all reject a
	 * missing Value.
	 */
	private java.lang.String value; 	
	/**
	 * Optional fields stay null when the attribute is absent, and null keeps the attribute out of
	 * both export paths.
	 */
	private Integer owner;
	private Integer firstAction;
	private Integer secondAction;
	private Integer protectionTechnology;
	private java.lang.String name;
	private java.lang.String issuer;
	private java.lang.String signer;


	public GlobalExceptionCertificate(){
		// The inherited nameSpace is written by doSerialize as a NameSpace attribute whenever it
		// is not blank.
		nameSpace="agent";
	}

	public String getObjectTypeName(){
		return "GlobalExceptionCertificate";
	}	
public java.lang.String getValue(){
	return value;
}


public void setValue(java.lang.String value) {
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	this.value = value;
}

/**
 * Only reports a default; it is never copied into owner, which stays null until set.
 */
public Integer getDefOwner(){
	return GEO_ADMIN;
}

public Integer getOptOwner(){
	return owner;
}

/**
 * Converts the stored code to its name, e.g. owner 0 gives "GEO_ADMIN". setOptOwner accepts any
 * Integer, so a code such as 5 is only rejected here, which makes exports fail with
 * ValidationException.
 */
public java.lang.String getOptOwnerValue() throws ValidationException{
	if(owner==null) return null;
	
	java.lang.String valueName=null;
 	switch(owner.intValue()){
		case 0: 	valueName="GEO_ADMIN"; break;

 		default:      throw new ValidationException("GlobalExceptionCertificate/Owner: invalid attribute value:" + owner.intValue() + "!");
 	}
 	return valueName;
}

public void setOptOwner(Integer value) {
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	this.owner = value;
}

/**
 * Matching uses equals, so it is exact and case-sensitive ("geo_admin" is rejected); null clears
 * the field.
 */
public void setOptOwnerValue(java.lang.String value) throws ValidationException{
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if(value==null){
		this.owner=null;
		return;
	}
	if("GEO_ADMIN".equals(value)) this.owner=GEO_ADMIN; 
	else
		throw new ValidationException("GlobalExceptionCertificate/Owner: invalid attribute value:" + value + "!");
 	 
}


public Integer getOptFirstAction(){
	return firstAction;
}

/**
 * Trace: firstAction 2 gives "GEA_QUARANTINE"; null gives null, and any code outside 0 to 4
 * throws.
 */
public java.lang.String getOptFirstActionValue() throws ValidationException{
	if(firstAction==null) return null;
	
	java.lang.String valueName=null;
 	switch(firstAction.intValue()){
	case 0: 	valueName="GEA_IGNORE"; break; 		
	case 1: 	valueName="GEA_TERMINATE_PROCESS_ONLY"; break;
	case 2: 	valueName="GEA_QUARANTINE"; break;
	case 3: 	valueName="GEA_LOGONLY"; break;
	case 4: 	valueName="GEA_REMOVE"; break;

 		default:      throw new ValidationException("GlobalExceptionCertificate/FirstAction: invalid attribute value:" + firstAction.intValue() + "!");
 	}
 	return valueName;
}

public void setOptFirstAction(Integer value) {
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	this.firstAction = value;
}

/**
 * Inverse of getOptFirstActionValue; an unknown name throws and leaves the previous code in place.
 */
public void setOptFirstActionValue(java.lang.String value) throws ValidationException{
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if(value==null){
		this.firstAction=null;
		return;
	}
	if("GEA_IGNORE".equals(value)) this.firstAction=GEA_IGNORE;
	else if("GEA_TERMINATE_PROCESS_ONLY".equals(value)) this.firstAction=GEA_TERMINATE_PROCESS_ONLY;
	else if("GEA_QUARANTINE".equals(value)) this.firstAction=GEA_QUARANTINE;
	else if("GEA_LOGONLY".equals(value)) this.firstAction=GEA_LOGONLY;
	else if("GEA_REMOVE".equals(value)) this.firstAction=GEA_REMOVE;
	else
		throw new ValidationException("GlobalExceptionCertificate/FirstAction: invalid attribute value:" + value + "!");
 	 
}

public Integer getOptSecondAction(){
	return secondAction;
}

/**
 * Same mapping as the first action, with its own error prefix so a failure names the SecondAction
 * attribute.
 */
public java.lang.String getOptSecondActionValue() throws ValidationException{
	if(secondAction==null) return null;
	
	java.lang.String valueName=null;
 	switch(secondAction.intValue()){
	case 0: 	valueName="GEA_IGNORE"; break; 		
	case 1: 	valueName="GEA_TERMINATE_PROCESS_ONLY"; break;
	case 2: 	valueName="GEA_QUARANTINE"; break;
	case 3: 	valueName="GEA_LOGONLY"; break;
	case 4: 	valueName="GEA_REMOVE"; break;

 		default:      throw new ValidationException("GlobalExceptionCertificate/SecondAction: invalid attribute value:" + secondAction.intValue() + "!");
 	}
 	return valueName;
}

public void setOptSecondAction(Integer value) {
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	this.secondAction = value;
}

public void setOptSecondActionValue(java.lang.String value) throws ValidationException{
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if(value==null){
		this.secondAction=null;
		return;
	}
	if("GEA_IGNORE".equals(value)) this.secondAction=GEA_IGNORE;
	else if("GEA_TERMINATE_PROCESS_ONLY".equals(value)) this.secondAction=GEA_TERMINATE_PROCESS_ONLY;
	else if("GEA_QUARANTINE".equals(value)) this.secondAction=GEA_QUARANTINE;
	else if("GEA_LOGONLY".equals(value)) this.secondAction=GEA_LOGONLY;
	else if("GEA_REMOVE".equals(value)) this.secondAction=GEA_REMOVE;
	else
		throw new ValidationException("GlobalExceptionCertificate/SecondAction: invalid attribute value:" + value + "!");
 	 
}

/**
 * Like getDefOwner, this default is not applied to protectionTechnology.
 */
public Integer getDefProtectionTechnology(){
	return GEPT_HPP;
}

public Integer getOptProtectionTechnology(){
	return protectionTechnology;
}

public java.lang.String getOptProtectionTechnologyValue() throws ValidationException{
	if(protectionTechnology==null) return null;
	
	java.lang.String valueName=null;
 	switch(protectionTechnology.intValue()){
		case 0: 	valueName="GEPT_HPP"; break;
 		default:      throw new ValidationException("GlobalExceptionCertificate/ProtectionTechnology: invalid attribute value:" + protectionTechnology.intValue() + "!");
 	}
 	return valueName;
}

public void setOptProtectionTechnology(Integer value) {
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	this.protectionTechnology = value;
}

public void setOptProtectionTechnologyValue(java.lang.String value) throws ValidationException{
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	if(value==null){
		this.protectionTechnology=null;
		return;
	}
	if("GEPT_HPP".equals(value)) this.protectionTechnology=GEPT_HPP; 
	else
		throw new ValidationException("GlobalExceptionCertificate/ProtectionTechnology: invalid attribute value:" + value + "!");
 	 
}

public java.lang.String  getOptName(){
	return name;
}


public void setOptName(java.lang.String  value) {
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	this.name = value;
}


public java.lang.String  getOptIssuer(){
	return issuer;
}


public void setOptIssuer(java.lang.String  value) {
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	this.issuer = value;
}

public java.lang.String  getOptSigner(){
	return signer;
}


public void setOptSigner(java.lang.String  value) {
	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	this.signer = value;
}

/**
 * A fixed type code, identical for every instance of this class.
 */
public int getObjectType(){
	return 327796;
}


/**
 * Checks only that Value is present; invalid enumerated codes surface later, when an export calls
 * the matching value getter.
 */
public void validate() throws ValidationException{
 	if(value==null) throw new ValidationException("GlobalExceptionCertificate/Value: attribute is required!");
 	
}

/**
 * Child objects and text content passed in during SAX parsing are ignored; neither method stores
 * anything.
 */
public void placeSonObject(final AbstractSchema sonObject)
 	throws SAXException{

}

public void putTextContent(final String tContent)
 		throws SAXException{ 

}

/**
 * Fills the object from one SAX start element. Value, Name, Issuer and Signer are assigned
 * straight to the fields. The enumerated attributes go through the string setters, so an unknown
 * name raises ValidationException.
 */
public void initByAttributes(final Attributes attris)
 	throws SAXException{
 	try{
 		java.lang.String attValue;
 		attValue=attris.getValue("Value");
 		if(attValue==null) throw new ValidationException("GlobalExceptionCertificate/Value: attribute is required!");
 		this.value=attValue;
 
 		attValue=attris.getValue("Owner");
 		if(attValue!=null) setOptOwnerValue(attValue);
 		
 		attValue=attris.getValue("FirstAction");
 		if(attValue!=null) setOptFirstActionValue(attValue);
 		
 		attValue=attris.getValue("SecondAction");
 		if(attValue!=null) setOptSecondActionValue(attValue);		
 		
 		attValue=attris.getValue("ProtectionTechnology");
 		if(attValue!=null) setOptProtectionTechnologyValue(attValue); 	       
 		
 		attValue=attris.getValue("Name");
 		if(attValue!=null) this.name=attValue;
 		
 		attValue=attris.getValue("Issuer");
 		if(attValue!=null) this.issuer=attValue;
 		
 		attValue=attris.getValue("Signer");
 		if(attValue!=null) this.signer=attValue;
 		  		 		           

 	}
 	catch(RuntimeException e){
 		// Any Exception, ValidationException included, is wrapped in SAXException so the parser
 		// stops. An Error thrown by a setter on a read-only object is neither RuntimeException nor
 		// Exception, so it passes through unwrapped.
 		throw new SAXException(e);
 	}
 	catch(Exception e){
 		throw new SAXException(e);
 	}
 }

public void setReadonly(){
	super.setReadonly();

}

public void checkIntegrity()
 	throws SAXException{
 	
}
 
 /**
  * DOM counterpart of initByAttributes. It first insists that the element's node name is exactly
  * "GlobalExceptionCertificate". Here ValidationException propagates directly. Attributes missing
  * from the element leave the current field values unchanged rather than clearing them.
  */
 public void importFromElement(Element element)
  		throws ValidationException{
 	
 		if(!"GlobalExceptionCertificate".equals(element.getNodeName())) throw new ValidationException("GlobalExceptionCertificate: can't import element(" + 
 				element.getNodeName() + ")!");
 	
 		java.lang.String attValue;
 		
 		attValue=XMLHelper.getAttribute(element,"Value");
 		if(attValue==null) throw new ValidationException("GlobalExceptionCertificate/Value: attribute is required!");
 		this.value=attValue;
 		
 		attValue=XMLHelper.getAttribute(element,"Owner");
 		if(attValue!=null) setOptOwnerValue(attValue);
 		
 		attValue=XMLHelper.getAttribute(element,"FirstAction");
 		if(attValue!=null) setOptFirstActionValue(attValue);
 		 		
 		attValue=XMLHelper.getAttribute(element,"SecondAction");
 		if(attValue!=null) setOptSecondActionValue(attValue);
 		
 		attValue=XMLHelper.getAttribute(element,"ProtectionTechnology");
 		if(attValue!=null) setOptProtectionTechnologyValue(attValue); 		
 		
 		attValue=XMLHelper.getAttribute(element,"Name");
 		if(attValue!=null) this.name=attValue;
 		
 		attValue=XMLHelper.getAttribute(element,"Issuer");
 		if(attValue!=null) this.issuer=attValue;
 		
 		attValue=XMLHelper.getAttribute(element,"Signer");
 		if(attValue!=null) this.signer=attValue;

 		
 }
 
 public Element exportToElement(Document doc)
 throws ValidationException{
	// Validating first means a missing Value fails before any element is created in doc.
	validate();
	Element element=doc.createElement("GlobalExceptionCertificate");
	if(this.value!=null) element.setAttribute("Value",this.value);  
	
	if(this.owner!=null) element.setAttribute("Owner",getOptOwnerValue());
	
	if(this.firstAction!=null) element.setAttribute("FirstAction",getOptFirstActionValue()); 		
	
	if(this.secondAction!=null) element.setAttribute("SecondAction",getOptSecondActionValue());
	
	if(this.protectionTechnology!=null) element.setAttribute("ProtectionTechnology",getOptProtectionTechnologyValue());
	if(this.name!=null) element.setAttribute("Name",name);
	if(this.issuer!=null) element.setAttribute("Issuer",issuer);
	if(this.signer!=null) element.setAttribute("Signer",signer);
	// Children held by the base class are exported in order as nested elements; each must
	// implement Transportable, otherwise the cast throws ClassCastException.
	Vector<?> v=getChildren();
	for(int i=0;i<v.size();i++){
		Transportable t=(Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	
	return element;
 }
 
 /**
  * Writes the element as XML text. Free-text values pass through checkXMLContent, while enumerated
  * attributes are written as their constant names. Each attribute adds a trailing space; trimming
  * removes the last one. With only Value and the "agent" namespace set and no children, the output
  * is the opening tag, its Value attribute, NameSpace="agent" and then "/>".
  */
 public void doSerialize(OutputStream os_for_xml_generating)
 throws ValidationException{
 	try{
 		validate();
 		StringBuffer strAttrs=new StringBuffer("<GlobalExceptionCertificate ");
 		if(this.value!=null)
 			strAttrs.append("Value=\"").append(checkXMLContent(this.value)).append("\" ");
 		if(this.owner!=null)
 			strAttrs.append("Owner=\"").append(getOptOwnerValue()).append("\" ");
 		if(this.firstAction!=null)
 			strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
 		if(this.secondAction!=null)
 			strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
 		if(this.protectionTechnology!=null)
 			strAttrs.append("ProtectionTechnology=\"").append(getOptProtectionTechnologyValue()).append("\" ");
 		if(this.name!=null)
 			strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
 		if(this.issuer!=null)
 			strAttrs.append("Issuer=\"").append(checkXMLContent(this.issuer)).append("\" ");
 		if(this.signer!=null)
 			strAttrs.append("Signer=\"").append(checkXMLContent(this.signer)).append("\" ");
 		    
 		if(nameSpace!=null && nameSpace.trim().length()>0)
 			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
 		// Only the opening tag without its closing '>' is written here; whether the tag is closed
 		// with '>' or "/>" depends on whether there are children.
 		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); 		
 		 					
		// Records whether '>' has been written, which decides between the self-closing form and an
		// explicit end tag.
		boolean closed=false;
		{
			Vector<?> v=getChildren();
			int cNum=v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					// Each child writes itself into the same stream, so the nested XML appears
					// between this element's '>' and its end tag.
					t.doSerialize(os_for_xml_generating);
				}
			}
		}
		if(!closed) 
		  os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
  		  os_for_xml_generating.write("</GlobalExceptionCertificate>".getBytes("UTF-8"));
	}
	catch(IOException e){
		// Write failures are reported as ValidationException carrying only the I/O message, so
		// callers handle a single exception type.
		throw new ValidationException(e.getMessage());
	}
}	


}
