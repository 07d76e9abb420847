/*
 * Holds an ordered list of ReAgentBeingAttacked report items and moves it between Java objects, a
 * SAX parse, a DOM tree and a raw UTF-8 XML stream. SAX parsing hands each finished item to
 * placeSonObject, and DOM import goes through importFromElement; both end in
 * addReAgentBeingAttacked. The add and set methods refuse changes once setReadonly has run, and
 * setReadonly reaches every held item. The array has no attributes of its own and validate checks
 * nothing, so only the items can make export fail.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReAgentBeingAttackedArray extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Registers the single child group under key 131096, with the bounds 0 and Integer.MAX_VALUE;
	 * the getters below read only this key.
	 */
	public ReAgentBeingAttackedArray(){
        super();
        nameSpace="report";
        children.put(131096, new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName() {
        return "ReAgentBeingAttackedArray";
    }
    /**
     * A readonly object throws java.lang.Error, not an Exception.
     */
    public void addReAgentBeingAttacked(ReAgentBeingAttacked value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    public void addReAgentBeingAttacked(int index, ReAgentBeingAttacked value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    /**
     * Builds a new Vector on every call from the 131096 group, so changing the returned Vector
     * leaves this object unchanged, though the items in it are the same objects.
     */
    public Vector<ReAgentBeingAttacked> getReAgentBeingAttacked() {
        Vector<ReAgentBeingAttacked> v = new Vector<ReAgentBeingAttacked>();
        Iterator<Transportable> it = children.get(131096).iterator();
        while(it.hasNext()) {
            v.add((ReAgentBeingAttacked) it.next());
        }
        return v;
    }
    public int getReAgentBeingAttackedCount() {
        ChildGroup childGroup = children.get(131096);
		return childGroup.size();
    }
    public ReAgentBeingAttacked getReAgentBeingAttacked(int index) {
        ChildGroup childGroup = children.get(131096);
		return (ReAgentBeingAttacked) childGroup.get(index);
    }
    public void setReAgentBeingAttacked(int index, ReAgentBeingAttacked value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }
    public void removeReAgentBeingAttacked(ReAgentBeingAttacked value) {
        removeChild(value);
    }
    public int getObjectType() {
        return 131095;
    }
    /**
     * Empty: an array with zero items is accepted, so export never fails at this level.
     */
    public void validate() throws ValidationException {
    }
    /**
     * Any other son type is ignored without error. A RuntimeException from the add becomes a
     * SAXException, but the readonly Error is not an Exception and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if(sonObject instanceof ReAgentBeingAttacked){
            try{
                this.addReAgentBeingAttacked((ReAgentBeingAttacked)sonObject);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
        }
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    public void initByAttributes(Attributes attris) throws SAXException {
    }
    /**
     * Marks this object before its items, looping over indexes 0 to count-1, so the whole tree
     * refuses later add and set calls.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = this.getReAgentBeingAttackedCount();
        for(int i = 0; i < objCnt; i++){
            this.getReAgentBeingAttacked(i).setReadonly();
        }
    }
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Items are imported and appended one at a time, so if the third fails, the first two stay in
     * this array.
     */
    public void importFromElement(Element element) throws ValidationException {
        if(!"ReAgentBeingAttackedArray".equals(element.getNodeName())){
            throw new ValidationException("ReAgentBeingAttackedArray: can't import element(" + element.getNodeName() + ")!");
        }
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "ReAgentBeingAttacked");
        for(int i = 0; i < v.size(); i++){
            ReAgentBeingAttacked reAgentBeingAttackedObj = new ReAgentBeingAttacked();
            reAgentBeingAttackedObj.importFromElement(v.get(i));
            this.addReAgentBeingAttacked(reAgentBeingAttackedObj);
        }
    }
    /**
     * Unlike doSerialize, no NameSpace attribute is set on the DOM element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("ReAgentBeingAttackedArray");
        Vector<?> v = this.getChildren();
        for(int i = 0; i < v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    /**
     * Writes '/>' when there are no children, otherwise '>', each child's own output and a closing
     * tag; with the default namespace and no items the bytes are <ReAgentBeingAttackedArray
     * NameSpace="report"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {      
        try{
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<ReAgentBeingAttackedArray ");
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // trim drops the trailing space after the last attribute, so the tag runs directly
            // into '>' or '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if(cNum > 0){
                os_for_xml_generating.write('>');
                closed = true;
                for(int i = 0; i < v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else{
                os_for_xml_generating.write("</ReAgentBeingAttackedArray>".getBytes("UTF-8"));
            }                
        }catch(IOException e){
            // Only the IOException message is kept, not the exception itself.
            throw new ValidationException(e.getMessage());
        }
    }
}
