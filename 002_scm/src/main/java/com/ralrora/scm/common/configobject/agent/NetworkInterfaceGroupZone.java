/*
 * Wraps a list of NetworkInterfaceGroup children that has no attributes or text of its own, and
 * moves it between SAX parsing, DOM elements and streamed UTF-8 XML. The children sit in the
 * inherited children map under key 328068, the same number that
 * NetworkInterfaceGroup.getObjectType returns, and the typed getters read that group. validate and
 * initByAttributes do nothing, so any validation failure on output comes from a contained group.
 * Changes throw an Error once the readonly flag is set. setReadonly passes the flag to every
 * group, and each group passes it on to its interfaces.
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

public class NetworkInterfaceGroupZone extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	public NetworkInterfaceGroupZone(){
		super();
		this.nameSpace = "agent";
		// The group is registered here because the count getter and both getters dereference
		// children.get(328068) without a null check.
		children.put(328068,
				new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){
		return "NetworkInterfaceGroupZone";
	}
	public void addNetworkInterfaceGroup(NetworkInterfaceGroup value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(value);
	}
	public void addNetworkInterfaceGroup(int index, NetworkInterfaceGroup value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(index, value);
	}
	/**
	 * A new Vector is built on each call, so changes to the returned list do not reach the stored
	 * groups.
	 */
	public Vector<NetworkInterfaceGroup> getNetworkInterfaceGroup(){
		Vector<NetworkInterfaceGroup> v = new Vector<NetworkInterfaceGroup>();
		for( Transportable o : this.children.get(328068) ){
			v.add((NetworkInterfaceGroup)o);
		}
		return v;
	}
	public int getNetworkInterfaceGroupCount(){
		ChildGroup v = this.children.get(328068);
		return v.size();
	}
    public NetworkInterfaceGroup getNetworkInterfaceGroup(int index){
    	ChildGroup v = this.children.get(328068);
    	return (NetworkInterfaceGroup)v.get(index);
    }
	public void setNetworkInterfaceGroup(int index, NetworkInterfaceGroup value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setChild(index, value);
	}
	public void removeNetworkInterfaceGroup(NetworkInterfaceGroup value){
		super.removeChild(value);
	}
    public int getObjectType(){
    	return 328067;
    }
	public void validate()
	throws ValidationException{ }
	/**
	 * Parsed child objects that are not NetworkInterfaceGroup are dropped without notice.
	 * Exceptions from adding become SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException{
		if ( sonObject instanceof NetworkInterfaceGroup ){
			try{
				this.addNetworkInterfaceGroup((NetworkInterfaceGroup)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else{
			//I don't have any other sub-schema objects.
		}
	}
	public void putTextContent(String tContent)
	throws SAXException{
		//I don't have any text content for XML
	}
	/**
	 * Attributes are ignored. NameSpace comes from the constructor, not from the parsed element.
	 */
	public void initByAttributes(Attributes attris)
	throws SAXException{ }
	/**
	 * The flag is set here first and then on each contained group. Each group repeats the step for
	 * its own interfaces, so the whole tree becomes readonly.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = this.getNetworkInterfaceGroupCount();
		for(int i=0; i<objCnt; i++){
			this.getNetworkInterfaceGroup(i).setReadonly();
		}
	}
	public void checkIntegrity()
	throws SAXException{ }
	public void importFromElement(Element element)
	throws ValidationException{
		if ( !"NetworkInterfaceGroupZone".equals(element.getNodeName()) ){
			throw new ValidationException("NetworkInterfaceGroupZone: can't import element("+element.getNodeName()+")!");
		}
    	// Each matching element is imported into a new group, and that import throws
    	// ValidationException when the element lacks a Name. Groups added before a failure stay in
    	// this zone.
    	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NetworkInterfaceGroup");
		for(int i=0; i<v.size(); i++){
			NetworkInterfaceGroup networkInterfaceGroupObj = new NetworkInterfaceGroup();
			networkInterfaceGroupObj.importFromElement(v.get(i));
			addNetworkInterfaceGroup(networkInterfaceGroupObj);
		}
	}
	public Element exportToElement(Document doc)
	throws ValidationException{
		// validate checks nothing here. Any validation error comes from a child's own
		// exportToElement.
		this.validate();
		Element element = doc.createElement("NetworkInterfaceGroupZone");
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException{
		try{
			this.validate();
			// An empty zone serializes as <NetworkInterfaceGroupZone NameSpace="agent"/>. With one
			// group the output is <NetworkInterfaceGroupZone NameSpace="agent">, then that group's
			// own output, then </NetworkInterfaceGroupZone>.
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<NetworkInterfaceGroupZone ");
			if ( this.nameSpace != null && this.nameSpace.trim().length() > 0 ){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			int cNum = 0;
			boolean closed = false;
			Vector<?> v = this.getChildren();
			cNum += v.size();
			if ( cNum > 0 ){
				os_for_xml_generating.write( '>' );
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if ( !closed ){
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}else{
				os_for_xml_generating.write( "</NetworkInterfaceGroupZone>".getBytes("UTF-8") );
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
