/*
 * Models an IDS configuration node with an optional Enable flag, an optional Description, an
 * ordered list of ObjReference children held in child group 3, and obsolete items. A SAX parser
 * fills it through initByAttributes and then one placeSonObject call per child; importFromElement
 * fills it from a DOM element instead. exportToElement writes it back as a DOM element, and
 * doSerialize writes it as UTF-8 XML text. A null field means the attribute is absent, and absent
 * attributes are left out of both outputs. The add and set methods throw an Error after
 * setReadonly, which also marks every ObjReference child and obsolete item read-only.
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

public class IDS extends ConfigObject {
	private static final long serialVersionUID = 1;

	// Define variables
	private java.lang.Boolean enable = null;

	private String description = null;
	public IDS() {
		this(true);
	}
	public IDS(boolean needInit) {
		super();
		nameSpace = "schema";
		// The group for key 3 is registered after the optional init, so it exists either way; the
		// ObjReference accessors call children.get(3) with no null check and depend on it.
		if (needInit) init();
		// Add default children groups.
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName() {
		return "IDS";
	}
	//get default value if attribute is optional
	public java.lang.Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	public java.lang.Boolean getOptEnable() {
		return this.enable;
	}

	public void setOptEnable(java.lang.Boolean value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		// Passing null clears the attribute, so exportToElement and doSerialize will omit Enable.
		setDirty();
		this.enable = value;
	}
	public String getOptDescription() {
		return this.description;
	}

	public void setOptDescription(String value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.description = value;
	}

	public void addObjReference(ObjReference value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}
	/**
	 * Add a schema object.
	 * @param index position for adding the object.
	 *                It means the object will be appended when index > the count of the added objects
	 * @param value the schema object that need to add.
	 */
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();

		// A new Vector is built on each call, so adding to or removing from it does not change the
		// child group, though its elements are the same objects.
		for(Transportable child : children.get(3))
			v.add((ObjReference)child);

		return v;
	}
	/**
	 * Return the count of the added schema objects.
	 * @return the count of the added objects.
	 */
	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}
	/**
	 * Return the schema object that specified by the index.
	 * @param index specifies which object will be returned.
	 * @return the schema object that specified by the index
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference) childGroup.get(index);
	}
 
	public ObjReference getObjReferenceByType( String type ) {
		// A null type returns null without scanning; otherwise the first child whose getTargetType
		// equals type wins, and a later child with the same type is never returned.
		if( type == null ) return null;
 
		ChildGroup childGroup = children.get(3);
		for(int i=0;i<childGroup.size();i++){
			ObjReference reference = (ObjReference)childGroup.get(i);
			if( type.equals ( reference.getTargetType() ) )
				return reference;
		}
 
		return null;
	}
 
	public ObjReference getObjReferenceByTypeAndName( String type , String name ) {
		// Both type and name must match, and the first match in child order is returned; for
		// example, two references of type "A" named "x" and "y" give "y" only for name "y".
		if( type == null || name == null ) return null;
 
		ChildGroup childGroup = children.get(3);
		for(int i=0;i<childGroup.size();i++){
			ObjReference reference = (ObjReference)childGroup.get(i);
			if( type.equals ( reference.getTargetType() ) )
				if ( name.equals ( reference.getName() ) )
				return reference;
		}
 
		return null;
	}
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}


	//type code of this schema object
	public int getObjectType() {
		return 235;
	}
	public void validate() throws ValidationException {
 

	}
	/**
	 * Children other than ObsoleteItem and ObjReference are ignored without error. A
	 * RuntimeException from adding is wrapped in a SAXException, but the Error thrown on a
	 * read-only object is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {

		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		} else if (sonObject instanceof ObjReference) {
			try {
				addObjReference((ObjReference)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}

			return;
		}

	}
	//Put text content within element tag.
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
 			String value;
 			// Only the exact text "1" gives true; any other value, such as "true", gives false.
 			if((value = attris.getValue("Enable")) != null)
 				this.enable = "1".equals(value);
 			if((value = attris.getValue("Description")) != null)
 				this.description = value;

			// The base class reads its own attributes after Enable and Description are set.
			super.readElement (attris);
			return;
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}
	public void setReadonly() {
		super.setReadonly();

		// The count is read once before the loop, so children added during the loop would not be
		// visited.
		int objCnt = getObjReferenceCount();
		for(int i=0; i<objCnt; i++){
			ObjReference tmpObj = getObjReference(i);
			tmpObj.setReadonly();
		}

		for (int i = 0 ; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem (i);
			o.setReadonly ();

		}
	}
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly "IDS", with case counting, or nothing is read.
		if (!"IDS".equals(element.getNodeName()))
			throw new ValidationException("IDS: can't import element(" + element.getNodeName() + ")!");
		String value = null;
		if((value = XMLHelper.getAttribute(element, "Enable")) != null)
			this.enable = "1".equals(value);
		if((value = XMLHelper.getAttribute(element, "Description")) != null)
			this.description = value;
        ArrayList<Element> v = null;
        int i = 0;
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		// Children are appended in document order through addObjReference, so importing into a
		// read-only object throws an Error at the first child.
		for( i=0; i<v.size(); i++){
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			this.addObjReference(objReferenceObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (i = 0 ; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required for each obsolete item, and a missing one aborts the whole
			// import.
			if (deletedI == null)
				throw new ValidationException("IDS/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			// optional attribute
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A DeletedT such as "abc" makes Long.parseLong fail, and the import stops
					// with a ValidationException that carries the parser's message.
					obItem.setDeletedT( Long.parseLong(deletedT) );
				} catch (Exception ex) {
					throw new ValidationException("IDS/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		this.setClean (false);
	}
	public Element exportToElement(Document doc) throws ValidationException {
		// validate has an empty body here, so it never throws.
		validate();
		Element element = doc.createElement("IDS");
		if(this.enable != null)
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		if(this.description != null)
			element.setAttribute("Description", this.description);

		// Every child from getChildren is exported before any obsolete item, so that order is kept
		// in the output.
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// An obsolete item whose DeletedT is -1 gets no DeletedT attribute.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}
		super.updateElement (element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
 			validate();

			// Each attribute is appended with a trailing space, and the trim before writing
			// removes the last one.
			StringBuffer strAttrs = new StringBuffer("<IDS ");

			if(this.enable != null)
				strAttrs.append("Enable=").append (this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if(this.description != null)
				strAttrs.append("Description=\"").append (checkXMLContent(this.description)).append ("\" ");

			if (this.nameSpace != null && this.nameSpace.trim ().length() > 0)
				strAttrs.append("NameSpace=\"").append (this.nameSpace).append ("\" ");
			// _i, _t, _d and _v are written on every call, whatever values they hold.
			strAttrs.append("_i=\"").append (this.getI ()).append ("\" ");
			strAttrs.append("_t=\"").append (this.getT ()).append ("\" ");
			strAttrs.append("_d=\"").append (this.getD ()).append ("\" ");
			strAttrs.append("_v=\"").append (this.getV ()).append ("\" ");

			os_for_xml_generating.write(strAttrs.toString ().trim ().getBytes( "UTF-8" ));

			boolean closed = false;
 			Vector<?> v = getChildren();
 			//empty element tag should close using "/>"
 			int cNum = v.size ();
 			int oNum = getObsoleteItemCount ();
 			// When there are no children and no obsolete items, the start tag stays open so that
 			// metadata can still close it with '>', or it ends as "/>"; with neither, the output
 			// is "<IDS ... />".
 			if ( cNum > 0 || oNum > 0) {
		        os_for_xml_generating.write('>');
		        closed = true;

				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0 ; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem (i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written only when it is requested and present, and it comes after all
			// children and obsolete items; Owner is added only when it is not null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes( "UTF-8" ));
				}
			}

			// closed records whether '>' was written, which picks between a self-closing tag and
			// "</IDS>".
			if (!closed)
				os_for_xml_generating.write("/>".getBytes( "UTF-8" ));
			else
				os_for_xml_generating.write( "</IDS>".getBytes( "UTF-8" ) );

		}catch(IOException e){
			// Only the message of the IOException is kept; its cause is not attached.
			throw new ValidationException(e.getMessage ());
		}
	}

}
