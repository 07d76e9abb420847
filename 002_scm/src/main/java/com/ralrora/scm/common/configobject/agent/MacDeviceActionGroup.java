/*
 * Represents a MacDeviceActionGroup element in the agent namespace: a group with a required Name
 * attribute holding an ordered list of DeviceAction children. Parsing rejects a missing Name in
 * both initByAttributes and importFromElement. Output through exportToElement or doSerialize calls
 * validate first, which rejects a null Name. During SAX parsing, placeSonObject adds each parsed
 * DeviceAction; the DOM path builds them in importFromElement. setReadonly freezes the group and
 * each action in it.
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

public class MacDeviceActionGroup extends AbstractSchema{

    private static final long serialVersionUID = 1L;
    
    
    
    /**
     * Required: a null value makes validate throw, which blocks both output paths.
     */
    private String name;
    
    
    public MacDeviceActionGroup(){
        this.nameSpace    = "agent";
        // Registers the single child group under key 328132, built with arguments 0 and
        // Integer.MAX_VALUE; every DeviceAction accessor reads the group by this key.
        this.children.put(328132, new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName(){
        return "MacDeviceActionGroup";
    }
    
    public String getName(){
        return this.name;
    }
    /**
     * A null value is accepted here and only fails later, at validation.
     */
    public void setName(String newValue){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.name= newValue;
    }
    public void addDeviceAction(DeviceAction value){
        if(this.isReadonly()){
            // The guard throws java.lang.Error, which the Exception catches in placeSonObject do
            // not intercept.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.addChild(value);
    }
    public void addDeviceAction(int index, DeviceAction value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.addChild(index, value);
    }
    public Vector<DeviceAction> getDeviceAction(){
        // Builds a fresh Vector by casting each member of the 328132 group, so changes to the
        // returned Vector leave the stored children as they were.
        Vector<DeviceAction> v= new Vector<DeviceAction>();
        
        for (Transportable child : this.children.get(328132)) {
            v.add((DeviceAction)child);
        }
        
        return v;
    }
    public int getDeviceActionCount(){
        ChildGroup childGroup=this.children.get(328132);
        return childGroup.size();
    }
    public DeviceAction getDeviceAction(int index){
        ChildGroup childGroup=this.children.get(328132);
        // Relies on the group registered in the constructor; the index is passed straight through
        // to it.
        return (DeviceAction)childGroup.get(index);
    }
    public void setDeviceAction(int index, DeviceAction value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.setChild(index, value);
    }
    public void removeDeviceAction(DeviceAction value){
        this.removeChild(value);
    }
    
    public int getObjectType(){
        return 328131;
    }
    
    public void validate() throws ValidationException{
        
        //check Name
        if(this.name==null){
            throw new ValidationException("MacDeviceActionGroup/Name: attribute is required!");
        }
        
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        
        
        // A child of any other type is dropped without error.
        if ( sonObject instanceof DeviceAction ){
            try{
                this.addDeviceAction((DeviceAction)sonObject);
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
            //Name
            String value= attris.getValue("Name");
            if(value==null){
                throw new ValidationException("MacDeviceActionGroup/Name: attribute is required!");
            }
            else{
                this.name = value;
            }
            
            
        } catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
        
        
    }
    
    public void setReadonly(){
        // Marks this object first, then each DeviceAction by index, so the whole group becomes
        // read-only.
        super.setReadonly();
        
        int objCnt= this.getDeviceActionCount();
        for(int i=0; i<objCnt; i++){
            this.getDeviceAction(i).setReadonly();
        }
                
        
    }
    
    public void checkIntegrity() throws SAXException{
        
        
        
    }

    public void importFromElement(Element element)  throws ValidationException{
        if(!"MacDeviceActionGroup".equals(element.getNodeName())){
            throw new ValidationException("MacDeviceActionGroup: can't import element("+element.getNodeName()+")!");
        }
        
        //set attributes
        String value;
        
        //Name
        value= XMLHelper.getAttribute(element, "Name");
        // Name is checked before any child is read, so an element without it fails with no actions
        // added.
        if(value==null){
            throw new ValidationException("MacDeviceActionGroup/Name: attribute is required!");
        }
        else{
            this.name = value;
        }
        
        //there is any son?
        DeviceAction deviceActionObj;
        // Each matching element is imported into a new DeviceAction and then appended; if one
        // fails, the import stops with the actions before it already added.
        ArrayList<Element> v= XMLHelper.getChildElementByName(element, "DeviceAction");
        for(int i= 0; i<v.size(); i++){
            deviceActionObj = new DeviceAction();
            deviceActionObj.importFromElement(v.get(i));
            this.addDeviceAction(deviceActionObj);
        }
                
    }
    
    public Element exportToElement(Document doc) throws ValidationException{
        // Validation runs before the element is created, so a missing Name stops export before any
        // node exists.
        this.validate();
        Element element=doc.createElement("MacDeviceActionGroup");
        
        //process attributes of a object
        
        if(this.name!=null){
            element.setAttribute("Name",this.name);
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
            strAttrs.append("MacDeviceActionGroup").append(" ");
        
            if(this.name!=null){
                // Name is passed through checkXMLContent because the tag is assembled as raw text
                // here.
                strAttrs.append("Name").append("=\"")
                    .append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
            }
            
            //namespace
            if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
                strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");
            }
            // The trim drops the trailing space after the last attribute; for example,
            // '<MacDeviceActionGroup Name="g1" NameSpace="agent" ' is written without its final
            // space.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed=false;
            Vector<?> v= this.getChildren();
            int cNum= v.size();
            // With no actions, the element closes as '/>'; otherwise '>' is written, each action
            // writes itself into the same stream, and '</MacDeviceActionGroup>' follows.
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
                os_for_xml_generating.write("</MacDeviceActionGroup>".getBytes("UTF-8"));
            }
        }
        catch(IOException e){
            // An IOException is reported as a ValidationException carrying only its message text.
            throw new ValidationException(e.getMessage());
        }
        
    }
    
}
