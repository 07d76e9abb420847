/*
 * Holds one package record made of twelve string attributes (server and client product, version,
 * language and moniker, plus sequence number, sequence tag, display name and short name) and a
 * list of obsolete items inherited from ConfigObject. The record is filled in one of two ways.
 * During SAX parsing, initByAttributes reads the attributes and placeSonObject collects the child
 * items. From a DOM element, importFromElement reads both the attributes and the ObsoleteItem
 * children. It is written back out either as a DOM element by exportToElement or as raw UTF-8 XML
 * text by doSerialize, and both of these call validate first. Ten attributes are required;
 * SequenceTag and DisplayName are optional, and every setter refuses changes once the object is
 * readonly.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

/**
 * Besides its own fields, this class reads and writes state inherited from ConfigObject:
 * nameSpace, the children vector, the obsolete items, the readonly and clean flags, the
 * _i/_t/_d/_v values and the metadata attributes.
 */
public class PackageLuInfo extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * The value of the serverProduct of the PackageLuInfo.
     */
    private String serverProduct;

    /**
     * The value of the serverVersion of the PackageLuInfo.
     */
    private String serverVersion;

    /**
     * The value of the serverLanguage of the PackageLuInfo.
     */
    private String serverLanguage;

    /**
     * The value of the clientProduct of the PackageLuInfo.
     */
    private String clientProduct;

    /**
     * The value of the clientVersion of the PackageLuInfo.
     */
    private String clientVersion;

    /**
     * The value of the clientLanguage of the PackageLuInfo.
     */
    private String clientLanguage;

    /**
     * The value of the serverMoniker of the PackageLuInfo.
     */
    private String serverMoniker;

    /**
     * The value of the clientMoniker of the PackageLuInfo.
     */
    private String clientMoniker;

    /**
     * The value of the sequenceNumber of the PackageLuInfo.
     */
    private String sequenceNumber;

    /**
     * The value of the sequenceTag of the PackageLuInfo.
     */
    private String sequenceTag;

    /**
     * The value of the displayName of the PackageLuInfo.
     */
    private String displayName;

    /**
     * The value of the shortName of the PackageLuInfo.
     */
    private String shortName;

    /**
     * Class constructor.
     */
    public PackageLuInfo() {
        // Delegates with needInit set to true, so the no-argument form always runs init().
        this(true);
    }

    /**
     * nameSpace is set before init() may run, and doSerialize later writes it as the NameSpace
     * attribute when it is not blank. Passing false skips init() altogether and leaves only
     * nameSpace set.
     */
    public PackageLuInfo(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
            this.init();
        }
    }

    /**
     * Returns the same string that importFromElement requires as the element name and that both
     * export paths use as the tag.
     */
    public String getObjectTypeName() {
         return "PackageLuInfo";
    }

    public String getServerProduct() {
        return serverProduct;
    }

    /**
     * Every setter follows the same order: throw Error on a readonly object, then call setDirty,
     * then store the value. Error is not an Exception, so callers that catch Exception will not
     * intercept it. Null is accepted here even for required attributes, and it is only rejected
     * later by validate().
     */
    public void setServerProduct(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        // setDirty runs only after the readonly check has passed, so a rejected change never marks
        // the object dirty.
        this.setDirty();
        this.serverProduct = value;
    }
    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.serverVersion = value;
    }
    public String getServerLanguage() {
        return serverLanguage;
    }

    public void setServerLanguage(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.serverLanguage = value;
    }
    public String getClientProduct() {
        return clientProduct;
    }

    public void setClientProduct(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.clientProduct = value;
    }
    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.clientVersion = value;
    }
    public String getClientLanguage() {
        return clientLanguage;
    }

    public void setClientLanguage(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.clientLanguage = value;
    }
    public String getServerMoniker() {
        return serverMoniker;
    }

    public void setServerMoniker(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.serverMoniker = value;
    }
    public String getClientMoniker() {
        return clientMoniker;
    }

    public void setClientMoniker(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.clientMoniker = value;
    }
    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.sequenceNumber = value;
    }
    /**
     * The Opt prefix goes with an optional attribute: validate() does not check it, and an import
     * that lacks the attribute leaves the field's earlier value in place.
     */
    public String getOptSequenceTag() {
        return sequenceTag;
    }

    public void setOptSequenceTag(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.sequenceTag = value;
    }

    /**
     * Optional in the same way as the sequence tag: it is never required, and it is exported only
     * when it is not null.
     */
    public String getOptDisplayName() {
        return displayName;
    }

    public void setOptDisplayName(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.displayName = value;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String value) {
         if (this.isReadonly()) {
            throw new Error("The schema object is got by " +
            "readonly, can't be changed!");
         }
        this.setDirty();
        this.shortName = value;
    }

    /**
     * Returns a fixed numeric code for this class, separate from the string returned by
     * getObjectTypeName.
     */
    public int getObjectType() {
        return 173;
    }

    /**
     * Checks the required fields in a fixed order and throws on the first null one, so the message
     * names only that attribute. For example, if both clientVersion and shortName are null, the
     * error mentions ClientVersion. Empty strings pass, and sequenceTag and displayName are not
     * checked.
     */
    public void validate() throws ValidationException {
        if (this.serverProduct == null) {
            throw new ValidationException("PackageLuInfo/ServerProduct: " +
                "attribute is required!");
        }
        if (this.serverVersion == null) {
            throw new ValidationException("PackageLuInfo/ServerVersion: " +
                "attribute is required!");
        }
        if (this.serverLanguage == null) {
            throw new ValidationException("PackageLuInfo/ServerLanguage: " +
                "attribute is required!");
        }
        if (this.clientProduct == null) {
            throw new ValidationException("PackageLuInfo/ClientProduct: " +
                "attribute is required!");
        }
        if (this.clientVersion == null) {
            throw new ValidationException("PackageLuInfo/ClientVersion: " +
                "attribute is required!");
        }
        if (this.clientLanguage == null) {
            throw new ValidationException("PackageLuInfo/ClientLanguage: " +
                "attribute is required!");
        }
        if (this.serverMoniker == null) {
            throw new ValidationException("PackageLuInfo/ServerMoniker: " +
                "attribute is required!");
        }
        if (this.clientMoniker == null) {
            throw new ValidationException("PackageLuInfo/ClientMoniker: " +
                "attribute is required!");
        }
        if (this.sequenceNumber == null) {
            throw new ValidationException("PackageLuInfo/SequenceNumber: " +
                "attribute is required!");
        }
        if (this.shortName == null) {
            throw new ValidationException("PackageLuInfo/ShortName: " +
                "attribute is required!");
        }
    }

    /**
     * Called by the SAX side for each child object. Only ObsoleteItem children are kept; any other
     * type falls through and is dropped without an error. setClean(false) marks the object as
     * changed.
     */
    public void placeSonObject(AbstractSchema sonObject)
           throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }

    }

    /**
     * Any text content inside the element is ignored.
     */
    public void putTextContent(String tContent)
           throws SAXException {
        return;
    }

    /**
     * SAX counterpart of importFromElement: it reads the same attribute names with the same
     * required and optional split, then passes the attribute set to the inherited readElement.
     * Fields assigned before a missing required attribute stay assigned, so a failed call can
     * leave the object partly filled.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // These direct assignments skip the readonly check and setDirty, unlike the public
            // setters.
            String value = attris.getValue("ServerProduct");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/ServerProduct: " +
                    "attribute is required!");
            }
            this.serverProduct = value;

            value = attris.getValue("ServerVersion");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/ServerVersion: " +
                    "attribute is required!");
            }
            this.serverVersion = value;

            value = attris.getValue("ServerLanguage");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/ServerLanguage: " +
                    "attribute is required!");
            }
            this.serverLanguage = value;

            value = attris.getValue("ClientProduct");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/ClientProduct: " +
                    "attribute is required!");
            }
            this.clientProduct = value;

            value = attris.getValue("ClientVersion");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/ClientVersion: " +
                    "attribute is required!");
            }
            this.clientVersion = value;

            value = attris.getValue("ClientLanguage");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/ClientLanguage: " +
                    "attribute is required!");
            }
            this.clientLanguage = value;

            value = attris.getValue("ServerMoniker");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/ServerMoniker: " +
                    "attribute is required!");
            }
            this.serverMoniker = value;

            value = attris.getValue("ClientMoniker");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/ClientMoniker: " +
                    "attribute is required!");
            }
            this.clientMoniker = value;

            value = attris.getValue("SequenceNumber");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/SequenceNumber: " +
                    "attribute is required!");
            }
            this.sequenceNumber = value;

            // When this attribute is absent the field is left as it was rather than reset to null.
            value = attris.getValue("SequenceTag");
            if (value != null) {
                this.sequenceTag = value;
            }

            value = attris.getValue("DisplayName");
            if (value != null) {
                this.displayName = value;
            }

            value = attris.getValue("ShortName");
            if (value == null) {
                throw new ValidationException("PackageLuInfo/ShortName: " +
                    "attribute is required!");
            }
            this.shortName = value;

            // Runs only after every required attribute of this class has been found, so
            // readElement never sees a record that is missing one.
            this.readElement(attris);

        } catch(RuntimeException e) {

            // Runtime failures, including any raised from readElement, are wrapped the same way as
            // checked ones, so the parser always receives a SAXException.
            throw new SAXException(e);

        } catch(Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * After marking itself through the superclass, this also makes each held ObsoleteItem
     * readonly, so those items reject changes as well.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * No cross-field checks are made; the method returns without doing anything.
     */
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Populates this object from the specified element.
     * @param element The PackageLuInfo element to read from.
     * @throws ValidationException something wrong during the check/building.
     */
    public void importFromElement(Element element)
           throws ValidationException {

        // The element name is checked before any attribute is read, so a mismatched element leaves
        // every field untouched.
        String name = element.getNodeName();
        if (!"PackageLuInfo".equals(name)) {
            throw new ValidationException("PackageLuInfo: " +
                "can't import element(" + name + ")!");
        }

        // A null from XMLHelper.getAttribute counts as absent. As in the SAX path, fields read
        // before a missing required attribute keep their new values when the exception is thrown.
        String value = XMLHelper.getAttribute(element, "ServerProduct");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/ServerProduct: " +
                "attribute is required!");
        }
        this.serverProduct = value;


        value = XMLHelper.getAttribute(element, "ServerVersion");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/ServerVersion: " +
                "attribute is required!");
        }
        this.serverVersion = value;


        value = XMLHelper.getAttribute(element, "ServerLanguage");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/ServerLanguage: " +
                "attribute is required!");
        }
        this.serverLanguage = value;


        value = XMLHelper.getAttribute(element, "ClientProduct");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/ClientProduct: " +
                "attribute is required!");
        }
        this.clientProduct = value;


        value = XMLHelper.getAttribute(element, "ClientVersion");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/ClientVersion: " +
                "attribute is required!");
        }
        this.clientVersion = value;


        value = XMLHelper.getAttribute(element, "ClientLanguage");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/ClientLanguage: " +
                "attribute is required!");
        }
        this.clientLanguage = value;


        value = XMLHelper.getAttribute(element, "ServerMoniker");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/ServerMoniker: " +
                "attribute is required!");
        }
        this.serverMoniker = value;


        value = XMLHelper.getAttribute(element, "ClientMoniker");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/ClientMoniker: " +
                "attribute is required!");
        }
        this.clientMoniker = value;


        value = XMLHelper.getAttribute(element, "SequenceNumber");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/SequenceNumber: " +
                "attribute is required!");
        }
        this.sequenceNumber = value;


        value = XMLHelper.getAttribute(element, "SequenceTag");
        if (value != null) {
            this.sequenceTag = value;
        }

        value = XMLHelper.getAttribute(element, "DisplayName");
        if (value != null) {
            this.displayName = value;
        }


        value = XMLHelper.getAttribute(element, "ShortName");
        if (value == null) {
            throw new ValidationException("PackageLuInfo/ShortName: " +
                "attribute is required!");
        }
        this.shortName = value;

        // Each ObsoleteItem child must carry DeletedI. DeletedT is optional but must parse as a
        // long: for example, "1500" becomes 1500, while "15x" raises a ValidationException that
        // carries the parse message.
        String deletedI;
        String deletedT;
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
            "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("PackageLuInfo/ObsoleteItem/" +
                    "DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // The catch below turns any parse failure into a ValidationException that
                    // names the DeletedT attribute.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException("PackageLuInfo/" +
                        "ObsoleteItem/DeletedT: invalid " +
                        "attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // readElement runs after this class's attributes and obsolete items have been read, and
        // setClean(false) then marks the imported object as changed.
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * validate() runs first, so a missing required attribute throws before any element is created.
     * The null checks that follow therefore only take effect for sequenceTag and displayName.
     */
    public Element exportToElement(Document doc)
           throws ValidationException {
        this.validate();

        Element element = doc.createElement("PackageLuInfo");

        if (serverProduct != null) {
            element.setAttribute("ServerProduct", serverProduct);
        }

        if (serverVersion != null) {
            element.setAttribute("ServerVersion", serverVersion);
        }

        if (serverLanguage != null) {
            element.setAttribute("ServerLanguage", serverLanguage);
        }

        if (clientProduct != null) {
            element.setAttribute("ClientProduct", clientProduct);
        }

        if (clientVersion != null) {
            element.setAttribute("ClientVersion", clientVersion);
        }

        if (clientLanguage != null) {
            element.setAttribute("ClientLanguage", clientLanguage);
        }

        if (serverMoniker != null) {
            element.setAttribute("ServerMoniker", serverMoniker);
        }

        if (clientMoniker != null) {
            element.setAttribute("ClientMoniker", clientMoniker);
        }

        if (sequenceNumber != null) {
            element.setAttribute("SequenceNumber", sequenceNumber);
        }

        if (sequenceTag != null) {
            element.setAttribute("SequenceTag", sequenceTag);
        }

        if (displayName != null) {
            element.setAttribute("DisplayName", displayName);
        }

        if (shortName != null) {
            element.setAttribute("ShortName", shortName);
        }

        // Children are appended before obsolete items, each in list order. Each child must be
        // Transportable, or the cast throws a ClassCastException.
        Vector<?> v = this.getChildren();
        int i;
        for (i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and the attribute is left out; any other value,
            // such as 0, is written as its decimal text.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Passes the finished element, with attributes and child nodes already in place, to the
        // inherited updateElement.
        this.updateElement(element);

        return element;
    }

    /**
     * Same output as the two-argument form, with no Metadata element.
     */
    public void doSerialize(java.io.OutputStream
           os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element as UTF-8 text straight to the stream without building a DOM. The twelve
     * attribute values go through checkXMLContent, while NameSpace and the _i/_t/_d/_v values are
     * appended exactly as returned.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
        try{
            this.validate();

            int i;
            // Each attribute ends with a trailing space, and the trim() before writing removes the
            // last one.
            StringBuffer strAttrs = new StringBuffer("<PackageLuInfo ");

            if (serverProduct != null) {
                strAttrs.append("ServerProduct=\"").append(checkXMLContent(serverProduct)).append("\" ");
            }

            if (serverVersion != null) {
                strAttrs.append("ServerVersion=\"").append(checkXMLContent(serverVersion)).append("\" ");
            }

            if (serverLanguage != null) {
                strAttrs.append("ServerLanguage=\"").append(checkXMLContent(serverLanguage)).append("\" ");
            }

            if (clientProduct != null) {
                strAttrs.append("ClientProduct=\"").append(checkXMLContent(clientProduct)).append("\" ");
            }

            if (clientVersion != null) {
                strAttrs.append("ClientVersion=\"").append(checkXMLContent(clientVersion)).append("\" ");
            }

            if (clientLanguage != null) {
                strAttrs.append("ClientLanguage=\"").append(checkXMLContent(clientLanguage)).append("\" ");
            }

            if (serverMoniker != null) {
                strAttrs.append("ServerMoniker=\"").append(checkXMLContent(serverMoniker)).append("\" ");
            }

            if (clientMoniker != null) {
                strAttrs.append("ClientMoniker=\"").append(checkXMLContent(clientMoniker)).append("\" ");
            }

            if (sequenceNumber != null) {
                strAttrs.append("SequenceNumber=\"").append(checkXMLContent(sequenceNumber)).append("\" ");
            }

            if (sequenceTag != null) {
                strAttrs.append("SequenceTag=\"").append(checkXMLContent(sequenceTag)).append("\" ");
            }

            if (displayName != null) {
                strAttrs.append("DisplayName=\"").append(checkXMLContent(displayName)).append("\" ");
            }

            if (shortName != null) {
                strAttrs.append("ShortName=\"").append(checkXMLContent(shortName)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length()  > 0){
                strAttrs.append("NameSpace=\"") .append(nameSpace) .append("\" ");
            }
            // These four values come from inherited getters and are written on every call, after
            // this class's attributes and NameSpace.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");

            strAttrs.append("_t=\"").append(this.getT()).append("\" ");

            strAttrs.append("_d=\"").append(this.getD()).append("\" ");

            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // The opening tag is written without '>' so that the code below can choose between the
            // empty form "/>" and the open form ending in the closing tag.
            os_for_xml_generating.
                write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written; the final branch depends on it to close the
            // element correctly.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // For example, with no children, no obsolete items and no metadata, the output is the
            // opening tag followed by "/>". With one obsolete item, '>' is written, the item
            // serializes itself, and "</PackageLuInfo>" follows.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only when it is requested and present. It also forces the open
            // form, so an object with no children still gets a closing tag when metadata is added.
            if(appendMetadata){
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata != null){
                    if(!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    // The checksum attribute name is emitted exactly as written here, so readers
                    // must look for that spelling. Owner is added only when it is not null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // closed is true exactly when '>' was written above, which keeps the closing form in
            // step with the opening tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(
                "</PackageLuInfo>".getBytes("UTF-8"));
            }
        } catch(IOException e) {
            // An IOException from the stream becomes a ValidationException that carries only its
            // message. Bytes already written before the failure remain in the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
