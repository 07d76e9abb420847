/*
 * Models a configuration node with two optional yes/no flags, Enable and LockMsftExchangeAp, and
 * three optional child objects: ApMailScanDetails, ApActions and ApMailNotifications. Each child
 * is held in its own group of the base class's children map. SAX parsing goes through
 * initByAttributes for the flags and placeSonObject for nested objects; importFromElement does the
 * same from a DOM element. exportToElement and doSerialize write the flags, every child and the
 * obsolete items back out. Setters throw an Error while the node is read-only, and setReadonly
 * spreads that state to the children and the obsolete items.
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

public class MsftExchangeAp extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * Null means the attribute is absent; unlike a required flag it is simply left out on export,
     * and validate accepts it.
     */
    private Boolean enable = null;
    private Boolean lockMsftExchangeAp = null;


    public MsftExchangeAp() {
        this(true);
    }

    /**
     * Registers one group per child type, keyed 617, 607 and 619, after the optional init() call;
     * each getter below reads only its own key.
     */
    public MsftExchangeAp(boolean needInit) {
        nameSpace = "schema";
        if (needInit) init();
        children.put(617, new ChildGroup(0, 1));
        children.put(607, new ChildGroup(0, 1));
        children.put(619, new ChildGroup(0, 1));
    }

    @Override
    public String getObjectTypeName() {
        return "MsftExchangeAp";
    }

    /**
     * Returns a fixed TRUE that is never applied here, so getOptEnable still returns null when the
     * flag is unset.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Marks the node dirty and then stores the value; null is accepted and clears the flag.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    /**
     * Returns a fixed FALSE, in contrast to the Enable default; it is not applied automatically
     * either.
     */
    public Boolean getDefLockMsftExchangeAp() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockMsftExchangeAp() {
        return lockMsftExchangeAp;
    }

    public void setOptLockMsftExchangeAp(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        lockMsftExchangeAp = value;
    }

    /**
     * Returns the first entry of group 617, or null when none is attached.
     */
    public ApMailScanDetails getOptApMailScanDetails() {
        ChildGroup childGroup = children.get(617);
        if (childGroup.size() > 0) {
            return (ApMailScanDetails) childGroup.get(0);
        }
        return null;
    }

    /**
     * Passing null detaches the current ApMailScanDetails if present; otherwise the base class's
     * setChild stores the value.
     */
    public void setOptApMailScanDetails(ApMailScanDetails value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            ApMailScanDetails obj = getOptApMailScanDetails();
            if (obj != null) {
                removeChild(obj);
            }
        } else{
            setChild(value);
        }
    }

    /**
     * Same pattern as the mail-scan getter, over group 607.
     */
    public ApActions getOptApActions() {
        ChildGroup childGroup = children.get(607);
        if (childGroup.size() > 0) {
            return (ApActions) childGroup.get(0);
        }
        return null;
    }

    public void setOptApActions(ApActions value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            ApActions obj = getOptApActions();
            if (obj != null) {
                removeChild(obj);
            }
        } else{
            setChild(value);
        }
    }

    /**
     * Same pattern over group 619.
     */
    public ApMailNotifications getOptApMailNotifications() {
        ChildGroup childGroup = children.get(619);
        if (childGroup.size() > 0) {
            return (ApMailNotifications) childGroup.get(0);
        }
        return null;
    }

    public void setOptApMailNotifications(ApMailNotifications value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            ApMailNotifications obj = getOptApMailNotifications();
            if (obj != null) {
                removeChild(obj);
            }
        } else{
            setChild(value);
        }
    }

    @Override
    public int getObjectType() {
        return 628;
    }

    @Override
    public void validate() throws ValidationException {
    }

    /**
     * Each branch returns after a match, so an object fits at most one branch; unmatched types are
     * ignored without error. RuntimeExceptions become SAXException, but the read-only Error is not
     * caught here.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
            if(sonObject instanceof ObsoleteItem) {
                this.addObsoleteItem((ObsoleteItem)sonObject);
                this.setClean(false);
                return;
            }
            if(sonObject instanceof ApMailScanDetails) {
                try{
                    this.setOptApMailScanDetails((ApMailScanDetails)sonObject);
                    this.setClean(false);
                    return;
                }catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
            if(sonObject instanceof ApActions) {
                try{
                    this.setOptApActions((ApActions)sonObject);
                    this.setClean(false);
                    return;
                }catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
            if(sonObject instanceof ApMailNotifications) {
                try{
                    this.setOptApMailNotifications((ApMailNotifications)sonObject);
                    this.setClean(false);
                    return;
                }catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
    }

    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * Absent attributes leave their fields untouched instead of failing. A present value sets TRUE
     * only for exactly "1", so "yes" sets FALSE. readElement then passes the attributes to the
     * base class.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                this.enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
            }
            value = attris.getValue("LockMsftExchangeAp");
            if (value != null) {
                this.lockMsftExchangeAp = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
            }
            readElement(attris);
        } catch(RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Propagates read-only state to each attached child and each obsolete item, after the base
     * class marks this node.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptApMailScanDetails() != null) {
            ((AbstractSchema) getOptApMailScanDetails()).setReadonly();
        }
        if (getOptApActions() != null) {
            ((AbstractSchema) getOptApActions()).setReadonly();
        }
        if (getOptApMailNotifications() != null) {
            ((AbstractSchema) getOptApMailNotifications()).setReadonly();
        }
        for(int i = 0 ; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        return;
    }

    /**
     * The element name must be exactly MsftExchangeAp. The flags are optional, as in
     * initByAttributes. For each of the three child types only the first matching child element is
     * imported; extra ones are ignored. The node is left marked not clean at the end.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!MsftExchangeAp.class.getSimpleName().equals(element.getNodeName())) {
            throw new ValidationException("MsftExchangeAp: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "LockMsftExchangeAp");
        if (value != null) {
            this.lockMsftExchangeAp = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
        }
        ArrayList<Element> v;
        // The child's own importFromElement runs before the child is attached, so a child that
        // fails to import is never attached here.
        v = XMLHelper.getChildElementByName(element, ApMailScanDetails.class.getSimpleName());
        if (v.size() > 0) {
            ApMailScanDetails apMailScanDetailsObj = new ApMailScanDetails();
            apMailScanDetailsObj.importFromElement(v.get(0));
            this.setOptApMailScanDetails(apMailScanDetailsObj);
        }
        v = XMLHelper.getChildElementByName(element, ApActions.class.getSimpleName());
        if (v.size() > 0) {
            ApActions apActionsObj = new ApActions();
            apActionsObj.importFromElement(v.get(0));
            this.setOptApActions(apActionsObj);
        }
        v = XMLHelper.getChildElementByName(element, ApMailNotifications.class.getSimpleName());
        if (v.size() > 0) {
            ApMailNotifications apMailNotificationsObj = new ApMailNotifications();
            apMailNotificationsObj.importFromElement(v.get(0));
            this.setOptApMailNotifications(apMailNotificationsObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // A missing DeletedI aborts the whole import with a ValidationException.
            if (deletedI == null) throw new ValidationException("MsftExchangeAp/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    // A non-numeric DeletedT such as "x" makes parseLong throw, and the failure is
                    // rethrown as a ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("MsftExchangeAp/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        readElement(element);
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validate has no checks, so export proceeds with whatever state is present.
        validate();
        Element element = doc.createElement(MsftExchangeAp.class.getSimpleName());
        // Null flags are skipped entirely: unset flags produce no attribute rather than "0".
        if (enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
        }
        if (lockMsftExchangeAp != null) {
            element.setAttribute("LockMsftExchangeAp", this.lockMsftExchangeAp.booleanValue()?"1":"0");
        }
        // Every attached child exports itself into the same document and is appended in the order
        // getChildren returns.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i = 0 ; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is treated as "no DeletedT" and leaves the attribute off.
            if(o.getDeletedT() != -1){
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the same content as exportToElement but as UTF-8 bytes straight to the stream;
     * appendMetadata adds a Metadata element only for this node.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("MsftExchangeAp ");
            if (enable != null) {
                strAttrs.append("Enable=").append((this.enable.booleanValue())?"\"1\" ":"\"0\" ");
            }
            if (lockMsftExchangeAp != null) {
                strAttrs.append("LockMsftExchangeAp=").append((this.lockMsftExchangeAp.booleanValue())?"\"1\" ":"\"0\" ");
            }
            if (nameSpace !=null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // Trimming removes the trailing space from the last attribute before the tag is ended.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // cNum counts attached children and oNum counts obsolete items; if either is nonzero
            // the start tag is closed and the content is streamed, with children first.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // When metadata exists, the start tag is closed here if no content did so, and the
            // Owner attribute is written only when non-null.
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
            // For example, with only Enable set to TRUE and no children, the output is
            // <MsftExchangeAp Enable="1" NameSpace="schema" _i="…" ... _v="…"/>. Adding an
            // ApActions child changes the ending to ...</MsftExchangeAp>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</MsftExchangeAp>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
