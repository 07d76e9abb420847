/*
 * Holds one optional boolean and moves it, together with any obsolete items, between a SAX
 * attribute list, a DOM element and a raw UTF-8 XML stream. The boolean is written only when
 * non-null, as "1" or "0", and read back as true only for "1". Its setter refuses changes after
 * setReadonly, which also marks every attached ObsoleteItem readonly. Children are written before
 * obsolete items in both export paths.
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
 * Define properties of performance 
 *
 */
public class PerformanceSettings extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means unset; the getter returns it without substituting getDefDisableLaunchSmcGui.
	 */
	private Boolean disableLaunchSmcGui; 
	
	public PerformanceSettings() {
		this(true);
	}
	
	/**
	 * Assigns nameSpace before init runs; passing false skips init.
	 */
	public PerformanceSettings(boolean needInit) {
		nameSpace = "schema";
		if ( needInit ) {
		    this.init(); 
		}
	}
	
	public String getObjectTypeName() {
		return "PerformanceSettings";
	}
	
	public Boolean getDefDisableLaunchSmcGui() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptDisableLaunchSmcGui() {
		return this.disableLaunchSmcGui;
	}
	
	/**
	 * Readonly is checked before setDirty, so a refused change leaves both the dirty state and the
	 * field untouched.
	 */
	public void setOptDisableLaunchSmcGui(Boolean value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty(); 
		this.disableLaunchSmcGui = value;
	}
	
	@Override
	public int getObjectType() {
		// Fixed type code, different from the one PauseOptions returns.
		return 829;
	}
	
	/**
	 * Empty, so both export paths accept any value of the field.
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
		// Sub objects other than ObsoleteItem are ignored without an error.
		if ( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false); 
			return ; 
		} 
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) 
            throws SAXException {
		try { 
	    	String value; 
	    	
	    	value = attris.getValue("DisableLaunchSmcGui");
	    	if ( value != null ) {
	    		// Only "1" yields true; an attribute of "true" or "yes" stores false, while a
	    		// missing attribute keeps the earlier value.
	    		disableLaunchSmcGui = ( "1".equals(value) );
	    	}
	    	
	    	// readElement handles shared attributes after the option is read; any exception from
	    	// either is wrapped in a SAXException.
	    	readElement(attris);
		} catch ( RuntimeException e ) {
    		throw new SAXException(e);
    	} catch ( Exception e ) {
    		throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		for (int i=0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		
		// Rejects any other node name before touching the field.
		if ( !"PerformanceSettings".equals(element.getNodeName())) {
			throw new ValidationException(
					"PerformanceSettings: can't import element("+element.getNodeName()+")!");
		}
		
    	String value; 
    	
    	value = XMLHelper.getAttribute(element, "DisableLaunchSmcGui");
    	if ( value != null ) {
    		disableLaunchSmcGui = ( "1".equals(value) );
    	}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			
			// DeletedI is required; when it is missing the import stops, but obsolete items added
			// earlier in the loop stay attached.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if ( deletedI == null ) {
				throw new ValidationException(
						"PerformanceSettings/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if ( deletedT != null ) {
				try {
					// DeletedT, when present, must parse as a long or the import fails with a
					// ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch ( Exception ex ) {
					throw new ValidationException(
							"PerformanceSettings/ObsoleteItem/DeletedT: invalid attribute value! "  + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}
		
		// Reached only when the whole import succeeded, so a failed import never marks the object
		// this way.
		readElement(element);
    	this.setClean(false); 
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate(); 
    	Element element = doc.createElement("PerformanceSettings");
    	
    	if ( this.disableLaunchSmcGui != null ) {
    		element.setAttribute("DisableLaunchSmcGui", 
    				this.disableLaunchSmcGui.booleanValue() ? "1" : "0");
    	}
    	
        Vector v = this.getChildren();
        for ( int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for (int i=0; i < this.getObsoleteItemCount(); i++) {
        	ObsoleteItem o = this.getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem"); 
        	e.setAttribute("DeletedI", o.getDeletedI());
        	// Items whose DeletedT is -1 are written with DeletedI only.
        	if ( o.getDeletedT() != -1 ) {
        		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); 
        	}
        	element.appendChild(e);
        }
        
        updateElement(element);
        return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) 
		throws ValidationException {
		// Same as the two-argument form with appendMetadata false.
		this.doSerialize(os_for_xml_generating, false); 
	}                

	public void doSerialize(OutputStream os_for_xml_generating,
            boolean appendMetadata) throws ValidationException {
		try {
            this.validate(); 
            
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("PerformanceSettings").append(" ");
            
        	if ( this.disableLaunchSmcGui != null ) {
        		strAttrs.append("DisableLaunchSmcGui").append("=").
        		append(this.disableLaunchSmcGui.booleanValue() ? "\"1\" " : "\"0\" ");
        	}
        	
        	// name space
        	if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
        		strAttrs.append("NameSpace").append("=\"").
        		append(nameSpace).append("\" ");
        	}
        	
        	strAttrs.append("_i").append("=\"").append(this.getI()).append("\" ");
        	strAttrs.append("_t").append("=\"").append(this.getT()).append("\" ");
        	strAttrs.append("_d").append("=\"").append(this.getD()).append("\" ");
        	strAttrs.append("_v").append("=\"").append(this.getV()).append("\" ");
		 
        	// The trim removes the trailing space; the tag stays open until the checks below
        	// decide how to close it.
        	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        	
        	boolean closed = false; 
        
	        Vector v = this.getChildren();
	        int cNum = v.size();
	        int oNum = this.getObsoleteItemCount(); 
	
	        // With one obsolete item and no children, '>' is written, then the item, then the end
	        // tag.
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
    	   	
            if ( appendMetadata ) {
    			MetadataAttributes metadata = this.getMetadataAttributes();
    		    // When only metadata follows, this opens the element so Metadata sits inside it.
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
            
            if ( ! closed  ) {
        		   os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	        	os_for_xml_generating.write("</PerformanceSettings>".getBytes("UTF-8"));
	        }
		} catch ( IOException e ) {
			throw new ValidationException(e.getMessage());
		}
	}

}
