/*
 * Keeps one child element of an UnknownContent element as a byte array of serialized XML and
 * rebuilds it on demand. importFromElement copies that child into a new document and serializes it
 * into content. exportToElement parses the bytes back and clones the root under a fresh
 * UnknownContent element, and doSerialize writes them between literal UnknownContent tags.
 * getContent and setConent copy the array, so callers cannot change the stored bytes in place.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

	/**
	 * Holds the serialized XML of the single child element of an UnknownContent element.
	 */
	public class UnknownContent extends AbstractSchema {
		private static final long serialVersionUID = 1L;
		private byte[] content;
		
		public String getObjectTypeName() {
		    return "UnkownContent";
		}
	    public byte[] getContent() {
	    	return content==null?null:content.clone();
	    }
	    public void setConent(byte[] c) {
	    	content = c==null?null:c.clone();
	    }
		public int getObjectType() {
			return 0x00050001;
		}

		/**
		 * exportToElement calls this first, so parsing never starts on null content.
		 */
		public void validate() throws ValidationException {
			if(content==null) throw new ValidationException("UnknownContent: content is required!");
		}

		public void importFromElement(Element element) throws ValidationException {
			if(!"UnknownContent".equals(element.getNodeName()))
				throw new ValidationException("UnknownContent: can't import element("+element.getNodeName()+")!");
			// Only this one child element is stored; an UnknownContent element without a child
			// element is rejected.
			Element e = XMLHelper.getFirstChildElement(element);
			if(e==null)
				throw new ValidationException("UnknownContent: child element is required!");
			try {
				Document doc = XMLHelper.newDocument();
				// Cloning into a fresh document separates the child from its source tree, so the
				// serialized bytes hold just that element.
				doc.appendChild(XMLHelper.cloneElement(doc, e));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				XMLHelper.serialize(doc, bos);
				bos.close();
				content = bos.toByteArray();
			} catch(IOException e1) {
				throw new ValidationException(e1.getMessage());
			}
		}

		public Element exportToElement(Document doc) throws ValidationException {
			this.validate();
			Element element = doc.createElement("UnknownContent");
			try {
				ByteArrayInputStream bis = new ByteArrayInputStream(content);
				// A SAXException here means content is not well-formed XML; it is reported with a
				// fixed message.
				Document newDoc = XMLHelper.parse(bis);
				bis.close();
				Element e = newDoc.getDocumentElement();
				element.appendChild(XMLHelper.cloneElement(doc, e));
			} catch(IOException e) {
				throw new ValidationException(e.getMessage());
			} catch(SAXException se) {
				throw new ValidationException("UnknownContent: invalid content!");
			}
			return element;
		}
		
		public UnknownContent() {
		}

		public void initByAttributes(Attributes attributes) throws SAXException {
		}

		public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		}

		public void checkIntegrity() throws SAXException {
		}

		public void putTextContent(String content) throws SAXException {
		}
		
		/**
		 * Unlike exportToElement, this method does not call validate. With null content it writes
		 * an empty <UnknownContent></UnknownContent> pair instead of throwing.
		 */
		public void doSerialize(OutputStream os) throws ValidationException {
			try {
				os.write("<UnknownContent>".getBytes("UTF-8"));
				if(content!=null) {
				    XMLHelper.serialize(os, AbstractSchema.readXML(content), true);
				}
				os.write("</UnknownContent>".getBytes("UTF-8"));
			} catch(IOException e) {
				throw new ValidationException(e.getMessage());
			} catch(SAXException saxe) {
				throw new ValidationException(saxe.getMessage());
			}
		}
		
		public void setReadonly() {
			super.setReadonly();
		}
	}
