/*
 * Holds a renewal record made of a LicenseChain child and an ElsLicense child plus any
 * obsolete-item markers, and converts it between SAX input, DOM elements and a direct XML byte
 * stream. During SAX parsing, initByAttributes reads the start tag, placeSonObject receives each
 * parsed child, and checkIntegrity confirms both child groups exist. importFromElement builds the
 * same state from a DOM element. exportToElement and doSerialize write it back, and both call
 * validate first, so output always carries both children. Once setReadonly has run, the setters
 * throw an Error, and the lock is passed down to the children and the obsolete items.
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

public class RenewLicensePlus extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public RenewLicensePlus() {
        this(true);
    }

    /**
     * When needInit is false, init() is skipped, but the two child groups are always created, so
     * the getters below can call size() without a null check. Group 19 is read as the LicenseChain
     * and group 18 as the ElsLicense.
     */
    public RenewLicensePlus(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            init();
        children.put(19, new ChildGroup(1, 1));
        children.put(18, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "RenewLicensePlus";
    }

    /**
     * Returns the first entry of group 19, or null when the group is empty; the cast expects only
     * LicenseChain objects in that group.
     */
    public LicenseChain getLicenseChain() {
        ChildGroup childGroup = (ChildGroup)children.get(Integer.valueOf(19));
        if (childGroup.size() > 0)
            return (LicenseChain)childGroup.get(0);
        return null;
    }

    /**
     * Passing null removes the current LicenseChain if there is one, so null clears the child
     * rather than storing it; a non-null value is handed to setChild. The readonly check comes
     * first, so a locked object is left untouched in both cases.
     */
    public void setLicenseChain(LicenseChain value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LicenseChain obj = getLicenseChain();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Same lookup as getLicenseChain, done on group 18.
     */
    public ElsLicense getElsLicense() {
        ChildGroup childGroup = (ChildGroup)children.get(Integer.valueOf(18));
        if (childGroup.size() > 0)
            return (ElsLicense)childGroup.get(0);
        return null;
    }

    /**
     * Mirrors setLicenseChain for the ElsLicense child: null removes the present child, and
     * non-null goes to setChild.
     */
    public void setElsLicense(ElsLicense value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ElsLicense obj = getElsLicense();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 23;
    }

    /**
     * Only presence is checked, LicenseChain first, so an object missing both children reports the
     * LicenseChain message.
     */
    public void validate()
            throws ValidationException {
        if (getLicenseChain() == null) {
            throw new ValidationException(
                    "RenewLicensePlus/LicenseChain: attribute is required!");
        }
        if (getElsLicense() == null)
            throw new ValidationException(
                    "RenewLicensePlus/ElsLicense: attribute is required!");
    }

    /**
     * Receives each child the SAX parser builds. ObsoleteItem, LicenseChain and ElsLicense are
     * stored and mark the object not clean; any other type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ((sonObject instanceof ObsoleteItem)) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if ((sonObject instanceof LicenseChain)) {
            // Exceptions from the setter are wrapped in SAXException so the parse stops. An Error
            // thrown for a readonly object is neither a RuntimeException nor an Exception, so it
            // passes through unwrapped.
            try {
                setLicenseChain((LicenseChain)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ((sonObject instanceof ElsLicense)) {
            try {
                setElsLicense((ElsLicense)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text between the tags carries no data for this element, so it is dropped.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * This element reads no attributes of its own; only readElement is applied, and any exception
     * it throws reaches the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Locks this object first, then each present child and every obsolete item, so nothing
     * reachable from here stays writable.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getLicenseChain() != null)
            ((LicenseChain)getLicenseChain()).setReadonly();
        if (getElsLicense() != null) {
            ((ElsLicense)getElsLicense()).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * get returns null for a missing group, and calling size() on that null throws. The catch
     * turns this into a SAXException naming the element whose group is absent.
     */
    public void checkIntegrity() throws SAXException {
        try {
            children.get(Integer.valueOf(19)).size();
        } catch (Throwable t) {
            throw new SAXException(
                    "RenewLicensePlus: can't import element == LicenseChain!");
        }
        try {
            children.get(Integer.valueOf(18)).size();
        } catch (Throwable t) {
            throw new SAXException(
                    "RenewLicensePlus: can't import element == ElsLicense!");
        }
    }

    /**
     * Rebuilds state from a DOM element named RenewLicensePlus; an element with any other name is
     * rejected at the end.
     */
    public void importFromElement(Element element)
            throws ValidationException {
        if ("RenewLicensePlus".equals(element.getNodeName())) {
            ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LicenseChain");

            // Exactly one child element is required, so both zero and two LicenseChain elements
            // fail here.
            if (v.size() != 1) {
                throw new ValidationException(
                        "RenewLicensePlus/LicenseChain: element is require!");
            }
            LicenseChain licenseChainObj = new LicenseChain();
            licenseChainObj.importFromElement((Element)v.get(0));
            setLicenseChain(licenseChainObj);



            v = XMLHelper.getChildElementByName(element, "ElsLicense");

            // A failure here leaves the LicenseChain imported above already set on this object.
            if (v.size() != 1) {
                throw new ValidationException(
                        "RenewLicensePlus/ElsLicense: element is require!");
            }
            ElsLicense elsLicenseObj = new ElsLicense();
            elsLicenseObj.importFromElement((Element)v.get(0));
            setElsLicense(elsLicenseObj);



            //Load Obsolete item
            ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            // Each ObsoleteItem must carry DeletedI. DeletedT is optional but must parse as a
            // long, so DeletedT="12" is stored as 12, while "12a" fails with the parser's message
            // appended.
            for (int i = 0; i < obsoleteItems.size(); i++) {
                Element e = (Element)obsoleteItems.get(i);
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if (deletedI == null) {
                    throw new ValidationException("RenewLicensePlus/ObsoleteItem/DeletedI: element is require!");
                }
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if (deletedT != null)
                    try {
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    } catch (Exception ex) {
                        throw new ValidationException(
                                "RenewLicensePlus/ObsoleteItem/DeletedT: invalid attribute value! " +
                                ex.getMessage());
                    }
                addObsoleteItem(obItem);
            }

            // The element's own attributes are read last, after all children, and then the object
            // is marked not clean.
            readElement(element);
            setClean(false);
        } else {
            throw new ValidationException(
                    "RenewLicensePlus: can't import element(" + 
                    element.getNodeName() + ")!");
        }
    }

    /**
         * validate() first, then export children and obsolete items
         */
        @SuppressWarnings("rawtypes")
    	public Element exportToElement(Document doc) throws ValidationException {
            validate();
            Element element = doc.createElement("RenewLicensePlus");
            // Each child object exports itself, and the results are appended in the order
            // getChildren returns them.
            Vector v = getChildren();

            for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable)v.get(i);
                element.appendChild(t.exportToElement(doc));
            }

            for (int i = 0; i < getObsoleteItemCount(); i++) {
            	ObsoleteItem o = getObsoleteItem(i);
                Element e = doc.createElement("ObsoleteItem");
                e.setAttribute("DeletedI", o.getDeletedI());
                // -1 marks an unset deletion time, so the DeletedT attribute is left out rather
                // than written as -1.
                if (o.getDeletedT() != -1L) {
                    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
                }
                element.appendChild(e);
            }

            // updateElement runs on the finished element, after all children and obsolete items
            // have been appended.
            updateElement(element);

            return element;
        }

    /**
         * when doSerialize, do validate(), and metadata will
         * be not export
         */
        public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException
        {
            doSerialize(os_for_xml_generating, false);
        }

        /**
         * when doSerialize, do validate()
         */
        @SuppressWarnings("rawtypes")
        public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
        {
            try
            {
                validate();
                // Each attribute ends with a space, and the trim below removes the last one.
                // NameSpace is written only when it is non-blank, and the start tag is left open
                // here.
                StringBuffer strAttrs = new StringBuffer("<RenewLicensePlus ");
                if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
                }
                strAttrs.append("_i=\"").append(getI()).append("\" ");
                strAttrs.append("_t=\"").append(getT()).append("\" ");
                strAttrs.append("_d=\"").append(getD()).append("\" ");
                strAttrs.append("_v=\"").append(getV()).append("\" ");

                os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

                // closed records whether the start tag has already been ended. If it has, the
                // element must finish with a full end tag; otherwise it self-closes with "/>".
                boolean closed = false;
                Vector v = getChildren();
                int cNum = v.size();
                int oNum = getObsoleteItemCount();
                if ((cNum > 0) || (oNum > 0)) {
                    os_for_xml_generating.write(62);
                    closed = true;
                    for (int i = 0; i < v.size(); i++) {
                        Transportable t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }
                    for (int i = 0; i < getObsoleteItemCount(); i++) {
                    	ObsoleteItem o = getObsoleteItem(i);
                        o.doSerialize(os_for_xml_generating);
                    }

                }

                // Metadata is written only on request and only when present. Because it is nested
                // as a child, it also forces the start tag to be ended when there was no other
                // content.
                if (appendMetadata) {
                    MetadataAttributes metadata = getMetadataAttributes();
                    if (metadata != null) {
                        if (!closed) {
                            os_for_xml_generating.write(62);
                            closed = true;
                        }
                        strAttrs = new StringBuffer("<Metadata ChechSum=\"");

                        strAttrs.append(metadata.getChecksum()).append("\"");
                        if (metadata.getOwner() != null) {
                            strAttrs.append(" Owner=\"")
                                .append(metadata.getOwner()).append("\"");
                        }
                        strAttrs.append("/>");
                        os_for_xml_generating.write(strAttrs.toString()
                            .getBytes("UTF-8"));
                    }
                }

                if (!closed)
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
                else
                    os_for_xml_generating.write("</RenewLicensePlus>".getBytes(
                        "UTF-8"));
            }
            catch (IOException e)
            {
                // I/O failures are reported as ValidationException, and only the message is kept.
                throw new ValidationException(e.getMessage());
            }
        }

}
