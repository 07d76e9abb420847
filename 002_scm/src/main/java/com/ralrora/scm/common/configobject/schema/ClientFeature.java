/*
 * Holds one feature entry, a required FeatureName string and an optional Enabled flag, and moves
 * it between three forms. These are SAX parsing (initByAttributes, then placeSonObject for each
 * nested ObsoleteItem), DOM import and export, and UTF-8 text written straight to a stream. Both
 * writers call validate first, so an object without a feature name is never written out. The
 * setters refuse changes once setReadonly has run, and setReadonly also freezes the attached
 * obsolete items.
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
* Schema object ClientFeature: a named feature with an optional Enabled flag. <br>
*/
public class ClientFeature extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    /**
     * validate checks only this field, and both parsers throw when the FeatureName attribute is
     * missing, so an object they fill in always has it.
     */
    private String    featureName;              /*Required*/
    /**
     * Null means the attribute was absent; null is never written to XML, so a round trip keeps the
     * attribute absent rather than turning it into the default.
     */
    private Boolean   enabled;                  /*DefTrue*/

    public ClientFeature() { this(true); }

    /**
     * The namespace is set whether or not init() runs; the no-argument constructor passes true.
     */
    public ClientFeature(boolean needInit)
    {
        nameSpace = "schema";

        if(needInit) {
            init();
        }

    }

    @Override
    public String getObjectTypeName()
    {
        return "ClientFeature";
    }

    /**
     * Name of the feature (attribute FeatureName, required). <br>
     */
    public String getFeatureName()
    {
        return featureName;
    }

    /**
     * Name of the feature (attribute FeatureName, required). <br>
     */
    public void setFeatureName(String value)
    {
        // The check throws an Error rather than a checked exception, and setDirty runs only once
        // the check has passed, so a refused change leaves the object clean.
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        this.featureName = value;
    }

    /**
     * Default value of the Enabled attribute. <br>
     */
    public Boolean getDefEnabled()
    {
        // Always true, whatever the field holds; getOptEnabled is the one that returns null while
        // the attribute is unset.
        return Boolean.TRUE;
    }

    /**
     * get the optional property to see whether it is set or not
     */
    public Boolean getOptEnabled() {
        return enabled;
    }

    /**
     * Sets the Enabled attribute; null leaves it unset. <br>
     */
    public void setOptEnabled(Boolean value)
   {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        // Passing null clears the flag, so both exportToElement and doSerialize then omit the
        // Enabled attribute.
        this.enabled = value;
    }

    public int getObjectType()
    {
         return 772;
    }

    public void validate() throws ValidationException
    {
        // Only the feature name is required; Enabled may stay null.
        if(featureName == null) throw new ValidationException( "ClientFeature/FeatureName: attribute is required!");
    }

    public void placeSonObject( AbstractSchema sonObject) throws SAXException 
    {
        // Obsolete items are the only nested objects handled here; any other son object falls
        // through without being stored.
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);

            //set the config to be not clean
            setClean(false);

            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException
    {

    }

    public void initByAttributes( Attributes attris) throws SAXException
    {
        // The ValidationException for a missing FeatureName is caught below like any other failure
        // and rethrown inside a SAXException.
        try{

            String value = null;

            /*begin to parse attributes*/

            value = attris.getValue("FeatureName");
            if(value != null) { this.featureName =  value; }
            else {throw new ValidationException("ClientFeature/FeatureName: attribute is required!"); }

            value = attris.getValue("Enabled");
            // Only the exact text "1" gives true; "0", "true" or an empty value all give false.
            if(value != null) {this.enabled =  "1".equals(value); }

	        //parse the global and the common attributes
	        readElement(attris);
        }
        catch(RuntimeException e) {
            throw new SAXException(e);
        }
        catch(Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() 
    {

        // This object is frozen first, then each obsolete item, so no nested record stays
        // editable.
        super.setReadonly();

        //obsoleteItems    
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException
    {

    }

    public void importFromElement(Element element) throws ValidationException
    {
        String value = null;

        //parse FeatureName
        if(!"ClientFeature".equals(element.getNodeName())) {
            // The element name is checked before any attribute is read, so a mismatched element
            // leaves the fields untouched.
            throw new ValidationException("ClientFeature: can't import element(" + element.getNodeName() + ")!");
        }

        value = XMLHelper.getAttribute(element, "FeatureName");
        if(value != null) {
            featureName =  value;
        }
        else {
            throw new ValidationException("ClientFeature/FeatureName: attribute is required!");
        }

        //parse Enabled
        value = XMLHelper.getAttribute(element, "Enabled");
        if(value != null) {
            enabled = "1".equals(value);
        }

        //parse ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem child needs DeletedI, while DeletedT is optional and must parse as a
        // long: "1500" sets 1500, and "abc" raises a ValidationException that carries the parse
        // message. By then featureName and enabled have already been assigned.
        for(int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null) throw new ValidationException("ClientFeature/ObsoleteItem/DeletedI: element is require!");

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex) {
                    throw new ValidationException("ClientFeature/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

		//import the global and the common attributes
		readElement(element);

		// The object is marked not clean after an import, just as placeSonObject does after a SAX
		// add.
		setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        // Validation runs before any element is created, so a missing feature name throws without
        // adding anything to doc.
        validate();

        Element element = doc.createElement("ClientFeature");

		if(featureName != null) {
             element.setAttribute("FeatureName", featureName);
        }

		if(enabled != null) {
             element.setAttribute("Enabled", enabled?"1":"0");
        }

        //append all children
        Vector<?> v = getChildren();

        // Children are exported in their stored order, each through its own exportToElement, and
        // they come before the obsolete items.
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        //append all missing obsoleted items in this container
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks an unset deletion time
            if(o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        //update and save te common and the global attributes
        updateElement(element);

        return element;
    }


    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * The start tag is built in a buffer and written in one go, trimmed of its trailing space. The
     * method then chooses a self-closing or a full tag: '>' is written only when children,
     * obsolete items or metadata follow. With none of these the output looks like <ClientFeature
     * FeatureName="a" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<ClientFeature ");

            if(featureName != null) {
              // Only the feature name goes through checkXMLContent; the flag, the namespace and
              // the common attributes are appended as they are.
              strAttrs.append("FeatureName=").append("\"").append(AbstractSchema.checkXMLContent(featureName)).append("\" ");
            }

            if(enabled != null) {
              strAttrs.append("Enabled=").append(enabled ? "\"1\" " : "\"0\" ");
            }

            //export common and global attributes

            if(nameSpace != null && nameSpace.trim().length() > 0) {
             strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=").append("\"").append(getI()).append("\" ");

            strAttrs.append("_t=").append("\"").append(getT()).append("\" ");

            strAttrs.append("_d=").append("\"").append(getD()).append("\" ");

            strAttrs.append("_v=").append("\"").append(getV()).append("\" ");

            //write all the attributes and the start tag
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written, which decides between "/>" and the full end
            // tag below.
            boolean closed = false;

            //export children
            Vector<?> v = getChildren();

            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            if(cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for(int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                //append all obsoleted items
                for(int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written inside the element after children and obsolete items, and only
            // when it was requested and is present.
            if(appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    //serialize the metadata
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            //end tag
            if(!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</ClientFeature>".getBytes("UTF-8"));
            }
        }
        catch(IOException e) {
            // An I/O failure surfaces as a ValidationException that keeps only the message.
            throw new ValidationException(e.getMessage());
        }
    }
}
