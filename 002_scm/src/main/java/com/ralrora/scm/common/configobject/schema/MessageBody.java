/*
 * MessageBody carries one required text content, held as an XML CDATA section, plus any obsolete
 * items inherited from ConfigObject. It is filled either by SAX callbacks (initByAttributes for
 * attributes, putTextContent for text, placeSonObject for nested items) or from a DOM element
 * through importFromElement. It is written out either as a DOM element by exportToElement or as
 * UTF-8 XML bytes by doSerialize. Both output paths call validate first, so neither can run while
 * content is null.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MessageBody extends ConfigObject
{
		private static final long serialVersionUID = 1L;
		/**
		 * Assigned by setContent, by putTextContent during SAX parsing, or by importFromElement
		 * from the CDATA section; validate rejects null, so exports fail until one of these has
		 * run.
		 */
		private String content;

		public MessageBody() {
        this(true);
		}

		/**
		 * With needInit false, init() is skipped, but nameSpace is still "schema", so doSerialize
		 * writes the NameSpace attribute.
		 */
		public MessageBody(boolean needInit) {
			nameSpace = "schema";
			if (needInit)
				init();
		}

		@Override
		public String getObjectTypeName() {
			return "MessageBody";
		}

		public String getContent() {
			return content;
		}

		public void setContent(String value) {
			// The readonly check runs before setDirty, so a rejected call leaves both the dirty
			// state and content unchanged; it throws an Error, not a checked exception.
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			setDirty();
			this.content = value;
		}

    @Override
		public int getObjectType() {
			return 622;
		}

		@Override
		public void validate() throws ValidationException {
			// Only null is rejected; an empty string passes and is written as an empty CDATA
			// section.
			if (content == null)
				throw new ValidationException("MessageBody: content is required!");
		}

    @Override
		public void placeSonObject(AbstractSchema sonObject) throws SAXException {
			// ObsoleteItem is the only nested object this type accepts; any other son object falls
			// through and is ignored without an error.
			if (sonObject instanceof ObsoleteItem) {
				addObsoleteItem((ObsoleteItem)sonObject);
				setClean(false);
				return;
			}

		}

    @Override
		public void putTextContent(String tContent) throws SAXException {
			// Each call replaces the content, so if the parser delivers text in several calls,
			// only the last piece is kept; this path skips the readonly check and setDirty.
			this.content = tContent;
		}

    @Override
		public void initByAttributes(Attributes attris) throws SAXException {
			try {
				// Checked and runtime failures from readElement are both wrapped in SAXException,
				// so the parser sees a single exception type.
				readElement(attris);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

    @Override
		public void setReadonly() {
			super.setReadonly();
			// After the object itself is marked, each obsolete item is marked readonly as well.
			for (int i = 0; i < getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				o.setReadonly();
			}
		}
		
		/**
		 * No integrity checks are done for this object.
		 */
    @Override
		public void checkIntegrity() throws SAXException {

		}

		/**
		 * Import a MessageBody object from the XML Element.
		 */
    @Override
		public void importFromElement(Element element)
				throws com.ralrora.scm.common.configobject.ValidationException {
			if (!"MessageBody".equals(element.getNodeName()))
				throw new ValidationException("MessageBody: can't import element(" + element.getNodeName() + ")!");

			// The CDATA section is read first, so an element without one is rejected before any
			// obsolete item is parsed.
			content = XMLHelper.getCDATASection(element);
			if (content == null)
				throw new ValidationException("MessageBody: content is require!");
			
			// get obsolete items
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for (int i = 0; i < obsoleteItems.size(); i++) {
				Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				// DeletedI is mandatory, while DeletedT is optional; a value such as "abc" makes
				// Long.parseLong fail, and that failure is rethrown as a ValidationException
				// carrying its message.
				if (deletedI == null)
					throw new ValidationException("MessageBody/ObsoleteItem/DeletedI: element is require!");
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch(Exception ex) {
						throw new ValidationException("MessageBody/ObsoleteItem/DeletedT: invalid attribute value! " +
								ex.getMessage());
					}
				}

				addObsoleteItem(obItem);
			}
			
			// The element's own attributes are read after the children, and then the clean flag is
			// cleared.
			readElement(element);
			setClean(false);
		}

		/**
		 * Export object to XML Element.
		 *
		 * @param doc The document used to create the elements.
		 */
    @Override
		public Element exportToElement(org.w3c.dom.Document doc)
				throws com.ralrora.scm.common.configobject.ValidationException {
			// Validate attributes
		  validate();
			
			Element element = doc.createElement("MessageBody");
			
			// The CDATA node becomes the first child, ahead of child objects and obsolete items,
			// which matches the order importFromElement expects.
			if (content != null){
			  Node n = doc.createCDATASection(content);
				element.appendChild(n);
			}
			
			// add child objects
			Vector<?> v = getChildren();
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
			
			for (int i = 0; i < getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				Element e = doc.createElement("ObsoleteItem");
				e.setAttribute("DeletedI", o.getDeletedI());
				// A DeletedT of -1 means unset, so the attribute is left out; importFromElement
				// then leaves it unset again on re-import.
				if (o.getDeletedT() != -1)
					e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

				element.appendChild(e);
			}
			
			// Attributes are applied last, after all child nodes have been appended.
			updateElement(element);
			
			return element;
		}

		/**
		 * Serialize object to output stream for xml generating.
		 *
		 * @param os_for_xml_generating
		 *            The output stream used for serializing
		 */
		@Override
		public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
			doSerialize(os_for_xml_generating, false);
		}

		/**
		 * Serialize object to output stream for xml generating.
		 *
		 * @param os_for_xml_generating
		 *            The output stream used for serializing
		 * @param appendMetadata
		 *            Whether to append the metadata element
		 */
    @Override
		public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		    throws ValidationException {
		  try {    
		    // No self checkIntegrity, use validate instead
		    validate();

		    // Each attribute is appended with a trailing space, and trim() drops the final one;
		    // the start tag is still unterminated, for example `<MessageBody NameSpace="schema"
		    // _i="…" … _v="…"`.
		    StringBuffer strAttrs = new StringBuffer("<" + "MessageBody" + " ");
		    // Export attributes
		    if (nameSpace != null && nameSpace.trim().length() > 0)
		      strAttrs.append("NameSpace" + "=\"" + nameSpace + "\" ");
		    // Insert the class's attributes
		    strAttrs.append("_i" + "=\"" + getI() + "\" ");
		    strAttrs.append("_t" + "=\"" + getT() + "\" ");
		    strAttrs.append("_d" + "=\"" + getD() + "\" ");
		    strAttrs.append("_v" + "=\"" + getV() + "\" ");

		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		    // the content is written as a CDATA section after the start tag is closed
		    StringBuffer strSimple = new StringBuffer(">");
		    // With content "Hi" the start tag is followed by "><![CDATA[Hi]]>", and the rest of
		    // the body follows it.
		    boolean closed = false;
		    if (content != null) {	    
		      strSimple.append(toCDATASection(content));
		      os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
		      closed = true;
		    }
		    
		    // Export child objects
		    Vector<?> v = getChildren();
		    // closed records whether '>' has already been written, so each later section writes it
		    // at most once.
		    int cNum = v.size();
		    int oNum = getObsoleteItemCount();
		    if ((cNum > 0) || (oNum > 0)) {
		      if (!closed) {
		        os_for_xml_generating.write('>');
		        closed = true;
		      }

		      for (int i = 0; i < v.size(); i++) {
		        Transportable t = (Transportable)v.get(i);
		        t.doSerialize(os_for_xml_generating);
		      }

		      for (int i = 0; i < getObsoleteItemCount(); i++) {
		        ObsoleteItem o = getObsoleteItem(i);
		        o.doSerialize(os_for_xml_generating);
		      }
		    }

		    // add metadata if have
		    if (appendMetadata) {
		      MetadataAttributes metadata = getMetadataAttributes();
		      if (metadata != null) {
		        if (!closed) {
		          os_for_xml_generating.write('>');
		          closed = true;
		        }
		        // Metadata is written as an empty element after children and obsolete items; Owner
		        // is included only when it is non-null.
		        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		        metaStr.append(metadata.getChecksum()).append("\"");
		        if (metadata.getOwner() != null)
		          metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");

		        metaStr.append("/>");
		        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		      }
		    }

		    // If nothing followed the start tag, it is self-closed with "/>"; otherwise an
		    // explicit </MessageBody> end tag is written.
		    if (!closed) {
		      os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    } else {
		      os_for_xml_generating.write(("</" + "MessageBody" + ">").getBytes("UTF-8"));
		    }
		  } catch (IOException e) {
		    // Write failures surface as ValidationException; any bytes already written stay in the
		    // stream.
		    throw new ValidationException(e.getMessage());
		  }
		}
	}
