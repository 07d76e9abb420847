/*
 * Holds the agent's advanced scan settings: six optional yes/no flags plus at most one
 * HeuristicsOptions child and one StartupScanOptions child, each kept in a child group in the
 * inherited children map. The constructor registers both groups, and the typed getters read the
 * first entry of the matching group. Input arrives either through SAX-style hooks
 * (initByAttributes for the flags, placeSonObject for parsed children) or through
 * importFromElement, which builds and imports each child before attaching it. Output is a DOM
 * element (exportToElement) or UTF-8 bytes on a stream (doSerialize), and each child exports
 * itself recursively. setReadonly freezes this object and both children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

public class AdvancedScanOptions extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	//AdvancedScanOptions Property

	private Boolean sleepScanOnBattery;
	/**
	 * Like the other flags, this stays null until it is set or parsed. Null omits the attribute on
	 * export, and the getDef value is not substituted for it.
	 */
	private Boolean startupScansOnLogin;
	private Boolean notificationWhenLoggedOff;
	private Boolean userModifyScan;
	private Boolean quickscanOnNewDefs;
	private Boolean runUserScans;

	public AdvancedScanOptions() {
		this.nameSpace = "agent";
		// The getters below call size() on the group fetched with these keys, so both groups must
		// be registered here. Key 327840 holds the HeuristicsOptions child.
		this.children.put(327840, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
		// Key 327924 holds the StartupScanOptions child.
		this.children.put(327924, new com.ralrora.scm.common.configobject.ChildGroup(0, 1));
	}

	public String getObjectTypeName()
	{
		return "AdvancedScanOptions";
	}

	/**
	 * Returns a fixed fallback constant and ignores the stored option.
	 */
	public Boolean getDefSleepScanOnBattery()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptSleepScanOnBattery()
	{
		return this.sleepScanOnBattery;
	}

	public void setOptSleepScanOnBattery(Boolean value)
	{
		// This throws java.lang.Error once the object is readonly, and the same applies to every
		// setter here.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.sleepScanOnBattery = value;
	}

	public Boolean getDefStartupScansOnLogin()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptStartupScansOnLogin()
	{
		return this.startupScansOnLogin;
	}

	public void setOptStartupScansOnLogin(Boolean value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.startupScansOnLogin = value;
	}

	public Boolean getDefNotificationWhenLoggedOff()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptNotificationWhenLoggedOff()
	{
		return this.notificationWhenLoggedOff;
	}

	public void setOptNotificationWhenLoggedOff(Boolean value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.notificationWhenLoggedOff = value;
	}

	public Boolean getDefUserModifyScan()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptUserModifyScan()
	{
		return this.userModifyScan;
	}

	public void setOptUserModifyScan(Boolean value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.userModifyScan = value;
	}

	public Boolean getDefQuickscanOnNewDefs()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptQuickscanOnNewDefs()
	{
		return this.quickscanOnNewDefs;
	}

	public void setOptQuickscanOnNewDefs(Boolean value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.quickscanOnNewDefs = value;
	}

	public Boolean getDefRunUserScans()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptRunUserScans()
	{
		return this.runUserScans;
	}

	public void setOptRunUserScans(Boolean value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.runUserScans = value;
	}

	public HeuristicsOptions getOptHeuristicsOptions()
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children.get(327840);
		// Returns the group's first entry, or null when the group is empty.
		if(childGroup.size() > 0) return (HeuristicsOptions)childGroup.get(0);
		else return null;
	}

	public void setOptHeuristicsOptions(HeuristicsOptions value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null detaches the current child if there is one, and does nothing otherwise. A
		// non-null value is handed to setChild.
		if(value == null) {
			HeuristicsOptions obj = this.getOptHeuristicsOptions();
			if(obj != null)
				this.removeChild(obj);
		} else this.setChild(value);
	}

	public StartupScanOptions getOptStartupScanOptions()
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = this.children.get(327924);
		if(childGroup.size() > 0) return (StartupScanOptions)childGroup.get(0);
		else return null;
	}

	public void setOptStartupScanOptions(StartupScanOptions value)
	{
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			StartupScanOptions obj = this.getOptStartupScanOptions();
			if(obj != null)
				this.removeChild(obj);
		} else this.setChild(value);
	}
	//AdvancedScanOptions definition end

	public int getObjectType() {
		// A fixed numeric type code for this class, independent of state.
		return 327923;
	}

	/**
	 * No constraints are enforced. Every flag and both children may be absent.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		// Only these two child types are placed, and any other son object is silently ignored. The
		// readonly Error from a setter is neither an Exception nor a RuntimeException, so it
		// passes through these handlers unwrapped.
		if(sonObject instanceof HeuristicsOptions) {
			try {
				this.setOptHeuristicsOptions((HeuristicsOptions)sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		} else if(sonObject instanceof StartupScanOptions) {
			try {
				this.setOptStartupScanOptions((StartupScanOptions)sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	/**
	 * This element carries no text content, so parsed text is discarded.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
	};

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = attris.getValue("SleepScanOnBattery");
			// "1" gives TRUE and any other present value gives FALSE. A missing attribute leaves
			// the field unchanged.
			if(value != null) this.sleepScanOnBattery = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
			value = attris.getValue("StartupScansOnLogin");
			if(value != null) this.startupScansOnLogin = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
			value = attris.getValue("NotificationWhenLoggedOff");
			if(value != null) this.notificationWhenLoggedOff = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
			value = attris.getValue("UserModifyScan");
			if(value != null) this.userModifyScan = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
			value = attris.getValue("QuickscanOnNewDefs");
			if(value != null) this.quickscanOnNewDefs = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
			value = attris.getValue("RunUserScans");
			if(value != null) this.runUserScans = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		} catch (RuntimeException e) {
			// Runtime failures are converted to SAXException for the parser.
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
		// The parent is frozen first, then each child that is present, so the whole subtree
		// rejects later changes. A child that is absent now cannot be added later, because its
		// setter will throw.
		super.setReadonly();
		if(this.getOptHeuristicsOptions() != null)
			this.getOptHeuristicsOptions().setReadonly();
		if(this.getOptStartupScanOptions() != null)
			this.getOptStartupScanOptions().setReadonly();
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
		// The element name must match exactly, or nothing is imported.
		if(!"AdvancedScanOptions".equals(element.getNodeName()))
			throw new ValidationException("AdvancedScanOptions: can't import element(" + element.getNodeName() + ")!");
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "SleepScanOnBattery");
		if(value != null) this.sleepScanOnBattery = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "StartupScansOnLogin");
		if(value != null) this.startupScansOnLogin = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "NotificationWhenLoggedOff");
		if(value != null) this.notificationWhenLoggedOff = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "UserModifyScan");
		if(value != null) this.userModifyScan = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "QuickscanOnNewDefs");
		if(value != null) this.quickscanOnNewDefs = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RunUserScans");
		if(value != null) this.runUserScans = ( "1".equals(value) ? Boolean.TRUE : Boolean.FALSE );
		// children elements
		java.util.ArrayList<org.w3c.dom.Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "HeuristicsOptions");
		// Only the first matching child element is used, and any further ones are ignored. The
		// child is fully imported before it is attached, so if its import throws, this object
		// keeps its updated flags but gains no child.
		if (v.size() > 0) {
			HeuristicsOptions heuristicsOptionsObj = new HeuristicsOptions();
			heuristicsOptionsObj.importFromElement(v.get(0));
			// This goes through the setter, so importing into a readonly object throws Error.
			this.setOptHeuristicsOptions(heuristicsOptionsObj);
		}

		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "StartupScanOptions");
		if (v.size() > 0) {
			StartupScanOptions startupScanOptionsObj = new StartupScanOptions();
			startupScanOptionsObj.importFromElement(v.get(0));
			this.setOptStartupScanOptions(startupScanOptionsObj);
		}

	}

	/**
	* create XML element(& child nodes) for this object, don't add name space
	*/
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		//Do valid first
		this.validate();
		// Unlike doSerialize, the DOM export writes no NameSpace attribute.
		org.w3c.dom.Element element = doc.createElement("AdvancedScanOptions");
		//Set Property
		if (this.sleepScanOnBattery != null)  element.setAttribute("SleepScanOnBattery", this.sleepScanOnBattery.booleanValue() ? "1" : "0" );
		if (this.startupScansOnLogin != null)  element.setAttribute("StartupScansOnLogin", this.startupScansOnLogin.booleanValue() ? "1" : "0" );
		if (this.notificationWhenLoggedOff != null)  element.setAttribute("NotificationWhenLoggedOff", this.notificationWhenLoggedOff.booleanValue() ? "1" : "0" );
		if (this.userModifyScan != null)  element.setAttribute("UserModifyScan", this.userModifyScan.booleanValue() ? "1" : "0" );
		if (this.quickscanOnNewDefs != null)  element.setAttribute("QuickscanOnNewDefs", this.quickscanOnNewDefs.booleanValue() ? "1" : "0" );
		if (this.runUserScans != null)  element.setAttribute("RunUserScans", this.runUserScans.booleanValue() ? "1" : "0" );
		//Get children object and add them
		java.util.Vector<?> v = this.getChildren();
		// Children are exported in getChildren order, and each must implement Transportable.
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
			// Attributes are written with trailing spaces that the later trim removes. For
			// example, with only sleepScanOnBattery TRUE and no children, the output is
			// <AdvancedScanOptions SleepScanOnBattery="1" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<AdvancedScanOptions ");
			if (this.sleepScanOnBattery != null)  strAttrs.append("SleepScanOnBattery=").append(this.sleepScanOnBattery.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.startupScansOnLogin != null)  strAttrs.append("StartupScansOnLogin=").append(this.startupScansOnLogin.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.notificationWhenLoggedOff != null)  strAttrs.append("NotificationWhenLoggedOff=").append(this.notificationWhenLoggedOff.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.userModifyScan != null)  strAttrs.append("UserModifyScan=").append(this.userModifyScan.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.quickscanOnNewDefs != null)  strAttrs.append("QuickscanOnNewDefs=").append(this.quickscanOnNewDefs.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.runUserScans != null)  strAttrs.append("RunUserScans=").append(this.runUserScans.booleanValue() ? "\"1\" " : "\"0\" ");
			// A null or blank namespace writes no NameSpace attribute.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// write the first line
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// This records whether '>' was written, which decides between "/>" and a full end tag.
			boolean closed = false;
			//Get children object and add them
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			// The start tag is closed only when children exist, and each child then writes its own
			// markup to the same stream. An empty group list yields a self-closing tag.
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
				os_for_xml_generating.write("</AdvancedScanOptions>".getBytes("UTF-8"));
		} catch (java.io.IOException e) {
			// The IOException is reduced to its message inside a ValidationException, and the
			// cause is not kept.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
