/*
 * Keeps an ordered list of ObjReference children in child group 3, together with obsolete-item
 * markers, and moves that state between three forms. The first is SAX parse callbacks:
 * initByAttributes, then placeSonObject for each nested object. The second is DOM elements,
 * through importFromElement and exportToElement. The third is UTF-8 XML text written straight to a
 * stream by doSerialize. The add and set methods throw Error once the object is read-only, and
 * setReadonly pushes that flag down to every held reference and obsolete item. Lookups by type, or
 * by type and name, scan the group in index order and return the first hit or null.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PluginConfigArray extends ConfigObject {
	private static final long serialVersionUID = 1L;
	public PluginConfigArray() {
		this(true);
	}

	/**
	 * When needInit is false, init() is skipped, but group 3 is still registered afterwards. Every
	 * ObjReference accessor reads children.get(3) without a null check, so each of them relies on
	 * this registration on either path.
	 */
	public PluginConfigArray(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}

		// child group 3 holds the ObjReference children
		children.put(3, new ChildGroup(
				0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "PluginConfigArray";
	}

	/**
	 * Throws Error rather than an exception when read-only, so catch (Exception) blocks, including
	 * the ones in placeSonObject, do not intercept it. The value is handed to the inherited
	 * addChild.
	 */
	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);		
	}

	/**
	 * Same read-only guard as the single-argument form; the index is passed unchanged to the
	 * inherited addChild.
	 */
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);		
	}

	/**
	 * Builds a fresh Vector on each call by casting every member of group 3. Adding to or removing
	 * from the returned Vector therefore leaves this object's children untouched, and a member
	 * that is not an ObjReference would raise ClassCastException here.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child : this.children.get(3)) {
			v.add((ObjReference) child);
		}
		return v;
	}

	public int getObjReferenceCount() {
		ChildGroup childGroup = this.children.get(3);
		return childGroup.size();
	}

	/**
	 * No bounds check is made here; the index goes straight to ChildGroup.get and the result is
	 * cast to ObjReference.
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = this.children.get(3);
		return (ObjReference) childGroup.get(index);
	}

	/**
	 * A null type returns null before any scan. Otherwise the group is walked from index 0 and the
	 * first reference whose target type equals type wins. A reference with a null target type
	 * never matches, because type.equals(null) is false. Example: with target types A, B, B, a
	 * lookup for B returns the reference at index 1.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null) {
			return null;
		}

		ChildGroup childGroup = this.children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())) {
				return reference;
			}
		}

		return null;
	}

	/**
	 * Both arguments must be non-null, and both must match on the same reference. With two
	 * references of type B named x and y, asking for (B, y) passes over x and returns y.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null) {
			return null;
		}

		ChildGroup childGroup = this.children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())
					&& name.equals(reference.getName())) {
				return reference;
			}
		}

		return null;
	}

	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 274;
	}

        public void validate() throws ValidationException {
        
        }

        /**
         * Receives each nested object parsed under this element. ObsoleteItem and ObjReference are
         * kept and the object is marked not clean; any other type falls through and is ignored.
         * Failures from addObjReference are rewrapped as SAXException, but the read-only Error is
         * not an Exception and passes through unwrapped.
         */
        public void placeSonObject(AbstractSchema sonObject) throws SAXException {

                if (sonObject instanceof ObsoleteItem) {
                        this.addObsoleteItem((ObsoleteItem)sonObject);
                        this.setClean(false);
                        return;
                }

                if (sonObject instanceof com.ralrora.scm.common.configobject.schema.ObjReference) {
                        try {
                                this.addObjReference((com.ralrora.scm.common.configobject.schema.ObjReference)sonObject);
                                this.setClean(false);
                        } catch (RuntimeException e) {
                                throw new SAXException(e);
                        } catch (Exception e) {
                                throw new SAXException(e);
                        }
                        return;
                }
        }

        /**
         * Text inside this element is discarded; only nested elements are kept.
         */
        public void putTextContent(String tContent) throws SAXException {
                //do nothing
        }

        /**
         * Attribute reading is left to the inherited readElement, and any exception it throws,
         * checked or unchecked, reaches the parser as SAXException.
         */
        public void initByAttributes(Attributes attris) throws SAXException {
                try {
                        this.readElement(attris);
                } catch (RuntimeException e) {
                        throw new SAXException(e);
                } catch (Exception e) {
                        throw new SAXException(e);
                }
        }

        /**
         * super.setReadonly runs first, then each ObjReference and each ObsoleteItem gets its own
         * flag, so writes through a held child are refused too. The reference count is taken once
         * before its loop, while the obsolete-item count is re-read on each pass.
         */
        public void setReadonly() {
            super.setReadonly();
            int objCnt = getObjReferenceCount();
            for (int i = 0; i < objCnt; i++) {
                this.getObjReference(i).setReadonly();
            }
            
            for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.setReadonly();
            }
        }
    
        public void checkIntegrity() throws SAXException {
        
        }

        /**
         * Rejects any element not named PluginConfigArray, then rebuilds state in a fixed order:
         * ObjReference children, then ObsoleteItem entries, then the inherited readElement on the
         * element itself, and finally setClean(false). Entries are appended to what is already
         * held rather than replacing it, and a read-only target makes addObjReference throw Error.
         */
        public void importFromElement(Element element) throws ValidationException {
                if (!"PluginConfigArray".equals(element.getNodeName())) {
                        throw new ValidationException("PluginConfigArray: can't import element("+element.getNodeName()+")!");
                }
                
                ArrayList<Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObjReference");
                for (int i = 0; i < v.size(); i++) {
                        ObjReference objReferenceObj = new ObjReference();
                        // Each ObjReference child element becomes a new ObjReference that imports
                        // itself before being added, so a failure part way stops the import with
                        // the earlier children already added.
                        objReferenceObj.importFromElement(v.get(i));
                        this.addObjReference(objReferenceObj);
                }
                ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
                for (int i = 0;i < obsoleteItems.size(); i++) {
                        Element e = obsoleteItems.get(i);
                        // A null DeletedI aborts the whole import with ValidationException.
                        String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
                        if (deletedI == null) {
                                throw new ValidationException("PluginConfigArray/ObsoleteItem/DeletedI: element is require!");
                        }
                        ObsoleteItem obItem = new ObsoleteItem(deletedI);
                        // DeletedT is optional. When present it must parse as a long: "1500" gives
                        // 1500, while "abc" throws NumberFormatException, which is caught and
                        // rethrown as ValidationException with its message.
                        String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
                        if (deletedT != null) {
                                try {
                                        obItem.setDeletedT((Long.valueOf(deletedT).longValue()));
                                } catch (Exception ex) {
                                        throw new ValidationException("PluginConfigArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                                }
                        }
                        this.addObsoleteItem(obItem);
                }
                this.readElement(element);
                this.setClean(false);
        }
        
        /**
         * Every child from getChildren is exported in order, followed by one ObsoleteItem element
         * per entry. DeletedT is written only when it is not -1, so an entry with 1500 gives
         * DeletedT="1500" and one with -1 carries DeletedI alone. updateElement is applied last,
         * to the finished element.
         */
        public Element exportToElement(Document doc) throws ValidationException {
                this.validate();
                Element element = doc.createElement("PluginConfigArray");
                Vector v = this.getChildren();
                for (int i = 0; i < v.size(); i++) {
                        Transportable t = (Transportable)v.get(i);
                        element.appendChild(t.exportToElement(doc));
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                        ObsoleteItem o = getObsoleteItem(i);
                        Element e = doc.createElement("ObsoleteItem");
                        e.setAttribute("DeletedI", o.getDeletedI());
                        if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
                        element.appendChild(e);
                }
                this.updateElement(element);
                return element;
        }
    
        /**
         * Shorthand that never appends metadata.
         */
        public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
                this.doSerialize(os_for_xml_generating,false);
        }
    
        /**
         * Each attribute is appended with a trailing space and the whole start tag is trimmed. For
         * example, NameSpace schema and _i 5 give <PluginConfigArray NameSpace="schema" _i="5" ...
         * with no '>' yet. The closed flag records whether '>' has been written and decides the
         * ending.
         */
        public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
                try {
                        this.validate();
                        StringBuffer strAttrs = new StringBuffer("<PluginConfigArray ");
                        if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
                        strAttrs.append("_i=\"").append(getI()).append("\" ");
                        strAttrs.append("_t=\"").append(getT()).append("\" ");
                        strAttrs.append("_d=\"").append(getD()).append("\" ");
                        strAttrs.append("_v=\"").append(getV()).append("\" ");
                         
                        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
                        boolean closed = false;
                        Vector v = this.getChildren();
                        int cNum = v.size();
                        int oNum = this.getObsoleteItemCount();
                        // '>' is written only when there are children or obsolete items to nest.
                        // Children are written with the one-argument doSerialize, so none of them
                        // carries metadata.
                        if (cNum > 0 || oNum > 0) {
                                os_for_xml_generating.write('>');
                                closed = true;
                                for (int i = 0; i < v.size(); i++) {
                                        Transportable t = (Transportable)v.get(i);
                                        t.doSerialize(os_for_xml_generating);
                                }
                                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                                        ObsoleteItem o = getObsoleteItem(i);
                                        o.doSerialize(os_for_xml_generating);
                                }
                        }
                        // Metadata, when requested and present, also forces the tag open. With no
                        // children, no obsolete items and checksum c, the output becomes
                        // <PluginConfigArray ...><Metadata ChechSum="c"/></PluginConfigArray>.
                        // Owner is added only when it is not null.
                        if (appendMetadata) {
                                MetadataAttributes metadata = getMetadataAttributes();
                                if (metadata != null) {
                                        if (!closed) {
                                                os_for_xml_generating.write('>');
                                                closed = true;
                                        }
                                        
                                        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                                        metaStr.append(metadata.getChecksum()).append("\"");
                                        if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                                        metaStr.append("/>");
                                        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                                }
                        }
                        
                        // With nothing nested, the element takes the self-closing form
                        // <PluginConfigArray .../>; otherwise the explicit end tag closes what was
                        // opened.
                        if (!closed) {
                                os_for_xml_generating.write("/>".getBytes("UTF-8"));
                        } else {
                                os_for_xml_generating.write("</PluginConfigArray>".getBytes("UTF-8"));
                        }
                }catch (IOException e) {
                        // Only the IOException message is carried into the ValidationException,
                        // and bytes already written stay in the stream.
                        throw new ValidationException(e.getMessage());
                }
                
        }

}
