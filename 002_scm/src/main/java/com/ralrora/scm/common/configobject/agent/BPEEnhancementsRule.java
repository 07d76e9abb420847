package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

/**
 * Schema object for one BPEEnhancementsRule element with Name, Desc and Action attributes. Every
 * setter throws an Error once the object is readonly, while the two import paths write the fields
 * directly and so bypass that check.
 */
public class BPEEnhancementsRule extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	/**
	 * The action codes 0, 1 and 2 must stay in step with the switch in getOptActionValue and the
	 * string matching in setOptActionValue, or export will throw for a stored code.
	 */
	public static final Integer	BLOCK=0;
	public static final Integer	ALLOW=1;
	public static final Integer	LOG=2;
	private String name;
	private String desc;
	private Integer action;
	public BPEEnhancementsRule()
	{
		super();
		this.nameSpace = "agent";
	}
	public String getObjectTypeName()
	{
		return "BPEEnhancementsRule";
	}
	//
	//	the operations of the attribute: Name
	//
	public String getOptName()
	{
		return name;
	}
	public void setOptName(String value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}
	//
	//	the operations of the attribute: Desc
	//
	public String getOptDesc()
	{
		return desc;
	}
	public void setOptDesc(String value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.desc = value;
	}
	//
	//	the operations of the attribute: Action
	//	the default value of the attribute
	//
	public Integer getDefAction()
	{
		return LOG;
	}
	public Integer getOptAction()
	{
		return action;
	}
	/**
	 * Maps the stored code to its XML text, for example 1 gives "ALLOW". Null gives null, and any
	 * code other than 0 to 2 throws, which can only happen if setOptAction was given such an
	 * Integer.
	 */
	public String getOptActionValue()throws ValidationException
	{
		if(action == null){return null;}
		String s = null;
		switch(action.intValue())
		{
			case 0:s = "BLOCK";break;
			case 1:s = "ALLOW";break;
			case 2:s = "LOG";break;
			default:
				throw new ValidationException("BPEEnhancementsRule/Action: invalid attribute value:"+action.intValue()+"!");
		}
		return s;
	}
	/**
	 * Accepts any Integer without range checking; an out-of-range value surfaces later as a
	 * ValidationException from getOptActionValue during export.
	 */
	public void setOptAction(Integer value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.action = value;
	}
	/**
	 * Matching is exact and case-sensitive, so "block" is rejected. A null value clears the action
	 * instead of failing.
	 */
	public void setOptActionValue(String value)throws ValidationException
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			this.action = null;
			return;
		}
		if("BLOCK".equals(value))
		{
			this.action = BLOCK;
		}
		else if("ALLOW".equals(value))
		{
			this.action = ALLOW;
		}
		else if("LOG".equals(value))
		{
			this.action = LOG;
		}
		else
		{
			throw new ValidationException( "BPEEnhancementsRule/Action: invalid attribute value:"+value+"!" );
		}
	}
	
//------------------------------------------------------ implement the Abstract functions of the base class: AbstractSchema
	public int	getObjectType()
	{
		// This category number is also the key that BPEEnhancementsRulesList uses for its child
		// group, so both must change together.
		return 327927; /* the object category of this xml schema object */
	}
	
	/** Validate
	 * 	validate itself and its vairable members, make sure this schema object's has valid value in itself after this call.
	 *  If the schema and its sub-objects are created by a xml doc, make sure every obj are in validate format useable for if this call.
	*/
	public void validate() throws ValidationException
	{}
	
	/** placeSonObject
	 * 	put a sub object into the children Vector
	 * */
	public void placeSonObject(AbstractSchema sonObj) throws org.xml.sax.SAXException 
	{}

	/** putTextContent
	 * 	put value of text content the object's children .....
	 * */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException 
	{}
	
	/** initByAttributes
	 * 	set the object's attributes from the attrison of sax API ......
	 * */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException 
	{
		try
		{

			String		value;

			value = attris.getValue("Name");
			if(value != null)
			{
				this.name = value;
			}
		
			value = attris.getValue("Desc");
			if(value != null)
			{
				this.desc = value;
			}
		
			value = attris.getValue("Action");
			if(value != null)
			{
				setOptActionValue(value);
			}
		}
		catch (java.lang.RuntimeException e)		/* to catch java.lang.RuntimeException by try-catch */
		{
			throw new org.xml.sax.SAXException(e);
		}
		catch (java.lang.Exception e)				/* to catch java.lang.Exception by try-catch */
		{
			throw new org.xml.sax.SAXException(e);
		}
	}

	/** setReadonly
	 * 	set this object and its children object to readonly mode
	*/
	public void setReadonly()
	{
		super.setReadonly();
	}

	/** 
	 * 	check the integrity of this object in its paternity objects. this fuction will be 
	 * 	called after this object in appended into its parent.
	*/
	public void checkIntegrity() throws org.xml.sax.SAXException 
	{}
	
	/** importFromElement
	 * 	initial the object's information from xerces element object .....
	 * */
	public void importFromElement(org.w3c.dom.Element element)throws ValidationException
	{
		if( ! ("BPEEnhancementsRule".equals(element.getNodeName())) )
		{
			throw new ValidationException("BPEEnhancementsRule: can't import element("+element.getNodeName()+")!");
		}
		/* import the attributes */
		String value = null;
		value = XMLHelper.getAttribute(element, "Name");
		if(value != null)
		{
			this.name = value;
		}
		value = XMLHelper.getAttribute(element, "Desc");
		if(value != null)
		{
			this.desc = value;
		}
		value = XMLHelper.getAttribute(element, "Action");
		if(value != null)
		{
			setOptActionValue(value);
		}
	}	
	
	/* exportToElement
	 * 	export the obejct to an xerces element for a xerces document ......
	 * */
	public org.w3c.dom.Element  exportToElement(org.w3c.dom.Document doc)throws ValidationException
	{
		/* the value check before serialize */
		validate();

		org.w3c.dom.Element element = doc.createElement("BPEEnhancementsRule");

		/* export the attributes */
		if(this.name != null)
		{
			element.setAttribute("Name", this.name);
		}
		if(this.desc != null)
		{
			element.setAttribute("Desc", this.desc);
		}
		// getOptActionValue can throw here for an out-of-range code, so export fails instead of
		// writing a bad value.
		if(this.action != null)
		{
			element.setAttribute("Action", getOptActionValue());
		}
		
		/* export the sub objects */
		Vector<?> v = getChildren();
		for(int i=0;i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/** doSerialize
	 * 	generate xml text and put it into a stream object
	*/
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		try
		{		
			/* the value check before serialize */
			validate();
	
			/* object: "BPEEnhancementsRule" */
			StringBuffer	strAttrs = new StringBuffer("<BPEEnhancementsRule ");
			
			/* the attributes of the object "BPEEnhancementsRule" */
			if(this.name != null)
			{
				// Name and Desc go through checkXMLContent, but Action does not, since it can only
				// be one of three fixed words.
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if(this.desc != null)
			{
				strAttrs.append("Desc=\"").append(AbstractSchema.checkXMLContent(this.desc)).append("\" ");
			}
			if(this.action != null)
			{
				strAttrs.append("Action=\"").append(getOptActionValue()).append("\" ");
			}
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			// The trim drops the trailing space left by the last attribute, so the tag reads
			// "<BPEEnhancementsRule Name="x"" before '>' or "/>" is added.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			/* the closed label of the object */
			boolean closed = false;			// has wrote '>' into the stream or not
			// do the generation for the sub objects
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i=0;i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);				
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children the element is written self-closing, for example
			// <BPEEnhancementsRule Action="LOG"/>.
			if(closed == false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</BPEEnhancementsRule>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
};
