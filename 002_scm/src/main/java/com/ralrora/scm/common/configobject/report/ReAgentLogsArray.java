/*
 * Holds three independent ordered lists of report entries, counting agent logs by group, by subnet
 * and by OS, and moves them between Java objects, a SAX parse, a DOM tree and a raw UTF-8 XML
 * stream. Each list sits in its own child group keyed by a type code, and every typed getter reads
 * only its own key. SAX parsing routes each finished child to the matching add method through
 * placeSonObject, and DOM import reads the three element kinds in a fixed order. The add and set
 * methods refuse changes after setReadonly, which also cascades to every entry in all three lists.
 * validate checks nothing here, so export can only fail inside an entry.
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

public class ReAgentLogsArray extends ConfigObject {

	private static final long serialVersionUID = 1L;
	public ReAgentLogsArray(){
        super();
        nameSpace="report";
        // Key 131133 equals ReAgentLogsByGroup.getObjectType(); 131134 and 131135 are read by the
        // subnet and OS getters. All three must be registered here, because every count and
        // indexed getter looks its key up directly.
        children.put(131133, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(131134, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(131135, new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName() {
        return "ReAgentLogsArray";
    }
    /**
     * addChild is given only the value, no key; the readonly check throws java.lang.Error, which
     * callers catching Exception do not see.
     */
    public void addReAgentLogsByGroup(ReAgentLogsByGroup value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    /**
     * The index is passed unchanged to addChild, which decides how an out-of-range index is
     * handled.
     */
    public void addReAgentLogsByGroup(int index, ReAgentLogsByGroup value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    /**
     * Returns a fresh Vector copied from the 131133 group, so changing it does not change this
     * array; the entries themselves are shared.
     */
    public Vector<ReAgentLogsByGroup> getReAgentLogsByGroup() {
        Vector<ReAgentLogsByGroup> v = new Vector<ReAgentLogsByGroup>();
        Iterator<Transportable> it = children.get(131133).iterator();
        while(it.hasNext()) {
            v.add((ReAgentLogsByGroup) it.next());
        }
        return v;
    }
    /**
     * setReadonly uses this as the bound of its first loop.
     */
    public int getReAgentLogsByGroupCount() {
        ChildGroup childGroup = children.get(131133);
		return childGroup.size();
    }
    public ReAgentLogsByGroup getReAgentLogsByGroup(int index) {
        ChildGroup childGroup = children.get(131133);
		return (ReAgentLogsByGroup) childGroup.get(index);
    }
    public void setReAgentLogsByGroup(int index, ReAgentLogsByGroup value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }
    public void removeReAgentLogsByGroup(ReAgentLogsByGroup value) {
        removeChild(value);
    }
    public void addReAgentLogsBySubnet(ReAgentLogsBySubnet value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    public void addReAgentLogsBySubnet(int index, ReAgentLogsBySubnet value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    /**
     * Same copying behaviour as the group list, but over key 131134.
     */
    public Vector<ReAgentLogsBySubnet> getReAgentLogsBySubnet() {
        Vector<ReAgentLogsBySubnet> v = new Vector<ReAgentLogsBySubnet>();
        Iterator<Transportable> it = children.get(131134).iterator();
        while(it.hasNext()) {
            v.add((ReAgentLogsBySubnet) it.next());
        }
        return v;
    }
    public int getReAgentLogsBySubnetCount() {
        ChildGroup childGroup = children.get(131134);
		return childGroup.size();
    }
    public ReAgentLogsBySubnet getReAgentLogsBySubnet(int index) {
        ChildGroup childGroup = children.get(131134);
		return (ReAgentLogsBySubnet) childGroup.get(index);
    }
    public void setReAgentLogsBySubnet(int index, ReAgentLogsBySubnet value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }
    public void removeReAgentLogsBySubnet(ReAgentLogsBySubnet value) {
        removeChild(value);
    }
    public void addReAgentLogsByOs(ReAgentLogsByOs value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    public void addReAgentLogsByOs(int index, ReAgentLogsByOs value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    /**
     * Same copying behaviour, over key 131135.
     */
    public Vector<ReAgentLogsByOs> getReAgentLogsByOs() {
        Vector<ReAgentLogsByOs> v = new Vector<ReAgentLogsByOs>();
        Iterator<Transportable> it = children.get(131135).iterator();
        while(it.hasNext()) {
            v.add((ReAgentLogsByOs) it.next());
        }
        return v;
    }
    public int getReAgentLogsByOsCount() {
        ChildGroup childGroup = children.get(131135);
		return childGroup.size();
    }
    public ReAgentLogsByOs getReAgentLogsByOs(int index) {
        ChildGroup childGroup = children.get(131135);
		return (ReAgentLogsByOs) childGroup.get(index);
    }
    public void setReAgentLogsByOs(int index, ReAgentLogsByOs value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }
    public void removeReAgentLogsByOs(ReAgentLogsByOs value) {
        removeChild(value);
    }
    /**
     * Type code of this array itself, not one of the three keys of the entries it holds.
     */
    public int getObjectType() {
        return 131132;
    }
    /**
     * Empty: all three lists may be empty, so serializing an empty array always succeeds.
     */
    public void validate() throws ValidationException {
    }
    /**
     * The three checks are separate ifs, not else-ifs; an object of none of these types is
     * ignored. Each RuntimeException from an add becomes a SAXException, while the readonly Error
     * escapes unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if(sonObject instanceof ReAgentLogsByGroup){
            try{
                this.addReAgentLogsByGroup((ReAgentLogsByGroup)sonObject);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof ReAgentLogsBySubnet){
            try{
                this.addReAgentLogsBySubnet((ReAgentLogsBySubnet)sonObject);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof ReAgentLogsByOs){
            try{
                this.addReAgentLogsByOs((ReAgentLogsByOs)sonObject);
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
     * The object is marked first, then groups, subnets and OS entries in that order; objCnt is
     * reused and reset before each loop.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = this.getReAgentLogsByGroupCount();
        for(int i = 0; i < objCnt; i++){
            this.getReAgentLogsByGroup(i).setReadonly();
        }
        objCnt = this.getReAgentLogsBySubnetCount();
        for(int i = 0; i < objCnt; i++){
            this.getReAgentLogsBySubnet(i).setReadonly();
        }
        objCnt = this.getReAgentLogsByOsCount();
        for(int i = 0; i < objCnt; i++){
            this.getReAgentLogsByOs(i).setReadonly();
        }
    }
    public void checkIntegrity() throws SAXException {
    }
    /**
     * All group elements are imported first, then all subnet elements, then all OS elements, so
     * interleaved XML such as OS, group, OS is regrouped by kind. Entries are appended one at a
     * time, and a failing entry leaves the ones already added in place.
     */
    public void importFromElement(Element element) throws ValidationException {
        if(!"ReAgentLogsArray".equals(element.getNodeName())){
            throw new ValidationException("ReAgentLogsArray: can't import element(" + element.getNodeName() + ")!");
        }
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "ReAgentLogsByGroup");
        for(int i = 0; i < v.size(); i++){
            ReAgentLogsByGroup reAgentLogsByGroupObj = new ReAgentLogsByGroup();
            reAgentLogsByGroupObj.importFromElement(v.get(i));
            this.addReAgentLogsByGroup(reAgentLogsByGroupObj);
        }
        v = XMLHelper.getChildElementByName(element, "ReAgentLogsBySubnet");
        for(int i = 0; i < v.size(); i++){
            ReAgentLogsBySubnet reAgentLogsBySubnetObj = new ReAgentLogsBySubnet();
            reAgentLogsBySubnetObj.importFromElement(v.get(i));
            this.addReAgentLogsBySubnet(reAgentLogsBySubnetObj);
        }
        v = XMLHelper.getChildElementByName(element, "ReAgentLogsByOs");
        for(int i = 0; i < v.size(); i++){
            ReAgentLogsByOs reAgentLogsByOsObj = new ReAgentLogsByOs();
            reAgentLogsByOsObj.importFromElement(v.get(i));
            this.addReAgentLogsByOs(reAgentLogsByOsObj);
        }
    }
    /**
     * Children are exported in the order getChildren returns them; no NameSpace attribute is
     * written here, unlike doSerialize.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("ReAgentLogsArray");
        Vector<?> v = this.getChildren();
        for(int i = 0; i < v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    /**
     * Writes the opening tag with an optional NameSpace attribute, then '/>' when the array is
     * empty, or '>' followed by each child's own serialized bytes and a closing tag. With the
     * default namespace and no entries the output is <ReAgentLogsArray NameSpace="report"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {      
        try{
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<ReAgentLogsArray ");
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // trim removes the space left after the last attribute, so the tag ends right before
            // '>' or '/>'.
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
                os_for_xml_generating.write("</ReAgentLogsArray>".getBytes("UTF-8"));
            }                
        }catch(IOException e){
            // Only the message of the IOException is carried over.
            throw new ValidationException(e.getMessage());
        }
    }
}
