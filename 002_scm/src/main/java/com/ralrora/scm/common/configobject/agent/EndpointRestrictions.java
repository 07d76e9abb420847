package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Configuration object in the "agent" namespace holding nine optional lock flags. A null field
 * means the flag is unset, and both exportToElement and doSerialize leave unset flags out of the
 * XML entirely.
 */
public class EndpointRestrictions extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	/**
	 * Boolean rather than boolean so null can mark an unset flag. Importing never clears a field
	 * whose attribute is absent, so loading into a used object keeps its earlier values.
	 */
	private Boolean lockGlobalExceptionPVID;
	private Boolean lockGlobalExceptionFileExtension;
	private Boolean lockGlobalExceptionFileName;
	private Boolean lockGlobalExceptionDirectory;
	private Boolean lockGlobalExceptionDirectoryForTruScan;
	private Boolean lockGlobalExceptionFileHash;
	private Boolean lockGlobalExceptionCertificate;
	private Boolean lockGlobalExceptionURLDomain;
	private Boolean lockGlobalExceptionDnsOrHostFileChange;

	public EndpointRestrictions(){
		this.nameSpace = "agent";
	}

	public String getObjectTypeName(){
		return "EndpointRestrictions";
	}

	/**
	 * @return Boolean  The default value of the attribute LockGlobalExceptionPVID, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefLockGlobalExceptionPVID(){
		// This fixed fallback is never read by the Opt getter or the XML writers, so a caller
		// wanting an effective value must combine getOpt and getDef itself.
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute LockGlobalExceptionPVID, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptLockGlobalExceptionPVID(){
		return lockGlobalExceptionPVID;
	}
	/**
	 * @param  value The value to be set to the attribute LockGlobalExceptionPVID, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptLockGlobalExceptionPVID(Boolean value) {
		// Setters throw Error once the object is readonly, but initByAttributes and
		// importFromElement assign the fields directly and skip this check.
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		lockGlobalExceptionPVID = value;
	}

	/**
	 * @return Boolean  The default value of the attribute LockGlobalExceptionFileExtension, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefLockGlobalExceptionFileExtension(){
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute LockGlobalExceptionFileExtension, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptLockGlobalExceptionFileExtension(){
		return lockGlobalExceptionFileExtension;
	}
	/**
	 * @param  value The value to be set to the attribute LockGlobalExceptionFileExtension, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptLockGlobalExceptionFileExtension(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		lockGlobalExceptionFileExtension = value;
	}

	/**
	 * @return Boolean  The default value of the attribute LockGlobalExceptionFileName, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefLockGlobalExceptionFileName(){
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute LockGlobalExceptionFileName, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptLockGlobalExceptionFileName(){
		return lockGlobalExceptionFileName;
	}
	/**
	 * @param  value The value to be set to the attribute LockGlobalExceptionFileName, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptLockGlobalExceptionFileName(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		lockGlobalExceptionFileName = value;
	}

	/**
	 * @return Boolean  The default value of the attribute LockGlobalExceptionDirectory, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefLockGlobalExceptionDirectory(){
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute LockGlobalExceptionDirectory, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptLockGlobalExceptionDirectory(){
		return lockGlobalExceptionDirectory;
	}
	/**
	 * @param  value The value to be set to the attribute LockGlobalExceptionDirectory, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptLockGlobalExceptionDirectory(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		lockGlobalExceptionDirectory = value;
	}

	/**
	 * @return Boolean  The default value of the attribute LockGlobalExceptionDirectoryForTruScan, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefLockGlobalExceptionDirectoryForTruScan(){
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute LockGlobalExceptionDirectoryForTruScan, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptLockGlobalExceptionDirectoryForTruScan(){
		return lockGlobalExceptionDirectoryForTruScan;
	}
	/**
	 * @param  value The value to be set to the attribute LockGlobalExceptionDirectoryForTruScan, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptLockGlobalExceptionDirectoryForTruScan(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		lockGlobalExceptionDirectoryForTruScan = value;
	}

	/**
	 * @return Boolean  The default value of the attribute LockGlobalExceptionFileHash, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefLockGlobalExceptionFileHash(){
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute LockGlobalExceptionFileHash, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptLockGlobalExceptionFileHash(){
		return lockGlobalExceptionFileHash;
	}
	/**
	 * @param  value The value to be set to the attribute LockGlobalExceptionFileHash, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptLockGlobalExceptionFileHash(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		lockGlobalExceptionFileHash = value;
	}

	/**
	 * @return Boolean  The default value of the attribute LockGlobalExceptionCertificate, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefLockGlobalExceptionCertificate(){
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute LockGlobalExceptionCertificate, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptLockGlobalExceptionCertificate(){
		return lockGlobalExceptionCertificate;
	}
	/**
	 * @param  value The value to be set to the attribute LockGlobalExceptionCertificate, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptLockGlobalExceptionCertificate(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		lockGlobalExceptionCertificate = value;
	}

	/**
	 * @return Boolean  The default value of the attribute LockGlobalExceptionURLDomain, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefLockGlobalExceptionURLDomain(){
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute LockGlobalExceptionURLDomain, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptLockGlobalExceptionURLDomain(){
		return lockGlobalExceptionURLDomain;
	}
	/**
	 * @param  value The value to be set to the attribute LockGlobalExceptionURLDomain, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptLockGlobalExceptionURLDomain(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		lockGlobalExceptionURLDomain = value;
	}

	/**
	 * @return Boolean  The default value of the attribute LockGlobalExceptionDnsOrHostFileChange, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefLockGlobalExceptionDnsOrHostFileChange(){
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute LockGlobalExceptionDnsOrHostFileChange, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptLockGlobalExceptionDnsOrHostFileChange(){
		return lockGlobalExceptionDnsOrHostFileChange;
	}
	/**
	 * @param  value The value to be set to the attribute LockGlobalExceptionDnsOrHostFileChange, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptLockGlobalExceptionDnsOrHostFileChange(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		lockGlobalExceptionDnsOrHostFileChange = value;
	}


	public int getObjectType(){
		return 327793;
	}

    /**
     * No checks are made, so the validate() calls in exportToElement and doSerialize never fail
     * here.
     */
    public void validate() throws ValidationException
	{
	}

    /**
     * Child objects passed in during parsing are dropped, so parsing adds nothing to getChildren()
     * through this method.
     */
    public void placeSonObject(AbstractSchema sonObject)throws SAXException
	{
	}
    
    /**
     * Text content inside the element is ignored.
     */
    public void putTextContent(String tContent)throws SAXException
	{
	}


    /**
     * Initialize this object by attributes
	 */
    public void initByAttributes(Attributes attris)throws SAXException
	{
		// Both branches wrap the failure in SAXException so the SAX caller sees one checked type.
		try
		{
			String value = attris.getValue("LockGlobalExceptionPVID");
			if (null != value)
			{
				// Only the exact string "1" gives true. Any other present value, such as "true" or
				// "0", gives false and raises no error.
				lockGlobalExceptionPVID = "1".equals(value);
			}
			value = attris.getValue("LockGlobalExceptionFileExtension");
			if (null != value)
			{
				lockGlobalExceptionFileExtension = "1".equals(value);
			}
			value = attris.getValue("LockGlobalExceptionFileName");
			if (null != value)
			{
				lockGlobalExceptionFileName = "1".equals(value);
			}
			value = attris.getValue("LockGlobalExceptionDirectory");
			if (null != value)
			{
				lockGlobalExceptionDirectory = "1".equals(value);
			}
			value = attris.getValue("LockGlobalExceptionDirectoryForTruScan");
			if (null != value)
			{
				lockGlobalExceptionDirectoryForTruScan = "1".equals(value);
			}
			value = attris.getValue("LockGlobalExceptionFileHash");
			if (null != value)
			{
				lockGlobalExceptionFileHash = "1".equals(value);
			}
			value = attris.getValue("LockGlobalExceptionCertificate");
			if (null != value)
			{
				lockGlobalExceptionCertificate = "1".equals(value);
			}
			value = attris.getValue("LockGlobalExceptionURLDomain");
			if (null != value)
			{
				lockGlobalExceptionURLDomain = "1".equals(value);
			}
			value = attris.getValue("LockGlobalExceptionDnsOrHostFileChange");
			if (null != value)
			{
				lockGlobalExceptionDnsOrHostFileChange = "1".equals(value);
			}
		}catch (java.lang.RuntimeException e)
		{
			throw new SAXException(e);
		}catch (Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException{
	}

	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		// The element name must match exactly. On a mismatch it throws before any field is
		// touched.
		if (! "EndpointRestrictions".equals(element.getNodeName()))
			throw new ValidationException("EndpointRestrictions: can't import element("+
			element.getNodeName()+")!");

		String value = XMLHelper.getAttribute(element, "LockGlobalExceptionPVID");
		if (null != value)
			lockGlobalExceptionPVID = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockGlobalExceptionFileExtension");
		if (null != value)
			lockGlobalExceptionFileExtension = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockGlobalExceptionFileName");
		if (null != value)
			lockGlobalExceptionFileName = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockGlobalExceptionDirectory");
		if (null != value)
			lockGlobalExceptionDirectory = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockGlobalExceptionDirectoryForTruScan");
		if (null != value)
			lockGlobalExceptionDirectoryForTruScan = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockGlobalExceptionFileHash");
		if (null != value)
			lockGlobalExceptionFileHash = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockGlobalExceptionCertificate");
		if (null != value)
			lockGlobalExceptionCertificate = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockGlobalExceptionURLDomain");
		if (null != value)
			lockGlobalExceptionURLDomain = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockGlobalExceptionDnsOrHostFileChange");
		if (null != value)
			lockGlobalExceptionDnsOrHostFileChange = "1".equals(value);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("EndpointRestrictions");
		// True and false are written as "1" and "0", the same encoding the import methods read
		// back, so a set flag round-trips unchanged.
		if (null != lockGlobalExceptionPVID)
			element.setAttribute("LockGlobalExceptionPVID", 
				(lockGlobalExceptionPVID.booleanValue()? "1":"0"));
		if (null != lockGlobalExceptionFileExtension)
			element.setAttribute("LockGlobalExceptionFileExtension", 
				(lockGlobalExceptionFileExtension.booleanValue()? "1":"0"));
		if (null != lockGlobalExceptionFileName)
			element.setAttribute("LockGlobalExceptionFileName", 
				(lockGlobalExceptionFileName.booleanValue()? "1":"0"));
		if (null != lockGlobalExceptionDirectory)
			element.setAttribute("LockGlobalExceptionDirectory", 
				(lockGlobalExceptionDirectory.booleanValue()? "1":"0"));
		if (null != lockGlobalExceptionDirectoryForTruScan)
			element.setAttribute("LockGlobalExceptionDirectoryForTruScan", 
				(lockGlobalExceptionDirectoryForTruScan.booleanValue()? "1":"0"));
		if (null != lockGlobalExceptionFileHash)
			element.setAttribute("LockGlobalExceptionFileHash", 
				(lockGlobalExceptionFileHash.booleanValue()? "1":"0"));
		if (null != lockGlobalExceptionCertificate)
			element.setAttribute("LockGlobalExceptionCertificate", 
				(lockGlobalExceptionCertificate.booleanValue()? "1":"0"));
		if (null != lockGlobalExceptionURLDomain)
			element.setAttribute("LockGlobalExceptionURLDomain", 
				(lockGlobalExceptionURLDomain.booleanValue()? "1":"0"));
		if (null != lockGlobalExceptionDnsOrHostFileChange)
			element.setAttribute("LockGlobalExceptionDnsOrHostFileChange", 
				(lockGlobalExceptionDnsOrHostFileChange.booleanValue()? "1":"0"));
		// Children follow the attributes in Vector order.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try{
			this.validate();

			// The start tag is built by hand. Flag values are only "1" or "0", so they need no
			// escaping.
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("EndpointRestrictions").append(" ");
			if (null != lockGlobalExceptionPVID)
			{
				strAttrs.append("LockGlobalExceptionPVID=")
					.append(lockGlobalExceptionPVID.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != lockGlobalExceptionFileExtension)
			{
				strAttrs.append("LockGlobalExceptionFileExtension=")
					.append(lockGlobalExceptionFileExtension.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != lockGlobalExceptionFileName)
			{
				strAttrs.append("LockGlobalExceptionFileName=")
					.append(lockGlobalExceptionFileName.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != lockGlobalExceptionDirectory)
			{
				strAttrs.append("LockGlobalExceptionDirectory=")
					.append(lockGlobalExceptionDirectory.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != lockGlobalExceptionDirectoryForTruScan)
			{
				strAttrs.append("LockGlobalExceptionDirectoryForTruScan=")
					.append(lockGlobalExceptionDirectoryForTruScan.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != lockGlobalExceptionFileHash)
			{
				strAttrs.append("LockGlobalExceptionFileHash=")
					.append(lockGlobalExceptionFileHash.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != lockGlobalExceptionCertificate)
			{
				strAttrs.append("LockGlobalExceptionCertificate=")
					.append(lockGlobalExceptionCertificate.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != lockGlobalExceptionURLDomain)
			{
				strAttrs.append("LockGlobalExceptionURLDomain=")
					.append(lockGlobalExceptionURLDomain.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != lockGlobalExceptionDnsOrHostFileChange)
			{
				strAttrs.append("LockGlobalExceptionDnsOrHostFileChange=")
					.append(lockGlobalExceptionDnsOrHostFileChange.booleanValue()? "\"1\" ":"\"0\" ");
			}
			// A null or blank namespace is omitted. The constructor sets "agent", so it is written
			// unless changed.
			if (null != this.nameSpace && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// trim() removes the space left after the last attribute, so '>' or "/>" follows the
			// name or last value directly. For example, `<EndpointRestrictions
			// LockGlobalExceptionPVID="1" NameSpace="agent"`.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			// With no children the start tag is closed as an empty element with "/>". Otherwise
			// '>' is written, then each child, then the end tag, and closed records which form was
			// chosen.
			if (cNum > 0)
			{
				// '>' closes the start tag before the children are written
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i ++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
		 	if (closed == false)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</EndpointRestrictions>").getBytes("UTF-8"));
			}
		}catch(IOException e)
		{
			// Only the message survives the conversion. Bytes written before the failure stay in
			// the stream, so it may hold a partial element.
			throw new ValidationException(e.getMessage());
		}
	}

}
