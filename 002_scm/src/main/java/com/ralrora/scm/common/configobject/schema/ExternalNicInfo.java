/*
 * Represents one external network interface as a schema configuration object: two optional string
 * attributes plus any number of IpAddress children kept in child group 50, along with
 * obsolete-item records. It can be filled from SAX callbacks (initByAttributes and then
 * placeSonObject for each nested element) or from a DOM element via importFromElement. It can be
 * written out as a DOM element or streamed as UTF-8 XML. Every mutator except removeIpAddress
 * first checks the readonly flag, and setReadonly passes that flag down to all children, so a
 * readonly tree rejects further changes.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExternalNicInfo extends ConfigObject {
    private static final long serialVersionUID = 1L;
    private String nicDescription;
    private String macAddress;

    public ExternalNicInfo () {
        this(true);
    }

    /**
     * Passing false skips init(); in both cases the IpAddress group is registered under key 50
     * afterwards, and every IpAddress accessor below looks up that key.
     */
    public ExternalNicInfo (boolean needInit) {
        this.nameSpace = "schema";
        if (needInit)
            init();

        this.children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "ExternalNicInfo";
    }

    /**
     * Both string fields are optional: null means the attribute is absent, and the export and
     * serialize paths then leave it out.
     */
    public String getOptNicDescription () {
        return this.nicDescription;
    }

    /**
     * Changing a readonly object throws an Error rather than an exception, so callers that catch
     * Exception will not intercept it.
     */
    public void setOptNicDescription (String nicDescription_) {
        if (this.isReadonly())
            throw new Error ("The schema object is got by readonly, can't be changed!");

        setDirty ();
        this.nicDescription = nicDescription_;
    }

    public String getOptMacAddress () {
        return this.macAddress;
    }

    public void setOptMacAddress (String macAddress_) {
        if (this.isReadonly())
            throw new Error ("The schema object is got by readonly, can't be changed!");

        setDirty ();
        this.macAddress = macAddress_;
    }

    public void addIpAddress (IpAddress value) {
        if (this.isReadonly())
            throw new Error ("The schema object is got by readonly, can't be changed!");

        addChild(value);
    }

    public void addIpAddress (int index, IpAddress value) {
        if (this.isReadonly())
            throw new Error ("The schema object is got by readonly, can't be changed!");

        addChild(index, value);
    }

    /**
     * Copies group 50 into a fresh Vector on each call, so adding to or removing from the result
     * does not change this object's children; a non-IpAddress entry in the group would fail the
     * cast here.
     */
    public Vector<IpAddress> getIpAddress () {
        Vector<IpAddress> v = new Vector<IpAddress> ();
        ChildGroup childGroup = this.children.get(50);
        Iterator<Transportable> it = childGroup.iterator();
        while (it.hasNext()) {
            v.add((IpAddress)it.next());
        }
        return v;
    }

    public int getIpAddressCount () {
        ChildGroup childGroup = this.children.get(50);
        return childGroup.size();
    }

    public IpAddress getIpAddress (int index) {
        ChildGroup childGroup = this.children.get(50);
        return (IpAddress)childGroup.get(index);
    }

    public void setIpAddress (int index, IpAddress value) {
        if (this.isReadonly())
            throw new Error ("The schema object is got by readonly, can't be changed!");

        setChild(index, value);
    }

    public void removeIpAddress (IpAddress value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 566;
    }

    public void validate () throws ValidationException {
    }

    /**
     * Receives each nested object built during SAX parsing; only ObsoleteItem and IpAddress are
     * kept, and any other type is silently ignored.
     */
    public  void placeSonObject (AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem ((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }

        if (sonObject instanceof IpAddress) {
            // The readonly Error from addIpAddress is not an Exception and passes through; other
            // failures are wrapped so the SAX parser reports them as parse errors.
            try {
                this.addIpAddress ((IpAddress)sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException (e);
            } catch (Exception e) {
                throw new SAXException (e);
            }
        }
    }

    public void putTextContent (String tContent) throws SAXException {
        // do nothing
    }

    /**
     * Absent attributes leave the current field values unchanged, so defaults set before parsing
     * survive.
     */
    public void initByAttributes (Attributes attris) throws SAXException {
        try {
            String value = null;
            if (((value = attris.getValue("NicDescription")) != null))
                this.nicDescription = value;
            if (((value = attris.getValue("MacAddress")) != null))
                this.macAddress = value;

            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException (e);
        } catch (Exception e) {
            throw new SAXException (e);
        }
    }

    /**
     * Marks the whole subtree readonly: this object, then each IpAddress in group 50, then each
     * obsolete item.
     */
    public void setReadonly () {
        super.setReadonly();

        int objCnt = this.getIpAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getIpAddress(i).setReadonly();
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity () throws SAXException  {
    }

    /**
     * The element must be named exactly ExternalNicInfo, otherwise nothing is imported. Because
     * addIpAddress checks the readonly flag, importing into a readonly object throws an Error at
     * the first IpAddress child.
     */
    public void importFromElement (Element element) throws ValidationException {
        if (! "ExternalNicInfo".equals(element.getNodeName()))
            throw new ValidationException ("ExternalNicInfo: can't import element(" + element.getNodeName() + ")!");

        String value = null;
        value = XMLHelper.getAttribute(element, "NicDescription");
        if (value != null) {
            this.nicDescription = value;
        }

        value = XMLHelper.getAttribute(element, "MacAddress");
        if (value != null) {
            this.macAddress = value;
        }

        // Each IpAddress child element is imported into a new IpAddress in document order, so an
        // import failure in any child aborts the rest of the import.
        ArrayList<Element> v = XMLHelper.getChildElementByName (element, "IpAddress");
        for (int i=0; i<v.size(); i++) {
            IpAddress ipAddressObj     = new IpAddress();
            ipAddressObj.importFromElement (v.get(i));
            this.addIpAddress (ipAddressObj);
        }

        // import ObsoleteItem
        ArrayList <Element> obsoleteItems = XMLHelper.getChildElementByName (element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            // DeletedI is mandatory for each ObsoleteItem; DeletedT is optional and must parse as
            // a long, so a value like "12x" makes parseLong throw, which is rethrown as a
            // ValidationException.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException ("ExternalNicInfo/ObsoleteItem/DeletedI: element is require!");

            ObsoleteItem obItem = new ObsoleteItem (deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException ("ExternalNicInfo/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem (obItem);
        }

        // Marked not clean after import because the fields and children were replaced from
        // outside.
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * Runs validate() first so invalid state is never exported; null attributes are omitted.
     */
    public Element exportToElement (Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("ExternalNicInfo");

        if (this.nicDescription != null) {
            element.setAttribute("NicDescription", this.nicDescription);
        }
        if (this.macAddress != null) {
            element.setAttribute("MacAddress", this.macAddress);
        }

        // Children are exported first, in getChildren order, and obsolete items after them,
        // matching the order doSerialize writes.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get (i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and left out, which pairs with
            // importFromElement only setting it when the attribute is present.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    /**
     * Used for nested objects as well, so children are always streamed without metadata.
     */
    public void doSerialize (OutputStream os_for_xml_generating) throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize (OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            // validate this object's fields
            this.validate();
    
            // Each attribute is appended with a trailing space, and the final trim removes the
            // last one; for example a description of eth0 yields <ExternalNicInfo
            // NicDescription="eth0" ... _v="..." with the tag still open. The two field values go
            // through checkXMLContent before being written.
            StringBuffer strAttrs = new StringBuffer("<ExternalNicInfo ");
            if (this.nicDescription != null) {
                strAttrs.append ("NicDescription=\"").append(AbstractSchema.checkXMLContent(this.nicDescription)).append("\" ");
            }
            if (this.macAddress != null) {
                strAttrs.append ("MacAddress=\"").append(AbstractSchema.checkXMLContent(this.macAddress)).append("\" ");
            }
            
            
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append ("\" ");
    
            strAttrs.append ("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append ("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append ("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append ("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write (strAttrs.toString().trim().getBytes("UTF-8"));
    
            // Records whether the start tag has been closed with '>', which decides between a
            // self-closing tag and an explicit end tag at the end.
            boolean closed = false;
    
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
    
            // The start tag is closed only when content will follow; with no children and no
            // obsolete items, the element can stay self-closing.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
    
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get (i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written after the children and forces the start tag closed if it is not
            // closed yet. The attribute name ChechSum is emitted exactly as spelled here, so
            // readers must expect that spelling.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;                        
                    }

                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
    
            // Without children, obsolete items or metadata, the output is a single
            // <ExternalNicInfo .../> tag; otherwise it ends with a matching end tag.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ExternalNicInfo>".getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ValidationException (e.getMessage());
        }
    }
}
