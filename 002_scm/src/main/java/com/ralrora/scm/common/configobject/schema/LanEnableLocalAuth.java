/*
 * Holds one optional on/off flag, Enable, for a configuration object and moves it between XML and
 * memory. It can be filled from SAX attributes through initByAttributes or from a DOM element
 * through importFromElement. It is written out either as a DOM element by exportToElement or as
 * UTF-8 markup by doSerialize. The flag is read as true only for "1", is written as "1" or "0",
 * and is left out when null. Obsolete items, child objects and inherited metadata travel with the
 * flag in both directions, and setReadonly locks the flag setter and every obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class LanEnableLocalAuth extends ConfigObject {

    /**
     * Serial version
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute was absent, and export and serialization then skip Enable entirely.
     * getOptEnable does not fall back to getDefEnable's true.
     */
    private java.lang.Boolean enable;

    public LanEnableLocalAuth() {
       // The no-argument form always runs init(); pass false to the other constructor to skip it.
       this(true);
    }
    
    public LanEnableLocalAuth(boolean needInit) {
       // doSerialize writes this non-blank value as the NameSpace attribute.
       nameSpace="schema";
       if(needInit){
           init();
       }
    }
    
    public String getObjectTypeName(){
        return "LanEnableLocalAuth";
    }

    /**
     * Field enable defaults to true.
     */
    public java.lang.Boolean getDefEnable() {
        return Boolean.valueOf(true);
    } //-- java.lang.Boolean getDefEnable() 

    /**
     * Returns the valued of field 'enable'. The field 'enable' has
     * the following description: 内部类型
     *
     * @return the value of field 'Enable'.
     */
    public java.lang.Boolean getOptEnable() {
        return this.enable;
    } //-- java.lang.Boolean getOptEnable() 

    /**
     * Sets the value of field 'enable'. The field 'enable' has the
     * following description: 内部类型
     *
     * @param value the value of field 'enable'.
     */
    public void setOptEnable(java.lang.Boolean value) {
        // The read-only check comes before setDirty, so a rejected write leaves the dirty state
        // untouched. An Error is thrown, not a checked exception, so callers are not forced to
        // handle it.
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
    
        this.enable = value;
    }//-- void setOptEnable(java.lang.Boolean) 

    public int getObjectType(){
        return 535; 
    }
    
    public void validate() throws ValidationException{
        return;
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        // Only ObsoleteItem children are kept, and any other son object is silently ignored;
        // setClean(false) records the change.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        
    }

    public void putTextContent(String tContent) throws SAXException{
        
    }
    
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            // The attribute name is matched exactly. Enable="1" gives true, Enable="true" or "0"
            // gives false, and a missing attribute leaves the field unchanged.
            String value = attris.getValue("Enable");
            if(value!=null)
                    enable = "1".equals(value);

            // After Enable is taken, the same attribute set is handed to the inherited
            // readElement.
            this.readElement(attris);
            
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }
    
    /**
     * 将这个对象设置为只读，一旦设置，就不可以再修改对象内的属性了
     */
    public void setReadonly() {
        super.setReadonly();
        // Each obsolete item is marked read-only along with this object.
        for(int i=0;i<getObsoleteItemCount();i++){
        	ObsoleteItem o = getObsoleteItem(i);
        	o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        
    }

    public void importFromElement(Element element) throws ValidationException{
        // The node name is checked before any field is touched, so a wrongly named element changes
        // nothing.
        if(!"LanEnableLocalAuth".equals(element.getNodeName()))
            throw new ValidationException("LanEnableLocalAuth: can't import element("+element.getNodeName()+")!");
            
        String value;
        value = XMLHelper.getAttribute(element, "Enable");        
        if(value!=null)
                this.enable = "1".equals(value);
                
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++) {
        	Element e = obsoleteItems.get(i);
        	// DeletedI is required. When it is missing, the import aborts, and items added in
        	// earlier loop passes stay attached.
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if(deletedI==null)
        		throw new ValidationException("LanEnableLocalAuth/ObsoleteItem/DeletedI: element is require!");
        	
        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
        	
        	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        	if(deletedT != null) {
        		// DeletedT must parse as a long: "17" passes, while "1.5" or "abc" throws, and the
        		// error is re-raised as ValidationException with the parser's message.
        		try{
        			obItem.setDeletedT(Long.parseLong(deletedT));
        		}catch(Exception ex) {
        			throw new ValidationException("LanEnableLocalAuth/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        		}
        	}
        	
        	this.addObsoleteItem(obItem);
        }        

        readElement(element);
        // The object is marked changed after the import, even if the element carried no data.
        this.setClean(false);
    }

    public Element exportToElement(Document doc)
     throws ValidationException {
        // validate in this class returns at once, so export cannot fail at this step.
        validate();
        
        Element element;
        element = doc.createElement("LanEnableLocalAuth");
        
        if (enable != null) {
            element.setAttribute("Enable",(enable.booleanValue()?"1":"0"));
        }
        // Child objects are exported before obsolete items, the same order doSerialize uses.
        Vector v = getChildren();
        for(int i=0;i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for(int i=0;i<this.getObsoleteItemCount();i++) {
        	ObsoleteItem o = getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		
        	// A DeletedT of -1 is left out of the element, so only real timestamps are written.
        	if(o.getDeletedT()!=-1)
        		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        	
            element.appendChild(e);
        }        
                        
        updateElement(element);
        
        return element;
    }
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating,false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
        try{
            validate();
            // Each attribute is appended with a trailing space, and the result is trimmed before
            // writing. Enable true therefore yields `<LanEnableLocalAuth Enable="1"
            // NameSpace="schema" _i=".." _t=".." _d=".." _v=".."` with no trailing space, ready
            // for '>' or "/>".
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<LanEnableLocalAuth ");
            if(enable != null)
                strAttrs.append("Enable=").append(( enable.booleanValue() ? "\"1\" ": "\"0\" "));
            if(nameSpace != null && nameSpace.trim().length()>0 )
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");     
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed records whether '>' has been written. It decides at the end between a
            // self-closing "/>" and a full end tag.
            boolean closed = false;
            
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // The start tag is closed here only when there are children or obsolete items. With
            // neither, and no metadata, the output is a single self-closing element.
            if(cNum>0 || oNum>0 ) {
            	os_for_xml_generating.write('>');
            	closed = true;

            	//handle children
            	for(int i=0;i<v.size();i++){
                Transportable t = (Transportable)v.get(i);
                t.doSerialize(os_for_xml_generating);
            	}
            	
            	for(int i=0;i<this.getObsoleteItemCount();i++) {
                	ObsoleteItem o = getObsoleteItem(i);
                	o.doSerialize(os_for_xml_generating);
            	}                 
            }
            
            // Metadata is written after children and obsolete items. It can open the tag on its
            // own when nothing else did, and it is skipped when getMetadataAttributes returns
            // null.
            if(appendMetadata) {
            	MetadataAttributes metadata = this.getMetadataAttributes();
            	if(metadata!=null) {
            		if(!closed) {
            			os_for_xml_generating.write('>');           		
            			closed = true;
            		}
            		StringBuffer metaStr = new StringBuffer();
            		metaStr.append("<Metadata ChechSum=\"");
            		metaStr.append(metadata.getChecksum()).append("\"");
            		if(metadata.getOwner()!=null) {
            			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
            		}
            		metaStr.append("/>");
            		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            	}
            }
            
            if(!closed) {
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            	os_for_xml_generating.write("</LanEnableLocalAuth>".getBytes("UTF-8"));
        }catch(IOException e){
            throw new ValidationException(e.getMessage());
        }
        
    }
	
}
