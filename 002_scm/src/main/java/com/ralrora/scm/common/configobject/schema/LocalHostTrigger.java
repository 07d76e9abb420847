/*
 * Models a schema configuration object that holds an optional Enable flag, two ordered child lists
 * (FwHostContainer and ObjReference) and any obsolete-item records. It is filled either from SAX
 * callbacks, with initByAttributes for its attributes and then placeSonObject for each nested
 * object, or from a DOM element through importFromElement. It is written back out either as a DOM
 * element or as raw UTF-8 XML through doSerialize. Children live in the inherited children map
 * under group keys 308 and 3, which the constructor registers and every child accessor reads. The
 * add, set and setOptEnable methods throw an Error once setReadonly has run, and setReadonly
 * passes the read-only state down to every child and obsolete item.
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

public class LocalHostTrigger extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Three-state flag: null means no Enable value was read or set, and both export paths then
	 * leave the attribute out; otherwise it holds true or false.
	 */
	private Boolean enable;
	
	public LocalHostTrigger()
	{
		this(true);
	}
	
	/**
	 * Passing false skips init(). nameSpace is assigned first either way, so it is in place before
	 * init runs. The two child groups must be registered here because every child accessor below
	 * looks its group up by key and would find none for an unregistered key.
	 */
	public LocalHostTrigger(boolean needInit)
	{
		nameSpace	= "schema";
		if(needInit) init();
		
		// child groups: FwHostContainer (308) and ObjReference (3), each 0-N
		children.put(308, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
				return "LocalHostTrigger";
	}
	
	/**
	 * This default is separate from getOptEnable, which returns the raw field and can be null when
	 * no value was given.
	 */
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}

	public Boolean getOptEnable(){
		return enable;
	}

	/**
	 * The object is marked dirty before the value is stored. Null is accepted and makes both
	 * export paths omit Enable.
	 */
	public void setOptEnable(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		enable = value;
	}    	
		
	public void addFwHostContainer(FwHostContainer	value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		addChild(value);
	}

	public void addFwHostContainer(int index, FwHostContainer	value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on each call by casting every member of group 308, so adding to or
	 * removing from the returned Vector does not change this object's children.
	 */
	public Vector<FwHostContainer>	getFwHostContainer()
	{
		Vector<FwHostContainer>	v = new Vector<FwHostContainer>();
		
		for (Transportable child : children.get(308))
			v.add((FwHostContainer)child);
		
		return v;
	}

	public int getFwHostContainerCount()
	{
		ChildGroup childGroup = children.get(308);
		return childGroup.size();
	}

	public FwHostContainer getFwHostContainer(int index)
	{
		ChildGroup childGroup = children.get(308);
		return (FwHostContainer)childGroup.get(index);
	}

	public void setFwHostContainer(int index, FwHostContainer	value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeFwHostContainer(FwHostContainer value)
	{
		removeChild(value);
	}

	

	public void addObjReference(ObjReference	value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		addChild(value);
	}

	public void addObjReference(int index, ObjReference	value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	public Vector<ObjReference>	getObjReference()
	{
		Vector<ObjReference>	v = new Vector<ObjReference>();
		
		for (Transportable child : children.get(3))
			v.add((ObjReference)child);
		
		return v;
	}

	public int getObjReferenceCount()
	{
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	public ObjReference getObjReference(int index)
	{
		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(index);
	}
	
	/**
	 * Scans group 3 in stored order and returns the first reference whose target type equals type.
	 * It returns null if none match or if type is null, and when two references share a type the
	 * later one is never returned.
	 */
	public ObjReference getObjReferenceByType(String type)
	{
		if(type == null) return null;

		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++)
		{
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType())){
				return reference;
			}
		}
		
		return null;
	}
	
	/**
	 * Same scan as getObjReferenceByType, but both target type and name must match. A null
	 * argument returns null before the scan starts.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name)
	{
		if(type == null || name == null) return null;

		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++)
		{
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType()) && name.equals(reference.getName())){
				return reference;
			}
		}
		
		return null;
	}

	public void setObjReference(int index, ObjReference	value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeObjReference(ObjReference value)
	{
		removeChild(value);
	}

	
	
	public int getObjectType() {
		return 332;
	}

	public void validate() throws ValidationException {
		
	}

	/**
	 * Called during SAX parsing for each nested object that has already been built. Obsolete items
	 * go to the obsolete list, and the two known child types go into their groups through the
	 * public add methods. Any other type is silently ignored. Exceptions thrown by an add are
	 * rethrown as SAXException so the parser sees them.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {	

		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		
		 if(sonObject instanceof FwHostContainer)
		 {
		 	try{
				addFwHostContainer((FwHostContainer)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		 }
		

		
		 if(sonObject instanceof ObjReference)
		 {
		 	try{
				addObjReference((ObjReference)sonObject);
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
		/* no chardata should be setted*/
	}

	/**
	 * Enable becomes true only for the exact string "1", so "0", "true" or any other value gives
	 * false, while an absent attribute leaves the field unchanged. readElement is then given the
	 * full attribute set, and any exception is rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris)	throws SAXException {
		try{
			String value = attris.getValue("Enable");
			if(value != null)
				enable = "1".equals(value);
	
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The object itself is marked first, then each FwHostContainer, then each ObjReference, then
	 * each obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();	

		int objCnt = getFwHostContainerCount();
		for(int i = 0; i < objCnt; i++)
			getFwHostContainer(i).setReadonly();

				
		objCnt = getObjReferenceCount();
		for(int i = 0; i < objCnt; i++)
			getObjReference(i).setReadonly();

		
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		
	}
	
	/**
	 * Any element not named LocalHostTrigger is rejected before anything is read. All
	 * FwHostContainer elements are read first and then all ObjReference elements. Each is built
	 * through its own importFromElement and added through the public add method, which throws
	 * Error if this object is already read-only.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"LocalHostTrigger".equals(element.getNodeName()))
			throw new ValidationException("LocalHostTrigger: can't import element(" + element.getNodeName() + ")!" );
    	
    	String value = XMLHelper.getAttribute(element, "Enable");
    	if(value != null)
    		enable = "1".equals(value);

    	ArrayList<Element> v;

		v = XMLHelper.getChildElementByName(element, "FwHostContainer");
    	for(int i = 0; i < v.size(); i++)
    	{
    		FwHostContainer fwHostContainerObj = new FwHostContainer();
    		fwHostContainerObj.importFromElement(v.get(i));

    		addFwHostContainer(fwHostContainerObj);
    	}

    	


		v = XMLHelper.getChildElementByName(element, "ObjReference");
    	for(int i = 0; i < v.size(); i++)
    	{
    		ObjReference objReferenceObj = new ObjReference();
    		objReferenceObj.importFromElement(v.get(i));

    		addObjReference(objReferenceObj);
    	}

		// Each ObsoleteItem must carry DeletedI. DeletedT is optional but must parse as a long:
		// "1700" gives 1700, while "abc" fails with a ValidationException carrying the parse
		// message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for(int i = 0; i < obsoleteItems.size(); i++)
    	{
    		Element e = obsoleteItems.get(i);
    		
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		if(deletedI == null)
    			throw new ValidationException("LocalHostTrigger/ObsoleteItem/DeletedI: element is require!");
    		
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if(deletedT != null){
    			try{
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}catch(Exception ex){
    				throw new ValidationException("LocalHostTrigger/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
    			}
    		}
    		
    		addObsoleteItem(obItem);
    	}

    	
    	// readElement runs only after all children and obsolete items have been added.
    	readElement(element);
    	setClean(false);
	}
	

	/**
	 * validate() runs first but checks nothing here. Children are appended in the order
	 * getChildren() returns them, followed by one ObsoleteItem element per obsolete item, with
	 * DeletedT left out when it equals -1. updateElement gets the finished element just before it
	 * is returned.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("LocalHostTrigger");
		
		if(enable != null)
			element.setAttribute("Enable", enable ? "1" : "0");

		
		Vector<?> v = getChildren();
    	for(int i = 0; i < v.size(); i++)
    	{
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
    	
    	for(int i = 0; i < getObsoleteItemCount(); i++)
    	{
    		ObsoleteItem o = getObsoleteItem(i);
    		Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		if(o.getDeletedT() != -1)
    			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    		element.appendChild(e);
    	}

    	updateElement(element);
    	return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * The start tag is built by hand and trimmed, which drops the trailing space after the last
	 * attribute. It is opened with '>' only when there are children, obsolete items or metadata to
	 * write. Otherwise it self-closes: with no children, appendMetadata false and enable true, it
	 * writes <LocalHostTrigger Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 * Content order is children, then obsolete items, then Metadata. An IOException becomes a
	 * ValidationException that keeps only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<LocalHostTrigger ");

			if(enable != null)
				strAttrs.append("Enable=").append(enable? "\"1\" ": "\"0\" ");

			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has been written. This decides between "/>" and the full end
			// tag, and it stops the metadata branch from writing '>' a second time.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			if( cNum > 0 || oNum > 0 ){
				os_for_xml_generating.write('>');
				closed = true;
				
	    		for(int i = 0; i < v.size(); i++)
	    		{
	    			Transportable t = (Transportable)v.get(i);
	    			t.doSerialize(os_for_xml_generating);
	    		}

			for(int i = 0; i < getObsoleteItemCount(); i++)
			{
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
			}
			
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}

					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LocalHostTrigger>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
