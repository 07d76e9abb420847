/*
 * Represents a communication configuration that has no attributes, only child objects:
 * AgentCommunicationSetting and ServerList are required, and ServerCertList, LogSetting and
 * RegisterClient are optional, with each kept in its own single-slot group. Children arrive
 * through placeSonObject during SAX parsing or through importFromElement from a DOM element. They
 * leave through exportToElement or doSerialize, and both run validate first, so a missing required
 * child stops any output. The setters refuse changes after setReadonly, which passes the flag down
 * to every attached child.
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

public class CommConf extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	
	//no attributes
	
	public CommConf(){
		super();
		// Each child type gets a group under the key its getter and setter use, so the getters can
		// call size() without a null check and checkIntegrity can find the two required groups.
		this.nameSpace="rpc";
		
		//required AgentCommunicationSetting child
		this.children.put(262207, 
				new ChildGroup(1, 1));
		//required ServerList child
		this.children.put(262208, 
				new ChildGroup(1, 1));
		//optional ServerCertList child
		this.children.put(262211, 
				new ChildGroup(0, 1));
		//optional LogSetting child
		this.children.put(262213, 
				new ChildGroup(0, 1));
		//optional RegisterClient child
		this.children.put(262214, 
				new ChildGroup(0, 1));
		
	}
	
	public String getObjectTypeName(){return "CommConf";}
	
	/**
	 * Returns null until a child is set, even though this child is required; the absence is only
	 * rejected by validate or importFromElement.
	 */
	public AgentCommunicationSetting getAgentCommunicationSetting() {
		ChildGroup tChildGroup = this.children.get(262207);
		//check array list size.if it's zero,then return null
		if(tChildGroup.size()>0)
			return (AgentCommunicationSetting)tChildGroup.get(0);
		return null;
	}
	public void setAgentCommunicationSetting(AgentCommunicationSetting sonObject) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null detaches the current child, if there is one, and a non-null child goes to setChild.
		// All five setters in this class follow this pattern, each behind the same read-only
		// guard.
		if(sonObject==null){
			AgentCommunicationSetting tSonObject = getAgentCommunicationSetting();
			if(tSonObject!=null){
			  this.removeChild(tSonObject);
			}
		}
		else this.setChild(sonObject);
	}
	
	public ServerList getServerList() {
		ChildGroup tChildGroup = this.children.get(262208);
		//check array list size.if it's zero,then return null
		if(tChildGroup.size()>0)
			return (ServerList)tChildGroup.get(0);
		return null;
	}
	public void setServerList(ServerList sonObject) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(sonObject==null){
			ServerList tSonObject = getServerList();
			if(tSonObject!=null){
			  this.removeChild(tSonObject);
			}
		}
		else this.setChild(sonObject);
	}
	
	public ServerCertList getOptServerCertList() {
		ChildGroup tChildGroup = this.children.get(262211);
		//check array list size.if it's zero,then return null
		if(tChildGroup.size()>0)
			return (ServerCertList)tChildGroup.get(0);
		return null;
	}
	public void setOptServerCertList(ServerCertList sonObject) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(sonObject==null){
			ServerCertList tSonObject = getOptServerCertList();
			if(tSonObject!=null){
			  this.removeChild(tSonObject);
			}
		}
		else this.setChild(sonObject);
	}
	
	public LogSetting getOptLogSetting() {
		ChildGroup tChildGroup = this.children.get(262213);
		//check array list size.if it's zero,then return null
		if(tChildGroup.size()>0)
			return (LogSetting)tChildGroup.get(0);
		return null;
	}
	public void setOptLogSetting(LogSetting sonObject) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(sonObject==null){
			LogSetting tSonObject = getOptLogSetting();
			if(tSonObject!=null){
			  this.removeChild(tSonObject);
			}
		}
		else this.setChild(sonObject);
	}
	
	public RegisterClient getOptRegisterClient() {
		ChildGroup tChildGroup = this.children.get(262214);
		//check array list size.if it's zero,then return null
		if(tChildGroup.size()>0)
			return (RegisterClient)tChildGroup.get(0);
		return null;
	}
	public void setOptRegisterClient(RegisterClient sonObject) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(sonObject==null){
			RegisterClient tSonObject = getOptRegisterClient();
			if(tSonObject!=null){
			  this.removeChild(tSonObject);
			}
		}
		else this.setChild(sonObject);
	}
	
	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	@Override
	public int getObjectType() {return 262206;}

	/*******************************************************************
	 * Validate the object
	 */
	@Override
	public void validate() throws ValidationException {
		
		//this object type has no attributes
		
		if(null==this.getAgentCommunicationSetting())
		  throw new ValidationException("CommConf/AgentCommunicationSetting: attribute is required!");
		// Only the two required children are checked, in this order, and the first one missing
		// throws; the optional children are never examined.
		if(null==this.getServerList())
		  throw new ValidationException("CommConf/ServerList: attribute is required!");		
	}

	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(AbstractSchema)
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//check the schema object and call it's 'setOpt---' method
		if(sonObject instanceof AgentCommunicationSetting){
			// Each recognized type is routed to its own setter, and any failure from it, including
			// runtime ones, becomes a SAXException.
			try{
				this.setAgentCommunicationSetting((AgentCommunicationSetting)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof ServerList){
			try{
				this.setServerList((ServerList)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof ServerCertList){
			try{
				this.setOptServerCertList((ServerCertList)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof LogSetting){
			try{
				this.setOptLogSetting((LogSetting)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		// This is the last recognized type; a son object of any other type reaches the end of the
		// method and is ignored without error.
		if(sonObject instanceof RegisterClient){
			try{
				this.setOptRegisterClient((RegisterClient)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}
	
	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
		//do nothing - text content is ignored
	}

	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		//this object type has no attributes
	}

	
	/*******************************************************************
	 * Set the object and children readonly
	 */
	@Override
	public void setReadonly(){
		// Marks this object first and then each attached child in turn, skipping absent ones.
		super.setReadonly();
		//set children readonly
		if(this.getAgentCommunicationSetting()!=null)
			this.getAgentCommunicationSetting().setReadonly();
		if(this.getServerList()!=null)
			this.getServerList().setReadonly();
		if(this.getOptServerCertList()!=null)
			this.getOptServerCertList().setReadonly();
		if(this.getOptLogSetting()!=null)
			this.getOptLogSetting().setReadonly();
		if(this.getOptRegisterClient()!=null)
			this.getOptRegisterClient().setReadonly();
	}
	
	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 * Check the integrity constraints for the object
	 */
	@Override
	public void checkIntegrity() throws SAXException {		
		ChildGroup tChildGroup;
		try{
			// Only confirms that the required group is registered: size() throws if get returned
			// null. An empty group still passes, so an absent required child is caught by validate
			// or by importFromElement's count check instead.
			tChildGroup = this.children.get(262207);
			//fails if the child group is missing
			tChildGroup.size();
		}catch(Throwable t){
			throw new SAXException("CommConf: can't import element == AgentCommunicationSetting!");
		}
		
		try{
			tChildGroup = this.children.get(262208);
			tChildGroup.size();
		}catch(Throwable t){
			throw new SAXException("CommConf: can't import element == ServerList!");
		}
		
		
	}

	
	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		
		AgentCommunicationSetting agentCommunicationSettingObj;
		ServerList serverListObj;
		ServerCertList serverCertListObj;
		LogSetting logSettingObj;
		RegisterClient registerClientObj;

		// Only an element named exactly CommConf is accepted; a mismatch throws before any child
		// is touched.
		if(!"CommConf".equals(element.getNodeName()))
		  throw new ValidationException("CommConf: can't import element("+element.getNodeName()+")!");
		
		//this object has no attributes
		
		ArrayList<Element> v;
		
		//checking AgentCommunicationSetting
		v = XMLHelper.getChildElementByName(element, "AgentCommunicationSetting");
		// A required child must occur exactly once: zero or two AgentCommunicationSetting elements
		// both throw before this slot is filled.
		if(v.size()!=1)
		  throw new ValidationException("CommConf/AgentCommunicationSetting: element is require!");
		agentCommunicationSettingObj = new AgentCommunicationSetting();
		agentCommunicationSettingObj.importFromElement(v.get(0));
		// The child is attached only after its own import succeeds. If a later child fails, the
		// children attached before it stay attached.
		this.setAgentCommunicationSetting(agentCommunicationSettingObj);
		
		//checking ServerList
		v = XMLHelper.getChildElementByName(element, "ServerList");
		// The same exactly-once rule applies to ServerList; it is checked only after
		// AgentCommunicationSetting has been attached.
		if(v.size()!=1)
			throw new ValidationException("CommConf/ServerList: element is require!");
		serverListObj = new ServerList();
		serverListObj.importFromElement(v.get(0));
		this.setServerList(serverListObj);
		
		//checking ServerCertList
		v = XMLHelper.getChildElementByName(element, "ServerCertList");
		// Optional children accept any count, but only the first matching element is imported and
		// the rest are ignored.
		if(v.size()>0){
		  serverCertListObj = new ServerCertList();
		  serverCertListObj.importFromElement(v.get(0));
		  this.setOptServerCertList(serverCertListObj);
		}
		
		//checking LogSetting
		v = XMLHelper.getChildElementByName(element, "LogSetting");
		if(v.size()>0){
		  logSettingObj = new LogSetting();
		  logSettingObj.importFromElement(v.get(0));
		  this.setOptLogSetting(logSettingObj);
		}
		
		//checking RegisterClient
		v = XMLHelper.getChildElementByName(element, "RegisterClient");
		if(v.size()>0){
		  registerClientObj = new RegisterClient();
		  registerClientObj.importFromElement(v.get(0));
		  this.setOptRegisterClient(registerClientObj);
		}
	}

	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		//firstly,validate myself
		validate(); //this maybe throw ValidationException for short of attribute or invalid attribute value
		
		// No attributes are written, and unlike doSerialize no NameSpace attribute is added; the
		// element carries only its children, in getChildren order.
		Element element = doc.createElement("CommConf");
		
		//serialize my children below
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc)); 
		}
		
		return element;
	}

	/*******************************************************************
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException {
		try{
			//firstly,validate myself
			validate();
			
			// With namespace rpc, the trimmed start tag written below is <CommConf
			// NameSpace="rpc", followed by '>' or "/>".
			StringBuffer strAttrs = new StringBuffer("<CommConf ");
			//this tag has no attribute
			
			//output name space
			if( null != this.nameSpace && this.nameSpace.trim().length() > 0 ){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			//output the attribute string of SCM XML tag
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;

			//output XML elements of my children,one by one
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no children the tag closes itself with "/>". Otherwise each child writes its
			// own XML straight into the same stream before the </CommConf> end tag.
			if(cNum > 0){
			  os_for_xml_generating.write('>');
			  closed = true;
			  for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				//let them do it by their self
				t.doSerialize(os_for_xml_generating);
			  }
			}
			
			//output the close string of SCM XML tag
			if(!closed)
			  os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</CommConf>".getBytes("UTF-8"));
		}catch(IOException e){
			// An IOException becomes a ValidationException that carries only its message, and
			// whatever was already written remains in the stream.
			throw new ValidationException(e.getMessage());	
		}
	}
	
}
