/*
 * Holds one agent configuration record made of nine optional attributes, four of which are coded
 * choices stored as Integer codes and mapped to and from fixed literal names. Values arrive either
 * from a SAX parse through initByAttributes or from a DOM element through importFromElement, and
 * both send the coded attributes through the literal setters, so an unknown name fails the load.
 * Values leave either as a DOM element through exportToElement or as UTF-8 bytes through
 * doSerialize; both turn codes back into names and then recurse into the children returned by
 * getChildren. The guarded setters check isReadonly first, so after setReadonly they throw an
 * Error instead of changing state.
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

public class GlobalExceptionDirectory extends AbstractSchema{
    
	/**
	 * Only code accepted for Owner; getOptOwnerValue throws for any other number. Codes overlap
	 * across groups (GEO_ADMIN, GEA_IGNORE, GEPT_RISK and GESC_AP are all 0), so a code only has
	 * meaning for the field that holds it.
	 */
	public static final Integer GEO_ADMIN = 0;
	/**
	 * Action codes 0 to 3, shared by FirstAction and SecondAction; both switch tables and both
	 * literal setters must stay in step with these values.
	 */
	public static final Integer GEA_IGNORE = 0;
	public static final Integer GEA_TERMINATE_PROCESS_ONLY = 1;
	public static final Integer GEA_QUARANTINE = 2;
	public static final Integer GEA_LOGONLY = 3;
	/**
	 * Protection technology codes; code 2 is named ALL without the GEPT_ prefix, and its literal
	 * form in XML is exactly "ALL".
	 */
	public static final Integer GEPT_RISK = 0;
	public static final Integer GEPT_HPP = 1;
	public static final Integer ALL = 2;
	public static final Integer GEPT_ADC = 3;
	/**
	 * Scan category codes 0 to 2; GESC_ALL is what getDefScanCategories reports as the default.
	 */
	public static final Integer GESC_AP = 0;
	public static final Integer GESC_MANUAL = 1;
	public static final Integer GESC_ALL = 2;
    
    
    
	private static final long serialVersionUID = 1L;
	
    
	//properties
	private String value;
	/**
	 * The coded fields hold the numeric codes above; null means the attribute is absent, and every
	 * export path then leaves the attribute out.
	 */
	private Integer owner;
	private Integer firstAction;
	private Integer secondAction;
	private Integer protectionTechnology;
	private Integer scanCategories;
	private String name;
	private String extensionList;
	/**
	 * Null means absent; on import only the text "1" gives true, and on export true and false are
	 * written as "1" and "0".
	 */
	private Boolean excludeSubdirectories;
  
  
  
    
	
	//constructor of schema
	public GlobalExceptionDirectory() {
		super();
		// doSerialize writes this as a NameSpace attribute when it is not blank; exportToElement
		// does not write it.
		nameSpace = "agent";
	}
	
	//get schema object name
	public String getObjectTypeName() {		return "GlobalExceptionDirectory";	}


												  
	//getter and setter of tag GlobalExceptionDirectory
	/** get the optional tag : Value */
	public String getOptValue() {
		return value;
	}
	
	/** set the optional tag : Value */
	public void setOptValue(String value) {
		// Throws Error rather than ValidationException, so callers that only catch
		// ValidationException will not catch a write to a read-only object.
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.value = value;
	}	
	
	/** get the optional tag : Owner */
	public Integer getOptOwner() {
		return owner;
	}

	/** get the optional tag : Owner's literal value */
	public String getOptOwnerValue() throws ValidationException {
		// The null check must come before the switch, because switching on a null Integer unboxes
		// it and throws NullPointerException.
		if(this.owner == null )
			return null;
		String s_value = null;
		// Codes set through setOptOwner are stored unchecked and are only validated here; for
		// example owner 5 gives ValidationException with "invalid attribute value:5!".
		switch (this.owner){
			case 0:
				s_value = "GEO_ADMIN";
				break;
			default:
				throw new ValidationException("GlobalExceptionDirectory/Owner: invalid attribute value:"+owner.intValue()+"!");
		}
		return s_value;		
	}
											
	
	/** set the optional tag : Owner */
	public void setOptOwner(Integer value) {
		// Accepts any Integer, including codes outside the table; the mistake only surfaces when
		// the literal getter or an export runs.
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.owner = value;
	}
	
	/** set the optional tag : Owner by its literal value*/	
	public void setOptOwnerValue(String value)  throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null literal clears the field instead of failing, the same as passing null to
		// setOptOwner.
		if(value == null){
			this.owner = null;
			return;
		}			
		// Matching uses equals, so it is case-sensitive: "geo_admin" is rejected.
		if("GEO_ADMIN".equals(value))
			this.owner =GEO_ADMIN;
		else
			throw new ValidationException("GlobalExceptionDirectory/Owner: invalid attribute value:"+value+"!");
	}
	

	/** get the optional tag : FirstAction */
	public Integer getOptFirstAction() {
		return firstAction;
	}

	/** get the optional tag : FirstAction's literal value */
	public String getOptFirstActionValue() throws ValidationException {
		if(this.firstAction == null )
			return null;
		String s_value = null;
		// Maps the stored code to its literal name; for example firstAction 2 gives
		// "GEA_QUARANTINE", and 4 throws ValidationException.
		switch (this.firstAction){
			case 0:
				s_value = "GEA_IGNORE";
				break;
			case 1:
				s_value = "GEA_TERMINATE_PROCESS_ONLY";
				break;
			case 2:
				s_value = "GEA_QUARANTINE";
				break;
			case 3:
				s_value = "GEA_LOGONLY";
				break;
			default:
				throw new ValidationException("GlobalExceptionDirectory/FirstAction: invalid attribute value:"+firstAction.intValue()+"!");
		}
		return s_value;		
	}
											
	
	/** set the optional tag : FirstAction */
	public void setOptFirstAction(Integer value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.firstAction = value;
	}
	
	/** set the optional tag : FirstAction by its literal value*/	
	public void setOptFirstActionValue(String value)  throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			this.firstAction = null;
			return;
		}			
		// The literals are all distinct, so the order of this chain does not change the result;
		// anything left over, including an empty string, throws.
		if("GEA_IGNORE".equals(value))
			this.firstAction =GEA_IGNORE;
		else
			if("GEA_TERMINATE_PROCESS_ONLY".equals(value))
				this.firstAction =GEA_TERMINATE_PROCESS_ONLY;
			else
				if("GEA_QUARANTINE".equals(value))
					this.firstAction =GEA_QUARANTINE;
				else
					if("GEA_LOGONLY".equals(value))
						this.firstAction =GEA_LOGONLY;
					else
						throw new ValidationException("GlobalExceptionDirectory/FirstAction: invalid attribute value:"+value+"!");
	}
	

	/** get the optional tag : SecondAction */
	public Integer getOptSecondAction() {
		return secondAction;
	}

	/** get the optional tag : SecondAction's literal value */
	public String getOptSecondActionValue() throws ValidationException {
		if(this.secondAction == null )
			return null;
		String s_value = null;
		// Uses the same code table as FirstAction; for example secondAction 3 gives "GEA_LOGONLY".
		switch (this.secondAction){
			case 0:
				s_value = "GEA_IGNORE";
				break;
			case 1:
				s_value = "GEA_TERMINATE_PROCESS_ONLY";
				break;
			case 2:
				s_value = "GEA_QUARANTINE";
				break;
			case 3:
				s_value = "GEA_LOGONLY";
				break;
			default:
				throw new ValidationException("GlobalExceptionDirectory/SecondAction: invalid attribute value:"+secondAction.intValue()+"!");
		}
		return s_value;		
	}
											
	
	/** set the optional tag : SecondAction */
	public void setOptSecondAction(Integer value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.secondAction = value;
	}
	
	/** set the optional tag : SecondAction by its literal value*/	
	public void setOptSecondActionValue(String value)  throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			this.secondAction = null;
			return;
		}			
		// Same literal table as setOptFirstActionValue; a rejected name leaves the previous
		// secondAction in place.
		if("GEA_IGNORE".equals(value))
			this.secondAction =GEA_IGNORE;
		else
			if("GEA_TERMINATE_PROCESS_ONLY".equals(value))
				this.secondAction =GEA_TERMINATE_PROCESS_ONLY;
			else
				if("GEA_QUARANTINE".equals(value))
					this.secondAction =GEA_QUARANTINE;
				else
					if("GEA_LOGONLY".equals(value))
						this.secondAction =GEA_LOGONLY;
					else
						throw new ValidationException("GlobalExceptionDirectory/SecondAction: invalid attribute value:"+value+"!");
	}
	

	/** get the optional tag : ProtectionTechnology */
	public Integer getOptProtectionTechnology() {
		return protectionTechnology;
	}

	/** get the optional tag : ProtectionTechnology's literal value */
	public String getOptProtectionTechnologyValue() throws ValidationException {
		if(this.protectionTechnology == null )
			return null;
		String s_value = null;
		// Case 2 maps to the bare literal "ALL", matching the constant named ALL.
		switch (this.protectionTechnology){
			case 0:
				s_value = "GEPT_RISK";
				break;
			case 1:
				s_value = "GEPT_HPP";
				break;
			case 2:
				s_value = "ALL";
				break;
			case 3:
				s_value = "GEPT_ADC";
				break;
			default:
				throw new ValidationException("GlobalExceptionDirectory/ProtectionTechnology: invalid attribute value:"+protectionTechnology.intValue()+"!");
		}
		return s_value;		
	}
											
	
	/** set the optional tag : ProtectionTechnology */
	public void setOptProtectionTechnology(Integer value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.protectionTechnology = value;
	}
	
	/** set the optional tag : ProtectionTechnology by its literal value*/	
	public void setOptProtectionTechnologyValue(String value)  throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			this.protectionTechnology = null;
			return;
		}			
		if("GEPT_RISK".equals(value))
			this.protectionTechnology =GEPT_RISK;
		else
			if("GEPT_HPP".equals(value))
				this.protectionTechnology =GEPT_HPP;
			else
				if("ALL".equals(value))
					this.protectionTechnology =ALL;
				else
					if("GEPT_ADC".equals(value))
						this.protectionTechnology =GEPT_ADC;
					else
						throw new ValidationException("GlobalExceptionDirectory/ProtectionTechnology: invalid attribute value:"+value+"!");
	}
	

	/** get the default value of the optional tag : ScanCategories */
	public Integer getDefScanCategories() {
		// Returns the constant no matter what the field holds and never fills the field, so an
		// unset ScanCategories is still left out of every export.
		return GESC_ALL;
	}

	/** get the optional tag : ScanCategories */
	public Integer getOptScanCategories() {
		return scanCategories;
	}

	/** get the optional tag : ScanCategories's literal value */
	public String getOptScanCategoriesValue() throws ValidationException {
		if(this.scanCategories == null )
			return null;
		String s_value = null;
		switch (this.scanCategories){
			case 0:
				s_value = "GESC_AP";
				break;
			case 1:
				s_value = "GESC_MANUAL";
				break;
			case 2:
				s_value = "GESC_ALL";
				break;
			default:
				throw new ValidationException("GlobalExceptionDirectory/ScanCategories: invalid attribute value:"+scanCategories.intValue()+"!");
		}
		return s_value;		
	}
											
	
	/** set the optional tag : ScanCategories */
	public void setOptScanCategories(Integer value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.scanCategories = value;
	}
	
	/** set the optional tag : ScanCategories by its literal value*/	
	public void setOptScanCategoriesValue(String value)  throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			this.scanCategories = null;
			return;
		}			
		if("GESC_AP".equals(value))
			this.scanCategories =GESC_AP;
		else
			if("GESC_MANUAL".equals(value))
				this.scanCategories =GESC_MANUAL;
			else
				if("GESC_ALL".equals(value))
					this.scanCategories =GESC_ALL;
				else
					throw new ValidationException("GlobalExceptionDirectory/ScanCategories: invalid attribute value:"+value+"!");
	}
	

	/** get the optional tag : Name */
	public String getOptName() {
		return name;
	}
	
	/** set the optional tag : Name */
	public void setOptName(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}	
	

	/** get the optional tag : ExtensionList */
	public String getOptExtensionList() {
		return extensionList;
	}
	
	/** set the optional tag : ExtensionList */
	public void setOptExtensionList(String value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.extensionList = value;
	}	
	

	/** get the default value of the optional tag : ExcludeSubdirectories*/
	public Boolean getDefExcludeSubdirectories() {
		// A fixed default of false that is not written into the field, so an unset
		// ExcludeSubdirectories is still left out of every export.
		return Boolean.FALSE;
	}

	/** get the optional tag : ExcludeSubdirectories */
	public Boolean getOptExcludeSubdirectories() {
		return excludeSubdirectories;
	}
	
	/** set the optional tag : ExcludeSubdirectories */
	public void setOptExcludeSubdirectories(Boolean value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.excludeSubdirectories = value;
	}	
	  
  

                                             


	// implements abstract method from AbstractSchema
	public int getObjectType() {		return 327799;	}
	
	//override the methods defined in Transportable
	//------------------------------------------------------------------	
	
	public void validate() throws ValidationException{				
		
	}

	
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {		
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// Wraps the ValidationException from the literal setters, and any runtime failure, in
		// SAXException so the parser reports it as a parse error.
		try{
			String temp;
			//get the optional 'Value' attribute value
					
			temp = attris.getValue("Value");
			// Each attribute is assigned only when present, so attributes missing from the tag
			// keep whatever values the object already held.
			if(temp !=null ){
	
				this.value= temp;				
			}
					
			//get the optional 'Owner' attribute value
					
			temp = attris.getValue("Owner");
			if(temp != null ){
				// Coded attributes go through the literal setters, which reject unknown names and
				// apply the readonly check.
				this.setOptOwnerValue(temp);
			}
					
			//get the optional 'FirstAction' attribute value
					
			temp = attris.getValue("FirstAction");
			if(temp != null ){
				this.setOptFirstActionValue(temp);
			}
					
			//get the optional 'SecondAction' attribute value
					
			temp = attris.getValue("SecondAction");
			if(temp != null ){
				this.setOptSecondActionValue(temp);
			}
					
			//get the optional 'ProtectionTechnology' attribute value
					
			temp = attris.getValue("ProtectionTechnology");
			if(temp != null ){
				this.setOptProtectionTechnologyValue(temp);
			}
					
			//get the optional 'ScanCategories' attribute value
					
			temp = attris.getValue("ScanCategories");
			if(temp != null ){
				this.setOptScanCategoriesValue(temp);
			}
					
			//get the optional 'Name' attribute value
					
			temp = attris.getValue("Name");
			if(temp != null ){
	
				this.name= temp;				
			}
					
			//get the optional 'ExtensionList' attribute value
					
			temp = attris.getValue("ExtensionList");
			if(temp != null ){
	
				this.extensionList= temp;				
			}
					
			//get the optional 'ExcludeSubdirectories' attribute value
					
			temp = attris.getValue("ExcludeSubdirectories");
			if(temp != null ){
				// Only "1" means true; "true", "0" or an empty value all set false.
				this.excludeSubdirectories="1".equals(temp);
			}

							
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		// Delegates to AbstractSchema; after this the guarded setters throw Error.
		super.setReadonly();
	}
	
	@Override
	public void checkIntegrity() throws SAXException {

	}

	@Override
	public void importFromElement(Element element) throws ValidationException{
		// getNodeName returns the qualified name, so a prefixed element such as
		// "agent:GlobalExceptionDirectory" is rejected here.
		if(!"GlobalExceptionDirectory".equals(element.getNodeName())){
			throw new ValidationException("GlobalExceptionDirectory: can't import element("+element.getNodeName()+")!");
		}
		String temp;
		
		//get the optional 'Value' attribute value
		
		temp = XMLHelper.getAttribute(element,"Value");
		// As in the SAX path, absent attributes leave the existing values untouched.
		if(temp != null ){

			this.value= temp;			
		}
		
		//get the optional 'Owner' attribute value
		
		temp = XMLHelper.getAttribute(element,"Owner");
		if(temp != null ){
			// Here a ValidationException from the literal setter propagates directly, unlike
			// initByAttributes, which wraps it in SAXException.
			this.setOptOwnerValue(temp);
		}
		
		//get the optional 'FirstAction' attribute value
		
		temp = XMLHelper.getAttribute(element,"FirstAction");
		if(temp != null ){
			this.setOptFirstActionValue(temp);
		}
		
		//get the optional 'SecondAction' attribute value
		
		temp = XMLHelper.getAttribute(element,"SecondAction");
		if(temp != null ){
			this.setOptSecondActionValue(temp);
		}
		
		//get the optional 'ProtectionTechnology' attribute value
		
		temp = XMLHelper.getAttribute(element,"ProtectionTechnology");
		if(temp != null ){
			this.setOptProtectionTechnologyValue(temp);
		}
		
		//get the optional 'ScanCategories' attribute value
		
		temp = XMLHelper.getAttribute(element,"ScanCategories");
		if(temp != null ){
			this.setOptScanCategoriesValue(temp);
		}
		
		//get the optional 'Name' attribute value
		
		temp = XMLHelper.getAttribute(element,"Name");
		if(temp != null ){

			this.name= temp;			
		}
		
		//get the optional 'ExtensionList' attribute value
		
		temp = XMLHelper.getAttribute(element,"ExtensionList");
		if(temp != null ){

			this.extensionList= temp;			
		}
		
		//get the optional 'ExcludeSubdirectories' attribute value
		
		temp = XMLHelper.getAttribute(element,"ExcludeSubdirectories");
		if(temp != null ){
			// Uses the same "1" test as initByAttributes, so both import paths read the flag the
			// same way.
			this.excludeSubdirectories="1".equals(temp);
		}
	
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException{	
			// validate runs before any node is created, so a failure there leaves the document
			// unchanged.
			validate();
			
			Element element = doc.createElement("GlobalExceptionDirectory");
			
			//process the attributes	
			if(value != null){
				element.setAttribute("Value",value);

			}	
			if(owner != null){
				// The literal getter throws ValidationException for a code outside its table, for
				// example owner 7, which aborts the export part way through.
				element.setAttribute("Owner",this.getOptOwnerValue());

			}	
			if(firstAction != null){
				element.setAttribute("FirstAction",this.getOptFirstActionValue());

			}	
			if(secondAction != null){
				element.setAttribute("SecondAction",this.getOptSecondActionValue());

			}	
			if(protectionTechnology != null){
				element.setAttribute("ProtectionTechnology",this.getOptProtectionTechnologyValue());

			}	
			if(scanCategories != null){
				element.setAttribute("ScanCategories",this.getOptScanCategoriesValue());

			}	
			if(name != null){
				element.setAttribute("Name",name);

			}	
			if(extensionList != null){
				element.setAttribute("ExtensionList",extensionList);

			}	
			if(excludeSubdirectories != null){
				// Written as "1" or "0" so the value passes through importFromElement's "1" test
				// unchanged.
				element.setAttribute("ExcludeSubdirectories",excludeSubdirectories.booleanValue() ? "1":"0");

			}	
			
			//process the children
			Element child;
			// Children are exported in vector order and appended under this element; each one must
			// implement Transportable, or the cast throws ClassCastException.
			Vector v = this.getChildren();
			for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				child = t.exportToElement(doc);
				element.appendChild(child);
			}
			return element;		
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
				
			try{		
				validate();
				
				// Each attribute is added with a trailing space; for example, with only name "a"
				// set the text becomes "<GlobalExceptionDirectory Name=\"a\" NameSpace=\"agent\"
				// ", and the trim before writing drops the final space.
				String strAttrs = "<GlobalExceptionDirectory ";
				//process the attributes
				if(value != null){
					// Free-text values pass through checkXMLContent; coded fields are written as
					// their fixed literal names without that step.
					strAttrs = strAttrs + "Value=\"" + AbstractSchema.checkXMLContent(value) + "\" ";
				}
				if(owner != null){
					strAttrs = strAttrs + "Owner=\"" + this.getOptOwnerValue() + "\" ";
				}
				if(firstAction != null){
					strAttrs = strAttrs + "FirstAction=\"" + this.getOptFirstActionValue() + "\" ";
				}
				if(secondAction != null){
					strAttrs = strAttrs + "SecondAction=\"" + this.getOptSecondActionValue() + "\" ";
				}
				if(protectionTechnology != null){
					strAttrs = strAttrs + "ProtectionTechnology=\"" + this.getOptProtectionTechnologyValue() + "\" ";
				}
				if(scanCategories != null){
					strAttrs = strAttrs + "ScanCategories=\"" + this.getOptScanCategoriesValue() + "\" ";
				}
				if(name != null){
					strAttrs = strAttrs + "Name=\"" + AbstractSchema.checkXMLContent(name) + "\" ";
				}
				if(extensionList != null){
					strAttrs = strAttrs + "ExtensionList=\"" + AbstractSchema.checkXMLContent(extensionList) + "\" ";
				}
				if(excludeSubdirectories != null){
					strAttrs = strAttrs + "ExcludeSubdirectories" + (excludeSubdirectories.booleanValue() ? "=\"1\" ":"=\"0\" ");
				}
				
				//end of the attributes
				if(nameSpace !=null && nameSpace.trim().length()>0)
					strAttrs += "NameSpace=\""+nameSpace + "\" ";
					
				// The opening tag is written without its closing bracket, so the code below
				// decides between ">" with an end tag and "/>".
				os_for_xml_generating.write(strAttrs.trim().getBytes("UTF-8"));

				Vector v;
				Transportable t;
				int cNum = 0;
				boolean closed = false;					
				
				//process the children
				v = this.getChildren();
				cNum = v.size();
				// With children, writes '>', lets each child serialize itself to the same stream,
				// then writes the end tag; with none, the tag self-closes, for example as
				// "NameSpace=\"agent\"/>".
				if(cNum>0){
					os_for_xml_generating.write('>');
					closed = true;
					for(int i=0;i<v.size();i++){
						t = (Transportable)v.get(i);
						t.doSerialize(os_for_xml_generating);				
					}					
				}
				//end of the tag
				if(!closed)
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else
					os_for_xml_generating.write("</GlobalExceptionDirectory>".getBytes("UTF-8"));
			}catch(IOException e){
				// Only the message of the IOException is carried over; the original exception is
				// not attached as the cause.
				throw new ValidationException(e.getMessage());
			}
	}

	
	
}
