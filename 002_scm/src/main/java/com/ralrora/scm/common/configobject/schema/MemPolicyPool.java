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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object holding a list of ObjReference children plus obsolete items, with no text content
 * of its own; only the common attributes are written in doSerialize.
 */
public class MemPolicyPool extends ConfigObject
{
		private static final long serialVersionUID = 1L;

		public MemPolicyPool() {
        this(true);
		}

		/**
		 * The child group for key 3 is put after init() in both cases, so the ObjReference
		 * accessors below can always look it up.
		 */
		public MemPolicyPool(boolean needInit) {
			nameSpace = "schema";
			if (needInit)
				init();
			// child group 3 holds the ObjReference children, without an upper limit
			children.put(3, new ChildGroup(0, Integer.MAX_VALUE));

		}

		@Override
		public String getObjectTypeName() {
			return "MemPolicyPool";
		}

		/**
		 * Place a element of ObjReference to the ObjReference child group.
		 *
		 * @param value
		 *            The ObjReference to add
		 */
		public void addObjReference(ObjReference value) {
			// A readonly object refuses changes with an Error, not an exception, so ordinary catch
			// (Exception) blocks do not stop it.
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			addChild(value);
		}

		/**
		 * Insert a element of ObjReference to the ObjReference child group.
		 *
		 * @param index
		 *            The index of insert point
		 * @param value
		 *            The ObjReference to insert
		 */
		public void addObjReference(int index, ObjReference value) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			addChild(index, value);
		}

		/**
		 * Get all elements of ObjReference from the ObjReference child group.
		 *
		 * @return A vector with all ObjReference's objects. If the group is empty,
		 * the vector will be empty
		 */
		public Vector<ObjReference> getObjReference() {
			Vector<ObjReference> v = new Vector<ObjReference>();
			// Builds a new Vector, so adding to or removing from the returned vector leaves the
			// children unchanged.
			for (Iterator i = children.get(3).iterator(); i.hasNext();)
				v.add((ObjReference) i.next());

			return v;
		}

		/**
		 * Get element number of ObjReference on the ObjReference child group.
		 *
		 * @return The element number of children at the ObjReference child group
		 */
		public int getObjReferenceCount() {
			ChildGroup childGroup = children.get(3);
			return childGroup.size();
		}

		/**
		 * Get a element of ObjReference from the ObjReference child group.
		 *
		 * @param index
		 * 		The index of child object(s).
		 * @return The ObjReference at the given index
		 */
		public ObjReference getObjReference(int index) {
			ChildGroup childGroup = children.get(3);
			// The cast relies on group 3 holding only ObjReference objects.
			return (ObjReference) childGroup.get(index);
		}
    
    /**
     * Returns first element of ObjReference with type of targetType.
     * 
     * @param type
     *            ObjReference's targetType
     * @return Null for invalid input or when nothing matches, otherwise the existing item
     */
    public ObjReference getObjReferenceByType(String type) {
      // A null type returns null at once instead of calling equals on it, so it never matches a
      // reference whose target type is null.
      if (type == null)
        return null;
      ChildGroup childGroup = children.get(3);
      // Scans in group order and the first match wins, so of two references with the same target
      // type only the earlier is ever returned.
      for (int i = 0; i < childGroup.size(); i++) {
        ObjReference reference = (ObjReference) childGroup.get(i);
        if (type.equals(reference.getTargetType())){
          return reference; 
          }
      }

        return null;
    }
    
    /**
     * Returns first element of ObjReference with type of targetType and the given name.
     *
     * @param type
     *            ObjReference's targetType
     * @param name
     *            ObjReference's name
     * @return Null for invalid input or when nothing matches, otherwise the existing item
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
      // Both keys are required; a null name returns null even if a reference with that type and a
      // null name exists.
      if (type == null || name == null)
        return null;
      ChildGroup childGroup = children.get(3);
      for (int i = 0; i < childGroup.size(); i++) {
        ObjReference reference = (ObjReference) childGroup.get(i);
        if (type.equals(reference.getTargetType()) && name.equals(reference.getName())){
          return reference; 
          }
      }

        return null;
    }
    

		/**
		 * Set a element of ObjReference to the ObjReference child group.
		 *
		 * @param index
		 *            The index of updated child object(s).
		 * @param value
		 *            The ObjReference to set
		 */
		public void setObjReference(int index, ObjReference value) {
			if (isReadonly())
				throw new Error("The schema object is got by readonly, can't be changed!");
			setChild(index, value);
		}

		/**
		 * Remove a element of ObjReference from the ObjReference child group.
		 *
		 * @param value
		 *            The ObjReference to remove
		 */
		public void removeObjReference(ObjReference value) {
			removeChild(value);
		}

    @Override
		public int getObjectType() {
			return 147;
		}

		@Override
		public void validate() throws ValidationException {
		}

    @Override
		public void placeSonObject(AbstractSchema sonObject) throws SAXException {
			// Obsolete items are checked first. Each accepted child marks the object not clean,
			// and children of any other type are ignored.
			if (sonObject instanceof ObsoleteItem) {
				addObsoleteItem((ObsoleteItem)sonObject);
				setClean(false);
				return;
			}

			if (sonObject instanceof ObjReference) {
				// Runtime and checked failures while adding are wrapped in SAXException for the
				// parser; the readonly Error is caught by neither clause and passes through as is.
				try {
					addObjReference((ObjReference)sonObject);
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
		public void putTextContent(String tContent) throws SAXException {
		}

    @Override
		public void initByAttributes(Attributes attris) throws SAXException {
			try {
				readElement(attris);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

    @Override
		public void setReadonly() {
			// The parent is marked readonly first, then every ObjReference and every obsolete
			// item, so the whole tree ends up readonly.
			super.setReadonly();
			int objCnt = getObjReferenceCount();
			for (int i = 0; i < objCnt; i++) {
				ObjReference o = getObjReference(i);
				o.setReadonly();
			}

			for (int i = 0; i < getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				o.setReadonly();
			}
		}
		
		/**
		 * No integrity checks are done for this object.
		 */
    @Override
		public void checkIntegrity() throws SAXException {

		}

		/**
		 * Import a MemPolicyPool object from the XML Element.
		 */
    @Override
		public void importFromElement(Element element)
				throws com.ralrora.scm.common.configobject.ValidationException {
			// The element name must match exactly; any other element is rejected before a child is
			// read.
			if (!"MemPolicyPool".equals(element.getNodeName()))
				throw new ValidationException("MemPolicyPool: can't import element(" + element.getNodeName() + ")!");

			// import child elements
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
			// Children go through addObjReference, so importing into a readonly object throws
			// Error.
			for (int i = 0; i < v.size(); i++) {
				ObjReference objReferenceObj = new ObjReference();
				objReferenceObj.importFromElement(v.get(i));
				addObjReference(objReferenceObj);
			}

			// get obsolete items
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for (int i = 0; i < obsoleteItems.size(); i++) {
				Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				// DeletedI is required, while DeletedT is optional and left unset when absent.
				if (deletedI == null)
					throw new ValidationException("MemPolicyPool/ObsoleteItem/DeletedI: element is require!");
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						// A non-numeric DeletedT such as "12a" fails Long.parseLong and is
						// reported as a ValidationException with the parser's message.
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch(Exception ex) {
						throw new ValidationException("MemPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! " +
								ex.getMessage());
					}
				}

				addObsoleteItem(obItem);
			}
			
			// The common attributes are read after the children, and the object is then marked not
			// clean.
			readElement(element);
			setClean(false);
		}

		/**
		 * Export object to XML Element.
		 *
		 * @param doc The document used to create the elements.
		 */
    @Override
		public Element exportToElement(org.w3c.dom.Document doc)
				throws com.ralrora.scm.common.configobject.ValidationException {
			// Validate attributes
			validate();
			
			Element element = doc.createElement("MemPolicyPool");

			// add child objects
			Vector<?> v = getChildren();
			// Children are written before obsolete items, the same order that doSerialize uses.
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}

			for (int i = 0; i < getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				Element e = doc.createElement("ObsoleteItem");
				e.setAttribute("DeletedI", o.getDeletedI());
				// -1 means no deletion time, so no DeletedT attribute is written for it.
				if (o.getDeletedT() != -1)
					e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

				element.appendChild(e);
			}
			
			updateElement(element);
			
			return element;
		}

		/**
		 * Serialize object to output stream for xml generating.
		 *
		 * @param os_for_xml_generating
		 *            The output stream used for serializing
		 */
		@Override
		public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
			doSerialize(os_for_xml_generating, false);
		}

		/**
		 * Serialize object to output stream for xml generating.
		 *
		 * @param os_for_xml_generating
		 *            The output stream used for serializing
		 * @param appendMetadata
		 *            Whether to append the metadata element
		 */
    @Override
		public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
				throws ValidationException {
			try {		
				// No self checkIntegrity, use validate instead
				validate();

				// The attributes are collected and trimmed to drop the trailing space, and the
				// start tag is left open so it can end with '>' or '/>' later.
				StringBuffer strAttrs = new StringBuffer("<" + "MemPolicyPool" + " ");
				// Export attributes
				if (nameSpace != null && nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace" + "=\"" + nameSpace + "\" ");
				// Insert the class's attributes
				strAttrs.append("_i" + "=\"" + getI() + "\" ");
				strAttrs.append("_t" + "=\"" + getT() + "\" ");
				strAttrs.append("_d" + "=\"" + getD() + "\" ");
				strAttrs.append("_v" + "=\"" + getV() + "\" ");

				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

				// Export child objects
				boolean closed = false;
				Vector<?> v = getChildren();
				int cNum = v.size();
				int oNum = getObsoleteItemCount();
				// The start tag is closed with '>' only when body content follows, and closed
				// records that. With no children, no obsolete items and no metadata the output is
				// one element ending in _v="..."/>.
				if ((cNum > 0) || (oNum > 0)) {
					os_for_xml_generating.write('>');
					closed = true;

					for (int i = 0; i < v.size(); i++) {
						Transportable t = (Transportable)v.get(i);
						t.doSerialize(os_for_xml_generating);
					}

					for (int i = 0; i < getObsoleteItemCount(); i++) {
						ObsoleteItem o = getObsoleteItem(i);
						o.doSerialize(os_for_xml_generating);
					}
				}
				
				// add metadata if have
				if (appendMetadata) {
					MetadataAttributes metadata = getMetadataAttributes();
					if (metadata != null) {
						// Metadata alone also needs a body, so it may be what closes the start
						// tag.
						if (!closed) {
							os_for_xml_generating.write('>');
							closed = true;
						}
						StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
						metaStr.append(metadata.getChecksum()).append("\"");
						if (metadata.getOwner() != null)
							metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
						
						metaStr.append("/>");
						os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
					}
				}

				if (!closed) {
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				} else {
					os_for_xml_generating.write(("</" + "MemPolicyPool" + ">").getBytes("UTF-8"));
				}
			} catch (IOException e) {
				// IO failures surface as ValidationException carrying only the message text.
				throw new ValidationException(e.getMessage());
			}
		}
	}
