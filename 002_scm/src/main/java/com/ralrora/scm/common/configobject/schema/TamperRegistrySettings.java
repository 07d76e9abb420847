/*
 * Wraps one optional TamperProtectionSettings child plus obsolete items and moves them between XML
 * and memory. The child lives in a ChildGroup stored under key 768, the type code of
 * TamperProtectionSettings, and is reached through getOptTamperProtectionSettings and
 * setOptTamperProtectionSettings. SAX parsing hands the child to placeSonObject, and DOM import
 * builds it from the first matching element. exportToElement and doSerialize write it nested
 * before the obsolete items. Apart from NameSpace and the _i/_t/_d/_v values, the element has no
 * attributes of its own.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TamperRegistrySettings extends ConfigObject {
	private static final long serialVersionUID = 1L;
	public TamperRegistrySettings() {
		this(true);
	}
	public TamperRegistrySettings(boolean needInit){
		nameSpace = "schema";
		if(needInit) init();
		// The group is put in place whatever needInit is, so the getter can call size on it
		// without a null check.
		children.put(768, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "TamperRegistrySettings";
	}
	
	public TamperProtectionSettings getOptTamperProtectionSettings(){
		ChildGroup childGroup = children.get(768);
		// Returns the first entry only; an empty group gives null.
		if(childGroup.size() > 0){
			return (TamperProtectionSettings)childGroup.get(0);
		}
		return null;
	}
	/**
	 * The read-only check comes first; then null removes the current child if there is one, and a
	 * non-null value goes to setChild.
	 */
	public void setOptTamperProtectionSettings(TamperProtectionSettings value){
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){
			TamperProtectionSettings obj = getOptTamperProtectionSettings();
			if(obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}
	
	public int getObjectType(){return 766;}
    
    public void validate() throws ValidationException{};
    
    /**
     * ObsoleteItem and TamperProtectionSettings sons are accepted; any other son is ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
    	
		if (sonObject instanceof TamperProtectionSettings) {
			try{
				// Checked and unchecked exceptions become SAXException; the Error thrown for a
				// read-only object is not an Exception and passes through unwrapped.
				setOptTamperProtectionSettings((TamperProtectionSettings)sonObject);
				setClean(false);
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
    	try{
    		// No attributes of its own are read; the whole attribute set goes to readElement.
    		readElement(attris);
    	}catch(RuntimeException e){
    		throw new SAXException(e);
    	}catch(Exception e){
    		throw new SAXException(e);
    	}
	}
	public void setReadonly()
	{
		super.setReadonly();
		// The child is made read-only too, so its setters also throw after this call.
		if(getOptTamperProtectionSettings() != null) getOptTamperProtectionSettings().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}
    
    public void importFromElement(Element element)throws ValidationException
    {
    	if(!"TamperRegistrySettings".equals(element.getNodeName())){
    		throw new ValidationException("TamperRegistrySettings: can't import element("+element.getNodeName()+")!");
    	}
    	// Only the first TamperProtectionSettings element is imported, and any further ones are
    	// ignored. The child's own importFromElement runs before it is attached, so a
    	// ValidationException there leaves this object without the new child.
    	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TamperProtectionSettings");
    	if(v.size() > 0)
    	{
    		TamperProtectionSettings tamperProtectionSettingsObj = new TamperProtectionSettings();
    		tamperProtectionSettingsObj.importFromElement(v.get(0));
        	setOptTamperProtectionSettings(tamperProtectionSettingsObj);
    	}
    	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for (int i = 0; i < obsoleteItems.size(); i++)
    	{
    		Element e = obsoleteItems.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		// Same rules as in TamperProtectionSettings: DeletedI is required, and DeletedT is
    		// optional and parsed as a long.
    		if (deletedI == null)
    		{
        		throw new ValidationException("TamperRegistrySettings/ObsoleteItem/DeletedI: element is require!");
    		}
    		ObsoleteItem obItem  = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if (deletedT != null)
    		{
    			try
    			{
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}
    			catch (Exception ex)
    			{
            		throw new ValidationException("TamperRegistrySettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
    			}
    		}
    		addObsoleteItem(obItem);
    	}
       	readElement(element);
   	setClean(false);
    }
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
    	validate();
    	org.w3c.dom.Element element = doc.createElement("TamperRegistrySettings");
    	// The child, if any, comes from getChildren and is appended as a nested element built by
    	// its own exportToElement.
    	java.util.Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i ++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i = 0; i < getObsoleteItemCount(); i++){
        	ObsoleteItem o = getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		if (o.getDeletedT() != -1)
    		{
    			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    		}
    		element.appendChild(e);
        }
        updateElement(element);
        return element;
    }
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
    	doSerialize(os_for_xml_generating, false);
    }
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
    	try{
    		validate();
    		// Only NameSpace and the _i/_t/_d/_v values are written as attributes; the trailing
    		// space is trimmed before writing.
    		StringBuffer strAttrs = new StringBuffer("<TamperRegistrySettings ");
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		strAttrs.append("_i=\"").append(getI()).append("\" ");
    		strAttrs.append("_t=\"").append(getT()).append("\" ");
    		strAttrs.append("_d=\"").append(getD()).append("\" ");
    		strAttrs.append("_v=\"").append(getV()).append("\" ");
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    		java.util.Vector<?> v = getChildren();
    		boolean closed = false;
    		int cNum = v.size();
    		int oNum = getObsoleteItemCount();
    		// With a child or obsolete items present the tag is opened; children write through the
    		// one-argument doSerialize, which for TamperProtectionSettings passes appendMetadata
    		// as false.
    		if (cNum > 0 || oNum > 0)
    		{
        		os_for_xml_generating.write('>');
        		closed = true;
        		for(int i = 0; i < v.size(); i ++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
        		}
                for(int i = 0; i < getObsoleteItemCount(); i++){
                	ObsoleteItem o = getObsoleteItem(i);
                	o.doSerialize(os_for_xml_generating);
                }
    		}
    		if (appendMetadata)
    		{
    			MetadataAttributes metadata = getMetadataAttributes();
    			if (metadata != null)
    			{
    				// Metadata alone also opens the tag so that it can be nested inside.
    				if (!closed)
    				{
    					os_for_xml_generating.write('>');
    					closed = true;
    				}
        		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
        		metaStr.append(metadata.getChecksum()).append("\"");
        		if (metadata.getOwner() != null) {
        			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
        		}
    			metaStr.append("/>");
        		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    			}
    		}
    		// closed chooses between "/>" for an empty element and the full end tag.
    		if (!closed) {
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
    		} else {
        		os_for_xml_generating.write("</TamperRegistrySettings>".getBytes("UTF-8"));
    		}
    	}catch(IOException e){
    		throw new ValidationException(e.getMessage());
    	}
    }
}
