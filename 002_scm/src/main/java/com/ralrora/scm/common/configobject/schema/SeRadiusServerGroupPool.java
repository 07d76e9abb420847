/*
 * Holds an ordered list of ObjReference entries under child key 3 and converts it to and from XML
 * by the same routes as the other schema objects: SAX callbacks, DOM import and export, and direct
 * stream serialization. It has no attributes of its own, so validation accepts any state, and the
 * stream form's start tag holds only NameSpace and the inherited _i, _t, _d and _v values.
 * References can be looked up by position, by target type, or by target type and name, and each
 * lookup returns the first match in list order. setReadonly passes the read-only state to every
 * reference and obsolete item, after which add and set calls throw Error.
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

public class SeRadiusServerGroupPool extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public SeRadiusServerGroupPool(){
		this(true);
	}

	/**
	 * The child group under key 3 is registered whether or not init runs, so the reference
	 * accessors work after both constructors.
	 */
	public SeRadiusServerGroupPool(boolean needInit){
		this.nameSpace = "schema";
		if (needInit)
			init();
		// child group holding the ObjReference entries
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "SeRadiusServerGroupPool";
	}

	/**
	 * Throws Error rather than an exception when read-only, so catch blocks for Exception do not
	 * intercept it.
	 */
	public void addObjReference(ObjReference value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addObjReference(int index, ObjReference value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	/**
	 * Returns a new Vector filled by casting each entry of group 3, so changing the returned
	 * Vector leaves the pool unchanged.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for(Transportable child:children.get(3))
			v.add((ObjReference)child);
		return v;
	}
	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(index);
	}
	/**
	 * Scans in list order and returns the first reference whose target type equals type. With
	 * entries typed A, B, B, a lookup of B returns the second entry. A null type or no match gives
	 * null.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null)
			return null;

		ChildGroup childGroup = children.get(3);
		for (int i=0; i<childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if ( type.equals(reference.getTargetType()) )
				return reference;
		}
		return null;
	}
	/**
	 * Both the target type and the name must match. A null for either argument returns null
	 * without scanning.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null)
			return null;
		
		ChildGroup childGroup = children.get(3);
		for (int i=0; i<childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if ( type.equals(reference.getTargetType())
			  && name.equals(reference.getName()) )
				return reference;
		}
		return null;
	}
	
	public void setObjReference(int index, ObjReference value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	public int getObjectType(){
		return 497;
	}

	/**
	 * There are no required values, so the validate calls in export and serialization always pass.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Called during SAX parsing with each finished child. ObsoleteItem and ObjReference are stored
	 * and clear the clean flag, and any other type is ignored. Exceptions from adding a reference
	 * are wrapped in SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if ( sonObject instanceof ObjReference ) {
			try {
				addObjReference((ObjReference)sonObject);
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

    public void putTextContent(String tContent) throws SAXException {
    }

	/**
	 * Only the inherited attributes are read, and any failure is rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try {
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
	 * Sets the inherited flag first, then marks each reference and obsolete item read-only.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		int objCnt = getObjReferenceCount();
		for ( int i = 0; i < objCnt;i++ ) {
			getObjReference(i).setReadonly();
		}
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Rejects elements with any other name. It then imports each ObjReference through its own
	 * importFromElement, then obsolete items with a required DeletedI and an optional DeletedT
	 * that must parse as a long. Inherited attributes are read last.
	 */
	public void importFromElement(Element element) 
		throws ValidationException
	{
		if ( !"SeRadiusServerGroupPool".equals(element.getNodeName()) )
			throw new ValidationException("SeRadiusServerGroupPool: can't import element(" + element.getNodeName() +")!");
		
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		for(int i=0;i<v.size();i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i=0; i< obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if ( deletedI == null )
				throw new ValidationException("SeRadiusServerGroupPool/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if ( deletedT != null ) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("SeRadiusServerGroupPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	/**
	 * Sets no attributes of its own. Children are appended in getChildren order, followed by
	 * ObsoleteItem elements, with DeletedT left out when it is -1. updateElement runs on the
	 * finished element.
	 */
	public Element exportToElement( Document doc ) 
		throws ValidationException 
	{
		validate();
		Element element = doc.createElement("SeRadiusServerGroupPool");
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement( doc ));
		}
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if ( o.getDeletedT() != -1 )
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	} 
	
	public void doSerialize( OutputStream os_for_xml_generating ) 
		throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * The trimmed start tag is written without a closing bracket. '>' follows only when there are
	 * children, obsolete items or metadata. For example, an empty pool without metadata produces
	 * one self-closing tag holding NameSpace and the four inherited values.
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata )
		throws ValidationException 
	{
		try {

			validate();

			StringBuffer strAttrs =new StringBuffer("<SeRadiusServerGroupPool ");
		
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace").append("=\"")
					.append(nameSpace).append("\" ");
			}
			strAttrs.append("_i").append("=\"")
				.append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"")
				.append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"")
				.append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"")
				.append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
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
				os_for_xml_generating.write("</SeRadiusServerGroupPool>".getBytes("UTF-8"));
			}
		}
		catch(IOException e) {
			// IO failures become a ValidationException that carries only the original message.
			throw new ValidationException(e.getMessage());
		}
	}
}
