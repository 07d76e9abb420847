/*
 * Holds one schema configuration element with an enable flag, a required name, an optional
 * description and reference id, and four single-slot child groups, one of which is required. The
 * object can be filled in two ways: from a SAX-style attribute list plus objects handed over one
 * by one to placeSonObject, or from a DOM Element through importFromElement. It is written back
 * out either as a DOM Element or as UTF-8 XML text on a stream, and both output paths call
 * validate first. Once setReadonly has run, every setter and child setter throws an Error, and so
 * does each present child.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class OpProcessAccess extends ConfigObject implements NamedObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the Enable attribute was absent; getOptEnable returns this raw value, and the
	 * TRUE from getDefEnable is never substituted here.
	 */
	private Boolean enable;
	private String name;
	private String description;
	private String refId;

	public OpProcessAccess()
	{
		this(true);
	}
	public OpProcessAccess(boolean needInit)
	{
		nameSpace = "schema";
		// With needInit false the base-class init() is skipped, but the child groups below are
		// still registered.
		if(needInit) init();
		// Each integer key selects one child slot; the first ChildGroup argument is 1 only for key
		// 449, the one child that validate and importFromElement insist on.
		children.put(432, new ChildGroup(0,1));
		children.put(449, new ChildGroup(1,1));
		children.put(452, new ChildGroup(0,1));
		children.put(453, new ChildGroup(0,1));
	}

	public String getObjectTypeName()
	{
		return "OpProcessAccess";
	}

	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnable()
	{
		return enable;
	}

	public void setOptEnable(Boolean value)
	{
		// An Error is thrown, not an exception, so callers that catch Exception (as placeSonObject
		// does) let it pass through unwrapped; setDirty runs only after this check succeeds.
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.name = value;
	}

	public String getOptDescription()
	{
		return description;
	}

	public void setOptDescription(String value)
	{
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.description = value;
	}

	public String getOptRefId()
	{
		return refId;
	}

	public void setOptRefId(String value)
	{
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.refId = value;
	}

	public OpAppliedOS getOptOpAppliedOS()
	{
		// Only the first element of the group is returned and cast, so the group is assumed to
		// hold OpAppliedOS objects; an empty group yields null.
		ChildGroup childGroup = children.get(432);
		if(childGroup.size()>0)
			return (OpAppliedOS)childGroup.get(0);
		else
			return null;
	}

	public void setOptOpAppliedOS(OpAppliedOS value)
	{
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null removes the current child if there is one, and does nothing on an empty
		// slot; a non-null value is handed to the base-class setChild.
		if(value==null){
			OpAppliedOS obj = getOptOpAppliedOS();
			if(obj!=null)removeChild(obj); }
		else
			setChild(value);
	}

	public OpTargetProcess getOpTargetProcess()
	{
		ChildGroup childGroup = children.get(449);
		if(childGroup.size()>0)
			return (OpTargetProcess)childGroup.get(0);
		else
			return null;
	}

	public void setOpTargetProcess(OpTargetProcess value)
	{
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			OpTargetProcess obj = getOpTargetProcess();
			if(obj!=null)removeChild(obj); }
		else
			setChild(value);
	}

	public OpCreateProcess getOptOpCreateProcess()
	{
		ChildGroup childGroup = children.get(452);
		if(childGroup.size()>0)
			return (OpCreateProcess)childGroup.get(0);
		else
			return null;
	}

	public void setOptOpCreateProcess(OpCreateProcess value)
	{
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			OpCreateProcess obj = getOptOpCreateProcess();
			if(obj!=null)removeChild(obj); }
		else
			setChild(value);
	}

	public OpTerminateProcess getOptOpTerminateProcess()
	{
		ChildGroup childGroup = children.get(453);
		if(childGroup.size()>0)
			return (OpTerminateProcess)childGroup.get(0);
		else
			return null;
	}

	public void setOptOpTerminateProcess(OpTerminateProcess value)
	{
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			OpTerminateProcess obj = getOptOpTerminateProcess();
			if(obj!=null)removeChild(obj); }
		else
			setChild(value);
	}

	public int getObjectType()
	{
		// Type code of this object itself, distinct from the child-group keys used in the
		// constructor.
		return 448;
	}

	/**
	 * Only the name and the target-process child are enforced; enable, description, refId and the
	 * other three children may all be missing.
	 */
	public void validate() throws ValidationException
	{
		if(name==null)
			throw new ValidationException("OpProcessAccess/Name: attribute is required!");
		if(getOpTargetProcess()==null)
			throw new ValidationException("OpProcessAccess/OpTargetProcess: attribute is required!");
	}

	/**
	 * Obsolete items are appended; each known child type is routed to its setter and marks the
	 * object unclean, and any failure is wrapped in a SAXException. An object of any other type
	 * falls through every check and is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem){
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
			return; }
		if(sonObject instanceof OpAppliedOS){
			try{
				setOptOpAppliedOS((OpAppliedOS)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return; }
		if(sonObject instanceof OpTargetProcess){
			try{
				setOpTargetProcess((OpTargetProcess)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return; }
		if(sonObject instanceof OpCreateProcess){
			try{
				setOptOpCreateProcess((OpCreateProcess)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return; }
		if(sonObject instanceof OpTerminateProcess){
			try{
				setOptOpTerminateProcess((OpTerminateProcess)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return; }
	}

	/**
	 * The element carries no text content, so any text passed in is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			String value;
			value=attris.getValue("Enable");
			// Only the exact string "1" gives TRUE; any other present value, such as "true" or
			// "0", gives FALSE.
			if(value!=null)enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			value=attris.getValue("Name");
			// The ValidationException thrown here is caught below and rethrown as a SAXException,
			// like every other failure in this method.
			if(value==null)throw new ValidationException("OpProcessAccess/Name: attribute is required!");
			name = value;
			value=attris.getValue("Description");
			if(value!=null)description = value;
			value=attris.getValue("RefId");
			if(value!=null)refId = value;
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly()
	{
		// The base flag is set first, then the readonly state is pushed down to each present child
		// and each obsolete item, so the whole subtree rejects changes.
		super.setReadonly();
		if(getOptOpAppliedOS()!=null)getOptOpAppliedOS().setReadonly();
		if(getOpTargetProcess()!=null)getOpTargetProcess().setReadonly();
		if(getOptOpCreateProcess()!=null)getOptOpCreateProcess().setReadonly();
		if(getOptOpTerminateProcess()!=null)getOptOpTerminateProcess().setReadonly();
		for(int i=0; i<getObsoleteItemCount(); i++){
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly(); }
	}

	public void checkIntegrity() throws SAXException
	{
		try{
			// This succeeds whenever a group is registered under 449, even an empty one, and
			// throws only if the lookup or size() itself fails.
			children.get(449).size();
		}catch(Throwable t){
			throw new SAXException("OpProcessAccess: can't import element == OpTargetProcess!");
		}
	}

	public void importFromElement(Element element) throws ValidationException
	{
		// The element must be named exactly OpProcessAccess. Fields are assigned only when their
		// attribute is present, so values already held by this object stay in place for absent
		// optional attributes.
		if(!"OpProcessAccess".equals(element.getNodeName()))
			throw new ValidationException("OpProcessAccess: can't import element("+element.getNodeName()+")!");
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value != null)enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "Name");
		if(value==null)
			throw new ValidationException("OpProcessAccess/Name: attribute is required!");
		name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null)description = value;
		value = XMLHelper.getAttribute(element, "RefId");
		if(value != null)refId = value;

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element,"OpAppliedOS");
		// For an optional child only the first matching element is imported, and further
		// duplicates are ignored.
		if(v.size()>0){
			OpAppliedOS opAppliedOSObj = new OpAppliedOS();
			opAppliedOSObj.importFromElement(v.get(0));
			setOptOpAppliedOS(opAppliedOSObj); }

		v = XMLHelper.getChildElementByName(element,"OpTargetProcess");
		// Exactly one target-process element is needed: both zero and two matches raise a
		// ValidationException.
		if(v.size()!=1)
			throw new ValidationException("OpProcessAccess/OpTargetProcess: element is require!");
		OpTargetProcess opTargetProcessObj = new OpTargetProcess();
		opTargetProcessObj.importFromElement(v.get(0));
		setOpTargetProcess(opTargetProcessObj);

		v = XMLHelper.getChildElementByName(element,"OpCreateProcess");
		if(v.size()>0){
			OpCreateProcess opCreateProcessObj = new OpCreateProcess();
			opCreateProcessObj.importFromElement(v.get(0));
			setOptOpCreateProcess(opCreateProcessObj); }

		v = XMLHelper.getChildElementByName(element,"OpTerminateProcess");
		if(v.size()>0){
			OpTerminateProcess opTerminateProcessObj = new OpTerminateProcess();
			opTerminateProcessObj.importFromElement(v.get(0));
			setOptOpTerminateProcess(opTerminateProcessObj); }

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("OpProcessAccess/ObsoleteItem/DeletedI: element is require!");
			// DeletedI is mandatory for every obsolete item. DeletedT must parse as a long, so a
			// value such as "abc" raises NumberFormatException, which is reported as a
			// ValidationException carrying its message.
			ObsoleteItem obItem = new ObsoleteItem(deletedI);;
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("OpProcessAccess/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			addObsoleteItem(obItem); }
		// The base-class readElement runs after all attributes and children have been set, and the
		// object is then marked unclean.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc)  throws ValidationException
	{
		// Validation runs before anything is built, so an object without a name or target process
		// throws instead of producing a partial element.
		validate();
		Element element = doc.createElement("OpProcessAccess");
		if(enable!=null)element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if(name!=null)element.setAttribute("Name", name);
		if(description!=null)element.setAttribute("Description", description);
		if(refId!=null)element.setAttribute("RefId", refId);

		// Children are exported in the order getChildren returns them, and each must implement
		// Transportable.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc)); }
		for(int i=0; i<getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is treated as "no DeletedT", and the attribute is omitted in that case.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e); }
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		// Same as the two-argument form with appendMetadata false, so no Metadata element is
		// written.
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException
	{
		validate();
		try{
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("OpProcessAccess ");
			// Enable is written as "1" or "0", matching how initByAttributes and importFromElement
			// read it back.
			if(enable != null)strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(name != null)strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if(description != null)strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			if(refId != null)strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			// Name, description and refId pass through checkXMLContent, but nameSpace is appended
			// as is. A blank nameSpace leaves the attribute out.
			if(nameSpace != null && nameSpace.trim().length()>0)strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the trailing space, and the tag is left open at this point. For example,
			// with no children, obsolete items or metadata, the output is <OpProcessAccess
			// Name="x" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size(), oNum=getObsoleteItemCount();
			// The tag is closed with '>' only when there is nested content, and closed records
			// this so the matching end tag is chosen below.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating); }
				for(int i=0; i<getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating); }				
			}
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					// When metadata is the only content, the open tag is closed here so that the
					// Metadata element can follow it.
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name ChechSum is emitted literally, and Owner is written
					// without checkXMLContent.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}				
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</OpProcessAccess>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
