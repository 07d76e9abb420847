/*
 * Represents a DnsHost configuration element made of one required text value and zero or more
 * ObsoleteItem entries. Parsing goes through the SAX hooks or through importFromElement, which
 * reads the text node, then the ObsoleteItem children, then the attributes. Output goes through
 * exportToElement for DOM or doSerialize for a UTF-8 stream, and both call validate before
 * producing anything. Once setReadonly has run, setContent throws an Error, while the parsing
 * paths still assign the content field directly.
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

/**
 * Schema Definition: 
 * --------------------
 * <element name='DnsHost'>
 *    <complexType>
 *        <simpleContent>
 *            <restriction base="string"/>
 *         </simpleContent>
 *       <element ref="ObsoleteItem" minOccurs="0" maxOccurs="unbounded"/>
 *    </complexType>
 * </element>
 */
public class DnsHost extends ConfigObject {
    private static final long serialVersionUID = 1L;
	/**
	 * Host text of the element. It is null until assigned, and validate refuses to export or
	 * serialize while it is still null.
	 */
	private String content;

    /**
     * constructor
     */
    public DnsHost () {
        // Always requests initialization, so callers that need an uninitialized shell must use the
        // boolean constructor with false.
        this (true);
    }

    /**
     * Constructor.
     * 
     * @param needInit
     *     Whether to initialize the object.
     */
    public DnsHost (final boolean needInit) {
        // Set regardless of needInit, so even an uninitialized instance writes NameSpace="schema"
        // when serialized.
        this.nameSpace = "schema";
        if (needInit) {
            super.init ();
        }
    }

    /**
     * constantly "DnsHost"
     *
     * @return  
     *     constantly "DnsHost".
     */
    @Override
    public String getObjectTypeName() {
        return "DnsHost";
    }

    /**
     * Gets the content for this element.
     * 
     * @return content
     */
    public String getContent () {
        return this.content;
    }

    /**
     * Sets the content for this element.
     * 
     * @param value
     *     The value of <code>content</code>.
     */
    public void setContent (final String value) {
        // Rejects the change before marking the object dirty. The failure is an Error rather than
        // an exception, so ordinary catch blocks for Exception will not intercept it.
        if (isReadonly()) {
             throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.content = value;
    }

    @Override
    public int getObjectType () {
        return 309;
    }

    @Override
    public void validate() throws ValidationException {
        // Only a null value is rejected; an empty string still counts as present content.
        if (this.content == null) {
            throw new ValidationException("DnsHost: content is required!");
        }
    }

    // Sax parsing methods
    @Override
    public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
        // Children of any other type are dropped silently rather than reported to the parser.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        } else {
            return;
        }
    }
    @Override
    public void putTextContent (final String tContent) throws SAXException {
        // Parser text goes straight into the field, without the readonly guard or the dirty
        // marking done by setContent.
        this.content = tContent;
    }
    
    @Override
    public void initByAttributes (final Attributes attris) throws SAXException {
        // Every checked or unchecked exception from readElement is wrapped as a SAXException;
        // Errors are not caught by either branch.
        try {
            // set the element's attribute
            this.readElement (attris);
        } catch (final RuntimeException e) {
            throw new SAXException (e);
        } catch (final Exception e) {
            throw new SAXException (e);
        }
    }

    /**
     * set the object as readonly, and it's all sub schema objects as
     * readonly.
     */
    @Override
    public void setReadonly () {
        super.setReadonly ();

        // Each ObsoleteItem is switched to read-only as well, after the base object.
        for(int i = 0 ; i < this.getObsoleteItemCount() ; i ++){
            final ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        return;
    }
    
    @Override
    public void importFromElement(final Element element) throws ValidationException {

        // Check this node's type
        if (!"DnsHost".equals(element.getNodeName())) {
            throw new ValidationException("DnsHost: can't import element(" + element.getNodeName() + ")!");
        }

        // An element with no text node fails the import before any ObsoleteItem is read.
        final Node childTextNode = XMLHelper.getTextNode (element);
        if (childTextNode == null) {
            throw new ValidationException("DnsHost: content is require!");
        } else {
            this.content = childTextNode.getNodeValue();
        }

        // import ObsoleteItem
        final ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName (element, "ObsoleteItem");
        for(int i = 0 ; i < obsoleteItems.size() ; i ++)
        {
            final Element e = obsoleteItems.get(i);
            // A missing DeletedI ends the import with a ValidationException; items from earlier
            // iterations stay attached because addObsoleteItem has already run for them.
            final String deletedI = XMLHelper.getAttribute(e , "DeletedI");
            if(deletedI == null){
                throw new ValidationException("DnsHost/ObsoleteItem/DeletedI: element is require!");
            }
            final ObsoleteItem obItem = new ObsoleteItem(deletedI);
            final String deletedT = XMLHelper.getAttribute(e , "DeletedT");
            if(deletedT != null){
                try {
                    // For input "abc", parseLong throws NumberFormatException, and its message is
                    // appended to the ValidationException text. When the attribute is absent,
                    // setDeletedT is not called at all.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch( final Exception ex) {
                    throw new ValidationException("DnsHost/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // Attributes are applied last, after the content and obsolete entries are in place; the
        // object is then marked as not clean.
        this.readElement (element);
        this.setClean(false);
    }

    @Override
    public Element exportToElement(final Document doc) throws ValidationException {
        // Because validate runs before the element is created, a null content throws and no
        // element is returned, so the branch below always adds the text node.
        this.validate();
        final Element element = doc.createElement("DnsHost");
        if(this.content !=null){
            final Node n = doc.createTextNode(content);
            element.appendChild(n);
        }

        // Base-class children come after the text node and before the ObsoleteItem elements in the
        // DOM output.
        final Vector<?> v = this.getChildren();
        for(int i = 0 ; i < v.size() ; i ++){
            final Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        //export itsself's ObsoleteItem child node, if any
        for(int i = 0 ; i < this.getObsoleteItemCount() ; i ++) {
            final ObsoleteItem o = getObsoleteItem(i);
            final Element e = doc.createElement("ObsoleteItem");                        
            e.setAttribute("DeletedI", o.getDeletedI());            
            // A value of -1 suppresses the DeletedT attribute, so only DeletedI is written for
            // that item.
            if (o.getDeletedT() != -1) {                
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));                      
            }
            element.appendChild(e);
        }
        
        this.updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(final OutputStream os_for_xml_generating) throws ValidationException {
    	// Serializes without metadata by passing false to the two-argument form.
    	doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(final OutputStream os_for_xml_generating, final boolean appendMetadata) throws ValidationException {
        try {
            // After this check content is non-null, so the text branch below is taken.
            this.validate();

            //create element's attribute
            final StringBuffer strAttrs = new StringBuffer("<DnsHost ");
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // The trailing space after the last attribute is trimmed so that the '>' written next
            // sits right after _v="..".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            final StringBuffer strSimple = new StringBuffer( ">" );

            // The escaped text follows '>' directly. Children, obsolete items, metadata and the
            // end tag are written below.
            if(this.content != null ) {
                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }

            // Since validation guarantees non-null content, closed starts true here and the
            // element always ends with </DnsHost>, never with />.
            boolean closed = this.content != null;
            final Vector<?> v = this.getChildren();
            final int cNum = v.size();
            final int oNum = this.getObsoleteItemCount();
            // '>' is written here only for the case where no text has ended the start tag; with
            // text already written it is skipped, so the tag is never closed twice.
            if (cNum > 0 || oNum > 0) {
                if (!closed) {
                    os_for_xml_generating.write('>');
                }
                closed = true;
                for(int i = 0 ; i < v.size() ; i ++){
                    final Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i = 0 ; i < this.getObsoleteItemCount() ; i ++ ) {
                    final ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            } 
            
            //append metadata if there and required
            if (appendMetadata) {
            	// Metadata is appended only when requested and present, as a self-closing child
            	// after the ObsoleteItems; the Owner attribute is omitted when the owner is null.
            	final MetadataAttributes metadata = this.getMetadataAttributes();
            	if (metadata != null) {
	            	if (!closed) {
	            		os_for_xml_generating.write('>');
	            		closed = true;
	            	}
	            	final StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	            	metaStr.append(metadata.getChecksum()).append("\"");
	            	if (metadata.getOwner() != null) {
	            		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	            	}
	            	metaStr.append("/>");
	            	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            	}
            }
            
            // A bare /> is written only when neither text, children, obsolete items nor metadata
            // followed the attributes.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DnsHost>".getBytes("UTF-8"));
            }
        } catch (final IOException e) {
            // IO failures are reported as a ValidationException with the IOException message, and
            // bytes already written are not rolled back.
            throw new ValidationException(e.getMessage());
        }
    }
}
