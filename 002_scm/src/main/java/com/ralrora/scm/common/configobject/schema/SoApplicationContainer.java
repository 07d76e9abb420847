package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  Configuration object: Application Group Container.
 *
 */


public class SoApplicationContainer extends com.ralrora.scm.common.configobject.ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     *  Constructor type 0.
     */
    public SoApplicationContainer()
    {
        this(true);
    }

 
    /**
     *  Constructor type 1.
     */
    public SoApplicationContainer(boolean needInit)
    {
        super();
        // set object namespace.
        this.nameSpace = "schema";
        // When needInit is false, init() is skipped, but the Executable child group below is
        // registered in both cases.
        if (needInit)
            this.init();
        // child group 273 holds the Executable children.
        this.children.put( new Integer(273), new com.ralrora.scm.common.configobject.ChildGroup(0, Integer.MAX_VALUE));

    }

    public String getObjectTypeName()
    {
        return "SoApplicationContainer";
    }

    private String containerName = null;
    private String containerDescription = null;


    /** 
     * Return attribute(这是可选属性) value of attribute(字符串) ContainerName.
     * @return value of attribute ContainerName.
     */
    public String getOptContainerName()
    {
        return this.containerName;
    }

    /** 
     * Set attribute(这是可选属性) value of attribute(字符串) ContainerName.
     * @param value 
     */
    public void setOptContainerName(String value)
    {
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.containerName = value;
    }

    /** 
     * Return attribute(这是可选属性) value of attribute(字符串) ContainerDescription.
     * @return value of attribute ContainerDescription.
     */
    public String getOptContainerDescription()
    {
        return this.containerDescription;
    }

    /** 
     * Set attribute(这是可选属性) value of attribute(字符串) ContainerDescription.
     * @param value 
     */
    public void setOptContainerDescription(String value)
    {
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.containerDescription = value;
    }

    /**
     *  Add value to Executable.<br/>
     * 
     *  @param value
     */
    public void addExecutable(Executable value)
    {
        // Throws Error, not a checked exception, when the object is readonly, so importFromElement
        // reports this case as an Error rather than a ValidationException.
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }

    /**
     *  Add value to Executable.<br />
     *  @param index index ot the object be added.
     *  @param value
     */
    public void addExecutable(int index, Executable value)
    {
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }


    /**
     *  Return list of Executable.<br/>
     * 
     *  @return list of Executable
     */
    public Vector<Executable> getExecutable()
    {
        Vector<Executable> v = new Vector<Executable>(); 
        // Copies the children into a new Vector on each call. Adding to or removing from the
        // returned list does not change this object; use addExecutable or removeExecutable for
        // that.
        Iterator iter = this.children.get(new Integer(273)).iterator();
        while(iter.hasNext())
            v.add((Executable)iter.next());
        return v;
    }

    /**
     *  Return element count of Executable.<br/>
     * 
     *  @return count of Executable
     */
    public int getExecutableCount()
    {
        com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children.get(new Integer(273));
        return childGroup.size();
    }

    /**
     *  Return element of Executable.<br/>
     * 
     *  @param index index of the value, the first one's index is zero.
     *  @return element of Executable
     */
    public Executable getExecutable(int index)
    {
        com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children.get(new Integer(273));
        return (Executable)childGroup.get(index);
    }

    /**
     *  Set value to Executable.<br />
     *  @param index index to do set.
     *  @param value
     */
    public void setExecutable(int index, Executable value)
    {
        if ( this.isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }

    /**
     *  Remove value from Executable.<br />
     *  @param value
     */
    public void removeExecutable(Executable value)
    {
        this.removeChild(value);
    }


    /**
     *  return abstract object type
     */
    public int getObjectType()
    {
        return 295;
    }


    /**
     *  Validate the object.<br/>
     */
    public void validate() throws ValidationException
    {

    }

    /**
     *  Place son object.
     *
     *  */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only ObsoleteItem and Executable sons are placed; any other type returns without being
        // stored or reported.
        if ( sonObject instanceof ObsoleteItem)
        {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
        if ( sonObject instanceof Executable)
        {
            // Exceptions from addExecutable are wrapped in SAXException so the SAX handler sees a
            // single exception type.
            try
            {
                this.addExecutable((Executable)sonObject);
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
            // parse attribute content <string> ContainerName from 'String' 
            value =  attris.getValue("ContainerName");
            // An absent attribute leaves the field as it was rather than clearing it;
            // importFromElement behaves the same way.
            if ( value != null )
                this.containerName = value;
            // parse attribute content <string> ContainerDescription from 'String' 
            value =  attris.getValue("ContainerDescription");
            if ( value != null )
                this.containerDescription = value;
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
        // This object is made readonly first, then the flag is pushed down to every Executable and
        // every obsolete item.
        super.setReadonly();
        int objCnt = this.getExecutableCount();
        for (int i=0; i<objCnt; i++)
            this.getExecutable(i).setReadonly();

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

    }

    /**
     * load object with XML element.
     *
     * @params element
     */
    public void importFromElement(Element element) throws ValidationException
    {
        // The element must be named exactly SoApplicationContainer. The test is case sensitive, so
        // a prefixed node name is rejected.
        if(!"SoApplicationContainer".equals(element.getNodeName()))
            throw new ValidationException("SoApplicationContainer: can't import element(" + element.getNodeName() + ")!");
        // parse attribute content <string> ContainerName from 'String' 
        String value = XMLHelper.getAttribute(element, "ContainerName");
        if (value != null)
            this.containerName = value;
        // parse attribute content <string> ContainerDescription from 'String' 
        value = XMLHelper.getAttribute(element, "ContainerDescription");
        if (value != null)
            this.containerDescription = value;

        // retrieve element Executable
        {
            ArrayList<Element> v= XMLHelper.getChildElementByName(element, "Executable");
            // No Executable already held is removed first, so importing into an object that has
            // children keeps them and adds the imported ones.
            for (int i=0; i<v.size(); i++)
            {
                Executable executableObj = new Executable();
                executableObj.importFromElement(v.get(i));
                this.addExecutable(executableObj);
            }
        }

        // retrieve obsolete items from attribute list.
        {
            ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i=0; i<obsoleteItems.size(); i++)
            {
                Element e = obsoleteItems.get(i);
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                // DeletedI is required on every ObsoleteItem. DeletedT is optional but must parse
                // as a decimal long, so "12.5" or "abc" stops the import.
                if (deletedI == null)
                    throw new ValidationException("SoApplicationContainer/ObsoleteItem/DeletedI: element is require!");
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if ( deletedT != null )
                    try
                    {
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    }
                    catch(Exception ex)
                    {
                        throw new ValidationException("SoApplicationContainer/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }
                this.addObsoleteItem(obItem);
            }
        }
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
        // The validate() call above has an empty body in this class, so export is never stopped by
        // missing attributes or an empty Executable list.
        Element element = doc.createElement("SoApplicationContainer");

        if (this.containerName != null)
            element.setAttribute("ContainerName", this.containerName);

        if (this.containerDescription != null)
            element.setAttribute("ContainerDescription", this.containerDescription);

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
            // A DeletedT of -1 is treated as unset and the attribute is left out, so importing the
            // element never calls setDeletedT for it.
            if ( o.getDeletedT() != -1L )
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // updateElement runs last, after the attributes, children and obsolete items have been
        // added.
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
            // Each attribute is appended with a trailing space, and trim() below drops the last
            // one. For example, an object with no children, obsolete items or metadata comes out
            // as <SoApplicationContainer NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
            StringBuffer strAttrs = new StringBuffer("<SoApplicationContainer ");
            // The name and description pass through checkXMLContent before being quoted; NameSpace
            // and the _i, _t, _d and _v values are written as they are.
            if (this.containerName != null)
                strAttrs.append("ContainerName=\"").append(checkXMLContent(this.containerName)).append("\" ");
            if (this.containerDescription != null)
                strAttrs.append("ContainerDescription=\"").append(checkXMLContent(this.containerDescription)).append("\" ");

            // NameSpace is written only when it is non-null and not blank; the constructor sets it
            // to "schema".
            if (this.nameSpace != null && this.nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            // append schema formated attributes.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed records whether '>' has already been written. It decides between ending with
            // "/>" and a full closing tag, and keeps the metadata branch from writing '>' a second
            // time.
            boolean closed = false;         
            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();         
            if(cNum>0 || oNum>0)
            {
                // write(int) emits a single byte; '>' is ASCII, so it matches the UTF-8 used for
                // the rest of the output.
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
            // Metadata is written after the children and obsolete items, only when appendMetadata
            // is true and metadata exists; doSerialize(OutputStream) passes false.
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
                os_for_xml_generating.write("</SoApplicationContainer>".getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            // Only the IOException message is kept in the ValidationException, and the stream may
            // already hold a partial element.
            throw new ValidationException(e.getMessage());
        }
    }

}
