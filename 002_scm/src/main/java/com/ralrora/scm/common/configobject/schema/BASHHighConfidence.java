/*
 * Holds a required high confidence action and an optional lock flag, and moves them between Java
 * fields and XML. In memory the action is one of the integer codes LOG=0, QUARANTINE=1 and
 * DELETE=2. In XML it is the code's text name, and getHighConfidenceActionValue and
 * setHighConfidenceActionValue translate between the two. validate demands an action, so import,
 * export and serialization all fail without one. getObjectType returns 645, the key under which
 * BASHConfidenceSettings keeps this object as a child. Readonly status is passed on to obsolete
 * items only.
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

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BASHHighConfidence extends ConfigObject {
    /**
     * These codes are the only values getHighConfidenceActionValue can turn into text.
     */
    public static final Integer LOG = 0;
    public static final Integer QUARANTINE = 1;
    public static final Integer DELETE = 2;
    private static final long serialVersionUID = 1L;
    
    /**
     * Null until an import or a setter assigns it; the QUARANTINE default from
     * getDefHighConfidenceAction is not applied automatically.
     */
    private Integer highConfidenceAction;
    private Boolean lockHighConfidenceAction;

    public BASHHighConfidence() 
	{
		this(true);
    }

    public BASHHighConfidence(boolean needInit)
	{
		nameSpace = "schema";

		if (needInit)
			init();
    }

    public String getObjectTypeName() 
	{
		return "BASHHighConfidence";
    }

	public Integer getDefHighConfidenceAction() 
	{
		return QUARANTINE;
	}
	
	public Integer getHighConfidenceAction() 
	{
		return highConfidenceAction;
	}

	/**
	 * Maps the stored code to its XML text and returns null when no action is set. For example, 1
	 * becomes "QUARANTINE", while a value such as 7 stored via setHighConfidenceAction throws
	 * here.
	 */
	public String getHighConfidenceActionValue() throws ValidationException
	{
		if (highConfidenceAction == null)
			return null;
		
		String s = null;
		switch(highConfidenceAction)
		{
			case 0:
				s = "LOG";
				break;
				
			case 1:
				s = "QUARANTINE";
				break;
				
			case 2:
				// The DELETE text carries a trailing space, as data written before has it;
				// setHighConfidenceActionValue accepts it and the plain "DELETE".
				s = "DELETE ";
				break;
				
			default:
				throw new ValidationException("BASHHighConfidence/HighConfidenceAction: invalid attribute value:" + highConfidenceAction+ "!");
		}
		
		return s;
	}

	/**
	 * No range check is done, so an out-of-range code is accepted here and only fails later, when
	 * it is turned into text during export or serialization.
	 */
	public void setHighConfidenceAction(Integer value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		highConfidenceAction = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "log" or null throws a ValidationException. Unlike
	 * setHighConfidenceAction, this setter does not call setDirty.
	 */
	public void setHighConfidenceActionValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if ("LOG".equals(value) )
			highConfidenceAction = LOG;
		else if ("QUARANTINE".equals(value) )
			highConfidenceAction = QUARANTINE;
		else if ("DELETE".equals(value) || "DELETE ".equals(value) )
			highConfidenceAction = DELETE;
		else
			throw new ValidationException("BASHHighConfidence/HighConfidenceAction: invalid attribute value:" + value + "!");
	}

	public Boolean getDefLockHighConfidenceAction() 
	{
		return Boolean.FALSE;
	}

	public Boolean getOptLockHighConfidenceAction() 
	{
		return lockHighConfidenceAction;
	}

	public void setOptLockHighConfidenceAction(Boolean value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lockHighConfidenceAction = value;
	}

	public int getObjectType() 
	{
		return 645;
	}

	/**
	 * The only check is that an action exists. Its range is checked later, when
	 * getHighConfidenceActionValue runs during output.
	 */
	public void validate() throws ValidationException 
    {
		if (highConfidenceAction == null)
			throw new ValidationException("BASHHighConfidence/HighConfidenceAction: attribute is required!");
	}

	/**
	 * Only obsolete items are accepted as parsed children; any other child object is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
	}

	public void putTextContent(String tContent) throws SAXException 
    {
	}

	public void initByAttributes(Attributes attris) throws SAXException 
    {
        try
        {
        	// HighConfidenceAction
        	String value = attris.getValue("HighConfidenceAction");
        	// The required-attribute failure is a ValidationException. The catch blocks below turn
        	// it into a SAXException, as they do an unknown action name.
        	if (value == null)
        		throw new ValidationException("BASHHighConfidence/HighConfidenceAction: attribute is required!");
        	// On a readonly object this throws an Error, which neither catch block intercepts.
        	setHighConfidenceActionValue(value);
        	
        	// LockHighConfidenceAction
        	value = attris.getValue("LockHighConfidenceAction");
        	// Only "1" gives true; every other present value gives false.
        	if (value != null)
        		lockHighConfidenceAction = "1".equals(value)? true: false;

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
     * Only the obsolete items are visited, since this class keeps no typed child objects of its
     * own.
     */
    public void setReadonly()
    {
        super.setReadonly();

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
		// check if the element is a BASHHighConfidence
		if (!"BASHHighConfidence".equals(element.getNodeName()))
			throw new ValidationException("BASHHighConfidence: can't import element(" + element.getNodeName() + ")!");

		// HighConfidenceAction
		String value = XMLHelper.getAttribute(element, "HighConfidenceAction");
		if (value == null)
			throw new ValidationException("BASHHighConfidence/HighConfidenceAction: attribute is required!");
		// An unrecognised action name stops the import here, before the lock flag or obsolete
		// items are read.
		setHighConfidenceActionValue(value);
		    	
		// LockHighConfidenceAction
		value = XMLHelper.getAttribute(element, "LockHighConfidenceAction");
		if (value != null)
			lockHighConfidenceAction = "1".equals(value)? true: false;

		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
     		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
     		if (deletedI == null)
     			throw new ValidationException("BASHHighConfidence/ObsoleteItem/DeletedI: element is require!");
     		
     		ObsoleteItem obItem = new ObsoleteItem(deletedI);
     		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
     		if (deletedT != null)
     		{
	     		try
				{
	     			// A non-numeric DeletedT such as "x1" fails parsing and becomes a
	     			// ValidationException carrying the parser's message.
	     			obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("BASHHighConfidence/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
     		}
     		
     		addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		// Because validate throws when the action is null, the null check before setAttribute
		// always passes once this line completes.
		validate();

		org.w3c.dom.Element element = doc.createElement("BASHHighConfidence");
		
		// HighConfidenceAction
		if (highConfidenceAction != null)
			element.setAttribute("HighConfidenceAction", getHighConfidenceActionValue());

		// LockHighConfidenceAction
		if (lockHighConfidenceAction != null)
			element.setAttribute("LockHighConfidenceAction", lockHighConfidenceAction? "1": "0");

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
     		// A value of -1 marks a missing time and is left out of the element.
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

            StringBuffer strAttrs = new StringBuffer("<BASHHighConfidence ");
            
            // HighConfidenceAction
            if (highConfidenceAction != null)
                strAttrs.append("HighConfidenceAction=\"").append(getHighConfidenceActionValue()).append("\" ");

            // LockHighConfidenceAction
            if (lockHighConfidenceAction != null)
                strAttrs.append("LockHighConfidenceAction=").append(lockHighConfidenceAction? "\"1\" ": "\"0\" ");

            if (nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The trim removes only the space after the last attribute, not the space inside a
            // quoted "DELETE " value.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
            // Set once '>' is written, and decides between "/>" and the closing tag at the end.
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
	                // Children are written without metadata, through the one-argument overload.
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
					// Metadata needs an open start tag, so '>' is written here if no child or
					// obsolete item has written it yet.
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

            // With no children, no obsolete items and no metadata, the element closes itself, for
            // example <BASHHighConfidence HighConfidenceAction="LOG" NameSpace="schema" _i=".."
            // _t=".." _d=".." _v=".."/>.
            if (!closed)
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
            	os_for_xml_generating.write("</BASHHighConfidence>".getBytes("UTF-8"));
		}
		catch(IOException e)
		{
		    // An I/O failure on the stream is reported as a ValidationException carrying only the
		    // message text.
		    throw new ValidationException(e.getMessage());
		}
	}
}
