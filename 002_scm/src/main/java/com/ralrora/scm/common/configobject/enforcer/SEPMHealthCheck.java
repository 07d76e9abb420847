/*
 * Holds a health-check setting with a required Enable flag and a required HealthCheckTime integer,
 * read from SAX attributes or a DOM element and written back as XML. Enable is true only when the
 * attribute text is exactly "1", and it is written as "1" or "0"; HealthCheckTime is parsed with
 * Integer.valueOf. The parser never adds children here, yet both export paths still emit whatever
 * getChildren returns. validate must pass before either export path writes anything.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class SEPMHealthCheck extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private Boolean enable;
private Integer healthCheckTime;
	

public SEPMHealthCheck() {

	nameSpace = "enforcer";

	

}

public String getObjectTypeName() {
	return "SEPMHealthCheck";
}

/**
 * These defaults are only reported: the fields start null and nothing in this class copies the
 * defaults in, so validate fails until Enable and HealthCheckTime are set.
 */
public Boolean getDefEnable() {return true;}
public Boolean getEnable() {
	return enable;
}
public void setEnable(Boolean value) {
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	this.enable = value;
}
		

public Integer getDefHealthCheckTime() {return 10;}
public Integer getHealthCheckTime() {
	return healthCheckTime;
}
public void setHealthCheckTime(Integer value) {
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	this.healthCheckTime = value;
}
		


public int getObjectType() {
	return 393226;
}

public void validate() throws ValidationException {
	if(enable==null) { throw new ValidationException("SEPMHealthCheck/Enable: attribute is required!"); }
	if(healthCheckTime==null) { throw new ValidationException("SEPMHealthCheck/HealthCheckTime: attribute is required!"); }

}

/**
 * Nested elements from the parser are discarded, so this element gains no children through SAX.
 */
@Override
public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	
}

@Override
public void putTextContent(String tContent) throws SAXException {
	
}

@Override
public void initByAttributes(Attributes attris) throws SAXException {
	try{

		String value;
		

		value=attris.getValue("Enable");
		if(value==null) {throw new ValidationException("SEPMHealthCheck/Enable: attribute is required!");}

		// Any text other than "1", such as "true" or "0", becomes false rather than an error.
		this.enable="1".equals(value);

		

		value=attris.getValue("HealthCheckTime");
		if(value==null) {throw new ValidationException("SEPMHealthCheck/HealthCheckTime: attribute is required!");}

		try{
			// Integer.valueOf takes only a plain decimal int: "10" gives 10, while "10s", "" or a
			// value above 2147483647 throws NumberFormatException, which is reported as an
			// invalid-value ValidationException and then wrapped in SAXException by the outer
			// catch.
			this.healthCheckTime=Integer.valueOf(value);
		} catch(RuntimeException e ) {
		
			throw new ValidationException("SEPMHealthCheck/HealthCheckTime: invalid attribute value:"+value +"! "+e.getMessage());
		
		} catch(Exception e) {
			
			throw new ValidationException("SEPMHealthCheck/HealthCheckTime: invalid attribute value:"+value +"! "+e.getMessage());
			
		}

		

       } catch(RuntimeException e) { 
		throw new SAXException(e); 
       } catch(Exception e) { 
       	throw new SAXException(e); 
       } 
}

@Override
public void setReadonly() {
	super.setReadonly();

}

@Override
public void checkIntegrity() throws SAXException {


}

@Override
public void importFromElement(Element element) throws ValidationException {
	
	if(!"SEPMHealthCheck".equals(element.getNodeName())){ throw new ValidationException("SEPMHealthCheck: can't import element("+element.getNodeName()+")!"); }
	
	String value;
	

	value=XMLHelper.getAttribute(element,"Enable");
	if(value==null) {throw new ValidationException("SEPMHealthCheck/Enable: attribute is required!");}

	// Uses the same "1"-only rule as the SAX path, so both import paths read Enable the same way.
	this.enable="1".equals(value);

	

	value=XMLHelper.getAttribute(element,"HealthCheckTime");
	if(value==null) {throw new ValidationException("SEPMHealthCheck/HealthCheckTime: attribute is required!");}

	try{
		this.healthCheckTime=Integer.valueOf(value);
	} catch(RuntimeException e ) {
		
		throw new ValidationException("SEPMHealthCheck/HealthCheckTime: invalid attribute value:"+value +"! "+e.getMessage());
		
	} catch(Exception e) {
			
		throw new ValidationException("SEPMHealthCheck/HealthCheckTime: invalid attribute value:"+value +"! "+e.getMessage());
			
	}

	

}

@Override
public Element exportToElement(Document doc) throws ValidationException {
	
	// Export refuses an object whose fields are still null, even though defaults exist.
	this.validate();
	Element element = doc.createElement("SEPMHealthCheck");
	
	if(enable!=null) {element.setAttribute("Enable",(enable.booleanValue()?"1":"0")); } 

	

	if(healthCheckTime!=null) {element.setAttribute("HealthCheckTime",healthCheckTime.toString()); } 

	

	Vector<?> v = this.getChildren();
	for(int i=0; i<v.size(); i++) {
		Transportable t = (Transportable) v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	
	return element;
}

@Override
public void doSerialize(OutputStream os_for_xml_generating ) throws ValidationException {
try {
	this.validate();

	boolean closed = false;
	
	StringBuffer strAttrs = new StringBuffer("<SEPMHealthCheck ");
	
	// Example: with enable true, healthCheckTime 10, the namespace "enforcer" and no children, the
	// output is <SEPMHealthCheck Enable="1" HealthCheckTime="10" NameSpace="enforcer"/>.
	if(enable!=null) {strAttrs.append("Enable="+(enable.booleanValue()?"\"1\" ":"\"0\" ")); }

		

	// An Integer prints as digits with an optional minus sign, so unlike the string attributes
	// elsewhere it is written without checkXMLContent.
	if(healthCheckTime!=null) {strAttrs.append("HealthCheckTime=\""+healthCheckTime.toString() + "\" "); }

		

	if(this.nameSpace!=null && this.nameSpace.trim().length()>0) {strAttrs.append("NameSpace=\""+this.nameSpace+"\" ");}

	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	Vector<?> v = this.getChildren();
	int cNum=v.size();
	if(cNum>0) {
		os_for_xml_generating.write('>');
		closed=true;
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			t.doSerialize(os_for_xml_generating);
		}
	}

	if(!closed) {
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	} else {
		os_for_xml_generating.write("</SEPMHealthCheck>".getBytes("UTF-8"));
	}

} catch (IOException e) {
	throw new ValidationException( e.getMessage() );
}
}

}
