/*
 * Holds three repeatable kinds of child object (HostName, IpAddress and Ipv6Address), each read
 * back from its own child group that the constructor registers in the children map. Objects arrive
 * either from a DOM element through importFromElement or one at a time through placeSonObject.
 * Both paths go through the add methods, which throw an Error whenever isReadonly() reports true.
 * Output goes two ways: exportToElement builds a DOM element and doSerialize writes UTF-8 XML to a
 * stream. Each passes to every child in getChildren order after calling validate, which here
 * checks nothing.
 */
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

public class IPAddressesHostNames extends AbstractSchema {
	private static final long serialVersionUID = 1L;

    public IPAddressesHostNames() {
        // Written out as the NameSpace attribute by doSerialize; exportToElement does not use it.
        nameSpace = "agent";

        // The group under 328183 is the one the HostName getters read and cast, 328049 serves
        // IpAddress and 328054 serves Ipv6Address, so these keys must stay in step with the
        // getters below.
        children.put(328183, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328049, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328054, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName() {
        return "IPAddressesHostNames";
    }
   
	
	public void addHostName(HostName value) {
		if (isReadonly()) {
			// This is an Error, not an exception, so code that catches Exception or
			// RuntimeException does not stop it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.addChild(value);
	}		 

	public void addHostName(int index, HostName value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.addChild(index, value);
	}		 


	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the result leaves the
	 * stored children unchanged; an empty group gives an empty Vector.
	 */
	public Vector<HostName> getHostName() {
		Vector<HostName> v = new Vector<HostName>();
		for (Transportable child : children.get(328183)) {
			v.add((HostName) child);
		}

		return v;
	}

	/**
	 * Together with getHostName(int) this lets callers walk the group by index, as setReadonly
	 * does.
	 */
	public int getHostNameCount() {
		ChildGroup childGroup = children.get(328183);
		return childGroup.size();
	}

	public HostName getHostName(int index) {
		ChildGroup childGroup = children.get(328183);
		return (HostName) childGroup.get(index);
	}

	public void setHostName(int index, HostName value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Only the index and value reach setChild; which child is replaced is decided by the base
		// class.
		setChild(index, value);
	}

	public void removeHostName(HostName value) {
		removeChild(value);
	}
	
	public void addIpAddress(IpAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.addChild(value);
	}		 

	public void addIpAddress(int index, IpAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.addChild(index, value);
	}		 


	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>();
		// Each entry is cast to IpAddress, so the group must hold only that type or a
		// ClassCastException follows.
		for (Transportable child : children.get(328049)) {
			v.add((IpAddress) child);
		}

		return v;
	}

	public int getIpAddressCount() {
		ChildGroup childGroup = children.get(328049);
		return childGroup.size();
	}

	public IpAddress getIpAddress(int index) {
		ChildGroup childGroup = children.get(328049);
		return (IpAddress) childGroup.get(index);
	}

	public void setIpAddress(int index, IpAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removeIpAddress(IpAddress value) {
		removeChild(value);
	}
	
	public void addIpv6Address(Ipv6Address value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.addChild(value);
	}		 

	public void addIpv6Address(int index, Ipv6Address value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.addChild(index, value);
	}		 


	public Vector<Ipv6Address> getIpv6Address() {
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();
		for (Transportable child : children.get(328054)) {
			v.add((Ipv6Address) child);
		}

		return v;
	}

	public int getIpv6AddressCount() {
		ChildGroup childGroup = children.get(328054);
		return childGroup.size();
	}

	public Ipv6Address getIpv6Address(int index) {
		ChildGroup childGroup = children.get(328054);
		return (Ipv6Address) childGroup.get(index);
	}

	public void setIpv6Address(int index, Ipv6Address value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removeIpv6Address(Ipv6Address value) {
		removeChild(value);
	}
	
    public int getObjectType() {
        return 328182;
    }	

    /**
     * No checks are made, so any number of children, including none, passes and export or
     * serialization never fails here.
     */
    public void validate() throws ValidationException {
    }
    
    
    /**
     * Routes a parsed child by its runtime type to the matching add method; any other type is
     * ignored without error. Exceptions from the add are wrapped in SAXException so the parse
     * stops. The Error raised for a read-only object is neither RuntimeException nor Exception and
     * passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	if (sonObject instanceof HostName) {
    		try {
    			this.addHostName((HostName) sonObject);
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
        		throw new SAXException(e);
    		}
    		return;
    	}
    	if (sonObject instanceof IpAddress) {
    		try {
    			this.addIpAddress((IpAddress) sonObject);
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
        		throw new SAXException(e);
    		}
    		return;
    	}
    	if (sonObject instanceof Ipv6Address) {
    		try {
    			this.addIpv6Address((Ipv6Address) sonObject);
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
        		throw new SAXException(e);
    		}
    		return;
    	}
    }    
    
    public void putTextContent(String tContent) throws SAXException {
    }
    
    public void initByAttributes(Attributes attris) throws SAXException {
    }

	/**
	 * Marks this object first, then walks each group by index and marks every child, so the whole
	 * subtree becomes read-only.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		int objCnt = this.getHostNameCount();
		for (int i = 0; i < objCnt; i ++) {
			this.getHostName(i).setReadonly();
		}
	
		
		objCnt = this.getIpAddressCount();
		for (int i = 0; i < objCnt; i ++) {
			this.getIpAddress(i).setReadonly();
		}
	
		
		objCnt = this.getIpv6AddressCount();
		for (int i = 0; i < objCnt; i ++) {
			this.getIpv6Address(i).setReadonly();
		}
	
	}

    
    public void checkIntegrity() throws SAXException {
    }
    

    
	/**
	 * Rejects an element with any other name before reading children. Children are read kind by
	 * kind, so all HostName objects are added before any IpAddress and those before Ipv6Address,
	 * whatever their order in the source. Existing children are not cleared first.
	 */
	public void importFromElement(Element element) throws ValidationException {
        if (!"IPAddressesHostNames".equals(element.getNodeName())) {
        	throw new ValidationException("IPAddressesHostNames: can't import element(" + element.getNodeName() + ")!");	
		}


		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HostName");
			for (int i = 0; i < v.size(); i++) {
				// Each child element is imported into a new object before it is added. A
				// ValidationException from one child therefore stops the import with the earlier
				// children already added.
				HostName hostNameObj = new HostName();
				hostNameObj.importFromElement(v.get(i));
				this.addHostName(hostNameObj);
			}
		}


		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IpAddress");
			for (int i = 0; i < v.size(); i++) {
				IpAddress ipAddressObj = new IpAddress();
				ipAddressObj.importFromElement(v.get(i));
				this.addIpAddress(ipAddressObj);
			}
		}


		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Ipv6Address");
			for (int i = 0; i < v.size(); i++) {
				Ipv6Address ipv6AddressObj = new Ipv6Address();
				ipv6AddressObj.importFromElement(v.get(i));
				this.addIpv6Address(ipv6AddressObj);
			}
		}

	}
	
    /**
     * Child elements follow getChildren order; unlike doSerialize, no NameSpace attribute is set
     * on the element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
    	validate();

        Element element =  doc.createElement("IPAddressesHostNames");
        
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i ++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }
    
	/**
	 * Example with nameSpace "agent" and no children: writes <IPAddressesHostNames
	 * NameSpace="agent"/>. With children the start tag is closed by '>' and each child writes
	 * itself before </IPAddressesHostNames>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
        	validate();
        	
        	StringBuffer strAttrs = new StringBuffer("<IPAddressesHostNames ");
        	
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Trimming drops the trailing space left by the last append so that '>' or '/>'
			// follows directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
            boolean closed = false;
        	Vector<?> v = this.getChildren();
            
        	int cNum = v.size();
        	
        	if (cNum > 0) {
        		os_for_xml_generating.write('>');
        		closed = true;
        		
                for (int i =0; i < v.size(); i ++) {
                	Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
                }
        	}
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
			    os_for_xml_generating.write("</IPAddressesHostNames>".getBytes("UTF-8"));
			}
        } catch (IOException e) {
        	// Only the IOException message is carried over to the caller.
        	throw new ValidationException(e.getMessage());
        }
	}
}
