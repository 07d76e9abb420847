/*
 * Holds an ordered list of Path objects in the agent namespace and moves it between three forms: a
 * SAX parse, where placeSonObject adds each Path as it is built; a DOM element, read by
 * importFromElement and written by exportToElement; and a raw UTF-8 XML stream written by
 * doSerialize. Every Path lives in the child group that the constructor registers under key
 * 327830, so the accessors read that group without a null check. addPath and setPath throw an
 * Error once setReadonly has run, and setReadonly passes the readonly state on to each Path it
 * holds.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class FileListingDetails extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public FileListingDetails() {
		nameSpace = "agent";
		// Registers the Path group before any add or read. getPathCount and getPath(int) call size
		// and get on it directly, so without this entry they would fail with a
		// NullPointerException.
		children.put(327830, new ChildGroup(0, Integer.MAX_VALUE));
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "FileListingDetails";
	}

	public void addPath(Path value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addPath(int index, Path value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the returned Vector leaves
	 * this object's children unchanged; the Path objects in it are the same instances, not copies.
	 */
	public Vector<Path> getPath() {
		Vector<Path> v = new Vector<Path>();
		for (com.ralrora.scm.common.configobject.Transportable child : children.get(327830)) {
			v.add((Path)child);
		}
		return v;
	}

	public int getPathCount() {
		ChildGroup childGroup = children.get(327830);
		return childGroup.size();
	}

	public Path getPath(int index) {
		ChildGroup childGroup = children.get(327830);
		return (Path)childGroup.get(index);
	}

	public void setPath(int index, Path value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removePath(Path value) {
		removeChild(value);
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType() {
		return 327961;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called for each nested object the parser finishes, and anything that is not a Path is
		// dropped without error. Runtime and checked failures are rewrapped as SAXException, but
		// the readonly Error from addPath is not an Exception and passes through unwrapped.
		if (sonObject instanceof Path) {
			try {
				addPath((Path)sonObject);
			} catch (RuntimeException rt) {
				throw new org.xml.sax.SAXException(rt);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		// Freezes this object first and then each Path, so the Paths' own setters are blocked too
		// and not just addPath and setPath here.
		super.setReadonly();
		int objCnt = getPathCount();
		for (int i = 0; i < objCnt; i++) {
			getPath(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"FileListingDetails".equals(element.getNodeName())) {
			throw new ValidationException("FileListingDetails: can't import element(" + element.getNodeName() + ")!");
		}
		
		// Each Path child element becomes a new Path in document order. addPath throws an Error if
		// this object is already readonly.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Path");
		for (int i = 0; i < v.size(); i++) {
			Path pathObj = new Path();
			pathObj.importFromElement(v.get(i));
			addPath(pathObj);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("FileListingDetails");
		
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<FileListingDetails ");

			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// Trimming drops the space left after the last attribute. For example, with nameSpace
			// "agent" and no Paths the output is <FileListingDetails NameSpace="agent"/>, and with
			// a blank nameSpace it is <FileListingDetails/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With at least one child, the start tag is closed with '>' and each child writes
			// itself inline, and the flag then picks the matching end tag. With no children, the
			// tag closes itself.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FileListingDetails>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures surface as a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}


}
