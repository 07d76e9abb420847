/*
 * Holds a configuration object with four lists of typed access children (OpFileAccess,
 * OpRegistryAccess, OpProcessAccess, OpModuleAccess) plus obsolete-item markers, and moves it to
 * and from XML. Children arrive either from a SAX parse, through initByAttributes and
 * placeSonObject, or from a DOM element through importFromElement, and both paths mark the object
 * as not clean. Each typed getter reads its own child group, keyed by the integers registered in
 * the constructor. exportToElement and doSerialize walk the combined getChildren list and then the
 * obsolete items. Every add and set first checks the readonly flag, which setReadonly pushes down
 * to all children.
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

public class OpPermissionList extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public OpPermissionList() {
		this(true);
	}

	/**
	 * nameSpace is assigned whether or not init() runs, and the four child groups are registered
	 * after init(), so passing false still leaves the typed accessors usable.
	 */
	public OpPermissionList(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		
		// child groups keyed by object type: file, registry, process, module access
		this.children.put(431, new ChildGroup(0, Integer.MAX_VALUE));
		this.children.put(441, new ChildGroup(0, Integer.MAX_VALUE));
		this.children.put(448, new ChildGroup(0, Integer.MAX_VALUE));
		this.children.put(454, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "OpPermissionList";
	}
	
	// opFileAccess
	public void addOpFileAccess(OpFileAccess value) {
		// Throws Error rather than an exception, so handlers that catch RuntimeException or
		// Exception, including those in placeSonObject, do not intercept it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(value);
	}
	
	/**
	 * The index is handed to addChild unchecked.
	 */
	public void addOpFileAccess(int index, OpFileAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(index, value);
	}
	
	/**
	 * Builds a fresh Vector on each call, so adding to the result does not add children here.
	 * Every member of group 431 is cast, so anything other than an OpFileAccess in that group
	 * throws ClassCastException.
	 */
	public Vector<OpFileAccess> getOpFileAccess() {
		Vector<OpFileAccess> v = new Vector<OpFileAccess>();
		
		for (Transportable child : children.get(431)) {
			v.add((OpFileAccess)child);
		}
		return v;
	}
	
	public int getOpFileAccessCount() {
		ChildGroup childGroup = children.get(431);
		return childGroup.size();
	}
	
	/**
	 * The index is passed to ChildGroup.get unchecked.
	 */
	public OpFileAccess getOpFileAccess(int index) {
		ChildGroup childGroup = children.get(431);
		return (OpFileAccess)childGroup.get(index);
	}
	
	public void setOpFileAccess(int index, OpFileAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setChild(index, value);
	}
	
	public void removeOpFileAccess(OpFileAccess value) {
		removeChild(value);
	}
		
	// opRegistryAccess
	public void addOpRegistryAccess(OpRegistryAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(value);
	}
	
	public void addOpRegistryAccess(int index, OpRegistryAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(index, value);
	}
	
	/**
	 * Same pattern as getOpFileAccess, but reads group 441.
	 */
	public Vector<OpRegistryAccess> getOpRegistryAccess() {
		Vector<OpRegistryAccess> v = new Vector<OpRegistryAccess>();
		
		for (Transportable child : children.get(441)) {
			v.add((OpRegistryAccess)child);
		}
		return v;
	}
	
	public int getOpRegistryAccessCount() {
		ChildGroup childGroup = children.get(441);
		return childGroup.size();
	}
	
	public OpRegistryAccess getOpRegistryAccess(int index) {
		ChildGroup childGroup = children.get(441);
		return (OpRegistryAccess)childGroup.get(index);
	}
	
	public void setOpRegistryAccess(int index, OpRegistryAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setChild(index, value);
	}
	
	public void removeOpRegistryAccess(OpRegistryAccess value) {
		removeChild(value);
	}
	
	// opProcessAccess
	public void addOpProcessAccess(OpProcessAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(value);
	}
	
	public void addOpProcessAccess(int index, OpProcessAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(index, value);
	}
	
	/**
	 * Same pattern as getOpFileAccess, but reads group 448.
	 */
	public Vector<OpProcessAccess> getOpProcessAccess() {
		Vector<OpProcessAccess> v = new Vector<OpProcessAccess>();
		
		for (Transportable child : children.get(448)) {
			v.add((OpProcessAccess)child);
		}
		return v;
	}
	
	public int getOpProcessAccessCount() {
		ChildGroup childGroup = children.get(448);
		return childGroup.size();
	}
	
	public OpProcessAccess getOpProcessAccess(int index) {
		ChildGroup childGroup = children.get(448);
		return (OpProcessAccess)childGroup.get(index);
	}
	
	public void setOpProcessAccess(int index, OpProcessAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setChild(index, value);
	}
	
	public void removeOpProcessAccess(OpProcessAccess value) {
		removeChild(value);
	}
	
	// opModuleAccess
	public void addOpModuleAccess(OpModuleAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(value);
	}
	
	public void addOpModuleAccess(int index, OpModuleAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		addChild(index, value);
	}
	
	/**
	 * Same pattern as getOpFileAccess, but reads group 454.
	 */
	public Vector<OpModuleAccess> getOpModuleAccess() {
		Vector<OpModuleAccess> v = new Vector<OpModuleAccess>();
		
		for (Transportable child : children.get(454)) {
			v.add((OpModuleAccess)child);
		}
		return v;
	}
	
	public int getOpModuleAccessCount() {
		ChildGroup childGroup = children.get(454);
		return childGroup.size();
	}
	
	public OpModuleAccess getOpModuleAccess(int index) {
		ChildGroup childGroup = children.get(454);
		return (OpModuleAccess)childGroup.get(index);
	}
	
	public void setOpModuleAccess(int index, OpModuleAccess value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setChild(index, value);
	}
	
	public void removeOpModuleAccess(OpModuleAccess value) {
		removeChild(value);
	}
		
	/**
	 * Type code this class reports for itself, separate from the four child-group keys.
	 */
	public int getObjectType() {
		return 430;
	}
	
	/**
	 * Empty, yet exportToElement and doSerialize both call it first, so a check added here that
	 * throws ValidationException would stop both outputs.
	 */
	public void validate() throws ValidationException {
	}
	
	/**
	 * Called with each parsed child. ObsoleteItem is tested first, then the four access types, and
	 * an object of any other type falls through and is ignored without error. Each catch wraps the
	 * failure in SAXException so the parse stops, but an Error from a readonly add is not caught.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		// vectors
		if(sonObject instanceof OpFileAccess) {
			try{
				this.addOpFileAccess((OpFileAccess)sonObject);
				this.setClean(false);
				return ;
			} catch (RuntimeException e) {
				throw new SAXException (e);
			}
			catch (Exception e) {
				throw new SAXException (e);
			}
		}
		if(sonObject instanceof OpRegistryAccess) {
			try{
				this.addOpRegistryAccess((OpRegistryAccess)sonObject);
				this.setClean(false);
				return ;
			} catch (RuntimeException e) {
				throw new SAXException (e);
			}
			catch (Exception e) {
				throw new SAXException (e);
			}
		}
		if(sonObject instanceof OpProcessAccess) {
			try{
				this.addOpProcessAccess((OpProcessAccess)sonObject);
				this.setClean(false);
				return ;
			} catch (RuntimeException e) {
				throw new SAXException (e);
			}
			catch (Exception e) {
				throw new SAXException (e);
			}
		}
		if(sonObject instanceof OpModuleAccess) {
			try{
				this.addOpModuleAccess((OpModuleAccess)sonObject);
				this.setClean(false);
				return ;
			} catch (RuntimeException e) {
				throw new SAXException (e);
			}
			catch (Exception e) {
				throw new SAXException (e);
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
		// do nothing by default
	}
	
	/**
	 * Attributes are delegated to readElement, and any exception becomes a SAXException, so a bad
	 * attribute aborts the parse.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			this.readElement(attris);
			return;
		} catch (RuntimeException e) {
			throw new SAXException (e);
		}
		catch (Exception e) {
			throw new SAXException (e);
		}
	}
	
	/**
	 * super runs first, then every child in the four groups and every obsolete item is marked
	 * readonly, so the whole subtree is frozen and not just this node.
	 */
	public void setReadonly() {
		super.setReadonly();
		// for common elements
		int objCnt = this.getOpFileAccessCount();
		for (int i = 0; i < objCnt; i++) {
			this.getOpFileAccess(i).setReadonly();
		}
		objCnt = this.getOpRegistryAccessCount();
		for (int i = 0; i < objCnt; i++) {
			this.getOpRegistryAccess(i).setReadonly();
		}
		objCnt = this.getOpProcessAccessCount();
		for (int i = 0; i < objCnt; i++) {
			this.getOpProcessAccess(i).setReadonly();
		}
		objCnt = this.getOpModuleAccessCount();
		for (int i = 0; i < objCnt; i++) {
			this.getOpModuleAccess(i).setReadonly();
		}
		
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}		
	}
	
	public void checkIntegrity() throws SAXException {
		
	}
	
	/**
	 * An element with another name is rejected before any state changes, so a mismatch leaves this
	 * object untouched.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"OpPermissionList".equals(element.getNodeName())) {
			throw new ValidationException("OpPermissionList: can't import element(" + element.getNodeName() + ")!");
		}
		
		// Children are imported type by type, so all OpFileAccess come before any OpRegistryAccess
		// however they interleave in the source. If a child's importFromElement throws, the import
		// stops with earlier children already added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpFileAccess");
		for (int i = 0; i < v.size(); i++) {
			OpFileAccess opFileAccessObj = new OpFileAccess();
			opFileAccessObj.importFromElement(v.get(i));
			this.addOpFileAccess(opFileAccessObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "OpRegistryAccess");
		for (int i = 0; i < v.size(); i++) {
			OpRegistryAccess opRegistryAccessObj = new OpRegistryAccess();
			opRegistryAccessObj.importFromElement(v.get(i));
			this.addOpRegistryAccess(opRegistryAccessObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "OpProcessAccess");
		for (int i = 0; i < v.size(); i++) {
			OpProcessAccess opProcessAccessObj = new OpProcessAccess();
			opProcessAccessObj.importFromElement(v.get(i));
			this.addOpProcessAccess(opProcessAccessObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "OpModuleAccess");
		for (int i = 0; i < v.size(); i++) {
			OpModuleAccess opModuleAccessObj = new OpModuleAccess();
			opModuleAccessObj.importFromElement(v.get(i));
			this.addOpModuleAccess(opModuleAccessObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory; when it is missing the import aborts with the children above
			// already added.
			if (deletedI == null) {
				throw new ValidationException("OpPermissionList/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional, but when present it must parse as a long. For example, "123"
			// becomes 123L, while "12a" raises a ValidationException that carries the
			// NumberFormatException message.
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("OpPermissionList/ObsoleteItem/DeletedT: invalid attribute value! " 
							+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// This object's own attributes are read only after all children, and setClean(false) then
		// marks the object modified.
		this.readElement(element);
		
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("OpPermissionList");
		// Children are emitted in getChildren order, followed by the obsolete items, and
		// updateElement is applied to the finished element last.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no timestamp, so the attribute is left out; importFromElement
			// accepts its absence.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			
			element.appendChild(e);
		}
		
		this.updateElement(element);
		
		return element;
	}
	
	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			
			// The opening tag is left unterminated so the code below can choose between '>' and
			// '/>'. trim() drops the trailing space after the _v attribute.
			StringBuffer strAttrs = new StringBuffer("<OpPermissionList ");
			// NameSpace is written only when non-blank; with the constructor's value the tag
			// starts as <OpPermissionList NameSpace="schema" _i=...
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether '>' has been written, and it decides which ending is used
			// below.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Example: with two children and no obsolete items, '>' is written, both children
			// serialize themselves, and the element ends with </OpPermissionList>.
			if ((cNum>0) || (oNum>0)) {
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}			
						
			if (appendMetadata) {				
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone also needs the open form, so '>' is written here if no child
					// or obsolete item already wrote it.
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
			
			// With no children, no obsolete items and no metadata written, the tag self-closes as
			// <OpPermissionList ... _v="..."/>.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</OpPermissionList>".getBytes("UTF-8"));
			}			
		} catch (IOException e) {
			// Only the message is kept; the IOException itself is not attached to the
			// ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
