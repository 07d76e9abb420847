/*
 * Models one MacAddress text element in the agent namespace: required text content plus an
 * optional Include flag. The flag is kept as a nullable Boolean so an absent attribute can be told
 * apart from an explicit one. The SAX path fills the object through initByAttributes and
 * putTextContent, and the DOM path through importFromElement. Both output paths, exportToElement
 * and doSerialize, call validate first, so an object without content is never written. Setters
 * refuse changes once the object is read-only.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacAddress extends AbstractSchema{

    private static final long serialVersionUID = 1L;
    
    /**
     * Null means the Include attribute was absent; in that case both output paths leave the
     * attribute out.
     */
    private Boolean include;
    private String content;
    
    public MacAddress(){
        this.nameSpace    = "agent";
                
    }
    public String getObjectTypeName(){
        return "MacAddress";
    }
    
    /**
     * Reports true as the default, but nothing in this class applies it: getOptInclude still
     * returns null when the attribute was never set.
     */
    public Boolean getDefInclude(){
        return true;
    }
    public Boolean getOptInclude(){
        return this.include;
    }
    public void setOptInclude(Boolean newValue){
        if(this.isReadonly()){
            // The guard throws java.lang.Error rather than an Exception, so ordinary catch blocks
            // for exceptions do not stop it.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.include= newValue;
    }
    public String getContent(){
        return this.content;
    }
    public void setContent(String newValue){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.content= newValue;
    }
    
    /**
     * A fixed type code that does not depend on the object's state.
     */
    public int getObjectType(){
        return 328048;
    }
    
    public void validate() throws ValidationException{
        
        //<MacAddress> must have content!
        if(content==null){
            throw new ValidationException("MacAddress: content is required!");
        }
        
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        
        
    }

    public void putTextContent(String tContent) throws SAXException {
        
        // Each call replaces the previous content rather than appending to it.
        this.content= tContent;
    
    
    }

    public void initByAttributes(Attributes attris) throws SAXException{

        
        try{
            //Include
            String value= attris.getValue("Include");
            if(value!=null){
                // Only the exact string "1" yields true; "0", "true", "yes" or any other value all
                // yield false.
                this.include = "1".equals(value);
            }
            
            
            
        } catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
        
        
    }
    
    public void setReadonly(){
        // This element registers no child group in its constructor, so only this object's own flag
        // is set here.
        super.setReadonly();
        
                
        
    }
    
    public void checkIntegrity() throws SAXException{
        
        
        
    }

    public void importFromElement(Element element)  throws ValidationException{
        // The element name must match exactly; importing a differently named element fails before
        // any field is touched.
        if(!"MacAddress".equals(element.getNodeName())){
            throw new ValidationException("MacAddress: can't import element("+element.getNodeName()+")!");
        }
        
        //set attributes
        String value;
        
        //Include
        value= XMLHelper.getAttribute(element, "Include");
        if(value!=null){
            this.include = "1".equals(value);
        }
        
        Node childTextNode= XMLHelper.getTextNode(element);
        // If XMLHelper finds no text node, the import fails here, so a DOM import can never leave
        // content null.
        if(childTextNode==null){
            throw new ValidationException("MacAddress: content is require!");
        }
        this.content= childTextNode.getNodeValue();
        
    }
    
    public Element exportToElement(Document doc) throws ValidationException{
        this.validate();
        Element element=doc.createElement("MacAddress");
        
        //process attributes of a object
        
        if(this.include!=null){
            // Include is written as "1" or "0", the same encoding that both readers decode.
            element.setAttribute("Include",(this.include.booleanValue()?"1":"0"));
        }
        
        if(this.content!=null){
            //create a node
            Node n= doc.createTextNode(this.content);
            //put into element
            element.appendChild(n);
        }
        
        
        //process it's children
        Vector<?> v= this.getChildren();
        for(int i= 0; i<v.size(); i++){
            Transportable t= (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        
        
        return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        
        try{
            this.validate();
            
            StringBuffer strAttrs= new StringBuffer(64);
            StringBuffer strSimple= null;
            strAttrs.append("<");
            strAttrs.append("MacAddress").append(" ");
        
            if(this.include!=null){
                strAttrs.append("Include").append("=")
                    .append((this.include)?"\"1\" ":"\"0\" ");
            }
            
            //namespace
            if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
                strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");
            }
            // The trim removes the trailing space after the last attribute; for example,
            // '<MacAddress Include="1" NameSpace="agent" ' is written as '<MacAddress Include="1"
            // NameSpace="agent"'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            //this is a "SIMPLE" element, process the content immediately!
            strSimple= new StringBuffer(32);
            strSimple.append(">");
            if(this.content!=null){
                // Content is passed through checkXMLContent before it goes into the stream, giving
                // '>' + content + '</MacAddress>' after the open tag.
                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                
                //close using </
                strSimple.append("</").append("MacAddress").append(">");

                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                // Returning here ends the write once the closing tag is out, so the child handling
                // below is not run for an element that has content.
                return;
            }
            
            boolean closed=false;
            Vector<?> v= this.getChildren();
            int cNum= v.size();
            if(cNum>0){
                os_for_xml_generating.write('>');
                closed=true;
                for(int i= 0; i<v.size(); i++){
                    Transportable t= (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else{
                os_for_xml_generating.write("</MacAddress>".getBytes("UTF-8"));
            }
            
        }
        catch(IOException e){
            // An IOException is reported as a ValidationException carrying only its message text.
            throw new ValidationException(e.getMessage());
        }
        
    }
    
}
