/*
 * Models the CommConf element, a container with no attributes of its own that holds up to four
 * child objects. AgentCommunicationSetting and ServerList are required, while LogSetting and
 * RegisterClient are optional. The constructor registers one child group per child type code, and
 * every typed getter looks its child up in those groups, so the groups must exist before any
 * accessor is called. Children arrive from a SAX parse through placeSonObject or from a DOM
 * element through importFromElement. They leave through exportToElement or doSerialize, which both
 * run validate first to insist on the two required children, and setReadonly freezes this object
 * and then each child present.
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

public class CommConf extends AbstractSchema {

    //block===[类变量]===============
    private static final long serialVersionUID = 1L;

    //block===[构造函数]===============
    public CommConf(){
        ///父类字段
        nameSpace = "agent";
        // Keys match the type codes used by the getters below. The two groups built with (1, 1)
        // hold the children that validate requires, and the two built with (0, 1) hold the ones
        // exposed through the Opt accessors.
        children.put(new Integer(328111), new ChildGroup(1, 1));
        children.put(new Integer(328112), new ChildGroup(1, 1));
        children.put(new Integer(328115), new ChildGroup(0, 1));
        children.put(new Integer(328116), new ChildGroup(0, 1));
    }

    //block===[非抽象方法]===============
    public String getObjectTypeName(){
        return "CommConf";
    }

    //block===[Children]===============
    //328111 AgentCommunicationSetting
    public AgentCommunicationSetting getAgentCommunicationSetting(){ 
    	// Looks up the group registered under this type code and returns its first entry, or null
    	// when the group is empty.
    	ChildGroup childGroup = children.get(new Integer(328111));
    	if (childGroup.size() > 0)
    		return (AgentCommunicationSetting)(childGroup.get(0));
    	return null;
    }
	public void setAgentCommunicationSetting(AgentCommunicationSetting value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null removes the current child if there is one; a non-null value is handed to the
		// inherited setChild.
		if (value == null){
			AgentCommunicationSetting obj = getAgentCommunicationSetting();
			if (obj != null)
				removeChild(obj);
		}else
			setChild(value);
	}
    //328112 ServerList
    public ServerList getServerList(){ 
    	// Same lookup as the other getters, under the ServerList type code; an empty group gives
    	// null, which validate rejects.
    	ChildGroup childGroup = children.get(new Integer(328112));
    	if (childGroup.size() > 0)
    		return (ServerList)(childGroup.get(0));
    	return null;
    }
	public void setServerList(ServerList value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null){
			ServerList obj = getServerList();
			if (obj != null)
				removeChild(obj);
		}else
			setChild(value);
	}
    //328115 LogSetting
    public LogSetting getOptLogSetting(){ 
    	ChildGroup childGroup = children.get(new Integer(328115));
    	if (childGroup.size() > 0)
    		return (LogSetting)(childGroup.get(0));
    	return null;
    }
	/**
	 * Passing null removes an existing LogSetting, which is allowed because this child is
	 * optional.
	 */
	public void setOptLogSetting(LogSetting value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null){
			LogSetting obj = getOptLogSetting();
			if (obj != null)
				removeChild(obj);
		}else
			setChild(value);
	}
    //328116 RegisterClient
    public RegisterClient getOptRegisterClient(){ 
    	ChildGroup childGroup = children.get(new Integer(328116));
    	if (childGroup.size() > 0)
    		return (RegisterClient)(childGroup.get(0));
    	return null;
    }
	public void setOptRegisterClient(RegisterClient value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null){
			RegisterClient obj = getOptRegisterClient();
			if (obj != null)
				removeChild(obj);
		}else
			setChild(value);
	}

    //block===[抽象方法]===============
    public int getObjectType(){
        return 328110;
    }
    /* 校验 */
	public void validate() throws ValidationException{
		//AgentCommunicationSetting
		if (getAgentCommunicationSetting() == null)
			throw new ValidationException("CommConf/AgentCommunicationSetting: attribute is required!");
		//ServerList
		if (getServerList() == null)
			throw new ValidationException("CommConf/ServerList: attribute is required!");
	}
	/* 置放子对象 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//AgentCommunicationSetting
		if (sonObject instanceof AgentCommunicationSetting){
			// The first matching instanceof test decides which setter receives the object and then
			// returns; an object of any other type is ignored without error.
			try{
				setAgentCommunicationSetting((AgentCommunicationSetting) sonObject);
				return;
			}catch(RuntimeException re){
				// Failures from the setter are rewrapped as SAXException for the parser; the
				// readonly Error is not an Exception and escapes unwrapped.
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		//ServerList
		if (sonObject instanceof ServerList){
			try{
				setServerList((ServerList) sonObject);
				return;
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		//LogSetting
		if (sonObject instanceof LogSetting){
			try{
				setOptLogSetting((LogSetting) sonObject);
				return;
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		//RegisterClient
		if (sonObject instanceof RegisterClient){
			try{
				setOptRegisterClient((RegisterClient) sonObject);
				return;
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}
	/* 放置文本(开始，结束标记之间的内容) */
	public void putTextContent(String tContent) throws SAXException {
	}
	/* 放置属性(开始标记的) */
	public void initByAttributes(Attributes attris) throws SAXException{
	}
    /* 置只读 */
    public void setReadonly(){
    	// Freezes this object first, so its own setters throw from then on, then calls setReadonly
    	// on each child that is present; absent optional children are skipped.
    	super.setReadonly();
		//只读型
		if (getAgentCommunicationSetting() != null)
        	getAgentCommunicationSetting().setReadonly();
		//只读型
		if (getServerList() != null)
        	getServerList().setReadonly();
		//只读型
		if (getOptLogSetting() != null)
        	getOptLogSetting().setReadonly();
		//只读型
		if (getOptRegisterClient() != null)
        	getOptRegisterClient().setReadonly();
    }
	/* 检查从XML装配后的完整性 */
	public void checkIntegrity() throws SAXException{
		//AgentCommunicationSetting: fails only if the child group is missing
        try {
			// The result of size() is discarded and never compared with the group's limits; any
			// Throwable from the lookup is turned into a SAXException naming the element.
			children.get(new Integer(328111)).size();
        }catch(java.lang.Throwable e) {
			throw new SAXException("CommConf: can't import element == AgentCommunicationSetting!");
        }
		//ServerList: fails only if the child group is missing
        try {
			children.get(new Integer(328112)).size();
        }catch(java.lang.Throwable e) {
			throw new SAXException("CommConf: can't import element == ServerList!");
        }
	}

	/* 导入 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"CommConf".equals(element.getNodeName()))
			throw new ValidationException("CommConf: can't import element("+ element.getNodeName() +")!");

		//Children
		//AgentCommunicationSetting
		ArrayList<?> v = XMLHelper.getChildElementByName(element, "AgentCommunicationSetting");
		// Exactly one matching child element is required: zero or two both throw, so a CommConf
		// with two ServerList elements is rejected here.
		if (v.size() != 1)
			throw new ValidationException("CommConf/AgentCommunicationSetting: element is require!");
		// Each child is built and fully imported before being attached. Children attached earlier
		// in this method stay attached, so a missing ServerList fails after
		// AgentCommunicationSetting has already been set.
		AgentCommunicationSetting agentCommunicationSettingObj = new AgentCommunicationSetting();
		agentCommunicationSettingObj.importFromElement((Element)(v.get(0)));
		setAgentCommunicationSetting(agentCommunicationSettingObj);
		//ServerList
		v = XMLHelper.getChildElementByName(element, "ServerList");
		if (v.size() != 1)
			throw new ValidationException("CommConf/ServerList: element is require!");
		ServerList serverListObj = new ServerList();
		serverListObj.importFromElement((Element)(v.get(0)));
		setServerList(serverListObj);
		//LogSetting
		v = XMLHelper.getChildElementByName(element, "LogSetting");
		// Optional children take only the first matching element; any further ones are ignored
		// without error.
		if (v.size() > 0){
			LogSetting logSettingObj = new LogSetting();
			logSettingObj.importFromElement((Element)(v.get(0)));
			setOptLogSetting(logSettingObj);
		}
		//RegisterClient
		v = XMLHelper.getChildElementByName(element, "RegisterClient");
		if (v.size() > 0){
			RegisterClient registerClientObj = new RegisterClient();
			registerClientObj.importFromElement((Element)(v.get(0)));
			setOptRegisterClient(registerClientObj);
		}
		
	}
	/* 导出 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Runs first so an export lacking either required child fails before any element is
		// created.
		validate();

		Element element = doc.createElement("CommConf");
		
		//Children
		Vector<?> v = this.getChildren();
		// No attributes are written, only the children, appended in getChildren order.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}	
	/* 序列化 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			//加起始标记
			validate();
			// The open tag carries only the NameSpace attribute; with the constructor's "agent" it
			// reads <CommConf NameSpace="agent" once the trim drops the trailing space.
			StringBuffer strAttrs = new StringBuffer("<CommConf ");
			//Attributes
				
				if (nameSpace != null && nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//系列化子对象
			boolean closed = false;//尚未加结束标记
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, '>' closes the open tag, each child streams itself and </CommConf>
			// ends it; otherwise the tag is self-closed with "/>".
			if ( cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;//已经加结束标记
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)(v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
			}//if
			//如未曾封口，加结束标记
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</CommConf>".getBytes("UTF-8"));
		} catch (IOException e){
			// The IOException is reduced to its message; the original exception is not kept as a
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}	
}
	//block===[End Class]===============
