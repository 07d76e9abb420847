/*
 * Models one global file-name exception entry for the agent namespace: a free-text Value and Name,
 * plus five optional attributes, each held as an Integer code and shown externally by its constant
 * name. Each coded attribute has two setter and getter pairs. One pair works on the raw Integer.
 * The other converts between the code and its name, and rejects anything unknown with a
 * ValidationException. Data enters from SAX attributes (initByAttributes) or a DOM element
 * (importFromElement). It leaves as a DOM element (exportToElement) or as UTF-8 XML written
 * straight to a stream (doSerialize), and both outputs turn codes back into names.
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

public class MacGlobalExceptionFileName extends AbstractSchema {      

    
    /**
     * Constants for the optional attribute Owner
     */
    public static final Integer GEO_ADMIN = 0;


    
    /**
     * Constants for the optional attributes FirstAction and SecondAction
     */
    public static final Integer GEA_IGNORE = 0;
    public static final Integer GEA_TERMINATE_PROCESS_ONLY = 1;
    public static final Integer GEA_QUARANTINE = 2;
    public static final Integer GEA_LOGONLY = 3;


    
    /**
     * Constants for the optional attribute ProtectionTechnology
     */
    public static final Integer GEPT_RISK = 0;
    public static final Integer GEPT_HPP = 1;
    public static final Integer GEPT_TP = 2;


    
    /**
     * Constants for the optional attribute ScanCategories
     */
    public static final Integer GESC_AP = 0;
    public static final Integer GESC_MANUAL = 1;
    public static final Integer GESC_ALL = 2;


    

    private static final long serialVersionUID = 1L;
    

    /**
     * Free-text Value attribute, copied as-is on import and export; null means the attribute is
     * omitted.
     */
    private String value;   

    /**
     * Owner code; GEO_ADMIN (0) is the only code getOptOwnerValue accepts, and null means the
     * attribute is absent.
     */
    private Integer owner;   

    /**
     * FirstAction and SecondAction both use the GEA_ codes 0 to 3.
     */
    private Integer firstAction;   

    private Integer secondAction;   

    /**
     * ProtectionTechnology code in the GEPT_ range 0 to 2.
     */
    private Integer protectionTechnology;   

    /**
     * ScanCategories code in the GESC_ range 0 to 2.
     */
    private Integer scanCategories;   

    private String name;   

   
    /**
     * The "agent" namespace set here is what doSerialize emits as the NameSpace attribute.
     */
    public MacGlobalExceptionFileName() {
        nameSpace = "agent";
    }
   
    

    public String getObjectTypeName() {
        return "MacGlobalExceptionFileName";
    }
 

    public String getOptValue(){
    	return this.value;
    }
    public void setOptValue(String value){
    	// The read-only guard throws an Error rather than a ValidationException, so callers that
    	// catch Exception will not intercept it.
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	this.value = value;
    }
    

    public Integer getOptOwner(){
    	return this.owner;
    }
    /**
     * Converts the stored code to its constant name through the switch; for example owner=0 gives
     * "GEO_ADMIN", while owner=5 throws ValidationException.
     */
    public String getOptOwnerValue() throws ValidationException{
        if(this.owner == null) {
            return null;
        }

        String attrStr = null;
        switch(this.owner.intValue()){
            case 0:
                attrStr = "GEO_ADMIN";
                break;
            default:
                throw new ValidationException("MacGlobalExceptionFileName/Owner: invalid attribute value:" + this.owner + "!");
        }
        return attrStr;
    }
    /**
     * Any Integer is stored without a range check; an unknown code surfaces only later, when
     * getOptOwnerValue runs during export or serialization.
     */
    public void setOptOwner(Integer value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	this.owner = value;
    }
    /**
     * Inverse of getOptOwnerValue: null clears the attribute, and otherwise the text must equal a
     * constant name exactly, since equals is case-sensitive.
     */
    public void setOptOwnerValue(String value) throws ValidationException {
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
        if(value == null) {
            this.owner = null;
            return;
        }

        if("GEO_ADMIN".equals(value)) {
            this.owner = GEO_ADMIN;
        }
        else {
            throw new ValidationException("MacGlobalExceptionFileName/Owner: invalid attribute value:" + value + "!");
        }
    }
    

    public Integer getOptFirstAction(){
    	return this.firstAction;
    }
    /**
     * Same mapping as the owner getter over four codes; for example firstAction=2 yields
     * "GEA_QUARANTINE", and 4 throws.
     */
    public String getOptFirstActionValue() throws ValidationException{
        if(this.firstAction == null) {
            return null;
        }

        String attrStr = null;
        switch(this.firstAction.intValue()){
            case 0:
                attrStr = "GEA_IGNORE";
                break;
            case 1:
                attrStr = "GEA_TERMINATE_PROCESS_ONLY";
                break;
            case 2:
                attrStr = "GEA_QUARANTINE";
                break;
            case 3:
                attrStr = "GEA_LOGONLY";
                break;
            default:
                throw new ValidationException("MacGlobalExceptionFileName/FirstAction: invalid attribute value:" + this.firstAction + "!");
        }
        return attrStr;
    }
    /**
     * Stores the raw code unchecked; range errors appear only when the name is requested.
     */
    public void setOptFirstAction(Integer value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	this.firstAction = value;
    }
    /**
     * Only the four exact names are accepted; for example "gea_ignore" fails the case-sensitive
     * equals and throws.
     */
    public void setOptFirstActionValue(String value) throws ValidationException {
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
        if(value == null) {
            this.firstAction = null;
            return;
        }

        if("GEA_IGNORE".equals(value)) {
            this.firstAction = GEA_IGNORE;
        }
        else if("GEA_TERMINATE_PROCESS_ONLY".equals(value)) {
            this.firstAction = GEA_TERMINATE_PROCESS_ONLY;
        }
        else if("GEA_QUARANTINE".equals(value)) {
            this.firstAction = GEA_QUARANTINE;
        }
        else if("GEA_LOGONLY".equals(value)) {
            this.firstAction = GEA_LOGONLY;
        }
        else {
            throw new ValidationException("MacGlobalExceptionFileName/FirstAction: invalid attribute value:" + value + "!");
        }
    }
    

    public Integer getOptSecondAction(){
    	return this.secondAction;
    }
    /**
     * Uses the same GEA_ table as FirstAction, but the error message names SecondAction.
     */
    public String getOptSecondActionValue() throws ValidationException{
        if(this.secondAction == null) {
            return null;
        }

        String attrStr = null;
        switch(this.secondAction.intValue()){
            case 0:
                attrStr = "GEA_IGNORE";
                break;
            case 1:
                attrStr = "GEA_TERMINATE_PROCESS_ONLY";
                break;
            case 2:
                attrStr = "GEA_QUARANTINE";
                break;
            case 3:
                attrStr = "GEA_LOGONLY";
                break;
            default:
                throw new ValidationException("MacGlobalExceptionFileName/SecondAction: invalid attribute value:" + this.secondAction + "!");
        }
        return attrStr;
    }
    /**
     * Stores the raw code unchecked.
     */
    public void setOptSecondAction(Integer value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	this.secondAction = value;
    }
    /**
     * Null clears the attribute; any text other than the four GEA_ names throws.
     */
    public void setOptSecondActionValue(String value) throws ValidationException {
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
        if(value == null) {
            this.secondAction = null;
            return;
        }

        if("GEA_IGNORE".equals(value)) {
            this.secondAction = GEA_IGNORE;
        }
        else if("GEA_TERMINATE_PROCESS_ONLY".equals(value)) {
            this.secondAction = GEA_TERMINATE_PROCESS_ONLY;
        }
        else if("GEA_QUARANTINE".equals(value)) {
            this.secondAction = GEA_QUARANTINE;
        }
        else if("GEA_LOGONLY".equals(value)) {
            this.secondAction = GEA_LOGONLY;
        }
        else {
            throw new ValidationException("MacGlobalExceptionFileName/SecondAction: invalid attribute value:" + value + "!");
        }
    }
    

    public Integer getOptProtectionTechnology(){
    	return this.protectionTechnology;
    }
    /**
     * Maps codes 0, 1 and 2 to their GEPT_ names; any other code throws ValidationException.
     */
    public String getOptProtectionTechnologyValue() throws ValidationException{
        if(this.protectionTechnology == null) {
            return null;
        }

        String attrStr = null;
        switch(this.protectionTechnology.intValue()){
            case 0:
                attrStr = "GEPT_RISK";
                break;
            case 1:
                attrStr = "GEPT_HPP";
                break;
            case 2:
                attrStr = "GEPT_TP";
                break;
            default:
                throw new ValidationException("MacGlobalExceptionFileName/ProtectionTechnology: invalid attribute value:" + this.protectionTechnology + "!");
        }
        return attrStr;
    }
    /**
     * Stores the raw code unchecked.
     */
    public void setOptProtectionTechnology(Integer value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	this.protectionTechnology = value;
    }
    /**
     * Null clears the attribute; only the three exact GEPT_ names are accepted.
     */
    public void setOptProtectionTechnologyValue(String value) throws ValidationException {
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
        if(value == null) {
            this.protectionTechnology = null;
            return;
        }

        if("GEPT_RISK".equals(value)) {
            this.protectionTechnology = GEPT_RISK;
        }
        else if("GEPT_HPP".equals(value)) {
            this.protectionTechnology = GEPT_HPP;
        }
        else if("GEPT_TP".equals(value)) {
            this.protectionTechnology = GEPT_TP;
        }
        else {
            throw new ValidationException("MacGlobalExceptionFileName/ProtectionTechnology: invalid attribute value:" + value + "!");
        }
    }
    

    public Integer getOptScanCategories(){
    	return this.scanCategories;
    }
    /**
     * Maps codes 0, 1 and 2 to their GESC_ names; for example 1 gives "GESC_MANUAL", and 3 throws.
     */
    public String getOptScanCategoriesValue() throws ValidationException{
        if(this.scanCategories == null) {
            return null;
        }

        String attrStr = null;
        switch(this.scanCategories.intValue()){
            case 0:
                attrStr = "GESC_AP";
                break;
            case 1:
                attrStr = "GESC_MANUAL";
                break;
            case 2:
                attrStr = "GESC_ALL";
                break;
            default:
                throw new ValidationException("MacGlobalExceptionFileName/ScanCategories: invalid attribute value:" + this.scanCategories + "!");
        }
        return attrStr;
    }
    /**
     * Stores the raw code unchecked.
     */
    public void setOptScanCategories(Integer value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	this.scanCategories = value;
    }
    /**
     * Null clears the attribute; only the three exact GESC_ names are accepted.
     */
    public void setOptScanCategoriesValue(String value) throws ValidationException {
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
        if(value == null) {
            this.scanCategories = null;
            return;
        }

        if("GESC_AP".equals(value)) {
            this.scanCategories = GESC_AP;
        }
        else if("GESC_MANUAL".equals(value)) {
            this.scanCategories = GESC_MANUAL;
        }
        else if("GESC_ALL".equals(value)) {
            this.scanCategories = GESC_ALL;
        }
        else {
            throw new ValidationException("MacGlobalExceptionFileName/ScanCategories: invalid attribute value:" + value + "!");
        }
    }
    

    public String getOptName(){
    	return this.name;
    }
    /**
     * Free-text Name; no validation beyond the read-only guard.
     */
    public void setOptName(String value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	this.name = value;
    }
    

	@Override
	public int getObjectType() {
		return 327790;
	}

	/**
	 * Has no checks, so the name getters called during export are what reject out-of-range codes.
	 */
	public void validate() throws ValidationException {



	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
	}


	public void putTextContent(String tContent) throws SAXException {
		
	}


	/**
	 * An attribute missing from the SAX set (getValue returns null) leaves its field unchanged.
	 * Value and Name are assigned directly, while coded attributes go through the String setters,
	 * which validate and check read-only. Any Exception is wrapped in a SAXException, but the
	 * read-only Error is not an Exception and passes through unwrapped. Fields set before a
	 * failing attribute keep their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	try{
		String tmpstr = null;
		tmpstr = attris.getValue("Value");
		if(tmpstr!=null)
			this.value = tmpstr;

		tmpstr = attris.getValue("Owner");
		if(tmpstr!=null)
			this.setOptOwnerValue(tmpstr);

		tmpstr = attris.getValue("FirstAction");
		if(tmpstr!=null)
			this.setOptFirstActionValue(tmpstr);

		tmpstr = attris.getValue("SecondAction");
		if(tmpstr!=null)
			this.setOptSecondActionValue(tmpstr);

		tmpstr = attris.getValue("ProtectionTechnology");
		if(tmpstr!=null)
			this.setOptProtectionTechnologyValue(tmpstr);

		tmpstr = attris.getValue("ScanCategories");
		if(tmpstr!=null)
			this.setOptScanCategoriesValue(tmpstr);

		tmpstr = attris.getValue("Name");
		if(tmpstr!=null)
			this.name = tmpstr;

    	}catch(RuntimeException e){
    		throw new SAXException(e);
    	}catch(Exception e){
    		throw new SAXException(e);
    	}
	}


	/**
	 * Only the inherited read-only flag is set; the children returned by getChildren() are not
	 * visited here.
	 */
	public void setReadonly(){
		super.setReadonly();

	}


	public void checkIntegrity() throws SAXException {

		
	}


	/**
	 * The element name must match exactly or a ValidationException is thrown. Attributes are then
	 * read in the same order and with the same null-skipping as initByAttributes. Errors from the
	 * setters propagate as ValidationException without wrapping, and fields assigned earlier stay
	 * assigned.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"MacGlobalExceptionFileName".equals(element.getNodeName()))
			throw new ValidationException("MacGlobalExceptionFileName: can't import element(" + element.getNodeName()+ ")!");
		
		String tmpStr = null;
	
		tmpStr = XMLHelper.getAttribute(element, "Value");
		if(tmpStr!=null)
			this.value = tmpStr;
		

		tmpStr = XMLHelper.getAttribute(element, "Owner");
		if(tmpStr!=null)
			this.setOptOwnerValue(tmpStr);
		

		tmpStr = XMLHelper.getAttribute(element, "FirstAction");
		if(tmpStr!=null)
			this.setOptFirstActionValue(tmpStr);
		

		tmpStr = XMLHelper.getAttribute(element, "SecondAction");
		if(tmpStr!=null)
			this.setOptSecondActionValue(tmpStr);
		

		tmpStr = XMLHelper.getAttribute(element, "ProtectionTechnology");
		if(tmpStr!=null)
			this.setOptProtectionTechnologyValue(tmpStr);
		

		tmpStr = XMLHelper.getAttribute(element, "ScanCategories");
		if(tmpStr!=null)
			this.setOptScanCategoriesValue(tmpStr);
		

		tmpStr = XMLHelper.getAttribute(element, "Name");
		if(tmpStr!=null)
			this.name = tmpStr;
		
	}

	/**
	 * Only non-null fields become attributes, and codes are written as names. An unknown code
	 * therefore throws before the element is returned. No NameSpace attribute is set on this DOM
	 * form.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("MacGlobalExceptionFileName");
	
		if(this.value != null){
			element.setAttribute("Value", this.value);
		}

		if(this.owner != null){
			element.setAttribute("Owner", this.getOptOwnerValue());
		}

		if(this.firstAction != null){
			element.setAttribute("FirstAction", this.getOptFirstActionValue());
		}

		if(this.secondAction != null){
			element.setAttribute("SecondAction", this.getOptSecondActionValue());
		}

		if(this.protectionTechnology != null){
			element.setAttribute("ProtectionTechnology", this.getOptProtectionTechnologyValue());
		}

		if(this.scanCategories != null){
			element.setAttribute("ScanCategories", this.getOptScanCategoriesValue());
		}

		if(this.name != null){
			element.setAttribute("Name", this.name);
		}

		
		// Children are exported recursively and appended after the attributes, keeping their order
		// in getChildren().
		Vector v = this.getChildren();
		for(int i=0; i< v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
		
		
	}


	/**
	 * Every attribute string is built in the buffer before the first write. A bad code therefore
	 * throws before any bytes reach the stream, whereas a failing child leaves a partly written
	 * element behind.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<MacGlobalExceptionFileName ");
		
			if(this.value != null){
				strAttrs.append("Value").append("=\"").append(AbstractSchema.checkXMLContent(this.value)).append("\" ");
			}

			if(this.owner != null){
				strAttrs.append("Owner").append("=\"").append(this.getOptOwnerValue()).append("\" ");
			}

			if(this.firstAction != null){
				strAttrs.append("FirstAction").append("=\"").append(this.getOptFirstActionValue()).append("\" ");
			}

			if(this.secondAction != null){
				strAttrs.append("SecondAction").append("=\"").append(this.getOptSecondActionValue()).append("\" ");
			}

			if(this.protectionTechnology != null){
				strAttrs.append("ProtectionTechnology").append("=\"").append(this.getOptProtectionTechnologyValue()).append("\" ");
			}

			if(this.scanCategories != null){
				strAttrs.append("ScanCategories").append("=\"").append(this.getOptScanCategoriesValue()).append("\" ");
			}

			if(this.name != null){
				strAttrs.append("Name").append("=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}

			// NameSpace is emitted only when it is non-blank; with the constructor default it
			// becomes NameSpace="agent".
			if(this.nameSpace != null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");
			} 
			// The trim drops the trailing space left by the last attribute. For example, owner=0
			// with no other fields writes <MacGlobalExceptionFileName Owner="GEO_ADMIN"
			// NameSpace="agent", and "/>" follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector v = this.getChildren();
			int cNum = v.size();
			
			// With children, the start tag is closed by '>', each child serializes itself in
			// order, and an explicit end tag follows; with no children the tag self-closes.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i< v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else{
				os_for_xml_generating.write("</MacGlobalExceptionFileName>".getBytes("UTF-8"));
			}
			
		}catch(IOException e){
			// Only the IOException message text is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
