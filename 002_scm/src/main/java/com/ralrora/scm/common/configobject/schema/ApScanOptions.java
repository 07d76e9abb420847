/*
 * Holds scan options: a required WhereToScanFiles choice among four named values, optional
 * FileListingDetails and FolderListingDetails children, and any ObsoleteItem records. The choice
 * is stored as a boxed Integer and converted to and from its name by getWhereToScanFilesValue and
 * setWhereToScanFilesValue, which all attribute input and output go through. SAX parsing uses
 * initByAttributes and placeSonObject, DOM import uses importFromElement, and output goes through
 * exportToElement or doSerialize, each of which validates first. Setters check isReadonly, and
 * setReadonly passes the flag to present children and obsolete items.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApScanOptions extends ConfigObject
{
    private static final long serialVersionUID = 1L;


    /**
     * These four codes match the switch in getWhereToScanFilesValue and the branches in
     * setWhereToScanFilesValue; a new code needs both, or reading or writing it throws
     * ValidationException.
     */
    public static final Integer DO_NOT_SCAN = Integer.valueOf(0);
    public static final Integer SCAN_EVERYWHERE = Integer.valueOf(1);
    public static final Integer SCAN_ONLY_IN = Integer.valueOf(2);
    public static final Integer SCAN_EXCEPT_IN = Integer.valueOf(3);

    /**
     * Null until set; validate rejects null, so a value must be assigned before export or
     * serialization.
     */
    private Integer whereToScanFiles;

    public ApScanOptions()
    {
        this(true);
    }

    public ApScanOptions(boolean needInit)
    {            nameSpace = "schema";
        if (needInit)
        {
            init();
        }
        // Both groups start empty and are filled only through the optional setters; their getters
        // return null while empty.
        children.put(589, new ChildGroup(0, 1));
        children.put(590, new ChildGroup(0, 1));
    }

    public String getObjectTypeName()
    {
        return "ApScanOptions";
    }

    
	/**
	 * Returns SCAN_EVERYWHERE, but no code here applies it, so a missing attribute still fails
	 * instead of falling back to this value.
	 */
	public Integer getDefWhereToScanFiles()
	{
		return SCAN_EVERYWHERE;
	}

    public Integer getWhereToScanFiles()
    {
        return whereToScanFiles;
    }

	/**
	 * Maps the stored code to its name, for example 2 gives "SCAN_ONLY_IN". A null field gives
	 * null; a code outside 0 to 3, say 7, throws ValidationException, and since export and
	 * serialization call this, such a code stops them.
	 */
	public String getWhereToScanFilesValue() throws ValidationException
	{
		if (whereToScanFiles == null)
		    return null;

		String s = null;
		switch (whereToScanFiles.intValue())
		{
            case 0:
                s = "DO_NOT_SCAN";
                break;
            case 1:
                s = "SCAN_EVERYWHERE";
                break;
            case 2:
                s = "SCAN_ONLY_IN";
                break;
            case 3:
                s = "SCAN_EXCEPT_IN";
                break;

            default:
                throw new ValidationException("ApScanOptions/WhereToScanFiles: invalid attribute value:" + whereToScanFiles.intValue() + "!");
		}
		return s;
	}

    /**
     * Accepts any Integer, including null or codes outside 0 to 3; the range is checked only when
     * the name is read back. setDirty runs before the assignment.
     */
    public void setWhereToScanFiles(Integer value)
    {
        if (isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
    	setDirty();
        whereToScanFiles = value;
    }

	/**
	 * Accepts only the four exact, case-sensitive names; anything else, null included, throws
	 * ValidationException and leaves the field unchanged. A match stores the shared constant
	 * instance.
	 */
	public void setWhereToScanFilesValue(String value) throws ValidationException
	{
        if (isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
		if ("DO_NOT_SCAN".equals(value))
		{
		    whereToScanFiles = DO_NOT_SCAN;
		}
		else
		if ("SCAN_EVERYWHERE".equals(value))
		{
		    whereToScanFiles = SCAN_EVERYWHERE;
		}
		else
		if ("SCAN_ONLY_IN".equals(value))
		{
		    whereToScanFiles = SCAN_ONLY_IN;
		}
		else
		if ("SCAN_EXCEPT_IN".equals(value))
		{
		    whereToScanFiles = SCAN_EXCEPT_IN;
		}
		else
		{
			throw new ValidationException("ApScanOptions/WhereToScanFiles: invalid attribute value:" + value + "!");
		}
	}


    public FileListingDetails getOptFileListingDetails()
    {
        ChildGroup childGroup = children.get(589);
        if (childGroup.size() > 0)
        {
            return (FileListingDetails) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Null removes the current child if there is one; a readonly object throws java.lang.Error
     * before any change.
     */
    public void setOptFileListingDetails(FileListingDetails value)
    {
        if (isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
    	if (value == null)
    	{
            FileListingDetails obj = getOptFileListingDetails();
    		if (obj != null)
    		    removeChild(obj);
    	}
    	else
    	{
            setChild(value);
    	}
    }


    public FolderListingDetails getOptFolderListingDetails()
    {
        ChildGroup childGroup = children.get(590);
        if (childGroup.size() > 0)
        {
            return (FolderListingDetails) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    public void setOptFolderListingDetails(FolderListingDetails value)
    {
        if (isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
    	if (value == null)
    	{
            FolderListingDetails obj = getOptFolderListingDetails();
    		if (obj != null)
    		    removeChild(obj);
    	}
    	else
    	{
            setChild(value);
    	}
    }

    public int getObjectType()
    {
        return 588;
    }

    /**
     * Only the scan choice is required; both children are optional, and the stored code is not
     * range checked here.
     */
    public void validate() throws ValidationException
    {
    if (whereToScanFiles == null)
    {
        throw new ValidationException("ApScanOptions/WhereToScanFiles: attribute is required!");
    }
    }



    /**
     * ObsoleteItem records are appended, the two listing types go through their setters, and other
     * types are ignored. Exceptions from the setters are wrapped in SAXException, but the readonly
     * Error is not caught and passes through.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem)
        {
    		addObsoleteItem((ObsoleteItem)sonObject);
    		setClean(false);
    		return;
    	}
    if (sonObject instanceof FileListingDetails)
    {
        try 
        {
             setOptFileListingDetails((FileListingDetails) sonObject);
             setClean(false);
             return;
        } 
    	catch (RuntimeException e) 
        {
             throw new SAXException(e);
    	} 
    	catch (Exception e) 
        {
             throw new SAXException(e);
    	}
     }
    if (sonObject instanceof FolderListingDetails)
    {
        try 
        {
             setOptFolderListingDetails((FolderListingDetails) sonObject);
             setClean(false);
             return;
        } 
    	catch (RuntimeException e) 
        {
             throw new SAXException(e);
    	} 
    	catch (Exception e) 
        {
             throw new SAXException(e);
    	}
     }

    }

    public void putTextContent(String tContent) throws SAXException 
    {

    }

    /**
     * A missing or unknown WhereToScanFiles attribute throws ValidationException, which the
     * Exception catch wraps in SAXException; readElement runs only after the choice is set.
     */
    public void initByAttributes(Attributes attris) throws SAXException 
    {
	    try
        {
    	String value;
    	value = attris.getValue("WhereToScanFiles");
    	if (value == null)
    	{
    		throw new ValidationException("ApScanOptions/WhereToScanFiles: attribute is required!");
    	}
    	setWhereToScanFilesValue(value);
        readElement(attris);
    	} 
    	catch (RuntimeException e) 
        {
             throw new SAXException(e);
    	} 
    	catch (Exception e) 
        {
             throw new SAXException(e);
        }
    }

    public void setReadonly()
    {
        super.setReadonly();
        if (getOptFileListingDetails() != null)
        {
            getOptFileListingDetails().setReadonly();
        }
        if (getOptFolderListingDetails() != null)
        {
            getOptFolderListingDetails().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
		}
    }
    
    public void checkIntegrity() throws SAXException 
    { 
    }

    /**
     * The attribute is required here too. Listing children are optional; when several elements
     * share a name, only the first is imported and the rest are ignored.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"ApScanOptions".equals(element.getNodeName()))
        {
            throw new ValidationException("ApScanOptions: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "WhereToScanFiles");
        if (value == null)
        {
            throw new ValidationException("ApScanOptions/WhereToScanFiles: attribute is required!");
        }
        setWhereToScanFilesValue(value);

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FileListingDetails");
        if (v.size() > 0)
        {
            FileListingDetails fileListingDetailsObj = new FileListingDetails();
            fileListingDetailsObj.importFromElement(v.get(0));
            setOptFileListingDetails(fileListingDetailsObj);
    
        }
        v = XMLHelper.getChildElementByName(element, "FolderListingDetails");
        if (v.size() > 0)
        {
            FolderListingDetails folderListingDetailsObj = new FolderListingDetails();
            folderListingDetailsObj.importFromElement(v.get(0));
            setOptFolderListingDetails(folderListingDetailsObj);
    
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
        	Element e = obsoleteItems.get(i);
        	
        	// Each ObsoleteItem needs DeletedI; an unparsable DeletedT such as "x" throws
        	// ValidationException with the parse error's message.
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if (deletedI == null)
        	{
                throw new ValidationException("ApScanOptions/ObsoleteItem/DeletedI: element is require!");
        	}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex)
				{
			        throw new ValidationException("ApScanOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
        }
        // Inherited attributes are read after everything else, then setClean(false) runs last.
        readElement(element);
        setClean(false);
    }


    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();

        Element element = doc.createElement("ApScanOptions");
    	if (whereToScanFiles != null)
    	{
    		// WhereToScanFiles is written as its name, not its numeric code, matching what
    		// setWhereToScanFilesValue reads back.
    		element.setAttribute("WhereToScanFiles", getWhereToScanFilesValue());
    	} 

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
        	ObsoleteItem o = getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out; any other value is written as a decimal string.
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

    /**
     * Streams UTF-8 XML with WhereToScanFiles first in the start tag. With no children, no
     * obsolete items and no metadata, the element self-closes, as in <ApScanOptions
     * WhereToScanFiles="SCAN_EVERYWHERE" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>;
     * otherwise '>' is written once and the closing tag ends it.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<").append("ApScanOptions").append(" ");
            // validate has already rejected a null field, but a code outside 0 to 3 still throws
            // here through getWhereToScanFilesValue before anything is written.
            if (whereToScanFiles != null)
            {
                strAttrs.append("WhereToScanFiles=\"").append(getWhereToScanFilesValue()).append("\" ");
            } 
			if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trim removes the trailing space left by the last attribute, so '>' or "/>"
			// follows the closing quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            if (cNum > 0 || oNum > 0)
            {
            	os_for_xml_generating.write('>');
            	closed = true;
				for (int i = 0; i < v.size(); i++)
				{
				    Transportable t = (Transportable)v.get(i);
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
					// With no children or obsolete items the start tag is still open, so it is
					// closed here before the Metadata element is added.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<").append("Metadata").append(" ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// closed is still false only when nothing was nested, so the short form "/>" ends the
			// element.
			if (!closed)
			{
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</ApScanOptions>".getBytes("UTF-8"));
			}
        }
        catch (IOException e)
        {
    		throw new ValidationException(e.getMessage());
    	}
	}



}
