/*
 * Holds the settings of an OpTrojanProtection element: an optional Enable flag, one
 * OpTrojanProtectionNotification child slot, and the obsolete-item records kept by ConfigObject.
 * An object is filled either by a SAX parse (initByAttributes for the attributes, then
 * placeSonObject for each nested object) or from a DOM element through importFromElement. It is
 * written back either as a DOM element (exportToElement) or as UTF-8 XML bytes (doSerialize). Both
 * writers emit Enable as "1" or "0", and both readers treat only "1" as true. Once setReadonly has
 * run, the setters throw Error, and the flag is also pushed down to the child and the obsolete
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

public class OpTrojanProtection extends ConfigObject {

    private static final long serialVersionUID = 1;

    /**
     * Null means the attribute was never set; both writers then leave Enable out entirely, and the
     * default from getDefEnable is not stored here.
     */
    private Boolean enable;

    public OpTrojanProtection() {
        this(true);
    }

    public OpTrojanProtection(boolean needInit) {
    	nameSpace = "schema";
        if (needInit) {
            init();
        }
        // Key 464 is the value OpTrojanProtectionNotification.getObjectType() returns. The group
        // is registered even when init is skipped, so getOptOpTrojanProtectionNotification can
        // call children.get(464) without a null check.
        children.put(464, new ChildGroup(0,1));
    }

    /**
     * get Object Type Name
     * @return OpTrojanProtection
     */
    public String getObjectTypeName() {
        return "OpTrojanProtection";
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
    	// The check comes before setDirty, so a readonly object is neither changed nor marked
    	// dirty.
    	if (isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
        this.setDirty();
    	this.enable = value;
    }



    /**
     * get Child Reference OpTrojanProtectionNotification
     * @return OpTrojanProtectionNotification
     */
    public OpTrojanProtectionNotification getOptOpTrojanProtectionNotification() {
        // Only the first entry of the group is returned; an empty group gives null.
        ChildGroup childGroup = children.get(464);
        if (childGroup.size() > 0) {
            return (OpTrojanProtectionNotification)childGroup.get(0);
        }
        return null;
    }
    /**
     * set Child Reference OpTrojanProtectionNotification
     * @param value
     */
    public void setOptOpTrojanProtectionNotification(OpTrojanProtectionNotification value) {
    	if (isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
    	// Passing null clears the slot by removing the current child, and does nothing if the slot
    	// is already empty.
    	if (value == null) {
            OpTrojanProtectionNotification obj = getOptOpTrojanProtectionNotification();
            if (obj != null) {
                this.removeChild(obj);
            }
    	} else {
    		this.setChild(value);
    	}
    }





	public int getObjectType() {
		return 463;
	}

	public void validate() throws ValidationException {
		// nothing to check
	}

    /**
     * Called during SAX parsing for each nested object that has already been built. Obsolete items
     * are collected, a notification fills the child slot, and any other type is ignored without
     * error. Both accepted cases call setClean(false).
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }

        // Exceptions are wrapped in SAXException so the parser reports them. The readonly Error
        // thrown by the setter is not an Exception, so it passes through unwrapped.
        if (sonObject instanceof OpTrojanProtectionNotification) {
        try {
            this.setOptOpTrojanProtectionNotification((OpTrojanProtectionNotification)sonObject);
            this.setClean(false);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
            return;
        }

    }

    /**
     * Text between the tags is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String v = null;

            v = attris.getValue("Enable");
            if (v != null ) {
                // Only the exact string "1" gives true, so "0", "true" or "yes" all give false. A
                // missing attribute leaves the current value unchanged.
                this.enable = "1".equals(v);
            }

            // Attribute handling beyond Enable is delegated to readElement, which runs after
            // Enable has been read.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

	/**
	 * Marks this object readonly, then does the same for the notification child (if there is one)
	 * and for each obsolete item, so the child's setters also throw afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();

        // individual childs
        if(this.getOptOpTrojanProtectionNotification() != null)
        {
            this.getOptOpTrojanProtectionNotification().setReadonly();
        }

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
        // The element must be named exactly OpTrojanProtection; any other node is refused before
        // any field changes.
        if (!"OpTrojanProtection".equals(element.getNodeName())) {
            throw new ValidationException("OpTrojanProtection: can't import element(" + element.getNodeName() + ")!");
        }
        String v = null;

        v = XMLHelper.getAttribute(element, "Enable");
        if(v != null)
        {
            this.enable = "1".equals(v);
        }

        //children Objects
        ArrayList<Element> v2 = XMLHelper.getChildElementByName(element, "OpTrojanProtectionNotification");
        // Only the first matching child element is imported and any further ones are ignored. A
        // ValidationException from the child's own import propagates before the slot is set.
        if (v2.size() > 0) {
            OpTrojanProtectionNotification opTrojanProtectionNotificationObj = new OpTrojanProtectionNotification();
            opTrojanProtectionNotificationObj.importFromElement(v2.get(0));
            this.setOptOpTrojanProtectionNotification(opTrojanProtectionNotificationObj);
        }

        // obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i < obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	// DeletedI is required. DeletedT is optional but must parse as a long, so a value such
        	// as "abc" aborts the import with the parse error text in the message. Items already
        	// added by earlier iterations stay added.
        	if (deletedI == null) {
        		throw new ValidationException("OpTrojanProtection/ObsoleteItem/DeletedI: element is require!");
        	}

        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
        	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        	if (deletedT != null) {
        		try {
        			obItem.setDeletedT(Long.parseLong(deletedT));
        		} catch (Exception ex) {
        			throw new ValidationException("OpTrojanProtection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        		}
        	}

        	this.addObsoleteItem(obItem);
        }

        readElement(element);
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();

        Element element = doc.createElement("OpTrojanProtection");
        // A null flag produces no Enable attribute at all, rather than the default value.
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
        }

        // Process referenced child objects...
        Vector<?> v = this.getChildren();
        // Each child from getChildren is cast to Transportable and appended in list order.
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }


        // Process obsolete items...
        for(int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent, and no attribute is written for it.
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
     * Builds the start tag in a buffer, writes it, then chooses between an empty tag and a full
     * element. Children, obsolete items, or metadata when appendMetadata is true each force a '>'
     * and a matching end tag. Example: with Enable TRUE, no children, no obsolete items and no
     * metadata, the output is <OpTrojanProtection Enable="1" NameSpace="schema" _i=".." _t=".."
     * _d=".." _v=".."/>. An IOException from the stream is rethrown as ValidationException
     * carrying only its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer("<OpTrojanProtection ");

            // write the attributes...
            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
            }


        	if(nameSpace != null && nameSpace.trim().length() > 0)
        	{
        		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        	}

            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim drops the trailing space left after the last attribute, so the later '>' or
            // '/>' joins the tag directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //
            // according to xml-schema, we can render empty tag if we have no content
            //
            boolean closed = false;

            // write content if any
            Vector<?> v = this.getChildren();

            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // closed records that '>' has already been written, so the metadata step and the final
            // step neither write it twice nor emit '/>' after content.
            if (cNum > 0 || oNum > 0) {
            	os_for_xml_generating.write('>');
            	closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Children are written through the one-argument doSerialize, so they never
                    // carry metadata, whatever appendMetadata is here.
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

            	// Null metadata writes nothing even when appendMetadata is true, so the element
            	// can still end up as an empty tag.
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
        		// render empty-tag
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
        	} else {
        		// render tag end
        		os_for_xml_generating.write("</OpTrojanProtection>".getBytes("UTF-8"));
        	}
        }
        catch(IOException e)
        {
         throw new ValidationException(e.getMessage());
        }
    }
}
