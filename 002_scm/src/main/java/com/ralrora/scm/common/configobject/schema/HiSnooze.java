/*
 * Holds one HiSnooze configuration record: an optional Enable flag, a required MinimumTime, and
 * optional MaximumTime and MaxCancellation values, plus the obsolete items that ConfigObject
 * tracks. The record is filled in one of two ways: from a SAX parse (initByAttributes for the
 * attributes, then placeSonObject for each nested item) or from a DOM element (importFromElement).
 * It is written back either as a DOM element (exportToElement) or as XML text streamed to an
 * OutputStream (doSerialize). Both output paths call validate first. Every setter refuses changes
 * once setReadonly has run.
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

public class HiSnooze extends ConfigObject {
	private static final long serialVersionUID = 1L;

    /**
     * Null means the Enable attribute was absent; null fields are left out of both output paths
     * rather than written with a default.
     */
    private Boolean enable;
	
    private Long minimumTime;
	
    private Long maximumTime;
	
    private Long maxCancellation;
	
	public HiSnooze() {
		// Passing true means init() runs for every object built with the no-argument constructor.
		this(true);
	}

    public HiSnooze(boolean needInit) {
        // Set before init(); doSerialize later writes this value as the NameSpace attribute when
        // it is not blank.
        this.nameSpace = "schema";
        if (needInit) {
            init();
        }
	}

	
    public String getObjectTypeName() {
        return "HiSnooze";
    }
	
	/**
	 * Always TRUE, whatever the field holds; getOptEnable can still return null, so callers
	 * needing a value must fall back to this themselves.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable() {
		return this.enable;
	}
	
	public void setOptEnable(Boolean value) {
        // The readonly check comes before setDirty, so a rejected call does not mark the object
        // dirty. It throws Error, not Exception, so a catch of Exception will not stop it.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	    setDirty();
		enable = value;
	}

	public Long getMinimumTime() {
		return minimumTime;
	}
	
	/**
	 * Null is accepted here, but a null minimumTime later makes validate, and so both export
	 * paths, fail.
	 */
	public void setMinimumTime(Long value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	    setDirty();
		minimumTime = value;
	}
	
	public Long getOptMaximumTime() {
		return this.maximumTime;
	}
	
	public void setOptMaximumTime(Long value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	    setDirty();
		maximumTime = value;
	}
	
	public Long getOptMaxCancellation() {
		return this.maxCancellation;
	}
	
	public void setOptMaxCancellation(Long value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	    setDirty();
		maxCancellation = value;
	}
	
    public int getObjectType() {
        return 385;
    }

    @Override
	public void validate() throws ValidationException {
        // Only checks that the field is present; no range is enforced and minimumTime is not
        // compared with maximumTime.
        if (minimumTime == null)
            throw new ValidationException("HiSnooze/MinimumTime: attribute is required!");
	}
	
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        // Only ObsoleteItem children are kept; any other son object is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
	}
	
    public void putTextContent(String tContent)
            throws SAXException {
	    // nothing to do, currently;
	}
	
    public void initByAttributes(Attributes attris)
            throws SAXException {
        try {
            String value = null;
            // Only the exact string "1" gives true; "0", "true" or "yes" all give false.
            value = attris.getValue("Enable");
            if (value != null)
                enable = "1".equals(value) ? true : false;
            value = attris.getValue("MinimumTime");
            if (value != null) {
                try {
                    // For example "15" gives 15, while "15s" throws NumberFormatException, which
                    // becomes a ValidationException and then, at the outer catch, a SAXException.
                    minimumTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("HiSnooze/MinimumTime: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("HiSnooze/MinimumTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            } else {
                // A missing MinimumTime rejects the element at once, so MaximumTime and
                // MaxCancellation are not read at all.
                throw new ValidationException("HiSnooze/MinimumTime: attribute is required!");
            }
            value = attris.getValue("MaximumTime");
            if (value != null) {
                try {
                    maximumTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("HiSnooze/MaximumTime: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("HiSnooze/MaximumTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("MaxCancellation");
            if (value != null) {
                try {
                    maxCancellation = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("HiSnooze/MaxCancellation: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("HiSnooze/MaxCancellation: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // Reached only after every attribute above has parsed, so a failure leaves readElement
            // uncalled.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception e) {
            throw new SAXException(e);
        }
	}
    
    public void setReadonly() {
        super.setReadonly();
        // Readonly is passed down to each obsolete item so they cannot be changed through
        // getObsoleteItem either.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity()
            throws SAXException {
        //do nothing;
    }
    
    public void importFromElement(Element element)
            throws ValidationException {
        // The node name must match exactly, so a prefixed or differently cased element is
        // rejected.
        if (!"HiSnooze".equals(element.getNodeName()))
            throw new ValidationException("HiSnooze: can't import element(" + element.getNodeName() + ")!");
        String value = null;
        // Fields are assigned as each attribute parses. A later failure, such as a bad
        // MinimumTime, leaves Enable already changed on this object.
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = "1".equals(value) ? true : false;
        value = XMLHelper.getAttribute(element, "MinimumTime");
        if (value != null) {
            try {
                minimumTime = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("HiSnooze/MinimumTime: invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("HiSnooze/MinimumTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        } else {
            throw new ValidationException("HiSnooze/MinimumTime: attribute is required!");
        }
        value = XMLHelper.getAttribute(element, "MaximumTime");
        if (value != null) {
            try {
                maximumTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("HiSnooze/MaximumTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "MaxCancellation");
        if (value != null) {
            try {
                maxCancellation = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("HiSnooze/MaxCancellation: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        // Each ObsoleteItem child must carry DeletedI; DeletedT is optional and must parse as a
        // long.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("HiSnooze/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiSnooze/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                } 
            }
            addObsoleteItem(obItem);
        }

        readElement(element);
        // Runs after readElement, so the object is marked not clean only once the whole import has
        // succeeded.
        this.setClean(false);
    }
    
    public Element exportToElement(Document doc)
            throws ValidationException {
        // A missing minimumTime throws here, before any element is created in the document.
        this.validate();
  
        Element element = doc.createElement("HiSnooze");
        // Enable is written as "1" or "0", the form that both import paths read back.
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        if (minimumTime != null)
            element.setAttribute("MinimumTime", minimumTime.toString());
        if (maximumTime != null)
            element.setAttribute("MaximumTime", maximumTime.toString());
        if (maxCancellation != null)
            element.setAttribute("MaxCancellation", maxCancellation.toString());
        
        Transportable t;
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, so it comes back on import as an absent attribute.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // Runs last, after all children and obsolete items have been appended.
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        // Same as the two-argument form with metadata turned off.
        doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();
            // Each attribute appended ends in a space; the trim at the write removes the last one.
            StringBuffer strAttrs = new StringBuffer("<HiSnooze ");
            if (enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if (minimumTime != null)
                strAttrs.append("MinimumTime=\"").append(minimumTime.toString()).append("\" ");
            if (maximumTime != null)
                strAttrs.append("MaximumTime=\"").append(maximumTime.toString()).append("\" ");
            if (maxCancellation != null)
                strAttrs.append("MaxCancellation=\"").append(maxCancellation.toString()).append("\" ");
        
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            // These four are written on every call, even when no field attributes are present.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The start tag is written without its closing '>', so the choice between "/>" and ">
            // ... </HiSnooze>" can be made after counting the content.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // True once '>' has been written; it decides which way the tag is ended.
            boolean closed = false;
            Transportable t;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With no children, no obsolete items and no metadata, nothing further is written and
            // the element ends as a self-closing tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write((int) '>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone is enough to force the open form, even when there are no
                    // children.
                    if (!closed) {
                        os_for_xml_generating.write((int) '>');
                        closed = true;
                    }
                    // The attribute name is written exactly as spelled here; a reader must use the
                    // same name.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // For example, with enable true and minimumTime 5, no children and no metadata, the
            // output is a single self-closing HiSnooze tag with Enable="1" MinimumTime="5" and the
            // NameSpace and _i/_t/_d/_v attributes.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiSnooze>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
