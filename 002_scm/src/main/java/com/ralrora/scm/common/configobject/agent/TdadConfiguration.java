/*
 * Holds the agent's Tdad settings: an optional Enable flag and a list of TdadData entries stored
 * in the base class child group registered under TdadData's object type, 327780. Entries arrive
 * from a SAX parse via placeSonObject, or from DOM import, which builds one TdadData per matching
 * child element. They leave through exportToElement or doSerialize, each of which delegates to
 * every child in turn. Marking the configuration read-only also marks each entry read-only.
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

public class TdadConfiguration extends AbstractSchema
{
    
    
    private static final long serialVersionUID = 1L;
    
    /** attribute ***/
    private Boolean enable;
    
    
    
    /** constructor **/
    public TdadConfiguration(){
        super();
        nameSpace = "agent";
        // The key 327780 equals TdadData.getObjectType(), and the TdadData accessors below look up
        // this same group. If the key changed in only one place, those lookups would fail.
        children.put(327780, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName()
    {
        return "TdadConfiguration";
    }
    
    
    /** getter of the default attribute: Enable(Text/Boolean) ***/
    public Boolean getDefEnable(){
        // This default is only reported; the enable field stays null until it is set or parsed,
        // and export then omits Enable.
        return Boolean.FALSE;
    }
    /** getter of the attribute: Enable(Boolean) ***/
    public Boolean getOptEnable(){
        return enable;
    }
    
    /** setter of the attribute: Enable(Boolean) ***/
    public void setOptEnable(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        enable = value;
    }
    
    
    public void addTdadData(TdadData value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    public void addTdadData(int index, TdadData value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    public java.util.Vector<TdadData> getTdadData(){
        // The entries are copied into a new Vector, so adding or removing items in the returned
        // list does not change the configuration's children.
        java.util.Vector<TdadData> v = new java.util.Vector<TdadData>();
        ChildGroup oChilds = children.get(327780);
        for(Transportable child : oChilds){
            v.add((TdadData)child);
        }
        return v;
    }
    public int getTdadDataCount(){
        ChildGroup childGroup = children.get(327780);
        // The count is read from the same group that getTdadData(int) indexes, so valid indexes
        // run from 0 to the count minus one.
        return childGroup.size();
    }
    public TdadData getTdadData(int index){
        ChildGroup childGroup = children.get(327780);
        return (TdadData) childGroup.get(index);
    }
    public void setTdadData(int index, TdadData value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }
    public void removeTdadData(TdadData value){
        removeChild(value);
    }
    
    /**
     * the object type
     */
    public int getObjectType()
    {
        return 327779;
    }
    
    public void validate()throws ValidationException{
    }
    
    public void placeSonObject(AbstractSchema sonObject)throws SAXException{
        // Only TdadData children are kept. Any other nested object from the parser is ignored
        // without error. A failure while adding, such as the read-only Error, is wrapped in a
        // SAXException.
        if(sonObject instanceof TdadData){
            try{
                addTdadData((TdadData)sonObject);
            }catch(RuntimeException rte){
                throw new SAXException(rte);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
    }
    
    public void putTextContent(String tContent)throws SAXException{
        
    }
    
    public void initByAttributes(Attributes attris)throws SAXException{
        try{
            String value = attris.getValue("Enable");
            if(value != null){
                // Only the exact text "1" means true; any other text present is stored as FALSE.
                enable=("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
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
        // Each entry is locked after the configuration itself, so neither the list nor the
        // entries' attributes can be changed afterwards.
        int objCnt = getTdadDataCount();
        for(int i=0;i < objCnt;i++){
            getTdadData(i).setReadonly();
        }
    }
    public void checkIntegrity()throws SAXException{
    }
    
    public void importFromElement(Element element)
    throws ValidationException
    {
        if(!"TdadConfiguration".equals(element.getNodeName())){
            throw new ValidationException("TdadConfiguration: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element,"Enable");
        if(value != null){
            enable=("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }
        
        // Each entry is fully imported before it is added. If one fails, the entries added before
        // it stay in the list and the ValidationException propagates.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"TdadData");
        for(int i =0;i < v.size(); i++){
            TdadData tdadDataObj = new TdadData();
            tdadDataObj.importFromElement(v.get(i));
            addTdadData(tdadDataObj);
        }
    }
    
    public Element exportToElement(Document doc)
    throws ValidationException
    {
        validate();
        
        Element element = doc.createElement("TdadConfiguration");
        
        if(enable != null){
            element.setAttribute("Enable",(enable.booleanValue()?"1":"0"));
        }
        
        // Entries are exported in child order, and each runs its own validate, so one TdadData
        // entry missing a required attribute aborts the whole export.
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
            StringBuffer strAttrs=new StringBuffer("<TdadConfiguration ");
            if(enable != null){
                // For example, enable false, the "agent" namespace and no entries produce
                // <TdadConfiguration Enable="0" NameSpace="agent"/> after trimming.
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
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
            // With entries, '>' is written, each TdadData streams its own element in order, and
            // </TdadConfiguration> closes the element. An empty list gives the self-closing form
            // instead.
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
                os_for_xml_generating.write("</TdadConfiguration>".getBytes("UTF-8"));
            }
        }
        catch(IOException ioex){
            // Only the IOException's message is kept; bytes already written are not undone.
            throw new ValidationException(ioex.getMessage());
        }
    }
}
