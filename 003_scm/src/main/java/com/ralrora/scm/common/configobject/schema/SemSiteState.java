/*
 * Holds one SemSiteState XML element in memory: two required string attributes, an optional
 * integer counter, a required SiteHealth child and five optional single children, each child kept
 * in a ChildGroup looked up by an integer key. Data comes in through the setters, through SAX
 * parsing (initByAttributes, then placeSonObject for each child) or through DOM import via
 * importFromElement. It goes out as a DOM element from exportToElement or as UTF-8 text from
 * doSerialize, and both call validate first. Once setReadonly has run, it spreads to the children
 * and obsolete items, and every setter then refuses changes.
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
 * SemSiteState java bean class located mapped the SemSiteState element in the schema specs.
 *
 */
public class SemSiteState extends TopLevelObject {

	private static final long serialVersionUID = 1L;
	
	//attributes for SemSiteState element
	private String id;
	private String ownerId;
	/**
	 * Null means the attribute was absent; the export paths write it only when non-null.
	 */
	private Integer agentSweepingFailureCount;

	/**
	 * constructor
	 */
	public SemSiteState() {
		// Delegates with needInit true so the inherited init() runs.
		this(true);
	}

	/**
	 * constructor
	 * @param needInit
	 */
	public SemSiteState(boolean needInit) {
		//set the namespace
		nameSpace = "schema";

		// init() is skipped when needInit is false, but the child groups below are registered
		// either way, so every getter finds its group.
		if (needInit)
			init();

		//initialize all the child groups, keyed by the child element type id
		children.put(165, new ChildGroup(1, 1));
		// Each key here is the one that a matching getter and setter below read; the SiteHealth
		// group at 165 is built with (1, 1) while these optional groups use (0, 1).
		children.put(166, new ChildGroup(0, 1));
		children.put(168, new ChildGroup(0, 1));
		children.put(169, new ChildGroup(0, 1));
		children.put(170, new ChildGroup(0, 1));
		children.put(171, new ChildGroup(0, 1));
	}

	/**
	 * get object type name
	 */
	public String getObjectTypeName() {
		return "SemSiteState";
	}
	/**
	 * getter for id
	 */
	public String getId() {
		return id;
	}

	/**
	 * setter for id
	 */
	public void setId(String value) {
		// A readonly object rejects writes with an Error, not a checked exception, so callers that
		// catch Exception will not intercept it; the same guard opens every setter below.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// The object is marked dirty before the assignment, even when the new value equals the old
		// one.
		setDirty();
		id = value;
	}

	/**
	 * getter for ownerId
	 */
	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * setter for ownerId
	 */
	public void setOwnerId(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		ownerId = value;
	}

	/**
	 * getter for defAgentSweepingFailureCount
	 */
	public Integer getDefAgentSweepingFailureCount() {
		// Fixed default for the optional counter; it is not stored and does not read the field.
		return 0;
	}

	/**
	 * getter for optAgentSweepingFailureCount
	 */
	public Integer getOptAgentSweepingFailureCount() {
		// Returns null when no AgentSweepingFailureCount was read or set.
		return agentSweepingFailureCount;
	}

	/**
	 * setter for optAgentSweepingFailureCount
	 */
	public void setOptAgentSweepingFailureCount(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		agentSweepingFailureCount = value;
	}

	/**
	 * getter for siteHealth
	 */
	public SiteHealth getSiteHealth() {
		// Returns the first element of group 165, or null when that group is empty.
		ChildGroup childGroup = (ChildGroup) children.get(165);
		if (childGroup.size() > 0)
			return (SiteHealth) childGroup.get(0);
		else
			return null;

	}

	/**
	 * setter for siteHealth
	 */
	public void setSiteHealth(SiteHealth value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the child: the current SiteHealth, if any, is removed, otherwise the value
		// goes to setChild. Clearing it makes validate fail until a new SiteHealth is set.
		if (value == null) {
			SiteHealth obj = getSiteHealth();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * getter for optExtLogFileTrack
	 */
	public ExtLogFileTrack getOptExtLogFileTrack() {
		ChildGroup childGroup = (ChildGroup) children.get(166);
		if (childGroup.size() > 0)
			return (ExtLogFileTrack) childGroup.get(0);
		else
			return null;

	}

	/**
	 * setter for optExtLogFileTrack
	 */
	public void setOptExtLogFileTrack(ExtLogFileTrack value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Same null-means-remove pattern as setSiteHealth; validate does not check this child, so
		// clearing it does not affect validation.
		if (value == null) {
			ExtLogFileTrack obj = getOptExtLogFileTrack();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * getter for optExtLogSyslogTrack
	 */
	public ExtLogSyslogTrack getOptExtLogSyslogTrack() {
		ChildGroup childGroup = (ChildGroup) children.get(168);
		if (childGroup.size() > 0)
			return (ExtLogSyslogTrack) childGroup.get(0);
		else
			return null;

	}

	/**
	 * setter for optExtLogSyslogTrack
	 */
	public void setOptExtLogSyslogTrack(ExtLogSyslogTrack value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ExtLogSyslogTrack obj = getOptExtLogSyslogTrack();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * getter for optSiteBackupState
	 */
	public SiteBackupState getOptSiteBackupState() {
		ChildGroup childGroup = (ChildGroup) children.get(169);
		if (childGroup.size() > 0)
			return (SiteBackupState) childGroup.get(0);
		else
			return null;

	}

	/**
	 * setter for optSiteBackupState
	 */
	public void setOptSiteBackupState(SiteBackupState value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SiteBackupState obj = getOptSiteBackupState();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * getter for optLuState
	 */
	public LuState getOptLuState() {
		ChildGroup childGroup = (ChildGroup) children.get(170);
		if (childGroup.size() > 0)
			return (LuState) childGroup.get(0);
		else
			return null;

	}

	/**
	 * setter for optLuState
	 */
	public void setOptLuState(LuState value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			LuState obj = getOptLuState();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * getter for optDBMaintenanceTaskStates
	 */
	public DBMaintenanceTaskStates getOptDBMaintenanceTaskStates() {
		ChildGroup childGroup = (ChildGroup) children.get(171);
		if (childGroup.size() > 0)
			return (DBMaintenanceTaskStates) childGroup.get(0);
		else
			return null;

	}

	/**
	 * setter for optDBMaintenanceTaskStates
	 */
	public void setOptDBMaintenanceTaskStates(DBMaintenanceTaskStates value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			DBMaintenanceTaskStates obj = getOptDBMaintenanceTaskStates();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * getObjectType
	 * 
	 * @return int
	 */
	public int getObjectType() {
		// Type id of this object itself, distinct from the child group keys used above.
		return 164;
	}

	/**
	 * checks that the required attributes and children are set
	 *
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException {
		// Checks run in a fixed order and stop at the first failure, so an object missing both Id
		// and OwnerId reports only Id.
		if (id == null)
			throw new ValidationException("SemSiteState/Id: attribute is required!");
		if (ownerId == null)
			throw new ValidationException("SemSiteState/OwnerId: attribute is required!");
		if (getSiteHealth() == null)
			throw new ValidationException("SemSiteState/SiteHealth: attribute is required!");

	}

	/**
	 * placeSonObject
	 * 
	 * @param sonObject
	 * AbstractSchema
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called while parsing to attach a parsed child; obsolete items go to their own list, not
		// to a child group.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		// Each recognised type is routed to its setter and the object is marked not clean.
		// Exceptions are wrapped in SAXException for the parser, but an Error from the readonly
		// guard is not an Exception and passes through unwrapped.
		if (sonObject instanceof SiteHealth) {
			try {
				setSiteHealth((SiteHealth) sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;

		}

		if (sonObject instanceof ExtLogFileTrack) {
			try {
				setOptExtLogFileTrack((ExtLogFileTrack) sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;

		}

		if (sonObject instanceof ExtLogSyslogTrack) {
			try {
				setOptExtLogSyslogTrack((ExtLogSyslogTrack) sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;

		}

		if (sonObject instanceof SiteBackupState) {
			try {
				setOptSiteBackupState((SiteBackupState) sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;

		}

		if (sonObject instanceof LuState) {
			try {
				setOptLuState((LuState) sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;

		}

		// A son of any other type falls through every check and is dropped without error.
		if (sonObject instanceof DBMaintenanceTaskStates) {
			try {
				setOptDBMaintenanceTaskStates((DBMaintenanceTaskStates) sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;

		}

	}

	/**
	 * putTextContent
	 * 
	 * @param tContent
	 * String
	 */
	public void putTextContent(String tContent) throws SAXException {
		//do nothing
	}

	/**
	 * initByAttributes
	 * 
	 * @param attris
	 * Attributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Parsing path for the start tag: Id and OwnerId are required and
		// AgentSweepingFailureCount is optional. The fields are assigned directly, bypassing the
		// readonly guard and setDirty.
		try {
			String value;

			//get the id attribute
			value = attris.getValue("Id");
			if (value != null)
				this.id = value;
			else
				throw new ValidationException("SemSiteState/Id: attribute is required!");

			//get the ownerId attribute
			value = attris.getValue("OwnerId");
			if (value != null)
				this.ownerId = value;
			else
				throw new ValidationException("SemSiteState/OwnerId: attribute is required!");

			//get the agentSweepingFailureCount attribute
			value = attris.getValue("AgentSweepingFailureCount");
			// The value is parsed as a decimal Integer, so "12" gives 12, while "12a" or a number
			// outside int range makes the constructor throw, and the error reports the raw value.
			if (value != null) {
				try {
					this.agentSweepingFailureCount = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("SemSiteState/AgentSweepingFailureCount: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			// The same attributes go to the inherited readElement after the schema attributes are
			// taken.
			readElement(attris);

		} catch (Exception e) {
			// Every failure, including the ValidationExceptions above, reaches the SAX caller
			// wrapped in a SAXException.
			throw new SAXException(e);
		}

	}

	/**
	 * setReadonly
	 */
	public void setReadonly() {
		// Marks this object first, then every present child and each obsolete item, so the whole
		// subtree refuses changes.
		super.setReadonly();
		// SiteHealth is used with no null check, so this must be called only after a SiteHealth is
		// set; the optional children below are guarded.
		this.getSiteHealth().setReadonly();
		if (this.getOptExtLogFileTrack() != null)
			this.getOptExtLogFileTrack().setReadonly();
		if (this.getOptExtLogSyslogTrack() != null)
			this.getOptExtLogSyslogTrack().setReadonly();
		if (this.getOptSiteBackupState() != null)
			this.getOptSiteBackupState().setReadonly();
		if (this.getOptLuState() != null)
			this.getOptLuState().setReadonly();
		if (this.getOptDBMaintenanceTaskStates() != null)
			this.getOptDBMaintenanceTaskStates().setReadonly();

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	
	/**
	 * checkIntegrity
	 */
	public void checkIntegrity() throws SAXException {
		//check children
		int sonSize = children.get(165).size();
		if (sonSize < 0)
			throw new SAXException("SemSiteState: can't import element == SiteHealth!");

	}

	/**
	 * importFromElement
	 * 
	 * @param element
	 * org.w3c.dom.Element
	 */
	public void importFromElement(Element element) throws ValidationException {
		// A node name other than exactly SemSiteState is rejected before any attribute is read, so
		// the fields stay unchanged.
		if (!"SemSiteState".equals(element.getNodeName()))
			throw new ValidationException("SemSiteState: can't import element(" + element.getNodeName() + ")!");

		//init all the attributes for this object
		String value;

		//get the id attribute
		value = XMLHelper.getAttribute(element, "Id");
		// A failure on OwnerId after this point leaves the newly assigned id in place.
		if (value == null)
			throw new ValidationException("SemSiteState/Id: attribute is required!");
		else
			this.id = value;

		//get the ownerId attribute
		value = XMLHelper.getAttribute(element, "OwnerId");
		if (value == null)
			throw new ValidationException("SemSiteState/OwnerId: attribute is required!");
		else
			this.ownerId = value;

		//get the agentSweepingFailureCount attribute
		value = XMLHelper.getAttribute(element, "AgentSweepingFailureCount");
		// When the attribute is absent, any earlier value of the counter is kept rather than
		// cleared.
		if (value != null) {
			try {
				this.agentSweepingFailureCount = new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("SemSiteState/AgentSweepingFailureCount: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		ArrayList<Element> v;

		//import the son SiteHealth
		v = XMLHelper.getChildElementByName(element, "SiteHealth");
		// Exactly one SiteHealth is required: zero or two matching children both raise the
		// exception.
		if (v.size() == 1) {
			SiteHealth siteHealthObj = new SiteHealth();
			siteHealthObj.importFromElement(v.get(0));
			setSiteHealth(siteHealthObj);
		} else
			throw new ValidationException("SemSiteState/SiteHealth: element is require!");

		//import the son ExtLogFileTrack
		v = XMLHelper.getChildElementByName(element, "ExtLogFileTrack");
		// For optional children only the first match is imported and extra elements of that name
		// are ignored; the setters still apply the readonly guard.
		if (v.size() > 0) {
			ExtLogFileTrack extLogFileTrackObj = new ExtLogFileTrack();
			extLogFileTrackObj.importFromElement(v.get(0));
			setOptExtLogFileTrack(extLogFileTrackObj);
		}

		//import the son ExtLogSyslogTrack
		v = XMLHelper.getChildElementByName(element, "ExtLogSyslogTrack");
		if (v.size() > 0) {
			ExtLogSyslogTrack extLogSyslogTrackObj = new ExtLogSyslogTrack();
			extLogSyslogTrackObj.importFromElement(v.get(0));
			setOptExtLogSyslogTrack(extLogSyslogTrackObj);
		}

		//import the son SiteBackupState
		v = XMLHelper.getChildElementByName(element, "SiteBackupState");
		if (v.size() > 0) {
			SiteBackupState siteBackupStateObj = new SiteBackupState();
			siteBackupStateObj.importFromElement(v.get(0));
			setOptSiteBackupState(siteBackupStateObj);
		}

		//import the son LuState
		v = XMLHelper.getChildElementByName(element, "LuState");
		if (v.size() > 0) {
			LuState luStateObj = new LuState();
			luStateObj.importFromElement(v.get(0));
			setOptLuState(luStateObj);
		}

		//import the son DBMaintenanceTaskStates
		v = XMLHelper.getChildElementByName(element, "DBMaintenanceTaskStates");
		if (v.size() > 0) {
			DBMaintenanceTaskStates dBMaintenanceTaskStatesObj = new DBMaintenanceTaskStates();
			dBMaintenanceTaskStatesObj.importFromElement(v.get(0));
			setOptDBMaintenanceTaskStates(dBMaintenanceTaskStatesObj);
		}

		//import the son ObsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem needs DeletedI; DeletedT is optional and parsed as a long, so "1700"
		// gives 1700L while a non-numeric value raises a ValidationException.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("SemSiteState/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SemSiteState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// readElement runs after all schema content is loaded, and then the object is marked not
		// clean.
		readElement(element);
		setClean(false);
	}

	/**
	 * exportToElement
	 * 
	 * @param doc
	 * org.w3c.dom.Document
	 * @return org.w3c.dom.Element
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so Id, OwnerId and SiteHealth are non-null for the rest of the
		// method.
		validate();

		Element element = doc.createElement("SemSiteState");

		if (this.id != null)
			element.setAttribute("Id", this.id);
		if (this.ownerId != null)
			element.setAttribute("OwnerId", this.ownerId);
		if (this.agentSweepingFailureCount != null)
			element.setAttribute("AgentSweepingFailureCount", this.agentSweepingFailureCount.toString());

		// Children are exported in the order getChildren returns them, each through its own
		// exportToElement.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		/**
		 * Add Obsolete Item
		 */
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means none was set, so that item exports DeletedI only.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		// The inherited updateElement gets the finished element last, after all attributes and
		// children are in place.
		updateElement(element);
		return element;
	}

	/**
	 * doSerialize
	 * 
	 * @param os_for_xml_generating
	 * OutputStream
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Serializes without the Metadata element.
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Streams the element as UTF-8 text instead of building a DOM. It adds NameSpace and the _i,
	 * _t, _d and _v values to the attributes, writes children and then obsolete items, and writes
	 * Metadata last when it is asked for.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			//append the element name
			StringBuffer strAttrs = new StringBuffer("<SemSiteState ");

			if (this.id != null) {
				// Id and OwnerId pass through checkXMLContent before being quoted; the integer is
				// written as is.
				strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			}
			if (this.ownerId != null) {
				strAttrs.append("OwnerId=\"").append(checkXMLContent(this.ownerId)).append("\" ");
			}
			if (this.agentSweepingFailureCount != null) {
				strAttrs.append("AgentSweepingFailureCount=\"").append(this.agentSweepingFailureCount.toString()).append("\" ");
			}
			// NameSpace is written only when it holds non-blank text; the constructor sets it to
			// schema.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// trim drops the space left after the last attribute, so the tag text ends at _v="..."
			// with no space before > or />.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether the start tag has already been ended with >, which decides between a
			// self-closing tag and a full end tag.
			boolean closed = false;
			
			//append the son object
			Vector<?> v = this.getChildren();

			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// The start tag is ended here only when children or obsolete items follow.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//serialize the obsolete objects
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}		
			
			// Metadata is written only on request and only when present; if it is the only
			// content, it ends the start tag itself.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name ChechSum is written exactly as spelled here; Owner is
					// added only when non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}	

			//element close
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SemSiteState>".getBytes("UTF-8"));

		} catch (IOException e) {
			// Write failures surface as a ValidationException that carries only the IOException
			// message; bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}	
}
