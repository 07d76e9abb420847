/*
 * A schema config object holding an optional Enable flag and two child groups: object references
 * (group 3) and at most one FwInterfaceContainer (group 312). The accessors read and change these
 * groups through the inherited children map and the addChild, setChild and removeChild calls.
 * importFromElement reads an element named FwNetworkInterfaceTrigger, taking its Enable attribute,
 * its child elements and its ObsoleteItem records. exportToElement writes these back in the same
 * shape, so the output can be imported again.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FwNetworkInterfaceTrigger extends ConfigObject
{
	/**
	 * Null means unset: getOptEnable returns it raw rather than falling back to getDefEnable, and
	 * export then leaves out the Enable attribute.
	 */
	private Boolean enable;

	public FwNetworkInterfaceTrigger() {
		this(true);
	}
	/**
	 * Passing false skips init(), but both child groups are registered either way.
	 */
	public FwNetworkInterfaceTrigger(boolean init) {
		nameSpace = "schema";

		if ( init )
			init();
		// Child group 3 holds ObjReference entries with no upper bound; group 312 holds zero or
		// one FwInterfaceContainer.
		children.put(new Integer(3), new ChildGroup(0, Integer.MAX_VALUE));
		children.put(new Integer(312), new ChildGroup(0, 1));
	}

	/*************************************************************************
	 * public methodes
	 *************************************************************************/
	public String getObjectTypeName() {
		return "FwNetworkInterfaceTrigger";
	}
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnable() {
		return this.enable;
	}
	public void setOptEnable(Boolean enable) {
		setDirty();
		this.enable = enable;
	}
	public void addObjReference(ObjReference value) {
		addChild(value);
	}
	public void addObjReference(int index, ObjReference value) {
		addChild(index, value);
	}
	/**
	 * Builds a new Vector from the group's entries, so adding to or removing from the result
	 * leaves the group unchanged.
	 */
	public Vector getObjReference() {
		Vector result = new Vector();
		result.addAll(children.get(new Integer(3)));
		return result;
	}
	public int getObjReferenceCount() {
		return children.get(new Integer(3)).size();
	}
	public ObjReference getObjReference(int index) {
		return (ObjReference)children.get(new Integer(3)).get(index);
	}//end of method:getObjReference()
	/**
	 * Returns the first match in group order; a null type returns null without scanning.
	 */
	public ObjReference getObjReferenceByType(String _targetType) {
		if(_targetType==null)
			return null;
	
		ChildGroup group=children.get(new Integer(3));
		for(int i=0;i<group.size();i++){
			ObjReference reference=(ObjReference)group.get(i);
			if(_targetType.equals(reference.getTargetType()))
				return reference;
		}
		return null;
	}//end of method:getObjReferenceByType
	/**
	 * Both the target type and the name must match; the first such entry wins, and a null argument
	 * returns null.
	 */
	public ObjReference getObjReferenceByTypeAndName(String _targetType,String _name) {
		if((_targetType==null)||(_name==null))
			return null;
		ChildGroup group=children.get(new Integer(3));
		for(int i=0;i<group.size();i++){
			ObjReference reference=(ObjReference)group.get(i);
			if(_targetType.equals(reference.getTargetType())&&_name.equals(reference.getName()))
				return reference;
		}
		return null;
	}//end of method:getObjReferenceByTypeAndName
	public void setObjReference(int index, ObjReference value) {
		setChild(index, value);
	}
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}
	public FwInterfaceContainer getOptFwInterfaceContainer() {
		// The group allows at most one entry, so index 0 is the only container.
		ChildGroup group = children.get(new Integer(312));
		if(group.size()>0)
			return (FwInterfaceContainer)group.get(0);
		return null;
	}
	public void setOptFwInterfaceContainer(FwInterfaceContainer value) {
		// Null removes the current container, and does nothing when none is set.
		if(value==null){ //delete
			FwInterfaceContainer old=getOptFwInterfaceContainer();
			if(old!=null)
				removeChild(old);
	   }else{ //insert
			setChild(value);
		}
	}

	/*************************************************************************
	 * abstract method implemetation
	 *************************************************************************/
	public int getObjectType() {
		return 337;
	}
	/**
	 * No checks are done, so the validate() call in exportToElement never throws.
	 */
	public void validate() throws ValidationException {
	}
	public void importFromElement(Element el) throws ValidationException {
		String name;
		String tmp;

		//element validation
		if(!"FwNetworkInterfaceTrigger".equals(el.getNodeName())){
			// Any other element name is rejected before any field or child is changed.
			throw new ValidationException("FwNetworkInterfaceTrigger: can't import element("+el.getNodeName()+")!");
		}
		//child informatin
		name = "Enable";
		tmp = XMLHelper.getAttribute(el, name);
		if(tmp!=null){
			// Only "1" gives TRUE; any other present value, such as "true", gives FALSE. A missing
			// attribute leaves the field as it was.
			enable = "1".equals(tmp)?Boolean.TRUE:Boolean.FALSE;
		}
	
                name = "ObjReference";
                // Each ObjReference element becomes a new child, added in document order after any
                // references already held.
                ArrayList objreferenceRef = XMLHelper.getChildElementByName(el, name);
                // empty object allowed
	        for (int i = 0; i < objreferenceRef.size(); i++) {
                    ObjReference objReference = new ObjReference();
                    objReference.importFromElement((Element)objreferenceRef.get(i));
                    addObjReference(objReference);
                }

                name = "FwInterfaceContainer";
                ArrayList fwinterfacecontainerRef = XMLHelper.getChildElementByName(el, name);
                // empty object allowed
                if (fwinterfacecontainerRef.size() > 0) {
                    // Only the first FwInterfaceContainer element is imported, and any further
                    // ones are ignored.
                    FwInterfaceContainer fwInterfaceContainer = new FwInterfaceContainer();
                    fwInterfaceContainer.importFromElement((Element)fwinterfacecontainerRef.get(0));
                    setOptFwInterfaceContainer(fwInterfaceContainer);
                }
	
		//common attribute
		ArrayList obsolEl = XMLHelper.getChildElementByName(el, "ObsoleteItem");
	      // Each ObsoleteItem needs DeletedI, while DeletedT is optional. A DeletedT value such as
	      // "abc" fails Long.parseLong and is reported as a ValidationException.
	      for(int i=0;i<obsolEl.size();i++){
				Element item=(Element)obsolEl.get(i);
				String deletedI=XMLHelper.getAttribute(item, "DeletedI");
				if(deletedI!=null){
					ObsoleteItem obItem=new ObsoleteItem(deletedI);
					String deletedT=XMLHelper.getAttribute(item, "DeletedT");
					if(deletedT!=null){
						try{
							obItem.setDeletedT(Long.parseLong(deletedT));
						}catch(Exception ex){
							throw new ValidationException("FwNetworkInterfaceTrigger/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
						}
					}
					addObsoleteItem(obItem);
				}else
					throw new ValidationException("FwNetworkInterfaceTrigger/ObsoleteItem/DeletedI: element is require!");
	      }
		readElement(el);
		setClean(false);
	}//end of method:importFromElement
	public Element exportToElement(Document doc) throws ValidationException {
		Element el = doc.createElement("FwNetworkInterfaceTrigger");
		String name;
		String tmp;

		validate();

		//child information
		name = "Enable";
		if (this.enable != null) {
			// TRUE becomes "1" and FALSE becomes "0", which matches the import mapping, so the
			// value survives a round trip.
			tmp = this.enable.booleanValue()?"1":"0";
			el.setAttribute(name, tmp);
		}

	
		// Children from both groups are written in one loop, in the order getChildren returns
		// them, each through its own exportToElement.
		Vector v = getChildren();
		for (int i=0; i<v.size(); i++) {
			el.appendChild(((Transportable)v.get(i)).exportToElement(doc));
		}
	
		//common attribute
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem item=getObsoleteItem(i);
			Element itemElement = doc.createElement("ObsoleteItem");
			itemElement.setAttribute("DeletedI",item.getDeletedI());
			// A DeletedT of -1 is left out, so a later import never calls setDeletedT for that
			// item.
			if(item.getDeletedT()!=-1)
				itemElement.setAttribute("DeletedT",String.valueOf(item.getDeletedT()));
			el.appendChild(itemElement);
		}
		updateElement(el);
		return el;
	}//end of method:exportToElement
}
