/*
 * Models a DnsDomain configuration element whose value is one required text string plus any number
 * of ObsoleteItem entries. It is filled either by SAX callbacks (initByAttributes, putTextContent,
 * placeSonObject) or from a DOM Element by importFromElement. It is written out either as a DOM
 * Element by exportToElement or as raw UTF-8 XML by doSerialize. Both output paths call validate
 * first, so a null content stops output with a ValidationException before anything is built or
 * written. setReadonly freezes the object and passes the read-only state to its ObsoleteItems,
 * after which setContent throws an Error.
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
 * -------------------
 * <element name='DnsDomain'>
 *    <complexType>
 *       <simpleContent >
 *          <restriction base="string"/>
 *       </simpleContent>
 *          <element ref="ObsoleteItem" minOccurs="0" maxOccurs="unbounded"/>
 *     </complexType> 
 * </element> 
 */
 
public class DnsDomain extends ConfigObject {
    private static final long serialVersionUID = 1L;
	/**
	 * Text body of the element. It stays null until setContent, putTextContent or
	 * importFromElement assigns it, and validate rejects it while it is null; an empty string
	 * passes.
	 */
	private String content;

    /**
     * constructor
     */
    public DnsDomain () {
        // Delegates with needInit true, so a no-argument instance always runs the base init.
        this (true);
    }

    /**
     * Constructor.
     * 
     * @param needInit
     *     Whether to initialize the object.
     */
    public DnsDomain (final boolean needInit) {
        // The namespace is set before init runs. Because it is non-blank, doSerialize later writes
        // it as the NameSpace attribute.
        nameSpace = "schema";
        if (needInit) {
            super.init ();
        }
    }

    /**
     * constantly "DnsDomain"
     *
     * @return  
     *     constantly "DnsDomain".
     */
    @Override
    public String getObjectTypeName() {
        return "DnsDomain";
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
        // The check comes before setDirty, so a rejected change leaves the dirty state untouched.
        // The thrown type is Error, so callers that catch Exception will not catch it.
        if (isReadonly()) {
             throw new Error("The schema object is got by readonly, can't be changed!");
        } 
        this.setDirty();
        this.content = value;
    }

    @Override
    public int getObjectType () {
        return 310;
    }

    @Override
    public void validate() throws ValidationException {
        // Only null fails here; empty or whitespace-only text is accepted.
        if (this.content == null) {
            throw new ValidationException("DnsDomain: content is required!");
        }
    }

    // Sax parsing methods
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Any other child type is ignored without error, because the schema above allows only
        // ObsoleteItem children.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        } else {
            return;
        }
    }
    @Override
    public void putTextContent (final String tContent) throws SAXException {
    	// Assigns the field directly and skips the readonly check and setDirty that setContent
    	// applies; the parser supplies the element text here.
    	this.content = tContent;
    }
    
    @Override
    public void initByAttributes (final Attributes attris) throws SAXException {
        // Both branches wrap the failure in a SAXException so the parser sees a single exception
        // type; an Error is not caught here and passes through unchanged.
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

        // Passes the read-only state on to each attached ObsoleteItem after the object itself is
        // frozen.
        for(int i = 0 ; i < this.getObsoleteItemCount() ;i ++ ) {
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
        if (!"DnsDomain".equals(element.getNodeName())) {
            throw new ValidationException("DnsDomain: can't import element(" + element.getNodeName() + ")!");
        }

        // A missing text node is rejected here, matching the required-content rule in validate;
        // the value is stored in the field directly rather than through setContent.
        final Node childTextNode = XMLHelper.getTextNode (element);
        if (childTextNode == null) {
            throw new ValidationException("DnsDomain: content is require!");
        } else {
            this.content = childTextNode.getNodeValue();
        }

        // import ObsoleteItem
        final ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName (element, "ObsoleteItem");
        for(int i = 0 ; i < obsoleteItems.size() ; i ++)
        {
            final Element e = obsoleteItems.get(i);
            // DeletedI is mandatory for each ObsoleteItem. The first item missing it aborts the
            // import, but the content and any items added before it remain set.
            final String deletedI = XMLHelper.getAttribute(e , "DeletedI");
            if(deletedI == null){
                throw new ValidationException("DnsDomain/ObsoleteItem/DeletedI: element is require!");
            }
            final ObsoleteItem obItem = new ObsoleteItem(deletedI);
            final String deletedT = XMLHelper.getAttribute(e , "DeletedT");
            if(deletedT != null){
                try {
                    // A non-numeric value such as "12x" makes Long.parseLong throw
                    // NumberFormatException, which is rethrown as a ValidationException carrying
                    // its message. An absent DeletedT leaves the item's own default.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException("DnsDomain/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // Element attributes are read only after the text and ObsoleteItem children have been
        // taken, and the object is then flagged as not clean.
        this.readElement (element);
        this.setClean(false);
    }

    @Override
    public Element exportToElement(final Document doc) throws ValidationException
    {
        // Validation runs first, so the DOM element is built only when content is non-null; the
        // null check that follows is therefore always true on this path.
        this.validate();
        final Element element = doc.createElement("DnsDomain");
        if(this.content !=null){
            final Node n = doc.createTextNode(content);
            element.appendChild(n);
        }

        // Child groups from the base class are exported before the ObsoleteItems, so the output
        // order is text, children, then obsolete entries.
        final Vector<?> v = this.getChildren();
        for(int i = 0 ; i < v.size() ; i ++){
            final Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        //export itsself's ObsoleteItem child node, if any
        for(int i = 0 ; i < this.getObsoleteItemCount() ;i ++ ) {
            final ObsoleteItem o = getObsoleteItem(i);
            final Element e = doc.createElement("ObsoleteItem");                        
            e.setAttribute("DeletedI", o.getDeletedI());            
            // A DeletedT of -1 is left out of the element, so a re-import of that item finds no
            // DeletedT attribute to parse.
            if (o.getDeletedT() != -1 ) {                
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));                      
            }
            element.appendChild(e);
        }
        
        this.updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(final OutputStream os_for_xml_generating) throws ValidationException {
    	// The one-argument form never appends metadata.
    	doSerialize(os_for_xml_generating, false);
    }
    
    @Override
    public void doSerialize(final OutputStream os_for_xml_generating, final boolean appendMetadata) throws ValidationException {    	
        try {
            // Once this passes, content is non-null, so the text branch below runs.
            this.validate();

            //create element's attribute
            final StringBuffer strAttrs = new StringBuffer("<DnsDomain ");
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // With namespace "schema" the buffer holds <DnsDomain NameSpace="schema" _i=".."
            // _t=".." _d=".." _v=".." plus a trailing space. trim removes that space, so the '>'
            // written next follows the last attribute directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            final StringBuffer strSimple = new StringBuffer( ">" );
            // On this path the escaped text is written after the start tag. Children, obsolete
            // items, metadata and the end tag follow below.
            if (this.content != null) {
                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }

            // closed records whether the start tag has already been ended with '>'. Once the text
            // has been written it is true, so the explicit </DnsDomain> end tag is chosen below
            // instead of />.
            boolean closed = this.content != null;
            final Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The extra '>' is written only when no text has ended the start tag; with content
            // present it is skipped so the tag is not closed twice.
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
            	// Metadata is emitted as a self-closing Metadata child holding the checksum and,
            	// when present, the owner, after all other children.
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
            
            // The self-closing form applies only when nothing has been written after the
            // attributes; otherwise an explicit end tag balances the '>' written earlier.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DnsDomain>".getBytes("UTF-8"));
            }
        } catch (final IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
