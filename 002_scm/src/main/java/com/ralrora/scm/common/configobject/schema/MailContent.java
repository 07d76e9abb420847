/*
 * Reads and writes an optional mail subject plus at most one MessageBody child and one
 * InfectionInfo child, in three forms: SAX parsing, DOM import and export, and direct XML
 * streaming. During SAX parsing, initByAttributes takes the element's attributes and
 * placeSonObject receives each parsed child. importFromElement and exportToElement do the same job
 * against a DOM Element. doSerialize writes the XML text straight to a stream. Every setter first
 * checks the readonly flag, and setReadonly pushes that flag down to the children and obsolete
 * items.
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

public class MailContent extends ConfigObject {
    private static final long serialVersionUID = 1L;
    /**
     * Optional attribute; while it is null, both exportToElement and doSerialize leave out the
     * Subject attribute.
     */
    private String subject = null;

    public MailContent() {
        this(true);
    }

    /**
     * Passing false skips init(), but the two child slots are registered either way, so the
     * getters below can always look them up by key.
     */
    public MailContent(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
            init();
        // child slots: MessageBody (622) and InfectionInfo (623)
        children.put(622, new ChildGroup(0, 1));
        children.put(623, new ChildGroup(0, 1));
    }
    
    public String getObjectTypeName(){
    	return "MailContent";
    }

    /**
     * Returns the raw stored value. Any XML escaping happens only in doSerialize.
     */
    public String getOptSubject() {
        return subject;
    }

    /**
     * The readonly check runs before setDirty, so a rejected call leaves both the dirty state and
     * the value untouched. The failure is a java.lang.Error, not a checked exception.
     */
    public void setOptSubject(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        subject = value;
    }

    /**
     * The slot is registered in the constructor, so cg is not null here. An empty slot gives null
     * instead of throwing.
     */
    public MessageBody getOptMessageBody() {
        ChildGroup cg = children.get(622);
        if (cg.size() > 0) {
            return (MessageBody) cg.get(0);
        } else {
            return null;
        }
    }

    /**
     * Passing null detaches the current MessageBody, if there is one. Any other value goes through
     * the inherited setChild.
     */
    public void setOptMessageBody(MessageBody value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            MessageBody obj = getOptMessageBody();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public InfectionInfo getOptInfectionInfo() {
        ChildGroup cg = children.get(623);
        if (cg.size() > 0) {
            return (InfectionInfo) cg.get(0);
        } else {
            return null;
        }
    }

    public void setOptInfectionInfo(InfectionInfo value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            InfectionInfo obj = getOptInfectionInfo();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * 621 is also the slot key that MailToOthers uses to hold its MailContent child.
     */
    public int getObjectType() {
        return 621;
    }

    /**
     * No field is required, so exportToElement and doSerialize never fail validation at this
     * level.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Routes a child that the SAX parser has finished building into its slot. Child types other
     * than the three checked here are silently ignored. Checked and runtime exceptions from the
     * setters are wrapped in SAXException, but the Error thrown for a readonly object is not
     * caught and passes through unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof MessageBody) {
            try {
                this.setOptMessageBody((MessageBody) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof InfectionInfo) {
            try {
                this.setOptInfectionInfo((InfectionInfo) sonObject);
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
     * MailContent carries no text body, so any character data is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * A missing Subject attribute leaves the current subject as it is rather than resetting it to
     * null.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Subject");
            if (value != null) {
                subject = value;
            }
            // read transport element
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object readonly first, then each present child and each obsolete item, so the
     * whole subtree is locked in one call.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptMessageBody() != null) {
            getOptMessageBody().setReadonly();
        }
        if (getOptInfectionInfo() != null) {
            getOptInfectionInfo().setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * The node name must be exactly "MailContent". After that, the subject, the single children
     * and the obsolete items are read in that order, and then readElement runs on the same
     * element.
     */
    public void importFromElement(Element element) throws ValidationException {
        Element e = null;
        if (!"MailContent".equals(element.getNodeName()))
            throw new ValidationException("MailContent: can't import element(" + element.getNodeName()
                    + ")!");
        String value = XMLHelper.getAttribute(element, "Subject");
        if (value != null)
            this.subject = value;
        // Only the first matching child element is imported; any further MessageBody elements are
        // ignored.
        ArrayList v = XMLHelper.getChildElementByName(element, "MessageBody");
        if (v.size() > 0) {
            MessageBody messageBodyObj = new MessageBody();
            e = (Element) v.get(0);
            messageBodyObj.importFromElement(e);
            this.setOptMessageBody(messageBodyObj);
        }
        v = XMLHelper.getChildElementByName(element, "InfectionInfo");
        if (v.size() > 0) {
            InfectionInfo infectionInfoObj = new InfectionInfo();
            e = (Element) v.get(0);
            infectionInfoObj.importFromElement(e);
            this.setOptInfectionInfo(infectionInfoObj);
        }
        // Every ObsoleteItem element must carry DeletedI. DeletedT is optional and is parsed as a
        // long.
        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            e = (Element) obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                        "MailContent/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // A value such as "12x" makes Long.parseLong throw NumberFormatException,
                    // which is reported as a ValidationException that includes the parser's
                    // message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "MailContent/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }

    /**
     * Children are appended in the order getChildren returns them, followed by one ObsoleteItem
     * element per obsolete item. updateElement is applied last, to the finished element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("MailContent");
        if (subject != null) {
            element.setAttribute("Subject", subject);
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
            // A DeletedT of -1 is written without the attribute, which matches import, where a
            // missing DeletedT is never set.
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
     * The start tag is written without its closing '>', and the flag `closed` records whether '>'
     * has been emitted yet. That flag later decides between a self-closing tag and an explicit end
     * tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<MailContent ");
            if (subject != null) {
                // Subject goes through checkXMLContent before it is written. NameSpace and the
                // four underscore attributes are appended exactly as returned.
                strAttrs.append("Subject=\"").append(checkXMLContent(subject)).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim drops the trailing space left by the last attribute. With no children, no
            // obsolete items and no metadata, the output is `<MailContent NameSpace="schema"
            // _i=".." _t=".." _d=".." _v=".."/>`.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false; 
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // Children are written before obsolete items. Both are written inside the element,
            // after '>'.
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

            
			// Metadata is only written when requested and present. It comes after the children and
			// obsolete items, and it forces the start tag closed if nothing else has closed it.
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
			
            // Writes "/>" if nothing was placed inside the element, and otherwise the matching end
            // tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</MailContent>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
