/*
 * Holds an ordered collection of DataHandler entries, kept as children of this schema object in a
 * group keyed by the handler type code. Handlers arrive through addDataHandler, through
 * placeSonObject while SAX parsing, or through importFromElement from a DOM element. On output,
 * exportToElement and doSerialize walk the children in order and delegate to each handler's own
 * export. setReadonly cascades to every held handler, so after it the handlers cannot be changed
 * either.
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

public class DataHandlerList  extends AbstractSchema  {
    private static final long serialVersionUID = 1L;
   

    
    public DataHandlerList() {
        nameSpace = "rpc";
        // The key 262251 is the value DataHandler.getObjectType returns; the count and index
        // accessors below look up this key, so it must exist before any of them is called.
        children.put(262251, new ChildGroup(0, Integer.MAX_VALUE));

    }


    public String getObjectTypeName(){
        return "DataHandlerList";
    }

    /**
     * A readonly list throws Error. The two-argument overload hands the index to addChild instead
     * of appending at the end.
     */
    public void addDataHandler(DataHandler value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

    	this.addChild(value);

    }

    public void addDataHandler(int index, DataHandler value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	
        this.addChild(index, value);

    }

    /**
     * Returns a new Vector on each call, so adding to or removing from it leaves the list
     * unchanged, but its elements are the same DataHandler objects the list holds.
     */
    public Vector<DataHandler> getDataHandler() {
    	Vector<DataHandler> v = new Vector<DataHandler>();
    	for(Transportable child : children.get(262251)) {
    		v.add((DataHandler)child);
    	}
        return v;
    }

    public int getDataHandlerCount() {
	ChildGroup childGroup = children.get(262251);
	return childGroup.size();
    }

    public DataHandler getDataHandler(int index) {
	ChildGroup childGroup = children.get(262251);
        return (DataHandler)childGroup.get(index);
    }

    public void setDataHandler(int index, DataHandler value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.setChild(index, value);

    }

    public void removeDataHandler(DataHandler value) {
        this.removeChild(value);

    }

    
    public int getObjectType() {
        return 262250;
    }
    
    public void validate() throws ValidationException {

    }
    
    /**
     * Only DataHandler instances are placed; any other son object is ignored without an error. The
     * Error thrown for a readonly list is not an Exception, so it escapes these catches unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof DataHandler){
            try{
            	DataHandlerList.this.addDataHandler((DataHandler)sonObject);
            }catch(RuntimeException ex){
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        }
    }
    
    public void putTextContent(String tContent) throws SAXException {
       
    }
    
    public void initByAttributes(Attributes attris) throws SAXException {

        
    }
    
    /**
     * The count is read once before the loop, and each held handler is made readonly after this
     * object.
     */
    public void setReadonly() { 
        super.setReadonly();

        //sub objects
            int objCnt = getDataHandlerCount();
        for(int i=0; i<objCnt; i++){
            DataHandler tmpSchemaObj = getDataHandler(i);
            tmpSchemaObj.setReadonly();                     
        }
        

    }
    

    public void checkIntegrity() throws SAXException{
        
    }
    

    
    /**
     * Each child element named DataHandler is imported into a new handler and appended in document
     * order. Child elements with other names are not read. If one import fails, the handlers added
     * before it stay in the list.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"DataHandlerList".equals(element.getNodeName())) 
            throw new ValidationException("DataHandlerList: can't import element(" + element.getNodeName() + ")!");



        //element
        ArrayList v;
        DataHandler dataHandlerObj;
                
        v = XMLHelper.getChildElementByName(element, "DataHandler");
        for (int i = 0; i < v.size(); i++) {
        	dataHandlerObj = new DataHandler();
        	dataHandlerObj.importFromElement((Element) v.get(i));
        	this.addDataHandler(dataHandlerObj);
        }


    }
    
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("DataHandlerList");

        // elements
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;

    }


    /**
     * validate checks nothing here, so an empty list is accepted. With the constructor's namespace
     * it is written as <DataHandlerList NameSpace="rpc"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<DataHandlerList ");


            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }


            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DataHandlerList>".getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            throw new ValidationException(ex.getMessage());
        }

    }

}
