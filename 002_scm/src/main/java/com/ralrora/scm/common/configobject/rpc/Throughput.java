/*
 * Holds fourteen per-second Integer limits as one configuration object in the "rpc" namespace and
 * moves them between three XML forms. Values come in either from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. Both input paths demand all
 * fourteen attributes and parse each one with Integer.valueOf. Values go out either as a DOM
 * element through exportToElement or as UTF-8 markup written to a stream by doSerialize, and both
 * output paths call validate first, so an object with a null field cannot be written. The setters
 * refuse changes once the inherited readonly flag is set, and nested content comes only from the
 * inherited getChildren list.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Throughput extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Each of the fourteen fields is null until a setter or an import path assigns it. validate
	 * treats a null field as a missing required attribute. A successful initByAttributes or
	 * importFromElement call leaves none of them null.
	 */
	private   java.lang.Integer clientRequestFailurePerSecond;
	private java.lang.Integer heartBeatPerSecond;
	private java.lang.Integer profileDownloadPerSecond;
	private java.lang.Integer idsDownloadPerSecond;
	private java.lang.Integer learnedAppPerSecond;
	private java.lang.Integer agentInfoUpdatePerSecond;
	private java.lang.Integer agentSecurityLogPerSecond;
	private java.lang.Integer agentSystemLogPerSecond;
	private java.lang.Integer agentTrafficLogPerSecond;
	private java.lang.Integer agentPacketLogPerSecond;
	private java.lang.Integer agentBehaviorLogPerSecond;
	private java.lang.Integer enforcerSystemLogPerSecond;
	private java.lang.Integer enforcerTrafficLogPerSecond;
	private java.lang.Integer enforcerClientLogPerSecond;
	
	/**
	 * Sets the inherited nameSpace to "rpc". Because that value is non-blank, doSerialize writes
	 * it out as a NameSpace attribute.
	 */
	public Throughput() {
		nameSpace = "rpc"; 
	}
	/*
	*	@return the object type name
	*/
	public String getObjectTypeName()
	{
		// The same literal is the element name checked by importFromElement and written by
		// exportToElement and doSerialize, so a rename must change all four places together.
		return "Throughput";
	}


	/**
	 * @return the clientRequestFailurePerSecond
	 */
	public java.lang.Integer getClientRequestFailurePerSecond() {
		return clientRequestFailurePerSecond;
	}
	/**
	 * @param in_clientRequestFailurePerSecond the clientRequestFailurePerSecond to set
	 */
	public void setClientRequestFailurePerSecond(java.lang.Integer in_clientRequestFailurePerSecond) {
		// All fourteen setters start with this check. Once setReadonly has been called, any write
		// throws java.lang.Error, which a catch (Exception) block in a caller will not intercept.
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		// A null argument is accepted and stored. It is rejected only later, when validate runs
		// from exportToElement or doSerialize.
		this.clientRequestFailurePerSecond = in_clientRequestFailurePerSecond;
	}
	/**
	 * @return the heartBeatPerSecond
	 */
	public java.lang.Integer getHeartBeatPerSecond() {
		return heartBeatPerSecond;
	}
	/**
	 * @param in_heartBeatPerSecond the heartBeatPerSecond to set
	 */
	public void setHeartBeatPerSecond( java.lang.Integer in_heartBeatPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.heartBeatPerSecond = in_heartBeatPerSecond;
	}
	/**
	 * @return the profileDownloadPerSecond
	 */
	public java.lang.Integer getProfileDownloadPerSecond() {
		return profileDownloadPerSecond;
	}
	/**
	 * @param in_profileDownloadPerSecond the profileDownloadPerSecond to set
	 */
	public void setProfileDownloadPerSecond( java.lang.Integer in_profileDownloadPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.profileDownloadPerSecond = in_profileDownloadPerSecond;
	}
	/**
	 * @return the idsDownloadPerSecond
	 */
	public java.lang.Integer getIdsDownloadPerSecond() {
		return idsDownloadPerSecond;
	}
	/**
	 * @param in_idsDownloadPerSecond the idsDownloadPerSecond to set
	 */
	public void setIdsDownloadPerSecond(java.lang.Integer in_idsDownloadPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.idsDownloadPerSecond = in_idsDownloadPerSecond;
	}
	/**
	 * @return the learnedAppPerSecond
	 */
	public java.lang.Integer getLearnedAppPerSecond() {
		return learnedAppPerSecond;
	}
	/**
	 * @param in_learnedAppPerSecond the learnedAppPerSecond to set
	 */
	public void setLearnedAppPerSecond( java.lang.Integer in_learnedAppPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.learnedAppPerSecond = in_learnedAppPerSecond;
	}
	/**
	 * @return the agentInfoUpdatePerSecond
	 */
	public java.lang.Integer getAgentInfoUpdatePerSecond() {
		return agentInfoUpdatePerSecond;
	}
	/**
	 * @param in_agentInfoUpdatePerSecond the agentInfoUpdatePerSecond to set
	 */
	public void setAgentInfoUpdatePerSecond(java.lang.Integer in_agentInfoUpdatePerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.agentInfoUpdatePerSecond = in_agentInfoUpdatePerSecond;
	}
	/**
	 * @return the agentSecurityLogPerSecond
	 */
	public java.lang.Integer getAgentSecurityLogPerSecond() {
		return agentSecurityLogPerSecond;
	}
	/**
	 * @param in_agentSecurityLogPerSecond the agentSecurityLogPerSecond to set
	 */
	public void setAgentSecurityLogPerSecond(java.lang.Integer in_agentSecurityLogPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.agentSecurityLogPerSecond = in_agentSecurityLogPerSecond;
	}
	/**
	 * @return the agentSystemLogPerSecond
	 */
	public java.lang.Integer getAgentSystemLogPerSecond() {
		return agentSystemLogPerSecond;
	}
	/**
	 * @param in_agentSystemLogPerSecond the agentSystemLogPerSecond to set
	 */
	public void setAgentSystemLogPerSecond(java.lang.Integer in_agentSystemLogPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.agentSystemLogPerSecond = in_agentSystemLogPerSecond;
	}
	/**
	 * @return the agentTrafficLogPerSecond
	 */
	public java.lang.Integer getAgentTrafficLogPerSecond() {
		return agentTrafficLogPerSecond;
	}
	/**
	 * @param in_agentTrafficLogPerSecond the agentTrafficLogPerSecond to set
	 */
	public void setAgentTrafficLogPerSecond( java.lang.Integer in_agentTrafficLogPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.agentTrafficLogPerSecond = in_agentTrafficLogPerSecond;
	}
	/**
	 * @return the agentPacketLogPerSecond
	 */
	public java.lang.Integer getAgentPacketLogPerSecond() {
		return agentPacketLogPerSecond;
	}
	/**
	 * @param in_agentPacketLogPerSecond the agentPacketLogPerSecond to set
	 */
	public void setAgentPacketLogPerSecond( java.lang.Integer in_agentPacketLogPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.agentPacketLogPerSecond = in_agentPacketLogPerSecond;
	}
	/**
	 * @return the agentBehaviorLogPerSecond
	 */
	public java.lang.Integer getAgentBehaviorLogPerSecond() {
		return agentBehaviorLogPerSecond;
	}
	/**
	 * @param in_agentBehaviorLogPerSecond the agentBehaviorLogPerSecond to set
	 */
	public void setAgentBehaviorLogPerSecond( java.lang.Integer in_agentBehaviorLogPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.agentBehaviorLogPerSecond = in_agentBehaviorLogPerSecond;
	}
	
	/**
	 * @return the enforcerSystemLogPerSecond
	 */
	public java.lang.Integer getEnforcerSystemLogPerSecond() {
		return enforcerSystemLogPerSecond;
	}
	/**
	 * @param in_enforcerSystemLogPerSecond the enforcerSystemLogPerSecond to set
	 */
	public void setEnforcerSystemLogPerSecond( java.lang.Integer in_enforcerSystemLogPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.enforcerSystemLogPerSecond = in_enforcerSystemLogPerSecond;
	}
	/**
	 * @return the enforcerTrafficLogPerSecond
	 */
	public java.lang.Integer getEnforcerTrafficLogPerSecond() {
		return enforcerTrafficLogPerSecond;
	}
	/**
	 * @param in_enforcerTrafficLogPerSecond the enforcerTrafficLogPerSecond to set
	 */
	public void setEnforcerTrafficLogPerSecond( java.lang.Integer in_enforcerTrafficLogPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.enforcerTrafficLogPerSecond = in_enforcerTrafficLogPerSecond;
	}
	/**
	 * @return the enforcerClientLogPerSecond
	 */
	public java.lang.Integer getEnforcerClientLogPerSecond() {
		return enforcerClientLogPerSecond;
	}
	/**
	 * @param in_enforcerClientLogPerSecond the enforcerClientLogPerSecond to set
	 */
	public void setEnforcerClientLogPerSecond( java.lang.Integer in_enforcerClientLogPerSecond) {
		if(isReadonly())
		 {
		 	throw new Error("The schema object is got by readonly, can't be changed!");
		 } 
		this.enforcerClientLogPerSecond = in_enforcerClientLogPerSecond;
	}	
	public int getObjectType()
	{
		// A fixed numeric type code for this schema class, returned whatever the field values are.
		return 262204;
	}
	
	/**
	*	@param sonObject - object to be placed
	*/
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		//no son objects
	}
	
	/**
	 * Text content inside the element is accepted and dropped, so stray text between tags neither
	 * raises an error nor changes a field. placeSonObject above likewise ignores any nested object
	 * handed to it during parsing.
	 */
	public void putTextContent(String tContent)  throws SAXException
	{
		//No text should be stored here
	}
	/**
	 * Fills all fourteen fields from SAX attributes in declaration order and stops at the first
	 * attribute that is missing or unparsable. Fields assigned before the failure keep their new
	 * values, so a failed call can leave the object partly updated. Assignments go straight to the
	 * fields, so the readonly check in the setters does not run on this path.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Every ValidationException raised inside this try, and any runtime error, is caught by
		// one of the two outer handlers and rethrown wrapped in a SAXException. Callers of the SAX
		// path therefore only ever see SAXException.
		try
		{
			//get attribute: clientRequestFailurePerSecond
			String value=attris.getValue("ClientRequestFailurePerSecond");
			if(value == null ) throw new ValidationException("Throughput/ClientRequestFailurePerSecond: attribute is required!");
			try{
				// Integer.valueOf accepts only an optional sign followed by decimal digits. For
				// example, "25" gives 25 and "-3" gives -3. By contrast, "", " 25", "2.5" and
				// "2147483648" (one past Integer.MAX_VALUE) all throw NumberFormatException. Zero
				// and negative values are stored as parsed, because no range is checked.
				this.clientRequestFailurePerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    // The message carries the element name, the attribute name and the raw text. For
			    // value "abc" it begins 'Throughput/ClientRequestFailurePerSecond: invalid
			    // attribute value:abc! ' and is followed by the parser's own message.
			    throw new ValidationException("Throughput/ClientRequestFailurePerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/ClientRequestFailurePerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			

			//get attribute: heartBeatPerSecond
			value=attris.getValue("HeartBeatPerSecond");
			// The same required-then-parse pattern repeats for every remaining attribute. When
			// several attributes are bad, their order only decides which error is reported first.
			if(value == null ) throw new ValidationException("Throughput/HeartBeatPerSecond: attribute is required!");
			try{
				this.heartBeatPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/HeartBeatPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/HeartBeatPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
		
			

			//get attribute: profileDownloadPerSecond
			value=attris.getValue("ProfileDownloadPerSecond");
			if(value == null ) throw new ValidationException("Throughput/ProfileDownloadPerSecond: attribute is required!");
			try{
				this.profileDownloadPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			

			//get attribute: idsDownloadPerSecond
			value=attris.getValue("IdsDownloadPerSecond");
			if(value == null ) throw new ValidationException("Throughput/IdsDownloadPerSecond: attribute is required!");
			try{
				this.idsDownloadPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
		
			

			//get attribute: learnedAppPerSecond
			value=attris.getValue("LearnedAppPerSecond");
			if(value == null ) throw new ValidationException("Throughput/LearnedAppPerSecond: attribute is required!");
			try{
				this.learnedAppPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/LearnedAppPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/LearnedAppPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			

			//get attribute: agentInfoUpdatePerSecond
			value=attris.getValue("AgentInfoUpdatePerSecond");
			if(value == null ) throw new ValidationException("Throughput/AgentInfoUpdatePerSecond: attribute is required!");
			try{
				this.agentInfoUpdatePerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			

			//get attribute: agentSecurityLogPerSecond
			value=attris.getValue("AgentSecurityLogPerSecond");
			if(value == null ) throw new ValidationException("Throughput/AgentSecurityLogPerSecond: attribute is required!");
			try{
				this.agentSecurityLogPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			

			//get attribute: agentSystemLogPerSecond
			value=attris.getValue("AgentSystemLogPerSecond");
			if(value == null ) throw new ValidationException("Throughput/AgentSystemLogPerSecond: attribute is required!");
			try{
				this.agentSystemLogPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			

			//get attribute: agentTrafficLogPerSecond
			value=attris.getValue("AgentTrafficLogPerSecond");
			if(value == null ) throw new ValidationException("Throughput/AgentTrafficLogPerSecond: attribute is required!");
			try{
				this.agentTrafficLogPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			

			//get attribute: agentPacketLogPerSecond
			value=attris.getValue("AgentPacketLogPerSecond");
			if(value == null ) throw new ValidationException("Throughput/AgentPacketLogPerSecond: attribute is required!");
			try{
				this.agentPacketLogPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			

			//get attribute: agentBehaviorLogPerSecond
			value=attris.getValue("AgentBehaviorLogPerSecond");
			if(value == null ) throw new ValidationException("Throughput/AgentBehaviorLogPerSecond: attribute is required!");
			try{
				this.agentBehaviorLogPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			
			//get attribute: enforcerSystemLogPerSecond
			value=attris.getValue("EnforcerSystemLogPerSecond");
			if(value == null ) throw new ValidationException("Throughput/EnforcerSystemLogPerSecond: attribute is required!");
			try{
				this.enforcerSystemLogPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			//get attribute: enforcerTrafficLogPerSecond
			value=attris.getValue("EnforcerTrafficLogPerSecond");
			if(value == null ) throw new ValidationException("Throughput/EnforcerTrafficLogPerSecond: attribute is required!");
			try{
				this.enforcerTrafficLogPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			
			//get attribute: enforcerClientLogPerSecond
			value=attris.getValue("EnforcerClientLogPerSecond");
			// This is the last of the fourteen attributes. Only when it parses are all fields set,
			// so validate will then pass.
			if(value == null ) throw new ValidationException("Throughput/EnforcerClientLogPerSecond: attribute is required!");
			try{
				this.enforcerClientLogPerSecond=Integer.valueOf(value);
			}catch(java.lang.RuntimeException be)
			{
			    throw new ValidationException("Throughput/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
			catch(java.lang.Exception be)
			{
			    throw new ValidationException("Throughput/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
			}
		}
		catch(java.lang.RuntimeException be)
		{
			// The caught ValidationException or runtime error becomes the wrapped exception of the
			// SAXException, so its message can still be reached through getException.
			throw new SAXException(be);
		}
		catch(java.lang.Exception be)
		{
			throw new SAXException(be);
		}
	}

	public void setReadonly()
	{
		// Only delegates to the inherited readonly switch. After this call, all fourteen setters
		// in this class throw Error, while the two import paths still assign fields directly.
		super.setReadonly();
	}
	/*
	*	checkIntegrity: check the consistency of the object
	*/
	public void checkIntegrity() throws SAXException
	{
		//nothing to check, 
		//since not structural object(整体对象)
	}
	
	
	///for document
	/*
	 *importFromElement importFromElement.
	 *\param element element
	 *\return void return value.
	 */
	public void importFromElement(Element element)
                     throws ValidationException
	{
		// The node name must equal "Throughput" exactly, case included, and any other element is
		// refused before a field is touched. A prefixed name such as "x:Throughput" also fails,
		// because getNodeName returns the qualified name.
		if(!"Throughput".equals(element.getNodeName()) ) 
			throw new ValidationException("Throughput: can't import element("+element.getNodeName()+")!");
		
		//get attribute: clientRequestFailurePerSecond
		String value=XMLHelper.getAttribute(element, "ClientRequestFailurePerSecond");
		// A null result from XMLHelper.getAttribute is treated as a missing attribute. Unlike
		// initByAttributes, this path reports failures as a plain ValidationException without
		// wrapping it in SAXException.
		if(value == null ) throw new ValidationException("Throughput/ClientRequestFailurePerSecond: attribute is required!");
		try{
			// Parsing follows the same Integer.valueOf rules as the SAX path, so both inputs
			// accept and reject exactly the same strings. Fields parsed before a failing attribute
			// stay assigned.
			this.clientRequestFailurePerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/ClientRequestFailurePerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/ClientRequestFailurePerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: heartBeatPerSecond
		value=XMLHelper.getAttribute(element, "HeartBeatPerSecond");
		if(value == null ) throw new ValidationException("Throughput/HeartBeatPerSecond: attribute is required!");
		try{
			this.heartBeatPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/HeartBeatPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/HeartBeatPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: profileDownloadPerSecond
		value=XMLHelper.getAttribute(element, "ProfileDownloadPerSecond");
		if(value == null ) throw new ValidationException("Throughput/ProfileDownloadPerSecond: attribute is required!");
		try{
			this.profileDownloadPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: idsDownloadPerSecond
		value=XMLHelper.getAttribute(element, "IdsDownloadPerSecond");
		if(value == null ) throw new ValidationException("Throughput/IdsDownloadPerSecond: attribute is required!");
		try{
			this.idsDownloadPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: learnedAppPerSecond
		value=XMLHelper.getAttribute(element, "LearnedAppPerSecond");
		if(value == null ) throw new ValidationException("Throughput/LearnedAppPerSecond: attribute is required!");
		try{
			this.learnedAppPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/LearnedAppPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/LearnedAppPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: agentInfoUpdatePerSecond
		value=XMLHelper.getAttribute(element, "AgentInfoUpdatePerSecond");
		if(value == null ) throw new ValidationException("Throughput/AgentInfoUpdatePerSecond: attribute is required!");
		try{
			this.agentInfoUpdatePerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: agentSecurityLogPerSecond
		value=XMLHelper.getAttribute(element, "AgentSecurityLogPerSecond");
		if(value == null ) throw new ValidationException("Throughput/AgentSecurityLogPerSecond: attribute is required!");
		try{
			this.agentSecurityLogPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: agentSystemLogPerSecond
		value=XMLHelper.getAttribute(element, "AgentSystemLogPerSecond");
		if(value == null ) throw new ValidationException("Throughput/AgentSystemLogPerSecond: attribute is required!");
		try{
			this.agentSystemLogPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: agentTrafficLogPerSecond
		value=XMLHelper.getAttribute(element, "AgentTrafficLogPerSecond");
		if(value == null ) throw new ValidationException("Throughput/AgentTrafficLogPerSecond: attribute is required!");
		try{
			this.agentTrafficLogPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: agentPacketLogPerSecond
		value=XMLHelper.getAttribute(element, "AgentPacketLogPerSecond");
		if(value == null ) throw new ValidationException("Throughput/AgentPacketLogPerSecond: attribute is required!");
		try{
			this.agentPacketLogPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		

		//get attribute: agentBehaviorLogPerSecond
		value=XMLHelper.getAttribute(element, "AgentBehaviorLogPerSecond");
		if(value == null ) throw new ValidationException("Throughput/AgentBehaviorLogPerSecond: attribute is required!");
		try{
			this.agentBehaviorLogPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		
		//get attribute: enforcerSystemLogPerSecond
		value=XMLHelper.getAttribute(element, "EnforcerSystemLogPerSecond");
		if(value == null ) throw new ValidationException("Throughput/EnforcerSystemLogPerSecond: attribute is required!");
		try{
			this.enforcerSystemLogPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		//get attribute: enforcerTrafficLogPerSecond
		value=XMLHelper.getAttribute(element, "EnforcerTrafficLogPerSecond");
		if(value == null ) throw new ValidationException("Throughput/EnforcerTrafficLogPerSecond: attribute is required!");
		try{
			this.enforcerTrafficLogPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		
		//get attribute: enforcerClientLogPerSecond
		value=XMLHelper.getAttribute(element, "EnforcerClientLogPerSecond");
		// After this final attribute succeeds, every field holds a value read from this element.
		if(value == null ) throw new ValidationException("Throughput/EnforcerClientLogPerSecond: attribute is required!");
		try{
			this.enforcerClientLogPerSecond=Integer.valueOf(value);
		}catch(java.lang.RuntimeException be)
		{
		    throw new ValidationException("Throughput/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
		catch(java.lang.Exception be)
		{
		    throw new ValidationException("Throughput/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+be.getMessage());
		}
	}
	
	/**
	 * exportToElement export the <Throughput> element
	 * \param doc the document to be created
	 * \return the created <Throughput> element
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate runs before any DOM node is created, so a null field aborts the export without
		// leaving a half-built element. Once it passes, each of the null tests below succeeds and
		// all fourteen attributes are written.
		validate();
		// The element is created by the given document but not appended to it, so the caller
		// decides where it is placed.
		Element element=doc.createElement("Throughput");
		
		
		// Values are written with Integer.toString, which round-trips through importFromElement;
		// for example, 40 becomes "40" and parses back to 40. No NameSpace attribute is set on
		// this path, unlike doSerialize.
		if(clientRequestFailurePerSecond != null) 
			element.setAttribute("ClientRequestFailurePerSecond",clientRequestFailurePerSecond.toString());
		
			

		
			
		if(heartBeatPerSecond != null) 
			element.setAttribute("HeartBeatPerSecond",heartBeatPerSecond.toString());
		
			

		
			
		if(profileDownloadPerSecond != null) 
			element.setAttribute("ProfileDownloadPerSecond",profileDownloadPerSecond.toString());
		
			

		
			
		if(idsDownloadPerSecond != null) 
			element.setAttribute("IdsDownloadPerSecond",idsDownloadPerSecond.toString());
		
			

		
			
		if(learnedAppPerSecond != null) 
			element.setAttribute("LearnedAppPerSecond",learnedAppPerSecond.toString());
		
			

		
			
		if(agentInfoUpdatePerSecond != null) 
			element.setAttribute("AgentInfoUpdatePerSecond",agentInfoUpdatePerSecond.toString());
		
			

		
			
		if(agentSecurityLogPerSecond != null) 
			element.setAttribute("AgentSecurityLogPerSecond",agentSecurityLogPerSecond.toString());
		
			

		
			
		if(agentSystemLogPerSecond != null) 
			element.setAttribute("AgentSystemLogPerSecond",agentSystemLogPerSecond.toString());
		
			

		
			
		if(agentTrafficLogPerSecond != null) 
			element.setAttribute("AgentTrafficLogPerSecond",agentTrafficLogPerSecond.toString());
		
			

		
			
		if(agentPacketLogPerSecond != null) 
			element.setAttribute("AgentPacketLogPerSecond",agentPacketLogPerSecond.toString());
		
			

		
			
		if(agentBehaviorLogPerSecond != null) 
			element.setAttribute("AgentBehaviorLogPerSecond",agentBehaviorLogPerSecond.toString());
		
			
			
		if(enforcerSystemLogPerSecond != null) 
			element.setAttribute("EnforcerSystemLogPerSecond",enforcerSystemLogPerSecond.toString());
			
			
		if(enforcerTrafficLogPerSecond != null) 
			element.setAttribute("EnforcerTrafficLogPerSecond",enforcerTrafficLogPerSecond.toString());
			
		
		if(enforcerClientLogPerSecond != null) 
			element.setAttribute("EnforcerClientLogPerSecond",enforcerClientLogPerSecond.toString());	
			
			
		// Child entries come from the inherited list, and each one is cast to Transportable. An
		// entry of another type would throw ClassCastException here.
		Vector v=this.getChildren();
		for ( int i=0; i < v.size(); i ++ )
		{
			Transportable t=(Transportable)v.get(i);
			// Each child builds its own element from the same document, and children are appended
			// in list order after the attributes are set.
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	*	serialize itself into output stream
	*	\param os_for_xml_generating - output stream
	*/
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException 
	{
		try
		{		
			// Validation happens before anything is written, so a missing field throws while the
			// stream is still untouched.
			validate();
		
			// Each attribute is appended with a trailing space. The final trim removes the last of
			// these spaces, so nothing sits between the last attribute and the closing characters
			// written later.
			StringBuffer strAttrs=new StringBuffer("<Throughput ");
			
					
			// Once validate has passed, these tests hold, which fixes the attribute order to the
			// declaration order: ClientRequestFailurePerSecond first, EnforcerClientLogPerSecond
			// last, then NameSpace.
			if(clientRequestFailurePerSecond != null) {
				strAttrs.append("ClientRequestFailurePerSecond=\"").append(clientRequestFailurePerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(heartBeatPerSecond != null) {
				strAttrs.append("HeartBeatPerSecond=\"").append(heartBeatPerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(profileDownloadPerSecond != null) {
				strAttrs.append("ProfileDownloadPerSecond=\"").append(profileDownloadPerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(idsDownloadPerSecond != null) {
				strAttrs.append("IdsDownloadPerSecond=\"").append(idsDownloadPerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(learnedAppPerSecond != null) {
				strAttrs.append("LearnedAppPerSecond=\"").append(learnedAppPerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(agentInfoUpdatePerSecond != null) {
				strAttrs.append("AgentInfoUpdatePerSecond=\"").append(agentInfoUpdatePerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(agentSecurityLogPerSecond != null) {
				strAttrs.append("AgentSecurityLogPerSecond=\"").append(agentSecurityLogPerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(agentSystemLogPerSecond != null) {
				strAttrs.append("AgentSystemLogPerSecond=\"").append(agentSystemLogPerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(agentTrafficLogPerSecond != null) {
				strAttrs.append("AgentTrafficLogPerSecond=\"").append(agentTrafficLogPerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(agentPacketLogPerSecond != null) {
				strAttrs.append("AgentPacketLogPerSecond=\"").append(agentPacketLogPerSecond.toString()).append("\" ");
			}
			
			
			
			
			
			
			
			if(agentBehaviorLogPerSecond != null) {
				strAttrs.append("AgentBehaviorLogPerSecond=\"").append(agentBehaviorLogPerSecond.toString()).append("\" ");
			}
			
			
			if(enforcerSystemLogPerSecond != null){
				strAttrs.append("EnforcerSystemLogPerSecond=\"").append(enforcerSystemLogPerSecond.toString()).append("\" ");		
			}
			 
			if(enforcerTrafficLogPerSecond != null){
				strAttrs.append("EnforcerTrafficLogPerSecond=\"").append(enforcerTrafficLogPerSecond.toString()).append("\" ");		
			}
			
			if(enforcerClientLogPerSecond != null){
				strAttrs.append("EnforcerClientLogPerSecond=\"").append(enforcerClientLogPerSecond.toString()).append("\" ");		
			}
		
			//namespace
		  	if(nameSpace !=null && nameSpace.trim().length()>0){
				// With the constructor's default, the tag ends with NameSpace="rpc". A null or
				// whitespace-only nameSpace leaves the attribute out entirely.
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
		            
				
			// The start tag is written without its closing bracket, because whether it ends with
			// '>' or '/>' depends on the child check that follows. For example, all fields set to
			// 10 with no children produce <Throughput ClientRequestFailurePerSecond="10" ...
			// EnforcerClientLogPerSecond="10" NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));	
			// Records whether the start tag was finished with '>' and so needs a matching end tag.
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
			// Only a non-empty child list opens the element. With an empty list, nothing is
			// written until the self-closing marker.
			if(cNum>0)
			{
				os_for_xml_generating.write((byte)62);// >
				closed=true;
			}
			for ( int i=0; i < v.size(); i ++ )
			{
				Transportable t=(Transportable)v.get(i);
				// Each child writes its own markup directly into the same stream, in list order,
				// between this element's start and end tags.
				t.doSerialize(os_for_xml_generating);
			}					
		
				
			// With no children the element closes itself; otherwise the explicit end tag follows
			// the last child's output.
			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</Throughput>".getBytes("UTF-8"));
			}		
		 }
		 catch(java.io.IOException ioe)
		 {
		 	// An IOException from the stream becomes a ValidationException that carries only the
		 	// message, not the original exception. Any bytes written before the failure remain in
		 	// the stream.
		 	throw new ValidationException(ioe.getMessage());
		 }
	}

	/**
	 * Checks the fourteen fields in declaration order and throws on the first null. The message is
	 * the same 'attribute is required!' text the import paths use for an absent attribute. Values
	 * are not range-checked, so zero and negative numbers pass.
	 */
	public void validate() throws ValidationException
	{	
		if(clientRequestFailurePerSecond == null) throw new ValidationException("Throughput/ClientRequestFailurePerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(heartBeatPerSecond == null) throw new ValidationException("Throughput/HeartBeatPerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(profileDownloadPerSecond == null) throw new ValidationException("Throughput/ProfileDownloadPerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(idsDownloadPerSecond == null) throw new ValidationException("Throughput/IdsDownloadPerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(learnedAppPerSecond == null) throw new ValidationException("Throughput/LearnedAppPerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(agentInfoUpdatePerSecond == null) throw new ValidationException("Throughput/AgentInfoUpdatePerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(agentSecurityLogPerSecond == null) throw new ValidationException("Throughput/AgentSecurityLogPerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(agentSystemLogPerSecond == null) throw new ValidationException("Throughput/AgentSystemLogPerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(agentTrafficLogPerSecond == null) throw new ValidationException("Throughput/AgentTrafficLogPerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(agentPacketLogPerSecond == null) throw new ValidationException("Throughput/AgentPacketLogPerSecond: attribute is required!");
		
		
		
		
		
		
		
		if(agentBehaviorLogPerSecond == null) throw new ValidationException("Throughput/AgentBehaviorLogPerSecond: attribute is required!");
		
		
		if(enforcerSystemLogPerSecond == null) throw new ValidationException("Throughput/EnforcerSystemLogPerSecond: attribute is required!");
		
		
		if(enforcerTrafficLogPerSecond == null) throw new ValidationException("Throughput/EnforcerTrafficLogPerSecond: attribute is required!");
		
		// Returning normally past this last check means every field is non-null, which is what
		// exportToElement and doSerialize rely on.
		if(enforcerClientLogPerSecond == null) throw new ValidationException("Throughput/EnforcerClientLogPerSecond: attribute is required!");
		
	}

	

}
