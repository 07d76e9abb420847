/*
 * Models a MABSection node that holds a required Enable flag and an optional LanTrustedMacList
 * child. The flag is read from an attribute, either by initByAttributes during SAX parsing or by
 * importFromElement from a DOM element; importFromElement also imports the child list, while in
 * SAX building the list arrives through placeSonObject. exportToElement and doSerialize call
 * validate first, so output fails while Enable is null. setReadonly blocks later setter calls on
 * this object and on a present child list.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class MABSection extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means unset. validate rejects null, and both import paths either assign a non-null
	 * value or throw.
	 */
	private Boolean enable;

	public MABSection() {
		nameSpace = "enforcer";
		children.put(393278, new ChildGroup(0, 1));
	}
	public String getObjectTypeName() {
		return "MABSection";
	}

	public Boolean getEnable() {
		return enable;
	}

	/**
	 * Null is accepted here, so Enable can be cleared, after which the next export fails in
	 * validate.
	 */
	public void setEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	public LanTrustedMacList getOptLanTrustedMacList() {
		ChildGroup childGroup = children.get(393278);
		if (childGroup.size() > 0) {
			return (LanTrustedMacList)childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Null removes the current list if one is set; other values are handed to setChild. Throws
	 * Error once the object is read-only.
	 */
	public void setOptLanTrustedMacList(LanTrustedMacList value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			LanTrustedMacList obj = this.getOptLanTrustedMacList();
			if (obj != null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	
	public int getObjectType() {
		return 393262;
	}
	/**
	 * @throws 如果缺少 Enable 属性，则抛出 ValidationException
	 */
	public void validate() throws ValidationException {
		if (enable == null) {
			throw new ValidationException("MABSection/Enable: attribute is required!");
		}
	}

	/**
	 * Only a LanTrustedMacList is placed; a child of any other type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof LanTrustedMacList) {
			try {
				setOptLanTrustedMacList((LanTrustedMacList)sonObject);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * 如果缺少"Enable"属性，则抛出SAXException<BR>
	 */	
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			if (value == null) {
				throw new ValidationException("MABSection/"+ "Enable"+": attribute is required!");
			} else {
				// Only the exact string 1 gives true; 0, true, yes or an empty value all give
				// false. importFromElement uses the same mapping.
				this.enable = "1".equals(value) ? true : false;
			}
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * 将此对象和孩子对象以及不会再变化的属性都设定为只读<BR>
	 * 
	 */
	public void setReadonly() {
		super.setReadonly();
		if (this.getOptLanTrustedMacList() != null)
			this.getOptLanTrustedMacList().setReadonly();
	}
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * 从一个Element (xml的DOM Element)中创建真实的对象数据<BR>
	 * @param element 即用于存储数据的DOM Element
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"MABSection".equals(element.getNodeName())) {
			throw new ValidationException("MABSection: can't import element("+ element.getNodeName() +")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value == null) {
			throw new ValidationException("MABSection/"+ "Enable"+": attribute is required!");
		} else {
			this.enable = "1".equals(value) ? true : false;
		}
		
		// Only the first LanTrustedMacList element is imported. If none is present, the setter is
		// not called and any current list stays in place.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LanTrustedMacList");
		if (v.size() > 0) {
			LanTrustedMacList lanTrustedMacListObj = new LanTrustedMacList();
			lanTrustedMacListObj.importFromElement(v.get(0));
			this.setOptLanTrustedMacList(lanTrustedMacListObj);
		}			
	}
	/**
	 * 从本对象数据创建一个DOM节点Element.<BR>
	 * @param doc 为创建的新Element的父节点的doc
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("MABSection");
		// After validate this is always true, so Enable is always written, as 1 or 0.
		if (enable != null) {
			element.setAttribute("Enable", this.enable ? "1" : "0");
		}
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * 从本对象数据直接序列化输出到一个输出流.<BR>
	 * @param os_for_xml_generating 为序列化数据传输输出流
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Attributes are written Enable first, then NameSpace. For example, with Enable true
			// and no child list, the output is a self-closed MABSection tag carrying Enable="1"
			// NameSpace="enforcer".
			StringBuffer strAttrs = new StringBuffer("<MABSection ");
			if (enable != null) {
				strAttrs.append("Enable=").append(this.enable ? "\"1\" " : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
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
			    os_for_xml_generating.write("</MABSection>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is carried over into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
