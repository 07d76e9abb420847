/*
 * Holds one configuration node of the agent namespace. It has ten optional attributes and up to
 * two child objects, Logging and HPPAction. The attributes form three enable, lock and apply-mode
 * groups, plus a heuristic category and a sensitivity value. A null field means the attribute is
 * absent; the getDef methods return fixed defaults separately, and nothing here substitutes them
 * into the fields. Values arrive either from a SAX parse, through initByAttributes and
 * placeSonObject, or from a DOM element through importFromElement. They leave either as a DOM
 * element from exportToElement or as UTF-8 text written to a stream by doSerialize.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class COEngine extends AbstractSchema{
	/**
	 * Codes stored in the three applyMode fields; the Value accessors map 0 to "ADMIN" and 1 to
	 * "USER" and reject any other number.
	 */
	public static final Integer ADMIN = new Integer(0);
	public static final Integer USER = new Integer(1);

	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a nullable wrapper: null means the attribute was never set, and both export
	 * paths then leave that attribute out.
	 */
	private java.lang.Boolean enabled;
	private java.lang.Boolean lockEnabled;
	/**
	 * Holds 0 or 1 in normal use; see the ADMIN and USER constants.
	 */
	private java.lang.Integer applyModeEnabled;
	private java.lang.Long heuristicDetectionCategory;
	private java.lang.Boolean useSymantecDefaults;
	private java.lang.Boolean lockUseSymantecDefaults;
	private java.lang.Integer applyModeUseSymantecDefaults;
	private java.lang.Integer sensitivity;
	private java.lang.Boolean lockSensitivity;
	private java.lang.Integer applyModeSensitivity;

	public COEngine(){
		super();
		this.nameSpace="agent";
		// One child group per child type; getOptLogging and getOptHPPAction look up these same
		// keys, so changing a key here means changing it there too.
		children.put(new Integer(327901),new ChildGroup(0,1));
		children.put(new Integer(327902),new ChildGroup(0,1));
	}

	public String getObjectTypeName() {
		return "COEngine";
	}

	/**
	 * Default value only; getOptEnabled still returns null until something sets the field.
	 */
	public java.lang.Boolean getDefEnabled(){
		return Boolean.TRUE;
	}
	public java.lang.Boolean getOptEnabled(){
		return this.enabled;
	}
	/**
	 * When read-only this throws an Error, not a ValidationException, so a catch of Exception will
	 * not stop it; the same check opens every setter in this class.
	 */
	public void setOptEnabled(java.lang.Boolean value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enabled=value_;
	}

	public java.lang.Boolean getDefLockEnabled(){
		return Boolean.FALSE;
	}
	public java.lang.Boolean getOptLockEnabled(){
		return this.lockEnabled;
	}
	public void setOptLockEnabled(java.lang.Boolean value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockEnabled=value_;
	}

	public java.lang.Integer getDefApplyModeEnabled(){
		return ADMIN;
	}
	public java.lang.Integer getOptApplyModeEnabled(){
		return this.applyModeEnabled;
	}
	/**
	 * Converts the stored code to its attribute text: null gives null, 0 gives "ADMIN", 1 gives
	 * "USER", and any other code, for example 2, throws ValidationException. Both export methods
	 * call this, so a bad code makes the whole export fail.
	 */
	public String getOptApplyModeEnabledValue() throws ValidationException{
		if(this.applyModeEnabled==null){
			return null;
		}
		String v_=null;
		switch(this.applyModeEnabled.intValue()){
		case 0:
			v_="ADMIN";
			break;
		case 1:
			v_="USER";
			break;
		default:
			throw new ValidationException("COEngine/ApplyModeEnabled: invalid attribute value:"+this.applyModeEnabled.intValue()+"!");
		}
		return v_;
	}
	/**
	 * Stores any Integer as given; a code outside 0 and 1 is only rejected later, when
	 * getOptApplyModeEnabledValue converts it.
	 */
	public void setOptApplyModeEnabled(java.lang.Integer value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeEnabled=value_;
	}
	/**
	 * Reverse of getOptApplyModeEnabledValue: null clears the field, and matching is
	 * case-sensitive, so "admin" throws ValidationException.
	 */
	public void setOptApplyModeEnabledValue(String valueStr) throws ValidationException{
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(valueStr==null){
			this.applyModeEnabled=null;
			return;
		}
		if("ADMIN".equals(valueStr)){
			this.applyModeEnabled=ADMIN;
		}else if("USER".equals(valueStr)){
			this.applyModeEnabled=USER;
		}else{
			throw new ValidationException("COEngine/ApplyModeEnabled: invalid attribute value:"+valueStr+"!");
		}
	}

	/**
	 * Carried as a Long and parsed with Long.valueOf on import, so values beyond the int range are
	 * kept.
	 */
	public java.lang.Long getOptHeuristicDetectionCategory(){
		return this.heuristicDetectionCategory;
	}
	public void setOptHeuristicDetectionCategory(java.lang.Long value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.heuristicDetectionCategory=value_;
	}

	public java.lang.Boolean getDefUseSymantecDefaults(){
		return Boolean.TRUE;
	}
	public java.lang.Boolean getOptUseSymantecDefaults(){
		return this.useSymantecDefaults;
	}
	public void setOptUseSymantecDefaults(java.lang.Boolean value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.useSymantecDefaults=value_;
	}

	public java.lang.Boolean getDefLockUseSymantecDefaults(){
		return Boolean.FALSE;
	}
	public java.lang.Boolean getOptLockUseSymantecDefaults(){
		return this.lockUseSymantecDefaults;
	}
	public void setOptLockUseSymantecDefaults(java.lang.Boolean value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockUseSymantecDefaults=value_;
	}

	public java.lang.Integer getDefApplyModeUseSymantecDefaults(){
		return ADMIN;
	}
	public java.lang.Integer getOptApplyModeUseSymantecDefaults(){
		return this.applyModeUseSymantecDefaults;
	}
	/**
	 * Same 0/"ADMIN", 1/"USER" mapping as the ApplyModeEnabled pair, applied to its own field and
	 * error text.
	 */
	public String getOptApplyModeUseSymantecDefaultsValue() throws ValidationException{
		if(this.applyModeUseSymantecDefaults==null){
			return null;
		}
		String v_=null;
		switch(this.applyModeUseSymantecDefaults.intValue()){
		case 0:
			v_="ADMIN";
			break;
		case 1:
			v_="USER";
			break;
		default:
			throw new ValidationException("COEngine/ApplyModeUseSymantecDefaults: invalid attribute value:"+this.applyModeUseSymantecDefaults.intValue()+"!");
		}
		return v_;
	}
	public void setOptApplyModeUseSymantecDefaults(java.lang.Integer value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeUseSymantecDefaults=value_;
	}
	/**
	 * Null clears the field; any text other than exactly "ADMIN" or "USER" throws.
	 */
	public void setOptApplyModeUseSymantecDefaultsValue(String valueStr) throws ValidationException{
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(valueStr==null){
			this.applyModeUseSymantecDefaults=null;
			return;
		}
		if("ADMIN".equals(valueStr)){
			this.applyModeUseSymantecDefaults=ADMIN;
		}else if("USER".equals(valueStr)){
			this.applyModeUseSymantecDefaults=USER;
		}else{
			throw new ValidationException("COEngine/ApplyModeUseSymantecDefaults: invalid attribute value:"+valueStr+"!");
		}
	}

	/**
	 * Builds a new Integer 50 on each call, so compare results with equals rather than ==.
	 */
	public java.lang.Integer getDefSensitivity(){
		return new Integer(50);
	}
	public java.lang.Integer getOptSensitivity(){
		return this.sensitivity;
	}
	public void setOptSensitivity(java.lang.Integer value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.sensitivity=value_;
	}

	public java.lang.Boolean getDefLockSensitivity(){
		return Boolean.FALSE;
	}
	public java.lang.Boolean getOptLockSensitivity(){
		return this.lockSensitivity;
	}
	public void setOptLockSensitivity(java.lang.Boolean value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockSensitivity=value_;
	}

	public java.lang.Integer getDefApplyModeSensitivity(){
		return ADMIN;
	}
	public java.lang.Integer getOptApplyModeSensitivity(){
		return this.applyModeSensitivity;
	}
	/**
	 * Same mapping again for the sensitivity group; an unknown code fails both export paths.
	 */
	public String getOptApplyModeSensitivityValue() throws ValidationException{
		if(this.applyModeSensitivity==null){
			return null;
		}
		String v_=null;
		switch(this.applyModeSensitivity.intValue()){
		case 0:
			v_="ADMIN";
			break;
		case 1:
			v_="USER";
			break;
		default:
			throw new ValidationException("COEngine/ApplyModeSensitivity: invalid attribute value:"+this.applyModeSensitivity.intValue()+"!");
		}
		return v_;
	}
	public void setOptApplyModeSensitivity(java.lang.Integer value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeSensitivity=value_;
	}
	/**
	 * Null clears the field; any text other than exactly "ADMIN" or "USER" throws.
	 */
	public void setOptApplyModeSensitivityValue(String valueStr) throws ValidationException{
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(valueStr==null){
			this.applyModeSensitivity=null;
			return;
		}
		if("ADMIN".equals(valueStr)){
			this.applyModeSensitivity=ADMIN;
		}else if("USER".equals(valueStr)){
			this.applyModeSensitivity=USER;
		}else{
			throw new ValidationException("COEngine/ApplyModeSensitivity: invalid attribute value:"+valueStr+"!");
		}
	}

    /**
     * Returns member 0 of the 327901 group, or null when the group is empty; the cast relies on
     * only Logging objects being stored there.
     */
    public Logging getOptLogging(){
		ChildGroup cGrp=this.children.get(new Integer(327901));
		if(cGrp.size()>0){
			return (Logging)cGrp.get(0);
		}else{
			return null;
		}
    }
    /**
     * Null removes the current Logging through removeChild, if one exists; a non-null value is
     * handed to setChild.
     */
    public void setOptLogging(Logging value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value_==null){
			Logging obj=this.getOptLogging();
			if(obj!=null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value_);
		}
    }

    /**
     * Returns member 0 of the 327902 group, or null when it is empty; the cast relies on only
     * HPPAction objects being stored there.
     */
    public HPPAction getOptHPPAction(){
		ChildGroup cGrp=this.children.get(new Integer(327902));
		if(cGrp.size()>0){
			return (HPPAction)cGrp.get(0);
		}else{
			return null;
		}
    }
    /**
     * Null removes the current HPPAction, if one exists; a non-null value goes to setChild.
     */
    public void setOptHPPAction(HPPAction value_){
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value_==null){
			HPPAction obj=this.getOptHPPAction();
			if(obj!=null){
				this.removeChild(obj);
			}
		}else{
			this.setChild(value_);
		}
    }

	public int getObjectType(){
		return 327900;
	}

	public void validate() throws ValidationException{
	}

	/**
	 * Receives each parsed child object. A Logging or HPPAction is stored through its setter, and
	 * any other type falls through and is ignored without error. Exceptions from the setters
	 * become SAXException, but the read-only Error is neither a RuntimeException nor an Exception
	 * and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		{
			if(sonObject instanceof com.ralrora.scm.common.configobject.agent.Logging){
				try{
					this.setOptLogging((com.ralrora.scm.common.configobject.agent.Logging)sonObject);
					return;
				}catch(RuntimeException ee){
					throw new SAXException(ee);
				}catch(Exception ex){
					throw new SAXException(ex);
				}
			}
		}
		{
			if(sonObject instanceof com.ralrora.scm.common.configobject.agent.HPPAction){
				try{
					this.setOptHPPAction((com.ralrora.scm.common.configobject.agent.HPPAction)sonObject);
					return;
				}catch(RuntimeException ee){
					throw new SAXException(ee);
				}catch(Exception ex){
					throw new SAXException(ex);
				}
			}
		}
	}

	public void putTextContent(java.lang.String tContent) throws SAXException{
	}

	/**
	 * Reads the same ten attributes as importFromElement, but from SAX attributes. A flag is true
	 * only for the exact text "1", so "0", "true" or "" all give FALSE. An absent attribute leaves
	 * its field untouched.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value=attris.getValue("Enabled");
			if(value!=null){
				this.enabled=("1".equals(value));
			}
			value=attris.getValue("LockEnabled");
			if(value!=null){
				this.lockEnabled=("1".equals(value));
			}
			value=attris.getValue("ApplyModeEnabled");
			if(value!=null){
				// Apply-mode text goes through the string setter, which validates it and also
				// applies the read-only check.
				this.setOptApplyModeEnabledValue(value);
			}
			value=attris.getValue("HeuristicDetectionCategory");
			if(value!=null){
				// Long.valueOf("abc") throws NumberFormatException, which is reported as a
				// ValidationException naming the attribute and the value.
				try{
				this.heuristicDetectionCategory=Long.valueOf(value);
				}catch(RuntimeException ee){throw new ValidationException("COEngine/HeuristicDetectionCategory: invalid attribute value:"+value+"! "+ee.getMessage());}
				catch(Exception ex){throw new ValidationException("COEngine/HeuristicDetectionCategory: invalid attribute value:"+value+"! "+ex.getMessage());}
			}
			value=attris.getValue("UseSymantecDefaults");
			if(value!=null){
				this.useSymantecDefaults=("1".equals(value));
			}
			value=attris.getValue("LockUseSymantecDefaults");
			if(value!=null){
				this.lockUseSymantecDefaults=("1".equals(value));
			}
			value=attris.getValue("ApplyModeUseSymantecDefaults");
			if(value!=null){
				this.setOptApplyModeUseSymantecDefaultsValue(value);
			}
			value=attris.getValue("Sensitivity");
			if(value!=null){
				try{
				// Integer.valueOf rejects text such as "5.5" or values beyond the int range,
				// giving the same ValidationException.
				this.sensitivity=Integer.valueOf(value);
				}catch(RuntimeException ee){throw new ValidationException("COEngine/Sensitivity: invalid attribute value:"+value+"! "+ee.getMessage());}
				catch(Exception ex){throw new ValidationException("COEngine/Sensitivity: invalid attribute value:"+value+"! "+ex.getMessage());}
			}
			value=attris.getValue("LockSensitivity");
			if(value!=null){
				this.lockSensitivity=("1".equals(value));
			}
			value=attris.getValue("ApplyModeSensitivity");
			if(value!=null){
				this.setOptApplyModeSensitivityValue(value);
			}
		}catch(RuntimeException ee){
			throw new SAXException(ee);
		}catch(Exception ex){
			throw new SAXException(ex);
		}
	}
	
	/**
	 * Marks this node and then each child present as read-only, so a child reached through a
	 * getter cannot be altered either.
	 */
	public void setReadonly(){
		super.setReadonly();
		{
			if(this.getOptLogging()!=null){
				this.getOptLogging().setReadonly();
			}
		}
		{
			if(this.getOptHPPAction()!=null){
				this.getOptHPPAction().setReadonly();
			}
		}
	}

    public void checkIntegrity() throws SAXException{
    }

	/**
	 * DOM counterpart of initByAttributes. The element must be named exactly COEngine, or nothing
	 * is read. Attributes follow the same rule that only "1" means true.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"COEngine".equals(element.getNodeName())){
			throw new ValidationException("COEngine: can't import element("+element.getNodeName()+")!");
		}
		String value=XMLHelper.getAttribute(element,"Enabled");
		if(value!=null){
			this.enabled=("1".equals(value));
		}
		value=XMLHelper.getAttribute(element,"LockEnabled");
		if(value!=null){
			this.lockEnabled=("1".equals(value));
		}
		value=XMLHelper.getAttribute(element,"ApplyModeEnabled");
		if(value!=null){
			this.setOptApplyModeEnabledValue(value);
		}
		value=XMLHelper.getAttribute(element,"HeuristicDetectionCategory");
		if(value!=null){
			try{
			this.heuristicDetectionCategory=Long.valueOf(value);
			}catch(Exception ex){throw new ValidationException("COEngine/HeuristicDetectionCategory: invalid attribute value:"+value+"! "+ex.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"UseSymantecDefaults");
		if(value!=null){
			this.useSymantecDefaults=("1".equals(value));
		}
		value=XMLHelper.getAttribute(element,"LockUseSymantecDefaults");
		if(value!=null){
			this.lockUseSymantecDefaults=("1".equals(value));
		}
		value=XMLHelper.getAttribute(element,"ApplyModeUseSymantecDefaults");
		if(value!=null){
			this.setOptApplyModeUseSymantecDefaultsValue(value);
		}
		value=XMLHelper.getAttribute(element,"Sensitivity");
		if(value!=null){
			try{
			this.sensitivity=Integer.valueOf(value);
			}catch(Exception ex){throw new ValidationException("COEngine/Sensitivity: invalid attribute value:"+value+"! "+ex.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"LockSensitivity");
		if(value!=null){
			this.lockSensitivity=("1".equals(value));
		}
		value=XMLHelper.getAttribute(element,"ApplyModeSensitivity");
		if(value!=null){
			this.setOptApplyModeSensitivityValue(value);
		}
		
		// Only the first Logging and the first HPPAction child element are imported; any later
		// ones are ignored.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"Logging");
		if(v.size()>0 ){
			// The child is filled before it is attached, so a child that fails to import is never
			// added and the exception propagates.
			Logging loggingObj=new Logging();
			loggingObj.importFromElement(v.get(0));
			this.setOptLogging(loggingObj);
		}
		v=XMLHelper.getChildElementByName(element,"HPPAction");
		if(v.size()>0 ){
			HPPAction hPPActionObj=new HPPAction();
			hPPActionObj.importFromElement(v.get(0));
			this.setOptHPPAction(hPPActionObj);
		}
	}
		
	/**
	 * Runs validate first, then writes each non-null field as an attribute, with booleans as "1"
	 * or "0" and apply modes as their text names. Each child element is appended in getChildren
	 * order. Unlike doSerialize, this method does not write NameSpace.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
			this.validate();
			Element element=doc.createElement("COEngine");
			if(this.enabled!=null){
				element.setAttribute("Enabled",this.enabled.booleanValue()?"1":"0");
			}
			if(this.lockEnabled!=null){
				element.setAttribute("LockEnabled",this.lockEnabled.booleanValue()?"1":"0");
			}
			if(this.applyModeEnabled!=null){
				// Can throw here if the stored code is neither 0 nor 1.
				element.setAttribute("ApplyModeEnabled",this.getOptApplyModeEnabledValue());
			}
			if(this.heuristicDetectionCategory!=null){
				element.setAttribute("HeuristicDetectionCategory",this.heuristicDetectionCategory.toString());
			}
			if(this.useSymantecDefaults!=null){
				element.setAttribute("UseSymantecDefaults",this.useSymantecDefaults.booleanValue()?"1":"0");
			}
			if(this.lockUseSymantecDefaults!=null){
				element.setAttribute("LockUseSymantecDefaults",this.lockUseSymantecDefaults.booleanValue()?"1":"0");
			}
			if(this.applyModeUseSymantecDefaults!=null){
				element.setAttribute("ApplyModeUseSymantecDefaults",this.getOptApplyModeUseSymantecDefaultsValue());
			}
			if(this.sensitivity!=null){
				element.setAttribute("Sensitivity",this.sensitivity.toString());
			}
			if(this.lockSensitivity!=null){
				element.setAttribute("LockSensitivity",this.lockSensitivity.booleanValue()?"1":"0");
			}
			if(this.applyModeSensitivity!=null){
				element.setAttribute("ApplyModeSensitivity",this.getOptApplyModeSensitivityValue());
			}

			Vector<?> v = this.getChildren();
	    	for(int i=0;i<v.size();i++){
				Transportable t=(Transportable)v.get(i);
				Node n=t.exportToElement(doc);
	    		element.appendChild(n);
	    	}
		return element;
	}
	
	/**
	 * Writes the same node as XML text straight to the stream. Example: with enabled TRUE,
	 * sensitivity 50, nameSpace "agent" and no children, the output is <COEngine Enabled="1"
	 * Sensitivity="50" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();

			StringBuffer strAttrs=new StringBuffer("<COEngine ");

			if(this.enabled!=null){
				strAttrs.append("Enabled=").append(this.enabled.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.lockEnabled!=null){
				strAttrs.append("LockEnabled=").append(this.lockEnabled.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.applyModeEnabled!=null){
				strAttrs.append("ApplyModeEnabled=\"").append(this.getOptApplyModeEnabledValue()).append("\" ");
			}
			if(this.heuristicDetectionCategory!=null){
				strAttrs.append("HeuristicDetectionCategory=\"").append(this.heuristicDetectionCategory.toString()).append("\" ");
			}
			if(this.useSymantecDefaults!=null){
				strAttrs.append("UseSymantecDefaults=").append(this.useSymantecDefaults.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.lockUseSymantecDefaults!=null){
				strAttrs.append("LockUseSymantecDefaults=").append(this.lockUseSymantecDefaults.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.applyModeUseSymantecDefaults!=null){
				strAttrs.append("ApplyModeUseSymantecDefaults=\"").append(this.getOptApplyModeUseSymantecDefaultsValue()).append("\" ");
			}
			if(this.sensitivity!=null){
				strAttrs.append("Sensitivity=\"").append(this.sensitivity.toString()).append("\" ");
			}
			if(this.lockSensitivity!=null){
				strAttrs.append("LockSensitivity=").append(this.lockSensitivity.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.applyModeSensitivity!=null){
				strAttrs.append("ApplyModeSensitivity=\"").append(this.getOptApplyModeSensitivityValue()).append("\" ");
			}
			// NameSpace is written only when it is non-null and not blank after trimming.
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// Trimming drops the space after the last attribute. The tag is left open so that
			// either '>' with the children or "/>" can follow.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed=false;

			Vector<?> v = this.getChildren();
			int cNum=v.size();
			// With children, the start tag is closed with '>', each child writes itself in order,
			// and the end tag follows; without children, the tag self-closes.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
	    	for(int i=0;i<v.size();i++){
				Transportable t=(Transportable)v.get(i);
		    		t.doSerialize(os_for_xml_generating);
	    	}
			}

			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</COEngine>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
