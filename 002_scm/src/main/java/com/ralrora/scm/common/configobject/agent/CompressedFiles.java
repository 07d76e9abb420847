/*
 * Holds the "agent" namespace settings for scanning compressed files: whether to scan, how deep,
 * and, for each setting, a lock flag and an apply mode of ADMIN (0) or USER (1). Each field is a
 * nullable wrapper where null means unset, and the getDef* methods return fallback values
 * separately instead of filling the fields. Values come in through initByAttributes (SAX
 * attributes) or importFromElement (DOM element). They go out through exportToElement or
 * doSerialize, which emit only non-null fields, with booleans as "1"/"0" and apply modes by name.
 * Setters throw an Error once the inherited readonly flag is set.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CompressedFiles 
	extends AbstractSchema 
{

	/**
	 * serial version UID for this schema
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes for the two apply modes; the *Value methods map 0 to "ADMIN" and 1 to "USER" and
	 * reject any other code.
	 */
	public final static Integer ADMIN = Integer.valueOf(0);	
	public final static Integer USER = Integer.valueOf(1);	
	/**
	 * Every option field starts as null and stays null until it is set or parsed; null fields are
	 * skipped on export and serialization, and the matching getDef* method supplies the default
	 * separately.
	 */
	private Boolean scanCompressed;
	private Boolean lockScanCompressed;
	private Integer applyModeScanCompressed;
	private Boolean lockScanDepth;
	private Integer applyModeScanDepth;
	private Long scanDepth;

	public CompressedFiles()
	{
		// nameSpace is inherited; doSerialize writes it as a NameSpace attribute when it is not
		// blank.
		this.nameSpace = "agent";
	}

	public String getObjectTypeName()
	{
		return "CompressedFiles";
	}

	/**
	 * The default is only returned on request and is never copied into scanCompressed, so
	 * getOptScanCompressed can still return null.
	 */
	public Boolean getDefScanCompressed()	{
		return Boolean.TRUE;
	}
	public Boolean getOptScanCompressed() {
		return this.scanCompressed;
	}
	public void setOptScanCompressed(Boolean value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.scanCompressed = value;
	}

	public Boolean getDefLockScanCompressed()	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockScanCompressed() {
		return this.lockScanCompressed;
	}
	public void setOptLockScanCompressed(Boolean value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.lockScanCompressed = value;
	}

	public Integer getDefApplyModeScanCompressed()	{
		return ADMIN;
	}
	public Integer getOptApplyModeScanCompressed() {
		return this.applyModeScanCompressed;
	}
	/**
	 * Translates the stored code to its attribute text: null gives null, 0 gives "ADMIN", 1 gives
	 * "USER". Any other code, e.g. 5 stored through setOptApplyModeScanCompressed, throws
	 * ValidationException here rather than when it was stored.
	 */
	public String getOptApplyModeScanCompressedValue() throws com.ralrora.scm.common.configobject.ValidationException {
		if (this.applyModeScanCompressed == null )
			{
				return null;
			}
		String str = null; 
		switch(this.applyModeScanCompressed.intValue()) {
			case 0:
				str = "ADMIN";
				break;
			case 1:
				str = "USER";
				break;
			default:
				throw new ValidationException("CompressedFiles/ApplyModeScanCompressed: invalid attribute value:" + this.applyModeScanCompressed.intValue() + "!");
		}
		return str;
	}
	/**
	 * Stores the code without a range check, so an out-of-range value only fails later, when the
	 * *Value getter runs during export.
	 */
	public void setOptApplyModeScanCompressed(Integer value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.applyModeScanCompressed = value;
	}
	/**
	 * Parses the attribute text case-sensitively: "ADMIN" stores 0, "USER" stores 1 and null
	 * clears the field. Anything else, such as "admin", throws ValidationException and leaves the
	 * field unchanged.
	 */
	public void setOptApplyModeScanCompressedValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if( value == null )
			{
				this.applyModeScanCompressed = null; 
				return;
			}
		if ("ADMIN".equals(value)){
			this.applyModeScanCompressed = ADMIN; 
			return;
		}
		if ("USER".equals(value)){
			this.applyModeScanCompressed = USER; 
			return;
		}
		throw new ValidationException("CompressedFiles/ApplyModeScanCompressed: invalid attribute value:" + value+ "!");
	}

	public Boolean getDefLockScanDepth()	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockScanDepth() {
		return this.lockScanDepth;
	}
	public void setOptLockScanDepth(Boolean value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.lockScanDepth = value;
	}

	public Integer getDefApplyModeScanDepth()	{
		return ADMIN;
	}
	public Integer getOptApplyModeScanDepth() {
		return this.applyModeScanDepth;
	}
	/**
	 * Same mapping as for the compressed-scan apply mode: null gives null, 0 gives "ADMIN", 1
	 * gives "USER", and any other code throws.
	 */
	public String getOptApplyModeScanDepthValue() throws com.ralrora.scm.common.configobject.ValidationException {
		if (this.applyModeScanDepth == null )
			{
				return null;
			}
		String str = null; 
		switch(this.applyModeScanDepth.intValue()) {
			case 0:
				str = "ADMIN";
				break;
			case 1:
				str = "USER";
				break;
			default:
				throw new ValidationException("CompressedFiles/ApplyModeScanDepth: invalid attribute value:" + this.applyModeScanDepth.intValue() + "!");
		}
		return str;
	}
	public void setOptApplyModeScanDepth(Integer value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.applyModeScanDepth = value;
	}
	/**
	 * Same case-sensitive parsing as setOptApplyModeScanCompressedValue: null clears the field,
	 * and unknown text throws without changing it.
	 */
	public void setOptApplyModeScanDepthValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if( value == null )
			{
				this.applyModeScanDepth = null; 
				return;
			}
		if ("ADMIN".equals(value)){
			this.applyModeScanDepth = ADMIN; 
			return;
		}
		if ("USER".equals(value)){
			this.applyModeScanDepth = USER; 
			return;
		}
		throw new ValidationException("CompressedFiles/ApplyModeScanDepth: invalid attribute value:" + value+ "!");
	}

	/**
	 * The depth of 3 is only a fallback returned on request; scanDepth itself stays null until it
	 * is set or parsed.
	 */
	public Long getDefScanDepth()	{
		return Long.valueOf(3L);
	}
	public Long getOptScanDepth() {
		return this.scanDepth;
	}
	/**
	 * Any Long is accepted, including zero or negative values, since nothing here checks the
	 * range.
	 */
	public void setOptScanDepth(Long value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.scanDepth = value;
	}


	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectType()
	 */
	public int getObjectType() {
		// Fixed type code that identifies this schema kind through Transportable.
		return 327859;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(java.lang.String tContent) throws SAXException {
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	// Attributes are read in a fixed order, and an absent attribute leaves its field as it was.
	// Any failure is wrapped in SAXException, including a ValidationException from a bad apply
	// mode or depth, and fields read before the failure keep their new values.
	try {
		String value = null;
		
		value = attris.getValue("ScanCompressed");
		if (value != null) {
			// Only the exact text "1" gives TRUE; "0", "true" and "" all give FALSE.
			this.scanCompressed = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		
		value = attris.getValue("LockScanCompressed");
		if (value != null) {
			this.lockScanCompressed = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		
		value = attris.getValue("ApplyModeScanCompressed");
		if (value != null) {
			// Goes through the string setter so the mode text is checked against ADMIN and USER;
			// that setter's readonly check applies here too.
			this.setOptApplyModeScanCompressedValue(value);
		}
		
		value = attris.getValue("LockScanDepth");
		if (value != null) {
			this.lockScanDepth = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		
		value = attris.getValue("ApplyModeScanDepth");
		if (value != null) {
			this.setOptApplyModeScanDepthValue(value);
		}
		
		value = attris.getValue("ScanDepth");
		if (value != null) {
			try {
				// Long.valueOf accepts an optional sign, so "-1" is stored. Text such as "abc" or
				// "" throws NumberFormatException, which is reported as a ValidationException
				// naming the value.
				this.scanDepth = Long.valueOf(value);
			} catch (RuntimeException e){
				throw new ValidationException("CompressedFiles/ScanDepth: invalid attribute value:"+value + "! " + e.getMessage());
			} catch (Exception e){
				throw new ValidationException("CompressedFiles/ScanDepth: invalid attribute value:"+value + "! " + e.getMessage());
			}
		}
		
		} catch (RuntimeException e){
			throw new SAXException(e);
		} catch (Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#setReadonly()
	 */
	 public void setReadonly(){
	 	// Only the inherited flag is set; unlike ControlDevice, no child objects are marked
	 	// readonly here.
	 	super.setReadonly();
	 }

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		// A tag name other than CompressedFiles is rejected before any field is touched, so a
		// mismatched element leaves the object unchanged.
		if (! "CompressedFiles".equals(element.getNodeName())) {
			throw new ValidationException("CompressedFiles: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;
		
		// Parses the same attributes as initByAttributes, but errors surface as
		// ValidationException directly rather than wrapped in SAXException; fields set before an
		// error remain set.
		value = XMLHelper.getAttribute(element,"ScanCompressed");
		if (value != null) {
			this.scanCompressed = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		
		value = XMLHelper.getAttribute(element,"LockScanCompressed");
		if (value != null) {
			this.lockScanCompressed = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		
		value = XMLHelper.getAttribute(element,"ApplyModeScanCompressed");
		if (value != null) {
			this.setOptApplyModeScanCompressedValue(value);
		}
		
		value = XMLHelper.getAttribute(element,"LockScanDepth");
		if (value != null) {
			this.lockScanDepth = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
		}
		
		value = XMLHelper.getAttribute(element,"ApplyModeScanDepth");
		if (value != null) {
			this.setOptApplyModeScanDepthValue(value);
		}
		
		value = XMLHelper.getAttribute(element,"ScanDepth");
		if (value != null) {
			try {
				// A value that is not a decimal long, e.g. "3.5", is rejected with the parser's
				// message appended.
				this.scanDepth = Long.valueOf(value);
			} catch (Exception e){
					throw new ValidationException("CompressedFiles/ScanDepth: invalid attribute value:"+value + "! " + e.getMessage());
			}
		}
		
	}

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		// validate is empty here, so missing values never stop export; only an out-of-range
		// apply-mode code can throw below.
		this.validate();

		org.w3c.dom.Element element = doc.createElement("CompressedFiles");

		if (this.scanCompressed != null) {
			element.setAttribute("ScanCompressed", this.scanCompressed.booleanValue() ? "1" : "0");
		}
		
		if (this.lockScanCompressed != null) {
			element.setAttribute("LockScanCompressed", this.lockScanCompressed.booleanValue() ? "1" : "0");
		}
		
		if (this.applyModeScanCompressed != null) {
			// The getter turns the code into "ADMIN" or "USER" and throws for any other code,
			// which aborts the export.
			element.setAttribute("ApplyModeScanCompressed", this.getOptApplyModeScanCompressedValue());
		}
		
		if (this.lockScanDepth != null) {
			element.setAttribute("LockScanDepth", this.lockScanDepth.booleanValue() ? "1" : "0");
		}
		
		if (this.applyModeScanDepth != null) {
			element.setAttribute("ApplyModeScanDepth", this.getOptApplyModeScanDepthValue());
		}
		
		if (this.scanDepth != null) {
			element.setAttribute("ScanDepth", this.scanDepth.toString());
		}
		
		 // Each child exports itself into the same Document and is appended in list order.
		 Vector v = this.getChildren();
		 for (int i=0;i<v.size(); i++) {
		 	Transportable t = (Transportable)v.get(i);
		 	element.appendChild(t.exportToElement(doc));
		 }

		return element;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {			
			this.validate();

				// Builds the opening tag by hand, with a space after each attribute. The values
				// need no escaping because they are only "1"/"0", ADMIN/USER or a decimal number.
				// E.g. scanCompressed TRUE and scanDepth 3 give <CompressedFiles
				// ScanCompressed="1" ScanDepth="3" NameSpace="agent".
				StringBuffer strAttrs = new StringBuffer("<CompressedFiles ");

			if (this.scanCompressed != null) {
				strAttrs.append("ScanCompressed=").append(this.scanCompressed.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			
			if (this.lockScanCompressed != null) {
				strAttrs.append("LockScanCompressed=").append(this.lockScanCompressed.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			
			if (this.applyModeScanCompressed != null) {
				strAttrs.append("ApplyModeScanCompressed=\"").append(this.getOptApplyModeScanCompressedValue()).append("\" ");
			}
			
			if (this.lockScanDepth != null) {
				strAttrs.append("LockScanDepth=").append(this.lockScanDepth.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			
			if (this.applyModeScanDepth != null) {
				strAttrs.append("ApplyModeScanDepth=\"").append(this.getOptApplyModeScanDepthValue()).append("\" ");
			}
			
			if (this.scanDepth != null) {
				strAttrs.append("ScanDepth=\"").append(this.scanDepth.toString()).append("\" ");
			}
			
			if (this.nameSpace != null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
				
			// The trim drops the trailing space. The tag is left open here so the child check
			// below can end it with either '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i=0;i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
				
			// With no children the tag self-closes, e.g. <CompressedFiles ScanDepth="3"/>;
			// otherwise the children were written inline and a closing tag follows.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</CompressedFiles>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException ie){

			// Only the I/O message is kept, and bytes already written remain in the stream.
			throw new ValidationException(ie.getMessage());
			
		}

	}

}
