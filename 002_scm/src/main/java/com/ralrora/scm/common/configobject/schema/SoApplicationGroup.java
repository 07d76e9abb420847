package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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
 *  Configuration object: Application Group.
 *
 */


public class SoApplicationGroup extends com.ralrora.scm.common.configobject.TopLevelObject implements NamedObject
{
    private static final long serialVersionUID = 1L;

    /**
     *  Constructor type 0.
     */
    public SoApplicationGroup()
    {
        this(true);
    }

 
    /**
     *  Constructor type 1.
     */
    public SoApplicationGroup(boolean needInit)
    {
        super();
        // set object namespace.
        this.nameSpace = "schema";
        // As in the container, init() is optional, but the container child group is registered
        // either way.
        if (needInit)
            this.init();
        // child group 295 holds exactly one SoApplicationContainer.
        this.children.put( new Integer(295), new com.ralrora.scm.common.configobject.ChildGroup(1, 1));

    }

    public String getObjectTypeName()
    {
        return "SoApplicationGroup";
    }

    private String id = null;
    private String name = null;
    private String description = null;
    private String refId = null;
    private Long objAttributes = null;


    /** 
     * Return attribute(这是名称索引列) value of attribute(字符串) Id.
     * @return value of attribute Id.
     */
    public String getId()
    {
        return this.id;
    }

    /** 
     * Set attribute(这是名称索引列) value of attribute(字符串) Id.
     * @param value 
     */
    public void setId(String value)
    {
        // As in every setter here, the readonly check throws Error before setDirty, so a refused
        // change leaves the dirty flag as it was.
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.id = value;
    }

    /** 
     * Return attribute(这是必选属性) value of attribute(字符串) Name.
     * @return value of attribute Name.
     */
    public String getName()
    {
        return this.name;
    }

    /** 
     * Set attribute(这是必选属性) value of attribute(字符串) Name.
     * @param value 
     */
    public void setName(String value)
    {
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.name = value;
    }

    /** 
     * Return attribute(这是可选属性) value of attribute(字符串) Description.
     * @return value of attribute Description.
     */
    public String getOptDescription()
    {
        return this.description;
    }

    /** 
     * Set attribute(这是可选属性) value of attribute(字符串) Description.
     * @param value 
     */
    public void setOptDescription(String value)
    {
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.description = value;
    }

    /** 
     * Return attribute(这是可选属性) value of attribute(字符串) RefId.
     * @return value of attribute RefId.
     */
    public String getOptRefId()
    {
        return this.refId;
    }

    /** 
     * Set attribute(这是可选属性) value of attribute(字符串) RefId.
     * @param value 
     */
    public void setOptRefId(String value)
    {
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.refId = value;
    }

    /** 
     * Return attribute(这是可选属性) default value(0) of attribute ObjAttributes.
     * @return value of attribute ObjAttributes.
     */
    public Long getDefObjAttributes()
    {
        // Always returns 0, whatever value is stored. getOptObjAttributes returns null when the
        // attribute was never given.
        return Long.valueOf(0x0);
    }
    /** 
     * Return attribute(这是可选属性) value of attribute ObjAttributes.
     * @return value of attribute ObjAttributes.
     */
    public Long getOptObjAttributes()
    {
        return this.objAttributes;
    }

    /** 
     * Set attribute(这是可选属性) value of attribute ObjAttributes.
     * @param value 
     */
    public void setOptObjAttributes(Long value)
    {
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.objAttributes = value;
    }

    /**
     *  Return the value of SoApplicationContainer pointer.<br />
     * 
     *  This is required.<br />
     * 
     *  Application Group Container.
     */
    public SoApplicationContainer getSoApplicationContainer()
    {
        // This is a the required's getMethod.
        com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children.get(new Integer(295));
        // Returns null when the group is empty, which validate() reports as a missing container.
        if (childGroup.size()> 0 )
            return (SoApplicationContainer)childGroup.get(0);
        return null;
    }


    /**
     *  Set the value of SoApplicationContainer pointer.<br />
     * 
     *  This is required.<br />
     * 
     *  Application Group Container.
     */
    public void setSoApplicationContainer(SoApplicationContainer value)
    {
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        // a null value removes the current container.
        if ( value == null )
        {
            // With null, the current container is looked up and removed; on an empty group nothing
            // is done.
            com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children.get(new Integer(295));
            if (childGroup.size() > 0)
            {
                SoApplicationContainer obj = this.getSoApplicationContainer();
                this.removeChild(obj);
            }
        }
        else {
            this.setChild(value);
        }
    }


    /**
     *  return abstract object type
     */
    public int getObjectType()
    {
        // This object's own type is 294. The key of its container child group, 295, equals the
        // value SoApplicationContainer.getObjectType() returns.
        return 294;
    }


    /**
     *  Validate the object.<br/>
     */
    public void validate() throws ValidationException
    {
        // Id, Name and the container are required, while Description, RefId and ObjAttributes may
        // be null. Both exportToElement and doSerialize call this first, so a group lacking any of
        // the three is never written.
        if (this.id == null)
            throw new ValidationException("SoApplicationGroup/Id: attribute is required!");
        if (this.name == null)
            throw new ValidationException("SoApplicationGroup/Name: attribute is required!");
        if (this.getSoApplicationContainer() == null)
            throw new ValidationException("SoApplicationGroup/SoApplicationContainer: attribute is required!");

    }

    /**
     *  Place son object.
     *
     *  */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only ObsoleteItem and SoApplicationContainer sons are kept; other types are ignored
        // without error.
        if ( sonObject instanceof ObsoleteItem)
        {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
        if ( sonObject instanceof SoApplicationContainer)
        {
            // Exceptions from the setter are wrapped in SAXException for the SAX handler.
            try
            {
                this.setSoApplicationContainer((SoApplicationContainer)sonObject);
                this.setClean(false);
                return;
            }catch(RuntimeException e)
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
     *  Place Element Text
     *
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }


    /**
     *  init by attributes, called by sax's startElement method.
     *
     * @param attris Attributes of element.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // for sax handler, all exception will be caught and wrapped to new SAXException.
        try
        {
            // read all attributes to fields.
            String value = null;
            // parse attribute content <string> Id from 'String' 
            value =  attris.getValue("Id");
            // A missing Id or Name raises ValidationException, which the outer catch wraps in
            // SAXException. Optional attributes that are absent leave their fields unchanged.
            if ( value == null )
                throw new ValidationException("SoApplicationGroup/Id: attribute is required!");
            this.id = value;
            // parse attribute content <string> Name from 'String' 
            value =  attris.getValue("Name");
            if ( value == null )
                throw new ValidationException("SoApplicationGroup/Name: attribute is required!");
            this.name = value;
            // parse attribute content <string> Description from 'String' 
            value =  attris.getValue("Description");
            if ( value != null )
                this.description = value;
            // parse attribute content <string> RefId from 'String' 
            value =  attris.getValue("RefId");
            if ( value != null )
                this.refId = value;
            // parse attribute content ObjAttributes as Long
            value =  attris.getValue("ObjAttributes");
            if ( value != null )
            {
                try
                {
                    // Long.valueOf accepts only a signed decimal long. "42" and "-7" parse, while
                    // "0x10", "abc" or "9223372036854775808" (one past Long.MAX_VALUE) fail and
                    // are reported together with the raw value.
                    this.objAttributes = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SoApplicationGroup/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SoApplicationGroup/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            // call readElement() to read others attributes and skip all unknow attributes.
            this.readElement(attris);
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
     * Set readonly status of the object.
     */
    public  void setReadonly()
    {
        super.setReadonly();
        // The container, if present, is made readonly after this object, followed by each obsolete
        // item.
        if (this.getSoApplicationContainer() != null)
            this.getSoApplicationContainer().setReadonly();

    for (int i=0 ; i<this.getObsoleteItemCount(); i++)
    {
        ObsoleteItem o = this.getObsoleteItem(i);
        o.setReadonly();
    }
    }

    /**
     * check integrity of current object.
     */
    public void checkIntegrity() throws SAXException
    {
        try
        {
            // Fails only if looking up or sizing child group 295 throws; the number of containers
            // is not compared with the group's limits here.
            ChildGroup childGroup = this.children.get(new Integer(295));
            childGroup.size();
        }catch(Throwable t)
        {
            throw new SAXException("SoApplicationGroup: can't import element == SoApplicationContainer!");
        }

    }

    /**
     * load object with XML element.
     *
     * @params element
     */
    public void importFromElement(Element element) throws ValidationException
    {
        // The name match is exact and case sensitive, so a prefixed node name is rejected.
        if(!"SoApplicationGroup".equals(element.getNodeName()))
            throw new ValidationException("SoApplicationGroup: can't import element(" + element.getNodeName() + ")!");
        // parse attribute content <string> Id from 'String' 
        String value = XMLHelper.getAttribute(element, "Id");
        // Id and Name are required on import as well. A missing Name stops the import after Id has
        // already been overwritten, so fields set before the failure keep their new values.
        if ( value == null )
            throw new ValidationException("SoApplicationGroup/Id: attribute is required!");
        else
            this.id = value;
        // parse attribute content <string> Name from 'String' 
        value = XMLHelper.getAttribute(element, "Name");
        if ( value == null )
            throw new ValidationException("SoApplicationGroup/Name: attribute is required!");
        else
            this.name = value;
        // parse attribute content <string> Description from 'String' 
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null)
            this.description = value;
        // parse attribute content <string> RefId from 'String' 
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null)
            this.refId = value;
        // parse attribute content ObjAttributes as Long
        value = XMLHelper.getAttribute(element, "ObjAttributes");
        if (value != null)
        {
            try
            {
                // The same decimal rule applies as in initByAttributes: "42" is accepted, while
                // "1e3" is not.
                this.objAttributes = Long.valueOf(value);
            } catch(Exception e){
                throw new ValidationException("SoApplicationGroup/ObjAttributes: invalid attribute value:"+ value + "! " + e.getMessage());
            }
        }

        // retrieve element SoApplicationContainer
        {
            ArrayList<Element> v= XMLHelper.getChildElementByName(element, "SoApplicationContainer");
            // Exactly one SoApplicationContainer child element is required; zero, or two or more,
            // raise ValidationException. The container is imported fully before it is attached, so
            // a failure inside it leaves this group's container unchanged.
            if (v.size() == 1)
            {
                SoApplicationContainer soApplicationContainerObj = new SoApplicationContainer();
                soApplicationContainerObj.importFromElement(v.get(0));
                this.setSoApplicationContainer(soApplicationContainerObj);
            }
            else
                throw new ValidationException("SoApplicationGroup/SoApplicationContainer: element is require!");
        }

        // retrieve obsolete items from attribute list.
        {
            ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i=0; i<obsoleteItems.size(); i++)
            {
                Element e = obsoleteItems.get(i);
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                // DeletedI must be present; DeletedT, when given, must parse as a decimal long.
                if (deletedI == null)
                    throw new ValidationException("SoApplicationGroup/ObsoleteItem/DeletedI: element is require!");
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if ( deletedT != null )
                    try
                    {
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    }
                    catch(Exception ex)
                    {
                        throw new ValidationException("SoApplicationGroup/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }
                this.addObsoleteItem(obItem);
            }
        }
        // Attributes not handled above go to readElement only after all children and obsolete
        // items are loaded; the object is then marked not clean.
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * export object as XML element.
     *
     * @params doc  owner document of the created element.
     * @return object handler.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // do object self-validation first, exception will throwed.
        this.validate();
        Element element = doc.createElement("SoApplicationGroup");

        // validate() has just run, so Id and Name are never null here; the null checks matter only
        // for the optional attributes.
        if (this.id != null)
            element.setAttribute("Id", this.id);

        if (this.name != null)
            element.setAttribute("Name", this.name);

        if (this.description != null)
            element.setAttribute("Description", this.description);

        if (this.refId != null)
            element.setAttribute("RefId", this.refId);

        // ObjAttributes is written in decimal by toString, which Long.valueOf reads back on
        // import; for example, 42 round-trips as "42".
        if (this.objAttributes != null)
            element.setAttribute("ObjAttributes", this.objAttributes.toString());

        {
            Vector v = this.getChildren();
            for (int i=0; i<v.size(); i++)
            {
                com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
                element.appendChild(t.exportToElement(doc));
            }
        }

        // Add obsolete items for deletions;
        for (int i=0 ; i<this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks an item without a deletion time, and the DeletedT attribute is then
            // omitted.
            if ( o.getDeletedT() != -1L )
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        this.updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Write out object in XML format.
     *
     * @params os_for_xml_generating  stream the XML is written to.
     * */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            this.validate();
            // Each attribute is appended with a trailing space, and trim() drops the last one
            // before '>' or "/>" is added.
            StringBuffer strAttrs = new StringBuffer("<SoApplicationGroup ");
            // User-given strings pass through checkXMLContent. ObjAttributes is a decimal number
            // and is written without it, as are NameSpace and the _i, _t, _d and _v values.
            if (this.id != null)
                strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
            if (this.name != null)
                strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
            if (this.description != null)
                strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
            if (this.refId != null)
                strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
            if (this.objAttributes != null)
                strAttrs.append("ObjAttributes=\"").append(this.objAttributes.toString()).append("\" ");

            if (this.nameSpace != null && this.nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            // append schema formated attributes.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed tracks whether the start tag has been ended with '>'. It chooses between a
            // self-closing tag and "</SoApplicationGroup>", and stops the metadata branch writing
            // '>' again.
            boolean closed = false;         
            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();         
            if(cNum>0 || oNum>0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++)
                {
                    com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // Add obsolete items for deletions;
                for (int i=0 ; i<this.getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata follows the children and obsolete items, only when requested and present;
            // the one-argument doSerialize passes false.
            if (appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null )
                {
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }                   
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if ( metadata.getOwner() != null )
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</SoApplicationGroup>".getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            // Only the IOException message is passed on, and bytes already written stay in the
            // stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
