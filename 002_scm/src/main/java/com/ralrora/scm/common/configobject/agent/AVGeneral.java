/*
 * Models one general antivirus settings object that has a required Name, three optional attributes
 * and up to seven optional child objects of different types. Attributes are plain fields. Each
 * child type has its own group in the inherited children map, keyed by a number that its getter
 * and its setter both use. Input comes from SAX (initByAttributes, then placeSonObject for each
 * child) or from a DOM element through importFromElement. Output goes to a DOM element or to UTF-8
 * text through doSerialize, and both output paths call validate first. setReadonly freezes the
 * object and then every child it holds.
 */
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

public class AVGeneral extends AbstractSchema {
	private static final  long serialVersionUID = 1;
	// Required field
	private String name;
	// Option field
	private Boolean displayErrorPopup;
	// Option field
	private String errorReportingBaseUrl;
	// Option field
	private String errorReportingText;

	public AVGeneral() {
		nameSpace = "agent";
		// Creates seven optional single-child groups, one for each child type. Each key must equal
		// the one its getter reads; for example, 327918 serves ScanLess in both getOptScanLess and
		// setOptScanLess.
		children.put(327918, new ChildGroup(0, 1));
		children.put(327920, new ChildGroup(0, 1));
		children.put(327812, new ChildGroup(0, 1));
		children.put(327813, new ChildGroup(0, 1));
		children.put(327852, new ChildGroup(0, 1));
		children.put(327811, new ChildGroup(0, 1));
		children.put(327919, new ChildGroup(0, 1));
	}
	public String getObjectTypeName() {
		return "AVGeneral";
	}
	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}

	/**
	 * Gives the value to assume when getOptDisplayErrorPopup returns null because the attribute
	 * was never set. Nothing in this class combines the two.
	 */
	public Boolean getDefDisplayErrorPopup() {
		return false;
	}

	/**
	 * A null result means the attribute is absent, and both output paths then omit it.
	 */
	public Boolean getOptDisplayErrorPopup() {
		return displayErrorPopup;
	}

	public void setOptDisplayErrorPopup(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		displayErrorPopup = value;
	}
	public String getOptErrorReportingBaseUrl() {
		return errorReportingBaseUrl;
	}

	public void setOptErrorReportingBaseUrl(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		errorReportingBaseUrl = value;
	}
	public String getOptErrorReportingText() {
		return errorReportingText;
	}

	public void setOptErrorReportingText(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		errorReportingText = value;
	}
	/**
	 * An optional child is held at index 0 of its group, and an empty group yields null. The six
	 * getters that follow work the same way with their own keys.
	 */
	public ScanLess getOptScanLess() {
		ChildGroup childGroup = children.get(327918);
		if (childGroup.size() > 0) {
			return (ScanLess) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Passing null removes the current ScanLess if there is one and does nothing if there is none.
	 * A non-null value is handed to setChild. Each setOpt method below follows this pattern.
	 */
	public void setOptScanLess(ScanLess value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ScanLess obj = getOptScanLess();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	public CommonImageExclusion getOptCommonImageExclusion() {
		ChildGroup childGroup = children.get(327920);
		if (childGroup.size() > 0) {
			return (CommonImageExclusion) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptCommonImageExclusion(CommonImageExclusion value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			CommonImageExclusion obj = getOptCommonImageExclusion();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	public WindowsSecurityCenter getOptWindowsSecurityCenter() {
		ChildGroup childGroup = children.get(327812);
		if (childGroup.size() > 0) {
			return (WindowsSecurityCenter) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptWindowsSecurityCenter(WindowsSecurityCenter value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			WindowsSecurityCenter obj = getOptWindowsSecurityCenter();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	public ClientPermissions getOptClientPermissions() {
		ChildGroup childGroup = children.get(327813);
		if (childGroup.size() > 0) {
			return (ClientPermissions) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptClientPermissions(ClientPermissions value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ClientPermissions obj = getOptClientPermissions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	public LogHandling getOptLogHandling() {
		ChildGroup childGroup = children.get(327852);
		if (childGroup.size() > 0) {
			return (LogHandling) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptLogHandling(LogHandling value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			LogHandling obj = getOptLogHandling();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	public InternetBrowserProtection getOptInternetBrowserProtection() {
		ChildGroup childGroup = children.get(327811);
		if (childGroup.size() > 0) {
			return (InternetBrowserProtection) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptInternetBrowserProtection(
			InternetBrowserProtection value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			InternetBrowserProtection obj = getOptInternetBrowserProtection();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	public SharedInsightCache getOptSharedInsightCache() {
		ChildGroup childGroup = children.get(327919);
		if (childGroup.size() > 0) {
			return (SharedInsightCache) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptSharedInsightCache(SharedInsightCache value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SharedInsightCache obj = getOptSharedInsightCache();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	public int getObjectType() {
		return 327809;
	}
	/**
	 * Only Name is checked. Because both export paths call this first, an object without a Name
	 * cannot be written, while a missing optional field or child never causes a failure here.
	 */
	public void validate() throws ValidationException{
		if(name == null)
			throw new ValidationException("AVGeneral/Name: attribute is required!");
	}

	/**
	 * The first type that matches is set and the method returns, and any unrecognised object is
	 * ignored. The readonly Error thrown by a setter is not an Exception, so it escapes without
	 * being wrapped in SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ScanLess){
			try {
				setOptScanLess((ScanLess) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof CommonImageExclusion){
			try {
				setOptCommonImageExclusion((CommonImageExclusion) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof WindowsSecurityCenter){
			try {
				setOptWindowsSecurityCenter((WindowsSecurityCenter) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof ClientPermissions){
			try {
				setOptClientPermissions((ClientPermissions) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof LogHandling){
			try {
				setOptLogHandling((LogHandling) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof InternetBrowserProtection){
			try {
				setOptInternetBrowserProtection((InternetBrowserProtection) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof SharedInsightCache){
			try {
				setOptSharedInsightCache((SharedInsightCache) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * A missing Name raises a ValidationException, which is wrapped into a SAXException by the
	 * catch below. An optional attribute that is absent leaves its field as it was. This method
	 * assigns the fields directly rather than calling the setters.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("Name");
			if(value == null)
				throw new ValidationException("AVGeneral/Name: attribute is required!");
			else
				this.name = value;
			value = attris.getValue("DisplayErrorPopup");
			if(value != null){
					// Only the exact string "1" means true. For example, DisplayErrorPopup="true"
					// or "yes" both give false, and only "1" survives the "1"/"0" form that the
					// export paths write.
					this.displayErrorPopup = "1".equals(value);
			}	
			value = attris.getValue("ErrorReportingBaseUrl");
			if(value != null){
				this.errorReportingBaseUrl = value;
			}	
			value = attris.getValue("ErrorReportingText");
			if(value != null){
				this.errorReportingText = value;
			}	
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	/**
	 * Marks this object first and then each child that is present; a child group that is empty is
	 * skipped.
	 */
	public void setReadonly() {
		super.setReadonly();
		if(getOptScanLess() != null){
			getOptScanLess().setReadonly();
		}
		if(getOptCommonImageExclusion() != null){
			getOptCommonImageExclusion().setReadonly();
		}
		if(getOptWindowsSecurityCenter() != null){
			getOptWindowsSecurityCenter().setReadonly();
		}
		if(getOptClientPermissions() != null){
			getOptClientPermissions().setReadonly();
		}
		if(getOptLogHandling() != null){
			getOptLogHandling().setReadonly();
		}
		if(getOptInternetBrowserProtection() != null){
			getOptInternetBrowserProtection().setReadonly();
		}
		if(getOptSharedInsightCache() != null){
			getOptSharedInsightCache().setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException{
	}

	/**
	 * Follows the same attribute rules as initByAttributes, but throws ValidationException
	 * directly instead of wrapping it. For each child type only the first matching element is
	 * imported, so any further elements with the same name are ignored. Each child is set through
	 * its setOpt method, so on a readonly object the first child present throws Error after the
	 * attribute fields have already been assigned.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"AVGeneral".equals(element.getNodeName()))
			throw new ValidationException("AVGeneral: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Name");
		if(value == null)
			throw new ValidationException("AVGeneral/Name: attribute is required!");
		else
			this.name = value;
		value = XMLHelper.getAttribute(element, "DisplayErrorPopup");
		if(value != null){
				this.displayErrorPopup = "1".equals(value);
		}	
		value = XMLHelper.getAttribute(element, "ErrorReportingBaseUrl");
		if(value != null){
			this.errorReportingBaseUrl = value;
		}	
		value = XMLHelper.getAttribute(element, "ErrorReportingText");
		if(value != null){
			this.errorReportingText = value;
		}	
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ScanLess");
		if(v.size() > 0){
			ScanLess scanLessObj = new ScanLess();
			scanLessObj.importFromElement(v.get(0));
			setOptScanLess(scanLessObj);
		}
		v = XMLHelper.getChildElementByName(element, "CommonImageExclusion");
		if(v.size() > 0){
			CommonImageExclusion commonImageExclusionObj = new CommonImageExclusion();
			commonImageExclusionObj.importFromElement(v.get(0));
			setOptCommonImageExclusion(commonImageExclusionObj);
		}
		v = XMLHelper.getChildElementByName(element, "WindowsSecurityCenter");
		if(v.size() > 0){
			WindowsSecurityCenter windowsSecurityCenterObj = new WindowsSecurityCenter();
			windowsSecurityCenterObj.importFromElement(v.get(0));
			setOptWindowsSecurityCenter(windowsSecurityCenterObj);
		}
		v = XMLHelper.getChildElementByName(element, "ClientPermissions");
		if(v.size() > 0){
			ClientPermissions clientPermissionsObj = new ClientPermissions();
			clientPermissionsObj.importFromElement(v.get(0));
			setOptClientPermissions(clientPermissionsObj);
		}
		v = XMLHelper.getChildElementByName(element, "LogHandling");
		if(v.size() > 0){
			LogHandling logHandlingObj = new LogHandling();
			logHandlingObj.importFromElement(v.get(0));
			setOptLogHandling(logHandlingObj);
		}
		v = XMLHelper.getChildElementByName(element, "InternetBrowserProtection");
		if(v.size() > 0){
			InternetBrowserProtection internetBrowserProtectionObj = new InternetBrowserProtection();
			internetBrowserProtectionObj.importFromElement(v.get(0));
			setOptInternetBrowserProtection(internetBrowserProtectionObj);
		}
		v = XMLHelper.getChildElementByName(element, "SharedInsightCache");
		if(v.size() > 0){
			SharedInsightCache sharedInsightCacheObj = new SharedInsightCache();
			sharedInsightCacheObj.importFromElement(v.get(0));
			setOptSharedInsightCache(sharedInsightCacheObj);
		}
	}
	/**
	 * An attribute is set only when its field is non-null. DisplayErrorPopup is written as "1" or
	 * "0" to match the parsing rule, so true and false both survive a round trip. Unlike
	 * doSerialize, this path writes no NameSpace attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
			validate();
			Element element = doc.createElement("AVGeneral");
			if(this.name!=null)
				element.setAttribute("Name", this.name);
			if(this.displayErrorPopup!=null)	{
				element.setAttribute("DisplayErrorPopup", this.displayErrorPopup.booleanValue() ? "1" : "0");
			}
			if(this.errorReportingBaseUrl!=null)
				element.setAttribute("ErrorReportingBaseUrl", this.errorReportingBaseUrl);
			if(this.errorReportingText!=null)
				element.setAttribute("ErrorReportingText", this.errorReportingText);
			// Each child builds its own element, and the elements are appended in the order of the
			// Vector that getChildren returns.
			Vector v = getChildren();
			for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
		return element;
	}
	/**
	 * String attributes pass through checkXMLContent, but nameSpace is appended as it is. For
	 * example, with displayErrorPopup TRUE, no other optional fields, no children and the
	 * constructor's nameSpace, this writes <AVGeneral Name="…" DisplayErrorPopup="1"
	 * NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<AVGeneral ");
			if(name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			if(displayErrorPopup != null)	{
				strAttrs.append("DisplayErrorPopup=").append(displayErrorPopup.booleanValue() ? "\"1\" " : "\"0\" ");
			}	
			if(errorReportingBaseUrl != null)
				strAttrs.append("ErrorReportingBaseUrl=\"").append(checkXMLContent(errorReportingBaseUrl)).append("\" ");
			if(errorReportingText != null)
				strAttrs.append("ErrorReportingText=\"").append(checkXMLContent(errorReportingText)).append("\" ");
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The trim removes the space left after the last attribute, so the ">" or "/>" that
			// follows attaches directly to the tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean sonTag=false;

			Vector v = getChildren();
			int cNum = v.size();
			// With no children the tag closes itself; otherwise ">" is written, then each child,
			// then the end tag.
			if(cNum > 0){
				os_for_xml_generating.write((int)'>');
				sonTag = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!sonTag)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AVGeneral>".getBytes("UTF-8"));
		}catch(IOException e){
			// Only the message is kept, and the original IOException is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
