/*
 * Holds administrator notification settings as one configuration node: six scalar attributes kept
 * in private fields, where null means unset, plus typed child nodes kept in the inherited children
 * groups under integer type codes. The node is filled from SAX through initByAttributes and
 * placeSonObject, or from a DOM tree through importFromElement. It is written out through
 * exportToElement as a DOM element or through doSerialize as UTF-8 XML text, with attributes
 * first, then children, then obsolete items. Public setters refuse changes once setReadonly has
 * run, and setReadonly passes that state down to each attached child and obsolete item.
 */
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
 * Relies on inherited ConfigObject state used throughout: nameSpace, the children groups, the
 * dirty and clean flags, the obsolete item list and the readonly flag.
 */
public class SemAdminNotification extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public SemAdminNotification() {
		// Same as passing true, so init() runs before the child groups are registered.
		this(true);
	}

	public SemAdminNotification(boolean needInit) {
		// Set before init(); doSerialize later writes it as the NameSpace attribute when it is not
		// blank.
		nameSpace = "schema"; 
		if (needInit)
			init();
	
		// Keys are integer type codes; this node's own code is 107, from getObjectType. Every
		// child accessor below dereferences children.get(code) without a null check, so each code
		// read later (108 to 117 except 115, plus 120) must be registered here.
		children.put(108, new ChildGroup(0,1)); //MessageFlowControl
		// Built with Integer.MAX_VALUE as its second argument where every other group uses 1,
		// which matches the list-style accessors for GroupId and the single-value getOpt accessors
		// for the rest.
		children.put(120, new ChildGroup(0,Integer.MAX_VALUE)); //GroupId
		children.put(109, new ChildGroup(0,1)); //SecurityAlertNotification
		children.put(110, new ChildGroup(0,1)); //TrafficAlertNotification
		children.put(111, new ChildGroup(0,1)); //LanSensorNotification
		children.put(112, new ChildGroup(0,1)); //LearnedAppNotification
		children.put(113, new ChildGroup(0,1)); //ClientGroupChangeNotification
		children.put(114, new ChildGroup(0,1)); //LoginNotification
		children.put(116, new ChildGroup(0,1)); //SystemNotification
		children.put(117, new ChildGroup(0,1)); //ReportSubscription
	}

	public String getObjectTypeName() {
		return "SemAdminNotification";
	}

	/**
	 * Null means the attribute was never set. getOptEnable returns that null rather than applying
	 * getDefEnable, so callers must fall back to the default themselves.
	 */
	private Boolean enable;

	/**
	 * TRUE, unlike the other three boolean settings, whose defaults are FALSE.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnable() {
		return this.enable;
	}
	public void setOptEnable(Boolean value) {
		// Throws java.lang.Error rather than an Exception, so the catch (Exception) blocks in
		// placeSonObject and the SAX path do not wrap it.
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Marks the node dirty before the assignment. Passing null clears the setting, and both
		// exporters then omit the attribute.
		setDirty();
		this.enable = value;
	}

	private Boolean sendToSpecificRecipient;

	public Boolean getDefSendToSpecificRecipient() {
		return Boolean.FALSE;
	}
	public Boolean getOptSendToSpecificRecipient() {
		return this.sendToSpecificRecipient;
	}
	public void setOptSendToSpecificRecipient(Boolean value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.sendToSpecificRecipient = value;
	}

	/**
	 * No getDef method exists for the two address strings. A null value omits the attribute on
	 * export, and any text is stored as given.
	 */
	private String specificToAddress;

	public String getOptSpecificToAddress() {
		return this.specificToAddress;
	}
	public void setOptSpecificToAddress(String value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.specificToAddress = value;
	}

	private String specificCcAddress;

	public String getOptSpecificCcAddress() {
		return this.specificCcAddress;
	}
	public void setOptSpecificCcAddress(String value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.specificCcAddress = value;
	}

	private Boolean allAlertUseSameGroup;

	public Boolean getDefAllAlertUseSameGroup() {
		return Boolean.FALSE;
	}
	public Boolean getOptAllAlertUseSameGroup() {
		return this.allAlertUseSameGroup;
	}
	public void setOptAllAlertUseSameGroup(Boolean value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.allAlertUseSameGroup = value;
	}

	private Boolean monitorAllGroups;

	public Boolean getDefMonitorAllGroups() {
		return Boolean.FALSE;
	}
	public Boolean getOptMonitorAllGroups() {
		return this.monitorAllGroups;
	}
	public void setOptMonitorAllGroups(Boolean value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.monitorAllGroups = value;
	}

	public MessageFlowControl getOptMessageFlowControl() {
		// Returns element 0 of group 108, or null when the group is empty.
		ChildGroup childGroup = this.children.get(108);
		if (childGroup.size() > 0) {
			return (MessageFlowControl)childGroup.get(0);
		}
		return null;
	}
	public void setOptMessageFlowControl(MessageFlowControl value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null detaches the current child through removeChild if one exists; a non-null value is
		// handed to setChild, which decides where it is stored.
		if (value == null) {
			MessageFlowControl obj = this.getOptMessageFlowControl();
			if (obj != null) this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	/**
	 * Appends through addChild; the two-argument overload below inserts at the given index
	 * instead.
	 */
	public void addGroupId(GroupId value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}
	public void addGroupId(int index, GroupId value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	public Vector<GroupId> getGroupId() {
		// Builds a fresh Vector on each call, so adding to or removing from it leaves the stored
		// group unchanged, though the GroupId objects themselves are shared.
		Vector<GroupId> v = new Vector<GroupId>();
		for (Transportable c : children.get(120)) {
			v.add((GroupId)c);
		}
		return v;
	}
	/**
	 * Reads group 120 directly; setReadonly uses this count to visit every GroupId by index.
	 */
	public int getGroupIdCount() {
		ChildGroup childGroup = this.children.get(120);
		return childGroup.size();
	}
	public GroupId getGroupId(int index) {
		ChildGroup childGroup = this.children.get(120);
		return (GroupId)childGroup.get(index);
	}
	public void setGroupId(int index, GroupId value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	/**
	 * Delegates straight to removeChild.
	 */
	public void removeGroupId(GroupId value) {
		this.removeChild(value);
	}

	/**
	 * Same single-child pattern as getOptMessageFlowControl, reading group 109.
	 */
	public SecurityAlertNotification getOptSecurityAlertNotification() {
		ChildGroup childGroup = this.children.get(109);
		if (childGroup.size() > 0) {
			return (SecurityAlertNotification)childGroup.get(0);
		}
		return null;
	}
	public void setOptSecurityAlertNotification(SecurityAlertNotification value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SecurityAlertNotification obj = this.getOptSecurityAlertNotification();
			if (obj != null) this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public TrafficAlertNotification getOptTrafficAlertNotification() {
		ChildGroup childGroup = this.children.get(110);
		if (childGroup.size() > 0) {
			return (TrafficAlertNotification)childGroup.get(0);
		}
		return null;
	}
	public void setOptTrafficAlertNotification(TrafficAlertNotification value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			TrafficAlertNotification obj = this.getOptTrafficAlertNotification();
			if (obj != null) this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public LanSensorNotification getOptLanSensorNotification() {
		ChildGroup childGroup = this.children.get(111);
		if (childGroup.size() > 0) {
			return (LanSensorNotification)childGroup.get(0);
		}
		return null;
	}
	public void setOptLanSensorNotification(LanSensorNotification value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			LanSensorNotification obj = this.getOptLanSensorNotification();
			if (obj != null) this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public LearnedAppNotification getOptLearnedAppNotification() {
		ChildGroup childGroup = this.children.get(112);
		if (childGroup.size() > 0) {
			return (LearnedAppNotification)childGroup.get(0);
		}
		return null;
	}
	public void setOptLearnedAppNotification(LearnedAppNotification value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			LearnedAppNotification obj = this.getOptLearnedAppNotification();
			if (obj != null) this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public ClientGroupChangeNotification getOptClientGroupChangeNotification() {
		ChildGroup childGroup = this.children.get(113);
		if (childGroup.size() > 0) {
			return (ClientGroupChangeNotification)childGroup.get(0);
		}
		return null;
	}
	public void setOptClientGroupChangeNotification(ClientGroupChangeNotification value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ClientGroupChangeNotification obj = this.getOptClientGroupChangeNotification();
			if (obj != null) this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public LoginNotification getOptLoginNotification() {
		ChildGroup childGroup = this.children.get(114);
		if (childGroup.size() > 0) {
			return (LoginNotification)childGroup.get(0);
		}
		return null;
	}
	public void setOptLoginNotification(LoginNotification value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			LoginNotification obj = this.getOptLoginNotification();
			if (obj != null) this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public SystemNotification getOptSystemNotification() {
		ChildGroup childGroup = this.children.get(116);
		if (childGroup.size() > 0) {
			return (SystemNotification)childGroup.get(0);
		}
		return null;
	}
	public void setOptSystemNotification(SystemNotification value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SystemNotification obj = this.getOptSystemNotification();
			if (obj != null) this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public ReportSubscription getOptReportSubscription() {
		ChildGroup childGroup = this.children.get(117);
		if (childGroup.size() > 0) {
			return (ReportSubscription)childGroup.get(0);
		}
		return null;
	}
	public void setOptReportSubscription(ReportSubscription value) {
		if (isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ReportSubscription obj = this.getOptReportSubscription();
			if (obj != null) this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}

	public int getObjectType() {
		return 107;
	}

	/**
	 * Empty, so the validate() calls at the start of exportToElement and doSerialize never reject
	 * this node.
	 */
	public void validate() throws ValidationException {
	}
	/**
	 * Receives each parsed child during SAX parsing and dispatches it by runtime type to the
	 * matching setter or adder, then clears the clean flag.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Checked before every schema type, so an ObsoleteItem is always stored in the obsolete
		// list.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.MessageFlowControl) {
			// Any Exception raised while storing the child is rethrown as a SAXException carrying
			// it as the cause.
			try {
				this.setOptMessageFlowControl((com.ralrora.scm.common.configobject.schema.MessageFlowControl)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		// Each GroupId is appended, so repeated GroupId elements accumulate, while the other types
		// go through single-value setters.
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.GroupId) {
			try {
				this.addGroupId((com.ralrora.scm.common.configobject.schema.GroupId)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.SecurityAlertNotification) {
			try {
				this.setOptSecurityAlertNotification((com.ralrora.scm.common.configobject.schema.SecurityAlertNotification)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.TrafficAlertNotification) {
			try {
				this.setOptTrafficAlertNotification((com.ralrora.scm.common.configobject.schema.TrafficAlertNotification)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.LanSensorNotification) {
			try {
				this.setOptLanSensorNotification((com.ralrora.scm.common.configobject.schema.LanSensorNotification)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.LearnedAppNotification) {
			try {
				this.setOptLearnedAppNotification((com.ralrora.scm.common.configobject.schema.LearnedAppNotification)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.ClientGroupChangeNotification) {
			try {
				this.setOptClientGroupChangeNotification((com.ralrora.scm.common.configobject.schema.ClientGroupChangeNotification)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.LoginNotification) {
			try {
				this.setOptLoginNotification((com.ralrora.scm.common.configobject.schema.LoginNotification)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.SystemNotification) {
			try {
				this.setOptSystemNotification((com.ralrora.scm.common.configobject.schema.SystemNotification)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		// Last branch: a son object matching none of these types ends the method with nothing
		// stored and the clean flag unchanged.
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.ReportSubscription) {
			try {
				this.setOptReportSubscription((com.ralrora.scm.common.configobject.schema.ReportSubscription)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}

	}
	/**
	 * Text content of this element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * Reads the six scalar settings from the SAX start-tag attributes, then passes the same
	 * attributes to the inherited readElement.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Fields are assigned directly, so neither the readonly check nor setDirty used by the
		// public setters runs here.
		try {
			String value;

			// Only the exact string "1" gives TRUE; any other present value, such as "true" or
			// "0", gives FALSE, and an absent attribute leaves the field as it was.
			value = attris.getValue("Enable");
			if (value != null)
				this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("SendToSpecificRecipient");
			if (value != null)
				this.sendToSpecificRecipient = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			// String settings are copied verbatim with no trimming or checks.
			value = attris.getValue("SpecificToAddress");
			if (value != null)
				this.specificToAddress = value;
			value = attris.getValue("SpecificCcAddress");
			if (value != null)
				this.specificCcAddress = value;
			value = attris.getValue("AllAlertUseSameGroup");
			if (value != null)
				this.allAlertUseSameGroup = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("MonitorAllGroups");
			if (value != null)
				this.monitorAllGroups = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			readElement(attris);
		} catch(RuntimeException re) {
			// RuntimeException and checked exceptions alike reach the SAX parser as SAXException.
			throw new SAXException(re);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Marks this node readonly first, then each present single child, every GroupId, and every
	 * obsolete item, so setters down the tree refuse changes.
	 */
	public void setReadonly() {
		super.setReadonly();

		MessageFlowControl optMessageFlowControl = this.getOptMessageFlowControl();
		if (optMessageFlowControl != null) optMessageFlowControl.setReadonly();

		int objCnt = this.getGroupIdCount();
		for (int i = 0; i<objCnt; i++) {
			this.getGroupId(i).setReadonly();
		}

		SecurityAlertNotification optSecurityAlertNotification = this.getOptSecurityAlertNotification();
		if (optSecurityAlertNotification != null) optSecurityAlertNotification.setReadonly();

		TrafficAlertNotification optTrafficAlertNotification = this.getOptTrafficAlertNotification();
		if (optTrafficAlertNotification != null) optTrafficAlertNotification.setReadonly();

		LanSensorNotification optLanSensorNotification = this.getOptLanSensorNotification();
		if (optLanSensorNotification != null) optLanSensorNotification.setReadonly();

		LearnedAppNotification optLearnedAppNotification = this.getOptLearnedAppNotification();
		if (optLearnedAppNotification != null) optLearnedAppNotification.setReadonly();

		ClientGroupChangeNotification optClientGroupChangeNotification = this.getOptClientGroupChangeNotification();
		if (optClientGroupChangeNotification != null) optClientGroupChangeNotification.setReadonly();

		LoginNotification optLoginNotification = this.getOptLoginNotification();
		if (optLoginNotification != null) optLoginNotification.setReadonly();

		SystemNotification optSystemNotification = this.getOptSystemNotification();
		if (optSystemNotification != null) optSystemNotification.setReadonly();

		ReportSubscription optReportSubscription = this.getOptReportSubscription();
		if (optReportSubscription != null) optReportSubscription.setReadonly();
		// getObsoleteItemCount() is evaluated on each pass rather than cached like the GroupId
		// count above.
		for (int i=0; i<getObsoleteItemCount(); i++) {
			 ObsoleteItem o = getObsoleteItem(i);
			 o.setReadonly();
		 }
	}
	/**
	 * Empty; nothing is checked after SAX parsing completes.
	 */
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * Rebuilds this node from a DOM element: the scalar attributes first, then the typed children,
	 * then the obsolete items, then the inherited readElement, and finally the clean flag is
	 * cleared.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The name match is exact and case-sensitive, so an element named "semAdminNotification"
		// is rejected with a ValidationException.
		if (!"SemAdminNotification".equals(element.getNodeName())) {
			throw new ValidationException("SemAdminNotification: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		ArrayList<Element> v;

		// The same rule as initByAttributes applies: only "1" means TRUE, and a null from
		// XMLHelper.getAttribute leaves the field unchanged.
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "SendToSpecificRecipient");
		if (value != null)
			this.sendToSpecificRecipient = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "SpecificToAddress");
		if (value != null)
			this.specificToAddress = value;
		value = XMLHelper.getAttribute(element, "SpecificCcAddress");
		if (value != null)
			this.specificCcAddress = value;
		value = XMLHelper.getAttribute(element, "AllAlertUseSameGroup");
		if (value != null)
			this.allAlertUseSameGroup = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "MonitorAllGroups");
		if (value != null)
			this.monitorAllGroups = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		// Only the first matching element is imported. With two MessageFlowControl elements,
		// v.get(0) is used and the second is ignored.
		v = XMLHelper.getChildElementByName(element, "MessageFlowControl");
		if (v.size()>0) {
			MessageFlowControl messageFlowControlObj = new MessageFlowControl();
			messageFlowControlObj.importFromElement(v.get(0));
			// Goes through the public setter, so importing into a readonly node throws Error here.
			this.setOptMessageFlowControl(messageFlowControlObj);
		}
		// Every GroupId element is imported in the order returned. Nothing clears the existing
		// GroupId children first, so importing twice appends a second set.
		v = XMLHelper.getChildElementByName(element, "GroupId");
		for (int i=0; i<v.size(); i++) {
			GroupId groupIdObj = new GroupId();
			groupIdObj.importFromElement(v.get(i));
			this.addGroupId(groupIdObj);
		}
		v = XMLHelper.getChildElementByName(element, "SecurityAlertNotification");
		if (v.size()>0) {
			SecurityAlertNotification securityAlertNotificationObj = new SecurityAlertNotification();
			securityAlertNotificationObj.importFromElement(v.get(0));
			this.setOptSecurityAlertNotification(securityAlertNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "TrafficAlertNotification");
		if (v.size()>0) {
			TrafficAlertNotification trafficAlertNotificationObj = new TrafficAlertNotification();
			trafficAlertNotificationObj.importFromElement(v.get(0));
			this.setOptTrafficAlertNotification(trafficAlertNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "LanSensorNotification");
		if (v.size()>0) {
			LanSensorNotification lanSensorNotificationObj = new LanSensorNotification();
			lanSensorNotificationObj.importFromElement(v.get(0));
			this.setOptLanSensorNotification(lanSensorNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "LearnedAppNotification");
		if (v.size()>0) {
			LearnedAppNotification learnedAppNotificationObj = new LearnedAppNotification();
			learnedAppNotificationObj.importFromElement(v.get(0));
			this.setOptLearnedAppNotification(learnedAppNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "ClientGroupChangeNotification");
		if (v.size()>0) {
			ClientGroupChangeNotification clientGroupChangeNotificationObj = new ClientGroupChangeNotification();
			clientGroupChangeNotificationObj.importFromElement(v.get(0));
			this.setOptClientGroupChangeNotification(clientGroupChangeNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "LoginNotification");
		if (v.size()>0) {
			LoginNotification loginNotificationObj = new LoginNotification();
			loginNotificationObj.importFromElement(v.get(0));
			this.setOptLoginNotification(loginNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "SystemNotification");
		if (v.size()>0) {
			SystemNotification systemNotificationObj = new SystemNotification();
			systemNotificationObj.importFromElement(v.get(0));
			this.setOptSystemNotification(systemNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "ReportSubscription");
		if (v.size()>0) {
			ReportSubscription reportSubscriptionObj = new ReportSubscription();
			reportSubscriptionObj.importFromElement(v.get(0));
			this.setOptReportSubscription(reportSubscriptionObj);
		}
		
		// Each ObsoleteItem element becomes an ObsoleteItem keyed by its DeletedI attribute.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory, and its absence aborts the whole import.
			if (deletedI == null)
				throw new ValidationException("SemAdminNotification/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// An absent DeletedT leaves the ObsoleteItem's own default value untouched.
			if (deletedT != null) {
				try{
					// Must parse as a long. For example, "12a" raises NumberFormatException, which
					// is rethrown as a ValidationException with the parser's message appended.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("SemAdminNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// Runs after all children and obsolete items are attached; the node is then marked not
		// clean.
		readElement(element);
		setClean(false);
	}
	/**
	 * Builds a DOM element holding the non-null scalar settings as attributes, each child's own
	 * exported element, and the obsolete items, then lets the inherited updateElement adjust the
	 * result.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SemAdminNotification");

		// Booleans are written as "1" or "0", matching the import rule, and null fields are
		// omitted, so an unset value stays unset after a round trip.
		if (enable != null) element.setAttribute("Enable",  enable.booleanValue() ? "1" : "0");
		if (sendToSpecificRecipient != null) element.setAttribute("SendToSpecificRecipient",  sendToSpecificRecipient.booleanValue() ? "1" : "0");
		if (specificToAddress != null) element.setAttribute("SpecificToAddress",  specificToAddress);
		if (specificCcAddress != null) element.setAttribute("SpecificCcAddress",  specificCcAddress);
		if (allAlertUseSameGroup != null) element.setAttribute("AllAlertUseSameGroup",  allAlertUseSameGroup.booleanValue() ? "1" : "0");
		if (monitorAllGroups != null) element.setAttribute("MonitorAllGroups",  monitorAllGroups.booleanValue() ? "1" : "0");
		// Children are appended in getChildren order, and each child exports itself recursively.
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an absent DeletedT. An item with DeletedT -1 exports only DeletedI, while
			// 5000 exports DeletedT="5000".
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// Called last, once every attribute and child is in place.
		updateElement(element);
		return element;
	}
	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Writes this node as UTF-8 XML text straight to the stream, choosing between a self-closing
	 * tag and an open/close pair depending on whether any content follows.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<SemAdminNotification ");
	
			// Boolean values are fixed strings and need no escaping; the two address strings pass
			// through checkXMLContent before they are quoted.
			if (enable != null) strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if (sendToSpecificRecipient != null) strAttrs.append("SendToSpecificRecipient=").append(sendToSpecificRecipient.booleanValue() ? "\"1\" " : "\"0\" ");
			if (specificToAddress != null) strAttrs.append("SpecificToAddress=\"").append(checkXMLContent(specificToAddress)).append("\" ");
			if (specificCcAddress != null) strAttrs.append("SpecificCcAddress=\"").append(checkXMLContent(specificCcAddress)).append("\" ");
			if (allAlertUseSameGroup != null) strAttrs.append("AllAlertUseSameGroup=").append(allAlertUseSameGroup.booleanValue() ? "\"1\" " : "\"0\" ");
			if (monitorAllGroups != null) strAttrs.append("MonitorAllGroups=").append(monitorAllGroups.booleanValue() ? "\"1\" " : "\"0\" ");
		    
		    // Written only when nameSpace is non-null and not blank after trimming, and its value
		    // is appended without checkXMLContent.
		    if (nameSpace != null && nameSpace.trim().length() > 0)
		    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// These four inherited values are always written, whatever the scalar settings hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
		    strAttrs.append("_t=\"").append(getT()).append("\" ");
		    strAttrs.append("_d=\"").append(getD()).append("\" ");
		    strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() removes the trailing space left by the last append, and the start tag is left
			// unterminated so the next step can choose between '>' and "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));	
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			 // The start tag is closed with '>' only when at least one child or obsolete item
			 // exists; closed records this for the end of the method.
			 if((cNum > 0) ||(oNum > 0)) 
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i=0; i<getObsoleteItemCount(); i++) {
					 ObsoleteItem o = this.getObsoleteItem(i);
					 o.doSerialize(os_for_xml_generating);
				 }
			}
			// Metadata is written after the children and obsolete items, still inside this
			// element, and only when getMetadataAttributes returns non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					// Without children or obsolete items the start tag is still open, so it is
					// closed here before Metadata is written.
					if(closed == false){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is added only when non-null; the checksum attribute is always present.
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}			
			// With no children, no obsolete items and no metadata, output ends as a self-closing
			// tag, for example <SemAdminNotification Enable="1" _i="..." _t="..." _d="..."
			// _v="..."/>.
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SemAdminNotification>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException from the stream becomes a ValidationException that keeps only the
			// message text.
			throw new ValidationException(e.getMessage());
		}
	}
}
