/*
 * Models a schema config node with a single optional on/off flag, Enable, plus ObsoleteItem
 * records. A SAX parser fills it through initByAttributes and placeSonObject, or it is filled from
 * a DOM element through importFromElement. It is written back as a DOM element or as streamed
 * UTF-8 XML by doSerialize. The flag travels as "1" or "0" in XML, and setReadonly freezes this
 * node together with its obsolete items.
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

public class FwNetbiosProtection extends ConfigObject {

    private static final long serialVersionUID = 1L;

    public FwNetbiosProtection() {
        this(true);
    }

    /**
     * No ChildGroup is registered here, and placeSonObject keeps only ObsoleteItem objects.
     */
    public FwNetbiosProtection(boolean needInit) {
        this.nameSpace = "schema";
		if (needInit)
			this.init();
    }
    
    @Override
	public String getObjectTypeName()
	{
		return "FwNetbiosProtection";
	}

    /**
     * Three states: null means not set and omits the attribute on export. getDefEnable supplies
     * the default of true, which callers must apply themselves, because getOptEnable returns null
     * in that case.
     */
    private Boolean enable;

    /**
     * A constant default, independent of the stored value.
     */
    public Boolean getDefEnable() {
        return true;
    }
    public Boolean getOptEnable() {
        return enable;
    }
    /**
     * Throws Error on a read-only object; otherwise it marks the object dirty and then stores the
     * value, null included, which clears the flag.
     */
    public void setOptEnable(Boolean value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.enable = value;
    }

    @Override
	public int getObjectType() {
        return 360;
    }

    @Override
    public void validate() throws ValidationException {
        // no validation rules for this node
    }

    @Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem is kept; any other parsed child is dropped without error.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

    }

    @Override
	public void putTextContent(String tContent) throws SAXException {
        //this node contain no text content;
    }

    @Override
	public void initByAttributes(Attributes attris) throws SAXException {
        //init attributes of this node;
        try {

            String value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" means true: "0", "true" or "yes" all give false. An
                // absent attribute leaves the field as it was.
                this.enable = "1".equals(value);
            }

            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
	public void setReadonly() {
        super.setReadonly();
        // Propagates read-only to each obsolete item so they cannot be changed either.
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
	public void checkIntegrity() throws SAXException {
        // nothing to check for this node
    }

    @Override
	public void importFromElement(Element element) throws ValidationException {
        // A wrong tag name fails before any state changes.
        if (!"FwNetbiosProtection".equals(element.getNodeName())) {
            throw new ValidationException(
                    "FwNetbiosProtection: can't import element("
                            + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            // Same "1"-only rule as initByAttributes, so both input paths agree.
            this.enable = "1".equals(value);
        }

        //import obsoleteItems;
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import, but Enable has already been applied by then.
			if (deletedI == null)
				throw new ValidationException("FwNetbiosProtection/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					// A non-numeric DeletedT such as "x" throws NumberFormatException, which is
					// rethrown as a ValidationException carrying its message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("FwNetbiosProtection/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
        
        this.readElement(element);
		this.setClean(false);
    }

    @Override
	public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("FwNetbiosProtection");

        if (this.enable != null) {
            // Writes back "1" or "0", so a value read in as "true" comes back out as "0".
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        //export all needed obsolete items;
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 means DeletedT is unset, so the attribute is omitted.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        updateElement(element);
        return element;
    }

    @Override
	public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
    	doSerialize(os_for_xml_generating, false);
    }

    @Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) 
    		throws ValidationException
    {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<FwNetbiosProtection ");

            if (this.enable != null) {
                // Enable is written as a fixed "1" or "0", so no escaping is applied.
                strAttrs.append("Enable=").append((enable.booleanValue() ? "\"1\" "
                        : "\"0\" "));
            }
            
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");		
            
            // trim() removes the trailing space left after the _v attribute.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // '>' is written only if there are children, obsolete items or metadata; otherwise the
            // tag self-closes, e.g. <FwNetbiosProtection Enable="1" ... _v="..."/>.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            //close the start tag if has child elements;
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
				
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
            }
            
            // Metadata follows any obsolete items and opens the tag if it is still open; its
            // checksum attribute is written under the name ChechSum.
            if (appendMetadata) {
	            MetadataAttributes metadata = getMetadataAttributes();
	            if (metadata != null) 
	            {
	            	if (!closed) 
	            	{
	            		os_for_xml_generating.write('>');
	            		closed = true;
	            	}
	            	StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	            	metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
	            	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	            }
            }
            
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating
                        .write("</FwNetbiosProtection>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // The IOException becomes a ValidationException carrying only its message; bytes
            // already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
