package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* This class is the implement of EntitlementList;
* <p>
* Structure of EntitlementList :<br>
* <ul>
* <li>EntitlementList[0]
* <li>One/Entitlement[ 0 ]
* </ul>
*/
public class EntitlementList extends AbstractSchema{
	/** The serializable identity */
	private static final long serialVersionUID = 1L;
	
	/**
	* Constructor 
	*/
	public EntitlementList()
	{
		// The child group is keyed by 327949, the value Entitlement.getObjectType returns. Every
		// Entitlement accessor below reads the group by that key and relies on it being present
		// from here on.
		nameSpace = "agent";
		//initial children 
		children.put(327949, new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName(){
		return "EntitlementList";
	}
//**************** Group entitlement management functions ********************
	/**
	* Add a entitlement object to the end.
	*/
	public void addEntitlement(Entitlement value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addEntitlement(int index, Entitlement value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}
	
	/**
	* Return a new vector holding the current child objects.
	*/
	public Vector<Entitlement> getEntitlement(){
		Vector<Entitlement>  v = new Vector<Entitlement> ();
		// The vector is new, so adding to it or removing from it leaves this list unchanged. Its
		// elements are the same Entitlement objects held here, so edits to them do show.
		for(Transportable child: children.get(327949)){
			v.add((Entitlement) child);
		}
		return v;
	}
	

	/**
	* Return the number of child objects currently in the array.
	*/
	public int getEntitlementCount(){
		// The group is put in the constructor, so this lookup finds it. An empty list gives 0.
		ChildGroup childGroup = children.get(327949);
		return childGroup.size();
	}
	/**
	* Return an child object by the index from the vector.
	*/
	public Entitlement getEntitlement(int index){
		ChildGroup childGroup = children.get(327949);
		return (Entitlement)childGroup.get(index);
	}
	
	public void setEntitlement(int index, Entitlement value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}
	
	/**
	* Remove a child object in the array
	*/
	public void removeEntitlement(Entitlement value){
		removeChild(value);
	}

	public int getObjectType()
	{
		return 327950;
	}
	
	/**
	* Validate if this schema object is valid. It's used to check if the required children
	* and attributes are presence and the max/min group number and the max/min element number
	* within a group also will be checked.
	*/
	public void validate() throws ValidationException
	{
		//group entitlement is [0] times
	}
	
	/**
	* Place the child object after the SAX parser scanned the child node
	*/
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		// Children of any other type are ignored without error.
		if(sonObject instanceof Entitlement)
		{
			// The readonly Error is neither RuntimeException nor Exception, so it passes through
			// both catches unwrapped.
			try{
				addEntitlement((Entitlement)sonObject);
				return;
			}
			catch(RuntimeException re)
			{
				throw new SAXException(re);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}		
	}
	
	/**
	* Store the text content of tag after the SAX parser scanned the content of the tag
	* In a child object, this method is useful only when that is a ElementSchema object.
	*/
	public void putTextContent(String tContent) throws SAXException
	{
	}

	public void initByAttributes(Attributes attris)throws SAXException
	{
		
	}
	
	
	
	
	/**
	 * This list is marked first, so no entitlement can be added while each child is being marked.
	 * The count is read once, before the loop.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = getEntitlementCount();
		for(int i=0;i<objCnt;i++)
			getEntitlement(i).setReadonly();
	}

	public void checkIntegrity()throws SAXException
	{
	}
	
	
	/**
	* Contruct a schema object and initial it by a Element Object
	*/
	public void importFromElement(Element element)throws ValidationException
	{
        if(!"EntitlementList".equals(element.getNodeName())){
			throw new ValidationException("EntitlementList: can't import element("+element.getNodeName()+")!");
		}
	
	
		//children: 
		Entitlement entitlementObj;
		ArrayList<Element> v;
		
		// Only child elements named Entitlement are read. Each is fully imported before it is
		// added. An invalid State throws and leaves the earlier entitlements already added.
		v = XMLHelper.getChildElementByName(element,"Entitlement");
		for(int i=0;i<v.size();i++){
			entitlementObj = new Entitlement();
			entitlementObj.importFromElement(v.get(i));
			addEntitlement(entitlementObj);
		}
		
	}
	
	/**
	* Export the object to a DOM Element with context document
	*/
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("EntitlementList");
		Vector v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	/**
	 * Serialize this schema object as a xml string to a stream
	 * @param os_for_xml_generating the output stream to receive the stream of xml data
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
	{
		try{
			this.validate();//validate at first
		
			StringBuffer strAttrs = new StringBuffer("<EntitlementList ");
			
			// An empty list serializes as <EntitlementList NameSpace="agent"/>.
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			//write and flush to stream at first
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum>0)
			{// close attribute part
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</EntitlementList>".getBytes("UTF-8"));
		}
		catch(java.io.IOException ioe)
		{
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
