/*
 * Holds a two-attribute settings record, an on/off flag plus an integer time, and moves it between
 * XML and memory. It is filled either from SAX attributes (initByAttributes, with nested
 * ObsoleteItem objects arriving through placeSonObject) or from a DOM element (importFromElement).
 * It is written out either as a DOM element (exportToElement) or as raw UTF-8 markup on a stream
 * (doSerialize). Both attributes are required on every path, and the flag is stored in XML as "1"
 * or "0". Once setReadonly has run, both setters throw Error, and the readonly state is pushed
 * down to the held obsolete items.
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

public class SEPMHealthCheck extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private Boolean	enable;	
	private Integer	healthCheckTime;	
	
	public SEPMHealthCheck(){
		this( true );		
	}
	
	/**
	 * The namespace is set on both paths; passing false only skips init().
	 */
	public SEPMHealthCheck(boolean needInit){
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "SEPMHealthCheck";
	}
	
	/**
	 * Returns a default that the code shown never assigns to the field; a new object keeps enable
	 * null until it is set or read from XML.
	 */
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	
	public Boolean getEnable(){
		return enable;
	}	

	public void setEnable(Boolean value){
		// The readonly check runs before setDirty(), so a rejected change leaves the dirty state
		// untouched.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}
	
	public Integer getDefHealthCheckTime(){
		return 10;
	}
	
	public Integer getHealthCheckTime(){
		return healthCheckTime;
	}	

	public void setHealthCheckTime(Integer value){
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		healthCheckTime = value;
	}
	
	@Override
	public int getObjectType() {
		return 526;
	}	
	
	/**
	 * Only null checks are made, and enable is checked first; a value such as a negative time
	 * passes.
	 */
	public void validate() throws ValidationException {
		if ( enable == null ){
			throw new ValidationException( "SEPMHealthCheck/Enable: attribute is required!");
		}
		if ( healthCheckTime == null ){
			throw new ValidationException( "SEPMHealthCheck/HealthCheckTime: attribute is required!");
		}
	}

	/**
	 * Only ObsoleteItem children are accepted; any other nested object is silently dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);	
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {		
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {			
			String value;
			value = attris.getValue("Enable");
			if (value == null) {
				throw new ValidationException( "SEPMHealthCheck/Enable: attribute is required!");
			}
			// Any value other than exactly "1" gives false, so "true", "0" and "" all give false.
			enable = "1".equals( value );		

			value = attris.getValue( "HealthCheckTime" );
			if (value == null) {
				throw new ValidationException( "SEPMHealthCheck/HealthCheckTime: attribute is required!");
			}
			try {
				// A non-numeric value such as "abc" raises NumberFormatException, which becomes a
				// ValidationException here and a SAXException in the outer catch.
				healthCheckTime = Integer.valueOf(value);					
			} catch (RuntimeException e) {
				throw new ValidationException( "SEPMHealthCheck"
						+ "/HealthCheckTime: invalid attribute value:" + value + "! " + e.getMessage() );
			} catch (Exception e) {
				throw new ValidationException( "SEPMHealthCheck/HealthCheckTime: invalid attribute value:" + value + "! " + e.getMessage() );
			}	
			// This is reached only after both required attributes have parsed; an earlier failure
			// skips it.
			readElement( attris );
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		// The count is re-read on each pass, and each held obsolete item is made readonly as well.
		for ( int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}	
	
	public void checkIntegrity() throws SAXException {		
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, case included.
		if ( !"SEPMHealthCheck".equals(element.getNodeName())) {
			throw new ValidationException( "SEPMHealthCheck: can't import element(" + element.getNodeName() + ")!");
		}
	    String value;
	    value = XMLHelper.getAttribute( element, "Enable" );
		if (value == null) {
			throw new ValidationException( "SEPMHealthCheck/Enable: attribute is required!");
		}
		enable = "1".equals( value );		

		value = XMLHelper.getAttribute( element, "HealthCheckTime" );
		if (value == null) {
			throw new ValidationException("SEPMHealthCheck/HealthCheckTime: attribute is required!");
		}
		try {
			healthCheckTime = Integer.valueOf(value);					
		} catch (RuntimeException e) {
			throw new ValidationException( "SEPMHealthCheck/HealthCheckTime: invalid attribute value:" + value + "! " + e.getMessage() );
		} catch (Exception e) {
			throw new ValidationException( "SEPMHealthCheck/HealthCheckTime: invalid attribute value:" + value + "! " + e.getMessage());
		}	
		
		// DeletedI is mandatory for each ObsoleteItem and DeletedT is optional. A non-numeric
		// DeletedT such as "x" aborts the whole import, leaving any items already added in place.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );			
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SEPMHealthCheck"
						+ "/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");				
			if (deletedT != null){
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException( "SEPMHealthCheck"
							+ "/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}			
			addObsoleteItem( obItem );
		}		
		readElement( element );		
		// Import marks the object not clean, as placeSonObject does for SAX-parsed items.
		setClean( false );
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so a missing attribute throws before any element is created.
		validate();
		Element element = doc.createElement("SEPMHealthCheck");
		if ( enable != null ){
			element.setAttribute("Enable",enable.booleanValue() ? "1" : "0" );
		}
		if ( healthCheckTime != null ){
			element.setAttribute("HealthCheckTime", healthCheckTime.toString());
		}
		// body
		Vector<?> v = getChildren();
		// Child elements are appended before the ObsoleteItem elements, and readers see them in
		// that order.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}		
		// add obsolete item
		for ( int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute( "DeletedI", o.getDeletedI());
			// -1 stands for an unset time, and in that case the DeletedT attribute is left off.
			if ( o.getDeletedT() != -1 ){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}	
			element.appendChild(e);
		}
		updateElement( element );		
		return element;		
	}	

	public void doSerialize( OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The start tag is built with a trailing space after each attribute, and trim() removes the
	 * last one. With enable true, time 10 and no children, obsolete items or metadata, the output
	 * is <SEPMHealthCheck Enable="1" HealthCheckTime="10" NameSpace="schema" _i=".." _t=".."
	 * _d=".." _v=".."/>.
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<SEPMHealthCheck ");		
			if ( enable != null ){
				strAttrs.append("Enable=")
						.append( enable.booleanValue() ? "\"1\" " : "\"0\" " );
			}
			if ( healthCheckTime != null ){
				strAttrs.append("HealthCheckTime=\"")
						.append(healthCheckTime.toString()).append("\" ");
			}
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}	
			strAttrs.append("_i=\"").append( getI() ).append("\" ");		
			strAttrs.append("_t=\"").append( getT() ).append("\" ");		
			strAttrs.append("_d=\"").append( getD() ).append("\" ");
			strAttrs.append("_v=\"").append( getV() ).append("\" ");				
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			// body
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is opened with '>' only when there is body content. The closed flag then
			// decides between "/>" and a full end tag.
			if ( cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for ( int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children are written through the one-argument overload, so metadata is
					// appended only at this top level.
					t.doSerialize(os_for_xml_generating);
				}
				for ( int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone is enough to force an open tag, placed after the children and
					// obsolete items.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum() ).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SEPMHealthCheck>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// I/O failures are reported as ValidationException with only the message kept.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
