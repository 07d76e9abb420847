/*
 * Models one agent-namespace ListSHA256 element that has three optional attributes (Enable,
 * Mapped, FingerprintList) and a text body. Fields are filled either from SAX attributes plus text
 * or from a DOM element, and are written back out either as a DOM Element or as raw UTF-8 XML. A
 * null field means the attribute was never given, so both writers omit it; the getDef methods
 * report the value to assume in that case. Every setter refuses changes once setReadonly has been
 * called.
 */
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * 子元素内容
 * 	ListSHA256 含有属性    Enable:  0 |1  （ 默认为1 ）
 *							  Mapped : 0 |1 （ 默认为0 ）
 *	                                 FingerprintList : 字符串
 * 	ListSHA256文本内容
 */

public class ListSHA256 extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	
	//属性
	private Boolean enable;
	/**
	 * Like enable, this stays null until an attribute or setter supplies it, and a null value is
	 * never replaced by its default.
	 */
	private Boolean mapped;
	private String fingerprintList;
	//文本内容
	private String content;
	
	public ListSHA256() {
		// doSerialize writes this value as a NameSpace attribute whenever it is non-blank.
		nameSpace = "agent";
	}
	
	@Override
	public String getObjectTypeName() {
		return "ListSHA256";
	}
	
	public Boolean getDefEnable() {
		// Only reported to callers; enable itself stays null, so exporting an untouched object
		// omits Enable.
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable() {
		return enable;
	}
	
	/**
	 * Once the object is read-only, this throws an Error rather than a checked exception, which
	 * callers' ValidationException handlers will not catch.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enable = value;
	}
	
	public Boolean getDefMapped() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptMapped() {
		return mapped;
	}
	
	public void setOptMapped(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		mapped = value;
	}

	public String getOptFingerprintList() {
		return fingerprintList;
	}
	
	public void setOptFingerprintList(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		fingerprintList = value;
	}
	
	public String getOptContent() {
		return content;
	}
	
	public void setOptContent(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		content = value;
	}

	//获得唯一的ID
	public int getObjectType() {
		return 328110;
	}
	//验证所有必须的字段正确填写，以及相互逻辑, 否则抛出验证异常
	public void validate() throws ValidationException {
		
	}
	//将子元素加入到元素当中, 实现时注意加入,去掉同一个子元素的多个实例
	//本元素不可能有子元素。
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
	}
	//入口参数是元素内容的文本部分
	public void putTextContent(String tContent) throws SAXException {
		content = tContent;
	}
	//从元素属性中初始化
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			
			value = attris.getValue("Enable");
			// Only the exact string "1" gives true, so "true" or "yes" becomes false; a missing
			// attribute leaves the current value unchanged.
			if (value != null)
				enable = "1".equals(value);
			
			value = attris.getValue("Mapped");
			if (value != null)
				mapped = "1".equals(value);
			
			value = attris.getValue("FingerprintList");
			if (value != null)
				fingerprintList = value;
		}
		catch (RuntimeException e) {
			// Any failure while reading the attributes reaches the SAX parser as a SAXException.
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	//使对象只读，在得到了所有的属性后调用
	public void setReadonly() {
		super.setReadonly();
	}

	//验证所有必须的字段正确填写，以及相互逻辑, 否则抛出验证异常
	public void checkIntegrity() throws SAXException {
	}
	//从DOM元素对象中读取并初始化对象实例
	public void importFromElement(Element element) throws ValidationException {
		String value;
		
		// The check is on the exact, case-sensitive node name, so "listsha256" is rejected.
		if (!"ListSHA256".equals(element.getNodeName()))
			throw new ValidationException("ListSHA256: can't import element(" + element.getNodeName() + ")!");
		
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "Mapped");
		if (value != null)
			mapped = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "FingerprintList");
		if (value != null)
			fingerprintList = value;
			
		// If there is no text node, content keeps whatever it held before.
		Node childTextNode = XMLHelper.getTextNode(element);
		
		if (childTextNode != null)
			content = childTextNode.getNodeValue();
	}
	//输出为DOM节点对象
	public Element exportToElement(Document doc) throws ValidationException {
		Element element;
		
		// validate is empty here, so this call never throws in this class.
		validate();
		
		element = doc.createElement("ListSHA256");
		
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if (mapped != null)
			element.setAttribute("Mapped", mapped.booleanValue()?"1":"0");
		if (fingerprintList != null)
			element.setAttribute("FingerprintList", fingerprintList);
		
		if (content != null) {
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		
		// Children are appended after the text node; placeSonObject here adds nothing, so any
		// children come from the base class's list.
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			StringBuffer strAttrs, strSimple;
			boolean closed;
			
			validate();
			
			// Each attribute is appended with a trailing space, and the trim on the write below
			// removes the final one; for example, enable=true with the other fields null gives
			// <ListSHA256 Enable="1" NameSpace="agent" before ">".
			strAttrs = new StringBuffer("<ListSHA256 ");
			
			if (enable != null)
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (mapped != null)
				strAttrs.append("Mapped=").append(mapped.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (fingerprintList != null)
				strAttrs.append("FingerprintList=\"").append(checkXMLContent(fingerprintList)).append("\" ");
			
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			strSimple = new StringBuffer(">");
			
			// When content is set, children are never written here, unlike exportToElement, which
			// writes both.
			if (content != null) {	// 通过判断 内容 来表面与其他特殊对象类型的不同
				strSimple.append(checkXMLContent(content));
				strSimple.append("</ListSHA256>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}
			
			closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();//得到当前对象拥有多少个子对象
			if (cNum > 0) {//确保有子对象的出现 ， 子对象的生成过程
				// Written as a single byte, which closes the start tag before the children
				// serialize themselves.
				os_for_xml_generating.write('>');//标记当前对象有子对象出现，即当前标签应该是起始标签的结尾。
				closed = true;
				
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			// With no content and no children, the start tag is closed as an empty element, as in
			// <ListSHA256 Enable="1" NameSpace="agent"/>.
			if (closed == false)
				//<ListSHA256 />
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				//</ListSHA256 >
				os_for_xml_generating.write("</ListSHA256>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// Only the message of the IOException is kept, not the exception itself, so its stack
			// trace is lost.
			throw new ValidationException(e.getMessage());
		}
	}
}
