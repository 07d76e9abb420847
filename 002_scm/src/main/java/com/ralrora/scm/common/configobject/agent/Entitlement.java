package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* This class is the implement of Entitlement;
* <p>
* Structure of Entitlement :<br>
* <ul>
* <li>Entitlement &lt;One ...>[0]
* <ul>
* <li> FeatureName [ 1 ] : optional,string
* <li> State [ ]
* <li> Enum={ENTITLED,NOT_ENTITLED}
* <li> integer
* </ul>
* </ul>
*/
public class Entitlement extends AbstractSchema{
	/**
	* the constant for Entitlement State ENTITLED0
	*/
	public final static Integer ENTITLED = Integer.valueOf(0);
	/**
	* the constant for Entitlement State NOT_ENTITLED1
	*/
	public final static Integer NOT_ENTITLED = Integer.valueOf(1);
	
	/** The serializable identity */
	private static final long serialVersionUID = 1L;
	
	/* attributes, for called FeatureName,optional,string */
	private String featureName;
	/* attributes, called State,optional,enumerate{ENTITLED,NOT_ENTITLED},integer*/
	private Integer state;
	
	/**
	* Constructor 
	*/
	public Entitlement()
	{
		// Every instance starts in the "agent" namespace. doSerialize writes it as the NameSpace
		// attribute because it is not blank.
		nameSpace = "agent";
	}

	public String getObjectTypeName(){
		return "Entitlement";
	}
	
//**************** Access method for element FeatureName ****************			
	/**
	* Getter function for optional attribute : FeatureName
	*/
	public String getOptFeatureName(){
		return featureName;
	}
	/**
	* Setter function for optional attribute : FeatureName
	*/
	public void setOptFeatureName(String value)
	{
		// A readonly object keeps its old name, and the caller gets an Error rather than a checked
		// exception.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		featureName = value;
	}
//**************** end for featureName *******************
	
//**************** Access method for element State ****************
	/**
	* Getter function for optional attribute : State
	*/
	public Integer getOptState(){
		return state;
	}
	/**
	 * Maps 0 to "ENTITLED" and 1 to "NOT_ENTITLED". setOptState accepts any Integer, so a value
	 * such as 5 is caught only here. exportToElement and doSerialize then fail with
	 * ValidationException.
	 */
	public String getOptStateValue() throws ValidationException
	{
		// An unset State has no name. exportToElement and doSerialize test state first and leave
		// the attribute out.
		if(state==null)
			return null;
		String s = null;
		switch(state.intValue())
		{
		case 0:
			s="ENTITLED";
			break;
		case 1:
			s="NOT_ENTITLED";
			break;
		default:
			throw new ValidationException("Entitlement/State: invalid attribute value:"+
				state.intValue()+"!");
		}
		return s;
	}

	/**
	* Setter function for optional attribute : State
	*/
	public void setOptState(Integer value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		state = value;
	}
	public void setOptStateValue(String value) throws ValidationException
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// A null name clears the state instead of failing.
		if(value==null)
		{
			state = null;
			return;
		}
		// Matching is exact and case-sensitive, so "entitled" is rejected. The shared ENTITLED and
		// NOT_ENTITLED constants are stored, not new Integers.
		if("ENTITLED".equals(value))
			state = ENTITLED;
		else if("NOT_ENTITLED".equals(value))
			state = NOT_ENTITLED;
		else 
		{
			throw new ValidationException("Entitlement/State: invalid attribute value:"+
					value+"!");
		}
	}
//**************** end for state *******************
	
	public int getObjectType()
	{
		return 327949;
	}
	
	/**
	* Validate if this schema object is valid. It's used to check if the required children
	* and attributes are presence and the max/min group number and the max/min element number
	* within a group also will be checked.
	*/
	public void validate() throws ValidationException
	{
		//attribute [FeatureName] is optional,string
		//attribute [State] is optional,enumerate{ENTITLED,NOT_ENTITLED},integer
	}
	
	/**
	* Place the child object after the SAX parser scanned the child node
	*/
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
	}
	
	/**
	* Store the text content of tag after the SAX parser scanned the content of the tag
	* In a child object, this method is useful only when that is a ElementSchema object.
	*/
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * An attribute missing from the tag leaves its field unchanged. A bad State value reaches the
	 * parser as a SAXException wrapping the ValidationException.
	 */
	public void initByAttributes(Attributes attris)throws SAXException
	{
		try{

			String value;
			//attribute: FeatureName,optional attribute,one
			value = attris.getValue("FeatureName");
			if(value != null)
			{//set value directly
				featureName = value;
			}
								
			//attribute: State,optional attribute,one
			value = attris.getValue("State");
			if(value != null)
			{//set value directly
				setOptStateValue(value);
			}
		}
		catch(RuntimeException re)
		{
			// RuntimeException has to be caught before Exception, because Java rejects a subclass
			// catch that follows its superclass. Both are wrapped the same way.
			throw new SAXException(re);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	
	
	}
	
	
	
	
	public void setReadonly()
	{
		super.setReadonly();
	}

	public void checkIntegrity()throws SAXException
	{
	}
	
	
	/**
	* Contruct a schema object and initial it by a Element Object
	*/
	public void importFromElement(Element element)throws ValidationException
	{
        // getNodeName returns the qualified name, so a prefixed tag such as "agent:Entitlement" is
        // rejected.
        if(!"Entitlement".equals(element.getNodeName())){
			throw new ValidationException("Entitlement: can't import element("+element.getNodeName()+")!");
		}
		String value = null;
		//attribute: FeatureName,optional attribute,one
		value = XMLHelper.getAttribute(element,"FeatureName");
		if(value != null)
		{//set value directly
			featureName = value;
		}
		
		//attribute: State,optional attribute,one
		value = XMLHelper.getAttribute(element,"State");
		if(value != null)
		{//set value directly
			setOptStateValue(value);
		}
	}
	
	/**
	* Export the object to a DOM Element with context document
	*/
	public Element exportToElement(Document doc) throws ValidationException{
		
		this.validate();
		
		// DOM attribute values are given unescaped text. checkXMLContent is needed only on the
		// hand-built string in doSerialize.
		Element element = doc.createElement("Entitlement");
		if(featureName != null)
		{
			element.setAttribute("FeatureName",featureName);
		}		
		 
		
		if(state != null)
		{
			// State is exported by its name, not its integer.
			element.setAttribute("State", getOptStateValue());
		}
		
		
		Transportable t;
		Vector v = getChildren();
		for(int i=0;i<v.size();i++){
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	/**
	 * Serialize this schema object as a xml string to a stream
	 * @param os_for_xml_generating the output stream to receive the stream of xml data
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
	{
		try{
			this.validate();//validate at first
		
			// Each attribute is appended with a trailing space, and trim drops the last one.
			// Example: FeatureName "x", State 0 and no children give <Entitlement FeatureName="x"
			// State="ENTITLED" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<Entitlement ");
			
			if(featureName!=null)
			{
				//serialize the attribute: featureName, string
				strAttrs.append("FeatureName=\"").append(AbstractSchema.checkXMLContent(featureName)).append("\" ");			
			}
			
			// State needs no escaping, since getOptStateValue yields only the two fixed names.
			if(state!=null)
			{
				//serialize the attribute: state, enumerate
				strAttrs.append("State=\"").append(getOptStateValue()).append("\" ");			
			}
			
			// Only this stream form carries NameSpace. exportToElement adds none.
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			//write and flush to stream at first
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Transportable t;
			Vector v = getChildren();
			int cNum = v.size();
			// With no children the tag is closed empty with "/>". Otherwise '>' is written, the
			// children follow, and then the end tag.
			if(cNum>0)
			{// close attribute part
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</Entitlement>".getBytes("UTF-8"));
		}
		catch(java.io.IOException ioe)
		{
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
