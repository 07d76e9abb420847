/*
 * Maps an XML element named Moniker to a configuration object and back; it has required Id,
 * Version and Seq attributes and an optional Owner. Values arrive through initByAttributes during
 * SAX parsing, through importFromElement from a DOM element, or through the setters. They leave
 * through exportToElement as a DOM element or through doSerialize as UTF-8 bytes. validate() is
 * the shared gate both output paths run first: if any required field is still null, nothing is
 * produced. The setters throw Error once the base class reports the object read-only.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <b>com.ralrora.scm.common.configobject.rpc.Moniker</b>
 * 
 */
public class Moniker extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required fields where null means not yet set. validate() refuses output while any of them is
	 * null, but an empty string counts as set because only null is checked.
	 */
	private String id, version, seq;

	/**
	 * Optional; it is left out of both outputs when null.
	 */
	private String owner;
			

	//---------------------------------------
	//			constructor(s)
	//---------------------------------------
	public Moniker() {
		super();
		// Only doSerialize writes this value, as NameSpace="rpc"; exportToElement sets no
		// NameSpace attribute.
		nameSpace = "rpc";
	}
	
	//---------------------------------------
	//			normal method(s)
	//---------------------------------------
	public String getObjectTypeName() {
		return "Moniker";
	}



	/**
	 * Required attribute
	 */
	public String getId() {
		return id;
	}
	/**
	 * null is accepted here, but a later export or serialize then fails with Moniker/Id: attribute
	 * is required.
	 */
	public void setId(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		id = value;
	}


	/**
	 * Required attribute
	 */
	public String getVersion() {
		return version;
	}
	public void setVersion(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		version = value;
	}


	/**
	 * Required attribute
	 */
	public String getSeq() {
		return seq;
	}
	public void setSeq(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		seq = value;
	}

	/**
	 * Optional attribute
	 */
	public String getOptOwner() {
		return owner;
	}
	public void setOptOwner(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		owner = value;
	}

	
	//---------------------------------------
	//			sub class method(s)
	//---------------------------------------

	public int getObjectType() {
		return 262176;
	}

	/**
	 * Checks Id, then Version, then Seq, and reports only the first one missing. For example, with
	 * id set and both version and seq null, the message names Moniker/Version.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException("Moniker/Id: attribute is required!");
		}
		if (version == null) {
			throw new ValidationException("Moniker/Version: attribute is required!");
		}
		if (seq == null) {
			throw new ValidationException("Moniker/Seq: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			// 1, Id (type=AnonymousType ;default=required)
			value = attris.getValue("Id");
			// Attributes are read in order and stored as each one passes. A missing later
			// attribute therefore aborts after earlier fields were already overwritten: with Id
			// present and Version absent, id is updated while version and seq stay as they were.
			if (value == null)
				throw new ValidationException("Moniker/Id: attribute is required!");
			else {
				id = value;
			}

			// 2, Version (type=AnonymousType ;default=required)
			value = attris.getValue("Version");
			if (value == null)
				throw new ValidationException("Moniker/Version: attribute is required!");
			else {
				version = value;
			}

			// 3, Seq (type=AnonymousType ;default=required)
			value = attris.getValue("Seq");
			if (value == null)
				throw new ValidationException("Moniker/Seq: attribute is required!");
			else {
				seq = value;
			}

			// 4, Owner (type=string; default=optional)
			value = attris.getValue("Owner");
			// If Owner is absent, any earlier owner value is kept rather than cleared.
			if (value != null) {
				owner = value;
			}
		}
		catch(RuntimeException e) {
			// Wraps the missing-attribute ValidationException so the SAX parsing path receives a
			// SAXException with the original as its cause.
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {}


	/**
	 * Expected Element: <Moniker/>
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Only an element named exactly Moniker is accepted. The same required and optional rules
		// as initByAttributes follow, but the ValidationException reaches the caller unwrapped,
		// and fields set before a failure stay set.
		if(!("Moniker".equals(element.getNodeName()))) 
			throw new ValidationException("Moniker: can't import element(" + element.getNodeName() + ")!");

		String value;

		// 1, id : required String
		value = XMLHelper.getAttribute(element, "Id");
		if(value == null) 
			throw new ValidationException("Moniker/Id: attribute is required!");
		else id = value;

		// 2, version : required String
		value = XMLHelper.getAttribute(element, "Version");
		if(value == null) 
			throw new ValidationException("Moniker/Version: attribute is required!");
		else version = value;

		// 3, seq : required String
		value = XMLHelper.getAttribute(element, "Seq");
		if(value == null) 
			throw new ValidationException("Moniker/Seq: attribute is required!");
		else seq = value;

		// 4, owner : optional String
		value = XMLHelper.getAttribute(element, "Owner");
		if(value != null) {
			owner = value;
		}
	}

	/**
	 * This method is used to create an element for the object.
	 * If the object has child(ren), the child(ren) will be exported
	 * recursively.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element;

		// validate() has already guaranteed that id, version and seq are non-null. Of the checks
		// below, only the Owner check can leave out an attribute.
		element = doc.createElement("Moniker");

		// 1, id : String required
		if (id != null) {
			element.setAttribute("Id", id);
		}
		
		//2, version
		if (version != null) {
			element.setAttribute("Version", version);
		}

		//3, seq
		if (seq != null) {
			element.setAttribute("Seq", seq);
		}

		//4, owner
		if(owner != null) {
		   element.setAttribute("Owner", owner);
		}

		// export children of the object
		Vector<?> v = getChildren();

		// Children are exported recursively into the same Document and appended in list order.
		// Each one must implement Transportable for the cast to succeed.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Generate XML content according to current object data.
	 * 
	 * the format : 
	 * <pre>
	 *    <Moniker Id="string"
	 *                 Version="string"
	 *                 Seq="string">
	 *
	 *    </Moniker>
	 * </pre>
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		boolean closed;
		StringBuffer strAttrs;
		Transportable t;
		int cNum;
		Vector<?> v;
		
		try {
			validate();

			// Attribute order in the output is fixed: Id, Version, Seq, Owner, then NameSpace.
			// Each entry ends with a space that the trim before writing removes from the last one.
			strAttrs = new StringBuffer("<Moniker ");
	
			// put attributes
			if (id != null) {
				// The four string values pass through checkXMLContent before being placed between
				// quotes. nameSpace below is appended as stored.
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			}
			if (version != null) {
				strAttrs.append("Version=\"").append(checkXMLContent(version)).append("\" ");
			}
			if (seq != null) {
				strAttrs.append("Seq=\"").append(checkXMLContent(seq)).append("\" ");
			}
			if (owner != null) {
				strAttrs.append("Owner=\"").append(checkXMLContent(owner)).append("\" ");
			}
	
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
	
			// out put attribute string
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Tracks whether '>' was written, which selects between the self-closing form and an
			// explicit </Moniker> end tag.
			closed = false; // default
	
			// output children
			v = getChildren();
			cNum = v.size();
	
			if (cNum > 0) {
				// The start tag is closed with '>' only when at least one child exists. The
				// children then serialize themselves into the same stream.
				os_for_xml_generating.write('>');
				closed = true;
	
				for (int i = 0; i < v.size(); i++) {
					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
	
			// if no children , close current tag in current line.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				// children have been written. Write content of current complexType itself.
				os_for_xml_generating.write("</Moniker>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Only the IOException message is kept, so a write failure surfaces as the same
			// ValidationException type as a missing attribute.
			throw new ValidationException(e.getMessage());
		}
	}
}
