/*
 * Holds a configuration node that needs a FileTypes child and a CompressedFiles child, plus any
 * number of ObsoleteItem records, and moves it between three forms. SAX parsing builds it through
 * initByAttributes and placeSonObject, DOM import goes through importFromElement, and output goes
 * through exportToElement or doSerialize. Both children live in inherited child groups keyed by
 * the numbers used in the constructor, so the getters and checkIntegrity must use the same keys.
 * Every mutating path checks isReadonly, and setReadonly pushes the flag down to both children and
 * every obsolete item.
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

public class ApMailScanDetails extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    public ApMailScanDetails()
    {
        this(true);
    }

    public ApMailScanDetails(boolean needInit)
    {            nameSpace = "schema";
        if (needInit)
        {
            init();
        }
        // Registered here so getFileTypes, getCompressedFiles and checkIntegrity find a group
        // under each key; the getters call size() on whatever the lookup returns.
        children.put(597, new ChildGroup(1, 1));
        children.put(618, new ChildGroup(1, 1));
    }

    public String getObjectTypeName()
    {
        return "ApMailScanDetails";
    }


    /**
     * Returns the first entry of the 597 group, or null when the group is empty, which is what
     * validate and setReadonly test for.
     */
    public FileTypes getFileTypes()
    {
        ChildGroup childGroup = children.get(597);
        if (childGroup.size() > 0)
        {
            return (FileTypes) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * A readonly object throws java.lang.Error, which the Exception catches in placeSonObject do
     * not wrap. Passing null removes the current FileTypes child if one exists; a null with no
     * child present does nothing.
     */
    public void setFileTypes(FileTypes value)
    {
        if (isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
    	if (value == null)
    	{
            FileTypes obj = getFileTypes();
    		if (obj != null)
    		    removeChild(obj);
    	}
    	else
    	{
            setChild(value);
    	}
    }


    public CompressedFiles getCompressedFiles()
    {
        ChildGroup childGroup = children.get(618);
        if (childGroup.size() > 0)
        {
            return (CompressedFiles) childGroup.get(0);
        }
        else
        {
            return null;
        }
    }

    public void setCompressedFiles(CompressedFiles value)
    {
        if (isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
    	if (value == null)
    	{
            CompressedFiles obj = getCompressedFiles();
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
        return 617;
    }

    /**
     * Checks only that both children are present, not their contents. exportToElement and
     * doSerialize call this first, so an object missing either child cannot be written out.
     */
    public void validate() throws ValidationException
    {
    if (null == getFileTypes())
    {
        throw  new ValidationException("ApMailScanDetails/FileTypes: attribute is required!");
    }
    if (null == getCompressedFiles())
    {
        throw  new ValidationException("ApMailScanDetails/CompressedFiles: attribute is required!");
    }
    }



    /**
     * Called for each nested object finished during SAX parsing. ObsoleteItem records are
     * appended, the two known child types go through their setters, and any other type falls
     * through without effect. Runtime and checked exceptions from the setters are wrapped in
     * SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem)
        {
    		addObsoleteItem((ObsoleteItem)sonObject);
    		setClean(false);
    		return;
    	}
    if (sonObject instanceof FileTypes)
    {
        try 
        {
             setFileTypes((FileTypes) sonObject);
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
    if (sonObject instanceof CompressedFiles)
    {
        try 
        {
             setCompressedFiles((CompressedFiles) sonObject);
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

    public void initByAttributes(Attributes attris) throws SAXException 
    {
	    try
        {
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

    /**
     * Marks this object, then each present child and each obsolete item, so the readonly checks in
     * their setters also fire.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if (getFileTypes() != null)
        {
            getFileTypes().setReadonly();
        }
        if (getCompressedFiles() != null)
        {
            getCompressedFiles().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
		}
    }
    
    /**
     * Does not check child counts; it only looks up each group and calls size(), so it throws a
     * SAXException naming the element only when that lookup fails, for example when it yields null
     * and size() raises a NullPointerException.
     */
    public void checkIntegrity() throws SAXException 
    { 
        
    try 
    {
        ChildGroup childGroup = children.get(597);
        childGroup.size(); 
    }
    catch (Throwable t)
    {
        throw new SAXException("ApMailScanDetails: can't import element == FileTypes!");
    }
    try 
    {
        ChildGroup childGroup = children.get(618);
        childGroup.size(); 
    }
    catch (Throwable t)
    {
        throw new SAXException("ApMailScanDetails: can't import element == CompressedFiles!");
    }
    }

    /**
     * Rebuilds the object from a DOM element. The element must be named ApMailScanDetails and hold
     * exactly one FileTypes and exactly one CompressedFiles child element; zero or two of either
     * throws ValidationException. Each child is fully imported into a fresh object before its
     * setter runs, so a failing child import sets nothing for that child.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"ApMailScanDetails".equals(element.getNodeName()))
        {
            throw new ValidationException("ApMailScanDetails: can't import element(" + element.getNodeName() + ")!");
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FileTypes");
        if (v.size() != 1)
        {
            throw new ValidationException("ApMailScanDetails/FileTypes: element is require!");
        }
        FileTypes fileTypesObj = new FileTypes();
        fileTypesObj.importFromElement(v.get(0));
        setFileTypes(fileTypesObj);
        v = XMLHelper.getChildElementByName(element, "CompressedFiles");
        if (v.size() != 1)
        {
            throw new ValidationException("ApMailScanDetails/CompressedFiles: element is require!");
        }
        CompressedFiles compressedFilesObj = new CompressedFiles();
        compressedFilesObj.importFromElement(v.get(0));
        setCompressedFiles(compressedFilesObj);

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
        	Element e = obsoleteItems.get(i);
        	
        	// DeletedI is mandatory; DeletedT is optional and must parse as a long, so "1500"
        	// becomes 1500L while "abc" throws ValidationException carrying the parse error's
        	// message.
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if (deletedI == null)
        	{
                throw new ValidationException("ApMailScanDetails/ObsoleteItem/DeletedI: element is require!");
        	}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex)
				{
			        throw new ValidationException("ApMailScanDetails/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
        }
        // Inherited attributes are read after the children and obsolete items, then
        // setClean(false) runs last.
        readElement(element);
        setClean(false);
    }


    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();

        Element element = doc.createElement("ApMailScanDetails");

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
			// A DeletedT of -1 is left out of the element; any other value, such as 1500, is
			// written as DeletedT="1500".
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
     * Writes XML straight to the stream in UTF-8. Each attribute is appended with a trailing space
     * and the whole start tag is trimmed before writing, so it ends right after the last quote.
     * closed records whether '>' has been written; it decides between ending with "/>" or with the
     * full closing tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<").append("ApMailScanDetails").append(" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The four inherited values _i, _t, _d and _v are always written, whatever the
			// namespace.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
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
			// Metadata is written only when requested and present, as a self-closing element after
			// children and obsolete items, with Owner omitted when null.
			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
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
			if (!closed)
			{
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</ApMailScanDetails>".getBytes("UTF-8"));
			}
        }
        catch (IOException e)
        {
    		throw new ValidationException(e.getMessage());
    	}
	}



}
