/*
 * Converts a domain-state record between an object and XML: two required string attributes, Id and
 * OwnerId, a child group under key 198 that the accessors treat as holding zero or one
 * IdsUpdateState, and a list of obsolete items. It is filled in one of two ways: from a SAX parse,
 * where initByAttributes reads the attributes and then placeSonObject receives each nested object,
 * or from a DOM element through importFromElement. It is written out either as a DOM element by
 * exportToElement or as raw UTF-8 bytes by doSerialize. Both export paths call validate first, so
 * a missing Id or OwnerId stops the export before anything is produced. Once setReadonly has run,
 * the setters throw instead of changing state.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
 * This class is used for import from and export to xml document!
 *
 */
public class SemDomainState 
	extends TopLevelObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Required on import and export; validate rejects a null value in either field.
	 */
	private String id;
	private String ownerId;

	public SemDomainState() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but the child group is still registered below.
	 */
	public SemDomainState (boolean needInit) {
		nameSpace = "schema";

		if (needInit)
			init();

		// Registered in every constructor path because getOptIdsUpdateState reads this group with
		// no null check.
		children.put(198, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "SemDomainState";
	}

	public String getId() {
		return id;
	}

	/**
	 * Read-only objects throw an Error rather than a checked exception, so callers'
	 * ValidationException handlers do not catch it; setDirty runs before the value changes.
	 */
	public void setId(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		setDirty();
		this.id = value;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		setDirty();
		this.ownerId = value;
	}

	/**
	 * Returns the first entry of group 198, or null when the group is empty.
	 */
	public IdsUpdateState getOptIdsUpdateState() {
		ChildGroup childGroup = children.get(198);
		if (childGroup.size() > 0)
			return (IdsUpdateState) childGroup.get(0);
		else
			return null;
	}

	/**
	 * A null argument detaches the current IdsUpdateState if there is one; a non-null argument is
	 * handed to setChild.
	 */
	public void setOptIdsUpdateState(IdsUpdateState value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			IdsUpdateState obj = getOptIdsUpdateState();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	public int getObjectType() {
		return 197;
	}

	/**
	 * Checks only the two required attributes; the optional child and the obsolete items are not
	 * examined.
	 */
	public void validate() throws ValidationException {
		if (id == null)
			throw new ValidationException("SemDomainState/Id: attribute is required!");
		if (ownerId == null)
			throw new ValidationException(
					"SemDomainState/OwnerId: attribute is required!");
	}

	/**
	 * Nested objects of any type other than ObsoleteItem or IdsUpdateState are dropped without
	 * error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);

			setClean(false);
			return;
		}
		// Goes through the setter so the read-only guard applies; the Error it throws is not an
		// Exception, so it escapes unwrapped instead of becoming a SAXException.
		if (sonObject instanceof IdsUpdateState) {
			try {
				setOptIdsUpdateState((IdsUpdateState) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Assigns the fields directly, so the read-only check and setDirty are bypassed. Id is checked
	 * before OwnerId, and any failure, including the ValidationException raised here, reaches the
	 * parser as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Id");
			if (value == null)
				throw new ValidationException("SemDomainState/Id: attribute is required!");
			id = value;
			value = attris.getValue("OwnerId");
			if (value == null)
				throw new ValidationException(
						"SemDomainState/OwnerId: attribute is required!");
			ownerId = value;
			readElement(attris);			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then cascades to the optional child and every obsolete item so none
	 * of them stays writable.
	 */
	public void setReadonly() {
		super.setReadonly();

		if (getOptIdsUpdateState() != null)
			getOptIdsUpdateState().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Only the first IdsUpdateState child element is imported and any further ones are ignored.
	 * Fields are assigned directly, as in initByAttributes.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SemDomainState".equals(element.getNodeName()))
			throw new ValidationException("SemDomainState: can't import element(" +
					element.getNodeName() + ")!");

		String value;

		value = XMLHelper.getAttribute(element, "Id");
		if (value == null)
			throw new ValidationException("SemDomainState/Id: attribute is required!");
		id = value;
		value = XMLHelper.getAttribute(element, "OwnerId");
		if (value == null)
			throw new ValidationException(
					"SemDomainState/OwnerId: attribute is required!");
		ownerId = value;

		ArrayList<Element> v;

		v = XMLHelper.getChildElementByName(element, "IdsUpdateState");
		if (v.size() > 0) {
			IdsUpdateState idsUpdateStateObj = new IdsUpdateState();
			idsUpdateStateObj.importFromElement(v.get(0));

			setOptIdsUpdateState(idsUpdateStateObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		// Each ObsoleteItem element needs DeletedI, while DeletedT is optional; for example,
		// DeletedT="12" sets 12, and DeletedT="x" fails to parse and is reported as a
		// ValidationException.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"SemDomainState/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"SemDomainState/ObsoleteItem/DeletedT: invalid attribute value! " +
									ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem);
		}

		readElement(element);
		
		// Marked not clean after the import, matching what placeSonObject does for SAX input.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SemDomainState");
		
		if (id != null)
			element.setAttribute("Id", id);
		if (ownerId != null)
			element.setAttribute("OwnerId", ownerId);

		// Children go out before the obsolete items, the same order doSerialize uses.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left off the element, so an item imported without DeletedT comes
			// out without it too.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Builds the start tag in a buffer and then emits children, obsolete items and optional
	 * metadata; the closed flag records whether the start tag ended with '>'. For example, with no
	 * children, no obsolete items and no metadata, the output is a single self-closing element,
	 * and otherwise an explicit </SemDomainState> follows.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<SemDomainState ");
			
			if (id != null) {
				strAttrs.append("Id=\"").append(
						AbstractSchema.checkXMLContent(id)).append(
						"\" ");

			}
			if (ownerId != null) {
				strAttrs.append("OwnerId=\"").append(
						AbstractSchema.checkXMLContent(ownerId)).append(
						"\" ");

			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append(
						"\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");			

			// trim() removes the trailing space left by the last attribute before the tag is
			// closed by '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();
			
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children are serialized through the one-argument overload, so their metadata
					// is never appended even when appendMetadata is true.
					t.doSerialize(os_for_xml_generating);
				}
				
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata can open the element even when there are no children, which is why the
			// closed flag is set here as well.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");

					metaStr.append(metadata.getChecksum()).append('\"');

					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append('\"');
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SemDomainState>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message of the IOException is kept; its stack trace is lost.
			throw new ValidationException(e.getMessage());
		}
	}

}
