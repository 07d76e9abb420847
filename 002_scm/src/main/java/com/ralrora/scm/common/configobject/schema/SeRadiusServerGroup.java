/*
 * Represents one named group of RadiusServer children as a top-level schema object and converts it
 * between three forms: SAX parsing (initByAttributes for the attributes, placeSonObject for each
 * parsed child), DOM import and export (importFromElement, exportToElement), and XML text written
 * straight to a stream (doSerialize). Every path requires Id and Name. The other four attributes
 * are optional and stay null when absent. RadiusServer children live in the inherited children map
 * under key 562, and obsolete items are kept through inherited helpers. Each setter and add method
 * throws Error once setReadonly has run, and setReadonly passes the read-only state down to every
 * child and obsolete item.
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

public class SeRadiusServerGroup extends TopLevelObject implements NamedObject {
	private static final long serialVersionUID = 1L;

	/**
	 * @in attri
	 */
	private String id;
	/**
	 * @in attri
	 */
	private String name;
	/**
	 * @in attri
	 */
	private String description;
	/**
	 * @in attri
	 */
	private String refId;
	/**
	 * @in attri
	 */
	private String enforcerGroupName;
	/**
	 * @in attri, default="0"
	 */
	private Integer objAttributes;

	public SeRadiusServerGroup(){
		this(true);
	}
	/**
	 * When needInit is false, init() is skipped, but the child group under key 562 is registered
	 * either way, so the RadiusServer accessors work after both constructors.
	 */
	public SeRadiusServerGroup(boolean needInit){
		this.nameSpace = "schema";
		if (needInit)
			init();
		// child group holding the RadiusServer entries
		children.put(562, new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){
		return "SeRadiusServerGroup";
	}
	public String getId() { return id;}
	public void setId(String value) {
		// Each setter here uses the same pattern. A read-only object throws Error, not a checked
		// or runtime exception, so ordinary catch blocks for Exception will not stop it. Otherwise
		// the dirty flag is set before the new value is stored.
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		id = value;
	
	}

	public String getName() { return name;}
	public void setName(String value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		name = value;
	
	}

	public String getOptDescription() { return description;}
	public void setOptDescription(String value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		description = value;
	
	}

	public String getOptRefId() { return refId;}
	public void setOptRefId(String value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		refId = value;
	
	}

	public String getOptEnforcerGroupName() { return enforcerGroupName;}
	public void setOptEnforcerGroupName(String value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enforcerGroupName = value;
	
	}

	/**
	 * Returns the declared default 0 no matter what the field holds. A null from
	 * getOptObjAttributes means the attribute was never given, and this method supplies the value
	 * that absence stands for.
	 */
	public Integer getDefObjAttributes() {
		return 0;
	}
	public Integer getOptObjAttributes() { return objAttributes;}
	public void setOptObjAttributes(Integer value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		objAttributes = value;
	
	}

	/**
	 * After the read-only check, the child is handed to the inherited addChild.
	 */
	public void addRadiusServer(RadiusServer value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addRadiusServer(int index, RadiusServer value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	public Vector<RadiusServer> getRadiusServer() {
		// Builds a new Vector on each call by casting every entry of group 562, so adding to or
		// removing from the returned Vector does not change the group.
		Vector<RadiusServer> v = new Vector<RadiusServer>();
		for(Transportable child:children.get(562))
			v.add((RadiusServer)child);
		return v;
	}
	public int getRadiusServerCount() {
		ChildGroup childGroup = children.get(562);
		return childGroup.size();
	}
	/**
	 * The index goes straight to ChildGroup.get, so out-of-range handling is whatever ChildGroup
	 * does.
	 */
	public RadiusServer getRadiusServer(int index) {
		ChildGroup childGroup = children.get(562);
		return (RadiusServer)childGroup.get(index);
	}
	public void setRadiusServer(int index, RadiusServer value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	public void removeRadiusServer(RadiusServer value) {
		removeChild(value);
	}

	public int getObjectType(){
		return 561;
	}

	/**
	 * Checks only Id and Name. exportToElement and doSerialize both call this first, so an object
	 * missing either one cannot be written out.
	 */
	public void validate() throws ValidationException {
		if ( id == null )
			throw new ValidationException("SeRadiusServerGroup/Id: attribute is required!");
		if ( name == null )
			throw new ValidationException("SeRadiusServerGroup/Name: attribute is required!");
	}

	/**
	 * Called during SAX parsing with each finished child element. ObsoleteItem goes to the
	 * obsolete list and RadiusServer to the child group, and both clear the clean flag. Exceptions
	 * from adding a server are wrapped in SAXException, and any other child type is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if ( sonObject instanceof RadiusServer ) {
			try {
				addRadiusServer((RadiusServer)sonObject);
				setClean(false);
			}
			catch(RuntimeException e) {
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
			return;
		}
    }
	/**
	 * This element carries no text content, so any text is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
    }

	/**
	 * Assigns fields directly rather than through the setters, so there is no read-only check and
	 * no dirty mark. Missing Id or Name fails. Optional attributes overwrite a field only when
	 * present. ObjAttributes must parse as an int: "12" stores 12, while "x" fails. The outer
	 * catch wraps every failure, including ValidationException, in SAXException.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try {
			String value = attris.getValue("Id");
			if ( value == null )
				throw new ValidationException("SeRadiusServerGroup/Id: attribute is required!");
			id = value;

			value = attris.getValue("Name");
			if ( value == null )
				throw new ValidationException("SeRadiusServerGroup/Name: attribute is required!");
			name = value;

			value = attris.getValue("Description");
			if ( value != null ) {
				description = value;
			}
			value = attris.getValue("RefId");
			if ( value != null ) {
				refId = value;
			}
			value = attris.getValue("EnforcerGroupName");
			if ( value != null ) {
				enforcerGroupName = value;
			}
			value = attris.getValue("ObjAttributes");
			if ( value != null ) {
				try {
					objAttributes = Integer.valueOf(value);
				}
				catch(RuntimeException e){
					throw new ValidationException("SeRadiusServerGroup/ObjAttributes: invalid attribute value:" + value +"! " + e.getMessage());
				}
				catch(Exception e){
					throw new ValidationException("SeRadiusServerGroup/ObjAttributes: invalid attribute value:" + value +"! " + e.getMessage());
				}
			}

			// The same attribute set is passed to the inherited readElement after the
			// class-specific values are stored.
			readElement(attris);
		}
		catch(RuntimeException e) {
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}

    /**
     * Sets the inherited flag first, then marks each RadiusServer and obsolete item read-only, so
     * later setter calls on those children also throw.
     */
    public void setReadonly() {
    	super.setReadonly();
	
    	int objCnt = getRadiusServerCount();
    	for ( int i = 0; i < objCnt;i++ ) {
    		getRadiusServer(i).setReadonly();
    	}
    	for (int i=0; i<getObsoleteItemCount(); i++) {
    		ObsoleteItem o = getObsoleteItem(i);
    		o.setReadonly();
    	}
    }
    
    public void checkIntegrity() throws SAXException {
    }
    
    /**
     * DOM counterpart of initByAttributes. It rejects elements with any other name, then applies
     * the same required and optional rules to the same attributes.
     */
    public void importFromElement(Element element) 
    	throws ValidationException
    {
    	if ( !"SeRadiusServerGroup".equals(element.getNodeName()) )
			throw new ValidationException("SeRadiusServerGroup: can't import element(" + element.getNodeName() +")!");
			
		String value = XMLHelper.getAttribute(element, "Id");
		if ( value == null )
			throw new ValidationException("SeRadiusServerGroup/Id: attribute is required!");
		id = value;

		value = XMLHelper.getAttribute(element, "Name");
		if ( value == null )
			throw new ValidationException("SeRadiusServerGroup/Name: attribute is required!");
		name = value;

		value = XMLHelper.getAttribute(element, "Description");
			if ( value != null ) {
				description = value;
		}
		value = XMLHelper.getAttribute(element, "RefId");
			if ( value != null ) {
				refId = value;
		}
		value = XMLHelper.getAttribute(element, "EnforcerGroupName");
			if ( value != null ) {
				enforcerGroupName = value;
		}
		value = XMLHelper.getAttribute(element, "ObjAttributes");
			if ( value != null ) {
				try {
					objAttributes = Integer.valueOf(value);
				}
				catch(Exception e){
					throw new ValidationException("SeRadiusServerGroup/ObjAttributes: invalid attribute value:" + value +"! " + e.getMessage());
				}
		}

		ArrayList<Element> v;
    	// Each RadiusServer child is built by its own importFromElement before it is added, so one
    	// bad child aborts the whole import with its ValidationException.
    	v = XMLHelper.getChildElementByName(element, "RadiusServer");
    	for(int i=0;i<v.size();i++) {
    	    RadiusServer radiusServerObj = new RadiusServer();
    	    radiusServerObj.importFromElement(v.get(i));
    		// addRadiusServer throws Error on a read-only object, so import must happen before
    		// setReadonly.
    		addRadiusServer(radiusServerObj);
    	}
		// Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long: "1500"
		// becomes 1500L, and anything unparsable fails the import.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
    	for (int i=0; i< obsoleteItems.size(); i++) {
    		Element e = obsoleteItems.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		if ( deletedI == null )
    			throw new ValidationException("SeRadiusServerGroup/ObsoleteItem/DeletedI: element is require!");
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if ( deletedT != null ) {
    			try {
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}
    			catch(Exception ex){
    				throw new ValidationException("SeRadiusServerGroup/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
    			}
    		}
    		addObsoleteItem(obItem);
    	}
    	// Inherited attributes are read only after all children and obsolete items, and then the
    	// clean flag is cleared.
    	readElement(element);
		setClean(false);
    }
    
    /**
     * validate runs before anything is created, so a missing Id or Name throws without adding
     * nodes to doc. Only non-null attributes are written, then children in getChildren order, then
     * obsolete items.
     */
    public Element exportToElement( Document doc ) 
		throws ValidationException 
	{
    	validate();
		Element element = doc.createElement("SeRadiusServerGroup");
    	if ( id != null )
    		element.setAttribute("Id", id);
    	if ( name != null )
    		element.setAttribute("Name", name);
    	if ( description != null )
    		element.setAttribute("Description", description);
    	if ( refId != null )
    		element.setAttribute("RefId", refId);
    	if ( enforcerGroupName != null )
    		element.setAttribute("EnforcerGroupName", enforcerGroupName);
    	if ( objAttributes != null )
    		element.setAttribute("ObjAttributes", objAttributes.toString());

    	Vector<?> v = getChildren();
    	for (int i=0; i<v.size(); i++) {
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement( doc ));
    	}
    	for (int i=0; i<getObsoleteItemCount(); i++) {
    		ObsoleteItem o = getObsoleteItem(i);
    		Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		// An obsolete item whose DeletedT is -1 is written with DeletedI only.
    		if ( o.getDeletedT() != -1 )
    			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    		element.appendChild(e);
    	}
    	// The inherited updateElement receives the element last, after all children are appended.
    	updateElement(element);
    	return element;
    } 
    
	/**
	 * Same as calling the two-argument form with appendMetadata false, so no Metadata element is
	 * written.
	 */
	public void doSerialize( OutputStream os_for_xml_generating ) 
		throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes XML text directly. The start tag is built in a buffer, trimmed of its trailing space
	 * and written as UTF-8 with no closing bracket, so the code can later choose between a
	 * self-closing tag and a full end tag.
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata )
		throws ValidationException 
	{
		try {

			validate();

			StringBuffer strAttrs =new StringBuffer("<SeRadiusServerGroup ");
		
			if ( id != null ) {
    			// String attributes go through AbstractSchema.checkXMLContent before quoting.
    			// ObjAttributes is an Integer and is appended as its decimal form.
    			strAttrs.append("Id").append("=\"")
    				.append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if ( name != null ) {
    			strAttrs.append("Name").append("=\"")
    				.append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if ( description != null ) {
    			strAttrs.append("Description").append("=\"")
    				.append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if ( refId != null ) {
    			strAttrs.append("RefId").append("=\"")
    				.append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			}
			if ( enforcerGroupName != null ) {
    			strAttrs.append("EnforcerGroupName").append("=\"")
    				.append(AbstractSchema.checkXMLContent(enforcerGroupName)).append("\" ");
			}
			if ( objAttributes != null ) {
    			strAttrs.append("ObjAttributes").append("=\"")
    		    	.append(objAttributes.toString()).append("\" ");

			}
		
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
    			strAttrs.append("NameSpace").append("=\"")
    		    	.append(nameSpace).append("\" ");
			}
			// The four inherited values from getI, getT, getD and getV are written every time,
			// whether or not NameSpace is.
			strAttrs.append("_i").append("=\"")
		    	.append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"")
		    	.append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"")
		    	.append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"")
		    	.append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
			// closed records whether '>' has already been written. It decides between "/>" and
			// "</SeRadiusServerGroup>" at the end.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ( cNum > 0 || oNum > 0 ) {
				os_for_xml_generating.write('>');
			
				closed = true;
			
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata comes after children and obsolete items, and it opens the tag even when
			// there are none. For example, zero children plus metadata gives "<SeRadiusServerGroup
			// ...><Metadata .../></SeRadiusServerGroup>".
			if ( appendMetadata ) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if ( !closed ) {
						os_for_xml_generating.write('>');
						closed = true;
					}
			
					StringBuffer metaStr = new StringBuffer("<Metadata")
						.append(" ").append("ChechSum").append("=\"")
						.append(metadata.getChecksum()).append("\"");
			
					if (metadata.getOwner() != null)
						metaStr.append(" ").append("Owner").append("=\"")
							.append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if ( !closed ) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</SeRadiusServerGroup>".getBytes("UTF-8"));
			}
		}
		catch(IOException e) {
			// IO failures become a ValidationException that carries only the original message.
			throw new ValidationException(e.getMessage());
		}
	}	

}
