/*
 * Holds a status report in the "rpc" namespace: a required integer Status, an optional integer
 * ReasonCode, an optional failure text and any number of Moniker children kept in one child group.
 * It is filled either through SAX, with initByAttributes and then placeSonObject for each Moniker,
 * or from a DOM element through importFromElement. It is written out by exportToElement or
 * doSerialize, and both validate first. Numbers are parsed with Integer.valueOf and rendered with
 * toString. setReadonly freezes this object and every Moniker, after which the guarded mutators
 * throw Error.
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

public class AgentHIInfo extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed so that null means not set, which validate rejects.
	 */
	private Integer status;

	/**
	 * Optional; when null, the attribute is omitted on output.
	 */
	private Integer reasonCode;
	
	private String reasonDescForFailure;

	public AgentHIInfo() {
		super();
		this.nameSpace = "rpc";
		// Every Moniker accessor reads the group under this key, and none of them checks it for
		// null.
		this.children.put(262176, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "AgentHIInfo";
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer Status) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.status = Status;
	}

	public Integer getOptReasonCode() {
		return reasonCode;
	}

	public void setOptReasonCode(Integer ReasonCode) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.reasonCode = ReasonCode;
	}

	public String getOptReasonDescForFailure() {
		return reasonDescForFailure;
	}

	public void setOptReasonDescForFailure(String ReasonDescForFailure) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.reasonDescForFailure = ReasonDescForFailure;
	}

	public void addMoniker(Moniker obj) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(obj);
	}

	/**
	 * Inserts at the given position through the inherited addChild(index, obj), instead of
	 * appending.
	 */
	public void addMoniker(int index, Moniker obj) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, obj);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * the children of this object.
	 */
	public Vector<Moniker> getMoniker() {
		Vector<Moniker> v = new Vector<Moniker>();
		for (Transportable child : this.children.get(262176))
			v.add((Moniker)child);
		return v;
	}

	public int getMonikerCount() {
		ChildGroup childGroup = this.children.get(262176);
		return childGroup.size();
	}

	public Moniker getMoniker(int index) {
		ChildGroup childGroup = this.children.get(262176);
		return (Moniker)childGroup.get(index);
	}

	public void setMoniker(int index, Moniker obj) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, obj);
	}

	public void removeMoniker(Moniker obj) {
		this.removeChild(obj);
	}

  public int getObjectType() {
    return 262175;
  }

  /**
   * Only Status is required; ReasonCode, the failure text and Monikers may all be absent.
   */
  public void validate() throws ValidationException {
    if (status == null)
      throw new ValidationException("AgentHIInfo/Status: attribute is required!");

  }

  /**
   * Only Moniker children are accepted, appended in parse order; any other object is ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    if (sonObject instanceof Moniker) {
      try {
        this.addMoniker((Moniker)sonObject);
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
    // AgentHIInfo element can't contain a Text content.
    // Just ignore the tContent.
  }

  /**
   * Status must be present and must parse as an int. For example, Status="abc" makes
   * Integer.valueOf throw NumberFormatException. That is rethrown as ValidationException with the
   * message "AgentHIInfo/Status: invalid attribute value:abc! " plus the parser's message, then
   * wrapped in SAXException by the outer catch.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value;
      value = attris.getValue("Status");
      if (value == null)
        throw new ValidationException("AgentHIInfo/Status: attribute is required!");
      try {
        this.status = Integer.valueOf(value);
      }
      catch (RuntimeException e) {
        throw new ValidationException("AgentHIInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
      }
      catch (Exception e) {
        throw new ValidationException("AgentHIInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
      }

      value = attris.getValue("ReasonCode");
      // ReasonCode is parsed only when present, but a present value that is not an int still fails
      // the whole element.
      if (value != null) {
        try {
          this.reasonCode = Integer.valueOf(value);
        }
        catch (RuntimeException e) {
          throw new ValidationException("AgentHIInfo/ReasonCode: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("AgentHIInfo/ReasonCode: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }

      value = attris.getValue("ReasonDescForFailure");
      if (value != null)
        this.reasonDescForFailure = value;

    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Freezes this object before its Monikers, reading the count once before the loop.
   */
  public void setReadonly() {
    super.setReadonly();

    int objCnt = this.getMonikerCount();
    for (int i = 0; i < objCnt; i++)
      this.getMoniker(i).setReadonly();

  }

  public void checkIntegrity() throws SAXException {
  }

  /**
   * The element name must be AgentHIInfo. Attributes are parsed as in initByAttributes, but
   * ValidationException is thrown directly. Every Moniker child element is imported in document
   * order and appended, so importing into an object that already has Monikers adds to them instead
   * of replacing them.
   */
  public void importFromElement(Element element) throws ValidationException {
    String value;
    if (!"AgentHIInfo".equals(element.getNodeName()))
      throw new ValidationException("AgentHIInfo: can't import element(" + element.getNodeName() + ")!");

    value = XMLHelper.getAttribute(element, "Status");
    if (value == null)
      throw new ValidationException("AgentHIInfo/Status: attribute is required!");
    try {
      this.status = Integer.valueOf(value);
    }
    catch (RuntimeException e) {
      throw new ValidationException("AgentHIInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
    }
    catch (Exception e) {
      throw new ValidationException("AgentHIInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
    }

    value = XMLHelper.getAttribute(element, "ReasonCode");
    if (value != null) {
      try {
        this.reasonCode = Integer.valueOf(value);
      }
      catch (Exception e) {
        throw new ValidationException("AgentHIInfo/ReasonCode: invalid attribute value:" + value + "! "
          + e.getMessage());
      }
    }

    value = XMLHelper.getAttribute(element, "ReasonDescForFailure");
    if (value != null)
      this.reasonDescForFailure = value;

    Element tmpElement;
    int i;
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Moniker");
    for (i = 0; i < v.size(); i++) {
      Moniker monikerObj = new Moniker();
      tmpElement = v.get(i);
      monikerObj.importFromElement(tmpElement);
      this.addMoniker(monikerObj);
    }

  }

  /**
   * Status and ReasonCode are written with Integer.toString, which yields only digits and an
   * optional minus sign. No NameSpace attribute is added here.
   */
  public Element exportToElement(Document doc) throws ValidationException {

    this.validate();

    Element element = doc.createElement("AgentHIInfo");
    if (status != null)
      element.setAttribute("Status", status.toString());
    if (reasonCode != null)
      element.setAttribute("ReasonCode", reasonCode.toString());
    if (reasonDescForFailure != null)
      element.setAttribute("ReasonDescForFailure", reasonDescForFailure);

    int i;
    Transportable t;
    Vector<?> v = this.getChildren();
    for (i = 0; i < v.size(); i++) {
      t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  /**
   * Only ReasonDescForFailure goes through checkXMLContent. With Status 0, no ReasonCode, no
   * failure text, no Monikers and the constructor's namespace, the bytes written are <AgentHIInfo
   * Status="0" NameSpace="rpc"/>.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      this.validate();

      StringBuffer strAttrs = new StringBuffer("<AgentHIInfo ");

      if (status != null)
        strAttrs.append("Status=\"").append(status.toString()).append("\" ");
      if (reasonCode != null)
        strAttrs.append("ReasonCode=\"").append(reasonCode.toString()).append("\" ");
      if (reasonDescForFailure != null)
        strAttrs.append("ReasonDescForFailure=\"").append(AbstractSchema.checkXMLContent(reasonDescForFailure))
          .append("\" ");

      if (nameSpace != null && nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

      // write the leading elementaryName and atributes.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // Set once > is written. Without Monikers the tag self-closes instead of getting
      // </AgentHIInfo>.
      boolean closed = false;
      int i;
      int cNum;
      Vector<?> v = this.getChildren();
      cNum = v.size();
      // write children elements
      if (cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;

        for (i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      // write the closing element.

      if (closed == false)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</AgentHIInfo>".getBytes("UTF-8"));

    }
    catch (IOException e) {
      // Only the IOException message is passed on, including for an UnsupportedEncodingException
      // from getBytes.
      throw new ValidationException(e.getMessage());
    }

  }

}
