/*
 * Holds a free-text whitelist body as a schema config object and moves it between three forms: SAX
 * parser callbacks, a DOM Element, and hand-built UTF-8 XML written to a stream. The text lives in
 * a single field. putTextContent fills it during SAX parsing, importFromElement fills it from the
 * element's text node, and both export paths write it back as the element's text. ObsoleteItem
 * children travel with the body in each form. Once setReadonly has been called, setOptContent
 * refuses changes.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WhitelistData extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Body text. When it is null, no text node is written, and doSerialize can then emit a
	 * self-closing element if nothing else follows.
	 */
	private String content;

	public WhitelistData() {
        this(true);
    }
    
    /**
     * nameSpace is set whichever way the flag goes, but init() runs only when needInit is true;
     * the no-argument constructor passes true.
     */
    public WhitelistData(boolean needInit) {
        nameSpace = "schema";
        if (needInit) init();
    }
    public String getObjectTypeName() { return "WhitelistData"; }
	public String getOptContent() {
		return content;
	}
	/**
	 * A write on a readonly object throws an Error rather than a checked exception, so a catch for
	 * ValidationException will not see it. The object is marked dirty before the value changes.
	 */
	public void setOptContent(String value) {
		if (isReadonly()) {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.content = value;
	}
	public int getObjectType() {return 31;}

    /**
     * Accepts any state. exportToElement and doSerialize both call it first, so a check added here
     * gates both outputs.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Only ObsoleteItem children from the parser are kept. Any other son object is dropped without
     * an error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Assigns rather than appends, so if the parser delivers text more than once, only the last
     * value stays.
     */
    public void putTextContent(String tContent) throws SAXException {
        content = tContent;
    }

    /**
     * Any failure from readElement, checked or unchecked, is rethrown wrapped in a SAXException,
     * so the parser sees one exception type.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }


    /**
     * After freezing this object, setReadonly is also called on each obsolete item it holds.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // The element name must be exactly WhitelistData. A differently named element is rejected
        // before any field changes.
        if (!"WhitelistData".equals(element.getNodeName())) throw new ValidationException("WhitelistData: can't import element(" + element.getNodeName() + ")!");

        Node childTextNode = XMLHelper.getTextNode(element);
        // Content is replaced only when a text node exists, so importing an element with no text
        // keeps the current content.
        if (childTextNode != null) content = childTextNode.getNodeValue();		
		
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required on each ObsoleteItem, while DeletedT is optional. A value such
            // as "12x" fails Long.parseLong and is reported as a ValidationException.
            if (deletedI == null) throw new ValidationException("WhitelistData/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("WhitelistData/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        // readElement runs after the body and obsolete items are in place, and only then is the
        // object marked not clean.
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("WhitelistData");
		if (content != null) {
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
        // Child objects are appended before obsolete items; doSerialize writes them in the same
        // order.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 means no deletion time, so DeletedT is left off rather than written as -1.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    	 doSerialize( os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
          try {
              validate();
  
              StringBuffer strAttrs = new StringBuffer("<WhitelistData ");
              
              if (nameSpace != null && nameSpace.trim().length() > 0) {
                  strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
              }
  
              strAttrs.append("_i=\"").append(getI()).append("\" ");
              strAttrs.append("_t=\"").append(getT()).append("\" ");
              strAttrs.append("_d=\"").append(getD()).append("\" ");
              strAttrs.append("_v=\"").append(getV()).append("\" ");
  
              // The trim drops the space after the last attribute, so the start tag ends directly
              // before the '>' or '/>' written later.
              os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

              StringBuffer strSimple= new StringBuffer(">");
  		
			  // A non-null content is written first. The '>' closes the start tag and the text is
			  // escaped through checkXMLContent. Children, obsolete items and metadata follow it.
			  if (content != null) {
				  strSimple.append(AbstractSchema.checkXMLContent(content));
				  os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			  }
              
              // closed records whether '>' has gone out. It is already true when content was
              // written, which stops the '>' below from being written a second time.
              boolean closed = content != null;
	          Vector<?> v = getChildren();
	          int cNum, oNum;
	          cNum = v.size();
	          oNum = getObsoleteItemCount();
              if (cNum > 0 || oNum > 0) {
                  if (!closed)
                      os_for_xml_generating.write((byte)'>');
                  closed = true;
                  for (int i = 0; i < v.size(); i++) {
                      Transportable t = (Transportable) v.get(i);
                      t.doSerialize(os_for_xml_generating);
                  }
  
                  for (int i = 0; i < getObsoleteItemCount(); i++) {
                      ObsoleteItem o = getObsoleteItem(i);
                      o.doSerialize(os_for_xml_generating);
                  }
              }
  
              // Metadata is written only when requested and present. It goes inside the element
              // after the obsolete items, and the start tag is closed first if nothing has closed
              // it yet.
              if (appendMetadata) {
                  MetadataAttributes metadata = getMetadataAttributes();
                  if (metadata != null) {
                      if (!closed) {
                          os_for_xml_generating.write((byte)'>');
                          closed = true;
                      }
                      StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                      metaStr.append(metadata.getChecksum()).append("\"");
                      if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                      metaStr.append("/>");
                      os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                  }
              }
  
              // With no content, children, obsolete items or metadata, the output is a single
              // self-closing tag such as <WhitelistData NameSpace="schema" _i="…" … _v="…"/>.
              // Otherwise a matching end tag is written.
              if (!closed) {
                  os_for_xml_generating.write("/>".getBytes("UTF-8"));
              } else {
                  os_for_xml_generating.write("</WhitelistData>".getBytes("UTF-8"));
              }
          } catch (IOException e) {
              throw new ValidationException(e.getMessage());
          }
      }    


	
}
