/*
 * Holds one comparison setting as a ConfigObject in the "hi" namespace: a required name, an
 * operator stored as an Integer code 0 to 3, a required Long value, and an optional description
 * and RefId. It is filled from SAX attributes through initByAttributes, with ObsoleteItem children
 * added by placeSonObject, or from a DOM element through importFromElement. It is written back
 * either as a DOM element by exportToElement or as UTF-8 XML text by doSerialize; both call
 * validate first, so name, operator and value must be set before output. getOperatorValue and
 * setOperatorValue translate between the codes and the names EQUAL, NOT_EQUAL, LESS_THAN and
 * GREATER_THAN. The setters throw once setReadonly has run, and setReadonly also makes every
 * obsolete item read-only.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class HiParm_SavedTimePeriodCompare extends ConfigObject implements NamedObject {

    /** SPECIFIC CONSTANT START */
	public final static Integer EQUAL = Integer.valueOf(0);
	/**
	 * Together with EQUAL above, codes 0 to 3 are the only ones getOperatorValue accepts, so these
	 * values and its switch cases must stay in step; any other Integer passed to setOperator fails
	 * only at export.
	 */
	public final static Integer NOT_EQUAL = Integer.valueOf(1);
	public final static Integer LESS_THAN = Integer.valueOf(2);
	public final static Integer GREATER_THAN = Integer.valueOf(3);
    /** SPECIFIC CONSTANT FINISH **/

    private static final long serialVersionUID = 1L;
    

    /** DEFAULT CONSTRUCTOR START */
    public HiParm_SavedTimePeriodCompare() {
    	// Delegates with needInit true, so a default-constructed object always runs init().
    	this(true);
    }
    
    public HiParm_SavedTimePeriodCompare( boolean needInit ) {
        // nameSpace is set whether or not init() runs, and doSerialize writes it out as the
        // NameSpace attribute.
        nameSpace = "hi";
        if ( needInit == true ) init();
    }
    /** DEFAULT CONSTRUCTOR FINISH */

    
    /** SPECIFIC METHOD FOR THIS CLASS START */
    public String getObjectTypeName() { return "HiParm_SavedTimePeriodCompare"; }
	/** SPECIFIC METHOD FOR THIS CLASS FINISH */


    /** OPTIONAL ATTRIBUTE Description START */
    private String description;
    
    /**
     * May stay null; export and serialization then leave the Description attribute out.
     */
    public String getOptDescription() { 
    	return description;
    }
    
    public void setOptDescription( String value ) {
        // Each setter checks read-only first and throws an Error rather than an exception, so
        // callers that catch Exception will not intercept it.
        if (isReadonly()) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
    	
    	setDirty();
        this.description = value;
    }
    /** OPTIONAL ATTRIBUTE Description FINISH */
            

    /** REQUIRED ATTRIBUTE Name START */
    private String name;
    
    /**
     * validate rejects a null name, and both import paths throw when the Name attribute is absent.
     */
    public String getName() { 
    	return name;
    }
    
    public void setName( String value ) {
        if (isReadonly()) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
    	
    	setDirty();
        this.name = value;
    }
    /** REQUIRED ATTRIBUTE Name FINISH */
            

    /** REQUIRED ATTRIBUTE Operator START */
   	private Integer operator;
   	
    public Integer getOperator() {
        return operator;
    }

    public String getOperatorValue()  throws ValidationException {
        // A null operator yields null rather than an exception; the output paths call this only
        // when operator is set.
        if ( operator == null ) return null;
        String returnValue = null;        
        // Example: a code of 2 returns "LESS_THAN", while a code such as 7 reaches default and
        // throws ValidationException.
        switch (operator.intValue()) {
            case  0:
                returnValue = "EQUAL";
                break;
            case  1:
                returnValue = "NOT_EQUAL";
                break;
            case  2:
                returnValue = "LESS_THAN";
                break;
            case  3:
                returnValue = "GREATER_THAN";
                break;
            default:
                throw new ValidationException( "HiParm_SavedTimePeriodCompare/Operator: invalid attribute value:" + 
                	operator + "!");
        }
        return returnValue;
    }
        
    /**
     * Stores the raw code with no range check; an out-of-range value is caught only later, when
     * getOperatorValue runs during export or serialization.
     */
    public void setOperator( Integer value ) {
        if (isReadonly()) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        
    	setDirty();
        this.operator = value;
    }

    /**
     * The lookup is exact and case-sensitive, so "equal" or null throws; it stores the shared
     * constant instance and does not call setDirty. Both import paths use it.
     */
    public void setOperatorValue( String value )  throws ValidationException {
        if (isReadonly()) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        
        // Comparing from the literal side keeps a null value from throwing NullPointerException;
        // null falls through to the final else.
        if ("EQUAL".equals(value) ) {
            this.operator = EQUAL;
        } else if ("NOT_EQUAL".equals(value) ) {
            this.operator = NOT_EQUAL;
        } else if ("LESS_THAN".equals(value) ) {
            this.operator = LESS_THAN;
        } else if ("GREATER_THAN".equals(value) ) {
            this.operator = GREATER_THAN;
        } else { 
            throw new ValidationException( "HiParm_SavedTimePeriodCompare/Operator: invalid attribute value:" + value + "!");
        }
    }
    /** REQUIRED ATTRIBUTE Operator FINISH */
            

    /** OPTIONAL ATTRIBUTE RefId START */
    private String refId;
    
    /**
     * Optional like the description: null means the RefId attribute is not written.
     */
    public String getOptRefId() { 
    	return refId;
    }
    
    public void setOptRefId( String value ) {
        if (isReadonly()) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
    	
    	setDirty();
        this.refId = value;
    }
    /** OPTIONAL ATTRIBUTE RefId FINISH */
            

    /** REQUIRED ATTRIBUTE Value START */
    private Long value;
    
    public Long getValue() { 
    	return value;
    }
    
    /**
     * The parameter shadows the field of the same name, which is why the assignment below needs
     * this.value.
     */
    public void setValue( Long value ) {
        if (isReadonly()) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
    	
    	setDirty();
        this.value = value;
    }
    /** REQUIRED ATTRIBUTE Value FINISH */

    
    public int getObjectType() {
        // Fixed type code for this class; HiParm_Sleep returns 65542, so each class reports its
        // own number.
        return 65576;
    }

    /**
     * Checks only that name, operator and value are present, in that order, and throws on the
     * first one missing; it does not check the operator range.
     */
    public void validate() throws ValidationException {
    /** DEFAULT VALIDATE METHOD START */        
        if ( name == null ) {
            throw new ValidationException( "HiParm_SavedTimePeriodCompare/Name: attribute is required!" );
        }        
        
        if ( operator == null ) {
            throw new ValidationException( "HiParm_SavedTimePeriodCompare/Operator: attribute is required!" );
        }
        
        if ( value == null ) {
            throw new ValidationException( "HiParm_SavedTimePeriodCompare/Value: attribute is required!" );
        }
    /** DEFAULT VALIDATE METHOD FINISH */
    }

    /** SPECIFIC XMLSCANNER FOR THIS CLASS START  */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // ObsoleteItem is the only child type handled; any other child object is ignored without
        // error.
        if ( sonObject instanceof ObsoleteItem ) { 
            addObsoleteItem( (ObsoleteItem)sonObject );
            setClean( false ); /* place son object will change its data! */ 
            return;
        }
    }
    
    /**
     * Text content is discarded, since all data of this element is carried in attributes.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    
    /**
     * Reads Name, Description, RefId, Operator and Value in that order; a missing required
     * attribute or a bad value throws at that point, leaving the fields read before it assigned.
     * Every failure reaches the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String temp = null;
            
            /** CHECK Name: required FOR ATTRIBUTE START */
            temp = attris.getValue("Name");
            if ( temp == null ) { 
                throw new ValidationException( "HiParm_SavedTimePeriodCompare/Name: attribute is required!" );
            } else {
                // Assigning the field directly skips both the read-only check and setDirty.
                this.name = temp;
            }
            /** CHECK Name: required FOR ATTRIBUTE FINISH */
            
            /** CHECK Description: optional FOR ATTRIBUTE START */
            temp = attris.getValue("Description");
            if ( temp != null ) {
                this.description = temp;
            }
            /** CHECK Description: optional FOR ATTRIBUTE FINISH  */
            
            /** CHECK RefId: optional FOR ATTRIBUTE START */
            temp = attris.getValue("RefId");
            if ( temp != null ) {
                this.refId = temp;
            }
            /** CHECK RefId: optional FOR ATTRIBUTE FINISH  */
            
            /** CHECK Operator: required FOR ATTRIBUTE START */
            temp = attris.getValue("Operator");
            if ( temp == null ) { 
                throw new ValidationException( "HiParm_SavedTimePeriodCompare/Operator: attribute is required!" );
            } else {
                // Goes through setOperatorValue, so the name lookup and the read-only check apply
                // here.
                setOperatorValue( temp );
            }
            /** CHECK Operator: required FOR ATTRIBUTE FINISH */
            
            /** CHECK Value: required FOR ATTRIBUTE START */
            temp = attris.getValue("Value");
            if ( temp == null ) { 
                throw new ValidationException( "HiParm_SavedTimePeriodCompare/Value: attribute is required!" );
            } else {
                // Long.valueOf throws NumberFormatException, a RuntimeException, for text such as
                // "12.5" or a number beyond the long range; it is rethrown as ValidationException.
                try { this.value = Long.valueOf(temp);
                } catch ( RuntimeException ex) {
                    throw new ValidationException( "HiParm_SavedTimePeriodCompare/Value: invalid attribute value:" + temp + "! " + ex.getMessage() );
                } catch ( Exception ex) {
                    throw new ValidationException( "HiParm_SavedTimePeriodCompare/Value: invalid attribute value:" + temp + "! " + ex.getMessage() );
                }
            }
            /** CHECK Value: required FOR ATTRIBUTE FINISH */
            
            readElement(attris);            
        } catch (RuntimeException ex) {
            // Wraps everything, including the ValidationExceptions thrown above, because this
            // method may only throw SAXException.
            throw new SAXException( ex );
        } catch (Exception ex) {
            throw new SAXException( ex );
        }
    }
    /** SPECIFIC XMLSCANNER FOR THIS CLASS FINISH */
    
    

    
    /** SETREADONLY METHOD FOR THIS CLASS START */
    public void setReadonly() {
        // Base-class state is set first, then each obsolete item is made read-only as well.
        super.setReadonly();
        
        /** SPECIFIC SETREADONLY METHOD FOR THIS CLASS START  */
        for (int i = 0; i < getObsoleteItemCount(); i ++ ) {
            ObsoleteItem curObsoleteItem = getObsoleteItem(i);
            curObsoleteItem.setReadonly();
        }
        /** SPECIFIC SETREADONLY METHOD FOR THIS CLASS FINISH */
    }
    /** SETREADONLY METHOD FOR THIS CLASS FINISH */

    
    public void checkIntegrity() throws SAXException { 
    }
    
    
    /**
     * Same attribute rules as initByAttributes, but failures are thrown directly as
     * ValidationException, and ObsoleteItem children are rebuilt from the DOM instead of arriving
     * through placeSonObject.
     */
    public void importFromElement(Element element) throws ValidationException {
        String temp = null;
        
        // An element with any other tag name is rejected before any field is touched.
        if ( ! "HiParm_SavedTimePeriodCompare".equals(element.getNodeName()) ) {
            throw new ValidationException( "HiParm_SavedTimePeriodCompare: can't import element(" + element.getNodeName() + ")!" );
        }

        /** CHECK Name: required FOR ATTRIBUTE START */
        temp = XMLHelper.getAttribute( element, "Name" );
        if ( temp == null ) { 
            throw new ValidationException( "HiParm_SavedTimePeriodCompare/Name: attribute is required!" );
        } else {
            this.name = temp;
        }
        /** CHECK Name: required FOR ATTRIBUTE FINISH */
            
        /** CHECK Description: optional FOR ATTRIBUTE START */
        temp = XMLHelper.getAttribute( element, "Description" );
        if ( temp != null ) {
            this.description = temp;
        }
        /** CHECK Description: optional FOR ATTRIBUTE FINISH */
            
        /** CHECK RefId: optional FOR ATTRIBUTE START */
        temp = XMLHelper.getAttribute( element, "RefId" );
        if ( temp != null ) {
            this.refId = temp;
        }
        /** CHECK RefId: optional FOR ATTRIBUTE FINISH */
            
        /** CHECK Operator: required FOR ATTRIBUTE START */
        temp = XMLHelper.getAttribute( element, "Operator" );
        if ( temp == null ) { 
            throw new ValidationException( "HiParm_SavedTimePeriodCompare/Operator: attribute is required!" );
            } else {
                setOperatorValue( temp );
            }
        /** CHECK Operator: required FOR ATTRIBUTE FINISH */
            
        /** CHECK Value: required FOR ATTRIBUTE START */
        temp = XMLHelper.getAttribute( element, "Value" );
        if ( temp == null ) { 
            throw new ValidationException( "HiParm_SavedTimePeriodCompare/Value: attribute is required!" );
            } else {
                try { this.value = Long.valueOf(temp);
                } catch ( RuntimeException ex) {
                    throw new ValidationException( "HiParm_SavedTimePeriodCompare/Value: invalid attribute value:" + temp + "! " + ex.getMessage() );
                } catch ( Exception ex) {
                    throw new ValidationException( "HiParm_SavedTimePeriodCompare/Value: invalid attribute value:" + temp + "! " + ex.getMessage() );
                }
            }
        /** CHECK Value: required FOR ATTRIBUTE FINISH */
            
        /** SPECIFIC IMPORTFROMELEMENT METHOD START */
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
        // Each ObsoleteItem child needs DeletedI; DeletedT is optional and must parse as a long
        // when present. Existing items are not cleared here, so the parsed items are appended to
        // any the object already holds.
        for (int i = 0; i < obsoleteItems.size(); i++ ) {
            Element childElement = obsoleteItems.get(i);
            temp = XMLHelper.getAttribute( childElement, "DeletedI" );
            if ( temp == null ) {
                throw new ValidationException( "HiParm_SavedTimePeriodCompare/ObsoleteItem/DeletedI: element is require!" );
            }
            ObsoleteItem obItem = new ObsoleteItem(temp);
            
            temp = XMLHelper.getAttribute( childElement, "DeletedT" );
            if ( temp != null ) {
                try {
                    // Example: DeletedT="abc" fails parseLong and is reported as a
                    // ValidationException naming DeletedT.
                    obItem.setDeletedT( Long.parseLong( temp ) );
                } catch (Exception ex) {
                    throw new ValidationException( "HiParm_SavedTimePeriodCompare/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() ); 
                }
            }
            addObsoleteItem( obItem );
        }
        
        readElement(element);
        // Marks the imported object as changed once all its data has been read.
        setClean(false);
        
    }
    /** SPECIFIC IMPORTFROMELEMENT METHOD FINISH */


    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs before any element is built, so an incomplete object throws here and the
        // required-field null checks below always pass.
        validate();
        
        Element element = doc.createElement( "HiParm_SavedTimePeriodCompare" );
            
        /** SPECIFIC EXPORTTOELEMENT METHOD FOR THIS CLASS START */
        if ( name != null ) {
            element.setAttribute( "Name", name );
        }
        
        if ( description != null ) {
            element.setAttribute( "Description", description );
        }
        
        if ( refId != null ) {
            element.setAttribute( "RefId", refId );
        }
        
        if ( operator != null ) {
            // Writes the operator's name rather than its code; a code outside 0 to 3 throws at
            // this point.
            element.setAttribute( "Operator", getOperatorValue() );
        }
        
        if ( value != null ) {
            element.setAttribute( "Value", value.toString() );
        }
		/** SPECIFIC EXPORTTOELEMENT METHOD FOR THIS CLASS FINISH */

        
        Vector<?> v = getChildren();
        // Children are exported recursively and appended after the attributes; each child must
        // implement Transportable or the cast throws ClassCastException.
        for (int i = 0; i < v.size(); i ++ ) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild( t.exportToElement(doc) );
        }
        
        for (int i = 0; i < getObsoleteItemCount(); i ++ ) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement( "ObsoleteItem" );
            e.setAttribute( "DeletedI", o.getDeletedI() );
            // A DeletedT of -1 is not written, which matches import, where an absent DeletedT is
            // never set.
            if ( o.getDeletedT() != -1 ) {
                e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT() ) );
            }
            element.appendChild( e );
        }
        
        updateElement(element);
        return element;
    }
    
    /** SPECIFIC SERIALIZER METHOD START */
    public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
    	// Serializes without the Metadata element.
    	doSerialize( os_for_xml_generating, false );
    }
    
    public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
        try {
            // Validation comes first, so nothing is written to the stream for an incomplete
            // object.
            validate();
            StringBuffer strAttrs = new StringBuffer("<HiParm_SavedTimePeriodCompare ");

            if ( name != null ) {
                // Free-text attributes pass through checkXMLContent; the operator name and the
                // numeric value are written as they are.
                strAttrs.append( "Name=\"" + checkXMLContent(name) + "\" " );
            }
            if ( description != null ) {
                strAttrs.append( "Description=\"" + checkXMLContent(description) + "\" " );
            }
            if ( refId != null ) {
                strAttrs.append( "RefId=\"" + checkXMLContent(refId) + "\" " );
            }
            if ( operator != null ) {
                strAttrs.append( "Operator=\"" + getOperatorValue() + "\" " );
            }
            if ( value != null ) {
                strAttrs.append( "Value=\"" + value.toString() + "\" " );
            }
            
            
            // The NameSpace attribute is omitted when nameSpace is null or only whitespace.
            if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
                strAttrs.append( "NameSpace=\"" + nameSpace + "\" " );
            }
            
            // The four base-class attributes _i, _t, _d and _v are written on every call.
            strAttrs.append( "_i=\"" + getI() + "\" ");
            strAttrs.append( "_t=\"" + getT() + "\" ");
            strAttrs.append( "_d=\"" + getD() + "\" ");
            strAttrs.append( "_v=\"" + getV() + "\" ");
            
            // trim drops the trailing space after the last attribute, leaving the start tag open
            // so either '>' or '/>' can follow.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            int cNum = 0;
            int oNum = 0;
            
            Vector<?> v = getChildren();
            cNum = v.size(); 
            oNum = getObsoleteItemCount();
            
            // The start tag is closed with '>' only when there are children or obsolete items;
            // closed records whether an end tag must be written later.
            if ((cNum > 0) || (oNum > 0)) {
                    os_for_xml_generating.write( '>' );
                    closed = true;
                    
                    for (int i = 0; i < v.size(); i++) {
                        Transportable t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }
                    
                    for (int i = 0; i < getObsoleteItemCount(); i ++ ) {
                        ObsoleteItem o = getObsoleteItem(i);
                        o.doSerialize(os_for_xml_generating);
                    }
            } 

            // Metadata can also force '>' when no children were written; for example, with no
            // children, appendMetadata true and metadata present, the output is the start tag, a
            // Metadata element, then the end tag.
            if ( appendMetadata ) {
            	MetadataAttributes metadata = getMetadataAttributes();
                if ( metadata != null ) {
                	if ( ! closed ) {
                        os_for_xml_generating.write( '>' );
                        closed = true;
                	}
                	                	
                	StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                	metaStr.append(metadata.getChecksum()).append("\"");
                	if ( metadata.getOwner() != null ) {
                		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                	}
                	metaStr.append("/>");
                	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // With no content at all, the element is written in self-closing form.
            if (! closed ) {
                os_for_xml_generating.write( "/>".getBytes("UTF-8") );
            } else {
                os_for_xml_generating.write( "</HiParm_SavedTimePeriodCompare>".getBytes("UTF-8") );
            } 
        } catch (IOException ex) {
            // An IOException from the stream becomes a ValidationException carrying only its
            // message.
            throw new ValidationException( ex.getMessage() );
        }
    }    
    /** SPECIFIC SERIALIZER METHOD FINISH */
    
}
