/*
 * Holds one agent configuration record and moves it between XML and memory. It has two free-text
 * attributes (value and name) and five coded settings stored as Integer codes. Each coded setting
 * has a raw Integer getter and setter, plus a String getter and setter that map between the code
 * and its constant name and throw ValidationException for anything else. SAX attributes or a DOM
 * element fill the fields, with coded attributes routed through the String setters. Export builds
 * a DOM element or writes UTF-8 bytes to a stream, going through the String getters and then
 * recursing into the objects from getChildren.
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

public class GlobalExceptionFileName extends AbstractSchema {

    /**
     * Each coded attribute has its own code space, so equal numbers in different groups do not
     * clash: GEO_ADMIN and GEA_IGNORE are both 0. Owner accepts only this single code, while the
     * two action fields share the four GEA_ codes.
     */
    public final static Integer GEO_ADMIN = 0;
    public final static Integer GEA_IGNORE = 0;
    public final static Integer GEA_TERMINATE_PROCESS_ONLY = 1;
    public final static Integer GEA_QUARANTINE = 2;
    public final static Integer GEA_LOGONLY = 3;
    public final static Integer GEPT_RISK = 0;
    public final static Integer GEPT_HPP = 1;
    public final static Integer GEPT_TP = 2;
    public final static Integer GESC_AP = 0;
    public final static Integer GESC_MANUAL = 1;
    public final static Integer GESC_ALL = 2;


    private static final long serialVersionUID = 1L;



    /**
     * The namespace set here is non-blank, so doSerialize always emits it as a NameSpace attribute
     * unless a subclass or caller changes the field.
     */
    public GlobalExceptionFileName() {
        nameSpace="agent";
    }


    /**
     * Matches the element name that importFromElement requires and that both export paths write.
     */
    public String getObjectTypeName() {
        return "GlobalExceptionFileName";
    }
    public int getObjectType() {
        return 327797;
    }


    /**
     * A null field means the attribute is absent: both export paths skip null fields, and the
     * import paths leave a field untouched when its attribute is missing.
     */
    private String value;
    private Integer owner;
    private Integer firstAction;
    private Integer secondAction;
    private Integer protectionTechnology;
    private Integer scanCategories;
    private String name;

    public String getOptValue() {
        return this.value;
    }
    public void setOptValue(String value) {
        // The read-only guard throws an Error, not a checked exception, so callers catching
        // ValidationException or Exception will not intercept it.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.value = value;
        }
    }

    public Integer getOptOwner() {
        return this.owner;
    }
    
    /**
     * Maps the stored code back to its constant name. Only 0 is accepted, so an owner of 5 stored
     * through setOptOwner fails here, and therefore also at export or serialization time.
     */
    public String getOptOwnerValue() throws ValidationException {
        if (this.owner == null) return null;
        String s = null;
        switch(this.owner.intValue()){
            case 0 :
                s = "GEO_ADMIN";
                break;
            default :
                throw new ValidationException("GlobalExceptionFileName/Owner: invalid attribute value:"+this.owner+"!");
        }
        return s;
    }
    /**
     * The raw setter does not check the code. An out-of-range value is accepted now and only
     * rejected later, when a String getter runs during export.
     */
    public void setOptOwner(Integer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.owner = value;
        }
    }
    /**
     * Matching uses equals and is case-sensitive, so "geo_admin" is rejected. Null clears the
     * field, and a rejected name leaves the previous value in place.
     */
    public void setOptOwnerValue(String value) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            if (value == null) {
                this.owner = null;
            } else {
                if("GEO_ADMIN".equals(value)){
                    this.owner = GEO_ADMIN;
                    return;
                }
                throw new ValidationException("GlobalExceptionFileName/Owner: invalid attribute value:"+value+"!");
            }
        }
    }

    public Integer getOptFirstAction() {
        return this.firstAction;
    }
    
    /**
     * Translates the code through the switch. For example, a firstAction of 2 yields
     * "GEA_QUARANTINE", and a code of 4 throws.
     */
    public String getOptFirstActionValue() throws ValidationException {
        if (this.firstAction == null) return null;
        String s = null;
        switch(this.firstAction.intValue()){
            case 0 :
                s = "GEA_IGNORE";
                break;
            case 1 :
                s = "GEA_TERMINATE_PROCESS_ONLY";
                break;
            case 2 :
                s = "GEA_QUARANTINE";
                break;
            case 3 :
                s = "GEA_LOGONLY";
                break;
            default :
                throw new ValidationException("GlobalExceptionFileName/FirstAction: invalid attribute value:"+this.firstAction+"!");
        }
        return s;
    }
    public void setOptFirstAction(Integer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.firstAction = value;
        }
    }
    /**
     * Each matching branch assigns and returns at once. Only a string that matches none of the
     * four names reaches the throw, so the field is changed only on success.
     */
    public void setOptFirstActionValue(String value) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            if (value == null) {
                this.firstAction = null;
            } else {
                if("GEA_IGNORE".equals(value)){
                    this.firstAction = GEA_IGNORE;
                    return;
                }
                if("GEA_TERMINATE_PROCESS_ONLY".equals(value)){
                    this.firstAction = GEA_TERMINATE_PROCESS_ONLY;
                    return;
                }
                if("GEA_QUARANTINE".equals(value)){
                    this.firstAction = GEA_QUARANTINE;
                    return;
                }
                if("GEA_LOGONLY".equals(value)){
                    this.firstAction = GEA_LOGONLY;
                    return;
                }
                throw new ValidationException("GlobalExceptionFileName/FirstAction: invalid attribute value:"+value+"!");
            }
        }
    }

    public Integer getOptSecondAction() {
        return this.secondAction;
    }
    
    /**
     * Uses the same four codes and names as the first action, but its error message names
     * SecondAction.
     */
    public String getOptSecondActionValue() throws ValidationException {
        if (this.secondAction == null) return null;
        String s = null;
        switch(this.secondAction.intValue()){
            case 0 :
                s = "GEA_IGNORE";
                break;
            case 1 :
                s = "GEA_TERMINATE_PROCESS_ONLY";
                break;
            case 2 :
                s = "GEA_QUARANTINE";
                break;
            case 3 :
                s = "GEA_LOGONLY";
                break;
            default :
                throw new ValidationException("GlobalExceptionFileName/SecondAction: invalid attribute value:"+this.secondAction+"!");
        }
        return s;
    }
    public void setOptSecondAction(Integer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.secondAction = value;
        }
    }
    /**
     * Same lookup as setOptFirstActionValue, applied to the second action field.
     */
    public void setOptSecondActionValue(String value) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            if (value == null) {
                this.secondAction = null;
            } else {
                if("GEA_IGNORE".equals(value)){
                    this.secondAction = GEA_IGNORE;
                    return;
                }
                if("GEA_TERMINATE_PROCESS_ONLY".equals(value)){
                    this.secondAction = GEA_TERMINATE_PROCESS_ONLY;
                    return;
                }
                if("GEA_QUARANTINE".equals(value)){
                    this.secondAction = GEA_QUARANTINE;
                    return;
                }
                if("GEA_LOGONLY".equals(value)){
                    this.secondAction = GEA_LOGONLY;
                    return;
                }
                throw new ValidationException("GlobalExceptionFileName/SecondAction: invalid attribute value:"+value+"!");
            }
        }
    }

    public Integer getOptProtectionTechnology() {
        return this.protectionTechnology;
    }
    
    /**
     * Accepts codes 0 to 2. For example, 1 gives "GEPT_HPP", and any other code throws.
     */
    public String getOptProtectionTechnologyValue() throws ValidationException {
        if (this.protectionTechnology == null) return null;
        String s = null;
        switch(this.protectionTechnology.intValue()){
            case 0 :
                s = "GEPT_RISK";
                break;
            case 1 :
                s = "GEPT_HPP";
                break;
            case 2 :
                s = "GEPT_TP";
                break;
            default :
                throw new ValidationException("GlobalExceptionFileName/ProtectionTechnology: invalid attribute value:"+this.protectionTechnology+"!");
        }
        return s;
    }
    public void setOptProtectionTechnology(Integer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.protectionTechnology = value;
        }
    }
    /**
     * Case-sensitive name lookup for the three protection technology constants. Null clears the
     * field.
     */
    public void setOptProtectionTechnologyValue(String value) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            if (value == null) {
                this.protectionTechnology = null;
            } else {
                if("GEPT_RISK".equals(value)){
                    this.protectionTechnology = GEPT_RISK;
                    return;
                }
                if("GEPT_HPP".equals(value)){
                    this.protectionTechnology = GEPT_HPP;
                    return;
                }
                if("GEPT_TP".equals(value)){
                    this.protectionTechnology = GEPT_TP;
                    return;
                }
                throw new ValidationException("GlobalExceptionFileName/ProtectionTechnology: invalid attribute value:"+value+"!");
            }
        }
    }

    /**
     * Returns GESC_ALL (2) as the default, but nothing here writes it into the field. A fresh
     * object still has a null scanCategories, and export omits that attribute.
     */
    public Integer getDefScanCategories() {
        return GESC_ALL;
    }

    public Integer getOptScanCategories() {
        return this.scanCategories;
    }
    
    /**
     * Codes 0, 1 and 2 map to GESC_AP, GESC_MANUAL and GESC_ALL. Other codes throw.
     */
    public String getOptScanCategoriesValue() throws ValidationException {
        if (this.scanCategories == null) return null;
        String s = null;
        switch(this.scanCategories.intValue()){
            case 0 :
                s = "GESC_AP";
                break;
            case 1 :
                s = "GESC_MANUAL";
                break;
            case 2 :
                s = "GESC_ALL";
                break;
            default :
                throw new ValidationException("GlobalExceptionFileName/ScanCategories: invalid attribute value:"+this.scanCategories+"!");
        }
        return s;
    }
    public void setOptScanCategories(Integer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.scanCategories = value;
        }
    }
    /**
     * Sets the scan category from its constant name; an unknown name throws and leaves the field
     * unchanged.
     */
    public void setOptScanCategoriesValue(String value) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            if (value == null) {
                this.scanCategories = null;
            } else {
                if("GESC_AP".equals(value)){
                    this.scanCategories = GESC_AP;
                    return;
                }
                if("GESC_MANUAL".equals(value)){
                    this.scanCategories = GESC_MANUAL;
                    return;
                }
                if("GESC_ALL".equals(value)){
                    this.scanCategories = GESC_ALL;
                    return;
                }
                throw new ValidationException("GlobalExceptionFileName/ScanCategories: invalid attribute value:"+value+"!");
            }
        }
    }

    public String getOptName() {
        return this.name;
    }
    /**
     * Name is free text with no check beyond the read-only guard. Serialization escapes it through
     * checkXMLContent.
     */
    public void setOptName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.name = value;
        }
    }

        /**
         * Has no checks, so during export the only rejection of bad codes comes from the String
         * getters.
         */
        public void validate()throws ValidationException{
        }
    
        /**
         * Does nothing, so a nested object handed over during SAX parsing is not added to this
         * record.
         */
        public void placeSonObject(AbstractSchema sonObject)throws SAXException{
        }
    
        /**
         * Text content reported by the parser is ignored.
         */
        public void putTextContent(String tContent)throws SAXException{
        }
    
        /**
         * Reads attributes by exact name. Value and Name are assigned directly, while coded
         * attributes go through the String setters, so an unknown name raises ValidationException.
         * Fields set before a failing attribute keep their new values.
         */
        public void initByAttributes(Attributes attris)throws SAXException{
            try{
                String temp = null;

                 temp = attris.getValue("Value");
                if(temp != null){
                    this.value = temp;
                }


  
                 temp = attris.getValue("Owner");
                if(temp != null){
                    this.setOptOwnerValue(temp);
                }

 
                 temp = attris.getValue("FirstAction");
                if(temp != null){
                    this.setOptFirstActionValue(temp);
                }

 
                 temp = attris.getValue("SecondAction");
                if(temp != null){
                    this.setOptSecondActionValue(temp);
                }

 
                 temp = attris.getValue("ProtectionTechnology");
                if(temp != null){
                    this.setOptProtectionTechnologyValue(temp);
                }

 
                 temp = attris.getValue("ScanCategories");
                if(temp != null){
                    this.setOptScanCategoriesValue(temp);
                }

 
                 temp = attris.getValue("Name");
                if(temp != null){
                    this.name = temp;
                }

            }catch(RuntimeException e){
                // Wraps both runtime and checked failures in SAXException so the parser callback
                // signature is kept. The read-only Error is not an Exception and passes through
                // unwrapped.
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
         }
         
         
        /**
         * Only delegates to the superclass.
         */
        public void setReadonly() {
            super.setReadonly();
        }
        
    	/**
    	 * No cross-field integrity rules are enforced for this record.
    	 */
    	public void checkIntegrity()throws SAXException{
    	}
    	
        /*import an xml element*/
        public void importFromElement(Element element)
            throws ValidationException {
            // Compares the DOM node name exactly, so a prefixed qualified name such as
            // agent:GlobalExceptionFileName is rejected.
            if (!("GlobalExceptionFileName".equals(element.getNodeName()))) {
                throw new ValidationException("GlobalExceptionFileName: can't import element("+element.getNodeName()+")!");
            }
            
                String temp = null;

                 // Same attribute order and handling as initByAttributes, but ValidationException
                 // from the String setters propagates directly instead of being wrapped.
                 temp = XMLHelper.getAttribute(element,"Value");
                if(temp != null){
                    this.value = temp;
                }


  
                 temp = XMLHelper.getAttribute(element,"Owner");
                if(temp != null){
                    this.setOptOwnerValue(temp);
                }

 
                 temp = XMLHelper.getAttribute(element,"FirstAction");
                if(temp != null){
                    this.setOptFirstActionValue(temp);
                }

 
                 temp = XMLHelper.getAttribute(element,"SecondAction");
                if(temp != null){
                    this.setOptSecondActionValue(temp);
                }

 
                 temp = XMLHelper.getAttribute(element,"ProtectionTechnology");
                if(temp != null){
                    this.setOptProtectionTechnologyValue(temp);
                }

 
                 temp = XMLHelper.getAttribute(element,"ScanCategories");
                if(temp != null){
                    this.setOptScanCategoriesValue(temp);
                }

 
                 temp = XMLHelper.getAttribute(element,"Name");
                if(temp != null){
                    this.name = temp;
                }


        }

        
        /*export an xml element*/
        public Element exportToElement(Document doc)
        throws ValidationException {
            // validate is empty here, so this call currently checks nothing.
            this.validate();
            Element element = doc.createElement("GlobalExceptionFileName");
            
            if (this.value != null)
                element.setAttribute("Value", this.value);


      
            // Coded fields are written as constant names via the String getters. An invalid code
            // throws partway through, and the partly built element is not returned.
            if (this.owner != null){
                element.setAttribute("Owner", this.getOptOwnerValue());
            }


      
            if (this.firstAction != null){
                element.setAttribute("FirstAction", this.getOptFirstActionValue());
            }


      
            if (this.secondAction != null){
                element.setAttribute("SecondAction", this.getOptSecondActionValue());
            }


      
            if (this.protectionTechnology != null){
                element.setAttribute("ProtectionTechnology", this.getOptProtectionTechnologyValue());
            }


      
            if (this.scanCategories != null){
                element.setAttribute("ScanCategories", this.getOptScanCategoriesValue());
            }


      
            if (this.name != null)
                element.setAttribute("Name", this.name);


      
            
            // Children are appended after all attributes, each exporting its own subtree. A child
            // that is not Transportable causes a ClassCastException.
            Vector v = this.getChildren();
            for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable) v.get(i);
                element.appendChild(t.exportToElement(doc));
            }
            
            return element;
        }
	
        	public void doSerialize(OutputStream os_for_xml_generating)
        	throws ValidationException {
        		try {
        			this.validate();
                    // All attributes are collected in a buffer before anything is written. A
                    // ValidationException from a String getter therefore leaves the stream
                    // untouched.
                    StringBuffer strAttrs = new StringBuffer("<GlobalExceptionFileName ");
                    
                             // Free-text values pass through checkXMLContent before quoting. Coded
                             // values are fixed constant names and are appended as they are.
                             if (this.value != null)
            					strAttrs.append("Value=").append("\"").append(
                                    AbstractSchema.checkXMLContent(this.value)).append("\"").append(" ");
                            
      
                             if (this.owner != null)
            					strAttrs.append("Owner=").append("\"").append(this.getOptOwnerValue()).append("\"").append(" ");
                            
      
                             if (this.firstAction != null)
            					strAttrs.append("FirstAction=").append("\"").append(this.getOptFirstActionValue()).append("\"").append(" ");
                            
      
                             if (this.secondAction != null)
            					strAttrs.append("SecondAction=").append("\"").append(this.getOptSecondActionValue()).append("\"").append(" ");
                            
      
                             if (this.protectionTechnology != null)
            					strAttrs.append("ProtectionTechnology=").append("\"").append(this.getOptProtectionTechnologyValue()).append("\"").append(" ");
                            
      
                             if (this.scanCategories != null)
            					strAttrs.append("ScanCategories=").append("\"").append(this.getOptScanCategoriesValue()).append("\"").append(" ");
                            
      
                             if (this.name != null)
            					strAttrs.append("Name=").append("\"").append(
                                    AbstractSchema.checkXMLContent(this.name)).append("\"").append(" ");
                      
      
                            // The namespace is added only when non-blank, and unlike Value and
                            // Name it is not passed through checkXMLContent.
                            if (this.nameSpace != null &&
                                this.nameSpace.trim().length() > 0){
                                strAttrs.append("NameSpace=").append("\"").append(
                                    this.nameSpace).append("\"").append(" ");
                            }
    
                    // Trimming drops the space left after the last attribute before the open tag
                    // is written.
                    os_for_xml_generating.write(strAttrs.toString().trim()
                            .getBytes("UTF-8"));
    
                    // With no children the tag self-closes. For example, value "a" with no
                    // children produces <GlobalExceptionFileName Value="a" NameSpace="agent"/>.
                    // With children, the tag is closed with '>', each child writes its own markup,
                    // and then the end tag follows.
                    boolean closed = false;
                    Vector v = this.getChildren();
                    int cNum = v.size();
                    if(cNum > 0){
                        os_for_xml_generating.write('>');
                        closed = true;
                        for (int i = 0; i < v.size(); i++) {
                            Transportable t = (Transportable) v.get(i);
                            t.doSerialize(os_for_xml_generating);
                        }
                        
                    }
                    
                    if(!closed){
                        os_for_xml_generating.write("/>".getBytes("UTF-8"));
                    }else{
                        os_for_xml_generating.write("</GlobalExceptionFileName>".getBytes("UTF-8"));
                    }
        		}catch (IOException e) {
        			throw new ValidationException(e.getMessage());
        		}
        	}
    
}
