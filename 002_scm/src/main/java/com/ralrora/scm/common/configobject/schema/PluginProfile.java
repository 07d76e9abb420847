/*
 * Holds one optional text string plus obsolete-item markers and moves them between SAX callbacks,
 * DOM elements and UTF-8 XML text written to a stream. It follows the same steps as PluginData,
 * differing in the element name and the type code it returns. setOptContent throws Error after
 * setReadonly, which also marks every obsolete item read-only. On export the text comes first,
 * then whatever getChildren returns, then obsolete items.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PluginProfile extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means no text, and the text is then omitted from both export forms; an empty string
	 * still gives an open and a close tag in doSerialize.
	 */
	private String content;
	public PluginProfile() {
		this(true);
	}

	/**
	 * No child group is registered here; init runs only when needInit is true.
	 */
	public PluginProfile(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}

	}

	public String getObjectTypeName() {
		return "PluginProfile";
	}

	public String getOptContent() {
		return this.content;
	}

	/**
	 * Refused with Error while read-only. Otherwise setDirty runs before the new value is stored,
	 * and null is accepted.
	 */
	public void setOptContent(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.content = value;
	}

	public int getObjectType() {
		return 572;
	}

        public void validate() throws ValidationException {
        
        }

        /**
         * Nested objects other than ObsoleteItem are ignored without error.
         */
        public void placeSonObject(AbstractSchema sonObject) throws SAXException {

                if (sonObject instanceof ObsoleteItem) {
                        this.addObsoleteItem((ObsoleteItem)sonObject);
                        this.setClean(false);
                        return;
                }
        }

        /**
         * Overwrites content directly, bypassing the read-only check and setDirty that
         * setOptContent applies.
         */
        public void putTextContent(String tContent) throws SAXException {
                content = tContent;
        }

        /**
         * Any exception from the inherited readElement reaches the parser as SAXException.
         */
        public void initByAttributes(Attributes attris) throws SAXException {
                try {
                        this.readElement(attris);
                } catch (RuntimeException e) {
                        throw new SAXException(e);
                } catch (Exception e) {
                        throw new SAXException(e);
                }
        }
        
        /**
         * Cascades the read-only flag to each obsolete item after super.setReadonly.
         */
        public void setReadonly() {
            super.setReadonly();
            for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.setReadonly();
            }
        }
    
        public void checkIntegrity() throws SAXException {
        
        }

        /**
         * Text from XMLHelper.getTextNode replaces content only when a node is found; otherwise
         * the previous value is kept. Obsolete items are appended to existing ones, then
         * readElement and setClean(false) run last.
         */
        public void importFromElement(Element element) throws ValidationException {
                if (!"PluginProfile".equals(element.getNodeName())) {
                        throw new ValidationException("PluginProfile: can't import element("+element.getNodeName()+")!");
                }

                Node childTextNode = XMLHelper.getTextNode(element);
                if (childTextNode != null) {
                        this.content = childTextNode.getNodeValue();
                }
                ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
                for (int i = 0;i < obsoleteItems.size(); i++) {
                        Element e = obsoleteItems.get(i);
                        String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
                        if (deletedI == null) {
                                // A null DeletedI stops the import with ValidationException.
                                throw new ValidationException("PluginProfile/ObsoleteItem/DeletedI: element is require!");
                        }
                        ObsoleteItem obItem = new ObsoleteItem(deletedI);
                        String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
                        if (deletedT != null) {
                                try {
                                        // Parses DeletedT as a long, e.g. "7" gives 7; a parse
                                        // failure is rethrown as ValidationException with the
                                        // parse message.
                                        obItem.setDeletedT((Long.valueOf(deletedT).longValue()));
                                } catch (Exception ex) {
                                        throw new ValidationException("PluginProfile/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                                }
                        }
                        this.addObsoleteItem(obItem);
                }
                this.readElement(element);
                this.setClean(false);
        }
        
        /**
         * Text node first, then each child from getChildren, then one ObsoleteItem element per
         * entry, with DeletedT left out when it equals -1; updateElement is applied to the result.
         */
        public Element exportToElement(Document doc) throws ValidationException {
                this.validate();
                Element element = doc.createElement("PluginProfile");
                if (this.content != null) {
                        Node n = doc.createTextNode(this.content);
                        element.appendChild(n);
                }
                Vector v = this.getChildren();
                for (int i = 0; i < v.size(); i++) {
                        Transportable t = (Transportable)v.get(i);
                        element.appendChild(t.exportToElement(doc));
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                        ObsoleteItem o = getObsoleteItem(i);
                        Element e = doc.createElement("ObsoleteItem");
                        e.setAttribute("DeletedI", o.getDeletedI());
                        if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
                        element.appendChild(e);
                }
                this.updateElement(element);
                return element;
        }
    
        /**
         * Delegates with appendMetadata false.
         */
        public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
                this.doSerialize(os_for_xml_generating,false);
        }
        /**
         * A non-null content is written right after the start tag, followed by children, obsolete
         * items and metadata, and empty content gives <PluginProfile ...></PluginProfile>.
         */
        public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
                try {
                        this.validate();
                        StringBuffer strAttrs = new StringBuffer("<PluginProfile ");
                        if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
                        strAttrs.append("_i=\"").append(getI()).append("\" ");
                        strAttrs.append("_t=\"").append(getT()).append("\" ");
                        strAttrs.append("_d=\"").append(getD()).append("\" ");
                        strAttrs.append("_v=\"").append(getV()).append("\" ");
                        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
                        // strSimple starts with '>', so content output both closes the start tag
                        // and writes the checkXMLContent result in one step.
                        StringBuffer strSimple = new StringBuffer(">");
                        boolean closed = false;
                        if (this.content != null) {
                                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                                closed = true;
                        } 
                        Vector v = this.getChildren();
                        int cNum = v.size();
                        int oNum = this.getObsoleteItemCount();
                        if (cNum > 0 || oNum > 0) {
                                // closed is set true here even when content had already set it;
                                // the result is the same because the flag only ever moves from
                                // false to true.
                                if (!closed) os_for_xml_generating.write('>');
                                closed = true;
                                for (int i = 0; i < v.size(); i++) {
                                        Transportable t = (Transportable)v.get(i);
                                        t.doSerialize(os_for_xml_generating);
                                }
                                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                                        ObsoleteItem o = getObsoleteItem(i);
                                        o.doSerialize(os_for_xml_generating);
                                }
                        }
                        // Requested, non-null metadata also opens the tag. With null content,
                        // nothing nested and checksum c, the output is <PluginProfile
                        // ...><Metadata ChechSum="c"/></PluginProfile>.
                        if (appendMetadata) {
                                MetadataAttributes metadata = getMetadataAttributes();
                                if (metadata != null) {
                                        if (!closed) {
                                                os_for_xml_generating.write('>');
                                                closed = true;
                                        }
                                        
                                        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                                        metaStr.append(metadata.getChecksum()).append("\"");
                                        if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                                        metaStr.append("/>");
                                        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                                }
                        }
                        // closed is false only when nothing followed the attributes, which gives
                        // <PluginProfile .../>; otherwise the explicit end tag is written.
                        if (!closed) {
                                os_for_xml_generating.write("/>".getBytes("UTF-8"));
                        } else {
                                os_for_xml_generating.write("</PluginProfile>".getBytes("UTF-8"));
                        }
                } catch (IOException e) {
                        // Only the IOException message is kept in the ValidationException.
                        throw new ValidationException(e.getMessage());
                }
        }
}
