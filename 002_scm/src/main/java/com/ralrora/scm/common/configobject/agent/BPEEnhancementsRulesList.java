package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Container for BPEEnhancementsRule children, which are stored in the child group keyed by 327927,
 * that rule's object type. The group allows from 0 up to Integer.MAX_VALUE entries.
 */
public class BPEEnhancementsRulesList extends AbstractSchema 
{
	private static final long serialVersionUID = 1L;
	public BPEEnhancementsRulesList()
	{
		super();
		this.nameSpace = "agent";
		// The key must equal BPEEnhancementsRule.getObjectType(); each getter below looks up the
		// group by this same literal.
		children.put(327927 , new ChildGroup( 0 , Integer.MAX_VALUE ));
	}
	public String getObjectTypeName()
	{
		return "BPEEnhancementsRulesList";
	}
	//
	//	the operations of the child object: BPEEnhancementsRule
	//
	public void addBPEEnhancementsRule(BPEEnhancementsRule value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
	public void addBPEEnhancementsRule(int index, BPEEnhancementsRule value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}
	/**
	 * Returns a new Vector, so adding or removing elements in the result does not change this
	 * list. The rule objects inside it are shared, not copied.
	 */
	public Vector<BPEEnhancementsRule> getBPEEnhancementsRule()
	{
		Vector<BPEEnhancementsRule> v = new Vector<BPEEnhancementsRule>();
		for(Transportable child : children.get(327927))
		{
			v.add((BPEEnhancementsRule)child);
		}
		return v;
	}
	public int getBPEEnhancementsRuleCount()
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get( 327927);
		return childGroup.size();
	}
	public BPEEnhancementsRule getBPEEnhancementsRule(int index)
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get( 327927);
		// The index must lie within 0 and getBPEEnhancementsRuleCount() minus 1.
		return (BPEEnhancementsRule)childGroup.get(index);
	}
	public void setBPEEnhancementsRule(int index, BPEEnhancementsRule value)
	{
		if (isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}
	/**
	 * Unlike the add and set methods, this has no readonly check.
	 */
	public void removeBPEEnhancementsRule(BPEEnhancementsRule value)
	{
		this.removeChild(value);
	}
	
//------------------------------------------------------ implement the Abstract functions of the base class: AbstractSchema
	public int	getObjectType()
	{
		return 327926; /* the object category of this xml schema object */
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
	{
        if( sonObj instanceof BPEEnhancementsRule )
        {
        	try
        	{
				this.addBPEEnhancementsRule((BPEEnhancementsRule)sonObj);
			}
	        catch (java.lang.RuntimeException e)		/* to catch java.lang.RuntimeException by try-catch */
	        {
	            throw new org.xml.sax.SAXException(e);
	        }
			catch (java.lang.Exception e)				/* to catch java.lang.Exception by try-catch */
			{
				throw new org.xml.sax.SAXException(e);
			}
            return;
		}
	}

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
	}

	/** setReadonly
	 * 	set this object and its children object to readonly mode
	*/
	public void setReadonly()
	{
		// Readonly is pushed down to every rule as well, so after this call no rule in the list
		// can be edited through its setters.
		super.setReadonly();
	    /* to do the operations for the children object: BPEEnhancementsRule */
		int objCnt = this.getBPEEnhancementsRuleCount();
		for( int i = 0 ; i < objCnt ; i++ )
		{
			this.getBPEEnhancementsRule(i).setReadonly();
		}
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
		if( ! ("BPEEnhancementsRulesList".equals(element.getNodeName())) )
		{
			throw new ValidationException("BPEEnhancementsRulesList: can't import element("+element.getNodeName()+")!");
		}

		/* import the children objects */
		ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "BPEEnhancementsRule");
		// Children are appended after any rules already held, so importing twice into one object
		// duplicates them. A bad child element aborts part way through, leaving the earlier rules
		// added.
		for(int i=0;i<v.size(); i++)
		{
			BPEEnhancementsRule bPEEnhancementsRuleObj = new BPEEnhancementsRule();
			bPEEnhancementsRuleObj.importFromElement(v.get(i));
			addBPEEnhancementsRule(bPEEnhancementsRuleObj);
		}
	}	
	
	/* exportToElement
	 * 	export the obejct to an xerces element for a xerces document ......
	 * */
	public org.w3c.dom.Element  exportToElement(org.w3c.dom.Document doc)throws ValidationException
	{
		/* the value check before serialize */
		validate();

		org.w3c.dom.Element element = doc.createElement("BPEEnhancementsRulesList");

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
	
			/* object: "BPEEnhancementsRulesList" */
			StringBuffer	strAttrs = new StringBuffer("<BPEEnhancementsRulesList ");
			
			/* the attributes of the object "BPEEnhancementsRulesList" */
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			// The trim drops the trailing space after the last attribute, so the tag stays well
			// formed before '>' or "/>" is written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			/* the closed label of the object */
			boolean closed = false;			// has wrote '>' into the stream or not
			// do the generation for the sub objects
			Vector<?> v = getChildren();
			int cNum = v.size();
			// An empty list is written as <BPEEnhancementsRulesList NameSpace="agent"/>; otherwise
			// each rule serializes itself in list order between the opening and closing tags.
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i=0;i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);				
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(closed == false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</BPEEnhancementsRulesList>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
};
