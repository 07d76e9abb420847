/*
 * Holds one config object with a required source-server choice and an optional external URL, plus
 * inherited children and obsolete-item records. The choice is stored as the code 0 or 1 and
 * appears in XML as the name SEM_SERVER or EXTERNAL_URL. The object can be filled from SAX
 * attributes through initByAttributes and placeSonObject, or from a DOM element through
 * importFromElement. In both paths SourceServer is mandatory and is converted from its name by
 * setSourceServerValue. It is written out either as a DOM element by exportToElement or as UTF-8
 * XML text on a stream by doSerialize; both call validate first, so an object without a source
 * server cannot be exported.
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

public class PackageSource extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes stored in sourceServer; getSourceServerValue and setSourceServerValue map 0 and 1 to
	 * and from the names used in XML.
	 */
	public final static Integer SEM_SERVER = Integer.valueOf(0);

    public final static Integer EXTERNAL_URL = Integer.valueOf(1);

    /**
     * Null until set, and validate rejects null, so this must be set before export or
     * serialization.
     */
    private Integer sourceServer;

    /**
     * Optional; when null, the PackageSourceExternalUrl attribute is left out of both output
     * forms.
     */
    private String packageSourceExternalUrl;

    public PackageSource() {
        this(true);
    }

    /**
     * Passing false skips the inherited init() call; nameSpace is set to "schema" either way, and
     * doSerialize writes it as the NameSpace attribute.
     */
    public PackageSource(boolean needInit) {
        nameSpace = "schema";

        if (needInit) {
            init();
        }
    } // end of constructor PackageSource

    @Override
    public String getObjectTypeName() {
        return "PackageSource";
    } // end of method getObjectTypeName

    public Integer getSourceServer() {
        return sourceServer;
    }

    /**
     * Maps the stored code to its XML name: 1 gives "EXTERNAL_URL" and null gives null. Any other
     * code, which setSourceServer can store, throws ValidationException.
     */
    public String getSourceServerValue() throws ValidationException {
        if (sourceServer == null) {
            return null;
        }
        String s = null;
        switch (sourceServer.intValue()) {
        case 0:
            s = "SEM_SERVER";
            break;
        case 1:
            s = "EXTERNAL_URL";
            break;
        default:
            throw new ValidationException("PackageSource/SourceServer: invalid attribute value:" + sourceServer.intValue() + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer, including null or codes other than 0 and 1; such values are caught only
     * later, by validate or getSourceServerValue.
     */
    public void setSourceServer(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        sourceServer = value;
    }

    /**
     * Matching is exact and case-sensitive, so "sem_server" or null throws. Both import paths call
     * this, so an unknown SourceServer name aborts the import.
     */
    public void setSourceServerValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if ("SEM_SERVER".equals(value)) {
            sourceServer = SEM_SERVER;
        } else if ("EXTERNAL_URL".equals(value)) {
            sourceServer = EXTERNAL_URL;
        } else {
            throw new ValidationException("PackageSource/SourceServer: invalid attribute value:" + value + "!");
        }
    }

    public String getOptPackageSourceExternalUrl() {
        return packageSourceExternalUrl;
    }

    public void setOptPackageSourceExternalUrl(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        packageSourceExternalUrl = value;
    }

    @Override
    public int getObjectType() {
        return 229;
    }

    @Override
    public void validate() throws ValidationException {
        if (sourceServer == null) {
            throw new ValidationException("PackageSource/SourceServer: attribute is required!");
        }
    } // end of method validate

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
        } else {
            // do nothing
        }
    } // end of method placeSonObject

    @Override
    public void putTextContent(String tContent) throws SAXException {
        // ignore
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value = attris.getValue("SourceServer");
            if (value == null) {
                throw new ValidationException("PackageSource/SourceServer: attribute is required!");
            }
            this.setSourceServerValue(value);

            value = attris.getValue("PackageSourceExternalUrl");
            if (value != null) {
                packageSourceExternalUrl = value;
            }

            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    } // end of method initByAttributes

    @Override
    public void setReadonly() {
        super.setReadonly();
        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        // do nothing
    } // end of method checkIntegrity

    @Override
    public void importFromElement(Element element) throws ValidationException {
        if (!"PackageSource".equals(element.getNodeName())) {
            throw new ValidationException("PackageSource: can't import element(" + element.getNodeName() + ")!");
        }
        String value;

        value = XMLHelper.getAttribute(element, "SourceServer");
        if (value == null) {
            throw new ValidationException("PackageSource/SourceServer: attribute is required!");
        }
        this.setSourceServerValue(value);

        value = XMLHelper.getAttribute(element, "PackageSourceExternalUrl");
        if (value != null) {
            packageSourceExternalUrl = value;
        }

        ObsoleteItem obItem;
        Element e;
        String deletedT;
        String deletedI;
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            e = obsoleteItems.get(i);
            deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("PackageSource/ObsoleteItem/DeletedI: element is require!");
            }
            obItem = new ObsoleteItem(deletedI);
            deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("PackageSource/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // Reached only after every attribute and obsolete item has been read; the object is then
        // marked not clean.
        readElement(element);
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Transportable t;
        Element element = doc.createElement("PackageSource");
        if (sourceServer != null) {
            element.setAttribute("SourceServer", this.getSourceServerValue());
        }
        if (packageSourceExternalUrl != null) {
            element.setAttribute("PackageSourceExternalUrl", packageSourceExternalUrl);
        }
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        ObsoleteItem o;
        Element e;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is taken as "no DeletedT", so the attribute is omitted for that item.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    } // end of method exportToElement

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute ends with a space, and the trim before writing removes the last one.
            StringBuffer strAttrs = new StringBuffer("<PackageSource ");
            if (sourceServer != null) {
                strAttrs.append("SourceServer=\"").append(this.getSourceServerValue()).append("\" ");
            }
            if (packageSourceExternalUrl != null) {
                // Only the URL goes through checkXMLContent; SourceServer is one of two fixed
                // names.
                strAttrs.append("PackageSourceExternalUrl=\"").append(AbstractSchema.checkXMLContent(packageSourceExternalUrl)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has already been written; this decides between a self-closing
            // "/>" and a separate end tag.
            boolean closed = false;

            Vector<?> v = getChildren();

            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // With no children, no items and no metadata, the output is <PackageSource
            // SourceServer="SEM_SERVER" NameSpace="schema" _i=... _v="..."/>. One obsolete item
            // instead gives <PackageSource ...><ObsoleteItem .../></PackageSource>.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;
                Transportable t;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                ObsoleteItem o;
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata also forces the tag open and is written last, after the children and
            // obsolete items.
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</PackageSource>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }

    } // end of method doSerialize

} // end of class PackageSource
