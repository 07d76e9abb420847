/*
 * Holds a config node that needs one AvVirusDefOptions child and any number of obsolete-item
 * records, and moves it between three forms. SAX parsing builds it through initByAttributes,
 * placeSonObject and checkIntegrity. importFromElement and exportToElement convert it to and from
 * a DOM element, and doSerialize writes XML bytes directly. The setter throws an Error once
 * setReadonly has been called, and setReadonly passes the flag down to the child and the obsolete
 * items. Export and serialize both call validate first, so a missing child stops output before
 * anything is built or written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacAvGeneral extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public MacAvGeneral() {
		this(true);
	}
	/**
	 * With needInit false, init() is skipped. The child group under key 581, which the
	 * AvVirusDefOptions accessors read, is registered in either case, after init.
	 */
	public MacAvGeneral(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		children.put(581, new ChildGroup(1, 1));
	}
	public String getObjectTypeName() {
		return "MacAvGeneral";
	}
	public AvVirusDefOptions getAvVirusDefOptions() {
		ChildGroup childGroup = children.get(581);
		if (childGroup.size() > 0) {
			return (AvVirusDefOptions)childGroup.get(0);
		}
		return null;
	}
	/**
	 * Passing null removes the current child if there is one, after which validate fails. A
	 * non-null value is handed to setChild.
	 */
	public void setAvVirusDefOptions(AvVirusDefOptions value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			AvVirusDefOptions obj = getAvVirusDefOptions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	public int getObjectType() {
		return 577;
	}
	public void validate() throws ValidationException {
		if (getAvVirusDefOptions() == null) {
			throw new ValidationException("MacAvGeneral/AvVirusDefOptions: attribute is required!");
		}
	}
	/**
	 * Called during SAX parsing for each finished child object; types other than ObsoleteItem and
	 * AvVirusDefOptions are dropped without error. Exceptions from the setter are wrapped in
	 * SAXException, but the Error thrown for a readonly object is neither a RuntimeException nor
	 * an Exception, so it passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);	
			return;
		}
		if (sonObject instanceof AvVirusDefOptions) {
			try {
				setAvVirusDefOptions((AvVirusDefOptions)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		}  catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	public void setReadonly() {
		super.setReadonly();
		if (getAvVirusDefOptions() != null) {
			getAvVirusDefOptions().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	/**
	 * Only checks that group 581 can be read; any Throwable, such as one from a null group,
	 * becomes a SAXException. Whether the child is actually present is checked by validate, not
	 * here.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			children.get(581).size();
		} catch (Throwable t) {
			throw new SAXException("MacAvGeneral: can't import element == AvVirusDefOptions!");
		}
	}
	public void importFromElement(Element element) throws ValidationException {
		if (!"MacAvGeneral".equals(element.getNodeName())){
			throw new ValidationException("MacAvGeneral: can't import element("+element.getNodeName()+")!");
		}
		ArrayList<Element> v;
		
		// The size test != 1 rejects both a missing and a duplicated AvVirusDefOptions element.
		v = XMLHelper.getChildElementByName(element, "AvVirusDefOptions");
		if (v.size() != 1) {
			throw new ValidationException("MacAvGeneral/AvVirusDefOptions: element is require!");
		} else {
			AvVirusDefOptions avVirusDefOptionsObj = new AvVirusDefOptions();
			avVirusDefOptionsObj.importFromElement(v.get(0));
			setAvVirusDefOptions(avVirusDefOptionsObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required on every ObsoleteItem. DeletedT is optional, but if present it
			// must parse as a long, so a value like "12x" fails with the parse message appended.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("MacAvGeneral/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT((Long.parseLong(deletedT)));
				} catch (Exception ex) {
					throw new ValidationException("MacAvGeneral/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		// Attributes are read only after all children are in place, and the object is then flagged
		// not clean.
		readElement(element);
		setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("MacAvGeneral");

		Vector<?> v = getChildren();
		Transportable t;
		for (int i = 0; i < v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i< getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so the attribute appears only for other values.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}
	/**
	 * The start tag's trailing space is trimmed before writing, so a closing ">" or "/>" follows
	 * the last attribute quote directly. Children are written before obsolete items, and the
	 * Metadata element comes last, just before the end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<MacAvGeneral ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether the start tag has already been ended with '>', so that '>' is
			// written at most once and the right closing form is chosen at the end.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum =  getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				Transportable t;
				for (int i = 0; i < v.size(); i++) {
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</MacAvGeneral>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
