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

/**
 * This class is wrapper class for schema object SoftwarePackageCacheArray
 * <br>
 * xs:element from schema: SoftwarePackageCacheArray element declaration <br>
 */
public class SoftwarePackageCacheArray extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public SoftwarePackageCacheArray() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the unbounded SoftwarePackageCache group (key 71) is still
	 * registered, so the typed accessors never find the group missing.
	 */
	public SoftwarePackageCacheArray(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// group of SoftwarePackageCache children, unbounded
		children.put(71,
				new ChildGroup(0, Integer.MAX_VALUE));
	}

	/**
	 * return object type name
	 * @return SoftwarePackageCacheArray --- object type name
	 */
	public String getObjectTypeName() {
		return "SoftwarePackageCacheArray";
	}

    /*
     * The following methods is to manipulate Child objects of SoftwarePackageCache type
     */

	/**
	 * This method used to add SoftwarePackageCache type child to internal children list
	 * @param value -- which should be added to internal list
	 */
	public void addSoftwarePackageCache(SoftwarePackageCache value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * This method used to add SoftwarePackageCache type child to internal children list
	 * @param value -- which should be added to internal list
	 */
	public void addSoftwarePackageCache(int index, SoftwarePackageCache value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * This method used to export all SoftwarePackageCache type child list from internal children list
	 * @return list of children
	 */
	public Vector<SoftwarePackageCache> getSoftwarePackageCache() {
		Vector<SoftwarePackageCache> v = new Vector<SoftwarePackageCache>();
		// Builds a new Vector on every call, so adding to or removing from the result leaves the
		// children of this object unchanged.
		for (Transportable child : children.get(71)) {
			v.add((SoftwarePackageCache) child);
		}
		return v;
	}

	/**
	 * This method used to get SoftwarePackageCache type child's count from internal children list
	 * @return the count of SoftwarePackageCache
	 */
	public int getSoftwarePackageCacheCount() {
		// Counts only the children in group 71, not every child this object holds.
		ChildGroup childGroup = children.get(71);
		return childGroup.size();
	}

	/**
	 * This method used to get one SoftwarePackageCache type child from internal children list
	 * @param index - zero based integer, get from the n-th child in internal list.
	 * @return SoftwarePackageCache
	 */
	public SoftwarePackageCache getSoftwarePackageCache(int index) {
		ChildGroup childGroup = children.get(71);
		return (SoftwarePackageCache) childGroup.get(index);
	}

	/**
	 * This method used to set SoftwarePackageCache type child with specified index
	 * @param index - zero based integer, set with specified to the n-th child in internal list.
	 * @param value - new SoftwarePackageCache Object that should be set to the specified position
	 */
	public void setSoftwarePackageCache(int index, SoftwarePackageCache value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * This method used to set remove SoftwarePackageCache type child from internal children list
	 * @param value - SoftwarePackageCache Object that should be removed from the children list
	 */
	public void removeSoftwarePackageCache(SoftwarePackageCache value) {
		removeChild(value);
	}

	/**
	 * get object type id
	 * @return type id for XML file.
	 */
	public int getObjectType() {
		return 70;
	}

	/**
	 * validate itself
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * This is a callback method, invoked when SAX Parse find out the son object
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// ObsoleteItem is checked first. Any other child type that is neither ObsoleteItem nor
		// SoftwarePackageCache is silently ignored.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof SoftwarePackageCache) {
			// Exceptions are wrapped in SAXException so the parser stops. The read-only Error is
			// not an Exception, so it passes through unwrapped.
			try {
				addSoftwarePackageCache((SoftwarePackageCache)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException ex) {
				throw new SAXException(ex);
			}
			catch (Exception ex1) {
				throw new SAXException(ex1);
			}
		}
	}

	/**
	 * this is a callback method, invoked when there are text in element's body
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * This is a callback method, invoked when SAX parser find attributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		}
		catch (RuntimeException ex) {
			throw new SAXException(ex);
		}
		catch (Exception ex1) {
			throw new SAXException(ex1);
		}
	}

	/**
	 * Mark current object as readonly status
	 */
	public void setReadonly() {
		// This object is marked first, then every child and obsolete item. Once done, the add and
		// set methods throw Error.
		super.setReadonly();
		// recursive among all son objects
		int objCnt = getSoftwarePackageCacheCount();
		for (int i=0; i<objCnt; i++) {
			getSoftwarePackageCache(i).setReadonly();
		}
		// recursive among all obsolete objects
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Since this object may have many children objects, after SAXParser stop work,
	 * this method will be invoked for integrity checking.
	 */
	public void checkIntegrity() throws SAXException  {
	}

	/**
	 * import data from imported DOM element, and fill current object.
	 * @throws ValidationException 
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly; any other element is rejected before anything is
		// imported.
		if (!"SoftwarePackageCacheArray".equals(element.getNodeName())) {
			throw new ValidationException("SoftwarePackageCacheArray: can't import element(" + element.getNodeName() + ")!");
		}
		ArrayList<Element> v;
        // handle son element
		v = XMLHelper.getChildElementByName(element, "SoftwarePackageCache");
		// Children are added in document order before obsolete items. Because
		// addSoftwarePackageCache is used, importing into a read-only object throws Error.
		for (int i=0; i<v.size(); i++) {
			SoftwarePackageCache softwarePackageCacheObj = new com.ralrora.scm.common.configobject.schema.SoftwarePackageCache();
			softwarePackageCacheObj.importFromElement(v.get(i));
			addSoftwarePackageCache(softwarePackageCacheObj);
		}
		// Handle obsolete child
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		Element e;
		ObsoleteItem obItem;
		for (int i=0; i< obsoleteItems.size(); i++) {
			e = obsoleteItems.get(i);
			// DeletedI is required. DeletedT is optional but must parse as a long; for example
			// "12x" fails with a ValidationException.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SoftwarePackageCacheArray/ObsoleteItem/DeletedI: element is require!");
			}

			obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("SoftwarePackageCacheArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Attributes are read last, after all child elements. The object is then marked not clean
		// because it now differs from its stored state.
		readElement(element);
		setClean(false);
	}

	/**
	 * Export current object to XML element
	 * @throws ValidationException 
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SoftwarePackageCacheArray");
		// handle son element
		Vector<?> v = getChildren();
		// Exports every child returned by getChildren(), not only group 71, in the same order
		// doSerialize writes them.
		for (int i=0; i<v.size(); i++) {
		    Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// Handle Obsolete element
		for (int i=0; i< getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time, so the DeletedT attribute is omitted rather than written
			// as "-1".
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * export data to XML output stream
	 * @throws ValidationException 
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * export data to XML output stream with Metadata section
	 * @throws ValidationException 
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute is followed by a space and the trailing one is trimmed off. For
			// example this writes: <SoftwarePackageCacheArray NameSpace="schema" _i="…" _t="…"
			// _d="…" _v="…"
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("SoftwarePackageCacheArray").append(" ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' was written. The element self-closes only when it has no
			// children, no obsolete items and no metadata to write.
			boolean closed = false;
			// handle son element
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// Generate Obsolete element
				for (int i=0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// handle Metadata element
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone still needs an open tag, so '>' is written here if children
					// and obsolete items did not write it.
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
			}
			else {
				os_for_xml_generating.write(("</" + "SoftwarePackageCacheArray" + ">").getBytes("UTF-8"));
			}
			return;
		}
		catch (IOException ex) {
			// Only the message is kept. Callers see a write failure as a ValidationException, and
			// the stream may already hold a partial element.
			throw new ValidationException(ex.getMessage());
		}
	}
}
