/*
 * Holds one Tdad entry made of three required text attributes: ADDomainUid, Name and Value. SAX
 * parsing and DOM import each check the attributes in the same order and stop at the first one
 * missing. Both output paths run validate first: exportToElement returns a DOM element, and
 * doSerialize writes UTF-8 XML to a stream, passing each value through checkXMLContent. Setters
 * throw an Error once the entry is read-only, and a parent configuration marks its entries
 * read-only.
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

public class TdadData extends AbstractSchema
{
    
    
    private static final long serialVersionUID = 1L;
    
    /** attribute ***/
    private String aDDomainUid;
    /** attribute ***/
    private String name;
    /** attribute ***/
    private String value;
    
    
    
    /** constructor **/
    public TdadData(){
        super();
        nameSpace = "agent";
    }
    
    public String getObjectTypeName()
    {
        return "TdadData";
    }
    
    
    /** getter of the attribute: ADDomainUid(CDATA) ***/
    public String getADDomainUid(){
        return aDDomainUid;
    }
    
    /** setter of the attribute: ADDomainUid(CDATA) ***/
    public void setADDomainUid(String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        aDDomainUid = value;
    }
    
    /** getter of the attribute: Name(CDATA) ***/
    public String getName(){
        return name;
    }
    
    /** setter of the attribute: Name(CDATA) ***/
    public void setName(String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        name = value;
    }
    
    /** getter of the attribute: Value(CDATA) ***/
    public String getValue(){
        return value;
    }
    
    /** setter of the attribute: Value(CDATA) ***/
    public void setValue(String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The parameter shadows the field of the same name, so this. is needed; without it the
        // assignment would change only the parameter.
        this.value = value;
    }
    
    /**
     * the object type
     */
    public int getObjectType()
    {
        return 327780;
    }
    
    public void validate()throws ValidationException{
        // All three attributes are required. The checks run in declaration order, so the message
        // names the first missing one: with only Name absent, the error mentions Name.
        if(aDDomainUid == null){
            throw new ValidationException("TdadData/ADDomainUid: attribute is required!");
        }
        if(name == null){
            throw new ValidationException("TdadData/Name: attribute is required!");
        }
        if(value == null){
            throw new ValidationException("TdadData/Value: attribute is required!");
        }
    }
    
    public void placeSonObject(AbstractSchema sonObject)throws SAXException{
        
    }
    
    public void putTextContent(String tContent)throws SAXException{
        
    }
    
    public void initByAttributes(Attributes attris)throws SAXException{
        try{
            // Each attribute is required here as well. Fields are assigned as the checks pass, so
            // a later failure leaves the earlier ones already set on this object.
            String value = attris.getValue("ADDomainUid");
            if(value == null){
                throw new ValidationException("TdadData/ADDomainUid: attribute is required!");
            }
            aDDomainUid= value;
            
            value = attris.getValue("Name");
            if(value == null){
                throw new ValidationException("TdadData/Name: attribute is required!");
            }
            name= value;
            
            value = attris.getValue("Value");
            if(value == null){
                throw new ValidationException("TdadData/Value: attribute is required!");
            }
            // The local variable shadows the field, hence this.value on the assignment.
            this.value= value;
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
        if(!"TdadData".equals(element.getNodeName())){
            throw new ValidationException("TdadData: can't import element(" + element.getNodeName() + ")!");
        }
        // Import mirrors the SAX rules and their order. A wrong element name is rejected before
        // any field changes.
        String value = XMLHelper.getAttribute(element,"ADDomainUid");
        if(value == null){
            throw new ValidationException("TdadData/ADDomainUid: attribute is required!");
        }
        aDDomainUid= value;
        
        value = XMLHelper.getAttribute(element,"Name");
        if(value == null){
            throw new ValidationException("TdadData/Name: attribute is required!");
        }
        name= value;
        
        value = XMLHelper.getAttribute(element,"Value");
        if(value == null){
            throw new ValidationException("TdadData/Value: attribute is required!");
        }
        this.value= value;
    }
    
    public Element exportToElement(Document doc)
    throws ValidationException
    {
        // validate has already guaranteed all three attributes are set, so each of the null checks
        // below passes and all three attributes are always written.
        validate();
        
        Element element = doc.createElement("TdadData");
        
        if(aDDomainUid != null){
            element.setAttribute("ADDomainUid",aDDomainUid);
        }
        if(name != null){
            element.setAttribute("Name",name);
        }
        if(value != null){
            element.setAttribute("Value",value);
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
            validate();
            // The start tag lists ADDomainUid, Name and Value, then NameSpace, each followed by a
            // space. The final trim removes the last space before the tag is closed.
            StringBuffer strAttrs=new StringBuffer("<TdadData ");
            if(aDDomainUid != null){
                strAttrs.append("ADDomainUid=\"").append(checkXMLContent(aDDomainUid)).append("\" ");
            }
            if(name != null){
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            if(value != null){
                strAttrs.append("Value=\"").append(checkXMLContent(value)).append("\" ");
            }
            if(nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // end the tag of the element
            boolean closed = false;
            // write the children
            Vector  v = getChildren();
            int cNum = v.size();
            // The element self-closes when getChildren is empty; otherwise each child streams
            // itself between '>' and </TdadData>.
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
                os_for_xml_generating.write("</TdadData>".getBytes("UTF-8"));
            }
        }
        catch(IOException ioex){
            // The IOException is turned into a ValidationException that keeps only its message.
            throw new ValidationException(ioex.getMessage());
        }
    }
}
