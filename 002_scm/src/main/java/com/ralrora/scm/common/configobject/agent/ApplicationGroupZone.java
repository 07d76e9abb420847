/*
 * Holds an ordered set of ApplicationGroup children under the agent namespace and converts it
 * between three forms. SAX parsing passes each parsed ApplicationGroup to placeSonObject. DOM
 * input goes through importFromElement, which builds groups from child elements. Output goes
 * through exportToElement or doSerialize, which streams the XML as UTF-8. The add and set methods
 * check isReadonly first and throw an Error on a read-only object, and setReadonly also marks each
 * held group read-only.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApplicationGroupZone extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	public ApplicationGroupZone()
	{
		nameSpace = "agent";
		// Every ApplicationGroup accessor below reads the group stored under 328064, so this key
		// must stay identical in all of them.
		children.put(328064, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName() { return "ApplicationGroupZone";	}
	public void addApplicationGroup(ApplicationGroup value){
		// An Error is thrown here rather than an exception, so code that catches Exception will
		// not intercept a write to a read-only zone.
		if(isReadonly()){	throw new Error("The schema object is got by readonly, can't be changed!");	}
		addChild(value);
	}

	public void addApplicationGroup(int index, ApplicationGroup value){
		if(isReadonly()){	throw new Error("The schema object is got by readonly, can't be changed!");	}
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result leaves this zone
	 * unchanged; the ApplicationGroup objects in it are the ones this zone holds.
	 */
	public Vector<ApplicationGroup> getApplicationGroup(){
		Vector<ApplicationGroup> v = new Vector<ApplicationGroup>();
		for (Transportable child : children.get(328064)) {
			v.add((ApplicationGroup)child);
		}
		return v;
	}

	public int getApplicationGroupCount(){
		ChildGroup childGroup = children.get(328064);
		return childGroup.size();
	}
	public ApplicationGroup getApplicationGroup(int index){
		ChildGroup childGroup = children.get(328064);
		return (ApplicationGroup)childGroup.get(index);
	}

	public void setApplicationGroup(int index, ApplicationGroup value){
		if(isReadonly()){	throw new Error("The schema object is got by readonly, can't be changed!");	}
		setChild(index, value);
	}
	public void removeApplicationGroup(ApplicationGroup value){
		removeChild(value);
	}

	public int getObjectType() { return 328063; }
	public void validate() throws ValidationException{
	}

	/**
	 * SAX parsing calls this with each finished child object; an ApplicationGroup goes to
	 * addApplicationGroup and any other type is silently ignored. The read-only Error is neither a
	 * RuntimeException nor an Exception, so it escapes both catch blocks unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		if(sonObject instanceof ApplicationGroup){
			try{
				this.addApplicationGroup((ApplicationGroup)sonObject);
			}
			catch(RuntimeException e){
				throw new org.xml.sax.SAXException(e);
			}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
	}
	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
	}
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
	}
	/**
	 * Sets this object read-only first, then each ApplicationGroup it holds at this moment.
	 */
	public void setReadonly() {
		super.setReadonly();
		{
			int objCnt = this.getApplicationGroupCount();
			for(int i=0;i<objCnt;i++){
				this.getApplicationGroup(i).setReadonly();
			}
		}
	}
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}

	/**
	 * An element with any other node name is rejected before anything changes. After that, one
	 * ApplicationGroup is built per ApplicationGroup child element, in document order. Existing
	 * children are not cleared first, and on a read-only zone the first add throws an Error.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"ApplicationGroupZone".equals(element.getNodeName())){
			throw new ValidationException("ApplicationGroupZone: can't import element(" + element.getNodeName() + ")!");
		}
		{
			java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ApplicationGroup");
			for(int i=0;i<v.size();i++){
				ApplicationGroup applicationGroupObj = new ApplicationGroup();
				applicationGroupObj.importFromElement(v.get(i));
				addApplicationGroup(applicationGroupObj);
			}
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate() performs no checks in this class, so export adds only whatever child elements
		// getChildren returns, in its order.
		validate();
		Element element = doc.createElement("ApplicationGroupZone");
		java.util.Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i) ;
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
	{
		try{
			validate();
			// The start tag is built with a trailing space and then trimmed. With nameSpace
			// "agent" and no children, the output is <ApplicationGroupZone NameSpace="agent"/>.
			// With children, '>' follows the start tag, each child serializes itself, and the
			// closing tag is written last.
			StringBuffer strAttrs = new StringBuffer("<ApplicationGroupZone ");
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(closed == false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</ApplicationGroupZone>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e){
			// Only the IOException message is kept; its stack trace and cause are dropped.
			throw new ValidationException(e.getMessage());
		}
	}

}
