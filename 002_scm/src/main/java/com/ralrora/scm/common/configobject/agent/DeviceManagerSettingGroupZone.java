package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class DeviceManagerSettingGroupZone extends AbstractSchema 
{
	/**
	 * Ralrora-defined class: DeviceManagerSettingGroupZone
	 */
	private static final long serialVersionUID = 1L;
	public DeviceManagerSettingGroupZone()
	{
		super();
		this.nameSpace = "agent";
		
		// Both child groups allow from zero to any number of members. The getters and counters
		// look these groups up by the same keys and assume they exist, so a key changed here must
		// be changed everywhere it is used below.
		this.children.put
		(
			328134, 
			new ChildGroup(0, Integer.MAX_VALUE)
		);
		this.children.put
		(
			328135, 
			new ChildGroup(0, Integer.MAX_VALUE)
		);
	}
	
	public String getObjectTypeName()
	{
		return "DeviceManagerSettingGroupZone";
	}
	
	//////////////////////////////////////////////////////
	// Implement child relationship for DeviceManagerSettingGroupZone , contains: 
	//   DeviceManagerSettingGroup
	//   MacDeviceManagerSettingGroup
	
	/* Implement propety adder for child relationship, adds one or more child objects to this object.
	
	@capacity Allow the adder to be called for multiple times , so adder can add one or more objects 
	@child The object which is added to this object's property as child object with type DeviceManagerSettingGroup
	@return
	*/
	public void addDeviceManagerSettingGroup(DeviceManagerSettingGroup value) 
	{
		// Every change to the children checks the readonly flag first and throws an Error, not an
		// exception, so callers that catch only Exception will not stop it.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}		
	
	/* Implement propety adder for child relationship, adds one or more child objects to this object.
	
	@capacity Allow the adder to be called for multiple times , so adder can add one or more objects 
	@child The object which is added to this object's property as child object with type DeviceManagerSettingGroup
	@return
	*/
	public void addDeviceManagerSettingGroup(int index, DeviceManagerSettingGroup value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}		
	
	/* Implement propety getter for child relationship, returns child objects of this object.
	
	@return DeviceManagerSettingGroup objects as a Vector 
	*/
	public Vector<DeviceManagerSettingGroup> getDeviceManagerSettingGroup() 
	{
		// A new Vector is filled on each call, so adding to or removing from it does not change
		// this object's children. The child objects themselves are shared, not copied.
		Vector<DeviceManagerSettingGroup> v = new Vector<DeviceManagerSettingGroup>();
		ChildGroup childGroup = this.children.get(328134);
		for (Transportable child : childGroup) 
		{
			// The cast assumes that only DeviceManagerSettingGroup objects are stored under this
			// key.
			v.add((DeviceManagerSettingGroup)child);
		}
		return v;
	}		
	
	/*  Get count of object of DeviceManagerSettingGroup

	@return count of object of DeviceManagerSettingGroup
	*/

	public int getDeviceManagerSettingGroupCount() 
	{
		ChildGroup childGroup = this.children.get(328134);
		return childGroup.size();
	}
	
	/* Implement propety getter for child relationship, returns child object of this object.
	
	@return DeviceManagerSettingGroup object
	*/
	public DeviceManagerSettingGroup getDeviceManagerSettingGroup(int index) 
	{
		ChildGroup childGroup = this.children.get(328134);
		return (DeviceManagerSettingGroup)childGroup.get(index);
	}		
	
	/* Implement propety setter for child relationship, set/replace child objects to this object.
	
	@child The object which is set to this object's property as child object with type DeviceManagerSettingGroup
	@return
	*/
	public void setDeviceManagerSettingGroup(int index, DeviceManagerSettingGroup child) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, child);
	}		
	
	/* Implement propety remove for child relationship, Removes child objects of this object.
	
	@capacity Allow the remover to be called for multiple times , so remover can remove one or more objects 
	@child The object which is remove from this object's property as child object with type DeviceManagerSettingGroup
	@return
	*/
	public void removeDeviceManagerSettingGroup(DeviceManagerSettingGroup value) 
	{
		this.removeChild(value);
	}		
	
	/* Implement propety adder for child relationship, adds one or more child objects to this object.
	
	@capacity Allow the adder to be called for multiple times , so adder can add one or more objects 
	@child The object which is added to this object's property as child object with type MacDeviceManagerSettingGroup
	@return
	*/
	public void addMacDeviceManagerSettingGroup(MacDeviceManagerSettingGroup value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}		
	
	/* Implement propety adder for child relationship, adds one or more child objects to this object.
	
	@capacity Allow the adder to be called for multiple times , so adder can add one or more objects 
	@child The object which is added to this object's property as child object with type MacDeviceManagerSettingGroup
	@return
	*/
	public void addMacDeviceManagerSettingGroup(int index, MacDeviceManagerSettingGroup value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}		
	
	/* Implement propety getter for child relationship, returns child objects of this object.
	
	@return MacDeviceManagerSettingGroup objects as a Vector 
	*/
	public Vector<MacDeviceManagerSettingGroup> getMacDeviceManagerSettingGroup() 
	{
		Vector<MacDeviceManagerSettingGroup> v = new Vector<MacDeviceManagerSettingGroup>();
		ChildGroup childGroup = this.children.get(328135);
		for (Transportable child : childGroup) 
		{
			// The cast assumes that only MacDeviceManagerSettingGroup objects are stored under
			// this key.
			v.add((MacDeviceManagerSettingGroup)child);
		}
		return v;
	}		
	
	/*  Get count of object of MacDeviceManagerSettingGroup

	@return count of object of MacDeviceManagerSettingGroup
	*/

	public int getMacDeviceManagerSettingGroupCount() 
	{
		ChildGroup childGroup = this.children.get(328135);
		return childGroup.size();
	}
	
	/* Implement propety getter for child relationship, returns child object of this object.
	
	@return MacDeviceManagerSettingGroup object
	*/
	public MacDeviceManagerSettingGroup getMacDeviceManagerSettingGroup(int index) 
	{
		ChildGroup childGroup = this.children.get(328135);
		return (MacDeviceManagerSettingGroup)childGroup.get(index);
	}		
	
	/* Implement propety setter for child relationship, set/replace child objects to this object.
	
	@child The object which is set to this object's property as child object with type MacDeviceManagerSettingGroup
	@return
	*/
	public void setMacDeviceManagerSettingGroup(int index, MacDeviceManagerSettingGroup child) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, child);
	}		
	
	/* Implement propety remove for child relationship, Removes child objects of this object.
	
	@capacity Allow the remover to be called for multiple times , so remover can remove one or more objects 
	@child The object which is remove from this object's property as child object with type MacDeviceManagerSettingGroup
	@return
	*/
	public void removeMacDeviceManagerSettingGroup(MacDeviceManagerSettingGroup value) 
	{
		this.removeChild(value);
	}
	
	
	
	/*////////////////////////////////////////////////////////////////////////
		Common Methods those all ralrora-defined pbjects should implement
	*/////////////////////////////////////////////////////////////////////////
	/* Refer to object's system-unique type
		
	@return the object's type constant
	*/
	public int getObjectType()
	{
		// This constant identifies the type and must stay distinct from the child group keys used
		// in the constructor.
		return 328133;
	}

	/* Do data-validation of this object, it will do self-checking to verify the object's relationship and value of properties
		
	@throws ValidationException
	*/
	public void validate() throws ValidationException
	{
	
	}
	
	/* Place sub-object of this object, this is used while unpacking bundle data from Agent-config in xml format 
	
	@throws SAXException 
	*/
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	  	// A child of any other type falls through both checks and is ignored without error.
	  	// Exceptions from the adder are rethrown as SAXException, but the Error thrown for a
	  	// readonly object is not caught and passes through unchanged.
	  	if(sonObject instanceof DeviceManagerSettingGroup)
		{
			try 
			{
				this.addDeviceManagerSettingGroup((DeviceManagerSettingGroup)sonObject);
				return;
			}
			catch (RuntimeException  e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{ 
				throw new SAXException(e);	
			}
		}
	  	if(sonObject instanceof MacDeviceManagerSettingGroup)
		{
			try 
			{
				this.addMacDeviceManagerSettingGroup((MacDeviceManagerSettingGroup)sonObject);
				return;
			}
			catch (RuntimeException  e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{ 
				throw new SAXException(e);	
			}
		}
	}
	
	
	/* While unpackage data in XML, the all text content out of the object will be appended to the rear position of the link list 
	             and be put into this method together while reach the the object's ending tag 

	@throws SAXException 
	*/
	public void putTextContent(String tContent) throws SAXException
	{
		
	}
	
	/* This is used while unpackage XML data. 
	@throws SAXException 
	*/
	public void initByAttributes(Attributes attris) throws SAXException
	{
		
	} 
	
	 /* read only: if this object is set as readonly object , it should not allow user to change itself 
	 @return void
	 */
	 public void setReadonly()
	 {
		 // The flag is set on this object first, and then pushed down to every child of both
		 // kinds, so the whole subtree becomes readonly. Later adds and sets anywhere in it throw
		 // an Error.
		 super.setReadonly();
		 
		 int objCnt = this.getDeviceManagerSettingGroupCount();
		 for(int i = 0 ; i < objCnt ; i++)
		 {
			 this.getDeviceManagerSettingGroup(i).setReadonly();
		 }
		 objCnt = this.getMacDeviceManagerSettingGroupCount();
		 for(int i = 0 ; i < objCnt ; i++)
		 {
			 this.getMacDeviceManagerSettingGroup(i).setReadonly();
		 }
	 }
	 
	 /* cross check for possible exists id or ids refered by relationships 
	 @throws SAXException
	 */
	 public void checkIntegrity() throws SAXException
	 {
		 
	 }	
	
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must match exactly. Any other element is rejected before any child is
		// read.
		if(!"DeviceManagerSettingGroupZone".equals(element.getNodeName()))
		{
			throw new ValidationException("DeviceManagerSettingGroupZone: can't import element("+element.getNodeName()+")!");
		}
		
		// All DeviceManagerSettingGroup children are imported and added before any
		// MacDeviceManagerSettingGroup child. Each goes through the adder, so importing into a
		// readonly object throws an Error.
		ArrayList<Element>  v =XMLHelper.getChildElementByName(element,"DeviceManagerSettingGroup");
		//-- For Relationship--
		for(int i =0; i < v.size(); i++) 
		{
			// A fresh child is built for each element and fills itself from that element before it
			// is attached.
			DeviceManagerSettingGroup deviceManagerSettingGroupObj = new DeviceManagerSettingGroup();
			deviceManagerSettingGroupObj.importFromElement(v.get(i));
			this.addDeviceManagerSettingGroup(deviceManagerSettingGroupObj);
		}
		v =XMLHelper.getChildElementByName(element,"MacDeviceManagerSettingGroup");
		//-- For Relationship--
		for(int i =0; i < v.size(); i++) 
		{
			MacDeviceManagerSettingGroup macDeviceManagerSettingGroupObj = new MacDeviceManagerSettingGroup();
			macDeviceManagerSettingGroupObj.importFromElement(v.get(i));
			this.addMacDeviceManagerSettingGroup(macDeviceManagerSettingGroupObj);
		}
	}
	
	/**
	 * Validation runs before anything is built. Unlike doSerialize, no NameSpace attribute is
	 * written on this element.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		//-- validate data --
		this.validate();
		
		//-- partion xml element begin --
		Element element = doc.createElement("DeviceManagerSettingGroupZone");
		//-- partion xml element children --
		Vector<?> v = this.getChildren();
		for (int i=0; i < v.size();i++)
		{
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//-- partion xml element end --
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			this.validate();
			
			//-- Write ruff- begin --
			StringBuffer strAttrs = new StringBuffer("<DeviceManagerSettingGroupZone ");
			//-- Write ruff- attrs --
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			
			// Trimming drops the trailing space left after the last attribute, so the tag ends
			// cleanly before ">" or "/>". With the default name space "agent" this writes
			// `<DeviceManagerSettingGroupZone NameSpace="agent"`, and then "/>" if there are no
			// children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			//-- Write ruff- children --
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no children the element is written in self-closing form; otherwise ">" is
			// written, each child serializes itself in order, and the explicit end tag follows.
			if(cNum > 0)
			{
				os_for_xml_generating.write((byte)'>');
				closed = true;
				for (int i=0; i < v.size();i++)
				{
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DeviceManagerSettingGroupZone>".getBytes("UTF-8"));
			//-- Write ruff- end --
		}
		catch (IOException e)
		{
			// Only the message of the I/O failure is kept. Output already written to the stream is
			// not undone.
			throw new ValidationException(e.getMessage());
		}
	}
}
