/*
 * Holds a TPM device condition: a required Vendor code, an optional Operator code, and an optional
 * Include flag, each kept as a boxed value. Every coded attribute has an Integer form and a text
 * form, and the text form is what appears in XML. The value getters and setters translate between
 * the two, and the parse, import and export paths all go through them. SAX parsing and DOM import
 * both reject a missing Vendor. DOM export and stream serialization run validate first and write
 * Include as "1" or "0".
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

public class TPMDevice extends AbstractSchema
{
    
    
    /**
     * EQUAL and NOT_EQUAL are the Operator codes, and TPM_IBM, TPM_HP and TPM_ANY are the Vendor
     * codes. Because the two sets overlap (0 and 1 appear in both), the Integer alone does not
     * tell which attribute it belongs to.
     */
    public static final Integer EQUAL = Integer.valueOf(0);
    public static final Integer NOT_EQUAL = Integer.valueOf(1);
    public static final Integer TPM_IBM = Integer.valueOf(0);
    public static final Integer TPM_HP = Integer.valueOf(1);
    public static final Integer TPM_ANY = Integer.valueOf(2);
    private static final long serialVersionUID = 1L;
    
    /** attribute ***/
    private Integer operator;
    /** attribute ***/
    private Integer vendor;
    /** attribute ***/
    private Boolean include;
    
    
    
    /** constructor **/
    public TPMDevice(){
        super();
        nameSpace = "agent";
    }
    
    public String getObjectTypeName()
    {
        return "TPMDevice";
    }
    
    
    /** getter of the default attribute: Operator(Text/Integer) ***/
    public Integer getDefOperator(){
        // This default is only reported; it is never written into the operator field. When no
        // Operator is given, getOptOperator returns null and export omits the attribute.
        return EQUAL;
    }
    /** getter of the attribute: Operator(Integer) ***/
    public Integer getOptOperator(){
        return operator;
    }
    /** getter of the attribute: Operator(TextValue) ***/
    public String getOptOperatorValue()throws ValidationException{
        if(operator == null){
            return null;
        }
        
        String s =null;
        // Maps the stored code to its XML text. For example, 1 gives "NOT_EQUAL". Any other
        // number, such as a 5 stored through setOptOperator, throws here, so the error surfaces
        // only at export time.
        switch(operator.intValue()){
            case 0:
                s="EQUAL";
                break;
            case 1:
                s="NOT_EQUAL";
                break;
            default:
                throw new ValidationException("TPMDevice/Operator: invalid attribute value:" + operator + "!");
        }
        return s;
    }
    
    /** setter of the attribute: Operator(Integer) ***/
    public void setOptOperator(Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // No range check is made, so any Integer is stored as given. The text setter below is the
        // path that accepts only the known names.
        operator = value;
    }
    /** setter of the attribute: Operator(TextValue) ***/
    public void setOptOperatorValue(String value)throws ValidationException{
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null text clears the operator, unlike setVendorValue, where null is rejected.
        if(value == null){
            operator = null;
            return;
        }
        
        // Matching is exact and case-sensitive, so "equal" is rejected.
        if("EQUAL".equals(value)){
            operator = EQUAL;
        }
        else if("NOT_EQUAL".equals(value)){
            operator = NOT_EQUAL;
        }
        else{
            throw new ValidationException("TPMDevice/Operator: invalid attribute value:" + value + "!");
        }
    }
    
    /** getter of the attribute: Vendor(Integer) ***/
    public Integer getVendor(){
        return vendor;
    }
    /** getter of the attribute: Vendor(TextValue) ***/
    public String getVendorValue()throws ValidationException{
        if(vendor == null){
            return null;
        }
        
        String s =null;
        switch(vendor.intValue()){
            case 0:
                s="TPM_IBM";
                break;
            case 1:
                s="TPM_HP";
                break;
            case 2:
                s="TPM_ANY";
                break;
            default:
                throw new ValidationException("TPMDevice/Vendor: invalid attribute value:" + vendor + "!");
        }
        return s;
    }
    
    /** setter of the attribute: Vendor(Integer) ***/
    public void setVendor(Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        vendor = value;
    }
    /** setter of the attribute: Vendor(TextValue) ***/
    public void setVendorValue(String value)throws ValidationException{
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null value matches none of the names and ends in the ValidationException below, so
        // this setter cannot clear the vendor.
        if("TPM_IBM".equals(value)){
            vendor = TPM_IBM;
        }
        else if("TPM_HP".equals(value)){
            vendor = TPM_HP;
        }
        else if("TPM_ANY".equals(value)){
            vendor = TPM_ANY;
        }
        else{
            throw new ValidationException("TPMDevice/Vendor: invalid attribute value:" + value + "!");
        }
    }
    
    /** getter of the default attribute: Include(Text/Boolean) ***/
    public Boolean getDefInclude(){
        // As with the operator default, this value is not applied to the field, which stays null
        // until it is set or parsed.
        return Boolean.TRUE;
    }
    /** getter of the attribute: Include(Boolean) ***/
    public Boolean getOptInclude(){
        return include;
    }
    
    /** setter of the attribute: Include(Boolean) ***/
    public void setOptInclude(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        include = value;
    }
    
    /**
     * the object type
     */
    public int getObjectType()
    {
        return 327729;
    }
    
    /**
     * Only Vendor is required. Because validate runs before each export, a device without a vendor
     * cannot be written out.
     */
    public void validate()throws ValidationException{
        if(vendor == null){
            throw new ValidationException("TPMDevice/Vendor: attribute is required!");
        }
    }
    
    public void placeSonObject(AbstractSchema sonObject)throws SAXException{
        
    }
    
    public void putTextContent(String tContent)throws SAXException{
        
    }
    
    public void initByAttributes(Attributes attris)throws SAXException{
        try{
            // Operator is optional and goes through the text setter, so an unknown name fails the
            // parse.
            String value = attris.getValue("Operator");
            if(value != null){
                setOptOperatorValue(value);
            }
            
            value = attris.getValue("Vendor");
            // Unlike the optional attributes, a missing Vendor aborts the parse. The
            // ValidationException is caught below and rethrown as a SAXException.
            if(value == null){
                throw new ValidationException("TPMDevice/Vendor: attribute is required!");
            }
            setVendorValue(value);
            
            value = attris.getValue("Include");
            if(value != null){
                // Only the exact text "1" means true. Any other text, such as "true" or "yes", is
                // stored as FALSE rather than rejected.
                include=("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        catch(RuntimeException rte){
            throw new SAXException(rte);
        }
        catch(Exception ex){
            throw new SAXException(ex);
        }
    }
    
    public void setReadonly(){
        super.setReadonly();
    }
    public void checkIntegrity()throws SAXException{
    }
    
    public void importFromElement(Element element)
    throws ValidationException
    {
        if(!"TPMDevice".equals(element.getNodeName())){
            throw new ValidationException("TPMDevice: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element,"Operator");
        if(value != null){
            setOptOperatorValue(value);
        }
        
        value = XMLHelper.getAttribute(element,"Vendor");
        // DOM import has the same rules as the SAX path: it requires Vendor, converts names
        // through the text setters, and reads Include as "1" or anything else.
        if(value == null){
            throw new ValidationException("TPMDevice/Vendor: attribute is required!");
        }
        setVendorValue(value);
        
        value = XMLHelper.getAttribute(element,"Include");
        if(value != null){
            include=("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }
    }
    
    public Element exportToElement(Document doc)
    throws ValidationException
    {
        // If validate fails, nothing is built, so a DOM document never receives a partly filled
        // TPMDevice element.
        validate();
        
        Element element = doc.createElement("TPMDevice");
        
        if(operator != null){
            // The stored codes are converted back to names here, so an out-of-range code stored
            // earlier throws at this point.
            element.setAttribute("Operator",getOptOperatorValue());
        }
        if(vendor != null){
            element.setAttribute("Vendor",getVendorValue());
        }
        if(include != null){
            element.setAttribute("Include",include.booleanValue() ? "1" : "0");
        }
        
        Vector v = getChildren();
        for(int i =0;i < v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }
    
    
    
    
    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
        try {
            // Validation happens before any byte is written. A child that fails later can still
            // leave this element's start tag already in the stream.
            validate();
            StringBuffer strAttrs=new StringBuffer("<TPMDevice ");
            if(operator != null){
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            }
            if(vendor != null){
                strAttrs.append("Vendor=\"").append(getVendorValue()).append("\" ");
            }
            if(include != null){
                strAttrs.append("Include=").append(include.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // For example, operator EQUAL, vendor 1, include true, the "agent" namespace and no
            // children produce <TPMDevice Operator="EQUAL" Vendor="TPM_HP" Include="1"
            // NameSpace="agent"/> once the trailing space is trimmed and "/>" is added.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // end the tag of the element
            boolean closed = false;
            // write the children
            Vector  v = getChildren();
            int cNum = v.size();
            // Whether the element is closed by "/>" or by a separate end tag depends only on
            // whether getChildren is empty.
            if(cNum > 0){
                os_for_xml_generating.write('>');
                closed = true;
                for(int i =0;i < v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else{
                os_for_xml_generating.write("</TPMDevice>".getBytes("UTF-8"));
            }
        }
        catch(IOException ioex){
            // The IOException becomes a ValidationException that carries only its message.
            throw new ValidationException(ioex.getMessage());
        }
    }
}
