/*
 * Holds one MacAVVirusDefOptions configuration node in the agent namespace: a required Name, two
 * optional on/off flags, an optional WarnAfterDays count and at most one PatternWarningMessage
 * child. It is filled from SAX callbacks (initByAttributes, then placeSonObject for the child) or
 * from a DOM element by importFromElement. It is written out by exportToElement or doSerialize,
 * both of which run validate first. Every setter throws an Error once isReadonly reports true, and
 * setReadonly passes the flag on to the child.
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

public class MacAVVirusDefOptions extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	
	//attributes
	private String				name;						//0-1 yes
	/**
	 * Null fields mean the attribute is absent; they are omitted on export instead of being
	 * written with the getDef* value.
	 */
	private Boolean				enable;						//default=1 [true|false] 0-1 no
	private Boolean				displayOutdatedMessage;		//default=1 [true|false] 0-1 no
	/**
	 * Any long is accepted, including zero or negative values; no range check is made.
	 */
	private Long				warnAfterDays;				//default=30 0-1 no
	

    public MacAVVirusDefOptions() {
    	nameSpace = "agent";
        // The key must match the one getOptPatternWarningMessage reads, or that getter gets a null
        // group and fails on size().
        children.put(327820, new ChildGroup(0, 1));//xmlTag=PatternWarningMessage
    }
    
    public String getObjectTypeName() {
        return "MacAVVirusDefOptions";
    }
	
	
	public String getName() {
		return this.name;
	}

	public void setName(String nm) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.name = nm;
	}
	
	
	public Boolean getDefEnable() {
		return true;
	}
	
	public Boolean getOptEnable() {
		return this.enable;
	}
	
	public void setOptEnable(Boolean val) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.enable = val;
	}
	
	
	public Boolean getDefDisplayOutdatedMessage() {
		return true;
	}
	
	public Boolean getOptDisplayOutdatedMessage() {
		return this.displayOutdatedMessage;
	}
	
	public void setOptDisplayOutdatedMessage(Boolean val) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.displayOutdatedMessage = val;
	}
	
	
	/**
	 * Returns the fixed default only; warnAfterDays itself stays null until set.
	 */
	public Long getDefWarnAfterDays() {
		return 30L;
	}
	
	public Long getOptWarnAfterDays() {
		return this.warnAfterDays;
	}
	
	public void setOptWarnAfterDays(Long days) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.warnAfterDays = days;
	}
	
	
	/**
	 * Returns the first member of the slot, or null when no message is attached.
	 */
	public PatternWarningMessage getOptPatternWarningMessage() {
		ChildGroup cg = children.get(327820);
		if (cg.size() > 0)
			return (PatternWarningMessage)cg.get(0);
		return null;
	}
	
	/**
	 * Null detaches the current message if one exists; otherwise the child is handed to the
	 * inherited setChild.
	 */
	public void setOptPatternWarningMessage(PatternWarningMessage son) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (son == null) {//we want to remove this child node
			PatternWarningMessage pw = getOptPatternWarningMessage();
			if (pw != null) {
				this.removeChild(pw);
			}
		} else {
			this.setChild(son);
		}
	}

	
    public int getObjectType() {
        return 327819;
    }
	
	public void validate() throws ValidationException {
		// Name String Yes 0-1 None
		if (this.name == null)
			throw new ValidationException("MacAVVirusDefOptions/Name: attribute is required!");
	}
	

	/**
	 * Only a PatternWarningMessage son is attached; other types and null are ignored. The readonly
	 * Error from the setter is caught by neither clause and escapes unwrapped.
	 */
	public void placeSonObject(AbstractSchema son) throws SAXException {
		if (son instanceof PatternWarningMessage) {
			try {
				setOptPatternWarningMessage((PatternWarningMessage)son);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String content) throws SAXException {
		//this function has no effect for this object-- MacAVVirusDefOptions
	}
	
	/**
	 * Maps SAX start-tag attributes onto the fields directly, bypassing the readonly check. A
	 * missing Name aborts with a ValidationException that the outer catch wraps in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			//Name  String 1-1 Yes 0-1 None
			String str = attris.getValue("Name");
			if (str == null)
				throw new ValidationException("MacAVVirusDefOptions/Name: attribute is required!");
			this.name = str;
			
			//Enable   String [0|1] No 0-1 1
			str = attris.getValue("Enable");
			if (str != null) {
				// Only the exact string 1 is true; "0" or "yes" store false, and an absent
				// attribute leaves the field null. DisplayOutdatedMessage uses the same rule.
				this.enable = "1".equals(str);
			}
			
			//DisplayOutdatedMessage String [0|1] No 0-1 1
			str = attris.getValue("DisplayOutdatedMessage");
			if (str != null) {
				this.displayOutdatedMessage = "1".equals(str);
			}
			
			//WarnAfterDays Long No 0-1 30
			str = attris.getValue("WarnAfterDays");
			if (str != null) {
				try {
					// Long.valueOf rejects text such as "30d", " 30" or a value beyond the long
					// range with NumberFormatException, which becomes a ValidationException naming
					// the bad value and then a SAXException; "-5" is stored as -5.
					this.warnAfterDays = Long.valueOf(str);
				} catch (RuntimeException e) {
					throw new ValidationException("MacAVVirusDefOptions/WarnAfterDays: invalid attribute value:" + str + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("MacAVVirusDefOptions/WarnAfterDays: invalid attribute value:" + str + "! " + e.getMessage());
				}
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Marks this node and then the attached message, if any, so the child also rejects changes.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		if (this.getOptPatternWarningMessage() != null)
			this.getOptPatternWarningMessage().setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
		// No any extra check for this node
	}
	
	/**
	 * Applies the same attribute rules as initByAttributes, but errors stay ValidationException
	 * instead of becoming SAXException. Only the first PatternWarningMessage element is imported.
	 */
	public void importFromElement(Element ele) throws ValidationException {
		if (!"MacAVVirusDefOptions".equals(ele.getNodeName()))
			throw new ValidationException("MacAVVirusDefOptions: can't import element(" + ele.getNodeName() + ")!");
		
		//Name  String 1-1 Yes 0-1 None
		String str = XMLHelper.getAttribute(ele, "Name");
		if (str == null)
			throw new ValidationException("MacAVVirusDefOptions/Name: attribute is required!");
		this.name = str;
		
		//Enable   String [0|1] No 0-1 1
		str = XMLHelper.getAttribute(ele, "Enable");
		if (str != null) {
			this.enable = "1".equals(str);
		}
		
		//DisplayOutdatedMessage String [0|1] No 0-1 1
		str = XMLHelper.getAttribute(ele, "DisplayOutdatedMessage");
		if (str != null) {
			this.displayOutdatedMessage = "1".equals(str);
		}
		
		//WarnAfterDays Long No 0-1 30
		str = XMLHelper.getAttribute(ele, "WarnAfterDays");
		if (str != null) {
			try {
				this.warnAfterDays = Long.valueOf(str);
			} catch (Exception e) {
				throw new ValidationException("MacAVVirusDefOptions/WarnAfterDays: invalid attribute value:" + str + "! " + e.getMessage());
			}
		}
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(ele, "PatternWarningMessage");
		if (v.size() > 0) {
			PatternWarningMessage son = new PatternWarningMessage();
			son.importFromElement(v.get(0));
			this.setOptPatternWarningMessage(son);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		// A missing Name throws here, so the Name check below always passes.
		this.validate();
		
		Element ele = doc.createElement("MacAVVirusDefOptions");
		
		if (this.name != null) //Name  String 1-1 Yes 0-1 None
			ele.setAttribute("Name", this.name);
	    if (this.enable != null) //Enable   String [0|1] No 0-1 1
	    	ele.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
	    if (this.displayOutdatedMessage != null) //DisplayOutdatedMessage String [0|1] No 0-1 1
	    	ele.setAttribute("DisplayOutdatedMessage", this.displayOutdatedMessage.booleanValue() ? "1" : "0");
	    if (this.warnAfterDays != null) //WarnAfterDays Long No 0-1 30
	    	ele.setAttribute("WarnAfterDays", this.warnAfterDays.toString());
	    
		//output child nodes
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable son = (Transportable) v.get(i);
			ele.appendChild(son.exportToElement(doc));
		}
		
		return ele;
	}
	
	/**
	 * Streams the node as UTF-8 XML. Only Name goes through checkXMLContent, since the other
	 * values are 1, 0 or digits.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			
			StringBuffer sb = new StringBuffer();
			sb.append("<MacAVVirusDefOptions ");
			//output key attributes
			if (this.name != null)
				sb.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			
			//output normal attributes
			if (this.enable != null)
				sb.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			if (this.displayOutdatedMessage != null)
				sb.append("DisplayOutdatedMessage=").append(this.displayOutdatedMessage.booleanValue()?"\"1\" ":"\"0\" ");
			if (this.warnAfterDays != null)
				sb.append("WarnAfterDays=\"").append(this.warnAfterDays.toString()).append("\" ");
			
			//output namespace if it is supplied
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				sb.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// trim removes the last attribute's trailing space. Example: Enable true,
			// WarnAfterDays 7 and no child give <MacAVVirusDefOptions Name="..." Enable="1"
			// WarnAfterDays="7" NameSpace="agent"/> with the constructor's namespace.
			os_for_xml_generating.write(sb.toString().trim().getBytes("UTF-8"));
			
			//output child nodes
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// A child forces > before it and an end tag after it; with no child, the tag
			// self-closes.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable son = (Transportable) v.get(i);
					son.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</MacAVVirusDefOptions>").getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
    
}
