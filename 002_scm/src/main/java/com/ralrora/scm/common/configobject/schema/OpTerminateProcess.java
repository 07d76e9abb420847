/*
 * Models an OpTerminateProcess schema node that must hold one OpAction child and may hold obsolete
 * items, converting it between SAX events, DOM elements and a hand-written XML byte stream. The
 * required child is enforced in several places: validate rejects a missing OpAction,
 * importFromElement demands exactly one OpAction element, and both writers call validate before
 * producing anything. The parse entry points and the writers share the inherited children map and
 * obsolete-item list. setReadonly freezes the object, so setOpAction throws afterwards.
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

public class OpTerminateProcess extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public OpTerminateProcess() {
		this(true);
	}
	
	/**
	 * Skipping init with needInit false still registers the OpAction group under key 438, which
	 * getOpAction and checkIntegrity rely on.
	 */
	public OpTerminateProcess(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if(needInit)init();
		
		children.put(438, new ChildGroup(1, 1));
	}
	public String getObjectTypeName() {
		return "OpTerminateProcess";
	}

	/**
	 * Returns the first entry of the group under key 438, or null when that group is empty.
	 */
	public OpAction getOpAction(){
		ChildGroup childGroup = children.get(438);
		if (childGroup.size()>0)
			return (OpAction) childGroup.get(0);
		return null;
	}
	/**
	 * Passing null detaches the current OpAction if there is one; a non-null value goes to
	 * setChild. The readonly check comes first, so a readonly object throws Error even for null.
	 */
	public void setOpAction(OpAction value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value ==  null) {
			OpAction obj = getOpAction();
			if (obj != null)
				removeChild(obj);
		} 
		else
			setChild(value);
	}
	public int getObjectType() {
		return 453;
	}
	/**
	 * Fails when no OpAction is present, for example right after construction or after
	 * setOpAction(null). exportToElement and doSerialize call this before any output, so they
	 * produce nothing for such an object.
	 */
	public void validate()
	throws ValidationException {
		if (getOpAction() == null) throw new ValidationException("OpTerminateProcess/OpAction: attribute is required!");
	}
	/**
	 * Only ObsoleteItem and OpAction children are taken, and anything else is ignored. Setter
	 * exceptions become SAXException, while the Error from a readonly object propagates as it is.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof OpAction) {
			try {
				setOpAction((OpAction)sonObject);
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
	 * After setting its own flag, it passes the readonly flag down to the OpAction if present and
	 * to every obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOpAction() != null) getOpAction().setReadonly();
		{for (int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}}
	}
	/**
	 * Only checks that the group under key 438 exists. A null lookup makes size() throw, and that
	 * or any other Throwable is reported as a SAXException. An empty group passes.
	 */
	public void checkIntegrity() throws SAXException {
		try { children.get(438).size(); }
		catch(Throwable t) { throw new SAXException("OpTerminateProcess: can't import element == OpAction!"); }
	}
	public void importFromElement(Element element)
		throws ValidationException {
		if (!"OpTerminateProcess".equals(element.getNodeName())) throw new ValidationException("OpTerminateProcess: can't import element("  + element.getNodeName() + ")!");
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpAction");
		// Both zero and two or more OpAction elements are rejected before anything on this object
		// is changed.
		if (v.size() != 1) throw new ValidationException("OpTerminateProcess/OpAction: element is require!");
		OpAction opActionObj;
		opActionObj = new OpAction();
		opActionObj.importFromElement(v.get(0));
		setOpAction(opActionObj);
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required and DeletedT must parse as a long. A failure here leaves the
			// OpAction and any earlier obsolete items already attached.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) throw new ValidationException("OpTerminateProcess/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try { 
					obItem.setDeletedT(Long.parseLong(deletedT)); 
				} 
				catch(Exception ex) {
					throw new ValidationException("OpTerminateProcess/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			} 
			addObsoleteItem(obItem); 
		}
		// Own attributes are read last, once all children are in place, and the object is then
		// marked dirty.
		readElement(element);
		setClean(false);
	}
	public Element exportToElement(Document doc)
		throws ValidationException {
		validate();
		Element element=doc.createElement("OpTerminateProcess");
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
	 * validate runs before the first byte is written, so a missing OpAction leaves the stream
	 * untouched. The trimmed opening tag, for example <OpTerminateProcess NameSpace="schema"
	 * _i="…" _t="…" _d="…" _v="…", is then finished with '>' or '/>' below.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<OpTerminateProcess ");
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
				// Metadata also counts as content, so it forces the opening '>' when nothing else
				// did.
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
			os_for_xml_generating.write("</OpTerminateProcess>".getBytes("UTF-8"));
	}
	catch(IOException e)
	{
		// Write failures surface as a ValidationException that carries only the IOException
		// message.
		throw new ValidationException(e.getMessage());
	}
	}
}
