package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

/**
* no description.
*<p>object type name: MacProxySettings<br>
*namespace:schema<br>
*
*<p>Defination:<br>
*<pre>
*<MacProxySettings UseWindowSettingsForMac=%ODT_Bool%><br>
* &nbsp&nbsp<LuHttpProxy/>?<br>
*  &nbsp&nbsp<ObsoleteItem DeletedI=%ODT_Unicode% DeletedT=%ODT_LongInt%/><br>
* &nbsp&nbsp<Metadata ChechSum=%ODT_Unicode% Owner=%ODT_Unicode%/><br>
*&nbsp</MacProxySettings><br>
*</pre>
*/
public class MacProxySettings extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private Boolean useWindowSettingsForMac;
	
	/**
	* Default constructor.
	*<p>
	* The constructor calls init() to create the valued children objects.
	*/
	public MacProxySettings()
	{
		this(true);
	}
	
	/**
	* Constructor that calls init() only when needInit is true.
	*/
	public MacProxySettings(boolean needInit)
	{
		super();
		nameSpace = "schema";
		if(needInit)
			init();
		
		// The group is registered on both constructor paths, after init(). getOptLuHttpProxy()
		// calls size() on the group at key 708, so without it every child lookup would throw
		// NullPointerException.
		children.put(708, new ChildGroup(0, 1));
	}

	public	String		getObjectTypeName()
	{
		return "MacProxySettings";
	}
	
	/**
	* Get attribute default value, the object is immutable.
	* <p>
	* attribute:UseWindowSettingsForMac. type ODT_Bool, optional, default value:0.
	*/
	public	Boolean		getDefUseWindowSettingsForMac()
	{
		// getOptUseWindowSettingsForMac() returns null, not this value, when the attribute was
		// never set.
		return Boolean.FALSE;
	}
	
	/**
	* Get attribute optional value, the object is immutable.
	* <p>
	* attribute:UseWindowSettingsForMac. type ODT_Bool, optional, default value:0.
	*/
	public	Boolean		getOptUseWindowSettingsForMac()
	{
		return useWindowSettingsForMac;
	}
	
	/**
	* Set optional value, the object is immutable.
	* <p>
	* attribute:UseWindowSettingsForMac. type ODT_Bool, optional, default value:0.<br>
	*/
	public void setOptUseWindowSettingsForMac(Boolean	value)
	{
		// Throws Error rather than an exception, so callers that catch Exception do not stop it.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		useWindowSettingsForMac	= value;
	}
	
	//---begin interface and methods about children objects
	
	/**
	* Get optional child of child type: LuHttpProxy.
	*/
	public LuHttpProxy getOptLuHttpProxy()
	{
		ChildGroup childGroup = children.get(708);
		if(childGroup.size()>0)
			return (LuHttpProxy)childGroup.get(0);
		else
			return null;
	}
	
	/**
	* Set optional child of child type: LuHttpProxy.
	*/
	public void setOptLuHttpProxy(LuHttpProxy value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null removes the current child, if any, instead of storing null.
		if(value == null)
		{
			LuHttpProxy obj = getOptLuHttpProxy();
			if(obj != null)
				removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}
	//---end interface and methods about children objects
	
	//----begin schema attributes base interface method
	public int	getObjectType()
	{
		return 280;
	}

	public void validate() throws ValidationException {
	}
	//----end schema attributes base interface method
	
	//---begin schema object serialize method
	
	/**
	* Override this method.
	* @param sonObject AbstractSchema
	*/
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}else if(sonObject instanceof LuHttpProxy)
		{
			try
			{
				// When this object is read-only the setter throws Error, which neither catch below
				// takes, so it reaches the parser unwrapped. Other failures become SAXException.
				setOptLuHttpProxy((LuHttpProxy)sonObject);
				setClean(false);
			}catch(RuntimeException e)
			{
				throw new SAXException(e);
			}catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException
	{
	}
	
	/**
	* read and set object attributes, call the super read to read common attributes.
	* @param attris Attributes
	* @throws SAXException
	* @return void
	*/
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("UseWindowSettingsForMac");
			if(value != null)
				useWindowSettingsForMac = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			readElement(attris);
		}catch(RuntimeException e)
		{
			throw new SAXException(e);
		}catch(Exception e)
		{
			throw new SAXException(e);
		}
	}
	
	/**
	* set self readonly to true, and call all of children set readonly method
	*/
	public void setReadonly()
	{
		// Read-only state is pushed down to the child and to every obsolete item, so none of them
		// can be changed afterwards.
		super.setReadonly();
		if(getOptLuHttpProxy() != null)
			getOptLuHttpProxy().setReadonly();
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException
	{
		
	}
	
	//---end schema object serialize method
	
	//---------------------end schema methods--------------------------------
	
	//---------------------begin XML Dom methods--------------------------------
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"MacProxySettings".equals(element.getNodeName()))
			throw new ValidationException("MacProxySettings: can't import element("+element.getNodeName()+")!");
		String value = XMLHelper.getAttribute(element, "UseWindowSettingsForMac");
		if(value != null)
			useWindowSettingsForMac = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		ArrayList<Element> v =  XMLHelper.getChildElementByName(element, "LuHttpProxy");
		if(v.size()>0)
		{
			// Only the first LuHttpProxy element is imported; any further ones are ignored.
			LuHttpProxy luHttpProxyObj = new LuHttpProxy();
			luHttpProxyObj.importFromElement(v.get(0));
			setOptLuHttpProxy(luHttpProxyObj);
		}
		//----begin insert tags for serialize obsolete item
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. DeletedT is optional, but text that is not a long, such as
			// "12x", fails the whole import.
			if(deletedI == null)
				throw new ValidationException("MacProxySettings/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex)
				{
					throw new ValidationException("MacProxySettings/ObsoleteItem/DeletedT: invalid attribute value! " +
							ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		//----end insert tags for serialize obsolete item
		
		readElement(element);
		
		setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate() performs no checks here, but export and serialize still call it first.
		validate();
		Element element = doc.createElement("MacProxySettings");
		if(useWindowSettingsForMac != null)
			element.setAttribute("UseWindowSettingsForMac", useWindowSettingsForMac.booleanValue()?"1":"0");
		Vector<?> v = getChildren();
		for(int i=0; i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//----begin insert tags for serialize obsolete item
		for(int i=0; i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the exported element.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		//----end insert tags for serialize obsolete item
		
		updateElement(element);
		return element;
	}
	//---------------------end XML Dom methods--------------------------------
	
	//---------------------begin of MacProxySettings-specific methods--------------------------------
	/**
	* MacProxySettings
	* @param os_for_xml_generating OutputStream
	* @throws ValidationException
	* @return void
	*/
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// This overload never writes the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("MacProxySettings").append(" ");
			if(useWindowSettingsForMac != null)
			{
				strAttrs.append("UseWindowSettingsForMac").append("=").append(useWindowSettingsForMac.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(nameSpace!=null && nameSpace.trim().length() > 0)
			{
				// NameSpace is written only when non-blank; the constructor sets it to "schema".
				strAttrs.append("NameSpace").append("=").append("\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i").append("=").append("\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=").append("\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=").append("\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=").append("\"").append(getV()).append("\" ");
			// trim() removes the space left after the last attribute, so the start tag ends right
			// before '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag stays open only when there is content. closed records whether '>' was
			// written, and that decides between "/>" and the full end tag below.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size();i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//----begin insert tags for serialize obsolete item
				for(int i=0; i<getObsoleteItemCount();i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
				//----end insert tags for serialize obsolete item
				
			}
			
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata may be the only content, so the start tag is opened here before it
					// is written.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<");
					metaStr.append("Metadata").append(" ");
					
					metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" ").append("Owner").append("=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else
			{
				os_for_xml_generating.write(("</"+"MacProxySettings"+">").getBytes("UTF-8"));
			}
		}catch(IOException e)
		{
			// Only the message of the I/O failure is kept; the cause is not attached.
			throw new ValidationException(e.getMessage());
		}
	}
	//---------------------end of MacProxySettings-specific methods--------------------------------
	
}
