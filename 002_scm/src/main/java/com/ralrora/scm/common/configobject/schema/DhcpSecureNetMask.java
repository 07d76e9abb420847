/*
 * Holds one optional on/off flag and converts it between a Java Boolean, SAX attributes, DOM
 * elements and XML text written to a stream. In XML the flag is the Enable attribute, with "1" for
 * true and "0" for false. Parsing enters through initByAttributes plus placeSonObject or through
 * importFromElement, and output leaves through exportToElement or doSerialize. After setReadonly,
 * setOptEnable throws Error, and each ObsoleteItem is made read-only too.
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

public class DhcpSecureNetMask extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Null means unset, and both exporters then leave out the Enable attribute; getDefEnable
     * separately reports false as the default.
     */
    private Boolean enable;

	public DhcpSecureNetMask()
	{
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but nameSpace is still set to "schema" for
	 * doSerialize to emit.
	 */
	public DhcpSecureNetMask(boolean needInit){
		super();
		this.nameSpace = "schema";
        if(needInit)this.init();
	}

	public String getObjectTypeName()
	{
		return "DhcpSecureNetMask";
	}

	public Boolean getDefEnable()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptEnable()
	{
		return enable;
	}

	/**
	 * Marks the object dirty before storing the value; null is accepted and clears the flag.
	 */
	public void setOptEnable(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        else
        {
            this.setDirty();
            this.enable = value;
        }
	}

	public int getObjectType()
	{
		return 556;
	}

	public void validate() throws ValidationException
	{
	}

	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		// Only ObsoleteItem children are kept during SAX parsing; other child objects are ignored.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		} else {
			return;
		}
	}

	public void putTextContent(String tContent)
			throws SAXException {
	}

	/**
	 * Any value other than "1", such as "true" or "0", sets enable to false. The field is assigned
	 * directly, bypassing setOptEnable and its dirty marking.
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null)
				this.enable = "1".equals(value) ? true : false;
			this.readElement(attris);
		} catch (RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
	}

	/**
	 * Also freezes each obsolete item so it cannot be changed through this object.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element)
			throws ValidationException {
		// Rejects an element whose tag name differs, before any field is touched.
		if (!"DhcpSecureNetMask".equals(element.getNodeName()))
			throw new ValidationException("DhcpSecureNetMask: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Enable");
		// Uses the same rule as initByAttributes: only "1" gives true, so "yes" reads as false.
		if (value != null)
			this.enable = "1".equals(value) ? true : false;
		// DeletedI is required for each ObsoleteItem child. DeletedT is optional but must parse as
		// a long, otherwise ValidationException is thrown.
		ArrayList<Element> __obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int __i = 0; __i < __obsoleteItems.size(); __i++) {
			Element e = __obsoleteItems.get(__i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("DhcpSecureNetMask/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			deletedI = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedI != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedI));
				} catch (Exception ex) {
					throw new ValidationException("DhcpSecureNetMask/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		this.setClean(false);
	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		// validate has an empty body here, so this call never throws for this type.
		this.validate();
		Element element = doc.createElement("DhcpSecureNetMask");
		if (this.enable != null)
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means the deletion time is unset, so DeletedT is left out of the element.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

    /**
     *
     * @param os_for_xml_generating OutputStream
     * @throws ValidationException ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * doSerialize
     *
     * @param os_for_xml_generating OutputStream
     * @param appendMetadata boolean
     * @throws ValidationException ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<DhcpSecureNetMask ");
            if (this.enable != null) {
                // The quoted value and a trailing space are appended together, so the attribute
                // layout matches the other attributes.
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
                    "\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // trim removes the trailing space after the last attribute before the tag is closed.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                "UTF-8"));
            // Tracks whether '>' has been written, which decides between "/>" and an explicit end
            // tag.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) { // this object have children node.
                os_for_xml_generating.write('>');
                closed = true;
                // Child objects are written before obsolete items, the same order as
                // exportToElement.
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Present metadata forces the start tag open even without children, because Metadata
            // is written as a nested element.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>'); // close this object tag.
                        closed = true;
                    }
                    // The attribute name is written as ChechSum, so readers must match that exact
                    // spelling.
                    StringBuffer metaStr = new StringBuffer(
                        "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).
                            append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                        "UTF-8"));
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DhcpSecureNetMask>".getBytes(
                    "UTF-8"));
            }
        } catch (IOException e) {
            // I/O failures are reported as ValidationException with only the original message.
            throw new ValidationException(e.getMessage());
        }
    }
}
