/*
 * Models an OptimizedMountScan element whose only typed child is an optional DiskTypes object,
 * plus any ObsoleteItem entries, and moves it between SAX parsing, DOM import and export, and
 * direct XML byte output. The DiskTypes child lives in the superclass children map under key 593,
 * registered by the constructor and read through getOptDiskTypes(). validate() checks nothing, so
 * both output paths accept an object with no DiskTypes and no obsolete items. setReadonly() passes
 * the read-only state to the DiskTypes child when present and to each obsolete item, after which
 * setOptDiskTypes throws an Error.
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

public class OptimizedMountScan extends ConfigObject {
	private static final long serialVersionUID = 1L;

    public OptimizedMountScan()  {
        this(true);
    }

    public OptimizedMountScan(boolean needInit)  {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // The group is added after init() whether or not needInit is set. getOptDiskTypes() calls
        // size() on it directly, so it depends on this entry existing.
        children.put(593, new ChildGroup( 0, 1));

    }


    public String getObjectTypeName() {
        return "OptimizedMountScan";
    }


    /**
     * Returns the first entry of group 593, or null when no DiskTypes has been set or it was
     * removed.
     */
    public DiskTypes getOptDiskTypes() {
        ChildGroup childGroup = children.get(593);

        if ( childGroup.size() > 0) {
            return (DiskTypes)childGroup.get(0);
        }
        else {
            return null;
        }
    }


    public void setOptDiskTypes(DiskTypes value) {
        if (isReadonly()) {
            throw new java.lang.Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // null removes the current DiskTypes if any and is a no-op otherwise. A non-null value is
        // handed to setChild.
        if (value == null) {
            DiskTypes obj = getOptDiskTypes();
            if (obj != null)
                this.removeChild(obj);
        }
        else {
            this.setChild(value);
        }
    }


    public int getObjectType() {
        return 594;
    }


    /**
     * Empty on purpose in the sense that no field or child is required here. Validation never
     * blocks either output path for this element.
     */
    public void validate() throws ValidationException {

    }


    /**
     * ObsoleteItem and DiskTypes son objects are taken and mark the object not clean. Other types
     * are ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }

        if (sonObject instanceof DiskTypes) {
            try {
                // A read-only object makes setOptDiskTypes throw java.lang.Error. Error is not an
                // Exception subclass, so it escapes these catch blocks unwrapped.
                setOptDiskTypes((DiskTypes) sonObject);
                this.setClean(false);
                return;
            }
            catch (java.lang.RuntimeException ex) {
                throw new SAXException(ex);
            }
            catch (java.lang.Exception ex) {
                throw new SAXException(ex);
            }
        }

    }


    /**
     * Text between the tags is ignored, because this element has no text value.
     */
    public void putTextContent(String tContent) throws SAXException {


    }


    public void initByAttributes(Attributes attris) throws SAXException {

        try {
            readElement(attris);
        } catch (java.lang.RuntimeException ex) {
            throw new SAXException(ex);
        } catch (java.lang.Exception ex) {
            throw new SAXException(ex);
        }
    }

    public void setReadonly() {
        super.setReadonly();

        // The null check lets read-only propagation run when no DiskTypes child has been set.
        if(getOptDiskTypes() != null)	getOptDiskTypes().setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }



    /**
     * Nothing is checked after parsing, which is consistent with DiskTypes being optional.
     */
    public void checkIntegrity() throws SAXException {


    }


  	public void importFromElement(Element element) throws ValidationException {

 		ArrayList<Element> v;
 		Element e;

 		if (!OptimizedMountScan.class.getSimpleName().equals(element.getNodeName())) {
 			throw new ValidationException(OptimizedMountScan.class.getSimpleName() + ": can't import element(" + element.getNodeName() + ")!");
 		}


 		// DiskTypes is optional. With none present, the object is left without one. When several
 		// are present, only the first is imported and the rest are ignored.
 		v = XMLHelper.getChildElementByName(element, "DiskTypes");
 		if (v.size() > 0) {
 			DiskTypes diskTypesObj = new DiskTypes();

 			e = v.get(0);
 			// The child is imported before it is attached, so a failure inside
 			// DiskTypes.importFromElement leaves this object's current DiskTypes untouched.
 			diskTypesObj.importFromElement(e);

 			setOptDiskTypes(diskTypesObj);
 		}




		String elementName = "ObsoleteItem";

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, elementName);

		for (int i = 0; i < obsoleteItems.size(); i ++) {
			Element e2 = obsoleteItems.get(i);
			// DeletedI is required on every ObsoleteItem element, and DeletedT must parse as a
			// long when present. The first bad item aborts the import, keeping the items already
			// added.
			String deletedI = XMLHelper.getAttribute(e2, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(OptimizedMountScan.class.getSimpleName() + "/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e2, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(OptimizedMountScan.class.getSimpleName() + "/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}
		
		
		readElement(element);

		setClean(false);

	}

	/**
	 * Child elements come first, then one ObsoleteItem element per obsolete item. updateElement
	 * runs last on the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {

		Element element;
		Element e;

		validate();


		element = doc.createElement(OptimizedMountScan.class.getSimpleName());



		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// An item whose DeletedT is -1 is exported without that attribute.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		updateElement(element);

		return element;

	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer(
					"<OptimizedMountScan ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append((nameSpace)).append(
						"\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");

			strAttrs.append("_t=\"").append(getT()).append("\" ");

			strAttrs.append("_d=\"").append(getD()).append("\" ");

			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));




			// With no DiskTypes, no obsolete items and no metadata requested, closed stays false
			// and the whole output is a single tag such as <OptimizedMountScan NameSpace="schema"
			// _i="…" _t="…" _d="…" _v="…"/>.
			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();
			// Either a child or an obsolete item is enough to open the body. Once '>' is written,
			// the element must end with </OptimizedMountScan>.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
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
			
			// Metadata is added only when asked for and available. It closes the start tag itself
			// if nothing else has, so it always ends up inside the element.
			if (appendMetadata) {
				
				MetadataAttributes metadata = getMetadataAttributes();
				
				if (metadata != null) {
					
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));			
					
				}
					
			}

			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</OptimizedMountScan>".getBytes("UTF-8"));
			}

		} catch (IOException ex) {
			// Write failures are rethrown as ValidationException with the IOException message
			// only.
			throw new ValidationException(ex.getMessage());
		}

	}




}
