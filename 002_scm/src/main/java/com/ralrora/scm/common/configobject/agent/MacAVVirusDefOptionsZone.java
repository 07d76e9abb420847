/*
 * Holds an ordered list of MacAVVirusDefOptions children inside a MacAVVirusDefOptionsZone element
 * in the agent namespace, and converts it between objects and XML. Children arrive in two ways:
 * during SAX parsing, placeSonObject routes each parsed child into the list, or importFromElement
 * builds them from a DOM element. They leave either as DOM nodes through exportToElement or as
 * UTF-8 markup through doSerialize, and both call validate first. The add and set methods check
 * the read-only flag, and setReadonly pushes that flag down to every child.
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

public class MacAVVirusDefOptionsZone extends AbstractSchema{

    private static final long serialVersionUID = 1L;
    public MacAVVirusDefOptionsZone(){
        this.nameSpace    = "agent";
        // Registers the single child group under key 327819, built with arguments 0 and
        // Integer.MAX_VALUE; every accessor below looks children up by this same key, so changing
        // it here means changing it in each of them.
        this.children.put(327819, new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName(){
        return "MacAVVirusDefOptionsZone";
    }
    public void addMacAVVirusDefOptions(MacAVVirusDefOptions value){
        if(this.isReadonly()){
            // The guard throws java.lang.Error, not an Exception, so the catch blocks in
            // placeSonObject do not intercept it.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.addChild(value);
    }
    public void addMacAVVirusDefOptions(int index, MacAVVirusDefOptions value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.addChild(index, value);
    }
    public Vector<MacAVVirusDefOptions> getMacAVVirusDefOptions(){
        // Builds a fresh Vector by casting each member of the 327819 group, so adding to or
        // removing from the returned Vector leaves this object's child list unchanged.
        Vector<MacAVVirusDefOptions> v= new Vector<MacAVVirusDefOptions>();
        
        for (Transportable child : this.children.get(327819)) {
            v.add((MacAVVirusDefOptions)child);
        }
        
        return v;
    }
    public int getMacAVVirusDefOptionsCount(){
        ChildGroup childGroup=this.children.get(327819);
        return childGroup.size();
    }
    public MacAVVirusDefOptions getMacAVVirusDefOptions(int index){
        ChildGroup childGroup=this.children.get(327819);
        return (MacAVVirusDefOptions)childGroup.get(index);
    }
    public void setMacAVVirusDefOptions(int index, MacAVVirusDefOptions value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.setChild(index, value);
    }
    public void removeMacAVVirusDefOptions(MacAVVirusDefOptions value){
        this.removeChild(value);
    }
        
    
    public int getObjectType(){
        return 327983;
    }
    
    /**
     * There are no rules to check, so exportToElement and doSerialize never fail validation on
     * this element itself.
     */
    public void validate() throws ValidationException{
        
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        
        
        // Children of any other type are dropped without error.
        if ( sonObject instanceof MacAVVirusDefOptions ){
            try{
                this.addMacAVVirusDefOptions((MacAVVirusDefOptions)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        } 
        
        
    }

    public void putTextContent(String tContent) throws SAXException{
    
    
    
    }

    public void initByAttributes(Attributes attris) throws SAXException{

        
    }
    
    public void setReadonly(){
        // Marks this object first, then walks the children by index so that each
        // MacAVVirusDefOptions subtree is frozen too.
        super.setReadonly();
        
        int objCnt= this.getMacAVVirusDefOptionsCount();
        for(int i=0; i<objCnt; i++){
            this.getMacAVVirusDefOptions(i).setReadonly();
        }
                
        
    }
    
    public void checkIntegrity() throws SAXException{
        
        
        
    }

    public void importFromElement(Element element)  throws ValidationException{
        if(!"MacAVVirusDefOptionsZone".equals(element.getNodeName())){
            throw new ValidationException("MacAVVirusDefOptionsZone: can't import element("+element.getNodeName()+")!");
        }
        
        //there is any son?
        MacAVVirusDefOptions macAVVirusDefOptionsObj;
        // Each matching element is imported into a new object and then appended, so if one child
        // fails, the import stops with the earlier children already added.
        ArrayList<Element> v= XMLHelper.getChildElementByName(element, "MacAVVirusDefOptions");
        for(int i= 0; i<v.size(); i++){
            macAVVirusDefOptionsObj = new MacAVVirusDefOptions();
            macAVVirusDefOptionsObj.importFromElement(v.get(i));
            this.addMacAVVirusDefOptions(macAVVirusDefOptionsObj);
        }
                
    }
    
    public Element exportToElement(Document doc) throws ValidationException{
        this.validate();
        Element element=doc.createElement("MacAVVirusDefOptionsZone");
        
        //process it's children
        Vector<?> v= this.getChildren();
        // Children are exported in their stored order, each producing its own element from the
        // same Document.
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
            strAttrs.append("MacAVVirusDefOptionsZone").append(" ");
        
            if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
                strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");
            }
            
            // The trim drops the trailing space after the last attribute; for example,
            // '<MacAVVirusDefOptionsZone NameSpace="agent" ' becomes '<MacAVVirusDefOptionsZone
            // NameSpace="agent"', so the '>' or '/>' written next follows the quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed=false;
            Vector<?> v= this.getChildren();
            int cNum= v.size();
            // With no children, the tag is closed as an empty element '/>'; otherwise '>' is
            // written, each child serialises itself into the same stream, and an explicit end tag
            // follows.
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
                os_for_xml_generating.write("</MacAVVirusDefOptionsZone>".getBytes("UTF-8"));
            }
        }
        catch(IOException e){
            // An IOException is reported as a ValidationException carrying only its message, so
            // the original exception and stack trace are not kept.
            throw new ValidationException(e.getMessage());
        }
         
    }
    
}
