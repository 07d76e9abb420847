/*
 * Holds one required Integer Time setting as a ConfigObject in the "hi" namespace, with the same
 * life cycle as the other parameter classes here. It is filled from SAX attributes through
 * initByAttributes, with ObsoleteItem children added by placeSonObject, or from a DOM element
 * through importFromElement. It is written out as a DOM element by exportToElement or as UTF-8 XML
 * text by doSerialize, both of which call validate first, so Time must be set before any output.
 * setTime throws once setReadonly has run, and setReadonly also makes every obsolete item
 * read-only.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_Sleep extends ConfigObject {
    private static final long serialVersionUID = 1L;

    
    /** DEFAULT CONSTRUCTOR START */
    public HiParm_Sleep() {
    	// Delegates with needInit true, so a default-constructed object always runs init().
    	this(true);
    }
    
    public HiParm_Sleep( boolean needInit ) {
        // nameSpace is set whether or not init() runs, and doSerialize writes it as the NameSpace
        // attribute.
        nameSpace = "hi";
        if ( needInit == true ) init();
    }
    /** DEFAULT CONSTRUCTOR FINISH */

    
    /** SPECIFIC METHOD FOR THIS CLASS START */
    public String getObjectTypeName() { return "HiParm_Sleep"; }
	/** SPECIFIC METHOD FOR THIS CLASS FINISH */


    /** REQUIRED ATTRIBUTE Time START */
    private Integer time;
    
    public Integer getTime() { 
    	return time;
    }
    
    /**
     * Throws an Error rather than an exception when read-only, so callers that catch Exception
     * will not intercept it.
     */
    public void setTime( Integer value ) {
        if (isReadonly()) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
    	
    	setDirty();
        this.time = value;
    }
    /** REQUIRED ATTRIBUTE Time FINISH */

    
    public int getObjectType() {
        // Fixed type code for this class, different from the 65576 returned by
        // HiParm_SavedTimePeriodCompare.
        return 65542;
    }

    /**
     * Only presence is checked; any Integer, including zero or a negative number, passes.
     */
    public void validate() throws ValidationException {
    /** DEFAULT VALIDATE METHOD START */        
        if ( time == null ) {
            throw new ValidationException( "HiParm_Sleep/Time: attribute is required!" );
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
     * Text content is discarded, since Time is carried as an attribute.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    
    /**
     * A missing or unparsable Time throws, and every failure reaches the parser as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String temp = null;
            
            /** CHECK Time: required FOR ATTRIBUTE START */
            temp = attris.getValue("Time");
            if ( temp == null ) { 
                throw new ValidationException( "HiParm_Sleep/Time: attribute is required!" );
            } else {
                // Integer.valueOf rejects text such as "1.5" or values beyond the int range with
                // NumberFormatException, which is rethrown as ValidationException naming the bad
                // text. The direct assignment skips the read-only check and setDirty.
                try { this.time = Integer.valueOf(temp);
                } catch ( RuntimeException ex) {
                    throw new ValidationException( "HiParm_Sleep/Time: invalid attribute value:" + temp + "! " + ex.getMessage() );
                } catch ( Exception ex) {
                    throw new ValidationException( "HiParm_Sleep/Time: invalid attribute value:" + temp + "! " + ex.getMessage() );
                }
            }
            /** CHECK Time: required FOR ATTRIBUTE FINISH */
            
            readElement(attris);            
        } catch (RuntimeException ex) {
            // Wraps everything, including the ValidationExceptions above, because this method may
            // only throw SAXException.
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
    
    
    public void importFromElement(Element element) throws ValidationException {
        String temp = null;
        
        // An element with any other tag name is rejected before Time is read.
        if ( ! "HiParm_Sleep".equals(element.getNodeName()) ) {
            throw new ValidationException( "HiParm_Sleep: can't import element(" + element.getNodeName() + ")!" );
        }

        /** CHECK Time: required FOR ATTRIBUTE START */
        temp = XMLHelper.getAttribute( element, "Time" );
        if ( temp == null ) { 
            throw new ValidationException( "HiParm_Sleep/Time: attribute is required!" );
            } else {
                try { this.time = Integer.valueOf(temp);
                } catch ( RuntimeException ex) {
                    throw new ValidationException( "HiParm_Sleep/Time: invalid attribute value:" + temp + "! " + ex.getMessage() );
                } catch ( Exception ex) {
                    throw new ValidationException( "HiParm_Sleep/Time: invalid attribute value:" + temp + "! " + ex.getMessage() );
                }
            }
        /** CHECK Time: required FOR ATTRIBUTE FINISH */
            
        /** SPECIFIC IMPORTFROMELEMENT METHOD START */
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
        // Each ObsoleteItem child needs DeletedI; DeletedT is optional and must parse as a long
        // when present. Existing items are not cleared first, so the parsed items are appended.
        for (int i = 0; i < obsoleteItems.size(); i++ ) {
            Element childElement = obsoleteItems.get(i);
            temp = XMLHelper.getAttribute( childElement, "DeletedI" );
            if ( temp == null ) {
                throw new ValidationException( "HiParm_Sleep/ObsoleteItem/DeletedI: element is require!" );
            }
            ObsoleteItem obItem = new ObsoleteItem(temp);
            
            temp = XMLHelper.getAttribute( childElement, "DeletedT" );
            if ( temp != null ) {
                try {
                    // Example: DeletedT="abc" fails parseLong and is reported as a
                    // ValidationException naming DeletedT.
                    obItem.setDeletedT( Long.parseLong( temp ) );
                } catch (Exception ex) {
                    throw new ValidationException( "HiParm_Sleep/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() ); 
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
        // validate runs before the element is built, so a null time throws here and the null check
        // below always passes.
        validate();
        
        Element element = doc.createElement( "HiParm_Sleep" );
            
        /** SPECIFIC EXPORTTOELEMENT METHOD FOR THIS CLASS START */
        if ( time != null ) {
            element.setAttribute( "Time", time.toString() );
        }
		/** SPECIFIC EXPORTTOELEMENT METHOD FOR THIS CLASS FINISH */

        
        Vector<?> v = getChildren();
        // Children are exported recursively after the Time attribute; each child must implement
        // Transportable or the cast throws ClassCastException.
        for (int i = 0; i < v.size(); i ++ ) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild( t.exportToElement(doc) );
        }
        
        for (int i = 0; i < getObsoleteItemCount(); i ++ ) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement( "ObsoleteItem" );
            e.setAttribute( "DeletedI", o.getDeletedI() );
            // A DeletedT of -1 is not written, matching import, where an absent DeletedT is never
            // set.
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
            validate();
            StringBuffer strAttrs = new StringBuffer("<HiParm_Sleep ");

            if ( time != null ) {
                strAttrs.append( "Time=\"" + time.toString() + "\" " );
            }
            
            
            // The NameSpace attribute is omitted when nameSpace is null or only whitespace.
            if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
                strAttrs.append( "NameSpace=\"" + nameSpace + "\" " );
            }
            
            strAttrs.append( "_i=\"" + getI() + "\" ");
            strAttrs.append( "_t=\"" + getT() + "\" ");
            strAttrs.append( "_d=\"" + getD() + "\" ");
            strAttrs.append( "_v=\"" + getV() + "\" ");
            
            // trim drops the trailing space after the last attribute, leaving the start tag open
            // for either '>' or '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            int cNum = 0;
            int oNum = 0;
            
            Vector<?> v = getChildren();
            cNum = v.size(); 
            oNum = getObsoleteItemCount();
            
            // The start tag is closed with '>' only when there are children or obsolete items;
            // closed records whether an end tag is needed.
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

            // Metadata can force '>' even when no children exist, which then requires the full end
            // tag instead of '/>'.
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

            // With no children, obsolete items or metadata, the output is a single self-closing
            // HiParm_Sleep element.
            if (! closed ) {
                os_for_xml_generating.write( "/>".getBytes("UTF-8") );
            } else {
                os_for_xml_generating.write( "</HiParm_Sleep>".getBytes("UTF-8") );
            } 
        } catch (IOException ex) {
            // An IOException from the stream becomes a ValidationException carrying only its
            // message.
            throw new ValidationException( ex.getMessage() );
        }
    }    
    /** SPECIFIC SERIALIZER METHOD FINISH */
    
}
