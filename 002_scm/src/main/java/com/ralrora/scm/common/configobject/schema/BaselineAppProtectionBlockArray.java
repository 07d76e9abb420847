/*
 * Holds a BaselineAppProtectionBlockArray configuration node: an optional Enable flag plus an
 * ordered list of OpAppProtBlockEntity children, kept in the inherited child map under key 475,
 * along with inherited obsolete-item records. A SAX parser fills it by calling initByAttributes
 * for the Enable attribute and placeSonObject for each parsed child; importFromElement fills it
 * from a DOM element instead. It is written back either as a DOM element by exportToElement or as
 * raw UTF-8 XML text by doSerialize. The add and set methods check the read-only flag, which
 * setReadonly pushes down to all children and obsolete items.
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

public class BaselineAppProtectionBlockArray extends ConfigObject 
{
	private static final long serialVersionUID = 1L;
    
    public BaselineAppProtectionBlockArray()
    {
        this( true );
    }
    /**
     * With needInit false the inherited init() is skipped, but the child group under key 475 is
     * registered in both cases, so the accessors below can always look it up.
     */
    public BaselineAppProtectionBlockArray( boolean needInit )
    {
    	nameSpace = "schema";
        if(needInit)
        {
        	init();
        }
        children.put(475, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName()
    {
        return "BaselineAppProtectionBlockArray";
    }    
    /**
     * Null means Enable was never given; both writers then leave the attribute out rather than
     * writing a default.
     */
    private Boolean enable;

    /**
     * Returns the fixed default TRUE whatever is stored; getOptEnable is the one that shows
     * whether Enable was actually set.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptEnable()
    {
        return enable;
    }
    /**
     * Throws an Error on a read-only object; otherwise it marks the object dirty and stores the
     * value, which may be null to drop the attribute.
     */
    public void setOptEnable(Boolean value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enable = value;
    }

    public void addOpAppProtBlockEntity(OpAppProtBlockEntity value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    
    public void addOpAppProtBlockEntity(int index, OpAppProtBlockEntity value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    
    /**
     * Builds a new Vector on every call by casting each member of the key-475 group, so adding to
     * or removing from the returned vector does not change the children; use the add, set and
     * remove methods for that.
     */
    public Vector<OpAppProtBlockEntity> getOpAppProtBlockEntity()
    {
        Vector<OpAppProtBlockEntity> v = new Vector<OpAppProtBlockEntity>();
        ChildGroup childGroup = children.get(475);
        for(Transportable child : childGroup)
        {
            v.add((OpAppProtBlockEntity)child);
        }
        return v;
    }
    public int getOpAppProtBlockEntityCount()
    {
        ChildGroup childGroup = children.get(475);
        return childGroup.size();
    }
    /**
     * The index goes straight to the child group, so an out-of-range index behaves as
     * ChildGroup.get does.
     */
    public OpAppProtBlockEntity getOpAppProtBlockEntity(int index)
    {
        ChildGroup childGroup = children.get(475);
        return (OpAppProtBlockEntity)childGroup.get(index);
    }

    public void setOpAppProtBlockEntity(int index, OpAppProtBlockEntity value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild( index, value );
    }    
    
    public void removeOpAppProtBlockEntity(OpAppProtBlockEntity value)
    {
        removeChild(value);
    }

    public int getObjectType()
    {
        return 476;
    }
    /**
     * Empty, so the validate() calls at the start of exportToElement and doSerialize never reject
     * this node.
     */
    public void validate() throws ValidationException
    {
    }
    /**
     * SAX callback for each finished child: obsolete items go to the inherited list,
     * OpAppProtBlockEntity objects are added as children, and any other type is ignored without
     * error. Both accepted paths clear the clean flag. The read-only check throws an Error, which
     * neither catch clause handles, so it escapes instead of becoming a SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        }
        else if(sonObject instanceof OpAppProtBlockEntity)
        {
            try
            {
                this.addOpAppProtBlockEntity((OpAppProtBlockEntity)sonObject);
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
            String value = attris.getValue("Enable");
            if(value!=null)
                enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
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
     * Marks this node first, then every OpAppProtBlockEntity child and every obsolete item;
     * afterwards the add and set methods on this node throw.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt = getOpAppProtBlockEntityCount();
        for(int i=0;i< objCnt;i++)
        {
            OpAppProtBlockEntity t = getOpAppProtBlockEntity(i);
            t.setReadonly();
        }
        for(int i=0;i<getObsoleteItemCount();i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }    
    }        
    
    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Rejects an element with any other tag name. Children are imported in document order, each
     * through its own importFromElement, so a failure in one child aborts the whole import with
     * that child's ValidationException.
     */
    public void importFromElement(Element element) throws ValidationException 
    {
        if(!"BaselineAppProtectionBlockArray".equals(element.getNodeName()))
            throw new ValidationException("BaselineAppProtectionBlockArray: can't import element(" + element.getNodeName()+ ")!");
        
        String value = XMLHelper.getAttribute(element, "Enable");
        if(value!=null)
            enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
        ArrayList<Element> v;
        
        v = XMLHelper.getChildElementByName(element, "OpAppProtBlockEntity");
        for(int i=0;i<v.size(); i++)
        {
            OpAppProtBlockEntity opAppProtBlockEntityObj = new OpAppProtBlockEntity();
            opAppProtBlockEntityObj.importFromElement(v.get(i));
            this.addOpAppProtBlockEntity(opAppProtBlockEntityObj);
        }
        
        
        // Each ObsoleteItem must carry DeletedI; DeletedT is optional but must parse as a long, so
        // a value such as "12a" raises a ValidationException whose text includes the parse error
        // message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int j=0;j < obsoleteItems.size();j++)
        {
            Element e = obsoleteItems.get(j);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null)
                throw new ValidationException("BaselineAppProtectionBlockArray/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException("BaselineAppProtectionBlockArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);    
        }
        
        // readElement runs last, after Enable, the children and the obsolete items have been taken
        // from the element.
        readElement(element);
        
        setClean(false);
    }
     	
	/**
	 * Emits Enable as "1" or "0" only when it is set, then each child's own exported element in
	 * child order, then one ObsoleteItem element per record. A DeletedT of -1 is treated as unset
	 * and left out, so the attribute only appears when a real value was stored.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
	    validate();
	    
	    Element element = doc.createElement("BaselineAppProtectionBlockArray");
	    if(this.enable!=null)
	        element.setAttribute("Enable", enable.booleanValue()?"1":"0");
        Vector<?> v = this.getChildren();
        for(int i=0; i<v.size();i++)
        {
            Transportable t = (Transportable)v.get(i);
            
            element.appendChild(t.exportToElement(doc));
        }		
        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            if(o.getDeletedT()!=-1)
            {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e); 
        }
        
        updateElement(element);
	    return element;
	}
	
	
    /**
     * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
    {
        doSerialize(os_for_xml_generating, false);
    }
    /**
     * Writes the open tag without its closing '>' first, then decides how to finish it. With no
     * children, no obsolete items and no metadata the result is a single self-closing tag ending
     * in "/>" after the _v attribute; with metadata alone it is '>', a Metadata element and the
     * end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
    {
        try
        {
        	validate();
            StringBuffer strAttrs = new StringBuffer("<BaselineAppProtectionBlockArray ");
            if(enable!=null)
                strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
            if(this.nameSpace!=null && nameSpace.trim().length()>0)
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // trim() drops the trailing space left by the last appended attribute, so the tag text
            // ends right after _v.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            
            // if has child elements
            Vector<?> v = this.getChildren();
            
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // Children are written before obsolete items; closed records that '>' has been sent so
            // that the metadata step and the final branch neither repeat it nor emit "/>".
            if(cNum>0 || oNum>0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    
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
                
                if(metadata!=null)
                {
                    // Metadata is nested inside this element, so a node with no children has to be
                    // opened here first.
                    if(!closed)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ");
                    metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            // Ends with "/>" when nothing was written inside, otherwise with the matching end tag.
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</BaselineAppProtectionBlockArray>".getBytes("UTF-8"));
            }
        } 
        catch (IOException e) 
        {
            throw new ValidationException(e.getMessage());
        }
    }
}
