/*
 * Models a DeploymentNotification configuration node with an optional Enable flag, at most one
 * DeploymentNotificationBeforeUpdate child, and any number of ObsoleteItem records. It can be
 * built by a SAX parse (initByAttributes, then placeSonObject for each finished child), by
 * importFromElement from a DOM element, or through the setters. It is written out by
 * exportToElement or doSerialize. Nothing here is required, so validate and checkIntegrity accept
 * any state. The setters refuse changes after setReadonly.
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

public class DeploymentNotification extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Has three states. Null means the attribute was absent, and getOptEnable returns that null
     * rather than the default.
     */
    private Boolean enable;

    public DeploymentNotification()
    {
        this(true);
    }

    public DeploymentNotification(boolean needInit)
    {
        this.nameSpace = "schema";
        if (needInit) 
        {
            init();
        }
        // Registered in the constructor whether or not init runs, so the accessor below always
        // finds this group.
        children.put(232, new ChildGroup(0, 1));
    }

    @Override
    public String getObjectTypeName()
    {
        return "DeploymentNotification";
    }

    /**
     * Reports true as the default that applies when Enable is not set; the stored field is not
     * consulted.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable()
    {
        return this.enable;
    }

    /**
     * Throws Error when read-only. Otherwise it marks the object dirty and stores the value; null
     * clears the flag, so Enable is no longer written.
     */
    public void setOptEnable(Boolean value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();

        this.enable = value;
    }

    /**
     * Returns the first entry in the group, or null when the optional child is absent.
     */
    public DeploymentNotificationBeforeUpdate getOptDeploymentNotificationBeforeUpdate()
    {
        ChildGroup childGroup = this.children.get(232);
        if (childGroup.size() > 0) {
            return (DeploymentNotificationBeforeUpdate)childGroup.get(0);
        }

        return null;
    }

    /**
     * Null removes an existing child and does nothing if none is present; any other value is
     * passed to setChild.
     */
    public void setOptDeploymentNotificationBeforeUpdate(DeploymentNotificationBeforeUpdate value)
    {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            DeploymentNotificationBeforeUpdate obj = getOptDeploymentNotificationBeforeUpdate();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    @Override
    public int getObjectType()
    {
        return 231;
    }

    /**
     * Every field is optional, so validation never fails, and the validate calls in both export
     * paths always pass.
     */
    @Override
    public void validate() throws ValidationException
    {
    }

    /**
     * An ObsoleteItem goes to the obsolete list and a DeploymentNotificationBeforeUpdate goes to
     * its slot, and each marks the object not clean. Any other type is dropped without error, and
     * setter exceptions are wrapped in SAXException.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ((sonObject instanceof ObsoleteItem)) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);

            return;
        }if ((sonObject instanceof DeploymentNotificationBeforeUpdate)) {
            try {
                setOptDeploymentNotificationBeforeUpdate((DeploymentNotificationBeforeUpdate)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }

            return;
        }
    }

    @Override
    public void putTextContent(String tContent)
            throws SAXException
    {
    }

    @Override
    public void initByAttributes(Attributes attris)
            throws SAXException
    {
        try {
            // Only the exact text "1" yields true, and "0", "true" or any other value yields
            // false. An absent attribute leaves the field unchanged. The field is assigned
            // directly, bypassing the read-only check and setDirty.
            String value = attris.getValue("Enable");
            if (value != null) {
                this.enable = "1".equals(value);
            }
            readElement(attris);
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezes this object, then the child if it is present, then every obsolete item.
     */
    @Override
    public void setReadonly()
    {
        super.setReadonly();

        if (getOptDeploymentNotificationBeforeUpdate() != null) {
            getOptDeploymentNotificationBeforeUpdate().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * With no required children there is nothing to check after a SAX parse.
     */
    @Override
    public void checkIntegrity() throws SAXException
    {
    }

    /**
     * The element name must be exactly DeploymentNotification. Enable follows the same "1" rule as
     * initByAttributes. Only the first DeploymentNotificationBeforeUpdate child is imported, and
     * any further ones are ignored. On a read-only object the setter below throws Error.
     */
    @Override
    public void importFromElement(Element element)
            throws ValidationException
    {
        if (!"DeploymentNotification".equals(element.getNodeName())) {
            throw new ValidationException("DeploymentNotification: can't import element(" + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value);
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DeploymentNotificationBeforeUpdate");
        if (v.size() > 0) {
            DeploymentNotificationBeforeUpdate deploymentNotificationBeforeUpdateObj = new DeploymentNotificationBeforeUpdate();
            deploymentNotificationBeforeUpdateObj.importFromElement(v.get(0));
            setOptDeploymentNotificationBeforeUpdate(deploymentNotificationBeforeUpdateObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required for each ObsoleteItem. DeletedT, if present, must parse as a
            // long: "-5" is accepted, while "5.0" throws and is rethrown with the parser's
            // message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("DeploymentNotification/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("DeploymentNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }

            }

            addObsoleteItem(obItem);
        }

        // Extra attributes are read last, and then the object is marked not clean, as on the SAX
        // path.
        readElement(element);
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc)
            throws ValidationException
    {
        validate();

        Element element = doc.createElement("DeploymentNotification");

        // Written as "1" or "0", the form the import paths read back; a null flag leaves the
        // attribute out.
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        }

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // Items whose DeletedT is -1 are written with DeletedI only.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Produces the same layout as exportToElement but writes it directly as UTF-8 text: start-tag
     * attributes, then children, obsolete items and optional metadata, and finally either "/>" or
     * an end tag.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer("<DeploymentNotification ");

            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Stays false when there are no children, no obsolete items and no metadata. For
            // example, a node with only Enable="1" comes out as a single self-closing tag.
            boolean closed = false;

            Vector<?> v = getChildren();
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

            // Metadata goes inside the element after all children, so it can be what ends a start
            // tag that had no other content.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }

            }

            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</DeploymentNotification>".getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            // Only the message of the IOException is kept.
            throw new ValidationException(e.getMessage());
        }
    }
}
