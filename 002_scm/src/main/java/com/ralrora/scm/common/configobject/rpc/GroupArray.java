/*
 * Holds an ordered list of Group objects in the rpc namespace and moves them between XML and
 * objects. The constructor registers a child slot keyed by 262219, the number Group.getObjectType
 * returns; the getters read that slot directly, while adds, sets and removals go through
 * base-class child methods. SAX parsing hands finished Group objects to placeSonObject, DOM import
 * builds one Group per child element named Group, and both output paths leave each child's output
 * to the Group itself. The array has no attributes or text and validate checks nothing, so an
 * empty array is valid.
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

public class GroupArray extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public GroupArray() {
		nameSpace = "rpc";
		// The key must equal Group.getObjectType(); the getters below look children up by this
		// same number.
		children.put(262219, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "GroupArray";
	}

	public void addGroup(com.ralrora.scm.common.configobject.rpc.Group value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addGroup(int index, com.ralrora.scm.common.configobject.rpc.Group value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	/**
	 * Builds a new Vector on each call, so adding to or removing from the returned Vector does not
	 * change the array.
	 */
	public Vector<Group> getGroup() {
		Vector<Group> v = new Vector<Group>();
		final ChildGroup childGroup = children.get(262219);
		for (Transportable child : childGroup) {
			v.add((com.ralrora.scm.common.configobject.rpc.Group) child);
		}
		return v;
	}
	public int getGroupCount() {
		final ChildGroup childGroup = children.get(262219);
		return childGroup.size();
	}
	public com.ralrora.scm.common.configobject.rpc.Group getGroup(int index) {
		final ChildGroup childGroup = children.get(262219);
		// The index is passed straight to the ChildGroup, and the stored child is cast to Group.
		return (Group) childGroup.get(index);
	}
	public void setGroup(int index, com.ralrora.scm.common.configobject.rpc.Group value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeGroup(com.ralrora.scm.common.configobject.rpc.Group value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 262218;
	}

	public void validate() throws ValidationException {
	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Objects of any other type are silently ignored. On a read-only array addGroup throws an
		// Error, which neither catch clause intercepts, so it reaches the caller unwrapped.
		if (sonObject instanceof Group) {
			try {
				this.addGroup((Group) sonObject);
			}catch (java.lang.RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}	
		}
 
 
	}


	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {

	}


	public void setReadonly() {
		super.setReadonly();
		// Read-only is pushed down to every Group so their setContent calls are refused as well.
		int objCnt = getGroupCount();
		for (int i = 0; i < objCnt; i++) {
			getGroup(i).setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {
		if(!"GroupArray".equals(element.getNodeName())){
			throw new ValidationException("GroupArray: can't import element(" + element.getNodeName() + ")!");
		}
		// Only child elements named Group are taken; if one fails to import, the Groups added
		// before it stay in the array.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Group");
		for (int i=0; i<v.size(); i++){
			Group groupObj = new Group();
			groupObj.importFromElement(v.get(i));
			// addGroup throws an Error here if this array is already read-only.
			this.addGroup(groupObj);			
		}		
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("GroupArray");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<GroupArray ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){//has child
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// An empty array writes <GroupArray NameSpace="rpc"/>; otherwise each Group writes
			// itself between the open and end tags, and a Group with null content stops the output
			// part way with a ValidationException after some bytes have already been written.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</GroupArray>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
