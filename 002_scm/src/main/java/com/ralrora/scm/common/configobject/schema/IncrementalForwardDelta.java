/*
 * Describes a delta with a required Source string, a required Target string and one required
 * ObjReference child. It moves that state between Java objects and XML through SAX callbacks, DOM
 * Elements and a direct OutputStream writer. The ObjReference lives in the inherited children map
 * under key 3: getObjReference reads the first entry of that group, and setObjReference stores or
 * removes it. validate demands all three values and runs at the start of both export paths, so an
 * incomplete object cannot be written. After setReadonly is called, the setters throw an Error,
 * and the ObjReference and obsolete items are frozen as well.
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

public class IncrementalForwardDelta extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Required: a null source makes validate fail, and both import paths reject input that has no
	 * Source attribute.
	 */
	private String source;
	/**
	 * Required in the same way as source, under the Target attribute.
	 */
	private String target;

	/**
	 * Create a new IncrementalForwardDelta object
	 */
	public IncrementalForwardDelta() {
		// Delegates with needInit true, so the inherited init() runs before the ObjReference group
		// is registered.
		this(true);
	}

	/**
	 * Create a new IncrementalForwardDelta object
	 * 
	 * @param needInit
	 *            indicate whether need initial it's attributes
	 */
	public IncrementalForwardDelta(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}

		// Group for the single ObjReference, constructed with 1 and 1; getObjReference,
		// setObjReference and checkIntegrity all read key 3.
		children.put(3, new ChildGroup(1, 1));
	}

	/*
	 * Returns the schema type name of this object.
	 * 
	 * @see
	 * com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
	 */
	@Override
	public String getObjectTypeName() {
		return "IncrementalForwardDelta";
	}

	// --------------------------------------
	// Attribute Methods
	// --------------------------------------

	/**
	 * get the value of source argument.
	 * 
	 * @return String
	 */
	public String getSource() {
		return source;
	}

	/**
	 * set the value of source argument.
	 * 
	 * @param value
	 *            String
	 */
	public void setSource(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		// The object is flagged dirty before storing, even when the value is unchanged; null is
		// accepted here but makes validate fail later.
		setDirty();

		source = value;
	}

	/**
	 * get the value of target argument.
	 * 
	 * @return String
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * set the value of target argument.
	 * 
	 * @param value
	 *            String
	 */
	public void setTarget(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setDirty();

		target = value;
	}

	// ------------------------------------------------
	// Guest argument methods.
	// ------------------------------------------------

	/**
	 * get ObjReference from IncrementalForwardDelta
	 * 
	 * @return ObjReference, or null if none is set
	 */
	public ObjReference getObjReference() {
		ChildGroup cG = children.get(3);
		// An empty group means no ObjReference is set; only index 0 is ever read.
		if (cG.size() > 0) {
			return (ObjReference) cG.get(0);
		}
		return null;
	}

	/**
	 * set ObjReference to IncrementalForwardDelta
	 * 
	 * @param value
	 *            : ObjReference object if you want to remove this object, it
	 *            can be null.
	 */
	public void setObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		// null signals removal: the current ObjReference is removed if there is one, and nothing
		// happens if there is none; afterwards validate fails until a new one is set.
		if (value == null) {
			ObjReference obj = getObjReference();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	@Override
	public int getObjectType() {
		return 730;
	}

	// --------------------------------------
	// Abstract Method Implement
	// --------------------------------------
	@Override
	public void validate() throws ValidationException {
		// Checks run in the order Source, Target, ObjReference, so only the first missing item is
		// reported; with both strings null, the message names Source.
		if (source == null) {
			throw new ValidationException(
					"IncrementalForwardDelta"
							+ "/Source: attribute is required!");
		}
		if (target == null) {
			throw new ValidationException(
					"IncrementalForwardDelta"
							+ "/Target: attribute is required!");
		}
		if (getObjReference() == null) {
			throw new ValidationException(
					"IncrementalForwardDelta"
							+ "/ObjReference: attribute is required!");

		}
	}

	/**
	 * SAX hook: obsolete items go to their list, an ObjReference goes through setObjReference, and
	 * other types are ignored; a second ObjReference in the stream also reaches setObjReference
	 * instead of being rejected here.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);

			return;
		}
		if (sonObject instanceof ObjReference) {
			// Failures from setObjReference are wrapped as SAXException; the readonly Error is not
			// an Exception and escapes both catch clauses.
			try {
				this.setObjReference((ObjReference) sonObject);
				this.setClean(false);
			} catch (RuntimeException rex) {
				throw new SAXException(rex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}

			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris)
			throws org.xml.sax.SAXException {
		// A missing Source or Target raises ValidationException inside the try, and one of the
		// catch clauses turns it into a SAXException; Source is checked first, so it is the one
		// reported when both are absent.
		try {
			String value = attris.getValue("Source");
			if (value == null) {
				throw new ValidationException(
						"IncrementalForwardDelta"
								+ "/Source: attribute is required!");
			}
			source = value;

			value = attris.getValue("Target");
			if (value == null) {
				throw new ValidationException(
						"IncrementalForwardDelta"
								+ "/Target: attribute is required!");
			}
			target = value;

			// The base class reads its own fields from the same attributes only after both
			// required values are present.
			super.readElement(attris);
		} catch (RuntimeException rex) {
			throw new SAXException(rex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();

		// The ObjReference may still be absent here, so a null check guards the call.
		if (this.getObjReference() != null) {
			this.getObjReference().setReadonly();
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = this
					.getObsoleteItem(i);

			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
		try {
			// fails if the ObjReference child group is missing
			ChildGroup cG = children
					.get(3);
			// The returned count is discarded, so an empty but present group passes; a missing
			// ObjReference element is caught later by validate, not here.
			cG.size();
		} catch (Throwable t) {
			throw new SAXException("IncrementalForwardDelta"
					+ ": can't import element == ObjReference!");
		}
	}

	// --------------------------------------
	// Element Import/Export Methods
	// --------------------------------------
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// A tag name mismatch is rejected before any field is written.
		if (!"IncrementalForwardDelta"
				.equals(element.getNodeName())) {
			throw new ValidationException("IncrementalForwardDelta"
					+ ": can't import element(" + element.getNodeName() + ")!");
		}

		// Source is read before Target, so a missing Source is reported even when Target is also
		// absent.
		String value = XMLHelper.getAttribute(element, "Source");
		if (value == null) {
			throw new ValidationException(
					"IncrementalForwardDelta"
							+ "/Source: attribute is required!");
		}
		source = value;

		value = XMLHelper.getAttribute(element, "Target");
		if (value == null) {
			throw new ValidationException(
					"IncrementalForwardDelta"
							+ "/Target: attribute is required!");
		}
		target = value;

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ObjReference");
		// Exactly one ObjReference child element is required, so zero or two both fail; for
		// example, a delta with two ObjReference elements is rejected instead of keeping one of
		// them.
		if (v.size() != 1) {
			throw new ValidationException(
					"IncrementalForwardDelta"
							+ "/ObjReference: element is require!");
		}
		// The child is fully imported before it is attached, so a failing child import leaves the
		// ObjReference unchanged, although source and target have already been overwritten.
		ObjReference objReferenceObj = new ObjReference();
		objReferenceObj.importFromElement(v.get(0));
		this.setObjReference(objReferenceObj);

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory; DeletedT is optional, and a value that does not parse as a
			// long, such as "9x", fails with the path in the message.
			if (deletedI == null) {
				throw new ValidationException(
						"IncrementalForwardDelta"
								+ "/ObsoleteItem/DeletedI"
								+ ": element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"IncrementalForwardDelta"
									+ "/ObsoleteItem/DeletedT"
									+ ": invalid attribute value! "
									+ ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem);
		}

		// The base class reads its own attributes after every field of this type has been filled.
		super.readElement(element);

		this.setClean(false);

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate throws before any DOM node is created, so once execution passes it, source and
		// target are non-null and the checks below always hold.
		validate();

		Element element = doc.createElement("IncrementalForwardDelta");

		if (source != null) {
			element.setAttribute("Source", source);
		}

		if (target != null) {
			element.setAttribute("Target", target);
		}

		// Children come first in getChildren order, followed by the ObsoleteItem elements.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = this
					.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so the attribute is left out.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		super.updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			this.validate();

			// The opening tag is built as text; Source and Target go through
			// AbstractSchema.checkXMLContent before being placed between quotes, and trim() drops
			// the last trailing space.
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("IncrementalForwardDelta").append(" ");

			if (source != null) {
				strAttrs.append("Source=\"")
						.append(AbstractSchema.checkXMLContent(source)).append(
								"\" ");
			}

			if (target != null) {
				strAttrs.append("Target=\"")
						.append(AbstractSchema.checkXMLContent(target)).append(
								"\" ");
			}

			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// closed records whether '>' has been written, which decides between "/>" and a full
			// closing tag at the end.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					com.ralrora.scm.common.configobject.ObsoleteItem o = this
							.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// Metadata is written last, after the children and obsolete items, and it writes the
			// '>' itself if nothing has done so yet.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write(("</"
						+ "IncrementalForwardDelta" + ">")
						.getBytes("UTF-8"));
			}
		} catch (java.io.IOException exception) {
			// I/O failures on the stream surface as a ValidationException that carries only the
			// original message.
			throw new ValidationException(exception
					.getMessage());
		}
	}
}
