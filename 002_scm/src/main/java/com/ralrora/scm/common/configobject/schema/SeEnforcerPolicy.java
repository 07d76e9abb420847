/*
 * Holds one named policy object in the "schema" namespace with an id, a name, three optional
 * attributes and up to eight typed child slots, and converts it to and from a DOM element. Each
 * child slot is a ChildGroup kept in the inherited children map under an integer key, and every
 * typed getter or setter reaches its slot through that key. importFromElement reads attributes,
 * then children, then obsolete items, then extended attributes. exportToElement first calls
 * validate and then writes the same parts in the same order. Both paths need the constructor to
 * have registered every child key first, because the getters never check for a missing group.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SeEnforcerPolicy extends TopLevelObject implements NamedObject
{
    private String	id = null;
    private String	name = null;
    private String	description = null;
    private String	refId = null;
    private Integer	objAttributes = null;	

    public SeEnforcerPolicy() {
	this(true);
    }
    
    /**
     * Each ChildGroup is keyed by a child's object type. The bounds are (min, max), so type 502
     * (the SeLog group) is mandatory and the other groups are limited to at most one.
     */
    public SeEnforcerPolicy(boolean fInit) {
	nameSpace = "schema";
	if(fInit) init();
    // The groups are registered after init() runs, whatever fInit is, so every getter below can
    // call size() on the map entry without a null check.
    children.put(new Integer(502), new ChildGroup(1, 1));
    children.put(new Integer(507), new ChildGroup(0, 1));
    children.put(new Integer(527), new ChildGroup(0, 1));
    children.put(new Integer(506), new ChildGroup(0, 1));
    children.put(new Integer(557), new ChildGroup(0, 1));
    children.put(new Integer(541), new ChildGroup(0, 1));
    children.put(new Integer(3), new ChildGroup(0, 1));
    children.put(new Integer(802), new ChildGroup(0, 1));
    }

    public String getObjectTypeName() { return "SeEnforcerPolicy"; }
    
    public String getId() { return id; }
    /**
     * Each setter marks the object dirty before it stores the value, and it does so even when the
     * new value equals the old one or is null.
     */
    public void setId(String s) { setDirty(); id = s; }

    public String getName() { return name; }
    public void setName(String s) { setDirty(); name = s; }
    
    public String getOptDescription() { return description; }
    public void setOptDescription(String s) { setDirty(); description = s; }
    
    public String getOptRefId() { return refId; }
    public void setOptRefId(String s) { setDirty(); refId = s; }
    
    public Integer getOptObjAttributes() { return objAttributes; }
    public void setOptObjAttributes(Integer i) { setDirty(); objAttributes = i; }

    public SeLog getSeLog() {
	// Key 502 matches the group getSeLog reads, and that group was registered with bounds (1, 1),
	// so any SeLog is at index 0.
	ChildGroup cg = children.get(new Integer(502));
	if(cg.size() > 0) return (SeLog)cg.get(0);
	
	return null;
    }

    /**
     * Passing null removes the current SeLog if there is one, and does nothing if there is none.
     * Any other value goes to the inherited setChild. Each setter below follows the same pattern
     * for its own key.
     */
    public void setSeLog(SeLog co) {
	if(co == null) {
	    SeLog tmp = getSeLog();
	    if(tmp != null) removeChild(tmp);
	} else {
	    setChild(co);
	}
    }
    public GatewayEnforcement getOptGatewayEnforcement() {
	// Key 507 is the group this getter and its setter share, and it holds at most one element.
	// Later slots use 527, 506, 557, 541, 3 and 802 the same way.
	ChildGroup cg = children.get(new Integer(507));
	if(cg.size() > 0) return (GatewayEnforcement)cg.get(0);
	
	return null;
    }

    public void setOptGatewayEnforcement(GatewayEnforcement co) {
	if(co == null) {
	    GatewayEnforcement tmp = getOptGatewayEnforcement();
	    if(tmp != null) removeChild(tmp);
	} else {
	    setChild(co);
	}
    }
    public LanEnforcement getOptLanEnforcement() {
	ChildGroup cg = children.get(new Integer(527));
	if(cg.size() > 0) return (LanEnforcement)cg.get(0);
	
	return null;
    }

    public void setOptLanEnforcement(LanEnforcement co) {
	if(co == null) {
	    LanEnforcement tmp = getOptLanEnforcement();
	    if(tmp != null) removeChild(tmp);
	} else {
	    setChild(co);
	}
    }
    public DhcpEnforcement getOptDhcpEnforcement() {
	ChildGroup cg = children.get(new Integer(506));
	if(cg.size() > 0) return (DhcpEnforcement)cg.get(0);
	
	return null;
    }

    public void setOptDhcpEnforcement(DhcpEnforcement co) {
	if(co == null) {
	    DhcpEnforcement tmp = getOptDhcpEnforcement();
	    if(tmp != null) removeChild(tmp);
	} else {
	    setChild(co);
	}
    }
    public IntegratedEnforcement getOptIntegratedEnforcement() {
	ChildGroup cg = children.get(new Integer(557));
	if(cg.size() > 0) return (IntegratedEnforcement)cg.get(0);
	
	return null;
    }

    public void setOptIntegratedEnforcement(IntegratedEnforcement co) {
	if(co == null) {
	    IntegratedEnforcement tmp = getOptIntegratedEnforcement();
	    if(tmp != null) removeChild(tmp);
	} else {
	    setChild(co);
	}
    }
    public NAPEnforcement getOptNAPEnforcement() {
	ChildGroup cg = children.get(new Integer(541));
	if(cg.size() > 0) return (NAPEnforcement)cg.get(0);
	
	return null;
    }

    public void setOptNAPEnforcement(NAPEnforcement co) {
	if(co == null) {
	    NAPEnforcement tmp = getOptNAPEnforcement();
	    if(tmp != null) removeChild(tmp);
	} else {
	    setChild(co);
	}
    }
    public ObjReference getOptObjReference() {
	ChildGroup cg = children.get(new Integer(3));
	if(cg.size() > 0) return (ObjReference)cg.get(0);
	
	return null;
    }

    public void setOptObjReference(ObjReference co) {
	if(co == null) {
	    ObjReference tmp = getOptObjReference();
	    if(tmp != null) removeChild(tmp);
	} else {
	    setChild(co);
	}
    }

    public ManagementServerList getOptManagementServerList() {
	ChildGroup cg = children.get(new Integer(802));
	if(cg.size() > 0) return (ManagementServerList)cg.get(0);

	return null;
    }

    public void setOptManagementServerList(ManagementServerList co) {
	if(co == null) {
	    ManagementServerList tmp = getOptManagementServerList();
	    if(tmp != null) removeChild(tmp);
	} else {
	    setChild(co);
	}
    }
    
    /**
     * This fixed type code is what this class reports through getObjectType.
     */
    public int getObjectType() { return 406; }
    
    /**
     * The checks run in a fixed order, so an object that lacks both an id and a SeLog reports only
     * the missing Id. Description, RefId, ObjAttributes and all optional children are never
     * checked.
     */
    public void validate() throws ValidationException {
	if (id == null) {
	    throw new ValidationException("SeEnforcerPolicy/Id: attribute is requred!");
	}
	if (name == null) {
	    throw new ValidationException("SeEnforcerPolicy/Name: attribute is requred!");
	}
	if (getSeLog() == null) {
	    throw new ValidationException("SeEnforcerPolicy/SeLog: attribute is requred!");
	}
    }
    
    public void importFromElement(Element e) throws ValidationException {
	// The element name must match exactly before anything is read, so a wrong element leaves every
	// field untouched.
	if (!"SeEnforcerPolicy".equals(e.getNodeName()))
	    throw new ValidationException("SeEnforcerPolicy: can't import element(" + e.getNodeName() + ")!");

	//importing elements
    
	//importing attribute(Id)
	String sId = XMLHelper.getAttribute(e, "Id");
	if (sId == null) 
	    throw new ValidationException("SeEnforcerPolicy/Id: attribute is requred!");
	// Fields are assigned as they are read. If a later check throws, such as a missing Name or
	// SeLog, the object keeps the new id and any children already set, so a failed import can
	// leave it partly overwritten.
	id = sId;
        
	//importing attribute(Name)
	String sName = XMLHelper.getAttribute(e, "Name");
	if (sName == null) 
	    throw new ValidationException("SeEnforcerPolicy/Name: attribute is requred!");
	name = sName;
        
	//importing attribute(Description)
	String sDescription = XMLHelper.getAttribute(e, "Description");
	// An optional attribute that is absent leaves the field's current value in place and does not
	// clear it.
	if (sDescription != null) {
	    description = sDescription;
	}        
	//importing attribute(RefId)
	String sRefId = XMLHelper.getAttribute(e, "RefId");
	if (sRefId != null) {
	    refId = sRefId;
	}        
	//importing attribute(ObjAttributes)
	String sObjAttributes = XMLHelper.getAttribute(e, "ObjAttributes");
	if (sObjAttributes != null) {
	    try {
		// The text is parsed as a decimal int. For example, "12" gives 12, while "abc" or
		// "99999999999" fails, and the parse error is rethrown as a ValidationException that
		// carries the raw text.
		objAttributes = new Integer(sObjAttributes);
	    } catch(Exception ex) {
		throw new ValidationException("SeEnforcerPolicy/ObjAttributes: invalid attribute value:" + sObjAttributes + "!");
	    }
	}
    
	//importing children
	ArrayList children = null;
    
	//importing element(SeLog)
	children = XMLHelper.getChildElementByName(e, "SeLog");
	// This local list hides the inherited children field for the rest of the method. The setters
	// called below still update the field. Exactly one SeLog element is accepted, so zero or two
	// of them both fail.
	if (children.size() != 1)
	    throw new ValidationException("SeEnforcerPolicy/SeLog: element is require!");
	SeLog tmpSeLog = new SeLog();
	tmpSeLog.importFromElement((Element)children.get(0));
	setSeLog(tmpSeLog);
    
	//importing element(GatewayEnforcement)
	children = XMLHelper.getChildElementByName(e, "GatewayEnforcement");
	// Only the first matching element is imported and any extra ones are ignored. An absent
	// element leaves any child already in the slot untouched, and the same holds for each optional
	// child below.
	if (children.size() > 0) {
	    GatewayEnforcement tmpGatewayEnforcement = new GatewayEnforcement();
	    tmpGatewayEnforcement.importFromElement((Element)children.get(0));
	    setOptGatewayEnforcement(tmpGatewayEnforcement);
	}
    
	//importing element(LanEnforcement)
	children = XMLHelper.getChildElementByName(e, "LanEnforcement");
	if (children.size() > 0) {
	    LanEnforcement tmpLanEnforcement = new LanEnforcement();
	    tmpLanEnforcement.importFromElement((Element)children.get(0));
	    setOptLanEnforcement(tmpLanEnforcement);
	}
    
	//importing element(DhcpEnforcement)
	children = XMLHelper.getChildElementByName(e, "DhcpEnforcement");
	if (children.size() > 0) {
	    DhcpEnforcement tmpDhcpEnforcement = new DhcpEnforcement();
	    tmpDhcpEnforcement.importFromElement((Element)children.get(0));
	    setOptDhcpEnforcement(tmpDhcpEnforcement);
	}
    
	//importing element(IntegratedEnforcement)
	children = XMLHelper.getChildElementByName(e, "IntegratedEnforcement");
	if (children.size() > 0) {
	    IntegratedEnforcement tmpIntegratedEnforcement = new IntegratedEnforcement();
	    tmpIntegratedEnforcement.importFromElement((Element)children.get(0));
	    setOptIntegratedEnforcement(tmpIntegratedEnforcement);
	}
    
	//importing element(NAPEnforcement)
	children = XMLHelper.getChildElementByName(e, "NAPEnforcement");
	if (children.size() > 0) {
	    NAPEnforcement tmpNAPEnforcement = new NAPEnforcement();
	    tmpNAPEnforcement.importFromElement((Element)children.get(0));
	    setOptNAPEnforcement(tmpNAPEnforcement);
	}
    
	//importing element(ObjReference)
	children = XMLHelper.getChildElementByName(e, "ObjReference");
	if (children.size() > 0) {
	    ObjReference tmpObjReference = new ObjReference();
	    tmpObjReference.importFromElement((Element)children.get(0));
	    setOptObjReference(tmpObjReference);
	}

	//importing element(ManagementServerList)
	children = XMLHelper.getChildElementByName(e, "ManagementServerList");
	if (children.size() > 0) {
	    ManagementServerList tmpManagementServerList = new ManagementServerList();
	    tmpManagementServerList.importFromElement((Element)children.get(0));
	    setOptManagementServerList(tmpManagementServerList);
	}
    
	//importing obsolete item list 
	children = XMLHelper.getChildElementByName(e, "ObsoleteItem");
	// Every ObsoleteItem element is appended through addObsoleteItem, so importing into an object
	// that already has items adds to them rather than replacing them.
	for (int i = 0; i < children.size(); i ++) {
	    //importing element(DeletedI)
	    String sDeletedI = XMLHelper.getAttribute((Element)children.get(i), "DeletedI");
	    if (sDeletedI == null) 
		throw new ValidationException("SeEnforcerPolicy/ObsoleteItem/DeletedI: element is require!");
	    ObsoleteItem obItem = new ObsoleteItem(sDeletedI);
	    String deletedT = XMLHelper.getAttribute((Element)children.get(i), "DeletedT");
	    if (deletedT != null) {
	        try {
	            // DeletedT must parse as a long, so "1500" gives 1500L, while a value such as
	            // "1.5" makes the import fail.
	            obItem.setDeletedT(Long.parseLong(deletedT));
	        } catch (Exception ex) {
	            throw new ValidationException("SeEnforcerPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	        }
	    }
	    addObsoleteItem(obItem);
	}
	//importing extended attributes
	readElement(e);
	
	// This runs only after every attribute, child, obsolete item and extended attribute has been
	// read, so it is skipped whenever an earlier step throws.
	setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException {
	// Validation runs before any DOM node is created, so an object without an id, a name or a
	// SeLog throws and adds nothing to doc.
	validate();
	Element e = doc.createElement("SeEnforcerPolicy");
	//exporting elements
    
	//exporting attribute(Id)
	if (id != null) {
	    e.setAttribute("Id", id);
	}	    
	//exporting attribute(Name)
	if (name != null) {
	    e.setAttribute("Name", name);
	}	    
	//exporting attribute(Description)
	if (description != null) {
	    e.setAttribute("Description", description);
	}	    
	//exporting attribute(RefId)
	if (refId != null) {
	    e.setAttribute("RefId", refId);
	}	    
	//exporting attribute(ObjAttributes)
	if (objAttributes != null) {
	    e.setAttribute("ObjAttributes", objAttributes.toString());
	}	    
    
	//exporting children
	Vector childList = getChildren();
	// Children are written in the order getChildren returns them, and each is cast to
	// Transportable so that it can export its own subtree into the same document.
	for (int i = 0; i < childList.size(); i ++) {
	    e.appendChild(((Transportable)childList.get(i)).exportToElement(doc));
	}
    
	//exporting obsolete item list
	for (int i = 0; i < getObsoleteItemCount(); i ++) {
	    ObsoleteItem item = getObsoleteItem(i);
    
	    Element tmpElement = doc.createElement("ObsoleteItem");
	    //exporting element(DeletedI)
	    tmpElement.setAttribute("DeletedI", item.getDeletedI());
	    // A DeletedT of -1 is left out of the element, so import finds no DeletedT attribute and
	    // skips setDeletedT for that item.
	    if (item.getDeletedT() != -1)
	        tmpElement.setAttribute("DeletedT", String.valueOf(item.getDeletedT()));
	    e.appendChild(tmpElement);
	}
	//exporting extended attributes
	updateElement(e);
	
	return e;
    }
    
}
