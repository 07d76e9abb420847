/*
 * Holds an AutoUpgrade element in the rpc namespace: a required ServerVersion attribute plus any
 * number of ClientPackage children. The packages live in the base class's child group 262230. The
 * constructor registers that group, and every package accessor looks it up by the same code, so
 * the two must stay in step. Input comes through SAX callbacks (initByAttributes for attributes,
 * placeSonObject for each parsed child) or through importFromElement on a DOM element. Output goes
 * through exportToElement or doSerialize; both call validate first and then emit the children in
 * getChildren order. setReadonly freezes this object and each package it holds.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AutoUpgrade extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required: validate, initByAttributes and importFromElement reject a null or missing value.
	 */
	private String serverVersion;
	
	
	public AutoUpgrade()
	{
		super.nameSpace = "rpc";
		// Registers the group that holds the ClientPackage children, with bounds 0 and
		// Integer.MAX_VALUE. getClientPackage, getClientPackageCount and getClientPackage(int)
		// look it up by this same code, so they would get null if it were not registered here.
		children.put(262230, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName(){return "AutoUpgrade";}
	
	public String getServerVersion()
	{
		return serverVersion;
	}
	
	public void setServerVersion(String value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		serverVersion = value;
	}
	
	/**
	 * Appends through the base class's addChild, which files the child in its group; the readonly
	 * check comes first.
	 */
	public void addClientPackage(ClientPackage value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.addChild(value);
	}
	
	public void addClientPackage(int index, ClientPackage value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.addChild(index, value);
	}
	
	/**
	 * Builds a new Vector on each call, so adding to or removing from the returned Vector does not
	 * change this object's children.
	 */
	public Vector<ClientPackage> getClientPackage()
	{
		Vector<ClientPackage> v = new Vector<ClientPackage>();
		for(Transportable child : children.get(262230))
		{
			v.add((ClientPackage)child);
		}
		return v;
	}
	
    public int getClientPackageCount()
    {
        ChildGroup childGroup = children.get(262230);
        return childGroup.size();
    }

	
	/**
	 * Delegates to the group's get, so an out-of-range index fails there.
	 */
	public ClientPackage getClientPackage(int index)
	{
		ChildGroup childGroup = children.get(262230);
		return (ClientPackage)childGroup.get(index);
	}
    
    public void setClientPackage(int index, ClientPackage value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        this.setChild(index, value);
    }	
	
	/**
	 * Unlike the add and set methods, this one has no readonly check of its own.
	 */
	public void removeClientPackage(ClientPackage value)
	{
		this.removeChild(value);
	}
	
	
	public int getObjectType()
	{
		return 262229;
	}
	
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		if (serverVersion == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("AutoUpgrade/ServerVersion: attribute is required!");
			
	}

	/**
	 * Only ClientPackage children are taken; any other child type is ignored. The catch blocks
	 * wrap exceptions into SAXException, but the Error thrown by a readonly object is not an
	 * Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
        if (sonObject instanceof ClientPackage)
        {
            try 
            {
                this.addClientPackage((ClientPackage)sonObject);
            } 
            catch (RuntimeException e) 
            {
                throw new SAXException(e);
            } 
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
	}

	public void putTextContent(String tContent) throws SAXException
	{}

	/**
	 * Only ServerVersion is read here; the packages arrive later, one by one, through
	 * placeSonObject.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try 
		{
			String value = attris.getValue("ServerVersion");
			if (value == null)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("AutoUpgrade/ServerVersion: attribute is required!");
			}			
			serverVersion = value;
      
		} 
		catch (RuntimeException e) 
		{
			throw new SAXException(e);
		} 
		catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Freezes this object and then each package in index order, so no nested package can still be
	 * changed through its own setters.
	 */
	public void setReadonly()
	{
		super.setReadonly();
        
		int objCnt = getClientPackageCount();
		for (int i = 0; i < objCnt; i++)
		{
			getClientPackage(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{}

    public void importFromElement(org.w3c.dom.Element element)
        throws com.ralrora.scm.common.configobject.ValidationException
	{
		// The name check comes first, so a wrong element is rejected before ServerVersion or any
		// package is set.
		if (!"AutoUpgrade".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("AutoUpgrade: can't import element(" + element.getNodeName() + ")!");
		
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"ServerVersion");
        if (value == null)
        {
            throw new com.ralrora.scm.common.configobject.ValidationException("AutoUpgrade/ServerVersion: attribute is required!");
        }
        serverVersion = value;
		
		ClientPackage tmpObj;
		// Matches children named ClientPackage. Each one is imported into a fresh object and
		// appended in document order, after any packages already held.
		ArrayList<Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ClientPackage");
		for (int i = 0; i < v.size(); i++)
		{
			tmpObj = new ClientPackage();
			tmpObj.importFromElement(v.get(i));
			addClientPackage(tmpObj);
		}		

	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		
		// Stops here when ServerVersion is null, before any element is created.
		validate();
		
		org.w3c.dom.Element element = doc.createElement("AutoUpgrade");
		if (serverVersion != null)
        {
            element.setAttribute("ServerVersion",serverVersion);
        }		
		// Emits every child the base class holds, which includes the packages, each exported
		// recursively through its own exportToElement.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		try 
		{		
			// Validation comes before the first write so an invalid object puts nothing on the
			// stream.
			validate();
			
			StringBuffer strAttrs;
			strAttrs = new StringBuffer("<AutoUpgrade ");
			if (serverVersion != null)
            {
				strAttrs.append("ServerVersion=" + "\"").append(checkXMLContent(serverVersion)).append("\" ");
            }
			 
			if((nameSpace!=null)&&(nameSpace.trim().length()>0))
			{
				strAttrs.append("NameSpace=" + "\"").append(nameSpace).append("\" ");
			}
					
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector v = getChildren();
			int cNum = v.size();
			// With two packages the output is <AutoUpgrade ServerVersion="…" NameSpace="rpc">
			// followed by both packages' own XML and then </AutoUpgrade>. With none it collapses
			// to a self-closing tag.
			if(cNum>0)
			{
				// 62 is the byte for '>', written after the trimmed attribute string.
				os_for_xml_generating.write(62);
				closed = true;
				
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if ( ! closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</AutoUpgrade>".getBytes("UTF-8"));
			}
		} 
		catch (IOException e) 
		{
			// The IOException is reduced to its message and rethrown as the single exception type
			// this method declares.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
