/*
 * Holds two required string attributes, PrefixVariable and FileControl, plus a list of obsolete
 * items. It converts them between SAX callbacks (initByAttributes, then placeSonObject), DOM
 * elements (importFromElement and exportToElement) and a streamed UTF-8 XML write (doSerialize).
 * It registers no child group itself, and placeSonObject accepts only ObsoleteItem. Setters throw
 * Error once the object is readonly, and both export paths run validate first, so an instance
 * missing either attribute is never written out.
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

public class SysferExclusionFileControlOverride extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	public SysferExclusionFileControlOverride()
	{
		this(true);
	}
    
    /**
     * Passing false skips only init(); the namespace is set either way.
     */
    public SysferExclusionFileControlOverride(boolean needInit) 
        { 
            nameSpace = "schema";
        	if(needInit) init();
        }
    
    public String getObjectTypeName()
        { return "SysferExclusionFileControlOverride"; }
    
	private String prefixVariable;

    public String getPrefixVariable()
    {
		return prefixVariable;
	}
    
    /**
     * As with the other setter, a readonly object raises java.lang.Error rather than an exception,
     * and setDirty runs before the value is stored.
     */
    public void setPrefixVariable(String value)
    {
        if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
		prefixVariable = value;
	}
	
	private String fileControl;

    public String getFileControl()
    {
		return fileControl;
	}
    
    public void setFileControl(String value)
    {
        if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
		fileControl = value;
	}

    public int getObjectType()
        { return 683; }
    
    /**
     * Only null fails, so an empty string passes. PrefixVariable is checked first, so when both
     * attributes are missing the message names PrefixVariable.
     */
    public void validate() throws ValidationException
    {
    	if(prefixVariable == null) throw new ValidationException("SysferExclusionFileControlOverride/PrefixVariable: attribute is required!");
    	if(fileControl == null) throw new ValidationException("SysferExclusionFileControlOverride/FileControl: attribute is required!");
    }

    /**
     * Any child type other than ObsoleteItem is dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException
    {
    	//SysferExclusionFileControlOverride not support any text content
    }

    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Attributes are assigned one at a time. If PrefixVariable is present but FileControl is
     * missing, prefixVariable is already set when the ValidationException, wrapped in
     * SAXException, leaves the method.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try{
    		String value = attris.getValue("PrefixVariable");
    		if(value == null) throw new ValidationException("SysferExclusionFileControlOverride/PrefixVariable: attribute is required!");
    		prefixVariable = value;
    		value = attris.getValue("FileControl");
    		if(value == null) throw new ValidationException("SysferExclusionFileControlOverride/FileControl: attribute is required!");
    		fileControl = value;

            readElement(attris);
        }
        catch(RuntimeException e)
            { throw new SAXException(e); }
        catch(Exception e)
            { throw new SAXException(e); }
    }

    /**
     * Follows the same order as the SAX path but reads a DOM element: node name check, both
     * attributes, obsolete items, readElement, then the unclean mark. A failure partway through
     * leaves the fields assigned so far in place.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if(!"SysferExclusionFileControlOverride".equals(element.getNodeName()))
            throw new ValidationException("SysferExclusionFileControlOverride: can't import element("+element.getNodeName()+")!");

		String value = XMLHelper.getAttribute(element, "PrefixVariable");
		if(value == null) throw new ValidationException("SysferExclusionFileControlOverride/PrefixVariable: attribute is required!");
		prefixVariable = value;
		value = XMLHelper.getAttribute(element, "FileControl");
		if(value == null) throw new ValidationException("SysferExclusionFileControlOverride/FileControl: attribute is required!");
		fileControl = value;

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) throw new ValidationException("SysferExclusionFileControlOverride/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			// When present, DeletedT must parse as a long: "42" is stored as 42, while "4.2" fails
			// in Long.parseLong and surfaces as a ValidationException carrying the parser's
			// message.
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null)
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("SysferExclusionFileControlOverride/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
            addObsoleteItem(obItem);
        }

		readElement(element);
        
        setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException
    {
    	// After validate, both attributes are non-null, so the null checks below always pass.
    	validate();
    	
        Element element = doc.createElement("SysferExclusionFileControlOverride");
        if(prefixVariable != null) element.setAttribute("PrefixVariable", prefixVariable);
        if(fileControl != null) element.setAttribute("FileControl", fileControl);
        
		// getChildren is still iterated even though this class adds no children itself. Obsolete
		// items follow, with DeletedT omitted when it equals -1.
		Vector<?> v=getChildren();
        for(int i=0; i<v.size(); i++) {
        	 Transportable t=(Transportable)v.get(i);
        	 element.appendChild(t.exportToElement(doc));
        }
        
        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            
            if(o.getDeletedT() != -1){
            	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
		
        updateElement(element);
        return element;
	}
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
    	doSerialize(os_for_xml_generating,false);
    }
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
    	try{
	    	validate();//will throw ValidationException
	    	
			// The start tag is written without '>' so the branches below can choose between '>'
			// plus an end tag and a self-closing '/>'. The trim removes the trailing space.
			StringBuffer strAttrs = new StringBuffer("<SysferExclusionFileControlOverride ");
	        if(prefixVariable != null)
	        	strAttrs.append("PrefixVariable=\"").append(checkXMLContent(prefixVariable)).append("\" ");
	        if(fileControl != null)
	        	strAttrs.append("FileControl=\"").append(checkXMLContent(fileControl)).append("\" ");
	        if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
	        strAttrs.append("_i=\"").append(getI()).append("\" ");
	        strAttrs.append("_t=\"").append(getT()).append("\" ");
	        strAttrs.append("_d=\"").append(getD()).append("\" ");
	        strAttrs.append("_v=\"").append(getV()).append("\" ");
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed = false;
		
			Vector<?> v = getChildren();
	        int cNum=v.size();
	        int oNum=getObsoleteItemCount();//obsoleteItem also is child
	        // Example: an instance with no obsolete items and appendMetadata false emits the start
	        // tag and then '/>'. With one obsolete item it emits '>', that item's serialized form,
	        // and then the end tag.
	        if(cNum > 0 || oNum > 0){
	        	os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
	        }
			
			// Requested metadata opens the element if it is still unclosed, so the Metadata
			// element always lands before the end tag.
			if(appendMetadata){
		        MetadataAttributes metadata = getMetadataAttributes();
		        if(metadata != null){
		            if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
		            }
		            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		            metaStr.append(metadata.getChecksum()).append("\"");
		            if(metadata.getOwner() != null){
		                metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		            }
		            metaStr.append("/>");
		            os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		        }
			}
	            
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SysferExclusionFileControlOverride>".getBytes("UTF-8"));
    	}
    	catch(IOException e){
    		// Only the IOException message survives in the ValidationException; the original
    		// exception is not attached as its cause.
    		throw new ValidationException(e.getMessage());
    	}
    }
}
