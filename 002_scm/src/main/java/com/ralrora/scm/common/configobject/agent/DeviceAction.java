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
 * This object contain the information to specific the Action of this device.
 * 
 */
public class DeviceAction extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * ALLOW and BLOCK are the only codes getActionValue can turn back into text. Any other Integer
	 * passed to setAction is stored as is, but then getActionValue, and with it both export paths,
	 * throws ValidationException.
	 */
	public static final Integer ALLOW = Integer.valueOf(0);
	public static final Integer BLOCK = Integer.valueOf(1);
	private Integer action;
	private Boolean logEvent;
	private Boolean notificationEnable;
	private String notificationAdditionalText;

	/**
	 * Constructor for the DeviceAction object
	 */
	public DeviceAction() {
		super();
		// doSerialize writes this out as the NameSpace attribute whenever it is not blank.
		nameSpace = "agent";
	}
	/**
	 * the name of this schemas object
	 *    
	 * @scm.note    
	 * SCM Object Name is The Same as its Class name.  
	 */
	public String getObjectTypeName() {
		return "DeviceAction";
	}
	/**
	 * 设备的安全策略 <br/>
	 *  
	 */
	public Integer getAction() {
		return action;
	}
	/**
	 * The value of attribute: Action or null if not exist.
	 * @return The value of attribute: Action or null if not exist.
	 * @exception ValidationException
	 */
	public String getActionValue() throws ValidationException {
		// mapping of the enum table from Integer to String
		if (action == null) {
			return null;
		}
		String s = null;
		switch (action.intValue()) {
		case 0: s = "ALLOW"; break;
		case 1: s = "BLOCK"; break;
		// This is reached only when setAction stored some other code, since setActionValue can
		// only store ALLOW or BLOCK.
		default: throw new ValidationException("DeviceAction/Action: invalid attribute value:" + action.intValue() + "!");
		}
		return s;
	}
	
	/**
	 * 设置的设备安全策略 <br/>
	 * @param value 
	 */
	public void setAction( Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		action = value;
	}
	
	/**
	 * Set the value of attribute: Action
	 * @param value The value of attribute: Action
	 * @exception ValidationException
	 */
	public void setActionValue( String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// mapping of the enum table from String to Integer
		if ("ALLOW".equals(value)) {
			action = ALLOW;
		} else if ("BLOCK".equals(value)) {
			action = BLOCK;
		} else {
			throw new ValidationException("DeviceAction/Action: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * 是否记录事件 <br/>
	 *  
	 * @default 'false'
	 */
	public Boolean getDefLogEvent() {
		// This is the fallback for when getOptLogEvent returns null; nothing in this class stores
		// it into logEvent.
		return Boolean.FALSE;
	}
	/**
	 * the value get by this function is optional, so it can be null also.
	 */
	public Boolean getOptLogEvent() {
		return logEvent;
	}
	public void setOptLogEvent( Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		logEvent = value;
	}

	/**
	 * 是否启用通知 <br/>
	 *  
	 * @default 'false'
	 */
	public Boolean getDefNotificationEnable() {
		return Boolean.FALSE;
	}
	/**
	 * the value get by this function is optional, so it can be null also.
	 */
	public Boolean getOptNotificationEnable() {
		return notificationEnable;
	}
	public void setOptNotificationEnable( Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		notificationEnable = value;
	}

	/**
	 * the value get by this function is optional, so it can be null also.
	 */
	public String getOptNotificationAdditionalText() {
		return notificationAdditionalText;
	}
	public void setOptNotificationAdditionalText( String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		notificationAdditionalText = value;
	}

	/**
	 * return the object type code of DeviceAction
	 */
	public int getObjectType() {
		// DeviceActionGroup keys its DeviceAction child slot with this same number, so the two
		// must stay equal.
		return 328132;
	}
	
	/**
	 * After setting all features to the schemas Object, you should call this method to valid if all members value are valid.
	 * @exception ValidationException
	 */
	public void validate() throws ValidationException {
		// Only Action is required. The three optional fields may stay null and are then left out
		// of both exports.
		if (action == null) {
			throw new ValidationException("DeviceAction/Action: attribute is required!");
		}
	}
	/**
	 * This object has no child objects, so this function does nothing.
	 * @exception SAXException
	 */
	 public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	/**
	 * This object has no text content, so this function does nothing.
	 * @exception SAXException
	 */
	 public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * When we use SAX parser, we give the parser this interface, then it will set the Object attributes use this interface.
	 * Normally, we do a cast Object to its own componet in this interface's method, the function's grammar local is used for this issue.
	 */
	 public void initByAttributes(Attributes attris) throws SAXException {
		try {	
			// attribute Action
			String value = attris.getValue("Action");
			if (value == null) {
				throw new ValidationException("DeviceAction/Action: attribute is required!");
			}
			// Action is parsed before any optional attribute, so a missing or unknown Action
			// aborts before LogEvent and the rest are read. setActionValue throws before
			// assigning, so action keeps its earlier value.
			setActionValue(value);	
			
			// attribute LogEvent
			value = attris.getValue("LogEvent");
			if (value != null) {
				// Only the exact string "1" reads as true; "0", "true", "yes" or an empty value
				// all become false. This matches the "1"/"0" form both export paths write.
				logEvent = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			
			// attribute NotificationEnable
			value = attris.getValue("NotificationEnable");
			if (value != null) {
				notificationEnable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			
			// attribute NotificationAdditionalText
			value = attris.getValue("NotificationAdditionalText");
			if (value != null) {
				notificationAdditionalText = value;
			}
			
		} catch (RuntimeException e) {
			// Either branch wraps the cause, so a ValidationException from setActionValue reaches
			// the parser as a SAXException.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Once called this function, the object will become readonly.
	 */
	 public void setReadonly() {
		super.setReadonly();
	}
	/**
	 * After getting an object, you'd better call this function to check if 
	 * this Object is integral. But the performance will be slower.
	 */
	 public void checkIntegrity() throws SAXException {
	}
	/**
	 * Extract the DeviceAction information from a standard 
	 * org.w3c.dom.Element instance.
	 * 
	 * @param element The element that will be imported.
	 * @exception ValidationException the exception will be thrown when the extraction has some
	 *  errors.
	 *  
	 * @scm.note
	 * This is the concrete method of the AbstractSchema's corresponding interface.
	 * We suggest to invoke this method after the constructor.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, and no field is touched until this check passes.
		if (!"DeviceAction".equals(element.getNodeName())) {
			throw new ValidationException("DeviceAction: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		
		// attribute Action
		value = XMLHelper.getAttribute(element, "Action");
		if (value == null) {
			throw new ValidationException("DeviceAction/Action: attribute is required!");
		}
		setActionValue(value);	

		// attribute LogEvent
		value = XMLHelper.getAttribute(element, "LogEvent");
		if (value != null) {
			logEvent = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		// attribute NotificationEnable
		value = XMLHelper.getAttribute(element, "NotificationEnable");
		if (value != null) {
			notificationEnable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		// attribute NotificationAdditionalText
		value = XMLHelper.getAttribute(element, "NotificationAdditionalText");
		if (value != null) {
			notificationAdditionalText = value;
		}

	}

	/**
	 * Export the information of DeviceAction to a standard 
	 * org.w3c.dom.Element instance.
	 * 
	 * @param doc The document instance that will be used to create DOM element instances.
	 * @exception ValidationException the exception will be thrown when we can't do the exportion.
	 * @return the element instance that includes the DeviceAction information.
	 *
	 * @scm.note
	 * This is the concrete method of AbstractSchema's corresponding interface.
	 */
	 public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before the element is created, so a null Action yields no element at
		// all.
		this.validate();
		Element element = doc.createElement("DeviceAction");
		
		// attribute Action
		if (action != null) {
			element.setAttribute("Action", getActionValue());
		}		

		// attribute LogEvent
		if (logEvent != null) {
			element.setAttribute("LogEvent", logEvent.booleanValue() ? "1" : "0");
		}

		// attribute NotificationEnable
		if (notificationEnable != null) {
			element.setAttribute("NotificationEnable", notificationEnable.booleanValue() ? "1" : "0");
		}

		// attribute NotificationAdditionalText
		if (notificationAdditionalText != null) {
			element.setAttribute("NotificationAdditionalText", notificationAdditionalText);
		}

		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	/**
	 * Export the information of DeviceAction to a specified outputStream
	 *  
	 * @scm.note
	 * This is the concrete method of AbstractSchema's corresponding interface.
	 * The function doSerialize also invoke the validate method.
	 */ 
	 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<DeviceAction ");
			// attribute Action
			if (action != null) {
				strAttrs.append("Action=\"").append(getActionValue()).append("\" "); 
			}
			// attribute LogEvent
			if (logEvent != null) {
				strAttrs.append("LogEvent=").append(logEvent.booleanValue() ? "\"1\" " : "\"0\" "); 
			}
			// attribute NotificationEnable
			if (notificationEnable != null) {
				strAttrs.append("NotificationEnable=").append(notificationEnable.booleanValue() ? "\"1\" " : "\"0\" "); 
			}
			// attribute NotificationAdditionalText
			if (notificationAdditionalText != null) {
				// Only the free text goes through checkXMLContent. The Action and flag values
				// written above come from fixed strings.
				strAttrs.append("NotificationAdditionalText=\"").append(checkXMLContent(notificationAdditionalText)).append("\" "); 
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim drops the space left after the last attribute so the tag ends flush. With only
			// Action set, the bytes written here plus the "/>" below give <DeviceAction
			// Action="ALLOW" NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// A single byte is enough because '>' is ASCII and encodes the same in UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			} 
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</DeviceAction>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message is carried over; the IOException is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
