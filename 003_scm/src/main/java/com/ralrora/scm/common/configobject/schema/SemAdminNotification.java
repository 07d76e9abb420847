package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
 * Configuration object for admin notification settings. It holds six optional attributes, where
 * null means "not set" and the getDef methods give the default, plus typed child groups that are
 * kept in the inherited children map.
 */
public class SemAdminNotification extends ConfigObject {

	private static final long serialVersionUID = 1L;
	private Boolean enable;
	private Boolean sendToSpecificRecipient;
	private String specificToAddress;
	private String specificCcAddress;
	private Boolean allAlertUseSameGroup;
	private Boolean monitorAllGroups;
	/**
	 * Default constructor, create a new instance
	 */
	public SemAdminNotification() {
		// The no-argument form always runs init().
		this(true);
	}
	/**
	 * Constructor
	 * @param needInit whether alloc space for children metadata
	 */
	public SemAdminNotification(boolean needInit) {
		super();
		nameSpace = "schema";
		// When needInit is false, init() is skipped, but the child groups below are still
		// registered, so the child getters never find a missing group.
		if (needInit) {
			init();
		}
		//init the children
		children.put(98, new ChildGroup(0, 1)); //MessageFlowControl
		children.put(110, new ChildGroup(0, Integer.MAX_VALUE)); //GroupId
		children.put(99, new ChildGroup(0, 1)); //SecurityAlertNotification
		children.put(100, new ChildGroup(0, 1)); //TrafficAlertNotification
		children.put(101, new ChildGroup(0, 1)); //LanSensorNotification
		children.put(102, new ChildGroup(0, 1)); //LearnedAppNotification
		children.put(103, new ChildGroup(0, 1)); //ClientGroupChangeNotification
		children.put(104, new ChildGroup(0, 1)); //LoginNotification
		children.put(106, new ChildGroup(0, 1)); //SystemNotification
		children.put(107, new ChildGroup(0, 1)); //ReportSubscription
	}
	/**
	 * Interface of getting the name of the class
	 * @return the class name
	 */
	@Override
	public String getObjectTypeName() {
		return "SemAdminNotification";
	}
	/**
	 * Interface of getting the default of 'Enable' attribute
	 * @return the default enable
	 */
	public Boolean getDefEnable() {
		 return Boolean.TRUE;
	}
	public Boolean getOptEnable() {
		 return enable;
	}
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			// Every setter refuses changes once the object is read-only, and throws Error rather
			// than a checked exception, so callers that catch Exception do not stop it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The object is marked dirty before the field changes, even when the new value equals the
		// old one.
		setDirty();
		enable = value;
	}
	/**
	 * Interface of getting the default of 'Send To Specific Recipient' attribute
	 * @return the default send_to_specific_recipient
	 */
	public Boolean getDefSendToSpecificRecipient() {
		 return Boolean.FALSE;
	}
	public Boolean getOptSendToSpecificRecipient() {
		 return sendToSpecificRecipient;
	}
	public void setOptSendToSpecificRecipient(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		sendToSpecificRecipient = value;
	}
	/**
	 * Interface of getting 'Specific To Address' attribute
	 * @return the specific_to_address
	 */
	public String getOptSpecificToAddress() {
		return specificToAddress;
	}
	public void setOptSpecificToAddress(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		specificToAddress = value;
	}
	/**
	 * Interface of getting 'Specific Cc Address' attribute
	 * @return the specific_cc_address
	 */
	public String getOptSpecificCcAddress() {
		return specificCcAddress;
	}
	public void setOptSpecificCcAddress(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		specificCcAddress = value;
	}
	/**
	 * Interface of getting the default of 'All Alert Use Same Group' attribute
	 * @return the default all_alert_use_same_group
	 */
	public Boolean getDefAllAlertUseSameGroup() {
		 return Boolean.FALSE;
	}
	public Boolean getOptAllAlertUseSameGroup() {
		 return allAlertUseSameGroup;
	}
	public void setOptAllAlertUseSameGroup(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		allAlertUseSameGroup = value;
	}
	/**
	 * Interface of getting the default of 'Monitor All Groups' attribute
	 * @return the default monitor_all_groups
	 */
	public Boolean getDefMonitorAllGroups() {
		 return Boolean.FALSE;
	}
	public Boolean getOptMonitorAllGroups() {
		 return monitorAllGroups;
	}
	public void setOptMonitorAllGroups(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		monitorAllGroups = value;
	}
	/**
	 * Interface of getting 'Message Flow Control' element
	 * @return the MessageFlowControl object
	 */
	public MessageFlowControl getOptMessageFlowControl() {
		ChildGroup childGroup = children.get(98);  //MessageFlowControl
		// Returns null when the optional child is absent; otherwise it returns the only entry,
		// since this group holds at most one.
		if(childGroup.size() > 0) {
			return (MessageFlowControl) childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Interface of setting 'Message Flow Control' element (can be NULL)
	 * @param value the reference to the object
	 */
	public void setOptMessageFlowControl(MessageFlowControl value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the existing child, if there is one; passing an object replaces it.
		// This same pattern is used by every single-valued setter below.
		if (value == null) {
			MessageFlowControl obj = getOptMessageFlowControl();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	/**
	 * Interface of adding 'Group Id' element.
	 * @param value the reference to the object
	 */
	public void addGroupId(GroupId value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	/**
	 * Interface of adding 'Group Id' element at the given index.
	 * @param index the position to insert at
	 * @param value the reference to the object
	 */
	public void addGroupId(int index, GroupId value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	/**
	 * Interface of getting 'Group Id' element
	 * @return the array of the GroupId object
	 */
	public Vector<GroupId> getGroupId() {
		Vector<GroupId> v = new Vector<GroupId>();
		ChildGroup nv = children.get(110);
		// The returned Vector is a new list, so adding or removing entries in it does not change
		// the children; the GroupId objects themselves are shared.
		for(Transportable child: nv) {
			//add each child to the vector
			v.add((GroupId) child);
		}
		return v;
	}
	/**
	 * Interface of getting 'Group Id' counter
	 * @return the count of the GroupId
	 */
	public int getGroupIdCount() {
		ChildGroup childGroup = children.get(110);  //GroupId
		return childGroup.size();
	}
	/**
	 * Interface of getting 'Group Id' element
	 * @param index the position of the element
	 * @return the GroupId object at the index
	 */
	public GroupId getGroupId(int index) {
		ChildGroup childGroup = children.get(110);  //GroupId
		// The index must be in the range 0 to getGroupIdCount()-1.
		return (GroupId )childGroup.get(index);
	}
	/**
	 * Interface of setting 'Group Id' element
	 * @param value the reference to the object
	 */
	public void setGroupId(int index, GroupId value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	/**
	 * Interface of remove 'Group Id' element
	 * @param value the reference to the object
	 */
	public void removeGroupId(GroupId value) {
		// Unlike the other mutators, this one checks no read-only state before removing.
		removeChild(value);
	}
	/**
	 * Interface of getting 'Security Alert Notification' element
	 * @return the SecurityAlertNotification object
	 */
	public SecurityAlertNotification getOptSecurityAlertNotification() {
		ChildGroup childGroup = children.get(99);  //SecurityAlertNotification
		if(childGroup.size() > 0) {
			return (SecurityAlertNotification) childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Interface of setting 'Security Alert Notification' element (can be NULL)
	 * @param value the reference to the object
	 */
	public void setOptSecurityAlertNotification(SecurityAlertNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SecurityAlertNotification obj = getOptSecurityAlertNotification();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	/**
	 * Interface of getting 'Traffic Alert Notification' element
	 * @return the TrafficAlertNotification object
	 */
	public TrafficAlertNotification getOptTrafficAlertNotification() {
		ChildGroup childGroup = children.get(100);  //TrafficAlertNotification
		if(childGroup.size() > 0) {
			return (TrafficAlertNotification) childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Interface of setting 'Traffic Alert Notification' element (can be NULL)
	 * @param value the reference to the object
	 */
	public void setOptTrafficAlertNotification(TrafficAlertNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			TrafficAlertNotification obj = getOptTrafficAlertNotification();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	/**
	 * Interface of getting 'Lan Sensor Notification' element
	 * @return the LanSensorNotification object
	 */
	public LanSensorNotification getOptLanSensorNotification() {
		ChildGroup childGroup = children.get(101);  //LanSensorNotification
		if(childGroup.size() > 0) {
			return (LanSensorNotification) childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Interface of setting 'Lan Sensor Notification' element (can be NULL)
	 * @param value the reference to the object
	 */
	public void setOptLanSensorNotification(LanSensorNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			LanSensorNotification obj = getOptLanSensorNotification();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	/**
	 * Interface of getting 'Learned App Notification' element
	 * @return the LearnedAppNotification object
	 */
	public LearnedAppNotification getOptLearnedAppNotification() {
		ChildGroup childGroup = children.get(102);  //LearnedAppNotification
		if(childGroup.size() > 0) {
			return (LearnedAppNotification) childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Interface of setting 'Learned App Notification' element (can be NULL)
	 * @param value the reference to the object
	 */
	public void setOptLearnedAppNotification(LearnedAppNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			LearnedAppNotification obj = getOptLearnedAppNotification();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	/**
	 * Interface of getting 'Client Group Change Notification' element
	 * @return the ClientGroupChangeNotification object
	 */
	public ClientGroupChangeNotification getOptClientGroupChangeNotification() {
		ChildGroup childGroup = children.get(103);  //ClientGroupChangeNotification
		if(childGroup.size() > 0) {
			return (ClientGroupChangeNotification) childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Interface of setting 'Client Group Change Notification' element (can be NULL)
	 * @param value the reference to the object
	 */
	public void setOptClientGroupChangeNotification(ClientGroupChangeNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ClientGroupChangeNotification obj = getOptClientGroupChangeNotification();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	/**
	 * Interface of getting 'Login Notification' element
	 * @return the LoginNotification object
	 */
	public LoginNotification getOptLoginNotification() {
		ChildGroup childGroup = children.get(104);  //LoginNotification
		if(childGroup.size() > 0) {
			return (LoginNotification) childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Interface of setting 'Login Notification' element (can be NULL)
	 * @param value the reference to the object
	 */
	public void setOptLoginNotification(LoginNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			LoginNotification obj = getOptLoginNotification();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	/**
	 * Interface of getting 'System Notification' element
	 * @return the SystemNotification object
	 */
	public SystemNotification getOptSystemNotification() {
		ChildGroup childGroup = children.get(106);  //SystemNotification
		if(childGroup.size() > 0) {
			return (SystemNotification) childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Interface of setting 'System Notification' element (can be NULL)
	 * @param value the reference to the object
	 */
	public void setOptSystemNotification(SystemNotification value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SystemNotification obj = getOptSystemNotification();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	/**
	 * Interface of getting 'Report Subscription' element
	 * @return the ReportSubscription object
	 */
	public ReportSubscription getOptReportSubscription() {
		ChildGroup childGroup = children.get(107);  //ReportSubscription
		if(childGroup.size() > 0) {
			return (ReportSubscription) childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Interface of setting 'Report Subscription' element (can be NULL)
	 * @param value the reference to the object
	 */
	public void setOptReportSubscription(ReportSubscription value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ReportSubscription obj = getOptReportSubscription();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	/**
	 * Interface of getting the type of the class
	 * @return the object type of the class
	 */
	@Override
	public int getObjectType() {
		return 97;
	}
	/**
	 * Interface of validating the const before serializing in XML format.
	 * @exception ValidationException The invalid exception will throwed if any problem detected.
	 */
	@Override
	public void validate() throws ValidationException {
	}
	/**
	 * Interface of place a child.
	 * @param sonObject the child object. 
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items are handled before the typed children; each branch returns as soon as it
		// matches, and an object of an unlisted type is silently ignored.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		// Any failure from a setter, including the Error thrown when the object is read-only, is
		// not an Exception and so is not wrapped here; only Exceptions become SAXException.
		if(sonObject instanceof MessageFlowControl) {
			try {
				// Setting a single-valued child replaces through setChild, so a second element of
				// the same type in the input takes the place of the first.
				setOptMessageFlowControl((MessageFlowControl)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof GroupId) {
			try {
				addGroupId((GroupId)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof SecurityAlertNotification) {
			try {
				setOptSecurityAlertNotification((SecurityAlertNotification)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof TrafficAlertNotification) {
			try {
				setOptTrafficAlertNotification((TrafficAlertNotification)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof LanSensorNotification) {
			try {
				setOptLanSensorNotification((LanSensorNotification)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof LearnedAppNotification) {
			try {
				setOptLearnedAppNotification((LearnedAppNotification)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof ClientGroupChangeNotification) {
			try {
				setOptClientGroupChangeNotification((ClientGroupChangeNotification)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof LoginNotification) {
			try {
				setOptLoginNotification((LoginNotification)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof SystemNotification) {
			try {
				setOptSystemNotification((SystemNotification)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if(sonObject instanceof ReportSubscription) {
			try {
				setOptReportSubscription((ReportSubscription)sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Interface of putting the 'TextContent' to the object.
	 * @param tContent the string type content. 
	 */
	@Override
	public void putTextContent(String tContent)  throws SAXException {
	}
	/**
	 * Interface of initialize the object by the attribute list.
	 * @param attris the attribute list. 
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			//check out attribute 'Enable'
			String value = attris.getValue("Enable");
			if(value != null) {
				// A present attribute is true only when it equals "1"; an absent attribute leaves
				// the field as it was, normally null, meaning the default applies.
				enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			//check out attribute 'SendToSpecificRecipient'
			value = attris.getValue("SendToSpecificRecipient");
			if(value != null) {
				sendToSpecificRecipient = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			//check out attribute 'SpecificToAddress'
			value = attris.getValue("SpecificToAddress");
			if(value != null) {
				specificToAddress = value;
			}
			//check out attribute 'SpecificCcAddress'
			value = attris.getValue("SpecificCcAddress");
			if(value != null) {
				specificCcAddress = value;
			}
			//check out attribute 'AllAlertUseSameGroup'
			value = attris.getValue("AllAlertUseSameGroup");
			if(value != null) {
				allAlertUseSameGroup = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			//check out attribute 'MonitorAllGroups'
			value = attris.getValue("MonitorAllGroups");
			if(value != null) {
				monitorAllGroups = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			//read the element by extend definition
			readElement(attris);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Interface of setting the object and its children to readonly
	 */
	@Override
	public void setReadonly() {
		// The parent is made read-only first, and then every current child, including the GroupId
		// list and the obsolete items, so nothing reachable from here stays writable.
		super.setReadonly();
		//process the single element
		if(getOptMessageFlowControl() != null) {
			getOptMessageFlowControl().setReadonly();
		}
			//for GroupId
		int objCnt = getGroupIdCount();
		for(int i = 0; i < objCnt; i++) {
			getGroupId(i).setReadonly();
		}
		//process the single element
		if(getOptSecurityAlertNotification() != null) {
			getOptSecurityAlertNotification().setReadonly();
		}
		//process the single element
		if(getOptTrafficAlertNotification() != null) {
			getOptTrafficAlertNotification().setReadonly();
		}
		//process the single element
		if(getOptLanSensorNotification() != null) {
			getOptLanSensorNotification().setReadonly();
		}
		//process the single element
		if(getOptLearnedAppNotification() != null) {
			getOptLearnedAppNotification().setReadonly();
		}
		//process the single element
		if(getOptClientGroupChangeNotification() != null) {
			getOptClientGroupChangeNotification().setReadonly();
		}
		//process the single element
		if(getOptLoginNotification() != null) {
			getOptLoginNotification().setReadonly();
		}
		//process the single element
		if(getOptSystemNotification() != null) {
			getOptSystemNotification().setReadonly();
		}
		//process the single element
		if(getOptReportSubscription() != null) {
			getOptReportSubscription().setReadonly();
		}
		//process the ObsoleteItems
		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	/**
	 * Interface of checking the integrity -- referred id.
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * Interface of unserialize the object from XML element.
	 * @param element the XML element.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly; any other root element is rejected before anything
		// is changed.
		if (!("SemAdminNotification".equals(element.getNodeName())))
			throw new ValidationException("SemAdminNotification: can't import element("+element.getNodeName()+")!");
		//import the attribute 'Enable'
		String value = XMLHelper.getAttribute(element, "Enable");
		// Boolean attributes are read as true only for the exact string "1"; any other present
		// value, such as "true" or "0", becomes false, and an absent attribute leaves the field
		// unchanged.
		if(value != null) {
			this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		//import the attribute 'SendToSpecificRecipient'
		value = XMLHelper.getAttribute(element, "SendToSpecificRecipient");
		if(value != null) {
			this.sendToSpecificRecipient = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		//import the attribute 'SpecificToAddress'
		value = XMLHelper.getAttribute(element, "SpecificToAddress");
		if(value != null) {
			this.specificToAddress = value;
		}
		//import the attribute 'SpecificCcAddress'
		value = XMLHelper.getAttribute(element, "SpecificCcAddress");
		if(value != null) {
			this.specificCcAddress = value;
		}
		//import the attribute 'AllAlertUseSameGroup'
		value = XMLHelper.getAttribute(element, "AllAlertUseSameGroup");
		if(value != null) {
			this.allAlertUseSameGroup = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		//import the attribute 'MonitorAllGroups'
		value = XMLHelper.getAttribute(element, "MonitorAllGroups");
		if(value != null) {
			this.monitorAllGroups = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		//import the element 'Message Flow Control'
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MessageFlowControl");
		if(v.size() > 0) {
			MessageFlowControl messageFlowControlObj = new MessageFlowControl();
			messageFlowControlObj.importFromElement(v.get(0));
			setOptMessageFlowControl(messageFlowControlObj);
		}
		//import the element 'Group Id'
		v = XMLHelper.getChildElementByName(element, "GroupId");
		// Every GroupId element is imported, in document order, because that child group allows
		// any number of entries.
		for(int i = 0; i < v.size(); i++) {
			GroupId groupIdObj = new GroupId();
			groupIdObj.importFromElement(v.get(i));
			addGroupId(groupIdObj);
		}
		//import the element 'Security Alert Notification'
		v = XMLHelper.getChildElementByName(element, "SecurityAlertNotification");
		if(v.size() > 0) {
			SecurityAlertNotification securityAlertNotificationObj = new SecurityAlertNotification();
			securityAlertNotificationObj.importFromElement(v.get(0));
			setOptSecurityAlertNotification(securityAlertNotificationObj);
		}
		//import the element 'Traffic Alert Notification'
		v = XMLHelper.getChildElementByName(element, "TrafficAlertNotification");
		if(v.size() > 0) {
			TrafficAlertNotification trafficAlertNotificationObj = new TrafficAlertNotification();
			trafficAlertNotificationObj.importFromElement(v.get(0));
			setOptTrafficAlertNotification(trafficAlertNotificationObj);
		}
		//import the element 'Lan Sensor Notification'
		v = XMLHelper.getChildElementByName(element, "LanSensorNotification");
		if(v.size() > 0) {
			LanSensorNotification lanSensorNotificationObj = new LanSensorNotification();
			lanSensorNotificationObj.importFromElement(v.get(0));
			setOptLanSensorNotification(lanSensorNotificationObj);
		}
		//import the element 'Learned App Notification'
		v = XMLHelper.getChildElementByName(element, "LearnedAppNotification");
		if(v.size() > 0) {
			LearnedAppNotification learnedAppNotificationObj = new LearnedAppNotification();
			learnedAppNotificationObj.importFromElement(v.get(0));
			setOptLearnedAppNotification(learnedAppNotificationObj);
		}
		//import the element 'Client Group Change Notification'
		v = XMLHelper.getChildElementByName(element, "ClientGroupChangeNotification");
		if(v.size() > 0) {
			ClientGroupChangeNotification clientGroupChangeNotificationObj = new ClientGroupChangeNotification();
			clientGroupChangeNotificationObj.importFromElement(v.get(0));
			setOptClientGroupChangeNotification(clientGroupChangeNotificationObj);
		}
		//import the element 'Login Notification'
		v = XMLHelper.getChildElementByName(element, "LoginNotification");
		if(v.size() > 0) {
			LoginNotification loginNotificationObj = new LoginNotification();
			loginNotificationObj.importFromElement(v.get(0));
			setOptLoginNotification(loginNotificationObj);
		}
		//import the element 'System Notification'
		v = XMLHelper.getChildElementByName(element, "SystemNotification");
		if(v.size() > 0) {
			SystemNotification systemNotificationObj = new SystemNotification();
			systemNotificationObj.importFromElement(v.get(0));
			setOptSystemNotification(systemNotificationObj);
		}
		//import the element 'Report Subscription'
		v = XMLHelper.getChildElementByName(element, "ReportSubscription");
		if(v.size() > 0) {
			ReportSubscription reportSubscriptionObj = new ReportSubscription();
			reportSubscriptionObj.importFromElement(v.get(0));
			setOptReportSubscription(reportSubscriptionObj);
		}
		// Each ObsoleteItem must carry DeletedI; DeletedT is optional and must parse as a long,
		// for example "1700" gives 1700, while "abc" aborts the whole import.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("SemAdminNotification/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex) {
					// Because the ValidationException is thrown partway through, attributes and
					// children imported before this item stay set on the object.
					throw new ValidationException("SemAdminNotification/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		//read content by extend definition
		readElement(element);
		// The object is marked not clean because its state now comes from imported data.
		setClean(false);
	}
	/**
	 * Interface of serializing the object in XML element format.
	 * @param doc the DOM document.
	 * @return the element of current object instance.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before the DOM element is built, so an invalid object produces no
		// element.
		validate();
		Element element = doc.createElement(("SemAdminNotification"));
		//export the attribute 'Enable'
		if(enable != null) {
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		}
		//export the attribute 'SendToSpecificRecipient'
		if(sendToSpecificRecipient != null) {
			element.setAttribute("SendToSpecificRecipient", sendToSpecificRecipient.booleanValue()?"1":"0");
		}
		//export the attribute 'SpecificToAddress'
		if(specificToAddress != null) {
			element.setAttribute("SpecificToAddress", specificToAddress);
		}
		//export the attribute 'SpecificCcAddress'
		if(specificCcAddress != null) {
			element.setAttribute("SpecificCcAddress", specificCcAddress);
		}
		//export the attribute 'AllAlertUseSameGroup'
		if(allAlertUseSameGroup != null) {
			element.setAttribute("AllAlertUseSameGroup", allAlertUseSameGroup.booleanValue()?"1":"0");
		}
		//export the attribute 'MonitorAllGroups'
		if(monitorAllGroups != null) {
			element.setAttribute("MonitorAllGroups", monitorAllGroups.booleanValue()?"1":"0");
		}
		//serialize the children object
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//process the Obsolete Items
		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so an item without a time round-trips through
			// import as one with no DeletedT attribute.
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		//call the operation by extend definition
		updateElement(element);
		return element;
	}
	/**
	 * Interface of serializing the object in XML format stream to OutputStream target.
	 * @param os_for_xml_generating where to output the object 
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		//call the same operation with no appending metadata
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Interface of serializing the object in XML format stream to OutputStream target.
	 * @param os_for_xml_generating where to output the object 
	 * @param appendMetadata whether append the metadata information
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// Validation runs before anything is written, so a failure leaves the stream
			// untouched.
			validate();
			StringBuffer strAttrs = new StringBuffer("<SemAdminNotification ");
			if(enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" "); //add attribute Enable
			}
			if(sendToSpecificRecipient != null) {
				strAttrs.append("SendToSpecificRecipient=").append(sendToSpecificRecipient.booleanValue()?"\"1\" ":"\"0\" "); //add attribute Send To Specific Recipient
			}
			if(specificToAddress != null) {
				// Free-text addresses pass through checkXMLContent before being placed in quotes;
				// the Boolean attributes need no escaping because they are only ever "1" or "0".
				strAttrs.append("SpecificToAddress=\"").append(checkXMLContent(specificToAddress)).append("\" "); //add attribute Specific To Address
			}
			if(specificCcAddress != null) {
				strAttrs.append("SpecificCcAddress=\"").append(checkXMLContent(specificCcAddress)).append("\" "); //add attribute Specific Cc Address
			}
			if(allAlertUseSameGroup != null) {
				strAttrs.append("AllAlertUseSameGroup=").append(allAlertUseSameGroup.booleanValue()?"\"1\" ":"\"0\" "); //add attribute All Alert Use Same Group
			}
			if(monitorAllGroups != null) {
				strAttrs.append("MonitorAllGroups=").append(monitorAllGroups.booleanValue()?"\"1\" ":"\"0\" "); //add attribute Monitor All Groups
			}
			//append the name space attribute only if it exist
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			//serialize the intrinsic attributes, 'i', 't', 'd' and 'v'
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The opening tag is written with no closing bracket yet: trim() drops the trailing
			// space left by the last attribute, and the later steps decide whether to finish it
			// with ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Tracks whether ">" has been written, so it is written at most once and the matching
			// end ("/>" or the full closing tag) is chosen correctly at the end.
			boolean closed = false;
			//serialize the children object
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The element gets a body only when there is at least one child or obsolete item; with
			// neither, it may still open below for metadata, or else close as a self-closing tag.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//process the Obsolete Items
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			//check if append metadata
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					// Metadata is written inside the element body, so an element that had no
					// children must be opened here first; skipping this would put the Metadata tag
					// inside the start tag.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name is written exactly as the reading side expects it;
					// renaming it changes the serialized format.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(checkXMLContent(metadata.getOwner())).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}				
			}
			//output the leading char according the status
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SemAdminNotification>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Stream failures reach callers as a ValidationException carrying only the message, so
			// the original IOException type and stack are not kept.
			throw new ValidationException(e.getMessage());
		}
	}
}
