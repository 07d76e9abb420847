/*
 * Holds three optional strings (Name, DnsName, Type) in the rpc namespace, plus DomainUser and
 * DomainComputer children kept in inherited child groups keyed by each child type's object type
 * number. Children arrive either from a SAX parse through placeSonObject or from a DOM element
 * through importFromElement. They leave through exportToElement or doSerialize, which write every
 * child recursively inside the Domain element. validate has no checks, so any Domain passes it.
 * setReadonly also marks every current child readonly.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class Domain extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
		
	/**
	 * Optional: null leaves the Name attribute out of both export forms.
	 */
	private String name;	
	private String dnsName;	
	private String type;	

	public Domain()
	{
		this.nameSpace = "rpc";
		// child groups keyed by object type: DomainUser, DomainComputer
		children.put(262196, new ChildGroup(0, Integer.MAX_VALUE));
		// 262198 is the value DomainComputer.getObjectType returns, and it is the key the
		// DomainComputer accessors below read.
		children.put(262198, new ChildGroup(0, Integer.MAX_VALUE));
	}
	@Override
	public String getObjectTypeName() 
	{
		return "Domain";
	}

	public String getOptName() 
	{
		return this.name;
	}
	
	public void setOptName(String value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;		
	}	

	public String getOptDnsName() 
	{
		return this.dnsName;
	}
	
	public void setOptDnsName(String value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.dnsName = value;		
	}	

	public String getOptType() 
	{
		return this.type;
	}
	
	public void setOptType(String value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.type = value;		
	}	

	/**
	 * Goes through the inherited addChild, which receives only the object; the DomainUser
	 * accessors below then read the group stored under 262196.
	 */
	public void addDomainUser(DomainUser value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	
    public void addDomainUser(int index, DomainUser value)
    { 
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
    	this.addChild(index, value);
	}
	
	/**
	 * Copies the group's members into a new Vector on every call, so adding to or removing from
	 * the returned Vector does not change this Domain.
	 */
	public Vector<DomainUser> getDomainUser()
	{
	    Vector<DomainUser> v = new Vector<DomainUser>();
	    for(Transportable child:this.children.get(262196))
	    {
	    	v.add((DomainUser) child);
	    }		
	    return v;
	}
	
	/**
	 * Reads the group directly; the lookup finds it because the constructor put it in place before
	 * any user was added.
	 */
	public int getDomainUserCount()
	{
	    ChildGroup childGroup = this.children.get(262196);
		return childGroup.size();	    
	}
	
	public DomainUser getDomainUser(int index)
	{
	    ChildGroup childGroup = this.children.get(262196);
		return (DomainUser)childGroup.get(index);		
	}
	
	public void setDomainUser(int index, DomainUser value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	
	public void removeDomainUser(DomainUser value)
	{
		this.removeChild(value);
	}
	
	public void addDomainComputer(DomainComputer value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	
    public void addDomainComputer(int index, DomainComputer value)
    { 
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
    	this.addChild(index, value);
	}
	
	/**
	 * Built the same way as getDomainUser: a fresh Vector with each child cast to DomainComputer.
	 */
	public Vector<DomainComputer> getDomainComputer()
	{
	    Vector<DomainComputer> v = new Vector<DomainComputer>();
	    for(Transportable child:this.children.get(262198))
	    {
	    	v.add((DomainComputer) child);
	    }		
	    return v;
	}
	
	public int getDomainComputerCount()
	{
	    ChildGroup childGroup = this.children.get(262198);
		return childGroup.size();	    
	}
	
	public DomainComputer getDomainComputer(int index)
	{
	    ChildGroup childGroup = this.children.get(262198);
		return (DomainComputer)childGroup.get(index);		
	}
	
	public void setDomainComputer(int index, DomainComputer value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	
	public void removeDomainComputer(DomainComputer value)
	{
		this.removeChild(value);
	}
	

	public int getObjectType() 
	{
		return 262199;
	}
	
	public void validate() throws ValidationException
	{
	}
	
	/**
	 * Called with each child object built during a SAX parse, and children of any other type are
	 * ignored without error. Exceptions from the add methods are wrapped in SAXException, but the
	 * readonly Error is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof DomainUser)
		{
	    	try{this.addDomainUser((DomainUser)sonObject);}
	    	catch (RuntimeException e){throw new SAXException(e);}
	    	catch (Exception e){throw new SAXException(e);}
		}
		else if(sonObject instanceof DomainComputer)
		{
	    	try{this.addDomainComputer((DomainComputer)sonObject);}
	    	catch (RuntimeException e){throw new SAXException(e);}
	    	catch (Exception e){throw new SAXException(e);}
		}
	}
	
	public void putTextContent(String tContent)throws SAXException
	{
	}
	
	public void initByAttributes(Attributes attris) throws SAXException
	{
    	try
    	{    		    		
        	// Each attribute is optional and overwrites its field only when present, so an absent
        	// attribute leaves any earlier value in place.
        	String value = attris.getValue("Name");
        	if(value != null)
        	    this.name = value;
        	value = attris.getValue("DnsName");
        	if(value != null)
        	    this.dnsName = value;
        	value = attris.getValue("Type");
        	if(value != null)
        	    this.type = value;
    	}
    	catch (RuntimeException e){throw new SAXException(e);}
    	catch (Exception e){throw new SAXException(e);}
	}
		
	/**
	 * Calls the superclass first, then walks both child groups by index and marks each child
	 * readonly as well.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = this.getDomainUserCount();
		for(int i = 0; i < objCnt; i++)
		{
			DomainUser obj = this.getDomainUser(i);
		    obj.setReadonly();
		}
		objCnt = this.getDomainComputerCount();
		for(int i = 0; i < objCnt; i++)
		{
			DomainComputer obj = this.getDomainComputer(i);
		    obj.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException{}
	
    public void importFromElement(Element element) throws ValidationException  
	{
    	if(!"Domain".equals(element.getNodeName()))
			throw new ValidationException("Domain: can't import element(" + element.getNodeName() + ")!");

    	String value = XMLHelper.getAttribute(element, "Name");
		if(value != null)
			this.name = value;
		value = XMLHelper.getAttribute(element, "DnsName");
		if(value != null)
			this.dnsName = value;
		value = XMLHelper.getAttribute(element, "Type");
		if(value != null)
			this.type = value;
		// All users are imported and added before any computer. Each comes from a fresh child
		// object whose own importFromElement checks the element name, and a failing child stops
		// the import with earlier children already added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DomainUser");
		for(int i = 0; i < v.size(); i++)
		{
			DomainUser domainUserObj = new DomainUser();
			domainUserObj.importFromElement(v.get(i));
			this.addDomainUser(domainUserObj);
		}
				v = XMLHelper.getChildElementByName(element, "DomainComputer");
		for(int i = 0; i < v.size(); i++)
		{
			DomainComputer domainComputerObj = new DomainComputer();
			domainComputerObj.importFromElement(v.get(i));
			this.addDomainComputer(domainComputerObj);
		}
		
	}
	
	public Element exportToElement(Document doc) throws ValidationException    
    {
	    // validate is empty here, so this goes straight on to build the element.
	    this.validate();
	        
	    Element element = doc.createElement("Domain");
        
	    if(this.name != null)
			element.setAttribute("Name", name);
		
	    if(this.dnsName != null)
			element.setAttribute("DnsName", dnsName);
		
	    if(this.type != null)
			element.setAttribute("Type", type);
		
		
		// Children are appended in the order getChildren returns them. Each is created from the
		// same Document, which DOM requires before a node can be appended under this element.
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
					
		return element;			
	}
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
    	try
    	{					     
    		this.validate();
    		    		
    		StringBuffer strAttrs = new StringBuffer("<Domain ");    		    		
		    if(this.name != null)
        		strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
		    if(this.dnsName != null)
        		strAttrs.append("DnsName=\"").append(checkXMLContent(dnsName)).append("\" ");
		    if(this.type != null)
        		strAttrs.append("Type=\"").append(checkXMLContent(type)).append("\" ");
		    if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
	    		strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		    // The opening tag is written without its closing bracket; the branch below chooses
		    // between /> and > followed by the children.
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));    				
    			    		    		    				    	
    		boolean closed = false;
    		
    		Vector<?> v = this.getChildren();
    		int cNum = v.size();
    		
    		// Example: a Domain with no attributes and one DomainComputer without HostName writes
    		// <Domain NameSpace="rpc"><DomainComputer NameSpace="rpc"/></Domain>.
    		if(cNum > 0)
    		{
    			os_for_xml_generating.write('>');
    			closed = true;
    			for(int i = 0; i < v.size(); i++)
    			{
    				Transportable t = (Transportable)v.get(i);
    				t.doSerialize(os_for_xml_generating);
    			}				     					    			
    		}
			    				        		    		
    		if(!closed)
    			os_for_xml_generating.write("/>".getBytes("UTF-8"));
    		else
    		{
    			os_for_xml_generating.write("</Domain>".getBytes("UTF-8"));
    		}    				    			    			    				    		
    	}
    	catch (IOException e) {throw new ValidationException(e.getMessage());}
    }    
}
