/*
 * AntiVirusCheck holds one configuration node in the "agent" namespace. It has seven optional
 * attributes, a list of AntiVirusGroup children and at most one ScriptLibrary, all kept in the
 * inherited children map. It is filled either from SAX events (initByAttributes, then
 * placeSonObject for each nested object) or from a DOM element through importFromElement. It is
 * written back out either as a DOM element or as UTF-8 XML streamed by doSerialize. Attribute
 * fields stay null until set, so output carries only attributes that were set or read; the getDef
 * methods report defaults without storing them. After setReadonly, setters and add methods throw
 * Error, and the flag is pushed down to every child.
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

public class AntiVirusCheck extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Each attribute field is null until a setter, initByAttributes or importFromElement stores a
	 * value; null means "not given", and the attribute is then left out of both export forms.
	 */
	private Boolean enable; // attribute
	private String name; // attribute
	private Boolean enablePrompt; // attribute
	private String additionalText; // attribute
	private Long maxHistoryTime; // attribute
	private Boolean checkProfileOnHistoryExpired; // attribute
	private Boolean userLogonRequired; // attribute

	public AntiVirusCheck() {
		nameSpace = "agent";

		// initializing the childgroups: AntiVirusGroup, ScriptLibrary
		children.put(327698, new ChildGroup(0, Integer.MAX_VALUE));
		// The key 327697 is the group the ScriptLibrary accessors use; they only ever read its
		// entry at index 0.
		children.put(327697, new ChildGroup(0, 1));
	}

	@Override
	public String getObjectTypeName() {
		return "AntiVirusCheck";
	}

	// attribute attr

	public Boolean getDefEnable() {
		return true;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		// Every mutator checks the readonly flag first and throws Error, which is not an
		// Exception, so catch blocks for Exception further up do not intercept it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		enable = value;
	}

	public String getOptName() {
		return name;
	}

	public void setOptName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		name = value;
	}

	public Boolean getDefEnablePrompt() {
		return false;
	}

	public Boolean getOptEnablePrompt() {
		return enablePrompt;
	}

	public void setOptEnablePrompt(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		enablePrompt = value;
	}

	public String getOptAdditionalText() {
		return additionalText;
	}

	public void setOptAdditionalText(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		additionalText = value;
	}

	public Long getDefMaxHistoryTime() {
		// Default for MaxHistoryTime; the field itself has no range check, and any value
		// Long.valueOf accepts is kept.
		return Long.valueOf(0);
	}

	public Long getOptMaxHistoryTime() {
		return maxHistoryTime;
	}

	public void setOptMaxHistoryTime(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		maxHistoryTime = value;
	}

	public Boolean getDefCheckProfileOnHistoryExpired() {
		return true;
	}

	public Boolean getOptCheckProfileOnHistoryExpired() {
		return checkProfileOnHistoryExpired;
	}

	public void setOptCheckProfileOnHistoryExpired(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		checkProfileOnHistoryExpired = value;
	}

	public Boolean getDefUserLogonRequired() {
		return true;
	}

	public Boolean getOptUserLogonRequired() {
		return userLogonRequired;
	}

	public void setOptUserLogonRequired(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		userLogonRequired = value;
	}


	// sonobject attr::add
	public void addAntiVirusGroup(AntiVirusGroup value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// The object is handed to the inherited addChild without naming a group key.
		addChild(value);
	}

	public void addAntiVirusGroup(int index, AntiVirusGroup value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call by casting every member of group 327698, so adding to or
	 * removing from the returned Vector leaves the children unchanged.
	 */
	public Vector<AntiVirusGroup> getAntiVirusGroup() {
		Vector<AntiVirusGroup> v = new Vector<AntiVirusGroup>();
		ChildGroup childGroup = children.get(327698);
		for (Transportable child : childGroup) {
			v.add((AntiVirusGroup) child);
		}
		return v;
	}

	public int getAntiVirusGroupCount() {
		ChildGroup childGroup = children.get(327698);
		return childGroup.size();
	}

	public AntiVirusGroup getAntiVirusGroup(int index) {
		ChildGroup childGroup = children.get(327698);
		return (AntiVirusGroup) childGroup.get(index);

	}

	public void setAntiVirusGroup(int index, AntiVirusGroup value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeAntiVirusGroup(AntiVirusGroup value) {
		removeChild(value);
	}

	/**
	 * Returns null when the group is empty, otherwise its entry at index 0.
	 */
	public ScriptLibrary getOptScriptLibrary() {
		ChildGroup childGroup = children.get(327697);
		if (childGroup.size() > 0) {
			return (ScriptLibrary) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Passing null removes the current ScriptLibrary if there is one, so null means "clear"; any
	 * other value goes to the inherited setChild.
	 */
	public void setOptScriptLibrary(ScriptLibrary value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null) {
			ScriptLibrary obj = this.getOptScriptLibrary();
			if (obj != null)
				this.removeChild(obj);
		}
		else {
			setChild(value);
		}
	}


	@Override
	public int getObjectType() {
		return 327696;
	}

	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called during SAX parsing for each nested object already built: AntiVirusGroup objects
		// are appended, a ScriptLibrary goes through setOptScriptLibrary, and objects of any other
		// type are silently ignored.
		if (sonObject instanceof AntiVirusGroup) {
			try {
				this.addAntiVirusGroup((AntiVirusGroup) sonObject);
			}
			catch (RuntimeException e) {
				// Exceptions from the add are wrapped in SAXException to fit the parser callback's
				// signature; the Error from a readonly object is not caught by either block.
				throw new SAXException(e);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof ScriptLibrary) {
			try {
				this.setOptScriptLibrary((ScriptLibrary) sonObject);
			}
			catch (RuntimeException e) {
				throw new SAXException(e);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" yields true; "0", "true" or "" all yield false.
				enable = "1".equals(value);
			}

			value = attris.getValue("Name");
			if (value != null) {
				name = value;
			}

			value = attris.getValue("EnablePrompt");
			if (value != null) {
				enablePrompt = "1".equals(value);
			}

			value = attris.getValue("AdditionalText");
			if (value != null) {
				additionalText = value;
			}

			value = attris.getValue("MaxHistoryTime");
			if (value != null) {
				try {
					// A value such as "12x" makes Long.valueOf throw NumberFormatException, which
					// becomes a ValidationException naming the attribute and then, through the
					// outer catch, a SAXException.
					maxHistoryTime = Long.valueOf(value);
				}
				catch (RuntimeException e) {
					throw new ValidationException("AntiVirusCheck/MaxHistoryTime: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
				catch (Exception e) {
					throw new ValidationException("AntiVirusCheck/MaxHistoryTime: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}

			value = attris.getValue("CheckProfileOnHistoryExpired");
			if (value != null) {
				checkProfileOnHistoryExpired = "1".equals(value);
			}

			value = attris.getValue("UserLogonRequired");
			if (value != null) {
				userLogonRequired = "1".equals(value);
			}
		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// The flag is set on this object first, then on every AntiVirusGroup currently held and on
		// the ScriptLibrary when one exists.
		super.setReadonly();

		int objCnt = this.getAntiVirusGroupCount();
		for (int i = 0; i < objCnt; i++) {
			this.getAntiVirusGroup(i).setReadonly();
		}

		if (this.getOptScriptLibrary() != null) {
			this.getOptScriptLibrary().setReadonly();
		}
	}


	@Override
	public void checkIntegrity() throws SAXException {
	}


	@Override
	public void importFromElement(Element element) throws ValidationException {
		// An element with any other name is rejected before any field is touched, so a mismatch
		// leaves the object unchanged.
		if (!"AntiVirusCheck".equals(element.getNodeName())) {
			throw new ValidationException("AntiVirusCheck: can't import element(" + element.getNodeName() + ")!");
		}

		// Attribute:Enable,bool,default=1
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			// Same parsing rules as initByAttributes: "1" is true, any other text is false, and a
			// missing attribute keeps the current value.
			enable = "1".equals(value);
		}

		// Attribute:Name,String,optional
		value = XMLHelper.getAttribute(element, "Name");
		if (value != null) {
			name = value;
		}

		// Attribute:EnablePrompt,bool,default=0
		value = XMLHelper.getAttribute(element, "EnablePrompt");
		if (value != null) {
			enablePrompt = "1".equals(value);
		}

		// Attribute:AdditionalText,String,optional
		value = XMLHelper.getAttribute(element, "AdditionalText");
		if (value != null) {
			additionalText = value;
		}

		// Attribute:MaxHistoryTime,long,default=0
		value = XMLHelper.getAttribute(element, "MaxHistoryTime");
		if (value != null) {
			try {
				// Unlike initByAttributes, a bad number here surfaces as ValidationException
				// directly, not wrapped in SAXException.
				maxHistoryTime = Long.valueOf(value);
			}
			catch (Exception e) {
				throw new ValidationException("AntiVirusCheck/MaxHistoryTime: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}

		// Attribute:CheckProfileOnHistoryExpired,bool,default=1
		value = XMLHelper.getAttribute(element, "CheckProfileOnHistoryExpired");
		if (value != null) {
			checkProfileOnHistoryExpired = "1".equals(value);
		}

		// Attribute:UserLogonRequired,bool,default=1
		value = XMLHelper.getAttribute(element, "UserLogonRequired");
		if (value != null) {
			userLogonRequired = "1".equals(value);
		}


		// Sonobject:AntiVirusGroup,optional unbounded
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AntiVirusGroup");
		// Each AntiVirusGroup element is imported into a fresh object before it is added; if one
		// fails, the attributes already read and the groups already added stay in place.
		for (int i = 0; i < v.size(); i++) {
			AntiVirusGroup antiVirusGroupObj = new AntiVirusGroup();
			antiVirusGroupObj.importFromElement(v.get(i));
			addAntiVirusGroup(antiVirusGroupObj);
		}

		// Sonobject:ScriptLibrary,optional
		v = XMLHelper.getChildElementByName(element, "ScriptLibrary");
		// Only the first ScriptLibrary element is imported; any further ones are ignored.
		if (v.size() > 0) {
			ScriptLibrary scriptLibraryObj = new ScriptLibrary();
			scriptLibraryObj.importFromElement(v.get(0));
			setOptScriptLibrary(scriptLibraryObj);
		}

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate checks nothing for this class, so it never stops the export here.
		validate();
		Element element = doc.createElement("AntiVirusCheck");

		// Attribute: Enable,bool,default=true
		if (enable != null) {
			// Booleans are written as "1" or "0", the same form the import methods read back;
			// unlike doSerialize, no NameSpace attribute is added.
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		// Attribute: Name,String
		if (name != null) {
			element.setAttribute("Name", name);
		}
		// Attribute: EnablePrompt,bool,default=false
		if (enablePrompt != null) {
			element.setAttribute("EnablePrompt", enablePrompt ? "1" : "0");
		}
		// Attribute: AdditionalText,String
		if (additionalText != null) {
			element.setAttribute("AdditionalText", additionalText);
		}
		// Attribute: MaxHistoryTime,long,default=0
		if (maxHistoryTime != null) {
			element.setAttribute("MaxHistoryTime", maxHistoryTime.toString());
		}
		// Attribute: CheckProfileOnHistoryExpired,bool,default=true
		if (checkProfileOnHistoryExpired != null) {
			element.setAttribute("CheckProfileOnHistoryExpired", checkProfileOnHistoryExpired ? "1" : "0");
		}
		// Attribute: UserLogonRequired,bool,default=true
		if (userLogonRequired != null) {
			element.setAttribute("UserLogonRequired", userLogonRequired ? "1" : "0");
		}

		// sonobject

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			// 1.检测
			validate();

			// 2.write self beggining,注意复杂类型的第一尖括号不闭合,等待子类型生成后再闭合
			// attributes
			StringBuffer strAttrs = new StringBuffer(4096);
			// The opening tag is built unclosed, with a trailing space after each attribute; trim
			// removes the last space, giving for example <AntiVirusCheck Enable="1"
			// NameSpace="agent" before '>' or "/>" is added.
			strAttrs.append("<AntiVirusCheck ");
			if (enable != null)
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			if (name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			if (enablePrompt != null)
				strAttrs.append("EnablePrompt=").append(enablePrompt ? "\"1\" " : "\"0\" ");
			if (additionalText != null)
				strAttrs.append("AdditionalText=\"").append(checkXMLContent(additionalText)).append("\" ");
			if (maxHistoryTime != null)
				strAttrs.append("MaxHistoryTime=\"").append(maxHistoryTime.toString()).append("\" ");
			if (checkProfileOnHistoryExpired != null)
				strAttrs.append("CheckProfileOnHistoryExpired=").append(checkProfileOnHistoryExpired ? "\"1\" " : "\"0\" ");
			if (userLogonRequired != null)
				strAttrs.append("UserLogonRequired=").append(userLogonRequired ? "\"1\" " : "\"0\" ");
			// nameSpace is "agent" from the constructor, so NameSpace="agent" is written unless it
			// has been set to null or blank.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// add self object tag
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// 3.write child,若没有child,则闭合自身标签
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the tag is closed with '>' and each child streams itself inside; with
			// none, the element becomes self-closing, for example <AntiVirusCheck Enable="0"
			// NameSpace="agent"/>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// 4.close self
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AntiVirusCheck>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// I/O failures are turned into ValidationException carrying only the message text.
			throw new ValidationException(e.getMessage());
		}
	}
}
