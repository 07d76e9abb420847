/*
 * Holds a communication configuration made only of child objects. It has a required
 * AgentCommunicationSetting and ServerList, plus an optional ServerCertList, LogSetting and
 * RegisterClient, each kept as at most one entry in the inherited children map under its own
 * numeric key. There are no attributes of its own, so initByAttributes and putTextContent do
 * nothing and the serialized start tag carries only NameSpace. Objects are built through SAX,
 * where placeSonObject routes each parsed child to its setter, or from a DOM element through
 * importFromElement. They are written back by exportToElement or doSerialize, both of which call
 * validate first, and setters refuse changes once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ValidationException;

public class CommConf extends AbstractSchema{


	private static final long serialVersionUID = 1;

	public CommConf(){
		this.nameSpace ="rpc";

		
		// The keys pair with the getters below: 262203 AgentCommunicationSetting, 262204
		// ServerList, 262207 ServerCertList, 262209 LogSetting and 262210 RegisterClient. The two
		// required children get ChildGroup(1,1) and the optional ones (0,1).
		this.children.put(262203,new ChildGroup(1,1));
		this.children.put(262204,new ChildGroup(1,1));
		this.children.put(262207,new ChildGroup(0,1));
		this.children.put(262209,new ChildGroup(0,1));
		this.children.put(262210,new ChildGroup(0,1));
	}
	

	public String getObjectTypeName(){
		return "CommConf";
	}

	
					
	/**
	 * Returns null when the group is empty, even though this child is required. validate is what
	 * turns that absence into an error.
	 */
	public AgentCommunicationSetting getAgentCommunicationSetting(){
		ChildGroup childGroup = children.get(262203);
		if(childGroup.size()>0)
			return (AgentCommunicationSetting)childGroup.get(0);

		return null;
	}
	
	/**
	 * Null removes the current child if there is one; otherwise the value goes to the inherited
	 * setChild. In read-only state this throws java.lang.Error, which escapes the catch(Exception)
	 * blocks in placeSonObject.
	 */
	public void setAgentCommunicationSetting(AgentCommunicationSetting value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		
		if(value == null){
			
			AgentCommunicationSetting obj = getAgentCommunicationSetting();
			if(obj != null) removeChild(obj);

		}else
			setChild(value);
	}
	
					
	public ServerList getServerList(){
		ChildGroup childGroup = children.get(262204);
		if(childGroup.size()>0)
			return (ServerList)childGroup.get(0);

		return null;
	}
	
	public void setServerList(ServerList value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		
		if(value == null){
			
			ServerList obj = getServerList();
			if(obj != null) removeChild(obj);

		}else
			setChild(value);
	}
	
	
	/**
	 * Optional child: null means the configuration has no ServerCertList, and validate accepts
	 * that.
	 */
	public ServerCertList getOptServerCertList(){
		ChildGroup childGroup = children.get(262207);
		if(childGroup.size()>0)
			return (ServerCertList)childGroup.get(0);

		return null;
	}
	
	public void setOptServerCertList(ServerCertList value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		
		if(value == null){
			
			ServerCertList obj = getOptServerCertList();
			if(obj != null) removeChild(obj);

		}else
			setChild(value);
	}
	
	
	public LogSetting getOptLogSetting(){
		ChildGroup childGroup = children.get(262209);
		if(childGroup.size()>0)
			return (LogSetting)childGroup.get(0);

		return null;
	}
	
	public void setOptLogSetting(LogSetting value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		
		if(value == null){
			
			LogSetting obj = getOptLogSetting();
			if(obj != null) removeChild(obj);

		}else
			setChild(value);
	}
	
	
	public RegisterClient getOptRegisterClient(){
		ChildGroup childGroup = children.get(262210);
		if(childGroup.size()>0)
			return (RegisterClient)childGroup.get(0);

		return null;
	}
	
	public void setOptRegisterClient(RegisterClient value){
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		
		if(value == null){
			
			RegisterClient obj = getOptRegisterClient();
			if(obj != null) removeChild(obj);

		}else
			setChild(value);
	}
	
	
	public int getObjectType(){
		return 262202;
	}

	
	/**
	 * Only the presence of the two required children is checked; all three optional children may
	 * be missing.
	 */
	public void validate() throws ValidationException{
		//AgentCommunicationSetting
		AgentCommunicationSetting agentCommunicationSettingObj= getAgentCommunicationSetting();
		if(agentCommunicationSettingObj == null)
			throw new ValidationException("CommConf/AgentCommunicationSetting: attribute is required!");
		
			
		//ServerList
		ServerList serverListObj= getServerList();
		if(serverListObj == null)
			throw new ValidationException("CommConf/ServerList: attribute is required!");
		
			
	}


	/**
	 * Routes a parsed child by its runtime type to the matching setter. Objects of any other type
	 * are dropped without error, and checked exceptions from a setter become a SAXException.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException{
		if(sonObject instanceof AgentCommunicationSetting){
			try{
				this.setAgentCommunicationSetting((AgentCommunicationSetting)sonObject);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}	
		
		}else if(sonObject instanceof ServerList){
			try{
				this.setServerList((ServerList)sonObject);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}	
		
		}else if(sonObject instanceof ServerCertList){
			try{
				this.setOptServerCertList((ServerCertList)sonObject);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}	
		
		}else if(sonObject instanceof LogSetting){
			try{
				this.setOptLogSetting((LogSetting)sonObject);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}	
		
		}else if(sonObject instanceof RegisterClient){
			try{
				this.setOptRegisterClient((RegisterClient)sonObject);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}	
		
		}
		else{
			//do nothing
			return;
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException{
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{
	}
	
	/**
	 * The two required children are dereferenced without a null check, so both must be set before
	 * this runs. Optional children are marked only when present.
	 */
	public void setReadonly(){
		super.setReadonly();
		
		this.getAgentCommunicationSetting().setReadonly();
		this.getServerList().setReadonly();
		if(this.getOptServerCertList()!=null)
			this.getOptServerCertList().setReadonly();
		if(this.getOptLogSetting()!=null)
			this.getOptLogSetting().setReadonly();
		if(this.getOptRegisterClient()!=null)
			this.getOptRegisterClient().setReadonly();
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException{

	int sonSize = children.get(262203).size();
	if(sonSize < 0) throw new org.xml.sax.SAXException("CommConf: can't import element == AgentCommunicationSetting!");
	
		
	sonSize = children.get(262204).size();
	if(sonSize < 0) throw new org.xml.sax.SAXException("CommConf: can't import element == ServerList!");
	
		
	}
	
	/**
	 * Each required child must appear exactly once, so zero or two AgentCommunicationSetting
	 * elements both throw. Optional children take only the first matching element. Children are
	 * imported in a fixed order, so a failure at ServerList leaves the AgentCommunicationSetting
	 * already attached.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException{
			
		if(!"CommConf".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("CommConf: can't import element("+element.getNodeName()+")!");

		
		//children
		java.util.ArrayList<org.w3c.dom.Element> v;

		// AgentCommunicationSetting
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"AgentCommunicationSetting");
		if(v.size()!=1)
			throw new com.ralrora.scm.common.configobject.ValidationException("CommConf/AgentCommunicationSetting: element is require!");

		AgentCommunicationSetting agentCommunicationSettingObj = new AgentCommunicationSetting();
		agentCommunicationSettingObj.importFromElement(v.get(0));

		setAgentCommunicationSetting(agentCommunicationSettingObj);

		// ServerList
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"ServerList");
		if(v.size()!=1)
			throw new com.ralrora.scm.common.configobject.ValidationException("CommConf/ServerList: element is require!");

		ServerList serverListObj = new ServerList();
		serverListObj.importFromElement(v.get(0));

		setServerList(serverListObj);

		// ServerCertList
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"ServerCertList");
		if(v.size()>0){

			ServerCertList serverCertListObj = new ServerCertList();
			serverCertListObj.importFromElement(v.get(0));

			setOptServerCertList(serverCertListObj);
		}
		
		// LogSetting
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"LogSetting");
		if(v.size()>0){

			LogSetting logSettingObj = new LogSetting();
			logSettingObj.importFromElement(v.get(0));

			setOptLogSetting(logSettingObj);
		}
		
		// RegisterClient
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"RegisterClient");
		if(v.size()>0){

			RegisterClient registerClientObj = new RegisterClient();
			registerClientObj.importFromElement(v.get(0));

			setOptRegisterClient(registerClientObj);
		}
		
			
	}
	

	/**
	 * No attributes are written. The element holds only the children, appended in the order
	 * getChildren returns them.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {


		this.validate();
		
		org.w3c.dom.Element element = doc.createElement("CommConf");


		//children
		com.ralrora.scm.common.configobject.Transportable t;
		 
		java.util.Vector<?> v  = getChildren();
		
		for(int i = 0; i < v.size(); i++){
			t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			
			element.appendChild(t.exportToElement(doc));
		}

		return element;


	}

		
	/**
	 * Uses the same layout as the DOM export plus a NameSpace attribute. With the default
	 * nameSpace and children present, the output is <CommConf NameSpace="rpc">, then each child's
	 * own serialization, then </CommConf>.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException{
		
		try{
			this.validate();
		
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<CommConf").append(" ");
			if(nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
			// trim removes the space after the last attribute, so the next bytes written are
			// either > or />.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			
			com.ralrora.scm.common.configobject.Transportable t;

			java.util.Vector<?> v  = getChildren();
			int cNum = v.size();
			// With children, the start tag is closed and a matching end tag follows. With none,
			// the element closes itself, and closed tracks which case applies.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
		 			t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
						
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</CommConf>".getBytes("UTF-8"));
		
		}catch(java.io.IOException e){
			// Stream write failures are rethrown as a ValidationException that carries only the
			// IOException's message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
						
}
