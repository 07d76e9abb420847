/*
 * Models a list of DhcpServerContact objects as one config object that can be built from SAX
 * events or a DOM element and written back out as XML. The contacts live in the child group stored
 * under key 550, which the constructor creates and every contact accessor reads. Tombstone records
 * (ObsoleteItem) are kept beside the contacts and travel with them through import, export and
 * serialization. Once setReadonly has run, the add and set methods throw Error, and the readonly
 * flag is pushed down to every contact and obsolete item.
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

public class QuarantineDhcpServerContactArray
    extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * default constructor
     */
    public QuarantineDhcpServerContactArray() {
        this(true);
    }

    /**
     * constructor; needInit controls whether init() is called
     */
    public QuarantineDhcpServerContactArray(boolean needInit) {
// Set for every instance; doSerialize writes it as the NameSpace attribute whenever it is not
// blank.
nameSpace="schema";
        if (needInit) {
            init();
        }
        // Every contact accessor below reads the group under key 550, so it must exist before any
        // of them runs; it is put after init(), whatever needInit is.
        children.put(550, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * get the object type name of the class
     */
    public String getObjectTypeName() {
        return "QuarantineDhcpServerContactArray";
    }

    /**
     * A readonly object rejects the change with an Error rather than a checked exception;
     * otherwise the contact is handed to the inherited addChild.
     */
    public void addDhcpServerContact(DhcpServerContact value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addDhcpServerContact(int index, DhcpServerContact value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * A fresh Vector is built on each call, so changing the returned vector does not change the
     * stored children; an element of another type in group 550 would fail the cast with
     * ClassCastException.
     */
    public java.util.Vector<DhcpServerContact> getDhcpServerContact() {
        java.util.Vector<DhcpServerContact> v = new java.util.Vector<DhcpServerContact>();
        for (Transportable child : children.get(550)) {
        v.add((DhcpServerContact)child);
        }
        return v;
    }

    public int getDhcpServerContactCount() {
        ChildGroup childGroup = children.get(550);
        return childGroup.size();
    }

    public DhcpServerContact getDhcpServerContact(int index) {
        ChildGroup childGroup = children.get(550);
        return (DhcpServerContact)childGroup.get(index);
    }

    public void setDhcpServerContact(int index, DhcpServerContact value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeDhcpServerContact(DhcpServerContact value) {
        removeChild(value);
    }

    /**
     * get the object type of the class
     */
    public int getObjectType() {
        return 551;
    }

    /**
     * validate the object content
     */
    public void validate() throws ValidationException {

    }

    /**
     * Receives each child object built during SAX parsing: obsolete items and contacts are
     * attached and mark the object unclean, and an object of any other type is ignored without
     * error.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws org.xml.sax.SAXException
    {
        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof DhcpServerContact) {
            try {
                addDhcpServerContact((DhcpServerContact)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new org.xml.sax.SAXException(e);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent)
        throws org.xml.sax.SAXException
    {

    }

    /**
     * Only the generic attributes handled by the inherited readElement are read here, since this
     * type declares no attributes of its own.
     */
    public void initByAttributes(org.xml.sax.Attributes attris)
        throws org.xml.sax.SAXException
    {
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * set this object become readonly
     */
    public void setReadonly() {
        // The own flag is set first, then each contact and each obsolete item is made readonly, so
        // the flag reaches the whole subtree.
        super.setReadonly();
        int objCnt = getDhcpServerContactCount();
        for (int i = 0; i < objCnt; i++) {
            getDhcpServerContact(i).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity()
        throws org.xml.sax.SAXException
    {

    }

    public void importFromElement(org.w3c.dom.Element element)
        throws ValidationException
    {
        // The element name must match exactly; for example an element named DhcpServerContact
        // passed here is rejected before anything is read.
        if (!"QuarantineDhcpServerContactArray".equals(element.getNodeName())) {
            throw new ValidationException("QuarantineDhcpServerContactArray: can't import element(" +
                element.getNodeName() + ")!");
        }
        java.util.ArrayList<org.w3c.dom.Element> v;
        // Each matching child element becomes a new DhcpServerContact that imports itself and is
        // then added, so a readonly target throws Error on the first contact.
        v = XMLHelper.getChildElementByName(element, "DhcpServerContact");
        for (int i = 0; i < v.size(); i++) {
            DhcpServerContact dhcpServerContactObj = new DhcpServerContact();
            dhcpServerContactObj.importFromElement(v.get(i));
            addDhcpServerContact(dhcpServerContactObj);
        }
        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = obsoleteItems.get(i);
            // DeletedI is required, while DeletedT is optional and must parse as a long; a value
            // such as "12x" raises NumberFormatException, which is reported as a
            // ValidationException.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("QuarantineDhcpServerContactArray/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (RuntimeException ex) {
                    throw new ValidationException("QuarantineDhcpServerContactArray/ObsoleteItem/DeletedT: invalid attribute value! " +
                        ex.getMessage());
                } catch (Exception ex) {
                    throw new ValidationException("QuarantineDhcpServerContactArray/ObsoleteItem/DeletedT: invalid attribute value! " +
                        ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Generic attributes are read after the children, and the object is then marked unclean so
        // it counts as changed.
        readElement(element);
        setClean(false);
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws ValidationException
    {
        // validate() is empty for this type, so the export itself cannot fail on content checks
        // here.
        validate();
        org.w3c.dom.Element element = doc.createElement("QuarantineDhcpServerContactArray");
        java.util.Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the output, and importFromElement leaves DeletedT
            // unset when the attribute is absent.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException
    {
        try {
            validate();
            // Attributes are built in a buffer and the start tag is written without its closing
            // '>' so the code below can pick between a self-closing tag and one with content.
            StringBuffer strAttrs = new StringBuffer("<QuarantineDhcpServerContactArray ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // trim() drops the trailing space left by the last attribute before the bytes are
            // written as UTF-8.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with '>' only when there is content; contacts are written
            // before obsolete items.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0 ; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata counts as content, so with no children it still closes the start
                    // tag first and forces the long closing form.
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
            // With no contacts, no obsolete items and no metadata the output ends as a
            // self-closing tag, for example <QuarantineDhcpServerContactArray NameSpace="schema"
            // _i=".." _t=".." _d=".." _v=".."/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</QuarantineDhcpServerContactArray>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // Only the IOException message is kept; its stack and cause are not carried into the
            // ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
