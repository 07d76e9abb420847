/*
 * Holds the notification settings nested inside OpTrojanProtection: an optional Enable flag, an
 * optional AdditionalText string, and the obsolete items kept by ConfigObject. Unlike the parent,
 * its constructor registers no child group. It is filled by SAX (initByAttributes, then
 * placeSonObject) or from a DOM element with importFromElement, and written out either as a DOM
 * element or as UTF-8 XML bytes. Its object type, 464, is the key the parent uses for its
 * notification slot, and the parent's setReadonly also marks this object readonly, after which
 * both setters throw Error.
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

public class OpTrojanProtectionNotification extends ConfigObject {

    private static final long serialVersionUID = 1;

    /**
     * Null means Enable is unset, so it is left out on output; getDefEnable reports TRUE but does
     * not fill this field.
     */
    private Boolean enable;
    /**
     * Stored exactly as read or set. Only doSerialize passes it through
     * AbstractSchema.checkXMLContent, while exportToElement hands it straight to the DOM.
     */
    private String additionalText;

    public OpTrojanProtectionNotification() {
        this(true);
    }

    public OpTrojanProtectionNotification(boolean needInit) {
    	nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    /**
     * get Object Type Name
     * @return OpTrojanProtectionNotification
     */
    public String getObjectTypeName() {
        return "OpTrojanProtectionNotification";
    }

    /**
     * get Default value of Attribute Enable
     * @return Boolean
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    /**
     * get Attribute Enable
     * @return Boolean
     */
    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * set Attribute Enable
     * @param value
     */
    public void setOptEnable(Boolean value) {
    	// The readonly check runs before setDirty, so a refused call leaves both the value and the
    	// dirty state unchanged.
    	if (isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
        this.setDirty();
    	this.enable = value;
    }


    /**
     * get Attribute AdditionalText
     * @return String
     */
    public String getOptAdditionalText() {
        return additionalText;
    }

    /**
     * set Attribute AdditionalText
     * @param value
     */
    public void setOptAdditionalText(String value) {
    	// Same guard as setOptEnable; null is accepted and removes the attribute from later
    	// output.
    	if (isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
        this.setDirty();
    	this.additionalText = value;
    }





	public int getObjectType() {
		return 464;
	}

	public void validate() throws ValidationException {
		// nothing to check
	}

    /**
     * Only obsolete items are accepted as nested objects; any other type is ignored, which matches
     * the empty child group registration.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }

    }

    /**
     * Text content is ignored because both settings travel as attributes.
     */
    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String v = null;

            v = attris.getValue("Enable");
            if (v != null) {
                // As in the parent, only "1" is true; any other present value such as "true"
                // becomes false, while an absent attribute leaves the field unchanged.
                this.enable = "1".equals(v);
            }
            v = attris.getValue("AdditionalText");
            if (v != null) {
                // Taken verbatim; an empty string is kept as an empty string rather than treated
                // as unset.
                this.additionalText = v;
            }

            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

	/**
	 * Only the obsolete items need marking here, since this class places no child objects.
	 */
	public void setReadonly() {
		super.setReadonly();

        // obsolete items
		for(int i = 0; i < this.getObsoleteItemCount(); i++ )
		{
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
		}
	}

    public void checkIntegrity()  throws SAXException {
    	//nothing to check.
    }

    public void importFromElement(Element element) throws ValidationException {
        // The node name is checked first, so a mismatched element throws before Enable or
        // AdditionalText is touched.
        if (!"OpTrojanProtectionNotification".equals(element.getNodeName())) {
            throw new ValidationException("OpTrojanProtectionNotification: can't import element(" + element.getNodeName() + ")!");
        }
        String v = null;

        v = XMLHelper.getAttribute(element, "Enable");
        if(v != null)
        {
            this.enable = "1".equals(v);
        }
        v = XMLHelper.getAttribute(element, "AdditionalText");
        if(v != null)
        {
            this.additionalText = v;
        }

        // obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i < obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	// DeletedI is mandatory. A non-numeric DeletedT such as "12x" throws with the
        	// NumberFormatException text appended. Items added earlier in the loop are kept.
        	if (deletedI == null) {
        		throw new ValidationException("OpTrojanProtectionNotification/ObsoleteItem/DeletedI: element is require!");
        	}

        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
        	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        	if (deletedT != null) {
        		try {
        			obItem.setDeletedT(Long.parseLong(deletedT));
        		} catch (Exception ex) {
        			throw new ValidationException("OpTrojanProtectionNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        		}
        	}

        	this.addObsoleteItem(obItem);
        }

        readElement(element);
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();

        Element element = doc.createElement("OpTrojanProtectionNotification");
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
        }
        // A null AdditionalText writes no attribute; an empty string writes AdditionalText="".
        if (this.additionalText != null) {
            element.setAttribute("AdditionalText", this.additionalText);
        }

        // Process referenced child objects...
        Vector<?> v = this.getChildren();
        // getChildren is iterated even though placeSonObject and importFromElement never add a
        // child, so this loop writes whatever the list holds.
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }


        // Process obsolete items...
        for(int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 stands for an unset DeletedT, which is omitted from the output.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        this.updateElement(element);
        return element;

    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the start tag, then content and optional metadata, then either '/>' or the end tag
     * depending on whether '>' was written. Example: Enable FALSE, AdditionalText "a", no obsolete
     * items, appendMetadata false gives <OpTrojanProtectionNotification Enable="0"
     * AdditionalText="a" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>, where the text is
     * first passed through checkXMLContent. IO failures become ValidationException.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer("<OpTrojanProtectionNotification ");

            // write the attributes...
            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
            }

            if (this.additionalText != null) {
            	strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(this.additionalText)).append("\" ");
            }


        	if(nameSpace != null && nameSpace.trim().length() > 0)
        	{
        		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        	}

            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // Trimming removes the space after the last attribute so '>' or '/>' follows it
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //
            // according to xml-schema, we can render empty tag if we have no content
            //
            boolean closed = false;

            // write content if any
            Vector<?> v = this.getChildren();

            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // For this class, content normally means obsolete items only, so an object without
            // them is written as an empty tag unless metadata is appended.
            if (cNum > 0 || oNum > 0) {
            	os_for_xml_generating.write('>');
            	closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                // Process obsolete items...
                for(int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // if necessary to append the metadata.
            if (appendMetadata) {

            	MetadataAttributes metadata = this.getMetadataAttributes();

            	if (metadata != null) {
                	// Metadata can be the only content, so '>' is written here if the earlier step
                	// did not already write it.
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

        	// closed decides the ending: '/>' if no '>' was written, otherwise the full end tag,
        	// which keeps the output well formed in both cases.
        	if (!closed) {
        		// render empty-tag
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
        	} else {
        		// render tag end
        		os_for_xml_generating.write("</OpTrojanProtectionNotification>".getBytes("UTF-8"));
        	}
        }
        catch(IOException e)
        {
         throw new ValidationException(e.getMessage());
        }
    }
}
