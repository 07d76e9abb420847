/*
 * Holds four optional pause and snooze settings as nullable fields and moves them between a SAX
 * attribute list, a DOM element and a raw UTF-8 XML stream. Each setting is written only when
 * non-null, booleans as "1" or "0" and integers in decimal, so importFromElement reads back what
 * exportToElement writes. Setters refuse changes once setReadonly has run, and setReadonly also
 * reaches every attached ObsoleteItem. Obsolete items arrive through placeSonObject or
 * importFromElement and are written after the child objects in both export paths.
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
 * Define properties of control pause 
 *
 */
public class PauseOptions extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was absent or never set; getOptLimitPauseTime returns it as is and
	 * does not fall back to getDefLimitPauseTime.
	 */
	private Boolean limitPauseTime; 
	
	/**
	 * Any Integer is kept, including zero or negatives; neither the setter nor validate checks its
	 * range.
	 */
	private Integer maxPauseMinutes; 
	
	private Integer maxNumberOfSnooze; 
	
	private Boolean extendSnoozeTime; 
	
	/**
	 * Delegates with needInit true, so a plain new PauseOptions() runs init.
	 */
	public PauseOptions() {
		this(true);
	}
	
	/**
	 * nameSpace is assigned before init runs, and passing false skips init entirely.
	 */
	public PauseOptions(boolean needInit) {
		nameSpace = "schema";
		if ( needInit) {
		    this.init(); 
		}
	}
	
	public String getObjectTypeName() {
		return "PauseOptions";
	}
	
	/**
	 * Defaults are only reported by the getDef methods; nothing here copies them into the fields,
	 * so a new object still has null options.
	 */
	public Boolean getDefLimitPauseTime() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptLimitPauseTime() {
		return this.limitPauseTime;
	}
	
	/**
	 * The readonly check comes first, so a refused call neither marks the object dirty nor changes
	 * the field; it throws Error rather than a checked exception.
	 */
	public void setOptLimitPauseTime(Boolean value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty(); 
		this.limitPauseTime = value;
	}
	
	public Integer getDefMaxPauseMinutes() {
		return Integer.valueOf(60);
	}
	
	public Integer getOptMaxPauseMinutes() {
		return this.maxPauseMinutes;
	}
	
	public void setOptMaxPauseMinutes(Integer value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty(); 
		this.maxPauseMinutes = value;
	}
	
	public Integer getDefMaxNumberOfSnooze() {
		return Integer.valueOf(3);
	}
	
	public Integer getOptMaxNumberOfSnooze() {
		return this.maxNumberOfSnooze;
	}
	
	public void setOptMaxNumberOfSnooze(Integer value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty(); 
		this.maxNumberOfSnooze = value;
	}
	
	public Boolean getDefExtendSnoozeTime() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptExtendSnoozeTime() {
		return this.extendSnoozeTime;
	}
	
	public void setOptExtendSnoozeTime(Boolean value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty(); 
		this.extendSnoozeTime = value;
	}
	
	/**
	 * Fixed type code returned for every instance of this class.
	 */
	@Override
	public int getObjectType() {
		return 674;
	}
	
	/**
	 * Empty, so exportToElement and doSerialize, which call it first, never reject these values.
	 */
	@Override
	public void validate() throws ValidationException {
	}

	/**
	 * Place sub object.
	 * @param sonObject 
	 * @exception SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		// Only ObsoleteItem sub objects are kept; any other sub object is dropped without an
		// error.
		if ( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false); 
			return ; 
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Each attribute is read only when present, so a missing attribute leaves the field's earlier
	 * value in place.
	 */
	public void initByAttributes(Attributes attris) 
            throws SAXException {
		try { 
	    	String value; 
	    	
	    	value = attris.getValue("LimitPauseTime");
	    	if ( value != null ) {
	    		// Only the exact string "1" gives true; "0", "true" or "" all give false.
	    		limitPauseTime = ( "1".equals(value) );
	    	}
	    	
	    	value = attris.getValue("MaxPauseMinutes");
	    	if ( value != null ) {
	    		try {
	    			maxPauseMinutes = Integer.valueOf(value);
	    		} catch ( RuntimeException e ) {
	    			throw new ValidationException("PauseOptions/MaxPauseMinutes" + 
	    					": invalid attribute value:" + value + "! " + e.getMessage());
	    		} catch ( Exception e ) {
	    			throw new ValidationException("PauseOptions/MaxPauseMinutes" + 
	    					": invalid attribute value:" + value + "! " + e.getMessage());
	    		}
	    	}
	    	
	    	value = attris.getValue("MaxNumberOfSnooze");
	    	if ( value != null ) {
	    		try {
	    			maxNumberOfSnooze = Integer.valueOf(value);
	    		} catch ( RuntimeException e ) {
	    			throw new ValidationException("PauseOptions/MaxNumberOfSnooze" + 
	    					": invalid attribute value:" + value + "! " + e.getMessage());
	    		} catch ( Exception e ) {
	    			throw new ValidationException("PauseOptions/MaxNumberOfSnooze" + 
	    					": invalid attribute value:" + value + "! " + e.getMessage());
	    		}
	    	}
	    	
	    	value = attris.getValue("ExtendSnoozeTime");
	    	if ( value != null ) {
	    		extendSnoozeTime = ( "1".equals(value) );
	    	}
		    	
	    	// Shared attributes are handed to readElement only after the four option attributes
	    	// were read without error.
	    	readElement(attris);
		} catch ( RuntimeException e ) {
    		// Every failure, including the ValidationException from a bad number, leaves as a
    		// SAXException wrapping the original cause.
    		throw new SAXException(e);
    	} catch ( Exception e ) {
    		throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		// Marks each attached obsolete item readonly as well, after the parent itself.
		for (int i=0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		
		// The node name must match exactly, case included; a differently named element is rejected
		// before any field changes.
		if ( !"PauseOptions".equals(element.getNodeName())) {
			throw new ValidationException(
					"PauseOptions: can't import element("+element.getNodeName()+")!");
		}
		
    	String value; 
    	
    	value = XMLHelper.getAttribute(element, "LimitPauseTime");
    	if ( value != null ) {
    		limitPauseTime = ( "1".equals(value) );
    	}
    	
    	value = XMLHelper.getAttribute(element, "MaxPauseMinutes");
    	if ( value != null ) {
    		try {
    			maxPauseMinutes = Integer.valueOf(value);
    		} catch ( Exception e ) {
    			throw new ValidationException("PauseOptions/MaxPauseMinutes" + 
    					": invalid attribute value:" + value + "! " + e.getMessage());
    		}
    	}
    	
    	value = XMLHelper.getAttribute(element, "MaxNumberOfSnooze");
    	if ( value != null ) {
    		try {
    			maxNumberOfSnooze = Integer.valueOf(value);
    		} catch ( Exception e ) {
    			throw new ValidationException("PauseOptions/MaxNumberOfSnooze" + 
    					": invalid attribute value:" + value + "! " + e.getMessage());
    		}
    	}
    	
    	value = XMLHelper.getAttribute(element, "ExtendSnoozeTime");
    	if ( value != null ) {
    		extendSnoozeTime = ( "1".equals(value) );
    	}
		
		// Each ObsoleteItem child becomes an ObsoleteItem object; a missing DeletedI aborts the
		// import, but fields already read and items added earlier in the loop stay changed.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if ( deletedI == null ) {
				throw new ValidationException(
						"PauseOptions/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if ( deletedT != null ) {
				try {
					// DeletedT is optional and parsed as a long; a value like "12x" throws
					// NumberFormatException, reported as a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch ( Exception ex ) {
					throw new ValidationException(
							"PauseOptions/ObsoleteItem/DeletedT: invalid attribute value! "  + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}
		
		// readElement and setClean(false) run only after every attribute and child was read
		// without error.
		readElement(element);
    	this.setClean(false); 
	}
	
	/**
	 * Builds a new element from doc without attaching it; the caller decides where it goes.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate(); 
    	Element element = doc.createElement("PauseOptions");
    	
    	if ( this.limitPauseTime != null ) {
    		element.setAttribute("LimitPauseTime", 
    				this.limitPauseTime.booleanValue() ? "1" : "0");
    	}
    	
    	if ( this.maxPauseMinutes != null ) {
    		element.setAttribute("MaxPauseMinutes", 
    				this.maxPauseMinutes.toString());
    	}
    	
    	if ( this.maxNumberOfSnooze != null ) {
    		element.setAttribute("MaxNumberOfSnooze", 
    				this.maxNumberOfSnooze.toString());
    	}
    	
    	if ( this.extendSnoozeTime != null ) {
    		element.setAttribute("ExtendSnoozeTime", 
    				this.extendSnoozeTime.booleanValue() ? "1" : "0");
    	}

        // Child objects are exported first and obsolete items after them, the same order
        // doSerialize writes.
        Vector v = this.getChildren();
        for ( int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for (int i=0; i < this.getObsoleteItemCount(); i++) {
        	ObsoleteItem o = this.getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem"); 
        	e.setAttribute("DeletedI", o.getDeletedI());
        	// A DeletedT of -1 is not written, so only DeletedI appears for such items.
        	if ( o.getDeletedT() != -1 ) {
        		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); 
        	}
        	element.appendChild(e);
        }
        
        // updateElement runs last, after all attributes and child nodes are in place.
        updateElement(element);
        return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) 
		throws ValidationException {
		// Writes the object without the Metadata element.
		this.doSerialize(os_for_xml_generating, false); 
	}                

	public void doSerialize(OutputStream os_for_xml_generating,
            boolean appendMetadata) throws ValidationException {
		try {
            this.validate(); 
            
            // Builds the whole start tag in memory; each attribute ends with a space that the trim
            // before writing drops.
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("PauseOptions").append(" ");
            
        	if ( this.limitPauseTime != null ) {
        		strAttrs.append("LimitPauseTime").append("=").
        		append(this.limitPauseTime.booleanValue() ? "\"1\" " : "\"0\" ");
        	}
        	
        	if ( this.maxPauseMinutes != null ) {
        		strAttrs.append("MaxPauseMinutes").append("=\"").
        		append(this.maxPauseMinutes.toString()).append("\" ");
        	}
        	
        	if ( this.maxNumberOfSnooze != null ) {
        		strAttrs.append("MaxNumberOfSnooze").append("=\"").
        		append(this.maxNumberOfSnooze.toString()).append("\" ");
        	}
        	
        	if ( this.extendSnoozeTime != null ) {
        		strAttrs.append("ExtendSnoozeTime").append("=").
        		append(this.extendSnoozeTime.booleanValue() ? "\"1\" " : "\"0\" ");
        	}
        	
        	// name space
        	if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
        		strAttrs.append("NameSpace").append("=\"").
        		append(nameSpace).append("\" ");
        	}
        	
        	// These four attributes are always written, whatever the option fields hold.
        	strAttrs.append("_i").append("=\"").append(this.getI()).append("\" ");
        	strAttrs.append("_t").append("=\"").append(this.getT()).append("\" ");
        	strAttrs.append("_d").append("=\"").append(this.getD()).append("\" ");
        	strAttrs.append("_v").append("=\"").append(this.getV()).append("\" ");
		 
        	// The start tag is written unclosed, because whether it ends with ">" or "/>" depends
        	// on the children, obsolete items and metadata checked below.
        	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        	
        	boolean closed = false; 
        
	        Vector v = this.getChildren();
	        int cNum = v.size();
	        int oNum = this.getObsoleteItemCount(); 
	
	        // With at least one child or obsolete item the tag is closed with '>', and children
	        // are written before obsolete items.
	        if ( cNum > 0 || oNum > 0 ) {
	        	os_for_xml_generating.write('>');
	        	closed = true; 
	        	
		        for( int i=0; i<v.size(); i++) {
		            Transportable t = (Transportable)v.get(i);
		            t.doSerialize(os_for_xml_generating);
		        }
		            
		        for (int i=0; i < this.getObsoleteItemCount(); i++) {
		        	ObsoleteItem o = this.getObsoleteItem(i);
		        	o.doSerialize(os_for_xml_generating);
		        }
	        } 
    	   	
            // Metadata is written only when asked for and present; if nothing has opened the
            // element yet, it is opened here so the Metadata element lands inside it.
            if ( appendMetadata ) {
    			MetadataAttributes metadata = this.getMetadataAttributes();
    		    if ( metadata != null ) {
    		        if ( ! closed ) {
    		            os_for_xml_generating.write('>');
    		            closed = true; 
    		        }
    		        StringBuffer metaStr = new StringBuffer( "<");
    		        metaStr.append("Metadata").
    		        		append(" ").append("ChechSum").
    		        		append("=\"").append(metadata.getChecksum()).append("\"");
                    
    		        if ( metadata.getOwner() != null ) {
                        metaStr.append(" ").append("Owner").
                        	append("=\"").append(metadata.getOwner()).append("\"");
    		        }
                    
    		        metaStr.append("/>"); 
    		        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    		    }
    		}
            
            // closed records whether '>' was written; with no children, no obsolete items and no
            // metadata the output ends in _v="…"/>, otherwise in an explicit end tag.
            if ( ! closed  ) {
        		   os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	        	os_for_xml_generating.write("</PauseOptions>".getBytes("UTF-8"));
	        }
		} catch ( IOException e ) {
			throw new ValidationException(e.getMessage());
		}
	}

}
