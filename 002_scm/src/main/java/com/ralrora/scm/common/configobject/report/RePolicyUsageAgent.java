/*
 * Holds an ordered list of ReAgent children in the "report" namespace. It converts that list
 * between three forms: SAX callbacks (placeSonObject), a DOM element, and streamed UTF-8 XML text.
 * Every ReAgent accessor looks up the one child group that the constructor registers under key
 * 131147. The add and set methods throw once setReadonly has run, and setReadonly passes the flag
 * on to each child.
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

public class RePolicyUsageAgent extends ConfigObject {

	private static final long serialVersionUID = 1L;
	public RePolicyUsageAgent()
	{
		// initiate namespace
		this.nameSpace = "report";

		// initlate group zero, and add it to the group list!
		ChildGroup group = new ChildGroup(0, Integer.MAX_VALUE);
		// The group has to be registered here, because each ReAgent accessor fetches it by this
		// key and would get null without it.
		children.put(131147, group);

	}

	public String getObjectTypeName() {
		return "RePolicyUsageAgent";
	}


	public void addReAgent(ReAgent value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	public void addReAgent(int index, ReAgent value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	/**
	 * A new Vector is built on each call by casting every group member, so adding to or removing
	 * from the result leaves this object's children unchanged.
	 */
	public Vector<ReAgent> getReAgent() {
		Vector<ReAgent> v = new Vector<ReAgent>();

		// get the child group by its id.
		ChildGroup childGroup = children.get(131147);
		for (Transportable child : childGroup) {
			v.add((ReAgent) child);
		}
		return v;
	}

	public int getReAgentCount() {
		// get the child group by its id.
		ChildGroup childGroup = children.get(131147);
		return childGroup.size();
	}

	public ReAgent getReAgent(int index) {
		// get the child group by its id.
		ChildGroup childGroup = children.get(131147);
		return (ReAgent) childGroup.get(index);
	}

	public void setReAgent(int index, ReAgent value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeReAgent(ReAgent value) {
		removeChild(value);
	}


    public int getObjectType() {
		return 131146;
    }
    
    public void validate() throws ValidationException {
    }

    /**
     * Children of any other type are ignored without error. Exceptions from adding are rethrown as
     * SAXException, but the readonly Error is not caught and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ReAgent) {
			try {
				addReAgent((ReAgent)sonObject);
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    }

	/**
	 * The base flag is set first, then each current ReAgent is marked readonly, so the whole
	 * subtree rejects setter calls afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getReAgentCount();
		for(int i = 0; i < objCnt; i++) {
			getReAgent(i).setReadonly();
		}
	}
    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException  {
		if(!"RePolicyUsageAgent".equals(element.getNodeName())) {
			throw new ValidationException("RePolicyUsageAgent: can't import element(" + element.getNodeName() + ")!");
		}

		// import ReAgent
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReAgent");
		// Each matching element is imported into a fresh ReAgent before it is added, so a failure
		// on a later child leaves the earlier ones already attached.
		for(int i = 0; i < v.size(); i++) {
			ReAgent reAgentObj = new ReAgent();
			Element curElement = v.get(i);

			reAgentObj.importFromElement(curElement);
			// add the child to this node.
			addReAgent(reAgentObj);
		} 

    }

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("RePolicyUsageAgent");

		// create and assign sub object
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			// The tag is left open so that the code below can end it either self-closing or with a
			// full closing tag.
			StringBuffer strAttrs = new StringBuffer("<RePolicyUsageAgent ");
			// prepare and assign all attributes!
			if(nameSpace != null &&  nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// trim drops the space after the last attribute, giving for example
			// <RePolicyUsageAgent NameSpace="report" with nothing between the last quote and the
			// end of the tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			// Enumerator all children to generate sub node! 
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the output is a single tag such as <RePolicyUsageAgent
			// NameSpace="report"/>. Otherwise '>' is written, each child serializes itself in
			// order, and the closing tag follows.
			if(cNum > 0) {
				// generate the open of the node's closing
				os_for_xml_generating.write('>');
				closed = true;
			
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if(!closed) {
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write(("</RePolicyUsageAgent>").getBytes("UTF-8"));
			}

		} catch(IOException e) {
			// Only the IOException's message is carried over; its cause and stack trace are
			// dropped.
			throw new ValidationException(e.getMessage());
		}
    }
}
