/*
 * Keeps an ordered collection of BPEEnhancementsRule objects, stored in the inherited children map
 * under key 842, together with ObsoleteItem records, and converts the whole list to and from XML.
 * SAX parsing hands each parsed rule or obsolete item to placeSonObject. DOM import builds a fresh
 * rule for each child element and lets BPEEnhancementsRule.importFromElement read its attributes.
 * Export and doSerialize write the list's own header, then let each child write itself. After
 * setReadonly, the add and set methods refuse changes with an Error, and setReadonly also locks
 * every contained rule and obsolete item.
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

public class BPEEnhancementsRulesList extends ConfigObject
{

	/**
	* This is default constructor for creating new object, data are not restored
	*/
	public BPEEnhancementsRulesList()
	{
	 	this(true);
	}
	/**
	* This is advanced constructor, which have another parameter(needInit),which control whether
	* initialization need to be done
	* @param needInit: boolean value which control whether initialization need to be done
	*/
	public BPEEnhancementsRulesList(boolean needInit)
	{
		nameSpace = "schema";
		if(needInit){
			init();
		}
		// This registers the group that the accessors below fetch by key 842, the value
		// BPEEnhancementsRule.getObjectType returns, so this key and each accessor's key must stay
		// equal to it. The group is built with 0 and Integer.MAX_VALUE, and the registration runs
		// whether or not needInit is true.
		children.put(new Integer(842),new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName()
	{
		return "BPEEnhancementsRulesList";
	}
	public int getObjectType()
	{
		return 841;
	}
 	/*
    * add one object of BPEEnhancementsRule
    */
    public void addBPEEnhancementsRule(BPEEnhancementsRule value)
    {
    	// The readonly check runs before anything is handed to the inherited addChild.
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(value);
    }
	/*
    * add one object of BPEEnhancementsRule into the index position
    */
    public void addBPEEnhancementsRule(int index, BPEEnhancementsRule value)
    {
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(index, value);
    }
    /*
    * get all objects of BPEEnhancementsRule
    */
    public Vector<BPEEnhancementsRule> getBPEEnhancementsRule()
    {
    	// A new Vector is filled from the group, so adding to or removing from it does not change
    	// the list. The rules in it are the same objects the list holds.
    	Vector<BPEEnhancementsRule> v = new Vector<BPEEnhancementsRule>();
    	ChildGroup childGroup = children.get(new Integer(842));
    	for(Transportable child : childGroup)
    	{
    		v.add((BPEEnhancementsRule)child);
    	}
		return v;
    }
    /*
    * get object count of BPEEnhancementsRule
    */
    public int getBPEEnhancementsRuleCount()
    {
    	ChildGroup childGroup = children.get(new Integer(842));
    	return childGroup.size();
    }
    /*
    * get the object of BPEEnhancementsRule at index position
    */
    public BPEEnhancementsRule getBPEEnhancementsRule(int index)
    {
    	ChildGroup childGroup = children.get(new Integer(842));
    	return (BPEEnhancementsRule)childGroup.get(index);
    }
    /*
    * set the object at the index position with new object of BPEEnhancementsRule
    */
    public void setBPEEnhancementsRule(int index, BPEEnhancementsRule value)
    {
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	setChild(index, value);
    }
	/*************************************************
	* remove the BPEEnhancementsRule from the container
	*
	*************************************************/
	public void removeBPEEnhancementsRule(BPEEnhancementsRule value)
	{
		removeChild(value);
	}




	public void validate() throws ValidationException
	{

	}
	/**
	 * The object is filed by its runtime type: an ObsoleteItem goes to the obsolete list, a
	 * BPEEnhancementsRule becomes a child, and anything else is dropped without error. On a
	 * readonly list, addBPEEnhancementsRule throws an Error, which neither catch clause matches,
	 * so it reaches the caller unwrapped; exceptions are rewrapped as SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof BPEEnhancementsRule)
		{
			try{
			addBPEEnhancementsRule((BPEEnhancementsRule)sonObject);
			setClean(false);
			return;
            }catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}

	}
	public void putTextContent(String tContent) throws SAXException
	{

	}
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			// The list has no attributes of its own, so only the inherited readElement sees the
			// attribute set, and any failure there becomes SAXException.
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
    /**
     * The list is locked first, then each rule child and each obsolete item, so one call makes the
     * whole tree below readonly.
     */
    public void setReadonly()
    {
		super.setReadonly();
		int i;
		for (i=0; i< this.getBPEEnhancementsRuleCount(); i++)
		{
			this.getBPEEnhancementsRule(i).setReadonly();
		}
		for (i=0; i< getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException
	{

	}
	public void importFromElement(Element element) throws ValidationException
	{
		// Only an element named exactly BPEEnhancementsRulesList is accepted.
		if(!"BPEEnhancementsRulesList".equals(element.getNodeName()))
			throw new ValidationException("BPEEnhancementsRulesList: can't import element("+element.getNodeName()+")!");
	    // Each matching child element gets a fresh rule made by the default constructor, filled by
	    // that rule's importFromElement, then added in document order. If one rule fails, the
	    // import stops with the earlier rules already added.
	    ArrayList<Element> v = XMLHelper.getChildElementByName(element,"BPEEnhancementsRule");
	    for(int i=0; i<v.size(); i++)
	    {
			BPEEnhancementsRule bPEEnhancementsRuleObj = new BPEEnhancementsRule();
			bPEEnhancementsRuleObj.importFromElement(v.get(i));
			addBPEEnhancementsRule(bPEEnhancementsRuleObj);
		}
		// Obsolete items follow the same rules as in BPEEnhancementsRule: DeletedI is required,
		// DeletedT is optional and must be numeric, and items are added to those already held.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)throw new ValidationException("BPEEnhancementsRulesList/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) try{obItem.setDeletedT(Long.parseLong(deletedT)); }
			catch(Exception ex) { throw new ValidationException("BPEEnhancementsRulesList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage()); }
			this.addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}
	/**
	 * Children come out in the order the inherited getChildren returns them, each exporting
	 * itself. ObsoleteItem elements follow, with DeletedT left out when it is -1.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("BPEEnhancementsRulesList");
		Vector<?> v = getChildren();
		for(int i=0; i< v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc));
		}
		int i;
		for (i=0; i< getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e =doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
		    element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/*************************************************
	*  Serialize this object to a stream
	*  parameters:
	*    os_for_xml_generating - output stream to receive the generating data
	**************************************************/
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}

	/*************************************************
	*  Serialize this object to a stream
	*  parameters:
	*    os_for_xml_generating - output stream to receive the generating data
	**************************************************/
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		// This uses the same framing as the rule's doSerialize, but the tag carries no attributes
		// of its own before NameSpace and the _i, _t, _d and _v values. Example: an empty list
		// with no obsolete items, the constructor's "schema" NameSpace and appendMetadata false
		// writes one self-closing BPEEnhancementsRulesList tag.
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<BPEEnhancementsRulesList ");
			if(nameSpace!=null && nameSpace.trim().length()>0)
			    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum>0 || oNum> 0){
			   os_for_xml_generating.write('>');
			   closed = true;
			   for(int i=0; i< v.size(); i++)
			   {
				   Transportable t = (Transportable)v.get(i);
				   // Each rule is written through its one-argument doSerialize, which passes
				   // appendMetadata as false, so rules never add their own Metadata element.
				   t.doSerialize(os_for_xml_generating);
			   }
			   for (int i=0; i< getObsoleteItemCount();i++)
			   {
				   ObsoleteItem o = getObsoleteItem(i);
				   o.doSerialize(os_for_xml_generating);
			   }
			}
			if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                // Metadata is written after all children and obsolete items, and the tag is opened
                // first if it is still unopened.
                if(metadata != null){
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer();
                    metaStr.append("<Metadata ");
                    metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null){
                        metaStr.append(" ");
                        metaStr.append("Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
		    if(!closed)
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    else
		    	os_for_xml_generating.write("</BPEEnhancementsRulesList>".getBytes("UTF-8"));
	    }catch (IOException e){
			// The IOException's message is kept, but the exception is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}

	private static final long serialVersionUID = 1L;
}
