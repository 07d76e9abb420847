/*
 * Models one report element that holds two required agent counts, twelve optional per-second
 * counters, one required ReServerInfoArray child and at most one ReEnforcerInfoArray child, and
 * moves it to and from XML. There are three ways to fill it. A SAX parser can call
 * initByAttributes, then placeSonObject for each child, then checkIntegrity. importFromElement can
 * read a DOM element instead. Or the setters can be called directly. exportToElement and
 * doSerialize both run validate first, so the two counts and the server array must be set before
 * any output. Setters are guarded by isReadonly, and setReadonly also calls setReadonly on the
 * children.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReLocalSiteInfo extends ConfigObject {

	private static final long serialVersionUID = 1L;
	//attribute set
	private Integer totalAgentsInstalled;
	/**
	 * This field and the one above are the two required counts: validate, initByAttributes and
	 * importFromElement all reject a missing value, and both stay null until set.
	 */
	private Integer totalOnlineAgents;
	/**
	 * The twelve fields from here down are optional, and null means the attribute is left out of
	 * both outputs. The loaders assign them only when the attribute is present, so reloading an
	 * object without an attribute keeps the value it had before.
	 */
	private Integer profileDownloadPerSecond;	// opt
	private Integer idsDownloadPerSecond; // opt
	private Integer learnedAppPerSecond; // opt
	private Integer agentInfoUpdatePerSecond; // opt
	private Integer agentSecurityLogPerSecond; // opt
	private Integer agentSystemLogPerSecond; // opt
	private Integer agentTrafficLogPerSecond; // opt
	private Integer agentPacketLogPerSecond; // opt
	private Integer agentBehaviorLogPerSecond; // opt
	private Integer enforcerSystemLogPerSecond; // opt
	private Integer enforcerTrafficLogPerSecond; // opt
	private Integer enforcerClientLogPerSecond; // opt

	/**
	 * Registers the two child slots in the inherited children map, under the same keys the child
	 * getters read back. The code labels ChildGroup(1, 1) as the required server array and
	 * ChildGroup(0, 1) as the optional enforcer array. The getters and checkIntegrity cast
	 * children.get on these keys without a null check, so both entries must exist before any of
	 * them runs.
	 */
	public ReLocalSiteInfo() {
		// doSerialize writes this value as the NameSpace attribute whenever it is not blank;
		// exportToElement never writes it.
		nameSpace = "report";
		
		//required summary member (ReServerInfoArray)
		children.put(131077, new ChildGroup(1, 1)); 
		//optional summary member (ReEnforcerInfoArray)
		children.put(131079, new ChildGroup(0, 1)); 		
	}	

	/**
	 * Matches the element name that importFromElement accepts and that both export methods write.
	 */
	public String getObjectTypeName() { return "ReLocalSiteInfo"; }
	
	public Integer getTotalAgentsInstalled() { return totalAgentsInstalled; }
	/**
	 * Each setter throws Error rather than an exception once the object is read-only, so callers
	 * that catch Exception will not intercept it. No other check is made on the value. Null is
	 * accepted, which for the two required counts makes the next validate fail.
	 */
	public void setTotalAgentsInstalled(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		totalAgentsInstalled = value;
	}
	public Integer getTotalOnlineAgents() { return totalOnlineAgents; }
	public void setTotalOnlineAgents(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		totalOnlineAgents = value;
	}

	/**
	 * The Opt prefix marks accessors for attributes that validate does not require; a null return
	 * means the attribute is absent and will not be exported.
	 */
	public Integer getOptProfileDownloadPerSecond() { return profileDownloadPerSecond; }
	public void setOptProfileDownloadPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		profileDownloadPerSecond = value;
	}

	public Integer getOptIdsDownloadPerSecond() { return idsDownloadPerSecond; }
	public void setOptIdsDownloadPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		idsDownloadPerSecond = value;
	}

	public Integer getOptLearnedAppPerSecond() { return learnedAppPerSecond; }
	public void setOptLearnedAppPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		learnedAppPerSecond = value;
	}

	public Integer getOptAgentInfoUpdatePerSecond() { return agentInfoUpdatePerSecond; }
	public void setOptAgentInfoUpdatePerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		agentInfoUpdatePerSecond = value;
	}

	public Integer getOptAgentSecurityLogPerSecond() { return agentSecurityLogPerSecond; }
	public void setOptAgentSecurityLogPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		agentSecurityLogPerSecond = value;
	}

	public Integer getOptAgentSystemLogPerSecond() { return agentSystemLogPerSecond; }
	public void setOptAgentSystemLogPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		agentSystemLogPerSecond = value;
	}

	public Integer getOptAgentTrafficLogPerSecond() { return agentTrafficLogPerSecond; }
	public void setOptAgentTrafficLogPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		agentTrafficLogPerSecond = value;
	}

	public Integer getOptAgentPacketLogPerSecond() { return agentPacketLogPerSecond; }
	public void setOptAgentPacketLogPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		agentPacketLogPerSecond = value;
	}

	public Integer getOptAgentBehaviorLogPerSecond() { return agentBehaviorLogPerSecond; }
	public void setOptAgentBehaviorLogPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		agentBehaviorLogPerSecond = value;
	}

	public Integer getOptEnforcerSystemLogPerSecond() { return enforcerSystemLogPerSecond; }
	public void setOptEnforcerSystemLogPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		enforcerSystemLogPerSecond = value;
	}

	public Integer getOptEnforcerTrafficLogPerSecond() { return enforcerTrafficLogPerSecond; }
	public void setOptEnforcerTrafficLogPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.enforcerTrafficLogPerSecond = value;
	}

	public Integer getOptEnforcerClientLogPerSecond() { return enforcerClientLogPerSecond; }
	public void setOptEnforcerClientLogPerSecond(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		enforcerClientLogPerSecond = value;
	}

	/**
	 * Returns the first entry of the group stored under the server array key, or null when the
	 * group is empty; validate and checkIntegrity both treat that null as an error.
	 */
	public ReServerInfoArray getReServerInfoArray() {
		ChildGroup childGroup = (ChildGroup)children.get(131077);
		if (childGroup.size() > 0)
			return (ReServerInfoArray)childGroup.get(0);
		else
			return null;
	}
	/**
	 * Passing null removes the current server array through removeChild if there is one, and does
	 * nothing otherwise. A non-null value is handed to the inherited setChild. After the array is
	 * cleared, validate, exportToElement and doSerialize all fail until a new one is set.
	 */
	public void setReServerInfoArray(ReServerInfoArray value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (null == value) {
			ReServerInfoArray obj = getReServerInfoArray();
			if (null != obj)
				this.removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Same lookup as getReServerInfoArray but under the optional key; null here is a normal result
	 * because this child is not required.
	 */
	public ReEnforcerInfoArray getOptReEnforcerInfoArray() {
		ChildGroup childGroup = (ChildGroup)children.get(131079);
		if (childGroup.size() > 0)
			return (ReEnforcerInfoArray)childGroup.get(0);
		else
			return null;
	}
	/**
	 * Same null-removes rule as setReServerInfoArray; clearing this child never makes validate
	 * fail.
	 */
	public void setOptReEnforcerInfoArray(ReEnforcerInfoArray value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (null == value) {
			ReEnforcerInfoArray obj = getOptReEnforcerInfoArray();
			if (null != obj)
				this.removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * The type number of this object itself, distinct from the two child keys registered in the
	 * constructor.
	 */
	public int getObjectType() { return 131076; }

	/**
	 * Checks presence only: the two counts and the server array. The optional counters and the
	 * enforcer array are not checked. No value is range-checked, so a negative count or more
	 * online agents than installed still passes.
	 */
	public void validate()  throws ValidationException {
		//attribute check:
		if (totalAgentsInstalled == null)
			throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: attribute is required!");
		if (totalOnlineAgents == null)
			throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: attribute is required!");
		if (getReServerInfoArray() == null)
			throw new ValidationException("ReLocalSiteInfo/ReServerInfoArray: attribute is required!");
	}
	
	//xml creating support members:	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ReServerInfoArray) {
			try { setReServerInfoArray((ReServerInfoArray)sonObject); }
			catch (Exception e) { throw new SAXException(e); }
			return;
		}		
		if (sonObject instanceof ReEnforcerInfoArray) {
			try { setOptReEnforcerInfoArray((ReEnforcerInfoArray)sonObject); }
			catch (Exception e) { throw new SAXException(e); }
			return;
		}
	}
	/**
	 * Text inside the element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
		//currently no content description.
	}
	/**
	 * Fills the fields from SAX attributes, matched by exact name. A missing or unparsable
	 * required count raises ValidationException, and the outer catch wraps every exception in
	 * SAXException. For example, TotalAgentsInstalled="12a" makes new Integer throw
	 * NumberFormatException, reported as "invalid attribute value:12a!" plus the parser's message.
	 * Fields assigned before a failure keep their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("TotalAgentsInstalled");
			if (null == value)
				throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: attribute is required!");
			try { totalAgentsInstalled = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: invalid attribute value:"+value+"! "+e.getMessage()); }
			value = attris.getValue("TotalOnlineAgents");
			if (null == value)
				throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: attribute is required!");
			try { totalOnlineAgents = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage()); }

			// From here on a missing attribute is skipped rather than rejected, but a present
			// value that does not parse as an int still fails the whole call.
			value = attris.getValue("ProfileDownloadPerSecond");
			if (null != value) {
				try { profileDownloadPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("IdsDownloadPerSecond");
			if (null != value) {
				try { idsDownloadPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("LearnedAppPerSecond");
			if (null != value) {
				try { learnedAppPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("AgentInfoUpdatePerSecond");
			if (null != value) {
				try { agentInfoUpdatePerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("AgentSecurityLogPerSecond");
			if (null != value) {
				try { agentSecurityLogPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("AgentSystemLogPerSecond");
			if (null != value) {
				try { agentSystemLogPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("AgentTrafficLogPerSecond");
			if (null != value) {
				try { agentTrafficLogPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("AgentPacketLogPerSecond");
			if (null != value) {
				try { agentPacketLogPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("AgentBehaviorLogPerSecond");
			if (null != value) {
				try { agentBehaviorLogPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("EnforcerSystemLogPerSecond");
			if (null != value) {
				try { enforcerSystemLogPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
			value = attris.getValue("EnforcerTrafficLogPerSecond");
			if (null != value) {
				try { enforcerTrafficLogPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}		
			value = attris.getValue("EnforcerClientLogPerSecond");
			if (null != value) {
				try { enforcerClientLogPerSecond = new Integer(value); }
				catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
			}
		} catch (Exception e) { throw new SAXException(e); }
	}
	/**
	 * Marks this object read-only, then the server array, then the enforcer array if present. The
	 * server array getter's result is dereferenced directly, so a server array must be set before
	 * this is called.
	 */
	public void setReadonly() {
		super.setReadonly();
		getReServerInfoArray().setReadonly();
		if (null != getOptReEnforcerInfoArray())
			getOptReEnforcerInfoArray().setReadonly();
	}
	/**
	 * The SAX path runs this after the children are placed. It fails when the server array group
	 * is empty, that is, when no ReServerInfoArray child was placed. It does not look at the
	 * counts, because initByAttributes already enforces them.
	 */
	public void checkIntegrity() throws SAXException {	
		//summary member
		ChildGroup obj = (ChildGroup)children.get(131077);
		int sonSize = obj.size();
		if (sonSize < 1)
			throw new SAXException("ReLocalSiteInfo: can't import element == ReServerInfoArray!");
	}			
	/**
	 * Reads a DOM element named exactly ReLocalSiteInfo; any other name throws before any field
	 * changes. Attributes follow the same required and optional rules as initByAttributes, but
	 * errors are thrown as ValidationException directly instead of being wrapped. A null result
	 * from XMLHelper.getAttribute is treated as an absent attribute.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ReLocalSiteInfo".equals(element.getNodeName()))
			throw new ValidationException("ReLocalSiteInfo: can't import element("+element.getNodeName()+")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "TotalAgentsInstalled");
		if (null==value) throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: attribute is required!");
		try { totalAgentsInstalled = new Integer(value); }
		catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/TotalAgentsInstalled: invalid attribute value:"+value+"! "+e.getMessage()); }
		value = XMLHelper.getAttribute(element, "TotalOnlineAgents");
		if (null==value) throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: attribute is required!");
		try { totalOnlineAgents = new Integer(value); }
		catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/TotalOnlineAgents: invalid attribute value:"+value+"! "+e.getMessage()); }
		value = XMLHelper.getAttribute(element, "ProfileDownloadPerSecond");
		if (null!=value) {
			try { profileDownloadPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "IdsDownloadPerSecond");
		if (null!=value) {
			try { idsDownloadPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "LearnedAppPerSecond");
		if (null!=value) {
			try { learnedAppPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "AgentInfoUpdatePerSecond");
		if (null!=value) {
			try { agentInfoUpdatePerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "AgentSecurityLogPerSecond");
		if (null!=value) {
			try { agentSecurityLogPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "AgentSystemLogPerSecond");
		if (null!=value) {
			try { agentSystemLogPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "AgentTrafficLogPerSecond");
		if (null!=value) {
			try { agentTrafficLogPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "AgentPacketLogPerSecond");
		if (null!=value) {
			try { agentPacketLogPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "AgentBehaviorLogPerSecond");
		if (null!=value) {
			try { agentBehaviorLogPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "EnforcerSystemLogPerSecond");
		if (null!=value) {
			try { enforcerSystemLogPerSecond= new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "EnforcerTrafficLogPerSecond");
		if (null!=value) {
			try { enforcerTrafficLogPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "EnforcerClientLogPerSecond");
		if (null!=value) {
			try { enforcerClientLogPerSecond = new Integer(value); }
			catch (Exception e) { throw new ValidationException("ReLocalSiteInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage()); }
		}
		// Exactly one ReServerInfoArray child element is accepted, and zero or two both throw. The
		// child is imported fully before setReServerInfoArray is called, so a failure inside it
		// leaves any current server array in place while the attributes above are already
		// overwritten.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReServerInfoArray");
		if (v.size() != 1)
			throw new ValidationException("ReLocalSiteInfo/ReServerInfoArray: element is require!");
		ReServerInfoArray reServerInfoArrayObj = new ReServerInfoArray();
		reServerInfoArrayObj.importFromElement((Element)v.get(0));
		setReServerInfoArray(reServerInfoArrayObj);
		// Any number of ReEnforcerInfoArray elements is tolerated, but only the first is imported.
		// When there are none, an enforcer array set earlier is kept.
		v = XMLHelper.getChildElementByName(element, "ReEnforcerInfoArray");
		if (v.size() > 0) {
			ReEnforcerInfoArray reEnforcerInfoArrayObj = new ReEnforcerInfoArray();
			reEnforcerInfoArrayObj.importFromElement((Element)v.get(0));
			setOptReEnforcerInfoArray(reEnforcerInfoArrayObj);
		}
	}
	/**
	 * validate runs first, so the two required null checks below always pass; the optional checks
	 * decide which attributes appear. Unlike doSerialize, this writes no NameSpace attribute.
	 * Children are appended in getChildren order, each built by its own exportToElement, which may
	 * throw ValidationException.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ReLocalSiteInfo");
		if (totalAgentsInstalled != null)
			element.setAttribute("TotalAgentsInstalled", totalAgentsInstalled.toString());
		if (totalOnlineAgents != null)
			element.setAttribute("TotalOnlineAgents", totalOnlineAgents.toString());
		if (profileDownloadPerSecond != null)
			element.setAttribute("ProfileDownloadPerSecond", profileDownloadPerSecond.toString());
		if (idsDownloadPerSecond != null)
			element.setAttribute("IdsDownloadPerSecond", idsDownloadPerSecond.toString());
		if (learnedAppPerSecond != null)
			element.setAttribute("LearnedAppPerSecond", learnedAppPerSecond.toString());
		if (agentInfoUpdatePerSecond != null)
			element.setAttribute("AgentInfoUpdatePerSecond", agentInfoUpdatePerSecond.toString());
		if (agentSecurityLogPerSecond != null)
			element.setAttribute("AgentSecurityLogPerSecond", agentSecurityLogPerSecond.toString());
		if (agentSystemLogPerSecond != null)
			element.setAttribute("AgentSystemLogPerSecond", agentSystemLogPerSecond.toString());
		if (agentTrafficLogPerSecond != null)
			element.setAttribute("AgentTrafficLogPerSecond", agentTrafficLogPerSecond.toString());
		if (agentPacketLogPerSecond != null)
			element.setAttribute("AgentPacketLogPerSecond", agentPacketLogPerSecond.toString());
		if (agentBehaviorLogPerSecond != null)
			element.setAttribute("AgentBehaviorLogPerSecond", agentBehaviorLogPerSecond.toString());
		if (enforcerSystemLogPerSecond != null)
			element.setAttribute("EnforcerSystemLogPerSecond", enforcerSystemLogPerSecond.toString());
		if (enforcerTrafficLogPerSecond != null)
			element.setAttribute("EnforcerTrafficLogPerSecond", enforcerTrafficLogPerSecond.toString());
		if (enforcerClientLogPerSecond != null)
			element.setAttribute("EnforcerClientLogPerSecond", enforcerClientLogPerSecond.toString());
		Vector<?> v = getChildren();
		for (int i=0;i<v.size();++i) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * Writes the element straight to the stream as UTF-8 text. Each attribute is appended as
	 * Name="value" plus a trailing space, and the final trim removes the last space.
	 * Integer.toString yields only digits and a minus sign, so counter values need no escaping.
	 * For example, with 10 installed, 7 online and no optional values, the opening text is
	 * <ReLocalSiteInfo TotalAgentsInstalled="10" TotalOnlineAgents="7" NameSpace="report".
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<ReLocalSiteInfo ");
			if (totalAgentsInstalled != null)
				strAttrs.append("TotalAgentsInstalled").append("=\"").append(totalAgentsInstalled.toString()).append("\" ");
			if (totalOnlineAgents != null)
				strAttrs.append("TotalOnlineAgents").append("=\"").append(totalOnlineAgents.toString()).append("\" ");
			if (profileDownloadPerSecond != null)
				strAttrs.append("ProfileDownloadPerSecond").append("=\"").append(profileDownloadPerSecond.toString()).append("\" ");
			if (idsDownloadPerSecond != null)
				strAttrs.append("IdsDownloadPerSecond").append("=\"").append(idsDownloadPerSecond.toString()).append("\" ");
			if (learnedAppPerSecond != null)
				strAttrs.append("LearnedAppPerSecond").append("=\"").append(learnedAppPerSecond.toString()).append("\" ");
			if (agentInfoUpdatePerSecond != null)
				strAttrs.append("AgentInfoUpdatePerSecond").append("=\"").append(agentInfoUpdatePerSecond.toString()).append("\" ");
			if (agentSecurityLogPerSecond != null)
				strAttrs.append("AgentSecurityLogPerSecond").append("=\"").append(agentSecurityLogPerSecond.toString()).append("\" ");
			if (agentSystemLogPerSecond != null)
				strAttrs.append("AgentSystemLogPerSecond").append("=\"").append(agentSystemLogPerSecond.toString()).append("\" ");
			if (agentTrafficLogPerSecond != null)
				strAttrs.append("AgentTrafficLogPerSecond").append("=\"").append(agentTrafficLogPerSecond.toString()).append("\" ");
			if (agentPacketLogPerSecond != null)
				strAttrs.append("AgentPacketLogPerSecond").append("=\"").append(agentPacketLogPerSecond.toString()).append("\" ");
			if (agentBehaviorLogPerSecond != null)
				strAttrs.append("AgentBehaviorLogPerSecond").append("=\"").append(agentBehaviorLogPerSecond.toString()).append("\" ");
			if (enforcerSystemLogPerSecond != null)
				strAttrs.append("EnforcerSystemLogPerSecond").append("=\"").append(enforcerSystemLogPerSecond.toString()).append("\" ");
			if (enforcerTrafficLogPerSecond != null)
				strAttrs.append("EnforcerTrafficLogPerSecond").append("=\"").append(enforcerTrafficLogPerSecond.toString()).append("\" ");
			if (enforcerClientLogPerSecond != null)
				strAttrs.append("EnforcerClientLogPerSecond").append("=\"").append(enforcerClientLogPerSecond.toString()).append("\" ");
			// A null or blank nameSpace drops this attribute; the constructor sets it to report,
			// so by default it is written.
			if (nameSpace != null && nameSpace.trim().length() > 0) 
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether the opening tag was ended with '>', which then selects
			// between the self-closing form and a separate closing tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
		        // write(int) emits the single byte for '>', which is the same byte in UTF-8, so
		        // mixing it with the encoded strings is consistent.
		        os_for_xml_generating.write('>');
		        closed = true;
		        // Each child writes itself to the same stream, so the output nests children in
		        // getChildren order; nothing is buffered here, and a failure in one child leaves
		        // partial output behind.
		        for (int i=0;i<v.size();++i) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
		        }
		    }
		    // With no children the opening tag ends as />; with children, the closing tag follows
		    // the last child.
		    if (!closed)
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    else
		    	os_for_xml_generating.write("</ReLocalSiteInfo>".getBytes("UTF-8"));
		} catch(IOException e){
			// Any IOException from the stream surfaces as ValidationException carrying only its
			// message, so callers handle a single exception type; part of the element may already
			// have been written.
			throw new ValidationException(e.getMessage());
		}
	} 
}
