/*
 * Models a DeploymentNotification schema element with an optional Enable flag and at most one
 * DeploymentNotificationBeforeUpdate child, and converts it to and from XML. SAX parsing fills it
 * through initByAttributes and placeSonObject, importFromElement reads a DOM element, and the
 * setters change it directly unless the object is read-only. exportToElement builds a DOM element
 * and doSerialize streams UTF-8 markup. validate is empty, so every instance can be exported.
 * Enable is read as true only for "1" and written back as "1" or "0".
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

public class DeploymentNotification extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Enable has three states. null means the attribute was absent, and both export paths then
     * omit it.
     */
    private Boolean enable;

    public DeploymentNotification() {
        this(true);
    }

    /**
     * The child group registered under key 216 is the one the DeploymentNotificationBeforeUpdate
     * getter and setter use.
     */
    public DeploymentNotification(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }

        // initialize the children ChildGroup (DeploymentNotificationBeforeUpdate)
        children.put(216, new ChildGroup(0, 1));
    }

    /*
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
     */
    public String getObjectTypeName() {
        return "DeploymentNotification";
    }

    public Boolean getDefEnable() {
        // Returns Boolean.TRUE no matter what the enable field holds, and neither reads nor
        // changes any state.
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * null is accepted and clears the flag, so Enable is left out of any later export.
     */
    public void setOptEnable(Boolean enable) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.enable = enable;
    }

    public DeploymentNotificationBeforeUpdate getOptDeploymentNotificationBeforeUpdate() {
        // Returns the first member of the group, or null when no child has been set.
        ChildGroup childGroup = children.get(216);
        if (childGroup.size() > 0) {
            return (DeploymentNotificationBeforeUpdate) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptDeploymentNotificationBeforeUpdate(
            DeploymentNotificationBeforeUpdate pDeploymentNotificationBeforeUpdate) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null detaches the existing child if there is one. Any other value is attached
        // through setChild.
        if (pDeploymentNotificationBeforeUpdate == null) {
            DeploymentNotificationBeforeUpdate obj = getOptDeploymentNotificationBeforeUpdate();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(pDeploymentNotificationBeforeUpdate);
        }
    }

    /*
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
     */
    public int getObjectType() {
        return 215;
    }

    /**
     * Both export paths call this, and because it is empty no attribute or child is ever required.
     */
    public void validate() throws ValidationException {

    }

    /**
     * Routes parsed child objects by type. ObsoleteItem entries go to the obsolete list and the
     * before-update child goes through its setter. Other types are ignored, and setter exceptions
     * are wrapped in SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);

            return;
        } else if (sonObject instanceof DeploymentNotificationBeforeUpdate) {
            try {
                this.setOptDeploymentNotificationBeforeUpdate((DeploymentNotificationBeforeUpdate) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }

            return;
        }
    }

    /**
     * Text content inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value = attris.getValue("Enable");
            if (value != null) {
                // Any present value other than "1" gives false. For example, Enable="true" or
                // Enable="0" both set enable to Boolean.FALSE.
                this.enable = "1".equals(value);
            }

            readElement(attris);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();

        // The optional child is checked for null before it is made read-only. Obsolete items are
        // then marked one by one.
        if (this.getOptDeploymentNotificationBeforeUpdate() != null) {
            this.getOptDeploymentNotificationBeforeUpdate().setReadonly();
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /*
     * @see com.ralrora.scm.common.configobject.ConfigObject#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Import checks the element name, reads the optional Enable, and imports at most one
     * before-update child. Obsolete items follow the same rules as in initByAttributes' sibling
     * types: DeletedI is required and DeletedT must parse as a long.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"DeploymentNotification".equals(element.getNodeName())) {
            throw new ValidationException("DeploymentNotification: can't import element(" + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "Enable");

        if (value != null) {
            enable = "1".equals(value);
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DeploymentNotificationBeforeUpdate");

        // Only the first matching child element is imported. Any further
        // DeploymentNotificationBeforeUpdate elements are skipped without error.
        if (v.size() > 0) {
            DeploymentNotificationBeforeUpdate deploymentNotificationBeforeUpdateObj = new DeploymentNotificationBeforeUpdate();
            deploymentNotificationBeforeUpdateObj.importFromElement((Element) v.get(0));

            this.setOptDeploymentNotificationBeforeUpdate(deploymentNotificationBeforeUpdateObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        int oNum = obsoleteItems.size();

        for (int i = 0; i < oNum; i++) {
            Element e = (Element) obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("DeploymentNotification/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // A non-numeric DeletedT makes parseLong throw, and the failure is rethrown as
                    // ValidationException with the parser's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "DeploymentNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            this.addObsoleteItem(obItem);
        }

        // readElement runs last on the DOM element, after which setClean(false) marks the object
        // changed.
        readElement(element);
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("DeploymentNotification");

        if (enable != null) {
            // Maps the flag back to the import form, so true is written as "1" and false as "0". A
            // round trip through importFromElement therefore keeps the value.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not exported, which matches import setting DeletedT only when
            // the attribute is present.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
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
     * Streams the open tag with the optional Enable, NameSpace and the getI, getT, getD and getV
     * values, then self-closes or writes the children, obsolete items and optional metadata before
     * the end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<DeploymentNotification ");

            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // xxx should be common API
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = this.getChildren();

            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // With enable true, the constructor's nameSpace, no children, no obsolete items and no
            // metadata, the output is <DeploymentNotification Enable="1" NameSpace="schema" _i=...
            // _v="..."/>.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                // children
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                // obsolete items if have
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // append "<Metadata ../>" here if necessary
            if (appendMetadata) {
                // Metadata is written only when it was requested and present. If '>' has not been
                // written yet, it is written first.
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DeploymentNotification>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Stream failures surface as ValidationException carrying only the IOException
            // message. Partial output may already be on the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
