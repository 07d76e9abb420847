/*
 * A configuration object with ten required attributes and an ordered list of OSReq children, which
 * it reads from and writes to XML. Data comes in through SAX parsing or from a DOM element. For
 * SAX, initByAttributes fills the attributes and placeSonObject then takes each parsed child. For
 * DOM, importFromElement does both steps. Data goes out through exportToElement, which builds a
 * DOM element, or doSerialize, which writes UTF-8 bytes; both run validate first, so every
 * attribute must be set. Once setReadonly has marked the object and its children, the setters and
 * add methods throw Error instead of changing state.
 */
package com.ralrora.scm.common.configobject.secars;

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

public class AlternateClientPackage extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	//Attribute: Action
	private Integer action;
	/**
	 * Integer codes stored in action. getActionValue turns a code into its XML word and
	 * setActionValue turns a word back into a code.
	 */
	public static final Integer Add = 0;
	public static final Integer Change = 1;
	public static final Integer Remove = 2;
	//Attribute: Type
	private String type;
	//Attribute: Product
	private String product;
	//Attribute: Version
	private String version;
	//Attribute: Language
	private String language;
	//Attribute: Platform
	private String platform;
	//Attribute: RequestChecksum
	private String requestChecksum;
	//Attribute: Checksum
	private String checksum;
	//Attribute: PackageSourcePath
	private String packageSourcePath;
	//Attribute: ClientMoniker
	private String clientMoniker;
	/**
	 * Registers the OSReq child group under key 458757, with arguments 0 (written 1-1) and
	 * Integer.MAX_VALUE. The getOSReq, getOSReqCount and getOSReq(int) methods look up the group
	 * by this same key, so the key must match here and there.
	 */
	public AlternateClientPackage()
	{
		super();
		//OSReq*
		this.children.put(458757,new ChildGroup(1-1,Integer.MAX_VALUE));
	}
	public String getObjectTypeName() {
		return "AlternateClientPackage";
	}
	public Integer getAction()
	{
		return this.action;
	}
	
	/**
	 * Returns null while action is unset. Otherwise it maps the code to its word, for example 1
	 * gives "Change". A code outside 0 to 2, which setAction can store, throws
	 * ValidationException. This matters because both export paths call this method.
	 */
	public String getActionValue() throws ValidationException
	{
		
		if(action==null) return null;
		String value=null;
		switch(action.intValue())
		{
		case 0:
			value ="Add";
			break;
		case 1:
			value ="Change";
			break;
		case 2:
			value ="Remove";
			break;
		default:
			throw new ValidationException("AlternateClientPackage/Action: invalid attribute value:"+action.intValue()+"!");
			
		}
		return value;
	}
	/**
	 * Stores any Integer without a range check. A code outside 0 to 2 only surfaces as a
	 * ValidationException later, when getActionValue is called during export.
	 */
	public void setAction(Integer action) 
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.action = action;
	}
	/**
	 * The match is exact and case-sensitive, so "add", "" or null throws ValidationException. When
	 * it throws, the previous action stays in place.
	 */
	public void setActionValue(String value) throws ValidationException 
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		if("Add".equals(value))
		{
			this.action = AlternateClientPackage.Add;
		}
		else if("Change".equals(value))
		{
			this.action = AlternateClientPackage.Change;
		}
		else if("Remove".equals(value))
		{
			this.action = AlternateClientPackage.Remove;
		}
		else throw new ValidationException("AlternateClientPackage/Action: invalid attribute value:"+value+"!");
		
	}
	
	public String getType()
	{
		return this.type;
	}
	
	public void setType(String type)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.type = type;
	}
	
	public String getProduct()
	{
		return this.product;
	}
	
	public void setProduct(String product)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.product = product;
	}
	
	public String getVersion()
	{
		return this.version;
	}
	
	public void setVersion(String version)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.version = version;
	}
	
	public String getLanguage()
	{
		return this.language;
	}
	
	public void setLanguage(String language)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.language = language;
	}
	
	public String getPlatform()
	{
		return this.platform;
	}
	
	public void setPlatform(String platform)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.platform = platform;
	}
	
	public String getRequestChecksum()
	{
		return this.requestChecksum;
	}
	
	public void setRequestChecksum(String requestChecksum)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.requestChecksum = requestChecksum;
	}
	
	public String getChecksum()
	{
		return this.checksum;
	}
	
	public void setChecksum(String checksum)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.checksum = checksum;
	}
	
	public String getPackageSourcePath()
	{
		return this.packageSourcePath;
	}
	
	public void setPackageSourcePath(String packageSourcePath)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.packageSourcePath = packageSourcePath;
	}
	
	public String getClientMoniker()
	{
		return this.clientMoniker;
	}
	
	public void setClientMoniker(String clientMoniker)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.clientMoniker = clientMoniker;
	}
	
	//OSReq Operations
	public void addOSReq(OSReq child)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.addChild(child);
	}
	
	public void addOSReq(int index,OSReq child)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.addChild(index,child);
	}
	
	/**
	 * Builds a new Vector on every call by casting each member of the group. Adding to or removing
	 * from the returned Vector leaves this object's children unchanged.
	 */
	public Vector<OSReq> getOSReq()
	{
		Vector<OSReq> ret=new Vector<OSReq>();
		ChildGroup cg=this.children.get(458757);
		for(Transportable t: cg)
		{
			ret.add((OSReq) t);
		}
		return ret;
	}
	
	/**
	 * Counts only the OSReq group looked up by key 458757. setReadonly uses this count to walk the
	 * children.
	 */
	public int getOSReqCount()
	{
		ChildGroup cg=this.children.get(458757);
		return cg.size();
	}
	
	/**
	 * Indexes into the OSReq group, and ChildGroup.get decides what happens for an index that is
	 * out of range.
	 */
	public OSReq getOSReq(int index)
	{
		ChildGroup cg=this.children.get(458757);
		return (OSReq)cg.get(index);
	}
	
	public void setOSReq(int index, OSReq child)
	{
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		this.setChild(index,child);
	}
	
	public void removeOSReq(OSReq child)
	{
		this.removeChild(child);
	}
	
	public int getObjectType() {
		return 458756;
	}
	//the validate is called by doSerialize and exportToElement
	//to make sure all required attributes are set
	public void validate() throws ValidationException
	{
		if(this.action ==null) throw new ValidationException("AlternateClientPackage/Action: attribute is required!");
		if(this.type ==null) throw new ValidationException("AlternateClientPackage/Type: attribute is required!");
		if(this.product ==null) throw new ValidationException("AlternateClientPackage/Product: attribute is required!");
		if(this.version ==null) throw new ValidationException("AlternateClientPackage/Version: attribute is required!");
		if(this.language ==null) throw new ValidationException("AlternateClientPackage/Language: attribute is required!");
		if(this.platform ==null) throw new ValidationException("AlternateClientPackage/Platform: attribute is required!");
		if(this.requestChecksum ==null) throw new ValidationException("AlternateClientPackage/RequestChecksum: attribute is required!");
		if(this.checksum ==null) throw new ValidationException("AlternateClientPackage/Checksum: attribute is required!");
		if(this.packageSourcePath ==null) throw new ValidationException("AlternateClientPackage/PackageSourcePath: attribute is required!");
		if(this.clientMoniker ==null) throw new ValidationException("AlternateClientPackage/ClientMoniker: attribute is required!");
		
	}
	/**
	 * Called during SAX parsing with each parsed child object; anything that is not an OSReq is
	 * ignored without error. Exceptions are wrapped in SAXException. The Error thrown by addOSReq
	 * on a read-only object is not an Exception, so it passes through unwrapped.
	 */
	@Override
	public void placeSonObject(AbstractSchema tm) throws SAXException 
	{
		if(tm instanceof OSReq)
		{
			try 
			{
				this.addOSReq((OSReq)tm);
			} 
			catch (RuntimeException e) 
			{
				throw new SAXException(e);
			}
			catch (Exception e) 
			{
				throw new SAXException(e);
			}
			
		}
		
	}
	/**
	 * The element carries no text content, so any text the parser delivers is dropped.
	 */
	@Override
	public void putTextContent(String textContent) throws SAXException {
		
		
	}
	/**
	 * Reads the attributes in a fixed order and stops at the first one that is missing, so
	 * attributes read before it stay assigned. Action goes through setActionValue, which checks
	 * the read-only flag and the allowed words. The other attributes are assigned directly. Every
	 * failure, including a ValidationException, reaches the caller wrapped in SAXException.
	 */
	@Override
	public void initByAttributes(Attributes attributes) throws SAXException {
		try 
		{
			String value = attributes.getValue("Action");
			if(value ==null) throw new ValidationException("AlternateClientPackage/Action: attribute is required!");
			
			this.setActionValue(value);
			value = attributes.getValue("Type");
			if(value ==null) throw new ValidationException("AlternateClientPackage/Type: attribute is required!");
			
			this.type = value;
			value = attributes.getValue("Product");
			if(value ==null) throw new ValidationException("AlternateClientPackage/Product: attribute is required!");
			
			this.product = value;
			value = attributes.getValue("Version");
			if(value ==null) throw new ValidationException("AlternateClientPackage/Version: attribute is required!");
			
			this.version = value;
			value = attributes.getValue("Language");
			if(value ==null) throw new ValidationException("AlternateClientPackage/Language: attribute is required!");
			
			this.language = value;
			value = attributes.getValue("Platform");
			if(value ==null) throw new ValidationException("AlternateClientPackage/Platform: attribute is required!");
			
			this.platform = value;
			value = attributes.getValue("RequestChecksum");
			if(value ==null) throw new ValidationException("AlternateClientPackage/RequestChecksum: attribute is required!");
			
			this.requestChecksum = value;
			value = attributes.getValue("Checksum");
			if(value ==null) throw new ValidationException("AlternateClientPackage/Checksum: attribute is required!");
			
			this.checksum = value;
			value = attributes.getValue("PackageSourcePath");
			if(value ==null) throw new ValidationException("AlternateClientPackage/PackageSourcePath: attribute is required!");
			
			this.packageSourcePath = value;
			value = attributes.getValue("ClientMoniker");
			if(value ==null) throw new ValidationException("AlternateClientPackage/ClientMoniker: attribute is required!");
			
			this.clientMoniker = value;
		} 
		catch (RuntimeException e) 
		{
			throw new SAXException(e);
		}
		catch (Exception e) 
		{
			throw new SAXException(e);
		}
	}
	/**
	 * Marks this object first and then each OSReq child in index order, so that no child can still
	 * be changed through a reference the caller holds.
	 */
	@Override
	public void setReadonly()
	{
		super.setReadonly();
		//SubObject
		int objCnt=this.getOSReqCount();
		for(int index=0;index<objCnt;index++)
		{
			OSReq temp=this.getOSReq(index);
			temp.setReadonly();
		}
		
	}
	/**
	 * Nothing to check here: the attributes are checked as they are read, and the children as they
	 * are placed.
	 */
	@Override
	public void checkIntegrity() throws SAXException {
		
		
	}
	/**
	 * The node name must equal "AlternateClientPackage" exactly. Attribute handling follows
	 * initByAttributes, except that ValidationException reaches the caller directly rather than
	 * wrapped.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"AlternateClientPackage".equals(element.getNodeName()))
		{
			throw new ValidationException("AlternateClientPackage: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element,"Action");
		if(value ==null) throw new ValidationException("AlternateClientPackage/Action: attribute is required!");
		
		this.setActionValue(value);
		value = XMLHelper.getAttribute(element,"Type");
		if(value ==null) throw new ValidationException("AlternateClientPackage/Type: attribute is required!");
		
		this.type = value;
		value = XMLHelper.getAttribute(element,"Product");
		if(value ==null) throw new ValidationException("AlternateClientPackage/Product: attribute is required!");
		
		this.product = value;
		value = XMLHelper.getAttribute(element,"Version");
		if(value ==null) throw new ValidationException("AlternateClientPackage/Version: attribute is required!");
		
		this.version = value;
		value = XMLHelper.getAttribute(element,"Language");
		if(value ==null) throw new ValidationException("AlternateClientPackage/Language: attribute is required!");
		
		this.language = value;
		value = XMLHelper.getAttribute(element,"Platform");
		if(value ==null) throw new ValidationException("AlternateClientPackage/Platform: attribute is required!");
		
		this.platform = value;
		value = XMLHelper.getAttribute(element,"RequestChecksum");
		if(value ==null) throw new ValidationException("AlternateClientPackage/RequestChecksum: attribute is required!");
		
		this.requestChecksum = value;
		value = XMLHelper.getAttribute(element,"Checksum");
		if(value ==null) throw new ValidationException("AlternateClientPackage/Checksum: attribute is required!");
		
		this.checksum = value;
		value = XMLHelper.getAttribute(element,"PackageSourcePath");
		if(value ==null) throw new ValidationException("AlternateClientPackage/PackageSourcePath: attribute is required!");
		
		this.packageSourcePath = value;
		value = XMLHelper.getAttribute(element,"ClientMoniker");
		if(value ==null) throw new ValidationException("AlternateClientPackage/ClientMoniker: attribute is required!");
		
		this.clientMoniker = value;
		// Imports each OSReq child element in document order by recursion. The children are
		// appended after any that already exist; the group is not cleared first.
		ArrayList<Element> elemList=XMLHelper.getChildElementByName(element,"OSReq");
		for(int i=0;i<elemList.size();i++)
		{
			OSReq obj=new OSReq();
			obj.importFromElement(elemList.get(i));
			this.addOSReq(obj);
		}
		
	}
	
	/**
	 * After validate succeeds, every attribute is non-null, so each guard below passes. The
	 * children are exported in the order getChildren returns them, each producing its own element.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		//validate()
		this.validate();
		Element element=doc.createElement("AlternateClientPackage");
		if(this.action != null) element.setAttribute("Action",this.getActionValue());
		if(this.type != null) element.setAttribute("Type",this.type);
		if(this.product != null) element.setAttribute("Product",this.product);
		if(this.version != null) element.setAttribute("Version",this.version);
		if(this.language != null) element.setAttribute("Language",this.language);
		if(this.platform != null) element.setAttribute("Platform",this.platform);
		if(this.requestChecksum != null) element.setAttribute("RequestChecksum",this.requestChecksum);
		if(this.checksum != null) element.setAttribute("Checksum",this.checksum);
		if(this.packageSourcePath != null) element.setAttribute("PackageSourcePath",this.packageSourcePath);
		if(this.clientMoniker != null) element.setAttribute("ClientMoniker",this.clientMoniker);
		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Writes the element by hand as UTF-8 bytes, with the children serialized in place between the
	 * tags. validate runs first, so a missing attribute fails before any byte is written. The
	 * string attributes pass through checkXMLContent. The action word is one of three fixed words
	 * and is appended as it is.
	 */
	@Override
    public void doSerialize(OutputStream os) throws ValidationException
	{
		try 
		{
			//validate()
			this.validate();
			StringBuffer strAttrs=new StringBuffer("<AlternateClientPackage ");
			//Attribute: Action
			if(this.action != null) strAttrs.append("Action=\"").append(this.getActionValue()).append("\" ");
			//Attribute: Type
			if(this.type!=null) strAttrs.append("Type=\"").append(AbstractSchema.checkXMLContent(this.type)).append("\" ");
			//Attribute: Product
			if(this.product!=null) strAttrs.append("Product=\"").append(AbstractSchema.checkXMLContent(this.product)).append("\" ");
			//Attribute: Version
			if(this.version!=null) strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(this.version)).append("\" ");
			//Attribute: Language
			if(this.language!=null) strAttrs.append("Language=\"").append(AbstractSchema.checkXMLContent(this.language)).append("\" ");
			//Attribute: Platform
			if(this.platform!=null) strAttrs.append("Platform=\"").append(AbstractSchema.checkXMLContent(this.platform)).append("\" ");
			//Attribute: RequestChecksum
			if(this.requestChecksum!=null) strAttrs.append("RequestChecksum=\"").append(AbstractSchema.checkXMLContent(this.requestChecksum)).append("\" ");
			//Attribute: Checksum
			if(this.checksum!=null) strAttrs.append("Checksum=\"").append(AbstractSchema.checkXMLContent(this.checksum)).append("\" ");
			//Attribute: PackageSourcePath
			if(this.packageSourcePath!=null) strAttrs.append("PackageSourcePath=\"").append(AbstractSchema.checkXMLContent(this.packageSourcePath)).append("\" ");
			//Attribute: ClientMoniker
			if(this.clientMoniker!=null) strAttrs.append("ClientMoniker=\"").append(AbstractSchema.checkXMLContent(this.clientMoniker)).append("\" ");
			//to add name space for root object
			if((this.nameSpace!=null)&&(this.nameSpace.trim().length()>0))
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// Every attribute ends with a space, and trim removes the last one before the tag is
			// closed. For example, the text becomes `<AlternateClientPackage Action="Add" ...
			// ClientMoniker="m"` with no trailing space.
			os.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			// The child count picks the closing form. With no children, "/>" closes the open tag
			// and gives an empty element. With children, '>' is written, then each child, and
			// finally the matching end tag.
			if(cNum>0)
			{
				os.write('>');
				closed=true;
				for(int i=0;i<v.size();i++)
				{
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os);
				}
			}
			
			if(!closed)
			{
				os.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os.write("</AlternateClientPackage>".getBytes("UTF-8"));
			}
			
		} catch (IOException e) {
			
			// An IOException from the stream is reported as a ValidationException that carries
			// only its message. Bytes already written stay in the stream, so the output may be
			// partial.
			throw new ValidationException(e.getMessage());
		}
	}
	
	
}
