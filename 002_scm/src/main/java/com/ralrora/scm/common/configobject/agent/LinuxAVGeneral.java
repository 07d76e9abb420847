package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
 * Configuration object for the LinuxAVGeneral element. It has four attributes, and only Name is
 * required. It also holds up to seven optional child objects, each kept in its own ChildGroup
 * under a numeric key.
 */
public class LinuxAVGeneral extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	private String    name;  // [Required], attribute Name
	private Boolean   displayErrorPopup; // [Optional], attribute DisplayErrorPopup, default value:false 
	private String    errorReportingBaseUrl; // [Optional], attribute ErrorReportingBaseUrl
	private String    errorReportingText; // [Optional], attribute ErrorReportingText
	
	public LinuxAVGeneral()
	{
		nameSpace = "agent";
		
		// Each getOpt method below fetches its group with children.get and calls size() on it. So
		// every key registered here must match the key its getter uses, or that getter throws a
		// NullPointerException.
		children.put(327918, new ChildGroup(0,1)); // ScanLess
		children.put(327920, new ChildGroup(0,1)); // CommonImageExclusion
		children.put(327812, new ChildGroup(0,1)); // WindowsSecurityCenter
		children.put(327813, new ChildGroup(0,1)); // ClientPermissions
		children.put(327852, new ChildGroup(0,1)); // LogHandling
		children.put(327811, new ChildGroup(0,1)); // InternetBrowserProtection
		children.put(327919, new ChildGroup(0,1)); // SharedInsightCache
		
	}
	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return("LinuxAVGeneral");
	}
	
    /**               
     * Getter function for attribute Name
     * @return String
     */
	public String getName() {
		return this.name;
	}

    /**               
     * Setter function for attribute Name
     * @param value String
     */
	public void setName(String value) {
		// The readonly check throws java.lang.Error, not an exception, so callers that catch
		// Exception will not stop it.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;
	}
	
    /**               
     * Getter function for attribute DisplayErrorPopup with default value if attribute is not present
     * @return Boolean
     */
	public Boolean getDefDisplayErrorPopup() {
		// Returns the schema default only and never looks at the stored value. To get the
		// effective setting, check getOptDisplayErrorPopup for null first.
		return Boolean.valueOf(false);
	}
	
    /**               
     * Getter function for attribute DisplayErrorPopup
     * @return Boolean, may be null if attribute is not present
     */
	public Boolean getOptDisplayErrorPopup() {
		return this.displayErrorPopup;
	}
    
	/**               
     * Setter function for attribute DisplayErrorPopup
     * @param value Boolean
     */
	public void setOptDisplayErrorPopup(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.displayErrorPopup = value;
	}

    /**               
     * Getter function for attribute ErrorReportingBaseUrl
     * @return String, may be null if attribute is not present
     */
	public String getOptErrorReportingBaseUrl() {
		return this.errorReportingBaseUrl;
	}
	
    /**               
     * Setter function for attribute ErrorReportingBaseUrl
     * @param value String
     */
	public void setOptErrorReportingBaseUrl(String value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.errorReportingBaseUrl = value;
	}

    /**               
     * Getter function for attribute ErrorReportingText
     * @return String, may be null if attribute is not present
     */
	public String getOptErrorReportingText() {
		return this.errorReportingText;
	}
	
    /**               
     * Setter function for attribute ErrorReportingText
     * @param value String
     */
	public void setOptErrorReportingText(String value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.errorReportingText = value;
	}
		
	// ------------------------- operations of ScanLess object --------------------------
	
    /**               
     * Getter function for ScanLess object
     * @return ScanLess object, may be null if object is not present
     */
	public ScanLess getOptScanLess() {
		ChildGroup childGroup = children.get(327918);
		// Only the entry at index 0 is ever returned. The same holds for the other six child
		// getters.
		if (childGroup.size() > 0) {
			return (ScanLess) childGroup.get(0);
		}
		else {
			return null;	
		}		
		
	}
    
    /**               
     * Setter function for ScanLess object
     * @param value ScanLess object, if we want remove this object, we should pass null
     */
	public void setOptScanLess(ScanLess value) {
		// The readonly check comes before the null test, so even clearing a child that is absent
		// throws on a readonly object.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		// Null removes the current child if one is present; when none is present the call does
		// nothing. The other six child setters follow this same pattern.
		if (value == null) {
			ScanLess obj = getOptScanLess();
			if (obj != null)
				this.removeChild(obj);				
		}
		else {
			this.setChild(value);
		}		
	}
	

	// ------------------------- operations of CommonImageExclusion object --------------------------
	
    /**               
     * Getter function for CommonImageExclusion object
     * @return CommonImageExclusion object, may be null if object is not present
     */
	public CommonImageExclusion getOptCommonImageExclusion() {
		ChildGroup childGroup = children.get(327920);
		if (childGroup.size() > 0) {
			return (CommonImageExclusion) childGroup.get(0);
		}
		else {
			return null;	
		}		
		
	}
    
    /**               
     * Setter function for CommonImageExclusion object
     * @param value CommonImageExclusion object, if we want remove this object, we should pass null
     */
	public void setOptCommonImageExclusion(CommonImageExclusion value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			CommonImageExclusion obj = getOptCommonImageExclusion();
			if (obj != null)
				this.removeChild(obj);				
		}
		else {
			this.setChild(value);
		}		
	}
	
	
	// ------------------------- operations of WindowsSecurityCenter
	
    /**               
     * Getter function for WindowsSecurityCenter object
     * @return WindowsSecurityCenter object, may be null if object is not present
     */
	public WindowsSecurityCenter getOptWindowsSecurityCenter() {
		ChildGroup childGroup = children.get(327812);
		if (childGroup.size() > 0) {
			return (WindowsSecurityCenter) childGroup.get(0);
		}
		else {
			return null;	
		}		
		
	}
    
    /**               
     * Setter function for WindowsSecurityCenter object
     * @param value WindowsSecurityCenter object, if we want remove this object, we should pass null
     */
	public void setOptWindowsSecurityCenter(WindowsSecurityCenter value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			WindowsSecurityCenter obj = getOptWindowsSecurityCenter();
			if (obj != null)
				this.removeChild(obj);				
		}
		else {
			this.setChild(value);
		}		
	}
	
	// ------------------------- operations of ClientPermissions object --------------------------
	
    /**               
     * Getter function for ClientPermissions object
     * @return ClientPermissions object, may be null if object is not present
     */
	public ClientPermissions getOptClientPermissions() {
		ChildGroup childGroup = children.get(327813);
		if (childGroup.size() > 0) {
			return (ClientPermissions) childGroup.get(0);
		}
		else {
			return null;	
		}		
		
	}
    
    /**               
     * Setter function for ClientPermissions object
     * @param value ClientPermissions object, if we want remove this object, we should pass null
     */
	public void setOptClientPermissions(ClientPermissions value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			ClientPermissions obj = getOptClientPermissions();
			if (obj != null)
				this.removeChild(obj);				
		}
		else {
			this.setChild(value);
		}		
	}
		
	// ------------------------- operations of LogHandling object --------------------------
	
    /**               
     * Getter function for LogHandling object
     * @return LogHandling object, may be null if object is not present
     */
	public LogHandling getOptLogHandling() {
		ChildGroup childGroup = children.get(327852);
		if (childGroup.size() > 0) {
			return (LogHandling) childGroup.get(0);
		}
		else {
			return null;	
		}		
		
	}
    
    /**               
     * Setter function for LogHandling object
     * @param value LogHandling object, if we want remove this object, we should pass null
     */
	public void setOptLogHandling(LogHandling value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			LogHandling obj = getOptLogHandling();
			if (obj != null)
				this.removeChild(obj);				
		}
		else {
			this.setChild(value);
		}		
	}
	
	// ------------------------- operations of InternetBrowserProtection object --------------------------
	
    /**               
     * Getter function for InternetBrowserProtection object
     * @return InternetBrowserProtection object, may be null if object is not present
     */
	public InternetBrowserProtection getOptInternetBrowserProtection() {
		ChildGroup childGroup = children.get(327811);
		if (childGroup.size() > 0) {
			return (InternetBrowserProtection) childGroup.get(0);
		}
		else {
			return null;	
		}		
		
	}
    
    /**               
     * Setter function for InternetBrowserProtection object
     * @param value InternetBrowserProtection object, if we want remove this object, we should pass null
     */
	public void setOptInternetBrowserProtection(InternetBrowserProtection value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			InternetBrowserProtection obj = getOptInternetBrowserProtection();
			if (obj != null)
				this.removeChild(obj);				
		}
		else {
			this.setChild(value);
		}		
	}
	
	// ------------------------- operations of SharedInsightCache object --------------------------
	
    /**               
     * Getter function for SharedInsightCache object
     * @return SharedInsightCache object, may be null if object is not present
     */
	public SharedInsightCache getOptSharedInsightCache() {
		ChildGroup childGroup = children.get(327919);
		if (childGroup.size() > 0) {
			return (SharedInsightCache) childGroup.get(0);
		}
		else {
			return null;	
		}		
		
	}
    
    /**               
     * Setter function for SharedInsightCache object
     * @param value SharedInsightCache object, if we want remove this object, we should pass null
     */
	public void setOptSharedInsightCache(SharedInsightCache value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			SharedInsightCache obj = getOptSharedInsightCache();
			if (obj != null)
				this.removeChild(obj);				
		}
		else {
			this.setChild(value);
		}		
	}
	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType() {
		return 327810;
	}	
	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException {
		// Name is the only rule checked here; the optional attributes and the children are not
		// examined.
		if (name == null) throw new ValidationException("LinuxAVGeneral/Name: attribute is required!");
	}

	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Each known child type goes to its own setter, and any other type falls through and is
		// dropped without error. Exceptions from the setters are wrapped in SAXException for the
		// parser, but the Error thrown on a readonly object is not caught.
		if (sonObject instanceof ScanLess)
 		{
			try {
				setOptScanLess((ScanLess)sonObject);
				return;
			}
			catch(RuntimeException rte) {
				throw new SAXException(rte);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof CommonImageExclusion)
 		{
			try {
				setOptCommonImageExclusion((CommonImageExclusion)sonObject);
				return;
			}
			catch(RuntimeException rte) {
				throw new SAXException(rte);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof WindowsSecurityCenter)
 		{
			try {
				setOptWindowsSecurityCenter((WindowsSecurityCenter)sonObject);
				return;
			}
			catch(RuntimeException rte) {
				throw new SAXException(rte);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof ClientPermissions)
 		{
			try {
				setOptClientPermissions((ClientPermissions)sonObject);
				return;
			}
			catch(RuntimeException rte) {
				throw new SAXException(rte);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof LogHandling)
 		{
			try {
				setOptLogHandling((LogHandling)sonObject);
				return;
			}
			catch(RuntimeException rte) {
				throw new SAXException(rte);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof InternetBrowserProtection)
 		{
			try {
				setOptInternetBrowserProtection((InternetBrowserProtection)sonObject);
				return;
			}
			catch(RuntimeException rte) {
				throw new SAXException(rte);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof SharedInsightCache)
 		{
			try {
				setOptSharedInsightCache((SharedInsightCache)sonObject);
				return;
			}
			catch(RuntimeException rte) {
				throw new SAXException(rte);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Element text is ignored; this object carries its data only in attributes and children.
	 */
	public void putTextContent(String tContent) throws SAXException {		
	}
	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
 			String value = null;
 			
			// Name is read first, so a missing Name aborts before any other field is assigned. The
			// ValidationException is rewrapped as a SAXException below.
			value = attris.getValue("Name");
			if (value == null) throw new ValidationException("LinuxAVGeneral/Name: attribute is required!");
 			this.name = value;
			
			// Only the exact string "1" means true. "1" gives TRUE, while "0", "true" or "yes" all
			// give FALSE. An absent optional attribute leaves its field as it was.
			value = attris.getValue("DisplayErrorPopup");
			if (value != null) {
				this.displayErrorPopup = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			} 	
			
			value = attris.getValue("ErrorReportingBaseUrl");
			if (value != null) {
				this.errorReportingBaseUrl = value;
			} 				
			
			value = attris.getValue("ErrorReportingText");
			if (value != null) {
				this.errorReportingText = value;
			} 
		}
		catch(RuntimeException rte) {
			throw new SAXException(rte);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	/* 
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	public void setReadonly() {
		// The parent is flagged before its children. Each present child is then made readonly, and
		// absent ones are skipped.
		super.setReadonly();
		if (getOptScanLess() != null) getOptScanLess().setReadonly();
 		if (getOptCommonImageExclusion() != null) getOptCommonImageExclusion().setReadonly();
 		if (getOptWindowsSecurityCenter() != null) getOptWindowsSecurityCenter().setReadonly();
 		if (getOptClientPermissions() != null) getOptClientPermissions().setReadonly();
 		if (getOptLogHandling() != null) getOptLogHandling().setReadonly();
 		if (getOptInternetBrowserProtection() != null) getOptInternetBrowserProtection().setReadonly();
 		if (getOptSharedInsightCache() != null) getOptSharedInsightCache().setReadonly();
 	}
	
	
    /* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {
 	}
    
	/* 
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, including case.
		if (!"LinuxAVGeneral".equals(element.getNodeName())) throw new ValidationException("LinuxAVGeneral: can't import element(" + element.getNodeName() + ")!");
		
	    String value = null;
		
	    // Attributes are written straight to the fields, without the readonly check the setters
	    // make. The children below go through the setOpt methods, which do make that check.
	    value = XMLHelper.getAttribute(element, "Name");
		if (value == null) throw new ValidationException("LinuxAVGeneral/Name: attribute is required!");
		this.name = value;
		
		value = XMLHelper.getAttribute(element, "DisplayErrorPopup");
		if (value != null) {
			this.displayErrorPopup = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		} 	
		
		value = XMLHelper.getAttribute(element, "ErrorReportingBaseUrl");
		if (value != null) {
			this.errorReportingBaseUrl = value;
		} 	
		
		value = XMLHelper.getAttribute(element, "ErrorReportingText");
		if (value != null) {
			this.errorReportingText = value;
		} 
		
		// For each child type, only the first matching element is imported and further ones are
		// ignored. A child is fully imported before it is attached. If its import throws, that
		// child is left out, but the attributes and any earlier children stay set.
		ArrayList<Element> v = null;
		v = XMLHelper.getChildElementByName(element, "ScanLess");
		if (v.size() > 0) {
			ScanLess scanLessObj = new ScanLess();
			scanLessObj.importFromElement(v.get(0));
			setOptScanLess(scanLessObj);
		}
		v = XMLHelper.getChildElementByName(element, "CommonImageExclusion");
		if (v.size() > 0) {
			CommonImageExclusion commonImageExclusionObj = new CommonImageExclusion();
			commonImageExclusionObj.importFromElement(v.get(0));
			setOptCommonImageExclusion(commonImageExclusionObj);
		}
		v = XMLHelper.getChildElementByName(element, "WindowsSecurityCenter");
		if (v.size() > 0) {
			WindowsSecurityCenter windowsSecurityCenterObj = new WindowsSecurityCenter();
			windowsSecurityCenterObj.importFromElement(v.get(0));
			setOptWindowsSecurityCenter(windowsSecurityCenterObj);
		}
		v = XMLHelper.getChildElementByName(element, "ClientPermissions");
		if (v.size() > 0) {
			ClientPermissions clientPermissionsObj = new ClientPermissions();
			clientPermissionsObj.importFromElement(v.get(0));
			setOptClientPermissions(clientPermissionsObj);
		}
		v = XMLHelper.getChildElementByName(element, "LogHandling");
		if (v.size() > 0) {
			LogHandling logHandlingObj = new LogHandling();
			logHandlingObj.importFromElement(v.get(0));
			setOptLogHandling(logHandlingObj);
		}
		v = XMLHelper.getChildElementByName(element, "InternetBrowserProtection");
		if (v.size() > 0) {
			InternetBrowserProtection internetBrowserProtectionObj = new InternetBrowserProtection();
			internetBrowserProtectionObj.importFromElement(v.get(0));
			setOptInternetBrowserProtection(internetBrowserProtectionObj);
		}
		v = XMLHelper.getChildElementByName(element, "SharedInsightCache");
		if (v.size() > 0) {
			SharedInsightCache sharedInsightCacheObj = new SharedInsightCache();
			sharedInsightCacheObj.importFromElement(v.get(0));
			setOptSharedInsightCache(sharedInsightCacheObj);
		}			
	}
	

	/* 
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc)
			throws ValidationException {
		
		// Validation runs before anything is built, so a missing Name throws and no element is
		// returned.
		validate();  // check the object integrity

		Element element = doc.createElement("LinuxAVGeneral");

		if (name != null)
			element.setAttribute("Name",name);
		if (displayErrorPopup != null) {
			// Written as "1" or "0", the form that importFromElement and initByAttributes read
			// back.
			element.setAttribute("DisplayErrorPopup",displayErrorPopup.booleanValue() ? "1" : "0");
		}
		if (errorReportingBaseUrl != null) {
			element.setAttribute("ErrorReportingBaseUrl",errorReportingBaseUrl);
		}
		if (errorReportingText != null) {
			element.setAttribute("ErrorReportingText",errorReportingText);
		}
		
		// Children are appended in the order getChildren returns them. Each must implement
		// Transportable, or the cast fails.
		Vector<?> v = getChildren();
		
		for(int i=0;i<v.size();i++)
		{ 
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}		

		return(element);
	}	

	/* 
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			// Validation runs before the first write, so an object without a Name writes nothing
			// to the stream.
			validate();  // check the object integrity
			StringBuffer strAttrs = new StringBuffer("<LinuxAVGeneral ");

			if (name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			if (displayErrorPopup != null)
				strAttrs.append("DisplayErrorPopup=").append(displayErrorPopup.booleanValue() ? "\"1\" " : "\"0\" ");
			if (errorReportingBaseUrl != null)
				strAttrs.append("ErrorReportingBaseUrl=\"").append(checkXMLContent(errorReportingBaseUrl)).append("\" ");
			if (errorReportingText != null)
				strAttrs.append("ErrorReportingText=\"").append(checkXMLContent(errorReportingText)).append("\" ");
			
			// NameSpace is added only when it is non-blank; exportToElement writes no NameSpace
			// attribute at all.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// The start tag is written without its closing bracket, and trim removes the space
			// left after the last attribute. Whether the tag ends with ">" or "/>" depends on
			// whether any children follow.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); // output all attributes
			boolean closed = false;
			Vector<?> v = getChildren(); // get child list
			int cNum = v.size();
			// Example: with no children, the output is <LinuxAVGeneral Name="..."
			// NameSpace="agent"/>. With one child, it is <LinuxAVGeneral Name="..."
			// NameSpace="agent">, then the child's own XML, then </LinuxAVGeneral>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else  os_for_xml_generating.write("</LinuxAVGeneral>".getBytes("UTF-8"));
 		}
		catch(IOException ioe)
		{
			// Only the IOException message is carried into the ValidationException. Bytes already
			// written stay in the stream.
			throw new ValidationException(ioe.getMessage());
		}		
	}	
}
