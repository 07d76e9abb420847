/*
 * Holds one named configuration object of type code 837 and moves it between Java fields, SAX
 * parsing, DOM elements and raw XML bytes. Four string attributes live in fields, while an
 * optional BPEEnhancementsRulesList child and a list of ObsoleteItem entries are kept in state
 * inherited from TopLevelObject. SAX parsing calls initByAttributes for the attributes and then
 * placeSonObject for each parsed child. The DOM path uses importFromElement and exportToElement,
 * and doSerialize writes XML bytes directly. Setters are rejected once setReadonly has run, and
 * setReadonly also passes the flag down to the child list and each obsolete item.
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

public class SymantecAdaptiveRules extends TopLevelObject implements NamedObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for SymantecAdaptiveRules.
	 */
	public SymantecAdaptiveRules() {
		// The no-argument form always runs init() before the child slot is registered.
		this(true);
	}

	/**
	 * Constructor for SymantecAdaptiveRules.
	 * @param needInit - whether perform init() in constructor or not.
	 */
	public SymantecAdaptiveRules(boolean needInit) {
		super();
		// doSerialize writes this value as the NameSpace attribute whenever it is not blank.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		
		// Registers the child slot under key 841, the same key the BPEEnhancementsRulesList getter
		// reads. This runs after init() so the slot exists whichever constructor was used.
		children.put(new Integer(841), new ChildGroup(0, 1));
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.TopLevelObject#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "SymantecAdaptiveRules";
	}

	// get/set for properties
	private String id;

	/**
	 * Return the (required) attribute Id Property.
	 * @return String
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Set the (required) attribute Id Property.
	 * @param value String
	 */
	public void setId(String value) {
		// Every setter checks the read-only flag first and throws an Error, not a checked
		// exception, so a read-only object is never marked dirty or changed.
		if( this.isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.id = value;
	}

	private String name;

	/**
	 * Return the (required) attribute Name Property.
	 * @return String
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set the (required) attribute Name Property.
	 * @param value String
	 */
	public void setName(String value) {
		if( this.isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.name = value;
	}

	private String description;

	/**
	 * Return the (optional) attribute Description Property.
	 * This value may be null.
	 * @return String
	 */
	public String getOptDescription() {
		return this.description;
	}

	/**
	 * Set the (optional) attribute Description Property.
	 * @param value String
	 */
	public void setOptDescription(String value) {
		if( this.isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.description = value;
	}

	private String refId;

	/**
	 * Return the (optional) attribute RefId Property.
	 * This value may be null.
	 * @return String
	 */
	public String getOptRefId() {
		return this.refId;
	}

	/**
	 * Set the (optional) attribute RefId Property.
	 * @param value String
	 */
	public void setOptRefId(String value) {
		if( this.isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.refId = value;
	}

	public BPEEnhancementsRulesList getOptBPEEnhancementsRulesList() {
		// The slot always exists because the constructor registers it. An empty group is reported
		// as null rather than as an error.
		ChildGroup childGroup = children.get(new Integer(841));
		if( childGroup.size() > 0 )
			return (BPEEnhancementsRulesList)childGroup.get(0);
		else
			return null;
	}

	public void setOptBPEEnhancementsRulesList(BPEEnhancementsRulesList value) {
		if( this.isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current list if there is one, so clearing an already empty slot
		// does nothing. Only a non-null value goes through setChild.
		if( value == null ) {
			BPEEnhancementsRulesList old = this.getOptBPEEnhancementsRulesList();
			if( old != null )
				this.removeChild(old);
		}
		else {
			this.setChild(value);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.TopLevelObject#getObjectType()
	 */
	public int getObjectType() {
		return 837;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.TopLevelObject#validate()
	 */
	public void validate() throws ValidationException {
		// Only Id and Name are required; Description and RefId may stay null. Both export paths
		// call this first, so a missing required attribute fails before any output is produced.
		if (this.id == null) {
			throw new ValidationException("SymantecAdaptiveRules/Id: attribute is required!");
		}
		if (this.name == null) {
			throw new ValidationException("SymantecAdaptiveRules/Name: attribute is required!");
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called for each parsed child element. Obsolete items are appended and a rules list is
		// stored in the single slot. Any other child type falls through and is silently dropped.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		// setOptBPEEnhancementsRulesList can throw an Error when the object is read-only. That
		// Error is not caught here and passes straight through to the parser.
		if (sonObject instanceof BPEEnhancementsRulesList) {
			try {
				this.setOptBPEEnhancementsRulesList((BPEEnhancementsRulesList) sonObject);
				this.setClean(false);
				return;
			}
			catch (RuntimeException re) {
				throw new SAXException(re);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Ignore it
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Fields are assigned directly, which skips the read-only check and setDirty. A
			// missing Id or Name raises a ValidationException that the catch below converts to a
			// SAXException.
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("SymantecAdaptiveRules/Id: attribute is required!");
			}
			this.id = value;
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("SymantecAdaptiveRules/Name: attribute is required!");
			}
			this.name = value;
			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}
			value = attris.getValue("RefId");
			if (value != null) {
				this.refId = value;
			}
			// Passes the raw attributes to the base class after this class has read its own four.
			this.readElement(attris);
		}
		catch (RuntimeException re) {
			throw new SAXException(re);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.TopLevelObject#setReadonly()
	 */
	public void setReadonly() {
		// Marks this object first, then the child list if present, then each obsolete item, so the
		// whole subtree rejects later setter calls.
		super.setReadonly();

		if (this.getOptBPEEnhancementsRulesList() != null) {
			this.getOptBPEEnhancementsRulesList().setReadonly();
		}
		int aCnt = this.getObsoleteItemCount();
		for (int i = 0; i < aCnt; i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {
		// Ignore checking reference
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element)
		throws ValidationException {
		// The element name must match exactly, for example "SymantecAdaptiveRules". Any other name
		// is rejected before any field is touched.
		if (!"SymantecAdaptiveRules".equals(element.getNodeName())) {
			throw new ValidationException(
				"SymantecAdaptiveRules: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("SymantecAdaptiveRules/Id: attribute is required!");
		}
		this.id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("SymantecAdaptiveRules/Name: attribute is required!");
		}
		this.name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			this.refId = value;
		}
		ArrayList v = null;
		/*--------- subitem BPEEnhancementsRulesList -----------*/
		{
			// Only the first matching child element is imported; any further ones are ignored. A
			// new list object is built and imported before it is attached.
			v = XMLHelper.getChildElementByName(element, "BPEEnhancementsRulesList");
			if (v.size() > 0) {
				BPEEnhancementsRulesList bPEEnhancementsRulesListObj = new BPEEnhancementsRulesList();
				bPEEnhancementsRulesListObj.importFromElement((Element)v.get(0));
				this.setOptBPEEnhancementsRulesList(bPEEnhancementsRulesListObj);
			}
		}

		/*--------- subitem ObsoleteItem -----------*/
		{
			ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for (int i = 0; i < obsoleteItems.size(); i++) {
				Element e = (Element) obsoleteItems.get(i);
				// Each ObsoleteItem element must carry DeletedI. DeletedT is optional, but if
				// present it must parse as a long: "123" is accepted, while "12x" causes a
				// ValidationException that carries the parser's message.
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if (deletedI == null) {
					throw new ValidationException(
						"SymantecAdaptiveRules/ObsoleteItem/DeletedI: element is require!");
				}
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					}
					catch (Exception ex) {
						throw new ValidationException(
							"SymantecAdaptiveRules/ObsoleteItem/DeletedT: invalid attribute value! "
								+ ex.getMessage());
					}
				}
				this.addObsoleteItem(obItem);
			}
		}
		// Gives the base class the whole element after the named attributes and children have been
		// read.
		this.readElement(element);

		// Setting clean to false records that the object's contents came from an import.
		this.setClean(false);
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc)
		throws ValidationException {
		this.validate();
		Element element = doc.createElement("SymantecAdaptiveRules");
		if (id != null) {
			element.setAttribute("Id", id);
		}
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		if (refId != null) {
			element.setAttribute("RefId", refId);
		}
		// Writes the children first in getChildren order, then the obsolete items. A DeletedT of
		// -1 means none was set, so the attribute is left out.
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		int aCnt = this.getObsoleteItemCount();
		for (int i = 0; i < aCnt; i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// The base class may add its own data to the element before it is returned.
		this.updateElement(element);
		return element;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.TopLevelObject#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/** 
	 * @param appendMetadata - Whether append metadata's info to current xml/xsd file.
	 * @see com.ralrora.scm.common.configobject.TopLevelObject#doSerialize(java.io.OutputStream,boolean)
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException {
		try {
			// Text is built by hand and encoded as UTF-8. The four named attribute values are
			// escaped with checkXMLContent, but NameSpace and the _i/_t/_d/_v values are written
			// as they are. trim() drops the trailing space. For example, with Id "a", Name "b" and
			// no children, the output is <SymantecAdaptiveRules Id="a" Name="b" NameSpace="schema"
			// _i=… _v=…/>.
			this.validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<SymantecAdaptiveRules ");
			if (this.id != null) {
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			}
			if (this.name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if (this.description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			if (this.refId != null) {
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Tracks whether the start tag has been finished with '>'. That decides between a
			// self-closing "/>" and a full end tag, and stops the metadata branch from writing a
			// second '>'.
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// The obsolete item count is read again before this loop, so the loop uses the
				// current number rather than the one taken before the children were written.
				oNum = this.getObsoleteItemCount();
				for (int i = 0; i < oNum; i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// When requested, metadata is written as the last child. If nothing else opened the
			// element, this branch writes the '>' first. The attribute name ChechSum is written
			// exactly as spelled here.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if( !closed) {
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
			// If there were no children, no obsolete items and no metadata, the start tag is
			// closed as an empty element.
			if( !closed ) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</SymantecAdaptiveRules>".getBytes("UTF-8"));
			}
		}
		catch (IOException ioe) {
			// Stream failures are reported as ValidationException carrying only the IOException's
			// message.
			throw new ValidationException(ioe.getMessage());
		}
	}

}
