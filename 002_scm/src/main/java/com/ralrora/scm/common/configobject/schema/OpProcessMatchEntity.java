/*
 * Holds a process match rule made of an enable flag and up to three optional child matchers: a
 * file-name matcher, a file-checksum matcher and a process-argument matcher. Each child kind lives
 * in its own ChildGroup of the inherited children map, keyed 425, 426 and 428, and its getter
 * returns the group's first entry or null. Children are attached from a SAX parse through
 * placeSonObject, or from a DOM element through importFromElement, which builds and imports each
 * child before attaching it. They leave through exportToElement and doSerialize, which walk
 * getChildren in order and then the obsolete items. setReadonly passes read-only status down to
 * every attached child and obsolete item, so the whole subtree is frozen together.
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

public class OpProcessMatchEntity extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Null means Enable was absent, and both exporters then omit it; getDefEnable's TRUE is not
     * applied here.
     */
    private Boolean enable;

    
    /**
     * Constructor 
     */
    public OpProcessMatchEntity()
    {
        this(true);
    }


    /**
     * Constructor given the initialization flag.
     */
    public OpProcessMatchEntity(boolean needInit)
    {
        super();
        nameSpace = "schema";
        if (needInit)
        {
            init();
        }
        // The groups are registered whether or not init ran, which the getters rely on because
        // they call size() on the group without a null check; 428 is also the value
        // OpProcessArgumentMatchEntity.getObjectType returns.
        children.put(425, new ChildGroup(0, 1));
        children.put(426, new ChildGroup(0, 1));
        children.put(428, new ChildGroup(0, 1));
    }

    public String getObjectTypeName()
    {
        return "OpProcessMatchEntity";
    }

                        
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;  
    }
    public Boolean getOptEnable()
    {
        return enable;
    }                        
    public void setOptEnable(Boolean value)
    {
        // Throws Error, which the catch (Exception) blocks in placeSonObject do not catch, so it
        // propagates unwrapped.
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
            
        enable = value;
    }              
            

    /**
     * Returns entry 0 of group 425 cast to OpFileNameMatchEntity, or null when the group is empty.
     */
    public OpFileNameMatchEntity getOptOpFileNameMatchEntity()
    {
        ChildGroup childGroup = children.get(425);

        if (childGroup.size() > 0)
        {
            return (OpFileNameMatchEntity)childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Null detaches the current file-name matcher, if there is one, through removeChild; any other
     * value is attached through setChild.
     */
    public void setOptOpFileNameMatchEntity(OpFileNameMatchEntity value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            OpFileNameMatchEntity obj = getOptOpFileNameMatchEntity();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }
    /**
     * Same lookup as the file-name getter, but on group 426.
     */
    public OpFileChecksumMatchEntity getOptOpFileChecksumMatchEntity()
    {
        ChildGroup childGroup = children.get(426);

        if (childGroup.size() > 0)
        {
            return (OpFileChecksumMatchEntity)childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    public void setOptOpFileChecksumMatchEntity(OpFileChecksumMatchEntity value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            OpFileChecksumMatchEntity obj = getOptOpFileChecksumMatchEntity();
            if (obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }
    /**
     * Same lookup on group 428, the group for process-argument matchers.
     */
    public OpProcessArgumentMatchEntity getOptOpProcessArgumentMatchEntity()
    {
        ChildGroup childGroup = children.get(428);

        if (childGroup.size() > 0)
        {
            return (OpProcessArgumentMatchEntity)childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    /**
     * Null detaches the current argument matcher, if any; a non-null value goes to setChild.
     */
    public void setOptOpProcessArgumentMatchEntity(OpProcessArgumentMatchEntity value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null)
        {
            OpProcessArgumentMatchEntity obj = getOptOpProcessArgumentMatchEntity();
            if (obj != null)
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
        return 424;
    }


	
    /**
     * Nothing is required at this level, so the exporters can only fail on a child or on an IO
     * error.
     */
    public void validate() throws ValidationException
    {
    }

    /**
     * Checks ObsoleteItem first, then each of the three child types in turn; each match goes
     * through its public setter and returns, and an object of any other type is ignored without
     * error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
       if (sonObject instanceof ObsoleteItem)
       {
           addObsoleteItem((ObsoleteItem)sonObject);
           setClean(false);
           return;
       }
        if (sonObject instanceof OpFileNameMatchEntity)
        {
            try 
            {
                setOptOpFileNameMatchEntity((OpFileNameMatchEntity)sonObject);
                setClean(false);
                return;
            }
            catch(RuntimeException e)
            {
                // Runtime failures from the setter are wrapped as SAXException so the parser
                // reports them.
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof OpFileChecksumMatchEntity)
        {
            try 
            {
                setOptOpFileChecksumMatchEntity((OpFileChecksumMatchEntity)sonObject);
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
        if (sonObject instanceof OpProcessArgumentMatchEntity)
        {
            try 
            {
                setOptOpProcessArgumentMatchEntity((OpProcessArgumentMatchEntity)sonObject);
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

    public void putTextContent(String tContent) throws SAXException{}

    
    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(Attributes)
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // Reads only Enable, where exactly "1" means true; children arrive separately through
        // placeSonObject, which also calls setClean(false) for each one.
        try 
        {
        	String value = attris.getValue("Enable");
        	if(value != null)
        	{
        		enable = "1".equals(value);
        	}

            // Reached only when Enable was read without error; any exception from it is wrapped in
            // SAXException below.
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
     * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
     */    
    public void setReadonly()
    {
        // Passes read-only status down to each child that is present and to every obsolete item,
        // so setters anywhere under this object then throw.
        super.setReadonly();
        if (getOptOpFileNameMatchEntity() != null)
        {
            getOptOpFileNameMatchEntity().setReadonly();
        }
        if (getOptOpFileChecksumMatchEntity() != null)
        {
            getOptOpFileChecksumMatchEntity().setReadonly();
        }
        if (getOptOpProcessArgumentMatchEntity() != null)
        {
            getOptOpProcessArgumentMatchEntity().setReadonly();
        }
        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
   
    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException
    {
        return;
    }
    
    /**
     * This function is used to initialize this object with a supplied xml.
     * After the function is returned, it's only valid in the in-memory tree, 
     * not in the caller's w3c document instance.
     *
     * @param element the input xml
     * @exception ValidationException
     */
    public void importFromElement(Element element) throws ValidationException
    {
        // The tag name must match exactly; importing any other element fails before any field is
        // touched.
        if(!"OpProcessMatchEntity".equals(element.getNodeName()))
        {
            throw new ValidationException("OpProcessMatchEntity: can't import element(" + 
                    element.getNodeName() + ")!");
        }
        
        String value;
        value = XMLHelper.getAttribute(element, "Enable");
        if(value != null)
        {
            // Same rule as initByAttributes: "1" gives true, any other present value gives false.
            enable = "1".equals(value);
        }
        ArrayList v;
        // Only the first matching child element is used and later ones are ignored; the child is
        // fully imported before it is attached, so a failing import throws before that child is
        // set.
        v = XMLHelper.getChildElementByName(element, "OpFileNameMatchEntity");
        if(v.size() > 0)
        {
            OpFileNameMatchEntity opFileNameMatchEntityObj = new OpFileNameMatchEntity();
            opFileNameMatchEntityObj.importFromElement((Element)v.get(0));
            setOptOpFileNameMatchEntity(opFileNameMatchEntityObj);
        }
        v = XMLHelper.getChildElementByName(element, "OpFileChecksumMatchEntity");
        if(v.size() > 0)
        {
            OpFileChecksumMatchEntity opFileChecksumMatchEntityObj = new OpFileChecksumMatchEntity();
            opFileChecksumMatchEntityObj.importFromElement((Element)v.get(0));
            setOptOpFileChecksumMatchEntity(opFileChecksumMatchEntityObj);
        }
        // Builds an OpProcessArgumentMatchEntity and imports it; its importFromElement throws when
        // KeyString is missing or Method is unknown, and that stops this import.
        v = XMLHelper.getChildElementByName(element, "OpProcessArgumentMatchEntity");
        if(v.size() > 0)
        {
            OpProcessArgumentMatchEntity opProcessArgumentMatchEntityObj = new OpProcessArgumentMatchEntity();
            opProcessArgumentMatchEntityObj.importFromElement((Element)v.get(0));
            setOptOpProcessArgumentMatchEntity(opProcessArgumentMatchEntityObj);
        }

        // Each ObsoleteItem needs DeletedI, and an optional DeletedT must parse as a long, for
        // example "17"; a non-numeric value throws ValidationException.
        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++)
        {
            Element e = (Element)obsoleteItems.get(i);
            
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null)
            {
                throw new ValidationException("OpProcessMatchEntity/ObsoleteItem/DeletedI: element is require!");
            }
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException("OpProcessMatchEntity/ObsoleteItem/DeletedT: invalid attribute value! " + 
                            ex.getMessage());
                }
            }
            
            addObsoleteItem(obItem);
        }
        
        // Runs last, after fields, children and obsolete items are in place; the object is then
        // marked as not clean.
        readElement(element);
        setClean(false);
    }
    
    
    /**
     * This function is used to get the image xml in the form of w3c element
     * representing this object as well as all of its children.
     *
     * @param doc the w3c document which will be the owner document of 
     *            the return element.
     * @return a object of type org.w3c.dom.Element.
     * @exception ValidationException
     */    
    public Element exportToElement(Document doc) throws ValidationException
    {
        // Nothing is checked here, so any validation failure comes from a child's exportToElement.
        validate();
        
        Element element = doc.createElement("OpProcessMatchEntity");
        if(enable != null)
        {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0"); 
        }
        // Child elements are appended in getChildren order, followed by the ObsoleteItem elements.
        Vector v = getChildren();
        for(int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks DeletedT as unset, and the attribute is then left out.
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
     * Get the xml image of the object.
     *
     * @param os_for_xml_generating the output
     * @exception ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating)  throws ValidationException
    {
        // Same as the two-argument form with appendMetadata false; children are also serialized
        // this way, so only the top-level call can add Metadata.
        doSerialize(os_for_xml_generating, false);
    }


    /**
     * Get the xml image of the object.
     *
     * @param os_for_xml_generating the output
     * @param appendMetadata flag to append the metadata
     * @exception ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)  throws ValidationException
    {
        try
        {
            validate();
            
            // Each attribute is followed by a space, and the whole string is trimmed before
            // writing so the tag ends cleanly.
            StringBuffer strAttrs = new StringBuffer("<OpProcessMatchEntity ");
            if(enable != null)
            {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" "); 
            }
            // output additional attributes
            if(nameSpace != null && nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four attributes are always written, whatever fields are set.
            strAttrs.append("_i=\"").append(getI()).append("\" "); 
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The start tag is left unclosed; ">" or "/>" follows depending on whether any content
            // comes after it.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Any child matcher or obsolete item opens the tag; for example, with only an argument
            // matcher attached the output is <OpProcessMatchEntity NameSpace="schema" _i="…" …>
            // followed by the child's own tag and then </OpProcessMatchEntity>.
            if(cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
        
                for(int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    // Uses the one-argument form, so children never write their own Metadata.
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i=0; i<getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if(appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null)
                {
                    // Metadata alone also needs an open tag; closed ensures ">" is written only
                    // once.
                    if(!closed)
                    {
                    	os_for_xml_generating.write('>');
                        closed = true;
                    }
                    
                    StringBuffer metaStr = new StringBuffer("<Metadata ");
                    metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                    {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // closed decides the ending: "/>" when nothing was written inside the tag, otherwise
            // the matching end tag.
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</OpProcessMatchEntity>".getBytes("UTF-8"));
            }
        } 
        catch (IOException e)
        {
            // Only the IOException's message is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
