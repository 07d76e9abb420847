/*
 * Groups a list of Action children under a required Name and an optional Description. It is filled
 * either through SAX, with initByAttributes followed by placeSonObject for each nested Action, or
 * from a DOM element through importFromElement. It is written out by exportToElement or
 * doSerialize, and both call validate first, so a group without a name cannot be exported.
 * Mutators refuse changes after setReadonly, which also marks every contained Action readonly.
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

public class ActionGroup extends AbstractSchema {
	private static final long	serialVersionUID	= 1L;

	public ActionGroup() {
		super();
		this.nameSpace = "agent";
		// This key equals the value Action.getObjectType() returns, 328062. Each Action accessor
		// below reads the group by the same key.
		children.put(328062, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ActionGroup";
	}

	/**
	 * Required field: validate, initByAttributes and importFromElement all reject null, although
	 * an empty string passes.
	 */
	private String	name;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}

	private String	description;

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		description = value;
	}

	public void addAction(Action value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addAction(int index, Action value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<Action> getAction() {
		// Builds a new Vector holding the same Action objects. Changing the Vector does not change
		// the group, but changing an Action taken from it does.
		Vector<Action> v = new Vector<Action>();
		for (Transportable t : children.get(328062)) {
			v.add((Action) t);
		}
		return v;
	}

	public int getActionCount() {
		ChildGroup t = children.get(328062);
		return t.size();
	}

	public Action getAction(int index) {
		ChildGroup t = children.get(328062);
		return (Action) t.get(index);
	}

	public void setAction(int index, Action value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeAction(Action value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 328061;
	}

	/**
	 * Only Name is checked here. Each Action runs its own validate when exportToElement or
	 * doSerialize reaches it among the children.
	 */
	public void validate() throws ValidationException {
		if (name == null) {
			throw new ValidationException("ActionGroup/Name: attribute is required!");
		}
	}

	/**
	 * Called for each nested object the SAX parser builds. Anything that is not an Action is
	 * dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof Action) {
			try {
				addAction((Action) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		String value = null;

		try {
			// A missing Name becomes a ValidationException, which the catch below wraps in a
			// SAXException, so Description is never read.
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("ActionGroup/Name: attribute is required!");
			} else {
				name = value;
			}
			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getActionCount();
		for (int i = 0; i < objCnt; i++) {
			this.getAction(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		return;
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"ActionGroup".equals(element.getNodeName())) {
			throw new ValidationException("ActionGroup: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;

		// Name is read and checked before any child, so an element without Name fails before a
		// single Action is imported. A failing Action import, in contrast, leaves the Actions
		// added before it in place.
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("ActionGroup/Name: attribute is required!");
		} else {
			name = value;
		}
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}

		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Action");
			for (int i = 0; i < v.size(); i++) {
				Action actionObj = new Action();
				actionObj.importFromElement(v.get(i));
				this.addAction(actionObj);
			}
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("ActionGroup");

		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;

	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<ActionGroup ");
			if (name != null) {
				// Name and Description are passed through checkXMLContent, while NameSpace is
				// appended unchanged. The output has the shape <ActionGroup Name="…"
				// NameSpace="agent">, then each child's own serialized element, then
				// </ActionGroup>. With no children the tag closes as />.
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			{
				Vector<?> v = this.getChildren();
				int cNum = v.size();
				if (cNum > 0) {
					os_for_xml_generating.write('>');
					closed = true;
					for (int i = 0; i < v.size(); i++) {
						Transportable t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}

			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ActionGroup>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
