/*
 * Holds one optional text setting of a configuration object and moves it between three XML forms:
 * SAX parsing (initByAttributes, plus placeSonObject for nested records), DOM import and export,
 * and text written straight to a stream. Alongside the setting it carries child objects and a list
 * of obsolete-item records, and both outputs write the children first and the records after them.
 * Setters refuse changes once setReadonly has run, and that call passes the read-only state on to
 * the records held at that moment. A null setting is left out of both outputs.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArbitrationPolicy extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private String serverControlFeatureList;

	public ArbitrationPolicy() {
		// Default construction runs init(); pass false to the other constructor to skip it.
		this(true);
	}

	public ArbitrationPolicy(boolean needInit) {
		super();
		// Assigned before the optional init() call; doSerialize writes it as the NameSpace
		// attribute when it is not blank.
		nameSpace="schema";
		if(needInit) {
			init();
		}
	}

	public java.lang.String getObjectTypeName() { return "ArbitrationPolicy"; }
	public String getOptServerControlFeatureList(){
		return serverControlFeatureList;
	}

	public void setOptServerControlFeatureList( String value){
		// A read-only object rejects the change with an Error rather than a checked exception;
		// otherwise the object is marked dirty before the value is stored.
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		serverControlFeatureList = value;
	}

	public int getObjectType() {
		return 223;
	}

	/**
	 * Makes no checks, so any field state, including all nulls, passes; both export paths call
	 * this first.
	 */
	public void validate() throws ValidationException {

	}

	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		// Only ObsoleteItem children are kept; the parser can hand in any other nested object and
		// it is dropped without error.
		if( sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent)
			throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("ServerControlFeatureList");
			// An absent attribute leaves the current value unchanged; any failure, checked or
			// unchecked, is rethrown wrapped in a SAXException.
			if(value != null) {
				serverControlFeatureList = value;
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// Passes the read-only state on to each obsolete item currently held.
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element)
			throws ValidationException {
		// The element name must match exactly, otherwise nothing is read.
		if( !"ArbitrationPolicy".equals(element.getNodeName())) {
			throw new ValidationException("ArbitrationPolicy: can't import element("+element.getNodeName()+")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "ServerControlFeatureList");
		if(value != null) {
			serverControlFeatureList = value;
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required for each item.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
						throw new ValidationException("ArbitrationPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			// DeletedT is optional but must parse as a long, so a value such as "abc" turns into a
			// ValidationException.
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("ArbitrationPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// The rest of the element goes to readElement, and the object is then marked not clean, as
		// placeSonObject does.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc)
		throws ValidationException {
		validate();
		Element element = doc.createElement("ArbitrationPolicy");
		if(serverControlFeatureList != null ) {
			element.setAttribute("ServerControlFeatureList", serverControlFeatureList);
		}
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no timestamp, so the attribute is omitted; importFromElement sets DeletedT
			// only when the attribute is present.
			if(o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating)
		throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException {
		try{
			validate();
			// The start tag is built without its closing bracket so the code below can finish it
			// with either '>' and content or '/>'.
			StringBuffer strAttrs = new StringBuffer("<ArbitrationPolicy ");
			if(serverControlFeatureList != null ) {
				strAttrs.append("ServerControlFeatureList=\""+AbstractSchema.checkXMLContent(serverControlFeatureList)+"\" ");
			}
			if(nameSpace != null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() drops the trailing space, so with the constructor's namespace and nothing
			// else set the output is <ArbitrationPolicy NameSpace="schema" _i="…" _t="…" _d="…"
			// _v="…"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is opened with '>' only once, as soon as there is a child, an obsolete item
			// or metadata to write; closed records this.
			if(cNum > 0 || oNum > 0) {
				int i;
				os_for_xml_generating.write('>');
				closed = true;
				for(i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata comes last, as one empty Metadata element, and is skipped when none is
			// attached.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// closed decides between a self-closing tag and a full end tag.
			if(!closed)	{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ArbitrationPolicy>".getBytes("UTF-8"));
			}
		} catch(java.io.IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
