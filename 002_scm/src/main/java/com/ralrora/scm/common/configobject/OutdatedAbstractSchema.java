package com.ralrora.scm.common.configobject;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Placeholder for a no-longer-supported object.
 * 
 * used in SchemaContentHandler and SchemaContainerHandler to indicate the object is a no-longer-supported object;
 * any object from OutdatedAbstractSchema's tree should be ignored
 * 
 * this class is never serialized, it only stands for a start XML tag read from 
 * an XML source
 *
 */
public class OutdatedAbstractSchema extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns 0 and a null type name because this placeholder stands for an element no object
	 * manager recognised, so it has no real type.
	 */
	public int getObjectType() {
		return 0;
	}

	public String getObjectTypeName() {
		return null;
	}

	public void validate() throws ValidationException {

	}

	public void checkIntegrity() throws SAXException {

	}

	@Override
	public void doSerialize(OutputStream os) throws ValidationException {
		// do not serialize to empty element
	}

	/**
	 * Returns null rather than an empty element.
	 */
	public Element exportToElement(Document document)
			throws ValidationException {
		// do not serialize to empty element
		return null;
	}

	public void importFromElement(Element e) throws ValidationException {

	}

	public void initByAttributes(Attributes attributes) throws SAXException {

	}

	/**
	 * Children are discarded, so everything nested under an unrecognised element is dropped while
	 * parsing.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	public void putTextContent(String content) throws SAXException {

	}

	@Override
	public void setReadonly() {
		super.setReadonly();
	}
}
