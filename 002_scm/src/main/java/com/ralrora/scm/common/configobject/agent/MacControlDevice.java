/*
 * Represents a MacControlDevice element in the agent namespace. The element links to a device
 * action group through the required MacDeviceActionGroupLink attribute and holds an ordered list
 * of MacDeviceClass children. When parsing, initByAttributes and importFromElement reject a
 * missing attribute. Before output, validate, which exportToElement and doSerialize run before
 * writing anything, rejects a null value. Children reach the list through placeSonObject during
 * SAX parsing or through importFromElement from a DOM tree, and setReadonly freezes the object and
 * each child.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class MacControlDevice extends AbstractSchema{

    private static final long serialVersionUID = 1L;
    
    
    
    /**
     * Required: a null value makes validate throw, so it must be set before export or
     * serialisation.
     */
    private String macDeviceActionGroupLink;
    
    
    public MacControlDevice(){
        this.nameSpace    = "agent";
        // Registers the single child group under key 328139, built with arguments 0 and
        // Integer.MAX_VALUE; each MacDeviceClass accessor below reads the group by this key, so
        // the two must change together.
        this.children.put(328139, new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName(){
        return "MacControlDevice";
    }
    
    public String getMacDeviceActionGroupLink(){
        return this.macDeviceActionGroupLink;
    }
    /**
     * A null value is accepted here and is only reported later, when validate runs during export
     * or serialisation.
     */
    public void setMacDeviceActionGroupLink(String newValue){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.macDeviceActionGroupLink= newValue;
    }
    public void addMacDeviceClass(MacDeviceClass value){
        if(this.isReadonly()){
            // The guard throws java.lang.Error, which the Exception catches in placeSonObject do
            // not intercept.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.addChild(value);
    }
    public void addMacDeviceClass(int index, MacDeviceClass value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.addChild(index, value);
    }
    public Vector<MacDeviceClass> getMacDeviceClass(){
        // Builds a fresh Vector by casting each member of the 328139 group, so changes to the
        // returned Vector do not touch the stored children.
        Vector<MacDeviceClass> v= new Vector<MacDeviceClass>();
        
        for (Transportable child : this.children.get(328139)) {
            v.add((MacDeviceClass)child);
        }
        
        return v;
    }
    public int getMacDeviceClassCount(){
        ChildGroup childGroup=this.children.get(328139);
        // Relies on the constructor having registered the 328139 group; the count comes straight
        // from it.
        return childGroup.size();
    }
    public MacDeviceClass getMacDeviceClass(int index){
        ChildGroup childGroup=this.children.get(328139);
        return (MacDeviceClass)childGroup.get(index);
    }
    public void setMacDeviceClass(int index, MacDeviceClass value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.setChild(index, value);
    }
    public void removeMacDeviceClass(MacDeviceClass value){
        this.removeChild(value);
    }
    
    public int getObjectType(){
        return 328137;
    }
    
    public void validate() throws ValidationException{
        
        //check MacDeviceActionGroupLink
        if(this.macDeviceActionGroupLink==null){
            throw new ValidationException("MacControlDevice/MacDeviceActionGroupLink: attribute is required!");
        }
        
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        
        
        // A child of any other type is dropped without error.
        if ( sonObject instanceof MacDeviceClass ){
            try{
                this.addMacDeviceClass((MacDeviceClass)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        } 
        
    }

    public void putTextContent(String tContent) throws SAXException {
    
    
    
    }

    public void initByAttributes(Attributes attris) throws SAXException{

        
        try{
            //MacDeviceActionGroupLink
            String value= attris.getValue("MacDeviceActionGroupLink");
            if(value==null){
                throw new ValidationException("MacControlDevice/MacDeviceActionGroupLink: attribute is required!");
            }
            else{
                this.macDeviceActionGroupLink = value;
            }
            
            
        } catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
        
        
    }
    
    public void setReadonly(){
        // Marks this object first, then each MacDeviceClass child by index, so the whole subtree
        // becomes read-only.
        super.setReadonly();
        
        int objCnt= this.getMacDeviceClassCount();
        for(int i=0; i<objCnt; i++){
            this.getMacDeviceClass(i).setReadonly();
        }
                
        
    }
    
    public void checkIntegrity() throws SAXException{
        
        
        
    }

    public void importFromElement(Element element)  throws ValidationException{
        if(!"MacControlDevice".equals(element.getNodeName())){
            throw new ValidationException("MacControlDevice: can't import element("+element.getNodeName()+")!");
        }
        
        //set attributes
        String value;
        
        //MacDeviceActionGroupLink
        value= XMLHelper.getAttribute(element, "MacDeviceActionGroupLink");
        // The attribute is checked before any child is read, so an element that lacks it fails
        // without adding children.
        if(value==null){
            throw new ValidationException("MacControlDevice/MacDeviceActionGroupLink: attribute is required!");
        }
        else{
            this.macDeviceActionGroupLink = value;
        }
        
        //there is any son?
        MacDeviceClass macDeviceClassObj;
        // Each matching element is imported into a new MacDeviceClass and then appended; if one
        // child fails, the children before it stay added.
        ArrayList<Element> v= XMLHelper.getChildElementByName(element, "MacDeviceClass");
        for(int i= 0; i<v.size(); i++){
            macDeviceClassObj = new MacDeviceClass();
            macDeviceClassObj.importFromElement(v.get(i));
            this.addMacDeviceClass(macDeviceClassObj);
        }
                
    }
    
    public Element exportToElement(Document doc) throws ValidationException{
        // Validation runs before the element is created, so a missing link stops export before any
        // node exists.
        this.validate();
        Element element=doc.createElement("MacControlDevice");
        
        //process attributes of a object
        
        if(this.macDeviceActionGroupLink!=null){
            element.setAttribute("MacDeviceActionGroupLink",this.macDeviceActionGroupLink);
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
            strAttrs.append("<");
            strAttrs.append("MacControlDevice").append(" ");
        
            if(this.macDeviceActionGroupLink!=null){
                // The link value goes through checkXMLContent because the tag is built here as raw
                // text, whereas exportToElement hands the value to the DOM.
                strAttrs.append("MacDeviceActionGroupLink").append("=\"")
                    .append(AbstractSchema.checkXMLContent(this.macDeviceActionGroupLink)).append("\" ");
            }
            
            //namespace
            if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
                strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");
            }
            // The trim drops the trailing space after the last attribute; for example,
            // '<MacControlDevice MacDeviceActionGroupLink="g1" NameSpace="agent" ' is written
            // without its final space.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed=false;
            Vector<?> v= this.getChildren();
            int cNum= v.size();
            // With no children, the element closes as '/>'; otherwise '>' is written, each child
            // writes itself to the same stream, and an explicit end tag follows.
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
                os_for_xml_generating.write("</MacControlDevice>".getBytes("UTF-8"));
            }
        }
        catch(IOException e){
            // An IOException is reported as a ValidationException carrying only its message text.
            throw new ValidationException(e.getMessage());
        }
        
    }
    
}
