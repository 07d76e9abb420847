/*
 * Holds the optional EnabledNPT and LockedNPT flags plus optional high and low confidence child
 * objects, and moves them between Java fields and XML. Content arrives either through SAX, where
 * initByAttributes reads the flags and placeSonObject receives each parsed child, or through DOM,
 * where importFromElement reads the element directly. It leaves either as a DOM element from
 * exportToElement or as UTF-8 bytes written to a stream by doSerialize. Flags are stored as "1" or
 * "0" in XML. After setReadonly, every setter throws, and the readonly state is passed down to the
 * children and obsolete items.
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

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BASHConfidenceSettings extends ConfigObject {
    private static final long serialVersionUID = 1L;
    
    /**
     * Null means the attribute was absent and is then left out of the output; getDefEnabledNPT's
     * TRUE is never copied into this field by the shown code.
     */
    private Boolean enabledNPT;
    private Boolean lockedNPT;

    public BASHConfidenceSettings() 
	{
		this(true);
    }

    public BASHConfidenceSettings(boolean needInit)
	{
		// doSerialize writes this value as the NameSpace attribute.
		nameSpace = "schema";

		if (needInit)
			init();

		// optional BASHHighConfidence and BASHLowConfidence children, keyed by their object types
		children.put(645, new ChildGroup(0, 1));
		children.put(646, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() 
	{
		return "BASHConfidenceSettings";
    }

	public Boolean getDefEnabledNPT() 
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnabledNPT() 
	{
		return enabledNPT;
	}

	public void setOptEnabledNPT(Boolean value) 
	{
		// This throws an Error rather than an exception, so the catch blocks in placeSonObject,
		// which catch only Exception types, do not wrap it. The object is marked dirty before the
		// value changes.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enabledNPT = value;
	}

	public Boolean getDefLockedNPT() 
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLockedNPT() 
	{
		return lockedNPT;
	}

	public void setOptLockedNPT(Boolean value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lockedNPT = value;
	}

	public BASHHighConfidence getOptBASHHighConfidence()
	{
		// The constructor registers group 645, so this lookup cannot return null for a freshly
		// built object. Only the first entry is returned.
		ChildGroup childGroup = children.get(645);

		if (childGroup.size() > 0)
			return (BASHHighConfidence)childGroup.get(0);

        return null;
	}

	public void setOptBASHHighConfidence(BASHHighConfidence value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Passing null removes the current child if there is one; any other value goes through
		// setChild.
		if (value == null)
		{
			BASHHighConfidence obj = getOptBASHHighConfidence();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public BASHLowConfidence getOptBASHLowConfidence()
	{
		ChildGroup childGroup = children.get(646);

		if (childGroup.size() > 0)
			return (BASHLowConfidence)childGroup.get(0);

        return null;
	}

	public void setOptBASHLowConfidence(BASHLowConfidence value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null)
		{
			BASHLowConfidence obj = getOptBASHLowConfidence();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public int getObjectType() 
	{
		return 644;
	}

	public void validate() throws ValidationException 
    {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		// The parser hands over each parsed child object here. Types other than the three checked
		// below are silently ignored.
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
		else if (sonObject instanceof BASHHighConfidence)
		{
			try
			{
				setOptBASHHighConfidence((BASHHighConfidence)sonObject);
				setClean(false);
			}
			catch(RuntimeException e)
			{
				// Runtime failures while attaching the child are wrapped so the SAX parse stops
				// with a SAXException.
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof BASHLowConfidence)
		{
			try
			{
				setOptBASHLowConfidence((BASHLowConfidence)sonObject);
				setClean(false);
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException 
    {
	}

	public void initByAttributes(Attributes attris) throws SAXException 
    {
        try
        {
        	// EnabledNPT
        	String value = attris.getValue("EnabledNPT");
        	// Any text other than exactly "1" reads as false, so "0", "true" and "" all give
        	// false.
        	if (value != null)
        		enabledNPT = "1".equals(value)? true: false;

        	// LockedNPT
        	value = attris.getValue("LockedNPT");
        	if (value != null)
        		lockedNPT = "1".equals(value)? true: false;

        	readElement(attris);
        }
        catch(RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

    /**
     * The readonly flag is pushed down to each present child and each obsolete item, so none of
     * them can be edited through a reference kept from before.
     */
    public void setReadonly()
    {
        super.setReadonly();

		// The getter is called twice; both calls read the same child group.
		if (getOptBASHHighConfidence() != null)
			getOptBASHHighConfidence().setReadonly();

		if (getOptBASHLowConfidence() != null)
			getOptBASHLowConfidence().setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
    }

    public void checkIntegrity() throws SAXException 
    {
	}


	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		// check if the element is a BASHConfidenceSettings
		if (!"BASHConfidenceSettings".equals(element.getNodeName()))
			throw new ValidationException("BASHConfidenceSettings: can't import element(" + element.getNodeName() + ")!");

		// EnabledNPT
		String value = XMLHelper.getAttribute(element, "EnabledNPT");
		if (value != null)
			enabledNPT = "1".equals(value)? true: false;

		// LockedNPT
		value = XMLHelper.getAttribute(element, "LockedNPT");
		if (value != null)
			lockedNPT = "1".equals(value)? true: false;

		// If several matching child elements exist, only the first is imported.
		java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "BASHHighConfidence");
		if (v.size() > 0)
		{
			BASHHighConfidence bASHHighConfidenceObj = new BASHHighConfidence();
			// The child is fully imported before it is attached, so a failing child import throws
			// and this object never holds the half-built child.
			bASHHighConfidenceObj.importFromElement(v.get(0));
			setOptBASHHighConfidence(bASHHighConfidenceObj);
		}

		v = XMLHelper.getChildElementByName(element, "BASHLowConfidence");
		if (v.size() > 0)
		{
			BASHLowConfidence bASHLowConfidenceObj = new BASHLowConfidence();
			bASHLowConfidenceObj.importFromElement(v.get(0));
			setOptBASHLowConfidence(bASHLowConfidenceObj);
		}

		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
     		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
     		// A missing DeletedI aborts the import at this point. Flags, children and obsolete
     		// items handled earlier stay applied.
     		if (deletedI == null)
     			throw new ValidationException("BASHConfidenceSettings/ObsoleteItem/DeletedI: element is require!");
     		
     		ObsoleteItem obItem = new ObsoleteItem(deletedI);
     		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
     		if (deletedT != null)
     		{
	     		try
				{
	     			// A non-numeric value such as "abc" fails Long.parseLong and is reported as a
	     			// ValidationException.
	     			obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("BASHConfidenceSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
     		}
     		
     		addObsoleteItem(obItem);
		}

		readElement(element);

		// The object is marked not clean once its content has come from outside.
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		// validate is empty here, so only a child's own export can make this method fail, for
		// example a high confidence child with no action.
		validate();

		org.w3c.dom.Element element = doc.createElement("BASHConfidenceSettings");
		
		// EnabledNPT
		if (enabledNPT != null)
			element.setAttribute("EnabledNPT", enabledNPT? "1": "0");

		// LockedNPT
		if (lockedNPT != null)
			element.setAttribute("LockedNPT", lockedNPT? "1": "0");

		// Children are appended in the order getChildren returns them, followed by the obsolete
		// items.
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
     		e.setAttribute("DeletedI", o.getDeletedI());
     		// A DeletedT of -1 means no time was recorded, so the attribute is omitted.
     		if (o.getDeletedT() != -1) 
     			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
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
		try
		{
            validate();

            // Each attribute appends a trailing space. The whole string is trimmed before writing,
            // which drops the last space so "/>" or ">" follows the final quote directly.
            StringBuffer strAttrs = new StringBuffer("<BASHConfidenceSettings ");
            
            // EnabledNPT
            if (enabledNPT != null)
                strAttrs.append("EnabledNPT=").append(enabledNPT? "\"1\" ": "\"0\" ");

            // LockedNPT
            if (lockedNPT != null)
                strAttrs.append("LockedNPT=").append(lockedNPT? "\"1\" ": "\"0\" ");

            if (nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // The four internal attributes are written every time, unlike the flags, which are
            // written only when set.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
            // This flag records whether '>' has already been written. The ending then becomes
            // either the self-closing "/>" or a full end tag.
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum>0)
            {
                os_for_xml_generating.write('>');
                closed = true;

	            for (int i = 0; i < v.size(); i++)
	            {
	                Transportable t = (Transportable)v.get(i);
	                // Children are serialized through the one-argument overload, so metadata is
	                // never appended for them.
	                t.doSerialize(os_for_xml_generating);
	            }

	            for (int i = 0; i < getObsoleteItemCount(); i++)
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
					// Metadata forces a full element even when there are no children. Nothing is
					// written before it, but an open start tag still needs its '>'.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");

					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");

					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}			
			}
			

            // With no children, no obsolete items and no metadata, the output looks like
            // <BASHConfidenceSettings EnabledNPT="1" NameSpace="schema" _i=".." _t=".." _d=".."
            // _v=".."/>.
            if (!closed)
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
            	os_for_xml_generating.write("</BASHConfidenceSettings>".getBytes("UTF-8"));
		}
		catch(IOException e)
		{
		    // Only the IOException's message is kept; the original exception is not chained.
		    throw new ValidationException(e.getMessage());
		}
	}
}
