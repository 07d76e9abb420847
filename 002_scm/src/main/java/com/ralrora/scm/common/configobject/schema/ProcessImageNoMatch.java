/*
 * Represents a "schema" config object of type ProcessImageNoMatch that keeps an ordered list of
 * OpProcessMatchEntity children and ObsoleteItem records. It builds itself from SAX events or from
 * a DOM element, and writes itself back out as a DOM element or as XML text on a stream. The
 * children sit in the inherited children map under key 424, registered in the constructor and read
 * by every entity accessor. Once setReadonly runs, add and set calls throw Error, and the flag
 * reaches every child and obsolete item.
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

public class ProcessImageNoMatch extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	public ProcessImageNoMatch()
    {
        this(true);
    }
    
    /**
     * The child group is registered whether or not init() runs, so a needInit of false still
     * leaves the entity accessors usable.
     */
    public ProcessImageNoMatch(boolean needInit)
    {
        this.nameSpace = "schema";
        if(needInit)
            init();
        // Allows any number of entities, from zero to Integer.MAX_VALUE; the accessors below
        // depend on this key being present.
        children.put(424,new ChildGroup(0,Integer.MAX_VALUE));
    }

    public String getObjectTypeName()
    {
        return "ProcessImageNoMatch";
    }


    /**
     * A readonly object throws Error here; since Error is not an Exception, the catch blocks in
     * placeSonObject let it pass through.
     */
    public void addOpProcessMatchEntity(OpProcessMatchEntity value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    public void addOpProcessMatchEntity(int index, OpProcessMatchEntity value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index,value);
    }

    /**
     * Returns a fresh Vector filled from the stored group, so changes to it do not reach this
     * object; each entry is cast to OpProcessMatchEntity.
     */
    public Vector<OpProcessMatchEntity> getOpProcessMatchEntity()
    {
        Vector<OpProcessMatchEntity> v = new Vector<OpProcessMatchEntity>();
        for (Transportable child: children.get(424))
			v.add((OpProcessMatchEntity) child);
		return v;
    }

    public int getOpProcessMatchEntityCount()
    {
        ChildGroup childGroup = children.get(424);
        return childGroup.size();
    }

    public OpProcessMatchEntity getOpProcessMatchEntity(int index)
    {
        ChildGroup childGroup = children.get(424);
        return (OpProcessMatchEntity)childGroup.get(index);
    }

    public void setOpProcessMatchEntity(int index, OpProcessMatchEntity value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index,value);
    }

    public void removeOpProcessMatchEntity(OpProcessMatchEntity value)
    {
        removeChild(value);
    }

    public int getObjectType()
    {
        return 429;
    }
    
    /**
     * No constraint is enforced, so export and serialize always get past their validate() call for
     * this object.
     */
    public void validate()
            throws ValidationException
    {
    }

    /**
     * Receives each child the SAX parser finishes. An ObsoleteItem is stored as an obsolete
     * record, an OpProcessMatchEntity as a child, and any other type is skipped silently. Either
     * accepted case marks the object as not clean.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException
    {
        //处理ObsoleteItem
        if (sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        if (sonObject instanceof OpProcessMatchEntity)
        {
            try
            {
              addOpProcessMatchEntity((OpProcessMatchEntity) sonObject);
              setClean(false);
              return;
            }
            catch (RuntimeException re2)
            {
              throw new SAXException(re2);
            }
            catch (Exception e2)
            {
              throw new SAXException(e2);
            }
        }
    }

    public void putTextContent(String tContent)
            throws SAXException
    {
    }

    /**
     * Reads this object's attributes through the inherited readElement, reporting any failure to
     * the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {

        try {
            readElement(attris);
        } catch (RuntimeException re) {

            throw new SAXException(re);

        } catch (Exception e) {

            throw new SAXException(e);

        }
    }
    
    /**
     * Sets the flag here before walking the child entities and obsolete items, so no part of the
     * subtree stays writable.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt = getOpProcessMatchEntityCount();
        for(int i=0;i<objCnt;i++)
            getOpProcessMatchEntity(i).setReadonly();
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

     public void checkIntegrity() throws SAXException{
    
    }

    /**
     * Adds to whatever children and obsolete items already exist. Because entities are added
     * through addOpProcessMatchEntity, a readonly target throws Error partway through.
     */
    public void importFromElement(Element element)     
            throws ValidationException
    {
        // Only an element named ProcessImageNoMatch is accepted; a ProcessImageMatch element, for
        // instance, gives ValidationException.
        if (!"ProcessImageNoMatch".equals(element.getNodeName())){
            throw new ValidationException("ProcessImageNoMatch: can't import element(" + element.getNodeName() + ")!");
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpProcessMatchEntity");
        for (int i = 0; i < v.size(); i++)
        {
            OpProcessMatchEntity opProcessMatchEntityObj = new OpProcessMatchEntity();
            opProcessMatchEntityObj.importFromElement(v.get(i));
            addOpProcessMatchEntity(opProcessMatchEntityObj);
        }
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            // Each ObsoleteItem needs DeletedI. DeletedT may be absent, but if present it must be
            // a valid long: "100" is stored as 100, while "abc" raises ValidationException.
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI==null)
                throw new ValidationException("ProcessImageNoMatch/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT!=null) 
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("ProcessImageNoMatch/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            
            addObsoleteItem(obItem);
        }

        
        // This object's own attributes are read after its children are in place.
        readElement(element);
        setClean(false);
    }

    /**
     * Exports all child groups from getChildren() first, then one ObsoleteItem element per
     * obsolete record, and finally lets updateElement write this object's attributes.
     */
    public Element exportToElement(Document doc)
            throws ValidationException
    {
        validate();
        Element element = doc.createElement("ProcessImageNoMatch");
        Vector<?> v = getChildren();
        for(int i=0;i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // DeletedT is written only when it is not -1.
            if(o.getDeletedT()!=-1L) e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

	/**
	 * Serializes without metadata by delegating with appendMetadata false.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The start tag is left open only if children, obsolete items or metadata follow, and is
	 * otherwise closed with "/>". For example, two entities and no metadata give the start tag,
	 * '>', the two serialized entities, then </ProcessImageNoMatch>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<ProcessImageNoMatch ");
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(this.getI()).append("\" ").
				append("_t=\"").append(this.getT()).append("\" ").
				append("_d=\"").append(this.getD()).append("\" ").
				append("_v=\"").append(this.getV()).append("\" ");
			
			// trim() removes the trailing space left by the last attribute before the bytes are
			// written as UTF-8.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Children go first, then obsolete items, and metadata is written after both.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++)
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
			if(appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
					// With no children or obsolete items the tag is still open at this point, so
					// the metadata must close it first.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}					
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ProcessImageNoMatch>".getBytes("UTF-8"));

		}catch(IOException e){
			// An IOException from the stream reaches callers as a ValidationException holding only
			// its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
