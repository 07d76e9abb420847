/*
 * Holds one downloaded-content record as a schema config object: two required string attributes,
 * three optional string attributes, an optional type code, an optional distributable flag, at most
 * one child of each of four kinds, and a list of obsolete items. It is filled either by SAX
 * callbacks (initByAttributes, then placeSonObject for each child) or from a DOM element
 * (importFromElement). It is written out either as a DOM element (exportToElement) or as UTF-8 XML
 * bytes on a stream (doSerialize); both call validate first. Public setters throw an Error while
 * isReadonly() is true, and setReadonly passes read-only status on to every child and obsolete
 * item.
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

public class LuDownloadedContent extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Type codes kept in the type field; XML carries the matching name, and getOptTypeValue and
	 * setOptTypeValue convert between the two, so a code outside 0 to 2 cannot be exported.
	 */
	public static final Integer NORMAL = Integer.valueOf(0x00);		// 'NORMAL'
	public static final Integer HI = Integer.valueOf(0x01);		// 'HI'
	public static final Integer SECURITY_FIX = Integer.valueOf(0x02);		// 'SECURITY_FIX'

	/**
	 * Required fields: validate, initByAttributes and importFromElement all throw
	 * ValidationException when either is null or its attribute is absent.
	 */
	private String serverMoniker;		// REQUIRED
	private String clientMoniker;	// OPTIONAL
	private String sequenceNum;		// REQUIRED
	private String engineNum;	// OPTIONAL
	private String sequenceTag;	// OPTIONAL
	/**
	 * Raw code with no check on assignment; setOptType(5) is stored as given, and the failure only
	 * appears later, when getOptTypeValue is called during export.
	 */
	private Integer type;	// OPTIONAL
	/**
	 * Null means the attribute is absent; getDefDistributable supplies TRUE as the default, but no
	 * method here substitutes it for null.
	 */
	private Boolean distributable;		// OPTIONAL

	public LuDownloadedContent() {
		this(true);
	}

	/**
	 * Passing false skips init() but still registers the four child groups, so the child getters
	 * always find a group for their key.
	 */
	public LuDownloadedContent(boolean needInit) {
		// Written out as the NameSpace attribute by doSerialize when non-blank.
		nameSpace = "schema";
		if (needInit) {
			init();
		}

		// child groups keyed by object type: ObjReference, FullFileInfo,
		// IncrementalForwardDelta, IncrementalReverseDelta
		children.put(3, new ChildGroup(0, 1));
		children.put(178, new ChildGroup(0, 1));
		children.put(730, new ChildGroup(0, 1));
		children.put(731, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "LuDownloadedContent";
	}

	public String getServerMoniker() {
		return serverMoniker;
	}

	/**
	 * Same pattern as every attribute setter: the read-only check throws an Error rather than an
	 * exception, and setDirty runs before the assignment, so storing an unchanged value still
	 * marks the object dirty.
	 */
	public void setServerMoniker(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		serverMoniker = value;
	}

	public String getOptClientMoniker() {
		return clientMoniker;
	}

	public void setOptClientMoniker(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		clientMoniker = value;
	}

	public String getSequenceNum() {
		return sequenceNum;
	}

	public void setSequenceNum(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		sequenceNum = value;
	}

	public String getOptEngineNum() {
		return engineNum;
	}

	public void setOptEngineNum(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		engineNum = value;
	}

	public String getOptSequenceTag() {
		return sequenceTag;
	}

	public void setOptSequenceTag(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		sequenceTag = value;
	}

	/**
	 * Default only; getOptType still returns null when the attribute is unset.
	 */
	public Integer getDefType() {
		return LuDownloadedContent.NORMAL;
	}

	public Integer getOptType() {
		return type;
	}

	/**
	 * Maps the stored code to its XML name, for example type 2 becomes "SECURITY_FIX". Null gives
	 * null, and an unknown code such as 3 throws ValidationException, which also aborts
	 * exportToElement and doSerialize.
	 */
	public String getOptTypeValue() throws ValidationException {
		if (type == null) {
			return null;
		}

		String s = null;
		switch (type.intValue()) {
		case 0x00:
			s = "NORMAL";
			break;
		case 0x01:
			s = "HI";
			break;
		case 0x02:
			s = "SECURITY_FIX";
			break;
		default:
			throw new ValidationException("LuDownloadedContent/Type: invalid attribute value:"+type.intValue()+"!");
		}
		return s;
	}

	public void setOptType(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		type = value;
	}

	/**
	 * setDirty runs before the name is checked, so an unknown name such as "LOW" marks the object
	 * dirty, leaves type unchanged and then throws; a null value clears type.
	 */
	public void setOptTypeValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		if (value == null) {
			type = null;
			return;
		}

		if ("NORMAL".equals(value)) {
			type = LuDownloadedContent.NORMAL;
		} else if ("HI".equals(value)) {
			type = LuDownloadedContent.HI;
		} else if ("SECURITY_FIX".equals(value)) {
			type = LuDownloadedContent.SECURITY_FIX;
		} else {
			throw new ValidationException("LuDownloadedContent/Type: invalid attribute value:"+value+"!");
		}
	}

	public Boolean getDefDistributable() {
		return Boolean.TRUE;
	}

	public Boolean getOptDistributable() {
		return distributable;
	}

	public void setOptDistributable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		distributable = value;
	}

	public ObjReference getOptObjReference() {
		// The group for key 3 always exists because the constructor registers it; only element 0
		// is read, and an empty group gives null.
		ChildGroup childGroup = children.get(3);
		if (childGroup.size() > 0) {
			return (ObjReference)(childGroup.get(0));
		} else {
			return null;
		}
	}

	/**
	 * A null value removes the current child if there is one, and a non-null value goes to
	 * setChild. Unlike the attribute setters, this method does not call setDirty itself.
	 */
	public void setOptObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ObjReference obj = getOptObjReference();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public FullFileInfo getOptFullFileInfo() {
		ChildGroup childGroup = children.get(178);
		if (childGroup.size() > 0) {
			return (FullFileInfo)(childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptFullFileInfo(FullFileInfo value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			FullFileInfo obj = getOptFullFileInfo();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public IncrementalForwardDelta getOptIncrementalForwardDelta() {
		ChildGroup childGroup = children.get(730);
		if (childGroup.size() > 0) {
			return (IncrementalForwardDelta)(childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptIncrementalForwardDelta(IncrementalForwardDelta value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			IncrementalForwardDelta obj = getOptIncrementalForwardDelta();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public IncrementalReverseDelta getOptIncrementalReverseDelta() {
		ChildGroup childGroup = children.get(731);
		if (childGroup.size() > 0) {
			return (IncrementalReverseDelta)(childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptIncrementalReverseDelta(IncrementalReverseDelta value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			IncrementalReverseDelta obj = getOptIncrementalReverseDelta();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Object type number of this class, in the same numbering as the child group keys registered
	 * in the constructor.
	 */
	public int getObjectType() {
		return 729;
	}

	/**
	 * Only the two required attributes are checked here; an invalid type code is caught later,
	 * when getOptTypeValue runs during export.
	 */
	public void validate() throws ValidationException {
		if (serverMoniker == null) {
			throw new ValidationException("LuDownloadedContent/ServerMoniker: attribute is required!");
		}
		if (sequenceNum == null) {
			throw new ValidationException("LuDownloadedContent/SequenceNum: attribute is required!");
		}
	}

	/**
	 * SAX callback for each parsed child. Each known kind is routed to its setter, and any failure
	 * there, including a read-only Error's absence being a RuntimeException, is wrapped in
	 * SAXException so the parser stops. Objects of any other class are ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		} else if ( sonObject instanceof ObjReference ) {
			try {
				setOptObjReference((ObjReference)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		} else if ( sonObject instanceof FullFileInfo ) {
			try {
				setOptFullFileInfo((FullFileInfo)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		} else if ( sonObject instanceof IncrementalForwardDelta ) {
			try {
				setOptIncrementalForwardDelta((IncrementalForwardDelta)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		} else if ( sonObject instanceof IncrementalReverseDelta ) {
			try {
				setOptIncrementalReverseDelta((IncrementalReverseDelta)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * The element carries no text content, so parsed text is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Attributes are read in a fixed order and assigned straight to the fields, bypassing the
	 * read-only check and setDirty; only Type goes through its setter, which both validates the
	 * name and checks read-only. If SequenceNum is missing, ServerMoniker and ClientMoniker have
	 * already been stored when the exception is raised.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {

			String value = null;

			value = attris.getValue("ServerMoniker");
			if (value == null) {
				throw new ValidationException("LuDownloadedContent/ServerMoniker: attribute is required!");
			}
			this.serverMoniker = value;

			value = attris.getValue("ClientMoniker");
			if (value != null) {
				this.clientMoniker = value;
			}

			value = attris.getValue("SequenceNum");
			if (value == null) {
				throw new ValidationException("LuDownloadedContent/SequenceNum: attribute is required!");
			}
			this.sequenceNum = value;

			value = attris.getValue("EngineNum");
			if (value != null) {
				this.engineNum = value;
			}

			value = attris.getValue("SequenceTag");
			if (value != null) {
				this.sequenceTag = value;
			}

			value = attris.getValue("Type");
			if (value != null) {
				this.setOptTypeValue(value);
			}

			value = attris.getValue("Distributable");
			if (value != null) {
				// Only the exact string "1" gives TRUE; "true", "0" or "" all give FALSE.
				this.distributable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}

			// readElement receives the same attributes after all named ones are handled, and
			// setClean(false) runs only if nothing above threw.
			this.readElement(attris);
			setClean(false);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each child that is present, then every obsolete item, so none
	 * of them can be changed afterwards through their guarded setters.
	 */
	public void setReadonly() {
		super.setReadonly();

		if (this.getOptObjReference() != null) {
			this.getOptObjReference().setReadonly();
		}
		if (this.getOptFullFileInfo() != null) {
			this.getOptFullFileInfo().setReadonly();
		}
		if (this.getOptIncrementalForwardDelta() != null) {
			this.getOptIncrementalForwardDelta().setReadonly();
		}
		if (this.getOptIncrementalReverseDelta() != null) {
			this.getOptIncrementalReverseDelta().setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * DOM counterpart of initByAttributes with the same attribute rules; ValidationException is
	 * thrown directly instead of being wrapped. The element name must be exactly
	 * "LuDownloadedContent".
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LuDownloadedContent".equals(element.getNodeName())) {
			throw new ValidationException("LuDownloadedContent: can't import element("+element.getNodeName()+")!");
		}

		String value = null;

		value = XMLHelper.getAttribute(element, "ServerMoniker");
		if (value == null) {
			throw new ValidationException("LuDownloadedContent/ServerMoniker: attribute is required!");
		}
		this.serverMoniker = value;

		value = XMLHelper.getAttribute(element, "ClientMoniker");
		if (value != null) {
			this.clientMoniker = value;
		}

		value = XMLHelper.getAttribute(element, "SequenceNum");
		if (value == null) {
			throw new ValidationException("LuDownloadedContent/SequenceNum: attribute is required!");
		}
		this.sequenceNum = value;

		value = XMLHelper.getAttribute(element, "EngineNum");
		if (value != null) {
			this.engineNum = value;
		}

		value = XMLHelper.getAttribute(element, "SequenceTag");
		if (value != null) {
			this.sequenceTag = value;
		}

		value = XMLHelper.getAttribute(element, "Type");
		if (value != null) {
			this.setOptTypeValue(value);
		}

		value = XMLHelper.getAttribute(element, "Distributable");
		if (value != null) {
			this.distributable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}


		// For each child kind, only the first element returned is imported; any further elements
		// with the same name are ignored.
		ArrayList v = XMLHelper.getChildElementByName(element, "ObjReference");
		if (v.size() > 0) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement((Element)(v.get(0)));
			this.setOptObjReference(objReferenceObj);
		}

		v = XMLHelper.getChildElementByName(element, "FullFileInfo");
		if (v.size() > 0) {
			FullFileInfo fullFileInfoObj = new FullFileInfo();
			fullFileInfoObj.importFromElement((Element)(v.get(0)));
			this.setOptFullFileInfo(fullFileInfoObj);
		}

		v = XMLHelper.getChildElementByName(element, "IncrementalForwardDelta");
		if (v.size() > 0) {
			IncrementalForwardDelta incrementalForwardDeltaObj = new IncrementalForwardDelta();
			incrementalForwardDeltaObj.importFromElement((Element)(v.get(0)));
			this.setOptIncrementalForwardDelta(incrementalForwardDeltaObj);
		}

		v = XMLHelper.getChildElementByName(element, "IncrementalReverseDelta");
		if (v.size() > 0) {
			IncrementalReverseDelta incrementalReverseDeltaObj = new IncrementalReverseDelta();
			incrementalReverseDeltaObj.importFromElement((Element)(v.get(0)));
			this.setOptIncrementalReverseDelta(incrementalReverseDeltaObj);
		}

		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element)obsoleteItems.get(i);

			// DeletedI is required for every obsolete item; a single item without it aborts the
			// whole import after earlier items have already been added.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("LuDownloadedContent/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// This if has no braces, so the whole try block is its body; a value that
			// Long.parseLong rejects, such as "12a", becomes a ValidationException carrying the
			// parser's message.
			if (deletedT != null )
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("LuDownloadedContent/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}

			this.addObsoleteItem(obItem);
		}

		// readElement and setClean(false) run only after every attribute, child and obsolete item
		// has been read.
		this.readElement(element);
		this.setClean(false);
	}

	/**
	 * validate runs first, so a missing required attribute stops the export before any element is
	 * created. Children are appended in the order getChildren returns them, then obsolete items,
	 * and updateElement is applied to the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("LuDownloadedContent");
		if (this.serverMoniker != null) {
			element.setAttribute("ServerMoniker", this.serverMoniker);
		}
		if (this.clientMoniker != null) {
			element.setAttribute("ClientMoniker", this.clientMoniker);
		}
		if (this.sequenceNum != null) {
			element.setAttribute("SequenceNum", this.sequenceNum);
		}
		if (this.engineNum != null) {
			element.setAttribute("EngineNum", this.engineNum);
		}
		if (this.sequenceTag != null) {
			element.setAttribute("SequenceTag", this.sequenceTag);
		}
		if (this.type != null) {
			element.setAttribute("Type", this.getOptTypeValue());
		}
		if (this.distributable != null) {
			element.setAttribute("Distributable", this.distributable.booleanValue() ? "1" : "0");
		}

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	/**
	 * Writes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Builds the opening tag by hand. String attributes pass through checkXMLContent, while Type
	 * and Distributable are fixed strings. The _i, _t, _d and _v attributes are always written.
	 * The closed flag records whether '>' has been written: with no children, no obsolete items
	 * and no metadata, the tag ends as "/>"; otherwise the content is followed by an end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<LuDownloadedContent ");
			if (serverMoniker != null) {
				strAttrs.append("ServerMoniker=\"").append(AbstractSchema.checkXMLContent(this.serverMoniker)).append("\" ");
			}
			if (clientMoniker != null) {
				strAttrs.append("ClientMoniker=\"").append(AbstractSchema.checkXMLContent(this.clientMoniker)).append("\" ");
			}
			if (sequenceNum != null) {
				strAttrs.append("SequenceNum=\"").append(AbstractSchema.checkXMLContent(this.sequenceNum)).append("\" ");
			}
			if (engineNum != null) {
				strAttrs.append("EngineNum=\"").append(AbstractSchema.checkXMLContent(this.engineNum)).append("\" ");
			}
			if (sequenceTag != null) {
				strAttrs.append("SequenceTag=\"").append(AbstractSchema.checkXMLContent(this.sequenceTag)).append("\" ");
			}
			if (type != null) {
				strAttrs.append("Type=\"").append(this.getOptTypeValue()).append("\" ");
			}
			if (distributable != null) {
				// The quotes are part of the literals, so the output reads Distributable="1" or
				// Distributable="0".
				strAttrs.append("Distributable=").append(this.distributable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// trim drops the trailing space, so the '>' or "/>" written next follows the last
			// quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// Children are written before obsolete items, in the same order exportToElement uses.
			if (cNum > 0 || oNum > 0) {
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

			//write metadata if have
			if(appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata can be the only content, and then it is this branch that turns the
					// tag from self-closing into one with an end tag.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name is spelled ChechSum exactly as written here, and the
					// checksum and owner values are appended without passing through
					// checkXMLContent.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LuDownloadedContent>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message text is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
