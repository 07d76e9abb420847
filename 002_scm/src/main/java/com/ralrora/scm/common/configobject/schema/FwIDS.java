/*
 * Stores three optional flags (enable, locked, lock of the FwIDS options) plus a list of
 * obsolete-item records, and converts them between three XML forms: SAX attributes, DOM elements
 * and a UTF-8 byte stream written by hand. A null flag means the attribute is absent and is not
 * written on output; a present flag is written as "1" or "0", and only the exact text "1" reads
 * back as true. Setters reject changes once isReadonly() is true, and mark the object dirty
 * otherwise. Obsolete items come either from the SAX parser through placeSonObject or from DOM
 * import, and on both output paths they are written after the ordinary children.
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

public class FwIDS extends ConfigObject
{
	private static final long serialVersionUID = 1L;
    /**
     * Null means the attribute was never set or parsed; the getDef* value is not copied into the
     * field here.
     */
    private Boolean m_enable;
    private Boolean m_locked;
    private Boolean m_lockFwIDSOptions;
    
    public FwIDS()
    {
    	// Delegates with needInit true, so init() runs.
    	this(true);
    }
    public FwIDS(boolean needInit)
    {
       	// Assigned before init() runs; doSerialize later writes it as the NameSpace attribute.
       	nameSpace = "schema";
    	if (needInit)
    	{
    		init();
    	}
    }
    
    public String getObjectTypeName()
    {
        return "FwIDS";
    }

    /**
     * Defaults are returned as constants only; they do not replace a null field on export.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable()
    {
        return m_enable;
    }
    
    public void setOptEnable(Boolean value)
    {
    	// Throws an Error rather than a checked exception, so callers need not declare it; the
    	// field keeps its old value.
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!") ;
    	}
    	// Marks dirty even when the new value equals the old one or is null.
    	setDirty();
        m_enable = value;
    }

    public Boolean getDefLocked()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptLocked()
    {
        return m_locked;
    }
    
    public void setOptLocked(Boolean value)
    {
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!") ;
    	}
    	setDirty();
        m_locked = value;
    }

    public Boolean getDefLockFwIDSOptions()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptLockFwIDSOptions()
    {
        return m_lockFwIDSOptions;
    }
    
    public void setOptLockFwIDSOptions(Boolean value)
    {
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!") ;
    	}
    	setDirty();
        m_lockFwIDSOptions = value;
    }

    public int getObjectType()
    {
        return 349;
    }

    /**
     * Has an empty body, so the validate() calls in export and serialize never reject this object.
     */
    public void validate() throws ValidationException
    {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    	// Only ObsoleteItem son objects are kept; any other son object is ignored without an
    	// error.
    	if (sonObject instanceof ObsoleteItem)
    	{
        	this.addObsoleteItem((ObsoleteItem) sonObject);
        	setClean(false);
    		return ;
    	}
    }

    public void putTextContent(String tContent) throws SAXException
    {
    }

    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value = attris.getValue("Enable");
            if (value != null)
            {
                // Any text other than exactly "1", such as "true" or "0", gives false; a missing
                // attribute leaves the current value in place.
                m_enable = "1".equals(value);
            }
            value = attris.getValue("Locked");
            if (value != null)
            {
                m_locked = "1".equals(value);
            }
            value = attris.getValue("LockFwIDSOptions");
            if (value != null)
            {
                m_lockFwIDSOptions = "1".equals(value);
            }
            readElement(attris);
        }
        catch (RuntimeException e)
        {
            // Checked and unchecked failures are both rethrown wrapped in SAXException, so the
            // parser sees a single exception type.
            throw new SAXException(e);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

	public void setReadonly() {
		super.setReadonly();
		// Marks each obsolete item read-only as well, after the object itself.
		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(Element element) throws ValidationException
    {
        // Rejects any element whose node name is not exactly "FwIDS", before any field is touched.
        if (!"FwIDS".equals(element.getNodeName()))
        {
            throw new ValidationException("FwIDS: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
        {
            m_enable = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "Locked");
        if (value != null)
        {
            m_locked = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "LockFwIDSOptions");
        if (value != null)
        {
            m_lockFwIDSOptions = "1".equals(value);
        }
        //obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Items are appended through addObsoleteItem; the existing list is not cleared first.
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
	        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	        if (deletedI == null)
	        {
	            // A missing DeletedI aborts the import, but the flags read above have already been
	            // assigned.
	            throw new ValidationException("FwIDS/ObsoleteItem/DeletedI: element is require!");
	        }
	        ObsoleteItem obItem = new ObsoleteItem(deletedI);
	        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	        if (deletedT != null)
	        {
	        	try
	        	{
	        		// For example, "abc" or a value beyond the long range makes parseLong throw;
	        		// the message is rewrapped as a ValidationException.
	        		obItem.setDeletedT(Long.parseLong(deletedT));
	        	}
	        	catch (Exception ex)
	        	{
		            throw new ValidationException("FwIDS/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	        	}
	        }
        	this.addObsoleteItem(obItem);
		}
    	readElement(element);
    	setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element = doc.createElement("FwIDS");
        if (m_enable != null)
        {
            element.setAttribute("Enable", m_enable.booleanValue() ? "1" : "0");
        }
        if (m_locked != null)
        {
            element.setAttribute("Locked", m_locked.booleanValue() ? "1" : "0");
        }
        if (m_lockFwIDSOptions != null)
        {
            element.setAttribute("LockFwIDSOptions", m_lockFwIDSOptions.booleanValue() ? "1" : "0");
        }
        // Children are exported before obsolete items, the same order doSerialize uses.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
    		Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		// A DeletedT of -1 means no timestamp, so the attribute is omitted.
    		if (o.getDeletedT() != -1L)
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
    	this.doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
        	validate();
            // With only m_enable set to true and nothing nested, the output is <FwIDS Enable="1"
            // NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
            StringBuffer strAttrs = new StringBuffer("<FwIDS ");
            if (m_enable != null)
            {
                strAttrs.append("Enable=").append((m_enable.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (m_locked != null)
            {
                strAttrs.append("Locked=").append((m_locked.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (m_lockFwIDSOptions != null)
            {
                strAttrs.append("LockFwIDSOptions=").append((m_lockFwIDSOptions.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() removes the trailing space after the last attribute, so the tag is followed
            // directly by ">" or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
	        int cNum = v.size();
	        int oNum = getObsoleteItemCount();
	        // The start tag is ended with '>' only when there is nested content; otherwise it
	        // stays open for the metadata check or "/>".
	        if (cNum > 0 || oNum > 0)
	        {
                os_for_xml_generating.write('>');
	        	closed = true;
	            for (int i = 0; i < v.size(); i++)
	            {
	                Transportable t = (Transportable)v.get(i);
	                t.doSerialize(os_for_xml_generating);
	            }
    			for(int i=0;i<getObsoleteItemCount();i++)
    			{
    				ObsoleteItem o = getObsoleteItem(i);
    				o.doSerialize(os_for_xml_generating);
    			}
	        }
			if (appendMetadata)
			{
		    	MetadataAttributes metadata = getMetadataAttributes();
		    	if (metadata != null)
		    	{
		    		// Metadata is nested content, so it forces the open-tag form even when there
		    		// are no children.
		    		if (!closed) 
		    		{
		    			os_for_xml_generating.write('>');
		    			closed = true;
		    		}
			        // The attribute name is written exactly as spelled here, and the checksum is
			        // written even when the owner is null.
			        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
			        metaStr.append(metadata.getChecksum()).append("\"");
			        if (metadata.getOwner() != null)
			        {
			        	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
			        }
			        metaStr.append("/>");
            		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		    	}
			}
            // closed records whether '>' was written; it chooses between the self-closing form and
            // an explicit end tag.
            if (!closed)
            {
                os_for_xml_generating.write(("/>").getBytes("UTF-8"));
            }
            else
            {
            	os_for_xml_generating.write(("</FwIDS>").getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            // A write failure is reported as a ValidationException that carries only the
            // IOException message.
            throw new ValidationException(e.getMessage());
        }
    }

}
