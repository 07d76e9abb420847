/*
 * Holds one server entry (name, description, reference id, address, port, protocol code and three
 * on/off flags) together with any number of TransportServerCertificate children and obsolete
 * items, and moves it between Java fields and XML. Objects are filled either by a SAX parser,
 * through initByAttributes for the attributes and placeSonObject for each parsed child, or from a
 * DOM element through importFromElement. They are written out either as a DOM element by
 * exportToElement or as UTF-8 text by doSerialize. Both output paths call validate first, so Name,
 * Address and Port must be set before export. The attribute setters and the add and set child
 * methods throw an Error once setReadonly has been called, and setReadonly passes the readonly
 * state down to every certificate and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PrivateInsightServer 
extends ConfigObject 
implements NamedObject
{
	private static final long serialVersionUID = 1L;

	private String name;

	private String description;

	// Optional attribute RefId
	private String refId;

	// Optional attribute Enable
	private Boolean enable;

	// Required attribute Address
	private String address;

	// Required attribute Port
	private Integer port;

	// Optional attribute Protocol
	private Integer protocol;

	// enumeration values of protocol
	public static final Integer HTTP = Integer.valueOf(0);

	/**
	 * Protocol is stored as one of these two Integer codes. getOptProtocolValue maps 0 to "HTTP"
	 * and 1 to "HTTPS", and any other stored code makes both export paths fail.
	 */
	public static final Integer HTTPS = Integer.valueOf(1);


	// Optional attribute HttpsVerifyCA
	private Boolean httpsVerifyCA;

	// Optional attribute LegacyClientSupport
	private Boolean legacyClientSupport;

	public PrivateInsightServer(){
		this(true);
	}
	public PrivateInsightServer(boolean needInit){
		super();
		nameSpace = "schema";
		// When needInit is false, init() is skipped, but group 54 is still registered below. The
		// certificate getters call children.get(54) without a null check, so they rely on this
		// registration.
		if(needInit)
			init();

		// prepare the possible children (TransportServerCertificate)
		children.put(54, 
				new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		// Matches the element name that importFromElement requires and that both export paths
		// write.
		return "PrivateInsightServer";
	}

	// getter and setter for attribute Name
	public String getName(){
		return name;
	}
	public void setName( String value ){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		// The readonly check comes first, so a readonly object is neither marked dirty nor
		// changed. The same pattern is repeated in every setter below.
		setDirty();

		name = value;
	}

	// getter and setter for attribute Description
	public String getOptDescription(){
		return description;
	}
	public void setOptDescription( String value ){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		description = value;
	}

	// getter and setter for attribute RefId
	public String getOptRefId(){
		return refId;
	}
	public void setOptRefId( String value ){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		refId = value;
	}

	// getter and setter for attribute Enable
	public Boolean getDefEnable(){
        // return the default value of this attribute in case it's needed
		return Boolean.FALSE;
	}
	public Boolean getOptEnable(){
		return enable;
	}
	public void setOptEnable( Boolean value ){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		enable = value;
	}

	// getter and setter for attribute Address
	public String getAddress(){
		return address;
	}
	public void setAddress( String value ){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		address = value;
	}

	// getter and setter for attribute Port
	public Integer getPort(){
		return port;
	}
	public void setPort( Integer value ){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		port = value;
	}

	// getter and setter for attribute Protocol
	public Integer getDefProtocol(){
        // return the default value of this attribute in case it's needed
		return HTTP;
	}
	public Integer getOptProtocol(){
		return protocol;
	}
	/**
	 * Returns null while protocol is unset. For example, a stored 1 gives "HTTPS", while a stored
	 * 2 throws ValidationException. Because exportToElement and doSerialize call this method, a
	 * bad code aborts the export.
	 */
	public String getOptProtocolValue() throws ValidationException{
		if(this.protocol == null){
			return null;
		}else{
			String ret = null;
			switch(protocol.intValue()){
				case 0:
					ret = "HTTP";
					break;
				case 1:
					ret = "HTTPS";
					break;
				default:
					throw new ValidationException("PrivateInsightServer/Protocol: invalid attribute value:" + protocol + "!");
			}
			return ret;
		}
	}
	public void setOptProtocol(Integer value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		protocol = value;
	}
	/**
	 * The match is exact and case-sensitive, so "https" throws. Unlike the other setters, setDirty
	 * runs only after the value has been accepted, so a rejected name leaves both the field and
	 * the dirty state unchanged. A null value clears the protocol.
	 */
	public void setOptProtocolValue( String value ) throws ValidationException{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		if(value == null){
			protocol = null;
		}else{
			if("HTTP".equals(value))
				protocol = HTTP;
			else if("HTTPS".equals(value))
				protocol = HTTPS;
			else{
				throw new ValidationException("PrivateInsightServer/Protocol: invalid attribute value:" + value + "!");
			}
		}

		setDirty();
	}

	// getter and setter for attribute HttpsVerifyCA
	public Boolean getDefHttpsVerifyCA(){
        // return the default value of this attribute in case it's needed
		return Boolean.FALSE;
	}
	public Boolean getOptHttpsVerifyCA(){
		return httpsVerifyCA;
	}
	public void setOptHttpsVerifyCA( Boolean value ){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		httpsVerifyCA = value;
	}

	// getter and setter for attribute LegacyClientSupport
	public Boolean getDefLegacyClientSupport(){
        // return the default value of this attribute in case it's needed
		return Boolean.FALSE;
	}
	public Boolean getOptLegacyClientSupport(){
		return legacyClientSupport;
	}
	public void setOptLegacyClientSupport( Boolean value ){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		legacyClientSupport = value;
	}

	// Add method for son object: TransportServerCertificate
	public void addTransportServerCertificate(TransportServerCertificate value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	// Add method for son object: TransportServerCertificate(by index)
	public void addTransportServerCertificate(int index, TransportServerCertificate value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	// Get method for son object: TransportServerCertificate
	public Vector<TransportServerCertificate> getTransportServerCertificate(){
		// Builds a new Vector on each call, so adding to or removing from the returned list does
		// not change the stored children. Each element is cast to TransportServerCertificate.
		Vector<TransportServerCertificate> v = new Vector<TransportServerCertificate>();
		for(Transportable t : children.get(54))
			v.add((TransportServerCertificate)t);
		
		return v;
	}

	// Get method for son object: TransportServerCertificate(Calc total)
	public int getTransportServerCertificateCount(){
		ChildGroup childGroup = children.get(54);

		// Reads the size of the same group 54 that the other certificate accessors use.
		// setReadonly uses this count to bound its loop.
		return childGroup.size();
	}

	// Get method for son object: TransportServerCertificate(by index)
	public TransportServerCertificate getTransportServerCertificate(int index){
		ChildGroup childGroup = children.get(54);

		// The index is handed straight to ChildGroup.get, so range handling is whatever ChildGroup
		// does.
		return (TransportServerCertificate)childGroup.get(index);
	}

	// Set method for son object: TransportServerCertificate(by index)
	public void setTransportServerCertificate( int index, TransportServerCertificate value ){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	// Remove method for son object: TransportServerCertificate
	public void removeTransportServerCertificate( TransportServerCertificate value ){
		removeChild(value);
	}

	public int getObjectType(){
		return 806;
	}

	/**
	 * Only the three required attributes are checked, in the order Name, Address, Port, so the
	 * first one missing is the one reported. The protocol code is not checked here; it is checked
	 * later by getOptProtocolValue during export.
	 */
	public void validate() throws ValidationException{
		if(name == null)
			throw new ValidationException("PrivateInsightServer/Name: attribute is required!");
		if(address == null)
			throw new ValidationException("PrivateInsightServer/Address: attribute is required!");
		if(port == null)
			throw new ValidationException("PrivateInsightServer/Port: attribute is required!");
	}

	/**
	 * Called by the SAX parsing path once for each parsed child object. Obsolete items and
	 * certificates are stored and the object is marked not clean. Any other type is ignored
	 * without error. Failures while adding, including the readonly Error, are not caught here:
	 * only exceptions are wrapped as SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			// the obsolete item
			addObsoleteItem((ObsoleteItem) sonObject);
			super.setClean(false);
			return;
		}

		if(sonObject instanceof TransportServerCertificate){
			// the son object
			try{
				addTransportServerCertificate( (TransportServerCertificate)sonObject );
				super.setClean(false);
				return;
			}catch(java.lang.RuntimeException e){
				throw new SAXException(e);
			}catch(java.lang.Exception e){
				throw new SAXException(e);
			}
		}
	}

	/**
	 * This element carries no text, so any text the parser delivers is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException{
		// no element text content
	}

	/**
	 * Fields are assigned directly as each attribute is read, bypassing the readonly check and
	 * setDirty. Protocol is the exception, because it goes through setOptProtocolValue to validate
	 * the name. A missing Name, Address or Port throws, and attributes read before the failure
	 * stay assigned.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = attris.getValue("Name");
			if(value == null)
				throw new ValidationException("PrivateInsightServer/Name: attribute is required!");	
			name = value;
			value = attris.getValue("Description");
			if(value != null)
				description = value;	
			value = attris.getValue("RefId");
			if(value != null)
				refId = value;	
			value = attris.getValue("Enable");
			if(value != null){
				// Only the exact string "1" means true. Any other present value, for example
				// "true" or "yes", stores false. An absent attribute leaves the field unchanged.
				if("1".equals(value))
					enable = new Boolean(true);
				else
					enable = new Boolean(false);
			}
			value = attris.getValue("Address");
			if(value == null)
				throw new ValidationException("PrivateInsightServer/Address: attribute is required!");	
			address = value;
			value = attris.getValue("Port");
			if(value == null)
				throw new ValidationException("PrivateInsightServer/Port: attribute is required!");	
			try{
				// Integer.valueOf parses the text, so "8080" gives 8080, while " 8080" or "80a"
				// throws NumberFormatException, which is rethrown with the offending value. The
				// range is not checked: "-1" and "70000" are both accepted.
				port = Integer.valueOf(value);
			}catch(java.lang.RuntimeException e){
				throw new ValidationException("PrivateInsightServer/Port: invalid attribute value:" + value + "! "+e.getMessage());
			}catch(java.lang.Exception e){
				throw new ValidationException("PrivateInsightServer/Port: invalid attribute value:" + value + "! "+e.getMessage());
			}
			value = attris.getValue("Protocol");
			if(value != null){
				this.setOptProtocolValue(value);
			}
			value = attris.getValue("HttpsVerifyCA");
			if(value != null){
				if("1".equals(value))
					httpsVerifyCA = new Boolean(true);
				else
					httpsVerifyCA = new Boolean(false);
			}
			value = attris.getValue("LegacyClientSupport");
			if(value != null){
				if("1".equals(value))
					legacyClientSupport = new Boolean(true);
				else
					legacyClientSupport = new Boolean(false);
			}

			// Runs after every attribute has been read, so the base class sees the attributes only
			// once all of them have parsed. setClean(false) then marks the object as not clean.
			readElement(attris);
			setClean(false);
		}catch(java.lang.RuntimeException e){
			// ValidationException and any runtime failure both leave this method as a SAXException
			// wrapping the original cause.
			throw new SAXException(e);
		}catch(java.lang.Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each certificate and each obsolete item, so the whole subtree
	 * rejects changes made through the setters.
	 */
	public void setReadonly(){
		super.setReadonly();
		
		int objCnt = 0;
		objCnt = getTransportServerCertificateCount();
		for(int i = 0; i < objCnt; i++){
			getTransportServerCertificate(i).setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException{

	}

	/**
	 * The element name must be exactly "PrivateInsightServer". The attribute rules match
	 * initByAttributes: Name, Address and Port are required, booleans are true only for "1", and
	 * Protocol is checked by name.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"PrivateInsightServer".equals(element.getNodeName()))
			throw new ValidationException("PrivateInsightServer: can't import element("+element.getNodeName()+")!");
            String value = XMLHelper.getAttribute(element, "Name");
			if(value == null)
				throw new ValidationException("PrivateInsightServer/Name: attribute is required!");
			name = value;
			
			value = XMLHelper.getAttribute(element, "Description");
			if(value != null)
				description = value;
			
			value = XMLHelper.getAttribute(element, "RefId");
			if(value != null)
				refId = value;
			
			value = XMLHelper.getAttribute(element, "Enable");
			if(value != null){
				if("1".equals(value))
					enable = new Boolean(true);
				else
					enable = new Boolean(false);
			}
			
			value = XMLHelper.getAttribute(element, "Address");
			if(value == null)
				throw new ValidationException("PrivateInsightServer/Address: attribute is required!");
			address = value;
			
			value = XMLHelper.getAttribute(element, "Port");
			if(value == null)
				throw new ValidationException("PrivateInsightServer/Port: attribute is required!");
			try{
				// Same parsing as in initByAttributes: a non-numeric Port aborts the import with a
				// ValidationException that names the value.
				port = Integer.valueOf(value);
			}catch(java.lang.RuntimeException e){
				throw new ValidationException("PrivateInsightServer/Port: invalid attribute value:" + value + "! "+e.getMessage());
			}catch(java.lang.Exception e){
				throw new ValidationException("PrivateInsightServer/Port: invalid attribute value:" + value + "! "+e.getMessage());
			}
			
			value = XMLHelper.getAttribute(element, "Protocol");
			if(value != null){
				this.setOptProtocolValue(value);
			}
			
			value = XMLHelper.getAttribute(element, "HttpsVerifyCA");
			if(value != null){
				if("1".equals(value))
					httpsVerifyCA = new Boolean(true);
				else
					httpsVerifyCA = new Boolean(false);
			}
			
			value = XMLHelper.getAttribute(element, "LegacyClientSupport");
			if(value != null){
				if("1".equals(value))
					legacyClientSupport = new Boolean(true);
				else
					legacyClientSupport = new Boolean(false);
			}
			
		ArrayList<Element> v;
		// get the son objects of TransportServerCertificate
		v = XMLHelper.getChildElementByName(element, "TransportServerCertificate");
		for(int i = 0; i < v.size(); i++){
			// Each matching child element gets a fresh certificate built by its default
			// constructor, which also imports it. It is then added through
			// addTransportServerCertificate, so importing into a readonly object throws an Error
			// at this point.
			TransportServerCertificate transportServerCertificateObj = new TransportServerCertificate();
			transportServerCertificateObj.importFromElement(v.get(i));
			addTransportServerCertificate(transportServerCertificateObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required on every ObsoleteItem, while DeletedT is optional. For example,
			// DeletedT="12" is stored as 12L, and DeletedT="x" aborts the whole import.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("PrivateInsightServer/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(java.lang.Exception ex){
					throw new ValidationException("PrivateInsightServer/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Called after the attributes, children and obsolete items have been imported.
		// super.setClean(false) then marks the object as not clean.
		readElement(element);
		
		super.setClean(false);
	}

	/**
	 * validate runs before the element is created, so a missing Name, Address or Port throws
	 * without producing any output. Null optional fields are left out, and booleans are written as
	 * "1" or "0", which is what importFromElement reads back.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		// validate first
		validate();

		Element element = doc.createElement("PrivateInsightServer");
		// add attribute
		if(name != null)
			element.setAttribute("Name", name);
		if(description != null)
			element.setAttribute("Description", description);
		if(refId != null)
			element.setAttribute("RefId", refId);
		if(enable != null)
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if(address != null)
			element.setAttribute("Address", address);
		if(port != null)
			element.setAttribute("Port", port.toString());
		if(protocol != null)
			element.setAttribute("Protocol", this.getOptProtocolValue());
		if(httpsVerifyCA != null)
			element.setAttribute("HttpsVerifyCA", httpsVerifyCA.booleanValue()?"1":"0");
		if(legacyClientSupport != null)
			element.setAttribute("LegacyClientSupport", legacyClientSupport.booleanValue()?"1":"0");

		// export all child objects
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));

		}

		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");			
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as no time, and the attribute is left out.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// Called last, after this class has added its own attributes and children.
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		// Same as the two-argument form with appendMetadata false, so no Metadata element is
		// written.
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Writes the XML text straight to the stream as UTF-8 instead of building a DOM. String
	 * attributes pass through AbstractSchema.checkXMLContent, while port, protocol name and flags
	 * are written as they are. The opening tag also carries NameSpace (when non-blank) and the
	 * base values _i, _t, _d and _v.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			// validate first
			validate();

			StringBuffer strAttrs = new StringBuffer( "<PrivateInsightServer ");
			// add attribute
			if(name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if(description != null)
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			if(refId != null)
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			if(enable != null)
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(address != null)
				strAttrs.append("Address=\"").append(AbstractSchema.checkXMLContent(address)).append("\" ");
			if(port != null)
				strAttrs.append("Port=\"").append(port.toString()).append("\" ");
			if(protocol != null)
				strAttrs.append("Protocol=\"").append(this.getOptProtocolValue()).append("\" ");
			if(httpsVerifyCA != null)
				strAttrs.append("HttpsVerifyCA=").append(httpsVerifyCA.booleanValue()?"\"1\" ":"\"0\" ");
			if(legacyClientSupport != null)
				strAttrs.append("LegacyClientSupport=").append(legacyClientSupport.booleanValue()?"\"1\" ":"\"0\" ");

			if(nameSpace != null && nameSpace.trim().length() > 0 ){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Trimming removes the trailing space left by the last attribute. For example,
			// "<PrivateInsightServer Name=\"a\" ... _v=\"3\"" is written, so the next byte is
			// either '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// export all child objects
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The tag is opened with '>' only when there are children or obsolete items (or
			// metadata, below). With none of these, it is closed later as a self-closing "/>".
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}				
			}
			//deal with Metadata
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					// The checksum is always written, while Owner is added only when it is
					// non-null.
					metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner").append("=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// close the opening tag
			if(!closed){
				os_for_xml_generating.write( "/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write( "</PrivateInsightServer>".getBytes("UTF-8"));
			}

		}catch(java.io.IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
