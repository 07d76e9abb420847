/*
 * Holds a required email address plus at most one MailContent child and one EmailServerConfig
 * child. Those two children are held in slots keyed 621 and 55. The SAX path, the DOM path and
 * doSerialize all reject an element that has no EmailAddress, and validate enforces the same rule
 * before any output is produced. Parsing goes through initByAttributes and then placeSonObject.
 * DOM import, DOM export and streaming mirror the structure of MailContent, and setReadonly locks
 * the whole subtree.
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

public class MailToOthers extends ConfigObject {
    private static final long serialVersionUID = 1L;
    /**
     * The only required field. It starts as null, so an object built with the constructor fails
     * validate until setEmailAddress is called.
     */
    private String emailAddress;

    public MailToOthers() {
        this(true);
    }

    /**
     * Passing false skips init(). Both slots accept zero or one child, and slot 621 lines up with
     * MailContent.getObjectType.
     */
    public MailToOthers(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            init();
        // child slots: MailContent (621) and EmailServerConfig (55)
        children.put(621, new ChildGroup(0, 1));
        children.put(55, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "MailToOthers";
    }
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * The readonly check comes before setDirty, so a rejected call changes nothing. Null is
     * accepted here, and is only caught later by validate.
     */
    public void setEmailAddress(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.emailAddress = value;
    }

    /**
     * Looks the child up by slot key 621 and returns null when the slot is empty.
     */
    public MailContent getOptMailContent() {
        ChildGroup cg = children.get(621);
        if (cg.size() > 0) {
            return (MailContent) cg.get(0);
        } else {
            return null;
        }
    }

    /**
     * Passing null detaches the current MailContent, if there is one. Any other value is handed to
     * the inherited setChild.
     */
    public void setOptMailContent(MailContent value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            MailContent obj = getOptMailContent();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Looks the child up by slot key 55, using the same pattern as getOptMailContent.
     */
    public EmailServerConfig getOptEmailServerConfig() {
        ChildGroup cg = children.get(55);
        if (cg.size() > 0) {
            return (EmailServerConfig) cg.get(0);
        } else {
            return null;
        }
    }

    /**
     * Passing null removes the present EmailServerConfig; otherwise setChild places the new value.
     */
    public void setOptEmailServerConfig(EmailServerConfig value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            EmailServerConfig obj = getOptEmailServerConfig();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 625;
    }

    /**
     * Called at the start of exportToElement and of both doSerialize paths, so nothing is emitted
     * for an object without an address.
     */
    public void validate() throws ValidationException {
        if (emailAddress == null) {
            throw new ValidationException("MailToOthers/EmailAddress: attribute is required!");
        }
    }

    /**
     * Places each parsed child into its slot. Child types other than ObsoleteItem, MailContent and
     * EmailServerConfig are ignored. Checked and runtime exceptions are wrapped in SAXException,
     * while the Error thrown for a readonly object passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof MailContent) {
            try {
                this.setOptMailContent((MailContent) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof EmailServerConfig) {
            try {
                this.setOptEmailServerConfig((EmailServerConfig) sonObject);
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
     * No character data belongs to this element, so it is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Unlike MailContent, a missing attribute here is an error. The ValidationException thrown
     * inside the try is caught by the generic handler and reaches the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("EmailAddress");
            if (value == null) {
                throw new ValidationException("MailToOthers/EmailAddress: attribute is required!");
            }

            this.emailAddress = value;
            // read transport element
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks itself first, then cascades to each present child and each obsolete item.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptMailContent() != null) {
            getOptMailContent().setReadonly();
        }
        if (getOptEmailServerConfig() != null) {
            getOptEmailServerConfig().setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Checks the node name first, then requires EmailAddress. Because it throws before any child
     * is read, a bad element adds no children to this object.
     */
    public void importFromElement(Element element) throws ValidationException {
        Element e = null;
        if (!"MailToOthers".equals(element.getNodeName()))
            throw new ValidationException("MailToOthers: can't import element("
                    + element.getNodeName() + ")!");
        String value = XMLHelper.getAttribute(element, "EmailAddress");
        if (value == null) {
            throw new ValidationException("MailToOthers/EmailAddress: attribute is required!");
        }
        this.emailAddress = value;
        // Only the first MailContent element is imported. Its own importFromElement enforces that
        // element's name check and rules.
        ArrayList v = XMLHelper.getChildElementByName(element, "MailContent");
        if (v.size() > 0) {
            MailContent mailContentObj = new MailContent();
            e = (Element) v.get(0);
            mailContentObj.importFromElement(e);
            this.setOptMailContent(mailContentObj);
        }
        v = XMLHelper.getChildElementByName(element, "EmailServerConfig");
        if (v.size() > 0) {
            EmailServerConfig emailServerConfigObj = new EmailServerConfig();
            e = (Element) v.get(0);
            emailServerConfigObj.importFromElement(e);
            this.setOptEmailServerConfig(emailServerConfigObj);
        }
        // Each ObsoleteItem needs DeletedI, and DeletedT is optional. A DeletedT that does not
        // parse as a long, for example "abc", becomes a ValidationException carrying the parser's
        // message.
        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            e = (Element) obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                        "MailToOthers/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "MailToOthers/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // Runs only after every child and obsolete item has been read successfully.
        readElement(element);
        setClean(false);
    }

    /**
     * Because validate runs first, emailAddress is not null by the time the attribute is written.
     * Children are appended before obsolete items, and updateElement finishes the element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("MailToOthers");
        if (emailAddress != null) {
            element.setAttribute("EmailAddress", emailAddress);
        }
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the output.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Builds the start tag without '>'. The flag `closed` tracks whether the tag has been closed
     * so that the right ending is chosen at the end.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<MailToOthers ");
            if (emailAddress != null) {
                // The address is escaped with checkXMLContent. NameSpace and the underscore
                // attributes that follow are appended exactly as returned.
                strAttrs.append("EmailAddress=\"").append(checkXMLContent(emailAddress)).append(
                        "\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim removes the trailing space after the last attribute, so '>' or "/>" follows the
            // last quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false; 
			
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // Writes '>' only when there is at least one child or obsolete item, then serializes
            // the children followed by the obsolete items.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true; 
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
			// When metadata is requested and present, it is written as the last child element,
			// opening the start tag first if nothing else has.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}

			}
            
            
            // A self-closing tag is used when nothing was written inside the element; otherwise
            // the explicit end tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</MailToOthers>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
