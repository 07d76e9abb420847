/*
 * Holds an optional InheritFrom string and an ordered list of ReLocation children in the "report"
 * namespace. It converts them between SAX callbacks, a DOM element, and streamed UTF-8 XML text.
 * At least one ReLocation is required: validate rejects an empty list, and importFromElement
 * rejects an element with none. Both output paths call validate first, so an object without
 * locations cannot be written. The add and set methods throw once setReadonly has run, which also
 * marks each ReLocation readonly.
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

public class RePolicyUsageLocation extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Optional; when null the InheritFrom attribute is left out of both the DOM and the text
	 * output.
	 */
	private String inheritFrom;

	public RePolicyUsageLocation()
	{
		// initiate namespace
		this.nameSpace = "report";

		// initlate group zero, and add it to the group list!
		ChildGroup group = new ChildGroup(1, Integer.MAX_VALUE);
		// Every ReLocation accessor, and checkIntegrity, read the group stored under this key, so
		// the constant must stay the same in all of them.
		children.put(131150, group);

	}

	public String getObjectTypeName() {
		return "RePolicyUsageLocation";
	}

	public String getOptInheritFrom() {
		return inheritFrom;
	}

	public void setOptInheritFrom(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		this.inheritFrom = value;
	}


	public void addReLocation(ReLocation value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	public void addReLocation(int index, ReLocation value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	/**
	 * A new Vector is built on each call by casting every group member, so changes to the returned
	 * vector do not alter this object's children.
	 */
	public Vector<ReLocation> getReLocation() {
		Vector<ReLocation> v = new Vector<ReLocation>();

		// get the child group by its id.
		ChildGroup childGroup = children.get(131150);
		for (Transportable child : childGroup) {
			v.add((ReLocation) child);
		}
		return v;
	}

	public int getReLocationCount() {
		// get the child group by its id.
		ChildGroup childGroup = children.get(131150);
		return childGroup.size();
	}

	public ReLocation getReLocation(int index) {
		// get the child group by its id.
		ChildGroup childGroup = children.get(131150);
		return (ReLocation) childGroup.get(index);
	}

	public void setReLocation(int index, ReLocation value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeReLocation(ReLocation value) {
		removeChild(value);
	}


    public int getObjectType() {
		return 131148;
    }
    
    public void validate() throws ValidationException {
		// Only the child count is checked; inheritFrom may be null and still pass.
		if(getReLocationCount() < 1) {
			throw new ValidationException("RePolicyUsageLocation/ReLocation: attribute is required!");
		}

    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Children of any other type are ignored without error. Exceptions from adding become
		// SAXException, while the readonly Error is not caught.
		if (sonObject instanceof ReLocation) {
			try {
				addReLocation((ReLocation)sonObject);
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

    /**
     * InheritFrom is optional: when it is absent the field keeps whatever value it already had.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
		try {
		// initiate attributes
		String value = attris.getValue("InheritFrom");
		if(value != null) {

			this.inheritFrom = value;
		}

		
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
    }

	public void setReadonly() {
		super.setReadonly();
		int objCnt = getReLocationCount();
		for(int i = 0; i < objCnt; i++) {
			getReLocation(i).setReadonly();
		}
	}
    public void checkIntegrity() throws SAXException {
		// only fails when the ReLocation group is missing
		try {
			// A null group makes size() throw; that exception is replaced by a SAXException naming
			// ReLocation, and the size itself is discarded.
			children.get(131150).size();
		} catch(Throwable t) {
			throw new SAXException("RePolicyUsageLocation: can't import element == ReLocation!");
		}
    }

    public void importFromElement(Element element) throws ValidationException  {
		if(!"RePolicyUsageLocation".equals(element.getNodeName())) {
			throw new ValidationException("RePolicyUsageLocation: can't import element(" + element.getNodeName() + ")!");
		}

		// extract the value from its Attributes
		String value = XMLHelper.getAttribute(element, "InheritFrom");
		if(value != null) {
			this.inheritFrom = value;
		}

		// make sure all required sub object is imported!
		// import ReLocation
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReLocation");
		// The matching elements are counted before any is imported, so an element with zero
		// ReLocation children adds nothing before failing.
		if(v.size() < 1) {
			throw new ValidationException("RePolicyUsageLocation/ReLocation: element is require!");
		}
		// Each element is imported into a new ReLocation and added in document order; a failure
		// partway leaves the earlier ones attached.
		for(int i = 0; i < v.size(); i++) {
			ReLocation reLocationObj = new ReLocation();
			Element curElement = v.get(i);

			reLocationObj.importFromElement(curElement);
			// add the child to this node.
			addReLocation(reLocationObj);
		} 

    }

	public Element exportToElement(Document doc) throws ValidationException {
		// Because validate runs first, exporting an object with no ReLocation children throws
		// instead of returning an element.
		validate();
		Element element = doc.createElement("RePolicyUsageLocation");

		// assign value to the Attributes
		if(inheritFrom != null) {
			element.setAttribute("InheritFrom", inheritFrom);
		}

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

			StringBuffer strAttrs = new StringBuffer("<RePolicyUsageLocation ");
			// prepare and assign all attributes!
			if(inheritFrom != null) {
				// inheritFrom is passed through AbstractSchema.checkXMLContent before it is
				// written, but nameSpace below is appended as it stands.
				strAttrs.append("InheritFrom=\"").append(AbstractSchema.checkXMLContent(inheritFrom)).append("\" ");
			}
			if(nameSpace != null &&  nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// trim removes the space left after the last attribute, so the tag text ends directly
			// at the final quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			// Enumerator all children to generate sub node! 
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children '/>' closes the tag; otherwise '>' is written, each child
			// serializes itself in order, and </RePolicyUsageLocation> follows.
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
				os_for_xml_generating.write(("</RePolicyUsageLocation>").getBytes("UTF-8"));
			}

		} catch(IOException e) {
			// Only the IOException's message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
    }
}
