/*
 * Holds one named setting made of a protocol code, a URL, optional FTP login fields, a description
 * and a reference id, and converts it between objects and XML. It can be filled from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement. It is
 * written out through exportToElement or doSerialize, and both call validate first. Every setter
 * refuses changes once the object is read-only and marks it dirty. Obsolete items and children are
 * kept by the base class and are carried along on each path.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
 * The Java repsentation of schema definition: CentralLuServer
 * The CentralLuServer is a configuration for agent to find its central
 * Lu. The central lu can be on http, https, ftp, LAN.
 *  */
public class CentralLuServer extends ConfigObject implements NamedObject {

    private static final long serialVersionUID = 1L;

    /**
     * These integer codes must stay in step with the switch in getProtocolValue and the string
     * tests in setProtocolValue, since protocol is stored only as the integer.
     */
    public static final Integer HTTP = 0;/**定义属性：Protocol：HTTP*/
    public static final Integer HTTPS = 1;/**定义属性：Protocol：HTTPS*/
    public static final Integer FTP = 2;/**定义属性：Protocol：FTP*/
    public static final Integer LAN = 3;/**定义属性：Protocol：LAN*/
	
    /**XML属性：Name: 定义1. 配置的名字; 主键; 必须*/
    private String name;
    /**XML属性: Description: 定义1. 配置的描述; 可选*/
    private String description;
    /**XML属性：Protocol; Enum(HTTP, HTTPS, FTP, LAN); 定义1. Agent寻找Central Lu Server得方法; 必须*/
    private Integer protocol;
    /**XML属性：URL: 定义1. 如果Protocol值为HTTP、HTTPS，则URL为Central Lu Server的URL；2.如果Protocol值为FTP，则URL为FTP Lu Server的FTP路径；必须*/
    private String uRL;
    /**XML属性：UserName; 定义1. 如果Protocol值为FTP时，为登陆FTP Server的用户名; 可选*/
    private String userName;
    /**XML属性：Password; 定义1. 如果Protocol值为FTP时，为登陆FTP Server的密码; 加密保存*/
    private String password;
    /**XML属性：RefId; 定义1. 配置引用id; 可选*/
    private String refId;

	public CentralLuServer()
	{
		this(true);
	}
	
    /**
     * nameSpace is set on both paths, but init() runs only when needInit is true.
     */
    public CentralLuServer(boolean needInit) {
		nameSpace = "schema";
	    if (needInit == true) {
	    	init();

	    }
	}

    /**
     * Matches the element name that importFromElement requires and that both serializers write.
     */
    public String getObjectTypeName()
	{
		return "CentralLuServer";
	}

    /**XML属性：Name: 定义1. 配置的名字; 主键; 必须*/
    public String getName()
	{
		return name;
	}

    /**XML属性：Name: 定义1. 配置的名字; 主键; 必须*/
	public void setName(String value)
	{
		// Each setter throws Error rather than a checked exception on a read-only object, so
		// callers cannot catch it as a ValidationException. The object is marked dirty before the
		// field changes.
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		name = value;
	}

    /**XML属性: Description: 定义1. 配置的描述; 可选*/
    public String getOptDescription()
	{
		return description;
	}

    /**XML属性: Description: 定义1. 配置的描述; 可选*/
	public void setOptDescription(String value)
	{
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		description = value;
	}

    /**
	*XML属性：Protocol; Enum(HTTP, HTTPS, FTP, LAN); 定义1. Agent寻找Central Lu Server得方法; 必须*/
    public Integer getProtocol()
	{
		return protocol;
	}

    /**
	*XML属性：Protocol; Enum(HTTP, HTTPS, FTP, LAN); 定义1. Agent寻找Central Lu Server得方法; 必须*/
	public String getProtocolValue() throws ValidationException
	{
		// A null protocol gives null rather than an exception. exportToElement and doSerialize
		// call this only after a non-null check.
		if(protocol == null)
		{
			return null;
		}
			
		String s = null;
		// The Integer is unboxed for the switch. For example, 2 gives "FTP", while 7 throws
		// ValidationException. setProtocol accepts any Integer, so an out-of-range code shows up
		// only here, for example during export.
		switch(protocol)
		{
		case 0:
			s = "HTTP";
			break;
		case 1:
			s = "HTTPS";
			break;
		case 2:
			s = "FTP";
			break;
		case 3:
			s = "LAN";
			break;
		default:
			throw new ValidationException("CentralLuServer/Protocol: invalid attribute value:" +  protocol.intValue() + "!");
		}
		return s;
	}

    /**
	*XML属性：Protocol; Enum(HTTP, HTTPS, FTP, LAN); 定义1. Agent寻找Central Lu Server得方法; 必须*/
	public void setProtocol(Integer value)
	{
		if(this.isReadonly() == true)
		{
			
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.setDirty();
		protocol = value;
	}

    /**
	*XML属性：Protocol; Enum(HTTP, HTTPS, FTP, LAN); 定义1. Agent寻找Central Lu Server得方法; 必须*/
	public void setProtocolValue(String value) throws ValidationException
	{
		if(this.isReadonly() == true)
		{
			
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		// Matching is exact and case-sensitive, so "https" or null falls through to the
		// ValidationException.
		if("HTTP".equals(value))
		{
			protocol = CentralLuServer.HTTP;
		}
		else if("HTTPS".equals(value))
		{
			protocol = CentralLuServer.HTTPS;
		}
		else if("FTP".equals(value))
		{
			protocol = CentralLuServer.FTP;
		}
		else if("LAN".equals(value))
		{
			protocol = CentralLuServer.LAN;
		}
		else
		{
			throw new ValidationException("CentralLuServer/Protocol: invalid attribute value:" +  value + "!");	
		}
	}


    /**XML属性：URL: 定义1. 如果Protocol值为HTTP、HTTPS，则URL为Central Lu Server的URL；2.如果Protocol值为FTP，则URL为FTP Lu Server的FTP路径；必须*/
    public String getURL()
	{
		return uRL;
	}

    /**XML属性：URL: 定义1. 如果Protocol值为HTTP、HTTPS，则URL为Central Lu Server的URL；2.如果Protocol值为FTP，则URL为FTP Lu Server的FTP路径；必须*/
	public void setURL(String value)
	{
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		uRL = value;
	}

    /**XML属性：UserName; 定义1. 如果Protocol值为FTP时，为登陆FTP Server的用户名; 可选*/
    public String getOptUserName()
	{
		return userName;
	}

    /**XML属性：UserName; 定义1. 如果Protocol值为FTP时，为登陆FTP Server的用户名; 可选*/
	public void setOptUserName(String value)
	{
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		userName = value;
	}

    /**XML属性：Password; 定义1. 如果Protocol值为FTP时，为登陆FTP Server的密码; 返回解密后的值*/
    public String getOptPassword()
	{
    	// The stored field holds the value in the form passed to Utility.decrypt, and each call
    	// decrypts it again. Either checked failure from decrypt makes this return null.
    	try {
			return Utility.decrypt(password);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

    /**XML属性：Password; 定义1. 如果Protocol值为FTP时，为登陆FTP Server的密码; 加密后保存*/
	public void setOptPassword(String value)
	{
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		try {
			// The field keeps the result of Utility.encrypt, not the plain value. If encryption
			// throws, the stack trace is printed and the previous stored value remains.
			password = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**XML属性：RefId; 定义1. 配置引用id; 可选*/
    public String getOptRefId()
	{
		return refId;
	}

    /**XML属性：RefId; 定义1. 配置引用id; 可选*/
	public void setOptRefId(String value)
	{
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		refId = value;
	}

    /** Get identified number of this object type. */
    public int getObjectType()
    {
        // Returns a fixed code for this object type.
        return 707;
    }

    /**
     * Only null is rejected, so an empty Name or URL passes. The protocol range is checked only
     * later, when getProtocolValue runs during export.
     */
    public void validate() throws ValidationException
	{
		if(name == null)
		{
			throw new ValidationException("CentralLuServer/Name: attribute is required!");
		}
		if(protocol == null)
		{
			throw new ValidationException("CentralLuServer/Protocol: attribute is required!");
		}
		if(uRL == null)
		{
			throw new ValidationException("CentralLuServer/URL: attribute is required!");
		}
	}

    /**
     * Only ObsoleteItem children are kept. Any other child object is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem)
		{
		
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}

    public void putTextContent(String tContent) throws SAXException
	{
		
	}

    /**
     * The SAX path assigns fields directly, without the read-only check or setDirty. Fields read
     * before a missing required attribute stay set. For example, Name is already assigned when a
     * missing Protocol throws.
     */
    public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Name");
			if(value != null)
			{
    name = value;
  }
			else
			{
				throw new ValidationException("CentralLuServer/Name: attribute is required!");
			}
			value = attris.getValue("Description");
			if(value != null)
			{
    description = value;
  }
			value = attris.getValue("Protocol");
			if(value != null)
			{
    // Protocol goes through setProtocolValue so the text is mapped to its integer code. That call
    // also applies the read-only check.
    setProtocolValue(value);
  }
			else
			{
				throw new ValidationException("CentralLuServer/Protocol: attribute is required!");
			}
			value = attris.getValue("URL");
			if(value != null)
			{
			 	uRL =  value;
		  }
		  else
			{
				throw new ValidationException("CentralLuServer/URL: attribute is required!");
			}
			value = attris.getValue("UserName");
			if(value != null)
			{
						userName = value;
		  }
			value = attris.getValue("Password");
			if(value != null)
			{
						// Password is stored as read and is not encrypted again. The serializers
						// write it back unchanged, so the attribute is expected in the form
						// getOptPassword decrypts.
						password = value;
		  }
			value = attris.getValue("RefId");
			if(value != null)
			{
						refId = value;
		  }
			this.readElement(attris);
	  }
	  catch(RuntimeException e)
	  {
  	  // Both handlers wrap the cause in a SAXException, so a missing attribute or an unknown
  	  // protocol reaches the parser as one exception type.
  	  throw new SAXException(e);
	  }
	  catch(Exception e)
	  {
  	  throw new SAXException(e);
	  }
	}

    /**
     * Read-only status is pushed down to every obsolete item held by this object.
     */
    public void setReadonly()
    {
		super.setReadonly();
		for(int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
        
         
    }

	public void checkIntegrity() throws SAXException
	{
	}

    /**
     * The node name must equal "CentralLuServer" exactly. Required attributes are checked in the
     * same order as in initByAttributes.
     */
    public void importFromElement(Element element) throws ValidationException
	{
		if(!"CentralLuServer".equals(element.getNodeName()))
		{
			throw new ValidationException("CentralLuServer: can't import element(" + element.getNodeName()+ ")!");
		}
		String value = XMLHelper.getAttribute(element, "Name");
		if(value != null)
		{
			name = value;
   }
		else
		{
			throw new ValidationException("CentralLuServer/Name: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null)
		{
			description =  value;
  }
		value = XMLHelper.getAttribute(element, "Protocol");
		if(value != null)
		{
			setProtocolValue(value);
  }
		else
		{
			throw new ValidationException("CentralLuServer/Protocol: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "URL");
		if(value != null)
		{
			uRL = value;
  }
		else
		{
			throw new ValidationException("CentralLuServer/URL: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "UserName");
		if(value != null)
		{
			userName=  value;
  }
		value = XMLHelper.getAttribute(element, "Password");
		if(value != null)
		{
			password =  value;
  }
		value = XMLHelper.getAttribute(element, "RefId");
		if(value != null)
		{
			refId =  value;
  }

			
		// Each ObsoleteItem child must carry DeletedI. DeletedT is optional, but when present it
		// must parse as a long. For example, "abc" fails in Long.parseLong and is rethrown as
		// ValidationException.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
				Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if(deletedI == null)
				{
					throw new ValidationException("CentralLuServer/ObsoleteItem/DeletedI: element is require!");
				}
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String  deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if(deletedT != null)
				{
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch(Exception ex)
					{
						throw new ValidationException("CentralLuServer/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
				}
		  this.addObsoleteItem(obItem);
		}

		this.readElement(element);
		// Called after all fields and items are loaded, so the imported object is not marked
		// clean.
		this.setClean(false);
	}


    /**
     * validate runs before the element is created, so a missing Name, Protocol or URL throws with
     * nothing built.
     */
    public Element exportToElement(Document doc) throws ValidationException
{
	this.validate();
  Element element = doc.createElement("CentralLuServer");

		if(name != null)
		{
			element.setAttribute("Name",name);
    }
		if(description != null)
		{
			element.setAttribute("Description",description);
    }
		if(protocol != null)
		{
			// The protocol is written as its name, not its code. For example, 1 is written as
			// "HTTPS".
			element.setAttribute("Protocol",this.getProtocolValue());
    }
		if(uRL != null)
		{
			element.setAttribute("URL",uRL);
    }
		if(userName != null)
		{
			element.setAttribute("UserName",userName);
    }
		if(password != null)
		{
			element.setAttribute("Password",password);
    }
		if(refId != null)
		{
			element.setAttribute("RefId",refId);
    }



  // Children are appended first and obsolete items after them, which fixes their order in the
  // output.
  Vector<?> v = this.getChildren();
	for(int i = 0; i < v.size(); i++)
	{
		Transportable t = (Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}

	for(int i = 0; i < this.getObsoleteItemCount(); i++)
	{
		ObsoleteItem o = getObsoleteItem(i);
		Element e  = doc.createElement("ObsoleteItem");
		e.setAttribute("DeletedI", o.getDeletedI());
		// A DeletedT of -1 is left out of the element.
		if(o.getDeletedT() != -1)
			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		element.appendChild(e);
	}

	this.updateElement(element);
	return element;
}


  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
    doSerialize(os_for_xml_generating,false);	
  }

  /**
   * Builds the start tag as text and writes it as UTF-8. The final trim removes the trailing space
   * so that '>' or "/>" follows the last attribute directly.
   */
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
  {
	try {
	  this.validate();
	
	  StringBuffer strAttrs = new StringBuffer("<CentralLuServer ");

		if(name != null)
		{
	   // Free-text values pass through checkXMLContent. Protocol is written as one of the four
	   // fixed names and skips it.
	   strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
    }
		if(description != null)
		{
	   strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
   }
		if(protocol != null)
		{
	   strAttrs.append("Protocol=\"").append(this.getProtocolValue()).append("\" ");
   }
		if(uRL != null)
		{
	   strAttrs.append("URL=\"").append(checkXMLContent(uRL)).append("\" ");
   }
		if(userName != null)
		{
	   strAttrs.append("UserName=\"").append(checkXMLContent(userName)).append("\" ");
   }
		if(password != null)
		{
	   strAttrs.append("Password=\"").append(checkXMLContent(password)).append("\" ");
   }
		if(refId != null)
		{
	   strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
   }



     // NameSpace is added only when it is non-blank. Both constructors set it to "schema".
     if((nameSpace != null) && (nameSpace.trim().length() > 0))
		   strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		 // These four attributes are written on every call, whatever the other fields hold.
		 strAttrs.append("_i=\"").append(getI()).append("\" ");
		 strAttrs.append("_t=\"").append(getT()).append("\" ");
		 strAttrs.append("_d=\"").append(getD()).append("\" ");
		 strAttrs.append("_v=\"").append(getV()).append("\" ");

	  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	  boolean closed = false;

		Vector<?> v = this.getChildren();

		int cNum = v.size();
		int oNum = this.getObsoleteItemCount();

	  // The tag is opened with '>' only when there are children or obsolete items. Otherwise it
	  // stays open so that it can be self-closed.
	  if(cNum > 0 || oNum > 0)
	  {
		  os_for_xml_generating.write('>');
		  closed = true;
		
	  	for(int i = 0; i < v.size(); i++)
		  {
	  		Transportable t = (Transportable)v.get(i);
		  	t.doSerialize(os_for_xml_generating);
		  }	
		  for(int i = 0; i < this.getObsoleteItemCount(); i++)
		  {
			  ObsoleteItem o = getObsoleteItem(i);
			  o.doSerialize(os_for_xml_generating);
		  }	
	  }
	  // Metadata can open the tag too. For example, with no children, no items and metadata
	  // present, the output is '>', then the Metadata element, then the closing tag.
	  if(appendMetadata == true)
	  {
		  MetadataAttributes metadata = this.getMetadataAttributes();
		  if(metadata != null)
		  {
		  	if(closed == false)
			  {
				os_for_xml_generating.write('>');
				closed = true;
		  	}
			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
			metaStr.append(metadata.getChecksum()).append("\"");
			if(metadata.getOwner() != null)
				metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
			metaStr.append("/>");
		
			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		  }
	  }
	
	  // closed records whether '>' was written, which decides between "/>" and a full end tag.
	  if(closed == false)
	  {
	  	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	  }
	  else
	  {
		  os_for_xml_generating.write("</CentralLuServer>".getBytes("UTF-8"));
	  }
	}
	catch(IOException e)
	{
		// Only the message of the IOException is kept in the ValidationException.
		throw new ValidationException(e.getMessage());
	}
  }


}
