/*
 * Records an update time, an optional description and an optional CertificatePasswordPairList
 * child, and converts them to and from XML. Data comes in from SAX input (initByAttributes, then
 * placeSonObject for each child object), from a DOM element through importFromElement, or through
 * the setters. It goes out as a DOM element through exportToElement or as UTF-8 bytes through
 * doSerialize, and both call validate first. UpdateTime is the one required attribute and must
 * parse as a long. The setters check isReadonly before changing anything, and setReadonly passes
 * that state on to the child list and the obsolete items.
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

/**
 * This is the simple calss to record the DatabaseUpdateHistory
 * 
 */
public class DatabaseUpdateHistory extends ConfigObject 
{
    private static final long serialVersionUID = 1L;

    /**
     * Key of the child group that holds the CertificatePasswordPairList; the constructor and both
     * list accessors use it, so all of them must agree on the value.
     */
    private static final int CODE_CERTIFICATEPASSWORDPAIR_LIST = 827;

    // Business attributes
    private Long             updateTime;   // when to update
    /**
     * Optional; it stays null unless set, and is then left out of both export forms.
     */
    private String           description;

    public DatabaseUpdateHistory(){
        this(true);
    }

    /**
     * Passing false skips init, but the group is registered either way, so the list accessors can
     * always look it up. The group gets bounds 0 and 1, and the getter reads only its first entry.
     */
    public DatabaseUpdateHistory(final boolean needInit){
        nameSpace = "schema";
        if( needInit ){
            init();
        }
        children.put(CODE_CERTIFICATEPASSWORDPAIR_LIST, new ChildGroup(0,1));
    }

    public String getObjectTypeName(){
        return "DatabaseUpdateHistory";
    }

    public Long getUpdateTime(){
        return updateTime;
    }

    public void setUpdateTime(final Long value){
        // The readonly test comes before setDirty, so a rejected change throws an Error and leaves
        // the dirty state alone; the description setter does the same.
        if( isReadonly() ) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        setDirty();
        updateTime = value;
    }

    public String getOptDescription(){
        return description;
    }

    public void setOptDescription(final String value){
        if( isReadonly() ) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        setDirty();
        description = value;
    }

    public CertificatePasswordPairList getOptCertificatePasswordPairList(){
        final ChildGroup childGroup = children.get(CODE_CERTIFICATEPASSWORDPAIR_LIST);
        // Returns null for an empty group instead of calling get(0).
        if( childGroup.size() > 0 ){
            return (CertificatePasswordPairList) childGroup.get(0);
        }else{
            return null;
        }
    }

    public void setOptCertificatePasswordPairList(
            final CertificatePasswordPairList value){
        // The readonly test comes first, so even clearing with null throws on a readonly object. A
        // null value removes the current list when there is one and does nothing when there is
        // none.
        if( isReadonly() ){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else if( value == null ){
            final CertificatePasswordPairList obj = getOptCertificatePasswordPairList();
            if( obj != null ){
                removeChild(obj);
            }
        }else{
            setChild(value);
        }
    }

    public int getObjectType(){
        return 293;
    }

    public void validate() throws ValidationException{
        // Only updateTime is required, so a null description or an absent child list still passes.
        if( updateTime == null )
            throw new ValidationException("DatabaseUpdateHistory/UpdateTime: attribute is required!");
    }

    public void placeSonObject(final AbstractSchema sonObject)
            throws SAXException{
        // Only ObsoleteItem and CertificatePasswordPairList objects are stored, and any other type
        // is ignored.
        if( sonObject instanceof ObsoleteItem ){
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
        }else if( sonObject instanceof CertificatePasswordPairList ){
            try{
                setOptCertificatePasswordPairList((CertificatePasswordPairList) sonObject);
                setClean(false);
            }catch(final RuntimeException e){
                // The readonly Error from the setter is not an Exception, so it escapes both
                // clauses unwrapped; anything else becomes a SAXException.
                throw new SAXException(e);
            }catch(final Exception e){
                throw new SAXException(e);
            }
        }
        // Situation: Not handled
    }

    public void putTextContent(final String tContent) throws SAXException{
        // Situation: Not handled
    }

    public void initByAttributes(final Attributes attris) throws SAXException{
        try{
            String value = attris.getValue("UpdateTime");
            if( value == null ){
                throw new ValidationException("DatabaseUpdateHistory/UpdateTime: attribute is required!");
            }else{
                try{
                    // Long.valueOf accepts only a decimal long, so "12x" fails with
                    // NumberFormatException. The inner catch turns that into a ValidationException
                    // naming the value, and the outer catch then wraps it in a SAXException.
                    updateTime = Long.valueOf(value);
                }catch(final RuntimeException e){
                    throw new ValidationException("DatabaseUpdateHistory/UpdateTime: invalid attribute value:"
                            + value + "! " + e.getMessage());
                }catch(final Exception e){
                    throw new ValidationException("DatabaseUpdateHistory/UpdateTime: invalid attribute value:"
                            + value + "! " + e.getMessage());
                }
            }

            // When Description is absent, the field keeps its current value instead of being reset
            // to null.
            value = attris.getValue("Description");
            if( value != null ){
                description = value;
            }

            // Reached only after UpdateTime has parsed, so a bad time skips readElement.
            readElement(attris);
        }catch(final RuntimeException e){
            throw new SAXException(e);
        }catch(final Exception e){
            throw new SAXException(e);
        }
    }

    public void setReadonly(){
        // This object is locked first, then the child list if present, then each obsolete item.
        super.setReadonly();
        if( getOptCertificatePasswordPairList() != null ){
            getOptCertificatePasswordPairList().setReadonly();
        }
        for( int i = 0; i < this.getObsoleteItemCount(); i++ ){
            final ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException{
    // Situation: Not handled
    }

    public void importFromElement(final Element element) throws ValidationException{
        // The element name must match exactly before any attribute is read.
        if( !"DatabaseUpdateHistory".equals(element.getNodeName()) ) throw new ValidationException(
                "DatabaseUpdateHistory: can't import element("
                        + element.getNodeName() + ")!");

        // Fill in the attributes
        String value = XMLHelper.getAttribute(element, "UpdateTime");
        // A missing or unparsable UpdateTime throws before anything is assigned, so this object is
        // left as it was.
        if( value == null ){
            throw new ValidationException("DatabaseUpdateHistory/UpdateTime: attribute is required!");
        }else{
            try{
                updateTime = Long.valueOf(value);
            }catch(final RuntimeException e){
                throw new ValidationException("DatabaseUpdateHistory/UpdateTime: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }catch(final Exception e){
                throw new ValidationException("DatabaseUpdateHistory/UpdateTime: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "Description");
        if( value != null ){
            description = value;
        }

        //Import the child object(s)
        java.util.ArrayList<Element> v;
        int i;

        v = XMLHelper.getChildElementByName(element, "CertificatePasswordPairList");
        // Only the first CertificatePasswordPairList element is used, and any further ones are not
        // imported.
        if( v.size() > 0 ){
            Element e = v.get(0);
            final CertificatePasswordPairList certificatePasswordPairListObj = new CertificatePasswordPairList();
            // The child is imported completely before it is attached, so a failure inside it
            // leaves the current list in place.
            certificatePasswordPairListObj.importFromElement(e);
            setOptCertificatePasswordPairList(certificatePasswordPairListObj);
        }

        final ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
                element, "ObsoleteItem");
        for( i = 0; i < obsoleteItems.size(); i++ ){
            final Element e = obsoleteItems.get(i);
            final String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required, while DeletedT is optional and must parse as a long, or the
            // parser's message is reported in a ValidationException. Items read before a failing
            // one have already been added.
            if( deletedI == null ){
                throw new ValidationException(
                        "DatabaseUpdateHistory/ObsoleteItem/DeletedI: element is require!");
            }
            final ObsoleteItem obItem = new ObsoleteItem(deletedI);
            final String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if( deletedT != null ){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(final Exception ex){
                    throw new ValidationException(
                            "DatabaseUpdateHistory/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Read the reserved elements
        readElement(element);

        // Reached only when the whole import has succeeded.
        setClean(false);
    }

    public Element exportToElement(final Document doc)
            throws ValidationException{
        // validate runs before the element is created, so a null updateTime aborts the export, and
        // once it passes the null test on updateTime below is always true.
        validate();

        final Element element = doc.createElement("DatabaseUpdateHistory");

        // Fill in the attributes
        if( updateTime != null ){
            element.setAttribute("UpdateTime", updateTime.toString());
        }

        if( description != null ){
            element.setAttribute("Description", description);
        }

        // Fill in the child object(s)
        final Vector<?> v = getChildren();

        // Children are appended first, then the obsolete items, and updateElement is applied last.
        for( int i = 0; i < v.size(); i++ ){
            final Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for( int i = 0; i < this.getObsoleteItemCount(); i++ ){
            final ObsoleteItem o = getObsoleteItem(i);
            final Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so such an item carries DeletedI alone.
            if( o.getDeletedT() != -1 ){
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Fill in the reserved elements
        updateElement(element);

        return element;
    }

    public void doSerialize(final OutputStream os_for_xml_generating)
            throws ValidationException{

        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(final OutputStream os_for_xml_generating,
            final boolean appendMetadata) throws ValidationException{
        try{
            validate();

            // Prepare attributes string
            final StringBuffer strAttrs = new StringBuffer("<DatabaseUpdateHistory ");

            // A Long's toString yields only digits and a leading minus sign, so it is written
            // without checkXMLContent, while description goes through it.
            if( updateTime != null ){
                strAttrs.append("UpdateTime=\"").append(updateTime.toString()).append("\" ");
            }

            if( description != null ){
                strAttrs.append("Description=\"").append(checkXMLContent(description)).append(
                        "\" ");
            }
            if( nameSpace != null && nameSpace.trim().length() > 0 ){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // Append the necessary attributes
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // Trimming removes the space after the last attribute, so '>' or "/>" follows the
            // quote directly. For example, with no child list, no obsolete items and no metadata
            // the output is <DatabaseUpdateHistory UpdateTime="..." ... _v="..."/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            // Fill in the children
            boolean closed = false;
            // closed tracks whether '>' has been written. The tag opens when there are children,
            // obsolete items or requested metadata, and self-closes otherwise.
            final Vector<?> v = this.getChildren();
            final int cNum = v.size();
            final int oNum = this.getObsoleteItemCount();

            if( cNum > 0 || oNum > 0 ){
                os_for_xml_generating.write('>');
                closed = true;

                for( int i = 0; i < v.size(); i++ ){
                    final Transportable t = (Transportable) v.get(i);

                    t.doSerialize(os_for_xml_generating);
                }

                for( int i = 0; i < this.getObsoleteItemCount(); i++ ){
                    final ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Append Metadata if requested.
            if( appendMetadata ){
                final MetadataAttributes metadata = getMetadataAttributes();
                if( metadata != null ){
                    // Metadata by itself opens the element, so a closing tag is written even when
                    // there are no children.
                    if( closed == false ){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    final StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if( metadata.getOwner() != null ){
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append(
                                "\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));
                }
            }

            if( closed == false ){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</DatabaseUpdateHistory>".getBytes("UTF-8"));
            }
        }catch(final IOException e){
            // Only the IOException message survives, and bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
