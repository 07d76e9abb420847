/*
 * Holds a schema configuration pool whose children are ObjReference entries kept in child group 3,
 * plus a separate list of obsolete items, and converts it to and from XML. Data comes in either
 * through SAX callbacks (initByAttributes for the element's attributes, then placeSonObject for
 * each parsed child) or through DOM importFromElement. It goes out through exportToElement or the
 * streaming doSerialize. Adding or replacing references throws an Error once the object is
 * readonly, and setReadonly passes that state down to every reference and obsolete item.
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

public class LicensingSettingPool extends ConfigObject {
	
	private static final long serialVersionUID = 1L;
	
	
	public LicensingSettingPool() {
		this(true);
	}
	
	/**
	 * With needInit false, init() is skipped, but the namespace and the reference child group are
	 * set up either way.
	 */
	public LicensingSettingPool(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit)
		{
			init();
		}
		// Every ObjReference accessor below reads group key 3, and the bounds of 0 to
		// Integer.MAX_VALUE allow any number of references, including none.
		this.children.put(3, new ChildGroup(0, Integer.MAX_VALUE ) ) ;
	}
	@Override
	public String getObjectTypeName()
	{
		return "LicensingSettingPool" ;
	}
	
	/**
	 * The obj referenced by this obj.
	 */
	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	
	/**
	 * The obj referenced by this obj.
	 */
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	
	/**
	 * The obj referenced by this obj.
	 */
	public Vector<ObjReference> getObjReference() {
		// Builds a fresh Vector on each call, so adding to or removing from the returned Vector
		// leaves the pool's children unchanged.
		ChildGroup t = children.get(3);
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Object obj : t) {
			v.add((ObjReference) obj);
		}
		return v;
	}
	
	/**
	 * The obj referenced by this obj.
	 */
	public int getObjReferenceCount() {
		ChildGroup childGroup = (ChildGroup) children.get(3);
		return childGroup.size();
	}
	
	/**
	 * The obj referenced by this obj.
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = (ChildGroup) children.get(3);
		return (ObjReference) childGroup.get(index);
	}
	
	/**
	 * Returns the first reference in insertion order whose target type equals the argument. A null
	 * type returns null without scanning the list.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null) {
			return null;
		}
		ChildGroup childGroup = (ChildGroup) children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())) {
				return reference;
			}
		}
		return null;
	}
	
	/**
	 * Both the target type and the name must match. If either argument is null, the result is
	 * null.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null) {
			return null;
		}
		ChildGroup childGroup = (ChildGroup) children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
				return reference;
			}
		}
		return null;
	}
	/**
	 * The obj referenced by this obj.
	 */
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	
	/**
	 * The obj referenced by this obj.
	 */
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}
	@Override
	public int getObjectType() 
	{
		return 149 ;
	}
	
	@Override
	public void validate() throws ValidationException {
	}
	
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items are stored apart from the reference children. Any other kind of son
		// object is silently ignored.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		else if (sonObject instanceof ObjReference) {
			try {
				// The readonly check throws an Error, which neither catch block below handles, so
				// it propagates unwrapped instead of as a SAXException.
				addObjReference((ObjReference) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	@Override
	public void putTextContent(String content) throws SAXException {
	}
	
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Any exception from reading the attributes is wrapped in a SAXException so the SAX
			// parse reports it.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	@Override
	public void setReadonly() {
		// The object itself is made readonly first, then each reference and each obsolete item, so
		// the whole tree is locked.
		super.setReadonly();
		int objCnt =  this.getObjReferenceCount();
		for (int i = 0; i < objCnt; i ++) {
			this.getObjReference(i).setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	@Override
	public void checkIntegrity() throws SAXException {
	}
	
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly LicensingSettingPool, or the import fails before
		// anything is added.
		if (!"LicensingSettingPool".equals(element.getNodeName())) {
			throw new ValidationException("LicensingSettingPool" + ": can't import element(" + element.getNodeName() + ")!");
		}
		// Each ObjReference child element becomes a new ObjReference and is appended in document
		// order. On a readonly pool, the first append throws an Error.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,	"ObjReference");
		for (int i = 0; i < v.size(); i ++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement((Element)v.get(i));
			this.addObjReference( objReferenceObj );
		}
		// parser obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,	"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required. DeletedT is optional, but if present it must parse as a long:
			// for example, "abc" raises a ValidationException carrying the parse error's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("LicensingSettingPool" + "/" + "ObsoleteItem" + "/" + "DeletedI" + ": element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT( Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("LicensingSettingPool" + "/" + "ObsoleteItem" + "/" + "DeletedT" + ": invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// The element's own data is read after its children and obsolete items have been loaded.
		readElement(element);
		setClean(false);
	}
	
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("LicensingSettingPool") ;
		// Each child exports itself. A child that is not Transportable fails with a
		// ClassCastException.
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// create obsolete items
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = (ObsoleteItem) this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset, so the attribute is omitted.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element ;
	}
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
	// The single-argument form never writes the Metadata element.
	this.doSerialize(os_for_xml_generating, false);
	}	
	
	/**
	 * Writes the XML form of this object to the stream.
	 * 
	 * @param os_for_xml_generating
	 * @param appendMetadata
	 * @throws ValidationException
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<" + "LicensingSettingPool" + " ");
			// Only the NameSpace append depends on this check. Despite the indentation, the _i,
			// _t, _d and _v attributes below are always written.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				strAttrs.append("_i=\"").append(getI()).append("\" ");
				strAttrs.append("_t=\"").append(getT()).append("\" ");
				strAttrs.append("_d=\"").append(getD()).append("\" ");
				strAttrs.append("_v=\"").append(getV()).append("\" ");
				// trim drops the trailing space, and the start tag is left open so that either '>'
				// or '/>' can follow.
				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				boolean closed = false;
				Vector v = this.getChildren();
				int cNum = v.size();
				int oNum = this.getObsoleteItemCount();
				// closed records whether the start tag has been ended with '>'. With no children
				// and no obsolete items, it stays open at this point.
				if (cNum > 0 || oNum > 0) {
					os_for_xml_generating.write('>');
					closed = true;
					for (int i = 0; i < v.size(); i ++) {
						Transportable t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
					for (int i = 0; i < this.getObsoleteItemCount(); i++) {
						ObsoleteItem o = (ObsoleteItem)  this.getObsoleteItem(i);
						o.doSerialize(os_for_xml_generating);
					}
				}
				if (appendMetadata) {
					MetadataAttributes metadata = this.getMetadataAttributes();
					if (metadata != null) {
						// Metadata must be nested inside the element, so the start tag is closed
						// here if no children did so.
						if (!closed) {
							os_for_xml_generating.write('>');
							closed = true;
						}
						// Writes a self-closing Metadata element with the checksum attribute, plus
						// Owner only when it is non-null.
						StringBuffer metaStr = new StringBuffer("<" + "Metadata" + " " + "ChechSum"  + "=\"");
						metaStr.append(metadata.getChecksum()).append("\"");
							if (metadata.getOwner() != null) {
								metaStr.append(" " + "Owner" + "=\"").append(metadata.getOwner()).append("\"");
							}
							metaStr.append("/>");
							os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
						} 
					}
				// An empty pool without metadata ends as a single tag, such as
				// <LicensingSettingPool ... _v="x"/>. Otherwise an end tag matches the earlier
				// '>'.
				if (!closed) {
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}
				else {
					os_for_xml_generating.write(("</" + "LicensingSettingPool" + ">").getBytes("UTF-8"));	
				}
			} catch (IOException e) {
				// Write failures surface as a ValidationException carrying only the IOException's
				// message.
				throw new ValidationException(e.getMessage());
			}
		
	}
}
