/*
 * Carries one optional text string plus obsolete-item markers and converts them between SAX
 * callbacks (initByAttributes, putTextContent, placeSonObject), DOM elements and UTF-8 XML text
 * streamed by doSerialize. setOptContent is refused with Error once setReadonly has run, and
 * setReadonly also marks every obsolete item read-only. Both export paths put the text first, then
 * whatever getChildren returns, then the obsolete items.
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

public class PluginData extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Text body of the element; null means none was set or parsed, and the text is then left out
	 * of both export forms. An empty string still produces a text part.
	 */
	private String content ;
	public PluginData() {
		this(true);
	}

	/**
	 * Registers no child group of its own; init runs only when needInit is true.
	 */
	public PluginData(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}

	}

	public String getObjectTypeName() {
		return "PluginData";
	}

	public String getOptContent() {
		return this.content;
	}

	/**
	 * Throws Error while read-only; otherwise setDirty is called before the new value is stored.
	 * Null is accepted and drops the text from later exports.
	 */
	public void setOptContent(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.content = value;
	}

	public int getObjectType() {
		return 573;
	}

        public void validate() throws ValidationException {
        
        }

        /**
         * Only ObsoleteItem objects are kept; every other nested object is ignored without error.
         */
        public void placeSonObject(AbstractSchema sonObject) throws SAXException {

                if (sonObject instanceof ObsoleteItem) {
                        this.addObsoleteItem((ObsoleteItem)sonObject);
                        this.setClean(false);
                        return;
                }
        }

        /**
         * Replaces any earlier text, with no read-only check and no dirty marking, unlike
         * setOptContent.
         */
        public void putTextContent(String tContent) throws SAXException {
                content = tContent;
        }

        /**
         * Reads attributes through the inherited readElement and turns any exception into
         * SAXException.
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
         * After super.setReadonly, each obsolete item is made read-only too; content needs no
         * cascade because setOptContent checks the flag itself.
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
         * After the name check, the node from XMLHelper.getTextNode supplies content. When none is
         * found, the old content stays rather than being reset to null. Obsolete items follow,
         * with DeletedI required and DeletedT optional, then readElement and setClean(false) run
         * on the element itself.
         */
        public void importFromElement(Element element) throws ValidationException {
                if (!"PluginData".equals(element.getNodeName())) {
                        throw new ValidationException("PluginData: can't import element("+element.getNodeName()+")!");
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
                                throw new ValidationException("PluginData/ObsoleteItem/DeletedI: element is require!");
                        }
                        ObsoleteItem obItem = new ObsoleteItem(deletedI);
                        String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
                        if (deletedT != null) {
                                try {
                                        // A DeletedT such as "42" parses to 42. A value that is
                                        // not numeric or is outside the long range is reported as
                                        // ValidationException carrying the parse message.
                                        obItem.setDeletedT((Long.valueOf(deletedT).longValue()));
                                } catch (Exception ex) {
                                        throw new ValidationException("PluginData/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                                }
                        }
                        this.addObsoleteItem(obItem);
                }
                this.readElement(element);
                this.setClean(false);
        }
        
        /**
         * The text node is appended before any child or ObsoleteItem element, and DeletedT is
         * omitted when it is -1. updateElement finishes the element.
         */
        public Element exportToElement(Document doc) throws ValidationException {
                this.validate();
                Element element = doc.createElement("PluginData");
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
         * When content is non-null, the text is written first, followed by children, obsolete
         * items and, when appendMetadata is true, metadata. An empty string content still gives <PluginData
         * ...></PluginData>.
         */
        public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
                try {
                        this.validate();
                        StringBuffer strAttrs = new StringBuffer("<PluginData ");
                        if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
                        strAttrs.append("_i=\"").append(getI()).append("\" ");
                        strAttrs.append("_t=\"").append(getT()).append("\" ");
                        strAttrs.append("_d=\"").append(getD()).append("\" ");
                        strAttrs.append("_v=\"").append(getV()).append("\" ");
                        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
                        // strSimple begins with the '>' that ends the start tag, so a single write
                        // both opens the element and emits the result of
                        // AbstractSchema.checkXMLContent for the content.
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
                        // With null content, this branch decides between the
                        // self-closing form and a full element.
                        if (cNum > 0 || oNum > 0) {
                                // Content may already have opened the tag, so '>' is added only
                                // when it has not.
                                if (!closed) {
                                        os_for_xml_generating.write('>');
                                        closed = true;
                                }
                                for (int i = 0; i < v.size(); i++) {
                                        Transportable t = (Transportable)v.get(i);
                                        t.doSerialize(os_for_xml_generating);
                                }
                                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                                        ObsoleteItem o = getObsoleteItem(i);
                                        o.doSerialize(os_for_xml_generating);
                                }
                        }
                        // Metadata also needs an open tag. With null content, nothing nested and
                        // checksum c, the result is <PluginData ...><Metadata
                        // ChechSum="c"/></PluginData>; Owner appears only when it is not null.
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
                        // closed is still false only when content is null and nothing else was
                        // written, which gives <PluginData .../>.
                        if (!closed) {
                                os_for_xml_generating.write("/>".getBytes("UTF-8"));
                        } else {
                                os_for_xml_generating.write("</PluginData>".getBytes("UTF-8"));
                        }
                } catch (IOException e) {
                        // Only the IOException message survives, and output already written stays
                        // in the stream.
                        throw new ValidationException(e.getMessage());
                }
        }
}
