/*
 * Represents a DnsHostFileOverride configuration element that has no text value. Its content is at
 * most one DetectedProcesses child, held in a child group the constructor registers under key 686,
 * plus any number of ObsoleteItem entries. Parsing goes through the SAX hooks or
 * importFromElement, and output through exportToElement or doSerialize. validate is empty, so
 * output never fails on content rules. When the element has no children, obsolete items or
 * requested metadata, serialization writes a self-closing tag. setReadonly freezes the object, its
 * DetectedProcesses and its ObsoleteItems; after that, setOptDetectedProcesses throws an Error.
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
 * Schema Definition: 
 * -------------------
 * <pre>
 * <element name='DnsHostFileOverride'>
 *   <complexType>
 *    <element ref="DetectedProcesses" minOccurs="0"/>
 *    <element ref="ObsoleteItem" minOccurs="0" maxOccurs="unbounded"/>
 *   </complexType> 
 * </element> 
 * </pre>
 */
public class DnsHostFileOverride extends ConfigObject {
    private static final long serialVersionUID = 1L;

	/**
     * constructor
     */
    public DnsHostFileOverride () {
        // Delegates with needInit true, so the base init runs before the optional child group is
        // registered.
        this (true);
    }

    /**
     * Constructor.
     * 
     * @param needInit
     *     Whether to initialize the object.
     */
    public DnsHostFileOverride (final boolean needInit) {
        // Set before init so that doSerialize writes NameSpace="schema" on every instance.
        nameSpace = "schema";
        if (needInit) {
            super.init ();
        }
        //init optional member
        children.put(686, new ChildGroup(0, 1));
    }

    /**
     * constantly "DnsHostFileOverride"
     *
     * @return  
     *     constantly "DnsHostFileOverride".
     */
    @Override
    public String getObjectTypeName() {
        return "DnsHostFileOverride";
    }

    /**
     * Gets the "DetectedProcesses" element as optional content for this element.
     * 
     * @return optional "DetectedProcesses" content
     */
    public DetectedProcesses getOptDetectedProcesses () {
    	// Reads the group registered in the constructor under key 686. It returns the first entry
    	// or null when the group is empty, so callers must handle null.
    	final ChildGroup childGroup = this.children.get(686);
        if (childGroup.size() > 0) {
            return (DetectedProcesses) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Sets the "DetectedProcesses" for this element.
     * 
     * @param value : DetectedProcesses    
     *     
     *@see DetectedProcesses
     *
     */
    public void setOptDetectedProcesses (final DetectedProcesses value) {
        // The readonly check runs before any removal or replacement. The thrown Error is not an
        // Exception, so catch blocks for Exception let it through.
        if (isReadonly()) {
             throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null clears the child: an existing DetectedProcesses is removed, and when none
        // is present the call does nothing.
        if (value == null) {
            final DetectedProcesses obj = getOptDetectedProcesses();
            if(obj != null) {
                removeChild(obj);
            }
            return;
        }
        // A non-null value is handed to setChild; which group receives it is decided there, not
        // here.
        setChild(value);
    }

    @Override
    public int getObjectType () {
        return 682;
    }

    /**
     * No rules to check: both the child and the ObsoleteItem entries are optional, so
     * exportToElement and doSerialize never fail at this step.
     */
    @Override
    public void validate() throws ValidationException {
    }

    // Sax parsing methods
    @Override
    public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
        // Child types other than ObsoleteItem and DetectedProcesses fall through the if chain and
        // are ignored.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        } else if (sonObject instanceof DetectedProcesses) {
            // A failure from setOptDetectedProcesses is wrapped as a SAXException, but the Error
            // thrown on a read-only object is not caught here and propagates as is.
            try {
                this.setOptDetectedProcesses((DetectedProcesses) sonObject);
                setClean(false);
                return;
            } catch (final RuntimeException e) {
                throw new SAXException (e);
            } catch (final Exception e) {
                throw new SAXException (e);
            }
        }
    }
    /**
     * Intentionally empty because this element carries no text value; parser text for it is
     * discarded.
     */
    @Override
    public void putTextContent (final String tContent) throws SAXException {
    }
    
    @Override
    public void initByAttributes (final Attributes attris) throws SAXException {
        // Exceptions from readElement reach the parser only as SAXException.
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

        // The optional child is frozen only when present, so an empty group is skipped without
        // error.
        if (this.getOptDetectedProcesses() != null) {
            this.getOptDetectedProcesses().setReadonly();
        }
        // Each ObsoleteItem is made read-only too, after the base object and the optional child.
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
        if (!"DnsHostFileOverride".equals(element.getNodeName())) {
            throw new ValidationException("DnsHostFileOverride: can't import element(" + element.getNodeName() + ")!");
        }

        //import optional element DetectedProcesses
        final ArrayList<Element> v = XMLHelper.getChildElementByName (element, "DetectedProcesses");
        if (v.size() > 0) {
        	// A fresh DetectedProcesses imports its own element first, and any ValidationException
        	// it throws aborts this import before anything is attached.
        	final DetectedProcesses detectedProcessesObj = new DetectedProcesses();
        	detectedProcessesObj.importFromElement(v.get(0));
        	this.setOptDetectedProcesses(detectedProcessesObj);
        }
        
        // import ObsoleteItem
        final ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName (element, "ObsoleteItem");
        for(int i = 0 ; i < obsoleteItems.size() ;i ++ )
        {
            final Element e = obsoleteItems.get(i);
            // A missing DeletedI stops the import with a ValidationException; the
            // DetectedProcesses child and earlier ObsoleteItems stay attached.
            final String deletedI = XMLHelper.getAttribute(e , "DeletedI");
            if(deletedI == null) {
                throw new ValidationException("DnsHostFileOverride/ObsoleteItem/DeletedI: element is require!");
            }
            final ObsoleteItem obItem = new ObsoleteItem(deletedI);
            final String deletedT = XMLHelper.getAttribute(e , "DeletedT");
            if(deletedT != null) {
                try {
                    // Non-numeric text such as "1a" makes parseLong throw, and the failure is
                    // rethrown as a ValidationException naming the path and the parser's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch( final Exception ex) {
                    throw new ValidationException("DnsHostFileOverride/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // Attributes are read after all child content, and the object is then marked not clean.
        this.readElement (element);
        this.setClean(false);
    }

    @Override
    public Element exportToElement(final Document doc) throws ValidationException {
        this.validate();
        final Element element = doc.createElement("DnsHostFileOverride");
        
        // The children Vector contains the DetectedProcesses child when it is set, so it is
        // exported before the ObsoleteItems.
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
            // An item whose DeletedT is -1 is exported with DeletedI only.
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
    	// The one-argument form never adds metadata.
    	doSerialize(os_for_xml_generating, false);
    }
    
    @Override
    public void doSerialize(final OutputStream os_for_xml_generating, final boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            //create element's attribute
            final StringBuffer strAttrs = new StringBuffer("<DnsHostFileOverride ");
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // Trimming drops the trailing space, so a childless element comes out as
            // <DnsHostFileOverride NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/> with no
            // space before the slash.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // There is no text content, so unlike DnsHost the start tag stays open until a child,
            // obsolete item or metadata needs it closed.
            boolean closed = false;
            final Vector<?> v = this.getChildren();
            final int cNum = v.size();
            final int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                // For one ObsoleteItem and no children, this '>' is written, the item serializes
                // itself, and the element ends with </DnsHostFileOverride>.
                os_for_xml_generating.write('>');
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
            	// Metadata alone is enough to switch from the self-closing form to an explicit end
            	// tag, because it closes the start tag when nothing else has.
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
            
            // closed decides the ending: /> when nothing followed the attributes, otherwise the
            // explicit end tag that matches the '>' already written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DnsHostFileOverride>".getBytes("UTF-8"));
            }
        } catch (final IOException e) {
            // The IOException is reduced to its message inside a ValidationException, and any
            // partial output stays in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
