/*
 * Holds a config object with two optional properties, an Enable flag and a Filter string, plus a
 * list of obsolete items, and converts it between three forms. SAX parsing fills it through
 * initByAttributes and placeSonObject, a DOM element fills it through importFromElement, and
 * exportToElement or doSerialize writes it out as a DOM element or as UTF-8 XML bytes. Both
 * readers turn Enable "1" into true and any other value into false, and both writers emit "1" or
 * "0", so the flag survives a round trip. The setters throw an Error while isReadonly() reports
 * true.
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

public class BypassOtherProtocol extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Null means the flag was never set, and then neither writer emits an Enable attribute.
     */
    private Boolean enable;

    /**
     * Null means unset and is left out of both exports; doSerialize passes a non-null value
     * through checkXMLContent before writing it between quotes.
     */
    private String filter;

    /**
     * Constructor
     */
    public BypassOtherProtocol() {
        // Delegates so that init() runs by default.
        this(true);
    }

    /**
     * Constructor
     * @param needInit true if you want <code>init()</code> to be called
     * during construction.
     */
    public BypassOtherProtocol(boolean needInit) {
        // The namespace is set whether or not init() runs; doSerialize writes it as the NameSpace
        // attribute when it is non-blank.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    public String getObjectTypeName() {
        return "BypassOtherProtocol";
    }

    /**
     * Returns a fixed TRUE that does not depend on the stored enable field, which stays null until
     * it is set or read from input.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    /**
     * Get the value of property 'enable'.
     */
    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Set the value of property 'enable'.
     */
    public void setOptEnable(Boolean value) {
        // The read-only check comes before setDirty, so a refused change leaves the dirty state
        // alone; Error is not an Exception, so callers that catch Exception will not intercept it.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    /**
     * Get the value of property 'filter'.
     */
    public String getOptFilter() {
        return filter;
    }

    /**
     * Set the value of property 'filter'.
     */
    public void setOptFilter(String value) {
        // Same rule as setOptEnable: check read-only first, then mark dirty, then store.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        filter = value;
    }

    /**
     * Determines the type of schema object
     */
    public int getObjectType() {
        return 512;
    }

    public void validate() throws ValidationException {
    }


    /**
     * Places an schema object as a child of this object.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem children are accepted here; a child of any other type is ignored
        // without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            // update dirty status
            setClean(false);
        }
    }

    /**
     * Text content between the tags is discarded.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Pick up property values from attributes.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value=attris.getValue("Enable");
            // Only the exact string "1" gives true, so "0", "true" or "" all give false; an absent
            // attribute leaves the current value. The field is assigned directly, without the
            // read-only check or setDirty of the setter.
            if(value!=null)enable="1".equals(value);

            value=attris.getValue("Filter");
            if(value!=null)filter=value;

            // Runs after both properties are read; any Exception from it or from the lines above
            // is rethrown wrapped in a SAXException.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        super.setReadonly();
        // Read-only is passed on to each obsolete item after this object itself is marked.
        for (int i = 0; i < getObsoleteItemCount(); i ++ ) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * check the properties integrity.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Import object from a XML element.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;

        // The name is checked before any field is touched, so an element with the wrong name
        // leaves the object unchanged.
        if (!"BypassOtherProtocol".equals(element.getNodeName())) {
            throw new ValidationException("BypassOtherProtocol: can't import element("+element.getNodeName()+")!");
        }

        value = XMLHelper.getAttribute(element, "Enable");
        // Same "1"-only rule as initByAttributes, assigned directly and bypassing the setter's
        // read-only check.
        if (value != null) enable = "1".equals(value);

        value = XMLHelper.getAttribute(element, "Filter");
        if (value != null) filter = value;

        // <ObsoleteItem /> element
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++ ) {
            Element e = obsoleteItems.get(i);

            // DeletedI is mandatory; if one item lacks it, the import stops, and the properties
            // and obsolete items read so far stay in place.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("BypassOtherProtocol/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");

            if (deletedT != null) {
                try {
                    // A non-numeric value such as "12a" makes parseLong throw
                    // NumberFormatException, which is reported as a ValidationException; without
                    // the attribute the item keeps whatever DeletedT its constructor gave it.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("BypassOtherProtocol/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        readElement(element);
        // Reached only when every earlier step has succeeded.
        setClean(false);
    }

    /**
     * Export the object to a XML element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        Element element;
        Element e;
        Vector<?> v;
        Transportable t;
        int i;
        ObsoleteItem o;

        // Validation runs before any element is created.
        validate();

        element = doc.createElement("BypassOtherProtocol");

        if (enable!=null) element.setAttribute("Enable", enable ?"1":"0");
        if (filter!=null) element.setAttribute("Filter", filter);

        v=getChildren();
        for(i=0;i<v.size();i++){
            t=(Transportable)v.get(i);
            // Each child exports itself through its own exportToElement, in getChildren order.
            element.appendChild(t.exportToElement(doc));
        }
        // ObsoleteItems
        for(i=0;i<getObsoleteItemCount();i++){
            o=getObsoleteItem(i);
            e=doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is written only when it is not -1.
            if (o.getDeletedT()!=-1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    /**
     * Serialize the object to a xml stream accroding to below BNF table:</br>
     *
     *  BypassOtherProtocolElt ::= element BypassOtherProtocol {
     *  Enable?,//boolean
     *  Filter?,//string
     *  ...
     *  }
     *
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        // Serializes without the Metadata element.
        doSerialize(os_for_xml_generating,false);
    }

    /**
     * Serialize the object to a xml stream accroding to below BNF table:</br>
     *
     *  BypassOtherProtocolElt ::= element BypassOtherProtocol {
     *  Enable?,//boolean
     *  Filter?,//string
     *  ...
     *  }
     *
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        Vector<?> v;
        Transportable t;
        int i;
        ObsoleteItem o;
        try{
            validate();
            // Each attribute ends with a space, and the trim before writing drops the last one,
            // giving for example <BypassOtherProtocol Enable="1" NameSpace="schema" _i="…" _t="…"
            // _d="…" _v="…" with no trailing blank.
            StringBuffer strAttrs = new StringBuffer("<BypassOtherProtocol ");

            if (enable!=null)
                strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");

            if (filter!=null)
                strAttrs.append("Filter=\"").append(AbstractSchema.checkXMLContent(filter)).append("\" ");

            // append name space
            if ((this.nameSpace!=null)&&(this.nameSpace.trim().length()>0))
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

            // append synchronization parameters
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");// id of config object
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");// timestamp of config object
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");// deletion flag
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");// verion number of config object

            // Only the open start tag is written here, so that either '>' or '/>' can follow
            // depending on what comes next.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written, which later decides between a self-closing
            // "/>" and a full end tag.
            boolean closed = false;
            v=getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // children
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for(i=0;i<v.size();i++){
                    t=(Transportable)v.get(i);
                    // Children use the one-argument doSerialize, so they never carry Metadata even
                    // when this call does.
                    t.doSerialize(os_for_xml_generating);
                }
                // ObsoleteItems
                for(i=0;i<getObsoleteItemCount();i++){
                    o=getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // append metadata element
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // With no children and no obsolete items the start tag is still open, so it is
                    // closed here before Metadata is nested inside.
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

            // Example: Enable set, no children, no obsolete items and appendMetadata false gives
            // <BypassOtherProtocol Enable="1" … _v="…"/>; any child, obsolete item or metadata
            // gives a full </BypassOtherProtocol> end tag instead.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</BypassOtherProtocol>".getBytes("UTF-8"));
            }

        }catch(IOException e){
            // Only IOException is converted, and only its message is kept; bytes already written
            // to the stream stay there.
            throw new ValidationException(e.getMessage());
        }
    }
}
