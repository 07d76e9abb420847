/*
 * Holds an ordered, unbounded list of ObjReference children in child group 3, together with the
 * obsolete items and metadata kept by ConfigObject. A SAX parse fills it through initByAttributes
 * and then one placeSonObject call per parsed child. importFromElement fills it from a DOM element
 * instead. It is written out either as a DOM element by exportToElement or as UTF-8 markup by
 * doSerialize. The add and set methods refuse changes once the object is readonly, and setReadonly
 * passes that flag on to every ObjReference and obsolete item.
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

/**
 * A Java representation of the <code>HiHostIntegrityPolicyPool</code> element
 * as declared in the XMLSchema.
 */
public class HiHostIntegrityPolicyPool extends ConfigObject
{
	private static final long serialVersionUID = 1;

	/**
	 * Constructor 
	 */
	public HiHostIntegrityPolicyPool()
	{
		// Delegates with needInit set to true, so init() runs before the child group is
		// registered.
		this(true);
	}
	
	/**
	 * 
	 * Constructor
	 *
	 * @param needInit
	 */
	public HiHostIntegrityPolicyPool(boolean needInit)
	{
		super();
		nameSpace = "schema";
		// Child group 3 is registered after the optional init() whatever needInit is, with bounds
		// 0 to Integer.MAX_VALUE. Every ObjReference accessor below reads key 3 directly without a
		// null check, so this registration must stay.
		if(needInit) init();
		//register the child types
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	/** @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName() */
	public String getObjectTypeName()
	{
		return "HiHostIntegrityPolicyPool";
	}
	
	/**
	 * @param value
	 */
	public void addObjReference(ObjReference value)
	{
		// A readonly violation raises java.lang.Error rather than an exception, so the
		// catch(RuntimeException) and catch(Exception) blocks in placeSonObject do not wrap it and
		// it reaches the caller unchanged.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		addChild(value);
	}

	/**
	 * @param index
	 * @param value
	 */
	public void addObjReference(int index, ObjReference value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		addChild(index, value);
	}

	/**
	 * @return A Vector &lt;ObjReference&gt;
	 */
	public Vector<ObjReference> getObjReference()
	{
		// A new Vector is built on every call, so adding to or removing from the returned Vector
		// does not change the pool. The ObjReference objects in it are the same instances the pool
		// holds.
		Vector<ObjReference> v = new Vector<ObjReference>();
		for(Transportable child: children.get(3))
			v.add((ObjReference)child);
		return v;
	}
	/** @return size of ObjReference */
	public int getObjReferenceCount()
	{
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}
	
	/**
	 * @param index
	 * @return ObjReference
	 */
	public ObjReference getObjReference(int index)
	{
		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(index);
	}
	
	/**
	 * @param type
	 * @return ObjReference
	 */
	public ObjReference getObjReferenceByType(String type)
	{
		// A null type returns null at once rather than matching a reference whose target type is
		// null. The scan runs in index order and returns the first match: with type "X" at indices
		// 1 and 4, index 1 is returned.
		if(type == null)
			return null;
			
		ChildGroup childGroup = children.get(3);
		for(int i=0; i<childGroup.size(); i++)
		{
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType()))
				return reference;
		}
		return null;
	}

	/**
	 * @param type
	 * @param name
	 * @return ObjReference
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name)
	{
		// Both arguments must be non-null, and a reference matches only when its target type and
		// its name are both equal. The first such reference in index order wins, and null means no
		// match.
		if(type == null || name == null)
			return null;
			
		ChildGroup childGroup = children.get(3);
		for(int i=0; i<childGroup.size(); i++)
		{
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType()) &&
				name.equals(reference.getName()))
					return reference;
		}
		return null;
	}

	/**
	 * @param index
	 * @param value
	 */
	public void setObjReference(int index, ObjReference value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setChild(index, value);
	}
	
	/**
	 * @param value
	 */
	public void removeObjReference(ObjReference value)
	{
		removeChild(value);
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
	 */
	public int getObjectType()
	{
		return 154; //HiHostIntegrityPolicyPool
	}

	/**
	 * @throws ValidationException
	 * @see com.ralrora.scm.common.configobject.ConfigObject#validate()
	 */
	public void validate() throws ValidationException
	{
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// The SAX handler calls this once for each parsed child object. ObsoleteItem goes to the
		// obsolete list and ObjReference to group 3. Any other type falls through both checks and
		// is ignored without error.
		if(sonObject instanceof ObsoleteItem)
	 	{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false); //because current object have been changed
			return;
	 	}

		// Failures while adding are wrapped in SAXException so the parser reports them. An Error
		// from the readonly check is not caught here and escapes as is.
		if(sonObject instanceof ObjReference)
		{
			try
			{
				addObjReference((ObjReference)sonObject);
				setClean(false); //because current object have been changed
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e2)
			{
				throw new SAXException(e2);
			}
			return;
		}
	}

	/** @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(String) */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Initialize the object by attributes
	 * @param attris
	 * @throws SAXException
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// This element has no attributes of its own, so only metadata is read. Any failure is
		// rethrown as SAXException.
		try
		{
			// read metadata
			readElement(attris);
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e2)
		{
			throw new SAXException(e2);
		}				
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	public void setReadonly()
	{
		// The object marks itself first and then each ObjReference and obsolete item, so the whole
		// subtree ends up readonly. objCnt is read once, before the loop.
		super.setReadonly();
		
		int objCnt = getObjReferenceCount();
		for(int i=0; i<objCnt; i++)
			getObjReference(i).setReadonly();
	
		//mark the obsolete items readonly
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * Import the object from a Xml element.
	 *
	 * @param element
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must equal the element name exactly, or nothing is imported.
		if(!"HiHostIntegrityPolicyPool".equals(element.getNodeName()))
			throw new ValidationException("HiHostIntegrityPolicyPool: can't import element("+element.getNodeName()+")!");

		//import ObjReference
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");			
		// Each ObjReference element is imported into a new object and appended in document order.
		// If a later one fails, its ValidationException propagates, but the references already
		// appended stay in the pool.
		for(int i=0;i<v.size();i++)
		{
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required and DeletedT is optional. A DeletedT such as "abc" makes
			// Long.parseLong throw, and that is rethrown as a ValidationException carrying the
			// parser's message.
			if (deletedI == null)
				throw new ValidationException("HiHostIntegrityPolicyPool/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("HiHostIntegrityPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		//read metadata
		readElement(element);
		
		setClean(false); //because current object have been changed
	}

	/**
	 * Export the object to XML Element
	 *
	 * @param doc
	 * @return An Element Instance
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// The output order is validate, then the children in getChildren order, then the obsolete
		// items, then the metadata written by updateElement.
		validate();
		Element element = doc.createElement("HiHostIntegrityPolicyPool");

		//get the child
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		//export the obsolete items
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1L is treated as unset, so the attribute is left out.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		//save metadata
		updateElement(element);
		
		return element;
	}

	/**
	 * Serialize the object into a xml file
	 *
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		// Delegates with appendMetadata set to false, so no Metadata element is written.
		doSerialize(os_for_xml_generating, false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#doSerialize(java.io.OutputStream, boolean)
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException
	{
		try
		{
			// do validate
			validate();
			// Each attribute is appended with a trailing space, and trim() removes the last one
			// before writing, so the start tag stays open with no trailing blank.
			StringBuffer strAttrs = new StringBuffer("<HiHostIntegrityPolicyPool ");
	
			//NameSpace
			if(nameSpace != null && nameSpace.trim().length()> 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			// write the children and the obsolete items
			boolean closed = false;
			// closed records whether '>' has been written. The element collapses to "/>" only when
			// there are no children, no obsolete items and no metadata written. For example, 0
			// children, 0 obsolete items and appendMetadata false give a start tag ending in
			// _v="..."/>.
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
			
				for(int i=0;i<v.size();i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			
				for (int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// save the meta data
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata alone still needs an open start tag, so '>' is written here if the
					// child section did not already write it.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// write the ending tag
			if(closed)
				os_for_xml_generating.write("</HiHostIntegrityPolicyPool>".getBytes("UTF-8")); 
			else
				os_for_xml_generating.write("/>".getBytes("UTF-8")); 
		}
		catch(IOException e)
		{
			// An I/O failure is reported as a ValidationException that carries only the
			// IOException message.
			throw new ValidationException(e.getMessage());
		}
	}
}
