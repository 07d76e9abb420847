/*
 * Holds one plugin configuration record: seven string attributes, an action-on-missing code, and
 * optional PluginProfile and PluginData children kept in the base class's children map. It is
 * filled from XML in two ways: by SAX callbacks (initByAttributes, then placeSonObject once per
 * child element) or by importFromElement from a DOM element. It is written out either as a DOM
 * element or as UTF-8 bytes streamed by doSerialize. Every public setter refuses changes once the
 * object is readonly. validate requires Id, Name and Version, and both output paths call it first.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class PluginConfig extends TopLevelObject implements NamedObject {

	/**
	 * LOG and IGNORE are the only codes that getOptActionOnPluginMissingValue turns into text. Any
	 * other Integer stored through setOptActionOnPluginMissing is accepted when set but fails once
	 * it is converted, for example during export.
	 */
	public final static Integer LOG = Integer.valueOf(0);
	public final static Integer IGNORE = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;
	private String refId;
	private String provider;
	private String version;
	private String serialNo;
	/**
	 * Null means the attribute is absent, and it is then left out of every output.
	 * getDefActionOnPluginMissing reports LOG, but nothing in this class puts that value in place
	 * of null.
	 */
	private Integer actionOnPluginMissing;
	/**
	 * Passing true makes the base class's init() run before the child groups are registered.
	 */
	public PluginConfig() {
		this(true);
	}

	/**
	 * When needInit is false, init() is skipped, but the namespace and both child groups are still
	 * set up, so the getters work either way.
	 */
	public PluginConfig(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}

		// Key 572 holds the PluginProfile group and key 573 the PluginData group, as read by the
		// matching getters. Both must be registered here, because those getters call size() on the
		// looked-up group without a null check.
		children.put(new Integer(572), new ChildGroup(0, 1));
		children.put(new Integer(573), new ChildGroup(0, 1));

	}
	public String getObjectTypeName() {
		return ("PluginConfig");
	}

	public String getId() {
		return this.id;
	}

	/**
	 * Every setter follows this pattern: a readonly object throws Error rather than an exception,
	 * so callers catching Exception will not intercept it, and setDirty is called before the new
	 * value is stored.
	 */
	public void setId(String id) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.name = name;
	}

	public String getOptDescription() {
		return this.description;
	}

	public void setOptDescription(String description) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.description = description;
	}

	public String getOptRefId() {
		return this.refId;
	}

	public void setOptRefId(String refId) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.refId = refId;
	}

	public String getOptProvider() {
		return this.provider;
	}

	public void setOptProvider(String provider) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.provider = provider;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.version = version;
	}

	public String getOptSerialNo() {
		return this.serialNo;
	}

	public void setOptSerialNo(String serialNo) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.serialNo = serialNo;
	}

	public Integer getDefActionOnPluginMissing() {
		return PluginConfig.LOG;
	}
	public Integer getOptActionOnPluginMissing() {
		return this.actionOnPluginMissing;
	}

	/**
	 * Maps the stored code to its XML text. For example, 1 gives "IGNORE", null gives null, and 2
	 * throws a ValidationException whose message contains 2.
	 */
	public String getOptActionOnPluginMissingValue()
	throws ValidationException {
		if (this.actionOnPluginMissing == null) {
			return null;
		}
		String value = null;
		switch (this.actionOnPluginMissing.intValue()) {
			case 0 : value = "LOG"; break;
			case 1 : value = "IGNORE"; break;
			default :
				throw new ValidationException(
					"PluginConfig/ActionOnPluginMissing: invalid attribute value:"
						+ this.actionOnPluginMissing.intValue() + "!");
		}
		return value;
	}

	public void setOptActionOnPluginMissing(Integer actionOnPluginMissing) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.actionOnPluginMissing= actionOnPluginMissing;
	}

	/**
	 * Matching is exact and case-sensitive, so "log" is rejected with a ValidationException while
	 * "LOG" stores PluginConfig.LOG. A null argument clears the field, and it is then left out of
	 * output.
	 */
	public void setOptActionOnPluginMissingValue(
		String ActionOnPluginMissingValue)
		throws ValidationException {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		if (ActionOnPluginMissingValue == null) {
			this.actionOnPluginMissing  = null;
		} else if ("LOG"
			.equals(ActionOnPluginMissingValue)) {
				this.actionOnPluginMissing = PluginConfig.LOG;
		} else if ("IGNORE"
			.equals(ActionOnPluginMissingValue)) {
				this.actionOnPluginMissing = PluginConfig.IGNORE;
		} else {
				throw new ValidationException(
					"PluginConfig/ActionOnPluginMissing: invalid attribute value:"
						+ ActionOnPluginMissingValue
						+ "!");
		}
	}


	/**
	 * Returns the first entry of group 572, or null when that group is empty.
	 */
	public PluginProfile getOptPluginProfile() {
		ChildGroup cg = children.get(new Integer(572));
		if (cg.size() > 0)
			return (PluginProfile) cg.get(0);
		else
			return null;
	}

	/**
	 * A null argument removes the current profile if there is one. A non-null one is passed to the
	 * base class's setChild, which decides where it is placed.
	 */
	public void setOptPluginProfile(PluginProfile sub_obj) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		if (sub_obj == null) {
			PluginProfile ori_sub = getOptPluginProfile();
			if (ori_sub != null)
				this.removeChild(ori_sub);
		} else {
			this.setChild(sub_obj);

		}
	}


	/**
	 * Same lookup as getOptPluginProfile, but on group 573.
	 */
	public PluginData getOptPluginData() {
		ChildGroup cg = children.get(new Integer(573));
		if (cg.size() > 0)
			return (PluginData) cg.get(0);
		else
			return null;
	}

	/**
	 * Same null-removes and non-null-goes-to-setChild rule as setOptPluginProfile, applied to
	 * PluginData.
	 */
	public void setOptPluginData(PluginData sub_obj) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		if (sub_obj == null) {
			PluginData ori_sub = getOptPluginData();
			if (ori_sub != null)
				this.removeChild(ori_sub);
		} else {
			this.setChild(sub_obj);

		}
	}


	public int getObjectType() {
		return 571;
	}
	/**
	 * Only the three required attributes are checked. An invalid action code is not caught here;
	 * it surfaces only when getOptActionOnPluginMissingValue runs during export or serialization.
	 */
	public void validate() throws ValidationException {

		if (this.id == null) {
			throw new ValidationException("" + "PluginConfig/Id: attribute is required!");
		}
		if (this.name == null) {
			throw new ValidationException("" + "PluginConfig/Name: attribute is required!");
		}
		if (this.version == null) {
			throw new ValidationException("" + "PluginConfig/Version: attribute is required!");
		}
	}

	/**
	 * Called by the SAX parse once for each finished child. ObsoleteItem children are appended,
	 * PluginProfile and PluginData go through their setters, and children of any other type are
	 * dropped silently. Exceptions are wrapped in SAXException, but an Error from a readonly
	 * object is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema childObj) throws SAXException {
		if (childObj instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) childObj);
			this.setClean(false);
			return;
		}
		if (childObj instanceof PluginProfile) {
			 try {
			this.setOptPluginProfile((PluginProfile) childObj);
			this.setClean(false);
			return;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		}
		if (childObj instanceof PluginData) {
			 try {
			this.setOptPluginData((PluginData) childObj);
			this.setClean(false);
			return;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		}
	}
	/**
	 * PluginConfig carries no text content, so any text the parser reports is discarded.
	 */
	public void putTextContent(String textContent) throws SAXException {

	}
	/**
	 * Fields are assigned directly, bypassing the readonly check and setDirty. Attributes are
	 * handled in order, so an element with Id but no Name leaves id set before it fails. Every
	 * failure, including a missing required attribute, reaches the caller as a SAXException.
	 */
	public void initByAttributes(Attributes attr) throws SAXException {

		 try {
		String s = null;
		// init for Id
		s = attr.getValue("Id");
		if (s == null) {
			throw new ValidationException("PluginConfig/Id: attribute is required!");
		}
		this.id = s;

		// init for Name
		s = attr.getValue("Name");
		if (s == null) {
			throw new ValidationException("PluginConfig/Name: attribute is required!");
		}
		this.name = s;

		// init for Description
		s = attr.getValue("Description");
		if (s != null) {
			this.description = s;
		}

		// init for RefId
		s = attr.getValue("RefId");
		if (s != null) {
			this.refId = s;
		}

		// init for Provider
		s = attr.getValue("Provider");
		if (s != null) {
			this.provider = s;
		}

		// init for Version
		s = attr.getValue("Version");
		if (s == null) {
			throw new ValidationException("PluginConfig/Version: attribute is required!");
		}
		this.version = s;

		// init for SerialNo
		s = attr.getValue("SerialNo");
		if (s != null) {
			this.serialNo = s;
		}

		// init for ActionOnPluginMissing
		s = attr.getValue("ActionOnPluginMissing");
		if (s != null) {
			// Goes through the setter, so an unknown value such as "WARN" is rejected. Unlike the
			// direct field writes above, this step also throws if the object is readonly.
			this.setOptActionOnPluginMissingValue(s);
		}
		// The full attribute set is passed on to the base class's readElement, after this class's
		// own fields have been read.
		readElement(attr);

	} catch (RuntimeException e) {
		throw new SAXException(e);
	} catch (Exception e) {
		throw new SAXException(e);
	}
	}
	/**
	 * Readonly is applied to this object first and then carried down to both optional children and
	 * every obsolete item, so none of them can be changed through their own setters.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptPluginProfile() != null)
			getOptPluginProfile().setReadonly();
		if (getOptPluginData() != null)
			getOptPluginData().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * DOM counterpart of initByAttributes, and it refuses any element not named PluginConfig. For
	 * each of PluginProfile and PluginData, only the first matching child is imported; any further
	 * ones are ignored.
	 */
	public void importFromElement(Element e) throws ValidationException {
		if (!"PluginConfig".equals(e.getNodeName()))
			throw new ValidationException(
				"PluginConfig: can't import element("
					+ e.getNodeName()
					+ ")!");
		String s = null;

		// import for id
		s = XMLHelper.getAttribute(e, "Id");
		if (s == null)
			throw new ValidationException("PluginConfig/Id: attribute is required!");
		this.id = s;

		// import for name
		s = XMLHelper.getAttribute(e, "Name");
		if (s == null)
			throw new ValidationException(
				"PluginConfig/Name: attribute is required!");
		this.name = s;

		// import for description
		s = XMLHelper.getAttribute(e, "Description");
		if (s != null) {
			this.description = s;
		}

		// import for refId
		s = XMLHelper.getAttribute(e, "RefId");
		if (s != null) {
			this.refId = s;
		}

		// import for provider
		s = XMLHelper.getAttribute(e, "Provider");
		if (s != null) {
			this.provider = s;
		}

		// import for version
		s = XMLHelper.getAttribute(e, "Version");
		if (s == null)
			throw new ValidationException(
				"PluginConfig/Version: attribute is required!");
		this.version = s;

		// import for serialNo
		s = XMLHelper.getAttribute(e, "SerialNo");
		if (s != null) {
			this.serialNo = s;
		}

		// import for ActionOnPluginMissing
		s = XMLHelper.getAttribute(e, "ActionOnPluginMissing");
		if (s != null) {
			this.setOptActionOnPluginMissingValue(s);
		}

		ArrayList v = XMLHelper.getChildElementByName(e, "PluginProfile");
		if (v.size() > 0) {
			// The child is imported completely before it is attached, so an import failure leaves
			// this object's current profile unchanged.
			PluginProfile obj = new PluginProfile();
			obj.importFromElement((Element) v.get(0));
			this.setOptPluginProfile(obj);
		}

		v = XMLHelper.getChildElementByName(e, "PluginData");
		if (v.size() > 0) {
			PluginData obj = new PluginData();
			obj.importFromElement((Element) v.get(0));
			this.setOptPluginData(obj);
		}

		// read the ObsoleteItem Elements
		ArrayList obsoleteItems =
			XMLHelper.getChildElementByName(e, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e_sub = (Element) obsoleteItems.get(i);
			// DeletedI is required, while DeletedT is optional and must parse as a long. For
			// example, "12" sets 12, and "abc" raises a ValidationException that carries the
			// parser's message.
			String deletedI = XMLHelper.getAttribute(e_sub, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
					"PluginConfig/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e_sub, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
						"PluginConfig/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		readElement(e);

		this.setClean(false);
	}
	/**
	 * validate runs first, so a missing Id, Name or Version throws before any element is built.
	 * Children are appended in the order getChildren returns them, then the obsolete items, and
	 * the finished element is handed to updateElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element e = doc.createElement("PluginConfig");
		if (this.id != null) {
			e.setAttribute("Id", this.id);
		}
		if (this.name != null) {
			e.setAttribute("Name", this.name);
		}
		if (this.description != null) {
			e.setAttribute("Description", this.description);
		}
		if (this.refId != null) {
			e.setAttribute("RefId", this.refId);
		}
		if (this.provider != null) {
			e.setAttribute("Provider", this.provider);
		}
		if (this.version != null) {
			e.setAttribute("Version", this.version);
		}
		if (this.serialNo != null) {
			e.setAttribute("SerialNo", this.serialNo);
		}
		if (this.actionOnPluginMissing != null) {
			// Goes through the text conversion, so an unknown stored code makes the export fail
			// instead of writing a number.
			e.setAttribute("ActionOnPluginMissing", this.getOptActionOnPluginMissingValue());
		}

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable ts = (Transportable) v.get(i);
			e.appendChild(ts.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element obsolete = doc.createElement("ObsoleteItem");
			obsolete.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so on import the item keeps whatever DeletedT
			// ObsoleteItem starts with.
			if (o.getDeletedT() != -1) {
				obsolete.setAttribute(
					"DeletedT",
					String.valueOf(o.getDeletedT()));
			}
			e.appendChild(obsolete);
		}

		updateElement(e);

		return e;
	}
	/**
	 * Same as the two-argument form with appendMetadata set to false, so no Metadata element is
	 * written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException {
		doSerialize(os_for_xml_generating, false);

	}
	/**
	 * Writes the element straight to the stream as UTF-8 bytes. String attributes pass through
	 * checkXMLContent, while the action text and the namespace are written as they are. The four
	 * bookkeeping values from getI, getT, getD and getV are always written after the named
	 * attributes.
	 */
	public void doSerialize(
		OutputStream os_for_xml_generating,
		boolean appendMetadata)
		throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<PluginConfig ");
			if (this.id != null) {
				strAttrs
					.append("Id=\"")
					.append(AbstractSchema.checkXMLContent(this.id))
					.append("\" ");
			}
			if (this.name != null) {
				strAttrs
					.append("Name=\"")
					.append(AbstractSchema.checkXMLContent(this.name))
					.append("\" ");
			}
			if (this.description != null) {
				strAttrs
					.append("Description=\"")
					.append(AbstractSchema.checkXMLContent(this.description))
					.append("\" ");
			}
			if (this.refId != null) {
				strAttrs
					.append("RefId=\"")
					.append(AbstractSchema.checkXMLContent(this.refId))
					.append("\" ");
			}
			if (this.provider != null) {
				strAttrs
					.append("Provider=\"")
					.append(AbstractSchema.checkXMLContent(this.provider))
					.append("\" ");
			}
			if (this.version != null) {
				strAttrs
					.append("Version=\"")
					.append(AbstractSchema.checkXMLContent(this.version))
					.append("\" ");
			}
			if (this.serialNo != null) {
				strAttrs
					.append("SerialNo=\"")
					.append(AbstractSchema.checkXMLContent(this.serialNo))
					.append("\" ");
			}
			
			if (this.actionOnPluginMissing != null) {
				strAttrs
					.append("ActionOnPluginMissing=\"")
					.append(this.getOptActionOnPluginMissingValue())
					.append("\" ");
			}
			
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).
				 append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The opening tag is written without its closing bracket, and trim removes the
			// trailing space left by the last attribute. The code below then chooses between '>'
			// with an end tag and a bare "/>".
			os_for_xml_generating.write(
					strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Worked case: with no children, no obsolete items and no metadata, closed stays false
			// and the output ends with "/>". With one child, '>' is written, then the child, then
			// "</PluginConfig>".
			if (cNum > 0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable ts = (Transportable) v.get(i);
					ts.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// The Metadata element goes inside PluginConfig, after the children. If nothing has
			// opened the tag yet, the '>' is written here first, so the end tag is still chosen
			// correctly below.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"")
						.append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else {
				os_for_xml_generating.write("</PluginConfig>".getBytes("UTF-8"));
			}

			return;
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}

	}
}
