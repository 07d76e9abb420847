/*
 * Models an OpTargetRegistry schema node with an optional TargetRegistryMatch child, an optional
 * TargetRegistryNoMatch child and a list of obsolete items, and moves it between SAX events, DOM
 * elements and a hand-written XML byte stream. A SAX parse fills it through initByAttributes and
 * placeSonObject, while importFromElement reads the same content from a DOM element.
 * exportToElement and doSerialize write it out again, children before obsolete items. The typed
 * accessors and both writers share the inherited children map and obsolete-item list, and once
 * setReadonly has run both setters throw.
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

public class OpTargetRegistry extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public OpTargetRegistry() {
		this(true);
	}
	
	/**
	 * With needInit false the inherited init step is skipped, but the two child groups are
	 * registered either way, so the getters below can look up keys 443 and 445 without a null
	 * check.
	 */
	public OpTargetRegistry(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if(needInit)init();
		
		children.put(443, new ChildGroup(0, 1));
		children.put(445, new ChildGroup(0, 1));
	}
	public String getObjectTypeName() {
		return "OpTargetRegistry";
	}

	/**
	 * Returns the first entry of the group under key 443, or null when that group is empty.
	 */
	public TargetRegistryMatch getOptTargetRegistryMatch(){
		ChildGroup childGroup = children.get(443);
		if (childGroup.size()>0)
			return (TargetRegistryMatch) childGroup.get(0);
		return null;
	}
	/**
	 * Passing null detaches the current match child if there is one and does nothing otherwise; a
	 * non-null value is handed to setChild. The readonly check runs first, so on a readonly object
	 * even a null argument throws Error.
	 */
	public void setOptTargetRegistryMatch(TargetRegistryMatch value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value ==  null) {
			TargetRegistryMatch obj = getOptTargetRegistryMatch();
			if (obj != null)
				removeChild(obj);
		} 
		else
			setChild(value);
	}
	/**
	 * Same lookup as the match getter, but against the group under key 445.
	 */
	public TargetRegistryNoMatch getOptTargetRegistryNoMatch(){
		ChildGroup childGroup = children.get(445);
		if (childGroup.size()>0)
			return (TargetRegistryNoMatch) childGroup.get(0);
		return null;
	}
	public void setOptTargetRegistryNoMatch(TargetRegistryNoMatch value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value ==  null) {
			TargetRegistryNoMatch obj = getOptTargetRegistryNoMatch();
			if (obj != null)
				removeChild(obj);
		} 
		else
			setChild(value);
	}
	public int getObjectType() {
		return 442;
	}
	/**
	 * No constraint is checked here, so exportToElement and doSerialize never stop at validation
	 * for this type.
	 */
	public void validate()
	throws ValidationException {
	}
	/**
	 * Called with each parsed child. Obsolete items are appended, the two known child types go
	 * through their setters, and any other type falls through with no effect. Each accepted child
	 * marks the object dirty with setClean(false). Exceptions from the setters are rethrown as
	 * SAXException, but the Error a readonly object raises is not an Exception and passes through
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof TargetRegistryMatch) {
			try {
				setOptTargetRegistryMatch((TargetRegistryMatch)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof TargetRegistryNoMatch) {
			try {
				setOptTargetRegistryNoMatch((TargetRegistryNoMatch)sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * Attribute reading is delegated to readElement, and any exception it throws reaches the
	 * parser as a SAXException.
	 */
	public void initByAttributes(Attributes attris)
	throws SAXException {
		try { 
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * After setting its own flag, it passes the readonly flag down to each child that is present
	 * and to every obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptTargetRegistryMatch() != null) getOptTargetRegistryMatch().setReadonly();
		if (getOptTargetRegistryNoMatch() != null) getOptTargetRegistryNoMatch().setReadonly();
		{for (int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}}
	}
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * Only the first TargetRegistryMatch and the first TargetRegistryNoMatch child elements are
	 * imported. Extra ones are ignored, and a missing one leaves its slot as it was.
	 */
	public void importFromElement(Element element)
		throws ValidationException {
		if (!"OpTargetRegistry".equals(element.getNodeName())) throw new ValidationException("OpTargetRegistry: can't import element("  + element.getNodeName() + ")!");
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TargetRegistryMatch");
		if (v.size() > 0) {
			TargetRegistryMatch targetRegistryMatchObj;
			targetRegistryMatchObj = new TargetRegistryMatch();
			targetRegistryMatchObj.importFromElement(v.get(0));
			setOptTargetRegistryMatch(targetRegistryMatchObj);
		}
		v = XMLHelper.getChildElementByName(element, "TargetRegistryNoMatch");
		if (v.size() > 0) {
			TargetRegistryNoMatch targetRegistryNoMatchObj;
			targetRegistryNoMatchObj = new TargetRegistryNoMatch();
			targetRegistryNoMatchObj.importFromElement(v.get(0));
			setOptTargetRegistryNoMatch(targetRegistryNoMatchObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// Each ObsoleteItem element must carry DeletedI. DeletedT is optional but must parse
			// as a long, so DeletedT="abc" aborts the whole import with a ValidationException
			// after earlier items were already added.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) throw new ValidationException("OpTargetRegistry/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try { 
					obItem.setDeletedT(Long.parseLong(deletedT)); 
				} 
				catch(Exception ex) {
					throw new ValidationException("OpTargetRegistry/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			} 
			addObsoleteItem(obItem); 
		}
		// Own attributes are read last, after all children are in place, and the object is then
		// marked dirty.
		readElement(element);
		setClean(false);
	}
	/**
	 * Builds the DOM element with children first, then obsolete items, and finally its own
	 * attributes through updateElement.
	 */
	public Element exportToElement(Document doc)
		throws ValidationException {
		validate();
		Element element=doc.createElement("OpTargetRegistry");
		Vector<?> v = (Vector<?>)getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t =  (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		{
			for (int i=0;i<getObsoleteItemCount();i++) {
				ObsoleteItem o = getObsoleteItem(i);
				Element e = doc.createElement("ObsoleteItem");
				e.setAttribute("DeletedI", o.getDeletedI());
				// A DeletedT of -1 produces no attribute at all.
				if(o.getDeletedT() != -1) 
					e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
				element.appendChild(e);
			}
		}
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Writes the XML by hand rather than through DOM. The opening tag is trimmed to drop its
	 * trailing space. With no children, no obsolete items and no metadata, the result is a
	 * self-closing tag such as <OpTargetRegistry NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<OpTargetRegistry ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
		Vector<?> v = getChildren();
		int cNum = v.size();
		int oNum = this.getObsoleteItemCount();
		// The tag is opened with '>' only when there is content, and closed records this so the
		// matching end tag is chosen below.
		if(cNum > 0 || oNum > 0)
		{
			os_for_xml_generating.write('>');
			closed = true;
			for (int i = 0; i < v.size(); i++) {
				Transportable t =  (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			{
				for (int i=0;i<getObsoleteItemCount();i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
		}
		if(appendMetadata) {
			MetadataAttributes metadata = this.getMetadataAttributes();
			if(metadata != null) {
				// Metadata also counts as content, so a node without children still gets an
				// opening '>' before the Metadata element.
				if(!closed) {
					os_for_xml_generating.write('>');
					closed = true;
				}
				StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
				metaStr.append(metadata.getChecksum()).append("\"") ;
				if(metadata.getOwner() != null)
					metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
				metaStr.append("/>");
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
		}
		if(!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</OpTargetRegistry>".getBytes("UTF-8"));
	}
	catch(IOException e)
	{
		// Write failures surface as a ValidationException that carries only the IOException
		// message.
		throw new ValidationException(e.getMessage());
	}
	}
}
