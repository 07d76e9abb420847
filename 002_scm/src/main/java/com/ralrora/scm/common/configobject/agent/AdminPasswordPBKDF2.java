/*
 * Holds one agent-namespace configuration element that carries four optional yes/no password flags
 * plus a required text content, and moves it between XML and memory. Values come in either through
 * the SAX-style hooks (initByAttributes, then putTextContent) or through importFromElement on a
 * DOM element. They go out either as a DOM element (exportToElement) or as UTF-8 bytes written
 * straight to a stream (doSerialize). Both export paths run validate first, so content must be set
 * before any export. Once setReadonly has been called, every setter throws.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.util.Vector;

public class AdminPasswordPBKDF2 extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	//AdminPasswordPBKDF2 Property

	private Boolean exitNeedPassword;
	/**
	 * Each flag stays null until it is set or read from XML. When it is null, its attribute is
	 * left out on export. The matching getDef method returns a fixed fallback, but nothing in this
	 * class substitutes that fallback for null.
	 */
	private Boolean uINeedPassword;
	private Boolean importExportNeedPassword;
	private Boolean uninstallNeedPassword;
	/**
	 * Unlike the flags, this value is written as the element's text rather than as an attribute,
	 * and validate rejects a null value.
	 */
	private String content;

	/**
	 * doSerialize emits this namespace as a NameSpace attribute, while exportToElement does not.
	 */
	public AdminPasswordPBKDF2() {
		this.nameSpace = "agent";
	}

	public String getObjectTypeName()
	{
		return "AdminPasswordPBKDF2";
	}

	/**
	 * Returns the same constant whatever the stored option holds. Use getOptExitNeedPassword to
	 * see what was actually set.
	 */
	public Boolean getDefExitNeedPassword()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptExitNeedPassword()
	{
		return this.exitNeedPassword;
	}

	public void setOptExitNeedPassword(Boolean value)
	{
		// This throws java.lang.Error, not an Exception, so handlers that catch only Exception or
		// RuntimeException let it through.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.exitNeedPassword = value;
	}

	public Boolean getDefUINeedPassword()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptUINeedPassword()
	{
		return this.uINeedPassword;
	}

	public void setOptUINeedPassword(Boolean value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.uINeedPassword = value;
	}

	public Boolean getDefImportExportNeedPassword()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptImportExportNeedPassword()
	{
		return this.importExportNeedPassword;
	}

	public void setOptImportExportNeedPassword(Boolean value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.importExportNeedPassword = value;
	}

	public Boolean getDefUninstallNeedPassword()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptUninstallNeedPassword()
	{
		return this.uninstallNeedPassword;
	}

	public void setOptUninstallNeedPassword(Boolean value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.uninstallNeedPassword = value;
	}

	public String getContent()
	{
		return this.content;
	}

	public void setContent(String value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.content = value;
	}
	//AdminPasswordPBKDF2 definition end

	public int getObjectType() {
		// A fixed numeric type code for this class, returned whatever the object's state.
		return 327686;
	}

	public void validate() throws ValidationException {
		// Only content is checked here. Every flag may be null and the object still passes.
		if (this.content == null) throw new ValidationException("AdminPasswordPBKDF2: content is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
		// Each call replaces content rather than appending to it, so if the text arrives in
		// several chunks only the last one is kept.
		this.content = tContent;
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = attris.getValue("ExitNeedPassword");
			// Only the exact string "1" gives TRUE; any other present value, such as "true" or
			// "0", gives FALSE. A missing attribute leaves the field as it was.
			if(value != null) this.exitNeedPassword = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
			value = attris.getValue("UINeedPassword");
			if(value != null) this.uINeedPassword = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
			value = attris.getValue("ImportExportNeedPassword");
			if(value != null) this.importExportNeedPassword = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
			value = attris.getValue("UninstallNeedPassword");
			if(value != null) this.uninstallNeedPassword = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		} catch (RuntimeException e) {
			// Runtime failures are rewrapped as SAXException so the caller sees a single
			// parse-failure type.
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	* set object readonly
	* A readonly object can't be changed, or it'll throw an error or exception
	*/
	public void setReadonly() {
		super.setReadonly();
	}

	/**
	* check the integrity of the theof an object considering the cloth children
	*/
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	/**
	* create the schema object tree of the element
	*/
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		// The name comparison is exact and case-sensitive, and it uses the node name, so a
		// prefixed name would not match.
		if(!"AdminPasswordPBKDF2".equals(element.getNodeName()))
			throw new ValidationException("AdminPasswordPBKDF2: can't import element(" + element.getNodeName() + ")!");
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ExitNeedPassword");
		if(value != null) this.exitNeedPassword = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "UINeedPassword");
		if(value != null) this.uINeedPassword = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ImportExportNeedPassword");
		if(value != null) this.importExportNeedPassword = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "UninstallNeedPassword");
		if(value != null) this.uninstallNeedPassword = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		// text node
		org.w3c.dom.Node childTextNode = com.ralrora.scm.common.configobject.XMLHelper.getTextNode(element);
		// By this point the four flags have already been overwritten, so a rejected element leaves
		// the object partly updated.
		if (childTextNode == null) throw new ValidationException("AdminPasswordPBKDF2: content is require!");
		this.content = childTextNode.getNodeValue();
	}

	/**
	* create XML element(& child nodes) for this object, don't add name space
	*/
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		//Do valid first
		this.validate();
		// validate runs before the element is created, so exporting without content throws and
		// adds nothing to doc.
		org.w3c.dom.Element element = doc.createElement("AdminPasswordPBKDF2");
		//Set Property
		if (this.exitNeedPassword != null)  element.setAttribute("ExitNeedPassword", this.exitNeedPassword.booleanValue() ? "1" : "0" );
		if (this.uINeedPassword != null)  element.setAttribute("UINeedPassword", this.uINeedPassword.booleanValue() ? "1" : "0" );
		if (this.importExportNeedPassword != null)  element.setAttribute("ImportExportNeedPassword", this.importExportNeedPassword.booleanValue() ? "1" : "0" );
		if (this.uninstallNeedPassword != null)  element.setAttribute("UninstallNeedPassword", this.uninstallNeedPassword.booleanValue() ? "1" : "0" );
		// Content
		if (this.content != null) {
			org.w3c.dom.Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}
		//Get children object and add them
		Vector<?> v = this.getChildren();
		// Child objects are appended after the text node, in getChildren order. Each child must
		// implement Transportable or the cast throws ClassCastException.
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			//Do valid first
			this.validate();
			// Every attribute is appended with a trailing space, and the trim at write time
			// removes the last one. For example, with exitNeedPassword TRUE, content "x" and the
			// default namespace, the output is <AdminPasswordPBKDF2 ExitNeedPassword="1"
			// NameSpace="agent">x</AdminPasswordPBKDF2>.
			StringBuffer strAttrs = new StringBuffer("<AdminPasswordPBKDF2 ");
			if (this.exitNeedPassword != null)  strAttrs.append("ExitNeedPassword=").append(this.exitNeedPassword.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.uINeedPassword != null)  strAttrs.append("UINeedPassword=").append(this.uINeedPassword.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.importExportNeedPassword != null)  strAttrs.append("ImportExportNeedPassword=").append(this.importExportNeedPassword.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.uninstallNeedPassword != null)  strAttrs.append("UninstallNeedPassword=").append(this.uninstallNeedPassword.booleanValue() ? "\"1\" " : "\"0\" ");
			// A null or blank namespace writes no NameSpace attribute at all.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// write the first line
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// check if this is simple object or not
			StringBuffer strSimple = new StringBuffer(">");
			// content
			if(this.content != null) {
				// Content goes through checkXMLContent before it is written, and the element is
				// closed at once. When content is present, child objects are not serialized.
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</AdminPasswordPBKDF2>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}
			
			// This records whether the start tag has been closed with '>'. That decides between
			// the self-closing "/>" and a full end tag.
			boolean closed = false;
			//Get children object and add them
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); ++i) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AdminPasswordPBKDF2>".getBytes("UTF-8"));
		} catch (java.io.IOException e) {
			// Only the I/O message is kept. The original exception is not attached as the cause.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
