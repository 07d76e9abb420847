/*
 * Models an agent command in the "rpc" namespace. It has three required string attributes,
 * CommandId, CommandName and AdminId, and an optional Description. It can also hold a
 * HardwareKeyArray, a GroupArray and a RebootOptions child, each kept under its own key in the
 * inherited children map. The object is filled in one of three ways: by SAX, where
 * initByAttributes runs and then placeSonObject is called for each parsed child; from a DOM
 * element through importFromElement; or through the setters. It is written out by exportToElement
 * or doSerialize, and both call validate first. After setReadonly, every setter throws Error.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class AgentCommand extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required. validate, initByAttributes and importFromElement each reject a missing CommandId.
	 */
	private String commandId;

	private String commandName;

	private String adminId;

	/**
	 * Optional. Both import paths leave it unchanged when the Description attribute is absent, so
	 * a value set earlier survives a re-import.
	 */
	private String description;
	
  public AgentCommand() {
    super();
    this.nameSpace = "rpc";
    // Each key registered here is the one the matching getOpt method reads. Those getters call
    // size() on the group without a null check, so a key missing from the map would throw
    // NullPointerException.
    this.children.put(262216, new ChildGroup(0, 1));
    this.children.put(262218, new ChildGroup(0, 1));
    this.children.put(262253, new ChildGroup(0, 1));
  }

  public String getObjectTypeName() {
    return "AgentCommand";
  }

	public String getCommandId() {
		return commandId;
	}

	/**
	 * Throws java.lang.Error, not an Exception, once setReadonly has run, so catch (Exception)
	 * blocks do not intercept it.
	 */
	public void setCommandId(String CommandId) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.commandId = CommandId;
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String CommandName) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.commandName = CommandName;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String AdminId) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.adminId = AdminId;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String Description) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.description = Description;
	}

	/**
	 * Only index 0 of the group is read; returns null when the group is empty.
	 */
	public HardwareKeyArray getOptHardwareKeyArray() {
		ChildGroup childGroup = this.children.get(262216);
		if (childGroup.size() > 0)
			return (HardwareKeyArray)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Null detaches the current child if there is one and does nothing otherwise. A non-null value
	 * is passed to the inherited setChild.
	 */
	public void setOptHardwareKeyArray(HardwareKeyArray obj) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			HardwareKeyArray orgObj = getOptHardwareKeyArray();
			if (orgObj != null)
				this.removeChild(orgObj);
		} else {
			this.setChild(obj);
		}
	}

	public GroupArray getOptGroupArray() {
		ChildGroup childGroup = this.children.get(262218);
		if (childGroup.size() > 0)
			return (GroupArray)childGroup.get(0);
		else
			return null;
	}

	public void setOptGroupArray(GroupArray obj) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			GroupArray orgObj = getOptGroupArray();
			if (orgObj != null)
				this.removeChild(orgObj);
		} else {
			this.setChild(obj);
		}
	}

	public RebootOptions getOptRebootOptions() {
		ChildGroup childGroup = this.children.get(262253);
		if (childGroup.size() > 0)
			return (RebootOptions)childGroup.get(0);
		else
			return null;
	}

	public void setOptRebootOptions(RebootOptions obj) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			RebootOptions orgObj = getOptRebootOptions();
			if (orgObj != null)
				this.removeChild(orgObj);
		} else {
			this.setChild(obj);
		}
	}

  public int getObjectType() {
    return 262215;
  }

  /**
   * Checks CommandId, CommandName and AdminId in that order and reports only the first one
   * missing. Description and the three children are not checked.
   */
  public void validate() throws ValidationException {
    if (commandId == null)
      throw new ValidationException("AgentCommand/CommandId: attribute is required!");

    if (commandName == null)
      throw new ValidationException("AgentCommand/CommandName: attribute is required!");

    if (adminId == null)
      throw new ValidationException("AgentCommand/AdminId: attribute is required!");

  }

  /**
   * Routes each parsed child to its optional setter, and an object of any other type is ignored.
   * Failures are wrapped in SAXException, but the Error from a readonly object is neither a
   * RuntimeException nor an Exception, so it passes through unwrapped.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof HardwareKeyArray) {
      try {
        setOptHardwareKeyArray((HardwareKeyArray)sonObject);
        return;
      }
      catch (RuntimeException e) {
        throw new SAXException(e);
      }
      catch (Exception e) {
        throw new SAXException(e);
      }
    }

    if (sonObject instanceof GroupArray) {
      try {
        setOptGroupArray((GroupArray)sonObject);
        return;
      }
      catch (RuntimeException e) {
        throw new SAXException(e);
      }
      catch (Exception e) {
        throw new SAXException(e);
      }
    }

    if (sonObject instanceof RebootOptions) {
      try {
        setOptRebootOptions((RebootOptions)sonObject);
        return;
      }
      catch (RuntimeException e) {
        throw new SAXException(e);
      }
      catch (Exception e) {
        throw new SAXException(e);
      }
    }
  }

  public void putTextContent(String tContent) throws SAXException {
    // AgentCommand element can't contain a Text content.
    // Just ignore the tContent.
  }

  /**
   * Each field is assigned right after its check passes. If AdminId is missing, CommandId and
   * CommandName are already set when the ValidationException is wrapped into a SAXException.
   * Fields are written directly, not through the setters.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value;

      value = attris.getValue("CommandId");
      if (value == null)
        throw new ValidationException("AgentCommand/CommandId: attribute is required!");
      this.commandId = value;

      value = attris.getValue("CommandName");
      if (value == null)
        throw new ValidationException("AgentCommand/CommandName: attribute is required!");
      this.commandName = value;

      value = attris.getValue("AdminId");
      if (value == null)
        throw new ValidationException("AgentCommand/AdminId: attribute is required!");
      this.adminId = value;

      value = attris.getValue("Description");
      if (value != null)
        this.description = value;

    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Marks this object first, then each child that is present; the null checks skip absent
   * children.
   */
  public void setReadonly() {
    super.setReadonly();

    if (this.getOptHardwareKeyArray() != null)
      this.getOptHardwareKeyArray().setReadonly();

    if (this.getOptGroupArray() != null)
      this.getOptGroupArray().setReadonly();

    if (this.getOptRebootOptions() != null)
      this.getOptRebootOptions().setReadonly();
  }

  /**
   * Does nothing, so a SAX parse accepts this element without checks beyond those in
   * initByAttributes.
   */
  public void checkIntegrity() throws SAXException {
  }

  /**
   * The element name must be exactly AgentCommand. Required attributes are checked and assigned
   * one at a time. For each optional child type only the first matching child element is imported,
   * and any further ones are ignored.
   */
  public void importFromElement(Element element) throws ValidationException {
    String value;
    if (!"AgentCommand".equals(element.getNodeName()))
      throw new ValidationException("AgentCommand: can't import element(" + element.getNodeName() + ")!");

    value = XMLHelper.getAttribute(element, "CommandId");
    if (value == null)
      throw new ValidationException("AgentCommand/CommandId: attribute is required!");
    this.commandId = value;

    value = XMLHelper.getAttribute(element, "CommandName");
    if (value == null)
      throw new ValidationException("AgentCommand/CommandName: attribute is required!");
    this.commandName = value;

    value = XMLHelper.getAttribute(element, "AdminId");
    if (value == null)
      throw new ValidationException("AgentCommand/AdminId: attribute is required!");
    this.adminId = value;

    value = XMLHelper.getAttribute(element, "Description");
    if (value != null)
      this.description = value;

    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HardwareKeyArray");
    Element tmpElement;

    if (v.size() > 0) {
      // The child is fully imported before it is attached. If that import throws
      // ValidationException, this slot keeps whatever it held before.
      HardwareKeyArray hardwareKeyArrayObj = new HardwareKeyArray();
      tmpElement = v.get(0);
      hardwareKeyArrayObj.importFromElement(tmpElement);
      this.setOptHardwareKeyArray(hardwareKeyArrayObj);
    }

    v = XMLHelper.getChildElementByName(element, "GroupArray");
    if (v.size() > 0) {
      GroupArray groupArrayObj = new GroupArray();
      tmpElement = v.get(0);
      groupArrayObj.importFromElement(tmpElement);
      this.setOptGroupArray(groupArrayObj);
    }

    v = XMLHelper.getChildElementByName(element, "RebootOptions");
    if (v.size() > 0) {
      RebootOptions rebootOptionsObj = new RebootOptions();
      tmpElement = v.get(0);
      rebootOptionsObj.importFromElement(tmpElement);
      this.setOptRebootOptions(rebootOptionsObj);
    }

  }

  public Element exportToElement(Document doc) throws ValidationException {

    // After validate, the three required attributes are non-null, so of the null checks below only
    // the one for Description can skip an attribute.
    this.validate();

    Element element = doc.createElement("AgentCommand");
    if (commandId != null)
      element.setAttribute("CommandId", commandId);
    if (commandName != null)
      element.setAttribute("CommandName", commandName);
    if (adminId != null)
      element.setAttribute("AdminId", adminId);
    if (description != null)
      element.setAttribute("Description", description);

    int i;
    Transportable t;
    // Children are appended in the order getChildren returns them. Unlike doSerialize, no
    // NameSpace attribute is written here.
    Vector<?> v = this.getChildren();
    for (i = 0; i < v.size();i++) {
      t = (Transportable)v.get(i);
      element .appendChild(t.exportToElement(doc));
    }

    return element;
  }

  /**
   * Writes the element as UTF-8 bytes directly to the stream after validate. Each attribute is
   * followed by a space, and the tag text is trimmed before writing, so the last space never comes
   * before > or />.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      this.validate();

      StringBuffer strAttrs = new StringBuffer("<AgentCommand ");

      if (commandId != null)
        strAttrs.append("CommandId=\"").append(AbstractSchema.checkXMLContent(commandId)).append("\" ");
      if (commandName != null)
        strAttrs.append("CommandName=\"").append(AbstractSchema.checkXMLContent(commandName)).append("\" ");
      if (adminId != null)
        strAttrs.append("AdminId=\"").append(AbstractSchema.checkXMLContent(adminId)).append("\" ");
      if (description != null)
        strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");

      // NameSpace is appended as is, without checkXMLContent, and is skipped when it is null or
      // only whitespace.
      if ( nameSpace != null && nameSpace.trim().length() > 0 )
      	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

      //write the leading elementaryName and atributes.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // Records whether > has been written. With no children the tag self-closes with /> instead
      // of getting </AgentCommand>.
      boolean closed = false;
      int i;
      int cNum;
      Vector<?> v = this.getChildren();
      cNum = v.size();
      //write children elements
      if (cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;

        for (i=0; i<v.size();i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      // write the closing element.

      if (closed == false)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</AgentCommand>".getBytes("UTF-8"));

    }
    catch (IOException e) {
      // Only the message is kept. Any IOException is converted, including an
      // UnsupportedEncodingException from getBytes.
      throw new ValidationException(e.getMessage());
    }

  }

}
