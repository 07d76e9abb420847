/*
 * Holds one quarantine settings object: a required action code for newly arrived virus
 * definitions, two optional flags, an optional directory, at most one CleanupOptions child (type
 * 631) and any obsolete items. Values come in through the setters, through SAX parsing
 * (initByAttributes for attributes, placeSonObject for nested objects) or through DOM import. They
 * go out through exportToElement or doSerialize. Both output paths call validate first, so the
 * action code must be set before either can succeed. Every setter throws Error once the object is
 * readonly, and the public setters call setDirty.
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

public class AvQuarantine extends ConfigObject {

	/**
	 * Codes 0 to 3 must match the switch in getNewVirusDefArriveActionValue and the names in
	 * setNewVirusDefArriveActionValue; adding a code means updating both.
	 */
	public static final Integer REPAIR_AND_RESTORE = Integer.valueOf(0);
	public static final Integer REPAIR_WITHOUT_RESTORE = Integer.valueOf(1);
	public static final Integer PROMPT = Integer.valueOf(2);
	public static final Integer DO_NOTHING = Integer.valueOf(3);

	private static final long serialVersionUID = 1L;
	/**
	 * Null means unset; validate rejects null, so export and serialization fail until a value is
	 * assigned.
	 */
	private Integer newVirusDefArriveAction;
	/**
	 * Null means the attribute is left out on output; the TRUE default from
	 * getDefUseDefaultDirectory is not applied here.
	 */
	private Boolean useDefaultDirectory;
	private Boolean allowUserManageQuarantinedFiles;
	private String quarantineDirectory;

	public AvQuarantine() {

		this(true);
	}

	/**
	 * Passing false skips the init() call but still registers the CleanupOptions child group,
	 * which getOptCleanupOptions relies on being present.
	 */
	public AvQuarantine(boolean needInit) {

		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// child group for CleanupOptions (object type 631), at most one
		children.put(Integer.valueOf(631),
				new ChildGroup(0, 1));

	}

	@Override
	public String getObjectTypeName() {

		return "AvQuarantine"; //$NON-NLS-1$
	}

	/**
	 * Only reports the default; nothing assigns it to the field, so a caller must apply it
	 * explicitly.
	 */
	public Integer getDefNewVirusDefArriveAction() {

		return REPAIR_AND_RESTORE;
	}

	public Integer getNewVirusDefArriveAction() {

		return newVirusDefArriveAction;
	}

	public String getNewVirusDefArriveActionValue() throws ValidationException {

		if (newVirusDefArriveAction == null) {

			return null;
		}
		String s = null;

		// For example, a stored 2 yields "PROMPT", while a stored 7 throws ValidationException.
		switch (newVirusDefArriveAction.intValue()) {

		case 0:
			s = "REPAIR_AND_RESTORE";
			break;

		case 1:
			s = "REPAIR_WITHOUT_RESTORE";
			break;

		case 2:
			s = "PROMPT";
			break;

		case 3:
			s = "DO_NOTHING";
			break;

		default:
			throw new ValidationException(
					"AvQuarantine/NewVirusDefArriveAction: invalid attribute value:" + newVirusDefArriveAction.intValue() + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return s;
	}

	/**
	 * No range check is done here, so a code such as 5 is accepted and only fails later, when
	 * export converts it to text.
	 */
	public void setNewVirusDefArriveAction(Integer value) {

		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		newVirusDefArriveAction = value;
	}

	/**
	 * Matching is exact and case-sensitive; null or "prompt" throws ValidationException. Unlike
	 * the Integer setter, this path does not call setDirty.
	 */
	public void setNewVirusDefArriveActionValue(String value)
			throws ValidationException {

		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if ("REPAIR_AND_RESTORE".equals(value)) {

			newVirusDefArriveAction = REPAIR_AND_RESTORE;
		} else if ("REPAIR_WITHOUT_RESTORE".equals(value)) {

			newVirusDefArriveAction = REPAIR_WITHOUT_RESTORE;
		} else if ("PROMPT".equals(value)) {

			newVirusDefArriveAction = PROMPT;
		} else if ("DO_NOTHING".equals(value)) {

			newVirusDefArriveAction = DO_NOTHING;
		} else {
			throw new ValidationException(
					"AvQuarantine/NewVirusDefArriveAction: invalid attribute value:" + value + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * These defaults are informational like getDefNewVirusDefArriveAction; the fields stay null
	 * until set or parsed.
	 */
	public Boolean getDefUseDefaultDirectory() {

		return Boolean.TRUE;
	}
	public Boolean getDefAllowUserManageQuarantinedFiles() {

		return Boolean.TRUE;
	}

	public Boolean getOptUseDefaultDirectory() {

		return useDefaultDirectory;
	}
	public Boolean getOptAllowUserManageQuarantinedFiles() {

		return allowUserManageQuarantinedFiles;
	}

	public void setOptUseDefaultDirectory(Boolean value) {

		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		useDefaultDirectory = value;
	}
	public void setOptAllowUserManageQuarantinedFiles(Boolean value) {

		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		allowUserManageQuarantinedFiles = value;
	}

	public String getOptQuarantineDirectory() {

		return quarantineDirectory;
	}

	public void setOptQuarantineDirectory(String value) {

		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		quarantineDirectory = value;
	}

	/**
	 * The group for 631 is always registered by the constructor, so the lookup is not null; an
	 * empty group returns null.
	 */
	public CleanupOptions getOptCleanupOptions() {

		ChildGroup childGroup = children.get(Integer
				.valueOf(631));

		if (childGroup.size() > 0) {
			return (CleanupOptions) childGroup.get(0);
		}

		return null;
	}

	/**
	 * Null removes the current child if there is one; a non-null value is handed to setChild,
	 * whose group allows at most one entry.
	 */
	public void setOptCleanupOptions(CleanupOptions value) {

		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			CleanupOptions obj = getOptCleanupOptions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	@Override
	public int getObjectType() {

		// Object type 630 for this object; its cleanup child uses 631.
		return 630;
	}

	@Override
	public void validate() throws ValidationException {

		if (newVirusDefArriveAction == null) {

			throw new ValidationException(
					"AvQuarantine/NewVirusDefArriveAction: attribute is required!"); //$NON-NLS-1$
		}

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Only ObsoleteItem and CleanupOptions are accepted; any other nested object is ignored
		// without error.
		if (sonObject instanceof ObsoleteItem) {

			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof CleanupOptions) {

			// The setter can throw Error or RuntimeException, for example on a readonly object;
			// the parser callback only allows SAXException, so both are wrapped.
			try {
				setOptCleanupOptions((CleanupOptions) sonObject); 
				setClean(false);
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

		String value;
		try {

			value = attris.getValue("NewVirusDefArriveAction"); //$NON-NLS-1$

			// A missing action attribute is a hard failure, surfaced to the parser as a wrapped
			// SAXException.
			if (value == null) {
				throw new ValidationException(
						"AvQuarantine/NewVirusDefArriveAction: attribute is required!"); //$NON-NLS-1$
			}
			setNewVirusDefArriveActionValue(value);

			value = attris.getValue("UseDefaultDirectory"); //$NON-NLS-1$
			if (value != null) {
				// Only the exact text "1" means true; "0", "true" or any other value stores false.
				useDefaultDirectory = "1".equals(value);
			}
			value = attris.getValue("AllowUserManageQuarantinedFiles"); //$NON-NLS-1$
			if (value != null) {
				allowUserManageQuarantinedFiles = "1".equals(value);
			}

			value = attris.getValue("QuarantineDirectory"); //$NON-NLS-1$
			if (value != null) {
				quarantineDirectory = value;
			}
			// Base attributes are read after the typed ones, so a failure above stops before
			// readElement runs.
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	@Override
	public void setReadonly() {

		// Readonly spreads to the cleanup child and each obsolete item, so their setters reject
		// changes too.
		super.setReadonly();
		if (getOptCleanupOptions() != null) {
			getOptCleanupOptions().setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {

			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	@Override
	public void checkIntegrity() throws SAXException {

	}

	/*-- XMLHelper Section  --*/

	@Override
	public void importFromElement(Element element) throws ValidationException {

		// The element name must match exactly, otherwise nothing is imported.
		if (!"AvQuarantine".equals(element.getNodeName())) {
			throw new ValidationException(
					"AvQuarantine: can't import element(" + element.getNodeName() + ")!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String value = XMLHelper.getAttribute(element, "NewVirusDefArriveAction"); //$NON-NLS-1$
		if (value == null) {
			throw new ValidationException(
					"AvQuarantine/NewVirusDefArriveAction: attribute is required!"); //$NON-NLS-1$
		}
		setNewVirusDefArriveActionValue(value);

		value = XMLHelper.getAttribute(element, "UseDefaultDirectory"); //$NON-NLS-1$
		if (value != null) {
			useDefaultDirectory = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "AllowUserManageQuarantinedFiles"); //$NON-NLS-1$
		if (value != null) {
			allowUserManageQuarantinedFiles = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "QuarantineDirectory"); //$NON-NLS-1$
		if (value != null) {
			quarantineDirectory = value;
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"CleanupOptions");
		// Only the first CleanupOptions element is imported; any further ones are ignored.
		if (v.size() > 0) {
			CleanupOptions cleanupOptionsObj = new CleanupOptions();
			cleanupOptionsObj.importFromElement(v.get(0));
			setOptCleanupOptions(cleanupOptionsObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI"); //$NON-NLS-1$
			// Each obsolete item needs DeletedI; one missing entry aborts the whole import after
			// earlier items were already added.
			if (deletedI == null) {
				throw new ValidationException(
						"AvQuarantine/ObsoleteItem/DeletedI: element is require!"); //$NON-NLS-1$
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT"); //$NON-NLS-1$
			if (deletedT != null) {
				// For example, "abc" fails Long.parseLong and becomes a ValidationException
				// carrying the parse message.
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AvQuarantine/ObsoleteItem/DeletedT: invalid attribute value! " //$NON-NLS-1$
									+ ex.getMessage());

				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {

		// Validation runs before any element is created, so an unset action code stops the export
		// with nothing built.
		validate();
		Element element;
		element = doc.createElement("AvQuarantine"); //$NON-NLS-1$

		if (newVirusDefArriveAction != null) {

			element.setAttribute("NewVirusDefArriveAction", getNewVirusDefArriveActionValue()); //$NON-NLS-1$
		}

		if (useDefaultDirectory != null) {

			element.setAttribute(
					"UseDefaultDirectory", useDefaultDirectory.booleanValue() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (allowUserManageQuarantinedFiles != null) {

			element.setAttribute(
					"AllowUserManageQuarantinedFiles", allowUserManageQuarantinedFiles.booleanValue() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (quarantineDirectory != null) {

			element.setAttribute("QuarantineDirectory", quarantineDirectory); //$NON-NLS-1$
		}
		// Children are exported in the order getChildren returns them, followed by the obsolete
		// items.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {

			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem"); //$NON-NLS-1$

			e.setAttribute("DeletedI", o.getDeletedI());

			// A DeletedT of -1 marks no timestamp, so the attribute is left out.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); //$NON-NLS-1$

			}
			element.appendChild(e);
		}
		updateElement(element);

		/* End of exportToElement */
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

		boolean closed;
		try {
			validate();

			// The start tag is built as text; each attribute ends with a space, which the trim
			// before writing removes from the last one.
			StringBuffer strAttrs = new StringBuffer("<AvQuarantine "); //$NON-NLS-1$
			if (newVirusDefArriveAction != null) {

				strAttrs.append("NewVirusDefArriveAction=\"").append(getNewVirusDefArriveActionValue()).append(
						"\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (useDefaultDirectory != null) {

				strAttrs.append(
						"UseDefaultDirectory=").append(
						useDefaultDirectory.booleanValue() ? "\"1\" "
								: "\"0\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (allowUserManageQuarantinedFiles != null) {

				strAttrs.append(
						"AllowUserManageQuarantinedFiles=").append(
						allowUserManageQuarantinedFiles.booleanValue() ? "\"1\" "
								: "\"0\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (quarantineDirectory != null) {

				// Only the directory goes through checkXMLContent; the action names are fixed
				// words and the flags are only "0" or "1".
				strAttrs.append("QuarantineDirectory=\"").append(
						AbstractSchema.checkXMLContent(quarantineDirectory)).append(
						"\" "); //$NON-NLS-1$
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {

				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			// These four base attributes are written on every call, whether or not they have
			// values.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8")); //$NON-NLS-1$

			closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();
			// closed records whether '>' has been written. Without children, obsolete items or
			// metadata, the tag self-closes, e.g. `<AvQuarantine NewVirusDefArriveAction="PROMPT"
			// NameSpace="schema" _i=... _v="..."/>`.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children are written through the one-argument doSerialize, so they get no
					// metadata even when appendMetadata is true.
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {

					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}
			// Metadata follows the children and opens the tag if nothing else did; readers must
			// expect the attribute names exactly as they are written here.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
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
				os_for_xml_generating.write("</AvQuarantine>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the IOException message is kept; the stream may already hold a partial tag when
			// this is thrown.
			throw new ValidationException(e.getMessage());
		}
	}
}
