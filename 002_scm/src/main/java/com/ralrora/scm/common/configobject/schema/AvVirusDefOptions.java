/*
 * Keeps five optional attribute values and up to one PatternWarningMessage and one
 * MissingDefMessageToDisplay child, and converts them to and from XML. Data comes in through the
 * SAX-style callbacks initByAttributes and placeSonObject, or from a DOM element through
 * importFromElement. It goes out through exportToElement or the streaming doSerialize. Attributes
 * live in plain fields, while both children sit in the inherited children map under the keys 582
 * and 583, which the constructor registers and the child getters read. Once setReadonly has run,
 * the public setters refuse changes, and setReadonly also passes down to the children and obsolete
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AvVirusDefOptions extends ConfigObject {
	private static final long serialVersionUID = 1;
	// Attributes.
    private Boolean displayOutdatedMessage = null;
    private Long warnAfterDays = null;
    private Long warnAfterDaysLB = null;
    private Boolean displayMissingDefMessage = null;
    private Long displayAttempts = null;

    public AvVirusDefOptions() {
        this(true);
    }

    /**
     * With needInit false the inherited init() is skipped, but both child groups are registered
     * either way, so the child getters find their groups whichever constructor built the object.
     */
    public AvVirusDefOptions(boolean needInit) {
        super();

        // Because this is non-blank, doSerialize writes it as the NameSpace attribute on every run
        // unless the field is changed later.
        this.nameSpace = "schema";

        if (needInit) {
            init();
        }

        this.children.put(582, new ChildGroup(0, 1));  // 0 or 1:PatternWarningMessage
        this.children.put(583, new ChildGroup(0, 1));  // 0 or 1:MissingDefMessageToDisplay
    }

    public String getObjectTypeName() {
        return "AvVirusDefOptions";
    }

    /**
     * The getDef methods return fixed values no matter what the object holds, while the getOpt
     * methods return only what was stored; a caller wanting the effective value must fall back
     * itself, e.g. unset WarnAfterDays gives null from getOptWarnAfterDays and 90 from
     * getDefWarnAfterDays.
     */
    public Boolean getDefDisplayOutdatedMessage() {
        return Boolean.TRUE;
        
    }

    public Boolean getOptDisplayOutdatedMessage() {
         return this.displayOutdatedMessage;
    }

    /**
     * A readonly object throws Error, not an Exception, so ordinary catch (Exception) blocks,
     * including those in placeSonObject, let it through; setDirty runs before the assignment, so
     * storing the same value again still marks the object dirty.
     */
    public void setOptDisplayOutdatedMessage(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();

        this.displayOutdatedMessage = value;
    }
    
    public Long getDefWarnAfterDays() {
        return 90L;
        
    }

    public Long getOptWarnAfterDays() {
         return this.warnAfterDays;
    }

    public void setOptWarnAfterDays(Long value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();

        this.warnAfterDays = value;
    }
    
    public Long getDefWarnAfterDaysLB() {
        return 30L;
        
    }

    public Long getOptWarnAfterDaysLB() {
         return this.warnAfterDaysLB;
    }

    public void setOptWarnAfterDaysLB(Long value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();

        this.warnAfterDaysLB = value;

    }
    
    public Boolean getDefDisplayMissingDefMessage() {
        return Boolean.TRUE;
        
    }

    public Boolean getOptDisplayMissingDefMessage() {
         return this.displayMissingDefMessage;
    }

    public void setOptDisplayMissingDefMessage(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();

        this.displayMissingDefMessage = value;
    }
    
    public Long getDefDisplayAttempts() {
        return 2L;
        
    }

    public Long getOptDisplayAttempts() {
         return this.displayAttempts;
    }

    public void setOptDisplayAttempts(Long value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();

        this.displayAttempts = value;
    }
    
    /**
     * The group under key 582 holds at most one element per its registration, so the first slot is
     * the child; an empty group yields null.
     */
    public PatternWarningMessage getOptPatternWarningMessage() {
        ChildGroup childGroup = this.children.get(582);
       if (childGroup.size() > 0) {
            return (PatternWarningMessage)childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * A null argument detaches the current child when there is one and does nothing when there is
     * none; any other value is handed to the inherited setChild.
     */
    public void setOptPatternWarningMessage(PatternWarningMessage value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            PatternWarningMessage obj = getOptPatternWarningMessage();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    
    /**
     * Same pattern as the other child getter, reading the group under key 583.
     */
    public MissingDefMessageToDisplay getOptMissingDefMessageToDisplay() {
        ChildGroup childGroup = this.children.get(583);
       if (childGroup.size() > 0) {
            return (MissingDefMessageToDisplay)childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptMissingDefMessageToDisplay(MissingDefMessageToDisplay value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            MissingDefMessageToDisplay obj = getOptMissingDefMessageToDisplay();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 581;
    }


    /**
     * Nothing is rejected here, yet exportToElement and doSerialize call it before writing, so a
     * check added here would block both outputs.
     */
    public void validate() throws ValidationException {
    }

    /**
     * ObsoleteItem is tested first and recorded as an obsolete entry; the two known child types go
     * through their setters, and any other type falls through without effect. Checked exceptions
     * and RuntimeExceptions become SAXException, but the readonly Error from the setters passes
     * through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        /* If PatternWarningMessage. */
        if (sonObject instanceof PatternWarningMessage) {
                try {
                    setOptPatternWarningMessage((PatternWarningMessage)sonObject);
                    setClean(false);
                    return;
                } catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
        /* If MissingDefMessageToDisplay. */
        if (sonObject instanceof MissingDefMessageToDisplay) {
                try {
                    setOptMissingDefMessageToDisplay((MissingDefMessageToDisplay)sonObject);
                    setClean(false);
                    return;
                } catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
    }

    public void putTextContent(String tContent) throws SAXException {
    }


    /**
     * Fields are assigned directly, bypassing the readonly check and setDirty in the setters.
     * Attributes are read in a fixed order, so when one fails to parse, the ones before it are
     * already stored and the ones after it are not. Every failure ends up as a SAXException
     * wrapping the original.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value =  null;
             /*Boolean */
            value =  attris.getValue("DisplayOutdatedMessage");
            if (value != null) {
                // Only the exact string "1" gives TRUE; any other present value, such as "0" or
                // "true", gives FALSE.
                this.displayOutdatedMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
             /*Long */
            value =  attris.getValue("WarnAfterDays");
            if (value != null) {
                try {
                    // For example WarnAfterDays="abc" makes Long.valueOf throw
                    // NumberFormatException, which becomes a ValidationException naming the
                    // attribute and value, which the outer catch then wraps in a SAXException.
                    this.warnAfterDays = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AvVirusDefOptions/WarnAfterDays: invalid attribute value:" +value +"! "+ e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AvVirusDefOptions/WarnAfterDays: invalid attribute value:" +value +"! "+ e.getMessage());
                }
            }
             /*Long */
            value =  attris.getValue("WarnAfterDaysLB");
            if (value != null) {
                try {
                    this.warnAfterDaysLB = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AvVirusDefOptions/WarnAfterDaysLB: invalid attribute value:" +value +"! "+ e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AvVirusDefOptions/WarnAfterDaysLB: invalid attribute value:" +value +"! "+ e.getMessage());
                }
            }
             /*Boolean */
            value =  attris.getValue("DisplayMissingDefMessage");
            if (value != null) {
                this.displayMissingDefMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
             /*Long */
            value =  attris.getValue("DisplayAttempts");
            if (value != null) {
                try {
                    this.displayAttempts = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AvVirusDefOptions/DisplayAttempts: invalid attribute value:" +value +"! "+ e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AvVirusDefOptions/DisplayAttempts: invalid attribute value:" +value +"! "+ e.getMessage());
                }
            }
            // Runs only after all five attributes parsed successfully, so it is skipped whenever
            // an earlier attribute throws.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Besides the base flag, each present child and every obsolete item is made readonly, so their
     * own setters refuse changes too.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptPatternWarningMessage() != null) {
            getOptPatternWarningMessage().setReadonly();
        }
        if (getOptMissingDefMessageToDisplay() != null) {
            getOptMissingDefMessageToDisplay().setReadonly();
        }
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * The node name must match exactly before anything is read, so a mismatched element leaves the
     * object untouched. Unlike the setters, attribute values are written straight into the fields.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"AvVirusDefOptions".equals(element.getNodeName())) {
            throw new ValidationException("AvVirusDefOptions: can't import element("+element.getNodeName()+")!");
        }

        String value = XMLHelper.getAttribute(element, "DisplayOutdatedMessage");
        if (value != null) {
            this.displayOutdatedMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "WarnAfterDays");
        if (value != null) {
            try {
                this.warnAfterDays = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AvVirusDefOptions/WarnAfterDays: invalid attribute value:" +value +"! "+ e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "WarnAfterDaysLB");
        if (value != null) {
            try {
                this.warnAfterDaysLB = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AvVirusDefOptions/WarnAfterDaysLB: invalid attribute value:" +value +"! "+ e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "DisplayMissingDefMessage");
        if (value != null) {
            this.displayMissingDefMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "DisplayAttempts");
        if (value != null) {
            try {
                this.displayAttempts = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AvVirusDefOptions/DisplayAttempts: invalid attribute value:" +value +"! "+ e.getMessage());
            }
        }

        /* PatternWarningMessage. */
        java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PatternWarningMessage");
        // Only the first matching child element is used; extra elements with the same name are
        // ignored.
        if (v.size() > 0) {
            PatternWarningMessage patternWarningMessageObj = new PatternWarningMessage();
            // The child is fully imported before it is attached, so a ValidationException from its
            // import leaves this object without that child.
            patternWarningMessageObj.importFromElement(v.get(0));
            setOptPatternWarningMessage(patternWarningMessageObj);
        }
        /* MissingDefMessageToDisplay. */
        v = XMLHelper.getChildElementByName(element, "MissingDefMessageToDisplay");
        if (v.size() > 0) {
            MissingDefMessageToDisplay missingDefMessageToDisplayObj = new MissingDefMessageToDisplay();
            missingDefMessageToDisplayObj.importFromElement(v.get(0));
            // Goes through the public setter, so importing into a readonly object throws Error at
            // this point, after the attributes above have already been stored.
            setOptMissingDefMessageToDisplay(missingDefMessageToDisplayObj);
        }
        /* ObsoleteItem. */
        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
             Element e = obsoleteItems.get(i);
             // DeletedI is mandatory for each obsolete item; one missing value aborts the import
             // with the items before it already added.
             String deletedI = XMLHelper.getAttribute(e, "DeletedI");
             if (deletedI == null) {
                 throw new ValidationException("AvVirusDefOptions/ObsoleteItem/DeletedI: element is require!");
             }
             ObsoleteItem obItem = new ObsoleteItem(deletedI);
             String deletedT = XMLHelper.getAttribute(e, "DeletedT");
             if (deletedT != null) {
                 try {
                     // DeletedT is optional, and a non-numeric value such as "x" aborts the import
                     // with a ValidationException.
                     obItem.setDeletedT(Long.parseLong(deletedT));
                 } catch (Exception ex) {
                     throw new ValidationException("AvVirusDefOptions/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                 }
             }
             addObsoleteItem(obItem);
        }

        // Called after attributes, children and obsolete items are in place; setClean(false)
        // follows as the final step.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // The element is built from the current fields only, so an unset attribute is simply
        // absent rather than written with its getDef value.
        validate();
        Element element = doc.createElement("AvVirusDefOptions");

        if (this.displayOutdatedMessage != null) {
            element.setAttribute("DisplayOutdatedMessage", this.displayOutdatedMessage.booleanValue() ? "1" : "0");
        }
        if (this.warnAfterDays != null) {
            element.setAttribute("WarnAfterDays", this.warnAfterDays.toString());
        }
        if (this.warnAfterDaysLB != null) {
            element.setAttribute("WarnAfterDaysLB", this.warnAfterDaysLB.toString());
        }
        if (this.displayMissingDefMessage != null) {
            element.setAttribute("DisplayMissingDefMessage", this.displayMissingDefMessage.booleanValue() ? "1" : "0");
        }
        if (this.displayAttempts != null) {
            element.setAttribute("DisplayAttempts", this.displayAttempts.toString());
        }
        // Children are exported in the order getChildren returns them, and each must implement
        // Transportable or the cast fails.
        java.util.Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i=0; i<getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                Element e = doc.createElement("ObsoleteItem");
                e.setAttribute("DeletedI", o.getDeletedI());
                // A DeletedT of -1 is treated as absent, so no attribute is written for it.
                if (o.getDeletedT() != -1) {
                    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
                }
                element.appendChild(e);
        }
        // Runs last, after every attribute and child element has been added.
        updateElement(element);
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
          // Equivalent to serializing with appendMetadata false, so no Metadata element is
          // written.
          doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            // Every attribute is appended followed by a space, and the final trim removes the last
            // one; the start tag is left unclosed so that the code below can choose between '>'
            // and '/>'.
            StringBuffer strAttrs = new StringBuffer("<AvVirusDefOptions ");

            if (this.displayOutdatedMessage != null) {
                strAttrs.append("DisplayOutdatedMessage=").append(this.displayOutdatedMessage.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.warnAfterDays != null) {
                strAttrs.append("WarnAfterDays=\"").append(this.warnAfterDays.toString()).append("\" ");
            }
            if (this.warnAfterDaysLB != null) {
                strAttrs.append("WarnAfterDaysLB=\"").append(this.warnAfterDaysLB.toString()).append("\" ");
            }
            if (this.displayMissingDefMessage != null) {
                strAttrs.append("DisplayMissingDefMessage=").append(this.displayMissingDefMessage.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.displayAttempts != null) {
                strAttrs.append("DisplayAttempts=\"").append(this.displayAttempts.toString()).append("\" ");
            }
            // A null or whitespace-only namespace is omitted.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // These four attributes are written on every call, whatever the other fields hold.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has already been written, which decides between the
            // self-closing '/>' and a separate end tag.
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Children come first, then obsolete items; both use the one-argument doSerialize, so
            // nested objects never get a Metadata element from this call.
            if (cNum > 0 || oNum > 0) {   // Has its child nodes.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            /* Append metadata when required */
            if (appendMetadata) {
                // A null metadata object writes nothing. Otherwise the start tag is closed here if
                // no child did it, so an object without children still gets a proper end tag
                // around the Metadata element.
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

            // Example: no children, no obsolete items and appendMetadata false leave closed false,
            // giving a single self-closing tag ending in '/>'.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</AvVirusDefOptions>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // Only the IOException message is kept; the original exception is not attached to the
            // ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
