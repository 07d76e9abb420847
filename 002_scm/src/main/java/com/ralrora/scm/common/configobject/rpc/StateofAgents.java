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

/**
 * This Schema XML contains Agents runtime state .
 */
public class StateofAgents extends AbstractSchema{
	/*Default for Serializable*/
	private static final long serialVersionUID = 1L;

	/**
	 * The default constructor
	 */
	public StateofAgents(){
		super();
		// Key 262189 registers the AgentState group with no lower or upper limit. Every AgentState
		// accessor looks up this same key, so the two must stay equal.
		this.nameSpace = "rpc"; 
		/*AgentState children: any number*/
		this.children.put(
				262189,
				new ChildGroup(
						0,
						Integer.MAX_VALUE));

	}

	@Override
	public String getObjectTypeName(){
		return "StateofAgents";
	}
	
	/**
	 * Add the son object: AgentState<BR/>
	 * The runtime state .
	 * <BR/>	 
	 * @param value - the sub element to be added
	 */
	public void addAgentState(AgentState value)
	{
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value); 
	}

	/**
	 * Add the son object: AgentState<BR/>
	 * The runtime state .
	 * <BR/>	 
	 * @param index - the index where the add the sub element
	 * @param value - the sub element to be added
	 */
	public void addAgentState(int index,AgentState value)
	{
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value); 
	}

	/**
	 * Get All son objects: AgentState
	 * <br/>
	 * The runtime state .
	 * <br/><br/>
	 * @return - All the son objects
	 */
	public Vector<AgentState> getAgentState()
	{
		// The result is a new Vector. Adding to it or removing from it does not change this
		// object's children.
		Vector<AgentState> v = new Vector<AgentState>();
		/*Get the objects from their ChildGroup*/
		ChildGroup theSons = children.get(262189);
		/*Transfer the objects to required Type of vector*/
		for(Transportable t : theSons){
			v.add((AgentState)t);
		}		
		
		return v;
	}

	/**
	 * Get the count of son objects: AgentState
	 * <br/>
	 * The runtime state .
	 * <br/><br/>
	 * @return - the count of son objects
	 */
	public int getAgentStateCount()
	{
		ChildGroup childGroup = children.get(262189);
		return childGroup.size();
	}

	/**
	 * Get the special son object: AgentState
	 * <br/>
	 * The runtime state .
	 * <br/><br/>
	 * @param index - the specified index
	 * @return - The specified object
	 */
	public AgentState getAgentState(int index)
	{
		ChildGroup childGroup = children.get(262189);
		return (AgentState)childGroup.get(index);
	}

	/**
	 * Update the son object: AgentState<BR/>
	 * The runtime state .
	 * <BR/>	 
	 * @param index - the index where the update the sub element
	 * @param value - the sub element to be updated
	 */
	public void setAgentState(int index, AgentState value){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	/**
	 * Remove the special son object: AgentState
	 * <BR/>
	 * @param sonObj - the specified son object
	 */
	public void removeAgentState(AgentState sonObj){
		
		// There is no readonly check here; removal goes straight to removeChild.
		super.removeChild(sonObj);
	}
	
	/*the object type id*/
	@Override
	public int getObjectType(){
		return 262188;
	}

	/*Following methods are implemented for AbstractSchema*/

	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Son objects of any other type are silently dropped. An Error from a readonly parent is
		// not caught below and propagates unchanged.
		if(sonObject instanceof AgentState){
			try{/*to make sure the SAXException throw correctly*/

				this.addAgentState((AgentState)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	@Override
	public void setReadonly() {
		/*set The AbstractSchema's flag*/
		super.setReadonly();
		/*set Their Sons's flag*/
		for(int i=0;i<getAgentStateCount();i++){
			// Each AgentState is frozen as well, so a readonly parent's children cannot be changed
			// through getAgentState(i).
			getAgentState(i).setReadonly();
		}
	}
	
	@Override
	public void checkIntegrity() throws SAXException{

	}

	/*PureXML Methods*/
	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"StateofAgents".equals(element.getNodeName()))
			throw new ValidationException("StateofAgents: can't import element("+element.getNodeName()+")!");
			
	    Element sonElement = null;

	    ArrayList<Element> v = null;
	    /*AgentState(AgentState=>com.ralrora.scm.common.configobject.rpc.AgentState:N)*/
	    v = XMLHelper.getChildElementByName(element,"AgentState");
	    // Each child is fully imported before it is added. If a later one fails, the earlier ones
	    // stay attached, in document order.
	    for(int i=0;i<v.size();i++){
	        AgentState agentStateObj = new AgentState();
	        sonElement = v.get(i);
	        agentStateObj.importFromElement(sonElement);
	        this.addAgentState(agentStateObj);
	    }

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate has no checks here, so export never fails on this object's own state.
		this.validate();
		
		Element element = doc.createElement("StateofAgents");


		/*add the sons objects here*/
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t= (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc)); 
		}	

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<StateofAgents ");
			/*Reference attributes(Always in the open tag)*/
			if(this.nameSpace != null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// As in the other schema objects, the trim removes the trailing space. An empty object
			// serializes as <StateofAgents NameSpace="rpc"/>.
			OutputStream osPrev = os_for_xml_generating;
			/*write out*/
			osPrev.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			/*schema objects(Always in the open tag)*/
			Vector<?> v = this.getChildren(); 

			int cNum = v.size();
			
		
			// Children are written in getChildren order between ">" and "</StateofAgents>".
			if(cNum>0){
				osPrev.write('>');/*Add > here!*/
				closed=true;
				/*Place the Transportable children Objects*/
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(osPrev);
				}
			}

			if(!closed)
				osPrev.write("/>".getBytes("UTF-8"));
			else
				osPrev.write("</StateofAgents>".getBytes("UTF-8"));
			
		}catch (IOException e) {
			// Only the message survives. Partial output may already be in the stream.
			throw new ValidationException(e.getMessage());
		}
	
	}

}
