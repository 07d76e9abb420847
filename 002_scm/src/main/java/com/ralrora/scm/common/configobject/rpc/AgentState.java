package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  Schema: AgentState
 *  Description:  Agent 状态信息. 
 */

public class AgentState extends AbstractSchema {

	private final static long serialVersionUID = 1; 

	// Attributes:
	private String agentID; //Agent ID, 必要值
	private Integer online; //在线状态, 可选值
	private Long lastConnectTime; //最后连接时间, 可选值

	
	public AgentState()
	{
		nameSpace="rpc";
	}

	// AgentState Specific Methods:

	/**
	 * 获取 AgentID 的值
	 * Attribute = AgentID
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: Agent ID
	 * is required
	*/
	public String getAgentID ()
	{
		return agentID;	
	}

	/**
	 * 设置 AgentID 的值
	 * Attribute = AgentID
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setAgentID(String value)
	{
		// Throws Error, so catch (Exception) does not intercept it. The parsing methods bypass
		// this check.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		agentID=value;
	}
	/**
	 * 获取 Online 的默认值
	 * Attribute = Online
	 * Jave FieldType = Integer
	 * XSD DataType = integer
	 * Description: 在线状态
	 * Default Value: 0
	 * is optional
	*/
	public Integer getDefOnline ()
	{
		// This default is never applied automatically. getOptOnline still returns null when the
		// attribute was absent and export then omits it, so callers must substitute 0 themselves.
		return 0;	
	}
	/**
	 * 获取 Online 的值
	 * Attribute = Online
	 * Jave FieldType = Integer
	 * XSD DataType = integer
	 * Description: 在线状态
	 * Default Value: 0
	 * is optional
	*/
	public Integer getOptOnline ()
	{
		return online;	
	}

	/**
	 * 设置 Online 的值
	 * Attribute = Online
	 * Jave FieldType = Integer
	 * XSD DataType = integer
	 */
	public void setOptOnline(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		online=value;
	}
	/**
	 * 获取 LastConnectTime 的默认值
	 * Attribute = LastConnectTime
	 * Jave FieldType = Long
	 * XSD DataType = integer
	 * Description: 最后连接时间
	 * Default Value: 0
	 * is optional
	*/
	public Long getDefLastConnectTime ()
	{
		// Same for LastConnectTime: a null from the getter means absent, and 0L is only the value
		// a caller may substitute.
		return 0L;	
	}
	/**
	 * 获取 LastConnectTime 的值
	 * Attribute = LastConnectTime
	 * Jave FieldType = Long
	 * XSD DataType = integer
	 * Description: 最后连接时间
	 * Default Value: 0
	 * is optional
	*/
	public Long getOptLastConnectTime ()
	{
		return lastConnectTime;	
	}

	/**
	 * 设置 LastConnectTime 的值
	 * Attribute = LastConnectTime
	 * Jave FieldType = Long
	 * XSD DataType = integer
	 */
	public void setOptLastConnectTime(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		lastConnectTime=value;
	}

	// AbsractSchema Methods:
		  
/**
	 * Get the name of AgentState Schema Object
	*/
	public String getObjectTypeName()
	{
		return "AgentState";
	}
   /**
	 * 获取 AgentState 类型对象的 ObjectType
	 * ObjectType值 = 262189
	*/
	public int getObjectType() { return 262189 ;}

	/**
	 * 检查对象的合法性, 如果对象不合法, 则会抛出 ValidationException
	*/
	public void validate() throws ValidationException
	{
		// 检查 AgentState 是否有必须属性值是空值的现象.
		// 如果存在类似情况，阻止该对象的序列化:
		if (agentID==null)
			throw new ValidationException("AgentState/AgentID: attribute is required!");

	}

	/**
	 * 放置子对象到本对象内部.
	 * AgentState 没有子对象, 不做任何处理.
	*/
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
	}

	/**
	 * 接收 SAX 解析器得到的文本值.
	 * AgentState 不使用文本值.
	*/
	public void putTextContent(String tContent)  throws org.xml.sax.SAXException
	{
	}
   /**
	 *  用属性值初始化自身.
	 * 	    上层调用解析器在初始化本对象时, 会调用该方法:
	*/
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException
	{
		try{
		String  value;
		
        value=attris.getValue("AgentID");
        if (value==null)
        	throw new ValidationException("AgentState/AgentID: attribute is required!");
		agentID = value;

        // An absent Online leaves the field unchanged instead of resetting it to null.
        value=attris.getValue("Online");
        if (value!=null)
        {
        	try{
        		online = Integer.valueOf(value);
        	}catch (RuntimeException ex) {
        		throw new ValidationException("AgentState/Online: invalid attribute value:"+value+"! "+ex.getMessage());
        	} catch (Exception ex) {
        		throw new ValidationException("AgentState/Online: invalid attribute value:"+value+"! "+ex.getMessage());
        	}
        }     
        value=attris.getValue("LastConnectTime");
        if (value!=null)
        {
        	try{
        		// Long.valueOf accepts the full long range. Text like "12a" or
        		// "9223372036854775808" becomes a ValidationException naming the attribute and the
        		// value.
        		lastConnectTime = Long.valueOf(value);
        	}catch (RuntimeException ex) {
        		throw new ValidationException("AgentState/LastConnectTime: invalid attribute value:"+value+"! "+ex.getMessage());
        	} catch (Exception ex) {
        		throw new ValidationException("AgentState/LastConnectTime: invalid attribute value:"+value+"! "+ex.getMessage());
        	}
        }     
        
		}catch(RuntimeException ex) {
			// Every failure, including a missing AgentID, reaches the parser as a SAXException
			// wrapping the original.
			throw new SAXException (ex); 
		} catch(Exception ex) {
			throw new SAXException (ex);
		}
	}

	/**
	 * 当 AgentState 关闭自身, 也即合并属性和子对象完毕后,
	 * 调用该方法, 通知对象, 当前对象, 已锁定;
	*/
	public void setReadonly()
	{
		super.setReadonly();
	}

	/**
	 * 当得到所有子对象的时候,
	 * 上级调用解析器, 会主动调用当前对象的属性检查方法:
	*/
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}
		    
	/**
	 *  初始化自己, 通过一个Element.
	*/
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		// The qualified name is compared, so a prefixed element such as rpc:AgentState is
		// rejected.
		if (!"AgentState".equals(element.getNodeName()))
				throw new ValidationException("AgentState: can't import element("+element.getNodeName()+")!");
		String  value;
		value=XMLHelper.getAttribute(element, "AgentID");
        if (value==null)
           	throw new ValidationException("AgentState/AgentID: attribute is required!");
		agentID = value;
        value=XMLHelper.getAttribute(element, "Online");
        if (value!=null)
        {
        	try{
        		online = Integer.valueOf(value);
        	} catch (Exception ex) {
        		throw new ValidationException("AgentState/Online: invalid attribute value:"+value+"! "+ex.getMessage());
        	}
        }                           
        value=XMLHelper.getAttribute(element, "LastConnectTime");
        if (value!=null)
        {
        	try{
        		lastConnectTime = Long.valueOf(value);
        	} catch (Exception ex) {
        		throw new ValidationException("AgentState/LastConnectTime: invalid attribute value:"+value+"! "+ex.getMessage());
        	}
        }                           
        
	}

	    
	/**
	 *  将自己的属性配置初始化 Element, 并且输出自己的子对象对应的Element. 
	*/
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("AgentState");
		if (agentID != null) element.setAttribute("AgentID",agentID);
        if (online != null) element.setAttribute("Online",online.toString());
        if (lastConnectTime != null) element.setAttribute("LastConnectTime",lastConnectTime.toString());
        Vector<?> v = getChildren();
        for (int i=0;i<v.size();i++)
        {
        	Transportable t=(Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
        return element ;        
	}
	/**
	 *  将配置对象序列化成字节流, 输出到 OutputStream.
	*/
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
		// AgentID is checked before any byte is written, so a failed validation leaves the stream
		// untouched.
		validate();				
		StringBuffer strAttrs = new StringBuffer("<AgentState ");
		if (agentID!=null) strAttrs.append("AgentID=\"").append(checkXMLContent(agentID)).append("\" ");
		if (online!=null) strAttrs.append("Online=\"").append(online.toString()).append("\" ");
		if (lastConnectTime!=null) strAttrs.append("LastConnectTime=\"").append(lastConnectTime.toString()).append("\" ");
		if (nameSpace!=null && nameSpace.trim().length()>0) //输出命名空间
		{
			// Only this path writes NameSpace. exportToElement omits it.
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); 
		}
		// Trimming removes the trailing space, giving AgentID="a"/> for an empty child list or
		// AgentID="a"> followed by children and </AgentState>.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));	
            boolean closed=false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum>0)
            {
            	os_for_xml_generating.write('>');
            	closed=true;
                for (int i=0;i<v.size();i++)
                {
                	Transportable t=(Transportable)v.get(i);
                	t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
            { 
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else {
            	os_for_xml_generating.write("</AgentState>".getBytes("UTF-8"));
            }
		}
		catch (IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
			
	}

}
