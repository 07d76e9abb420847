/*
 * Contract for schema objects that move to and from XML: import from and export to DOM elements,
 * build step by step from SAX attributes, child objects and text with an integrity check, write to
 * a stream, clone, compare and switch to read-only.
 */
package com.ralrora.scm.common.configobject;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public interface Transportable {

    public void importFromElement(Element elem) throws ValidationException;

    public Element exportToElement(Document outdoc) throws ValidationException;

    public void initByAttributes(Attributes attributes) throws SAXException;

    public void placeSonObject(AbstractSchema obj) throws SAXException;

    public void checkIntegrity() throws SAXException;

    public void putTextContent(String content) throws SAXException;

    public void doSerialize(OutputStream stream) throws ValidationException;

    public void doSerialize(OutputStream stream, boolean omitParent) throws ValidationException;

    /* support deep copy by default */
    public Object clone();

    public boolean equals(Object obj);

    public void setReadonly();

}
