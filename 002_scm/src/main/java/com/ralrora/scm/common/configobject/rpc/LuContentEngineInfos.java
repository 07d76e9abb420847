/*
 * Holds an ordered list of LuContentInfo objects in the rpc namespace and converts that list
 * between XML and Java objects. The constructor registers the child group keyed 262224, which
 * every add, get, set and count method below goes through. SAX parsing feeds children in through
 * placeSonObject, and DOM parsing feeds them in through importFromElement. Both export paths write
 * each child inside a wrapper element that has no data attributes of its own. setReadonly() also
 * calls setReadonly() on each child.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class LuContentEngineInfos extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public LuContentEngineInfos(){
        nameSpace = "rpc";
        // Every LuContentInfo accessor looks up this key, so the group must be registered here
        // before any child can be added or read. The bounds passed are 0 and Integer.MAX_VALUE.
        children.put(262224, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName(){
        return "LuContentEngineInfos";
    }

    public void addLuContentInfo(LuContentInfo value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addLuContentInfo(int index, LuContentInfo value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public Vector<LuContentInfo> getLuContentInfo(){
        // Each call returns a new Vector holding the same child references. Adding to or removing
        // from the returned Vector does not change this object's children.
        Vector<LuContentInfo> v = new Vector<LuContentInfo>();
        ChildGroup childGroup = children.get(262224);
        for(Transportable child : childGroup){
            v.add((LuContentInfo)child);
        }
        return v;
    }

    public int getLuContentInfoCount(){
        ChildGroup childGroup = children.get(262224);
        return childGroup.size();
    }

    public LuContentInfo getLuContentInfo(int index){
        ChildGroup childGroup = children.get(262224);
        // The index is passed straight to the child group. The cast relies on only LuContentInfo
        // objects being stored under this key.
        return (LuContentInfo)(childGroup.get(index));
    }

    public void setLuContentInfo(int index, LuContentInfo value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeLuContentInfo(LuContentInfo value){
        removeChild(value);
    }

    public int getObjectType(){
        return 262223;
    }

    /**
     * No rules apply here, so an empty list is valid.
     */
    public void validate() throws ValidationException{
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        // Objects of any other type are ignored without error. The Error that addLuContentInfo
        // throws on a readonly object is neither a RuntimeException nor an Exception, so it passes
        // through both catches unwrapped.
        if(sonObject instanceof LuContentInfo){
            try{this.addLuContentInfo((LuContentInfo)sonObject);}
            catch (RuntimeException e){
                throw new SAXException(e);
            }
            catch (Exception e){
                throw new SAXException(e);
            }
            return ;
        }
    }

    public void putTextContent(String tContent) throws SAXException{
    }

    public void initByAttributes(Attributes attris) throws SAXException{
    }

    public void setReadonly(){
        super.setReadonly();
        // The container is marked readonly first. Then each child's own setReadonly() is called in
        // index order.
        int objCnt = getLuContentInfoCount();
        for(int i=0; i<objCnt; i++){
            getLuContentInfo(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException{
    }

    public void importFromElement(Element element) throws ValidationException{
        if(!"LuContentEngineInfos".equals(element.getNodeName())){
            throw new ValidationException("LuContentEngineInfos: can't import element("+element.getNodeName()+")!");
        }
        // Each matching element becomes a new LuContentInfo appended in document order. Existing
        // children are not cleared first, so importing twice appends both sets. A child that fails
        // to import throws before it is added, while earlier children stay in the list.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LuContentInfo");
        for(int i=0; i<v.size(); i++){
            LuContentInfo luContentInfoObj = new LuContentInfo();
            luContentInfoObj.importFromElement(v.get(i));
            this.addLuContentInfo(luContentInfoObj);
        }
        
    }

    public Element exportToElement(Document doc) throws ValidationException{
        validate();

        Element element = doc.createElement("LuContentEngineInfos");

                // Only the children are written, and the wrapper element gets no attributes.
                Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
        try{
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<LuContentEngineInfos ");
                        if(nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
                        // An empty list gives a self-closed <LuContentEngineInfos
                        // NameSpace="rpc"/>. Otherwise each child writes itself between the start
                        // and end tags.
                        if(cNum>0){
                os_for_xml_generating.write((int)'>');
                closed = true;
                for(int i=0; i<v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else{
                os_for_xml_generating.write(("</LuContentEngineInfos>").getBytes("UTF-8"));
            }
        }
        catch(IOException e){
            throw new ValidationException(e.getMessage());
        }
    }

    
}
