/*
 * Holds the general settings of the Linux AV configuration as a config object whose single
 * AvGeneral child lives in the child group keyed 576. The object moves between three forms: SAX
 * parser callbacks (initByAttributes, placeSonObject, checkIntegrity), a DOM element
 * (importFromElement and exportToElement), and raw UTF-8 XML bytes written by doSerialize.
 * setAvGeneral throws an Error once setReadonly has been called, and setReadonly passes that state
 * on to the child and the obsolete items. Export and serialization both call validate first, so an
 * object without its AvGeneral is never written out.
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

/**
 *
 * General settings of the Linux AV subsystem; wraps exactly one required AvGeneral.
 *
 */
public class LinuxAvGeneral extends ConfigObject
{   
    private static final long serialVersionUID = 1L;

    public LinuxAvGeneral()
    {
        this(true);
    }

    /**
     * Sets the namespace that doSerialize writes and runs init only when needInit is true. It
     * registers the AvGeneral group under key 576 in both cases, with the arguments 1 and 1, so
     * getAvGeneral and checkIntegrity always find a group.
     */
    public LinuxAvGeneral(boolean needInit)
    {   
        nameSpace = "schema";
        if(needInit)
        {
            init();
        }
        children.put(576, new ChildGroup(1, 1));
    }

    public String getObjectTypeName()
    {
        return "LinuxAvGeneral";
    }


    /**
     * Returns the first entry of group 576, or null while the group is empty, for example after
     * setAvGeneral(null).
     */
    public AvGeneral getAvGeneral()
    {
        ChildGroup childGroup = children.get(576);
        if(childGroup.size() > 0)
        {
            return (AvGeneral) childGroup.get(0);
        }
        else
        {
            return null;
        }
	}


    /**
     * A null value removes the current AvGeneral if there is one and does nothing otherwise; a
     * non-null value goes through setChild. The read-only check raises an Error rather than an
     * exception, so callers that catch Exception will not intercept it.
     */
    public void setAvGeneral(AvGeneral value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null)
        {
            AvGeneral obj = getAvGeneral();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }


    public int getObjectType()
    {
        return 575;
    }

    /**
     * The only rule checked is that AvGeneral is present; exportToElement and doSerialize call
     * this before they write anything.
     */
    public void validate() throws ValidationException
    {

        if( getAvGeneral() == null )
        {
            throw new ValidationException("LinuxAvGeneral/AvGeneral: attribute is required!");
        }

    }

    
    /**
     * Parser callback for a nested element that has already been built as an object. ObsoleteItem
     * and AvGeneral are stored and mark the object unclean, and any other type is ignored
     * silently. Exceptions from setAvGeneral are wrapped in SAXException, but the read-only Error
     * is not an Exception and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if(sonObject instanceof AvGeneral)
        {
            try
            {
                setAvGeneral((AvGeneral) sonObject);
                setClean(false);
                return;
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

    /**
     * Text content inside the element carries no data for this type and is dropped.
     */
    public void putTextContent(String tContent) throws SAXException
    {
        
    }
    
    /**
     * No attributes of its own are read; readElement handles the shared attributes, and any
     * failure is rethrown as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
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
     * Marks this object first, then the AvGeneral child and each obsolete item, so the whole
     * subtree rejects changes.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if(getAvGeneral() != null)
        {
            getAvGeneral().setReadonly();
        }
        for(int i=0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    /**
     * Fails only when no group exists under key 576, because size() on a null group throws and the
     * Throwable is reported as a SAXException. The size value itself is not used.
     */
    public void checkIntegrity() throws SAXException
    {
        try
        {
            // check AvGeneral:
            ChildGroup orgCG = children.get(576);
            orgCG.size();
            // check ends
        }
        catch(Throwable t)
        {
            throw new SAXException("LinuxAvGeneral: can't import element == AvGeneral!");
        }
        
    }

    /**
     * Builds the object from a DOM element whose name must be exactly LinuxAvGeneral. Exactly one
     * AvGeneral child element must exist, so zero or two both fail. Obsolete items are read next,
     * then readElement picks up the shared attributes and setClean(false) marks the result as
     * modified.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if(!"LinuxAvGeneral".equals(element.getNodeName()))
        {
            throw new ValidationException("LinuxAvGeneral: can't import element(" + 
                                            element.getNodeName() +")!");
        }

        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "AvGeneral");
        if(v.size() != 1)
        {
            throw new ValidationException("LinuxAvGeneral/AvGeneral: element is require!");
        }
        AvGeneral avGeneralObj = null;
        avGeneralObj = new AvGeneral();
        avGeneralObj.importFromElement(v.get(0));
        setAvGeneral(avGeneralObj);

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        ObsoleteItem obItem = null;
        for(int i = 0; i < obsoleteItems.size(); i++)
        {
        	Element e = obsoleteItems.get(i);
        	// DeletedI is mandatory. DeletedT is optional but must parse as a long, so a value
        	// such as "12a" makes Long.parseLong throw and the import fails with a
        	// ValidationException carrying that message.
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if(deletedI == null)
        	{
        		throw new ValidationException("LinuxAvGeneral/ObsoleteItem/DeletedI: element is require!");
        	}
        	
        	obItem = new ObsoleteItem(deletedI);
        	String deletedT =  XMLHelper.getAttribute(e, "DeletedT");
        	if(deletedT != null)
        	{
        		try
        		{
        			obItem.setDeletedT(Long.parseLong(deletedT));
        		}
        		catch(Exception ex)
        		{
        			throw new ValidationException("LinuxAvGeneral/ObsoleteItem/DeletedT: invalid attribute value! " 
        						+ ex.getMessage());
        		}
        	}
            addObsoleteItem(obItem);
        }
        

        readElement(element);
        
        setClean(false);
    }
    
    
    /**
     * Writes child elements in getChildren order, then one ObsoleteItem element per item, and lets
     * updateElement add the shared attributes last. DeletedT is left off whenever it is -1.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element = doc.createElement("LinuxAvGeneral");

        Vector v = getChildren();
        for(int i=0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for(int i=0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if(o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        updateElement(element);
        
        return element;
    }

    /**
     * Plain serialization without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
         doSerialize(os_for_xml_generating, false);
    }
    
    /*
     * template for LinuxAvGeneral:
     *     <LinuxAvGeneral NameSpace="" _i="x" _t="y" _d="10" _v="z">
     *     </LinuxAvGeneral>
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            validate();
            // Each attribute fragment ends with a space and trim drops the last one, so the start
            // tag ends right at the closing quote of _v before > or /> is written.
            StringBuffer strAttrs = new StringBuffer("<LinuxAvGeneral ");
            if(nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether the start tag has been ended with >; if it has, a full end
            // tag is required, otherwise the element is written self-closing. When getChildren is
            // empty, there are no obsolete items and appendMetadata is false, the output is a
            // single <LinuxAvGeneral ... _v="..."/> tag.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if(cNum > 0 || oNum > 0)
            {
                // '>'
                os_for_xml_generating.write(62);
                closed = true;
                for(int i=0; i < v.size(); i++)
                {
                	Transportable t = (Transportable)v.get(i);
                   t.doSerialize(os_for_xml_generating);
                }
                
                for(int i=0; i < getObsoleteItemCount(); i++)
                {
                	ObsoleteItem o = getObsoleteItem(i);
                	o.doSerialize(os_for_xml_generating);
                }
            }

            // The Metadata element is written after the children and may itself force the start
            // tag to close. Owner appears only when it is non-null.
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    if(!closed)
                    {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
                
            }
            
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</LinuxAvGeneral>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // IO failures surface as a ValidationException that carries only the original message;
            // the cause is not attached.
            throw new ValidationException(e.getMessage());
        }
    }


}
