/*
 * Wraps one arbitrary XML element, kept as serialized bytes, as the parameter child of a Command.
 * importFromElement serializes the first child element into content, and exportToElement and
 * doSerialize turn those bytes back into XML, so content must hold well-formed XML for the DOM
 * path. The byte array is copied on get, set and clone, so callers never share it with the object.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CommandParameter extends ConfigObject {

	private static final long  serialVersionUID=(long)1;

	private byte[] content;

	public CommandParameter () {
		this (true);
	};

	public CommandParameter (boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init ();
		}

	}

	public String getObjectTypeName () {
		return ("CommandParameter");
	}

	public byte[] getContent () {
		return content == null ? null : content.clone();
	}

	/**
	 * Null clears the content, after which validate and exportToElement throw.
	 */
	public void setConent(byte[] content) {
		if (isReadonly ()) {
			throw new Error (
				"The schema object is got by readonly, can't be changed!");
		}
		this.content = content == null ? null : content.clone();
	}

	/**
	 * Matches key 2 of the child group a Command keeps for its parameter.
	 */
	public int getObjectType () {
		return (2);
	}

	public void validate () throws ValidationException {
		if (content == null) {
			throw new ValidationException ("CommandParameter: content is required!");
		}
	}

	/**
	 * Only the first child element is kept; it is cloned into a fresh document and serialized to
	 * bytes, so later changes to the source DOM do not affect content.
	 */
	public void importFromElement (Element element) throws ValidationException {
		if (!"CommandParameter".equals (element.getNodeName ())) {
			throw new ValidationException ("CommandParameter: can't import element(" + element.getNodeName ()
				+ ")!");
		}

		Element child = XMLHelper.getFirstChildElement (element);
		if (child == null) {
			throw new ValidationException ("CommandParameter: child element is required!");
		}

		try {
			Document doc = XMLHelper.newDocument ();
			doc.appendChild (XMLHelper.cloneElement (doc, child));

			ByteArrayOutputStream bos = new ByteArrayOutputStream ();
			XMLHelper.serialize (doc, bos, true);
			bos.close ();
			this.content = bos.toByteArray ();
		} catch (IOException e) {
			throw new ValidationException (e.getMessage ());
		}

		// Only DeletedI is read for these obsolete items; DeletedT is not.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName (element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size (); i++) {
			Element e = obsoleteItems.get (i);
			String deletedI = XMLHelper.getAttribute (e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException ("CommandParameter/ObsoleteItem/DeletedI: attribute is require!");
			}

			this.addObsoleteItem (new ObsoleteItem(deletedI));
		}

		readElement (element);
		setClean (false);
	}

	/**
	 * Parses content back into a document and appends a copy of its root; bytes that fail to parse
	 * give "CommandParameter: invalid content!".
	 */
	public Element exportToElement (Document doc) throws ValidationException {
		validate ();

		Element element = doc.createElement ("CommandParameter");

		try {

			ByteArrayInputStream bis = new ByteArrayInputStream (content);

			Document newDoc = XMLHelper.parse (bis);
			bis.close ();

			Element root = newDoc.getDocumentElement ();

			element.appendChild (XMLHelper.cloneElement (doc, root));

		} catch (IOException e) {
			throw new ValidationException (e.getMessage ());
		} catch (SAXException e) {
			throw new ValidationException ("CommandParameter: invalid content!");
		}

		updateElement (element);
		return (element);
	}

	public void initByAttributes (Attributes attributes) throws SAXException {
		try {
			readElement (attributes);
		} catch (ValidationException ve) {
			throw new SAXException (ve);
		}
	}

	public void placeSonObject (AbstractSchema sonObject) throws SAXException {

	}

	public void checkIntegrity () throws SAXException {
		//empty
	}

	public void putTextContent (String content) throws SAXException {
		//empty
	}

	/**
	 * Writes the wrapper tag with the bookkeeping attributes, then the content. The content is
	 * first re-read as a schema object and serialized from that; if this fails for any reason the
	 * raw bytes are written unchanged. Null content yields an empty wrapper, and validate is not
	 * called here.
	 */
	public void doSerialize (OutputStream os) throws ValidationException {
		try {

			StringBuffer sb = new StringBuffer ("<CommandParameter _d=\"");
			sb.append (getD ()).append ("\" _i=\"")
			  .append (getI ()).append ("\" _t=\"")
			  .append (getT ()).append ("\" _v=\"")
			  .append (getV ()).append ("\">");

			os.write (sb.toString ().getBytes ("UTF-8"));

			if (content != null) {
				try {
					AbstractSchema unknownSchema = AbstractSchema.readXML (content);
					XMLHelper.serialize (os, unknownSchema, true);
				} catch (Exception ex) {
					os.write (content);
				}
			}

			os.write ("</CommandParameter>".getBytes ("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException (e.getMessage ());
		}
	}

	/**
	 * Gives the clone its own copy of content so the two objects never share the array.
	 */
	@Override
	public Object clone () {
		CommandParameter obj = (CommandParameter) super.clone ();
		if (content != null) {
			obj.content = content.clone ();
		}
		return (obj);
	}

	public void setReadonly () {
		super.setReadonly ();
	}

	/**
	 * Equal only when the superclass comparison passes and the content bytes match element by
	 * element; two null contents count as equal.
	 */
	public boolean equals (Object obj) {
		if (this == obj) {
			return (true);
		} else if (obj != null && obj instanceof CommandParameter) {
			if (super.equals (obj)) {
				CommandParameter other = (CommandParameter) obj;
				if (!Arrays.equals (this.content, other.content)) {
					return (false);
				}
				return (true);
			} else {
				return (false);
			}
		} else {
			return (false);
		}
	}

	/**
	 * Ignores content, so parameters that differ only in content share a hash code.
	 */
	public int hashCode () {
		return (super.hashCode ());
	}

	protected void readElement (String i, boolean d, long t, long v) {
		super.readElement (i, d, t, v);
	}
}
