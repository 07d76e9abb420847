/*
 * Models one CmsConnection configuration element with an optional Operator and a required Long
 * ConnectionStatus. Operator is held as an Integer code but read and written in XML as the name
 * EQUAL or NOT_EQUAL. The object is filled either from SAX attributes via initByAttributes or from
 * a DOM element via importFromElement. It is written back either as a DOM element or as UTF-8 text
 * via doSerialize, and both output paths call validate first, so an object without
 * ConnectionStatus is never exported. Every public setter refuses changes after setReadonly,
 * throwing an Error rather than a checked exception.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class CmsConnection extends AbstractSchema {

    //block===[类变量]===============
    private static final long serialVersionUID = 1L;
    //block===[Attributes]===============
    public static final Integer EQUAL = 0;
    /**
     * Operator codes; getOptOperatorValue and setOptOperatorValue translate between these values
     * and the XML names "EQUAL" and "NOT_EQUAL".
     */
    public static final Integer NOT_EQUAL = 1;

    //block===[构造函数]===============
    public CmsConnection(){
        ///父类字段
        nameSpace = "agent";
    }

    //block===[非抽象方法]===============
    public String getObjectTypeName(){
        return "CmsConnection";
    }

    //block===[Attributes]===============
    //Operator
    private Integer operator;
    /**
     * Only reports the default; nothing assigns it to operator, so getOptOperator stays null until
     * a value is set or imported.
     */
    public Integer getDefOperator() {return EQUAL;}//return default value
    public Integer getOptOperator(){ return operator; }
    /**
     * Maps the stored code to its XML name. Null gives null, and a code other than 0 or 1, which
     * setOptOperator accepts unchecked, throws here; for example setOptOperator(5) only fails
     * later, on export.
     */
    public String getOptOperatorValue() throws ValidationException{
    	// Checked before the switch because switching on a null Integer would unbox it and throw.
    	if (operator == null) return null;
    	String s = null;
    	switch(operator){
    		case 0:
    			s = "EQUAL";
    			break;
    		case 1:
    			s = "NOT_EQUAL";
    			break;
    		default:
    			throw new ValidationException("CmsConnection/Operator: invalid attribute value:"+operator+"!");
    	}
    	return s;
    }
    public void setOptOperator(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
    	operator = value;
    }
    /**
     * Matching is case-sensitive: "EQUAL" stores code 0, while "equal" throws ValidationException;
     * null clears the field.
     */
    public void setOptOperatorValue(String value) throws ValidationException{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null){
			operator = null;
			return;
		}

    	if ("EQUAL".equals(value))
    		operator = EQUAL;
    	else if ("NOT_EQUAL".equals(value))
    		operator = NOT_EQUAL;
    	else 
    		throw new ValidationException("CmsConnection/Operator: invalid attribute value:"+value+"!");
    }

    //ConnectionStatus
    private Long connectionStatus;
    public Long getConnectionStatus(){ return connectionStatus; }
    public void setConnectionStatus(Long value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
    	connectionStatus = value;
    }

    //block===[抽象方法]===============
    public int getObjectType(){
        return 327724;
    }
    /* 校验 */
	public void validate() throws ValidationException{
		//ConnectionStatus
		if (connectionStatus == null)
			throw new ValidationException("CmsConnection/ConnectionStatus: attribute is required!");
	}
	/* 置放子对象 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	/* 放置文本(开始，结束标记之间的内容) */
	public void putTextContent(String tContent) throws SAXException {
	}
	/* 放置属性(开始标记的) */
	public void initByAttributes(Attributes attris) throws SAXException{
		try {
			//Operator
	        String value = attris.getValue("Operator");
	        // A missing Operator attribute leaves the field as it was rather than clearing it.
	        if (value != null)
	        	setOptOperatorValue(value);
			//ConnectionStatus
	        value = attris.getValue("ConnectionStatus");
			if (value == null)
				throw new ValidationException("CmsConnection/ConnectionStatus: attribute is required!");
			else{
				try{
					// Assigns the field directly, so unlike setConnectionStatus this path does not
					// consult the readonly flag. A non-numeric value such as "abc" raises
					// NumberFormatException and becomes a ValidationException naming the value.
					connectionStatus = Long.valueOf(value);
				}catch(RuntimeException e1){
					throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:"+value+"! " + e1.getMessage());
				}catch(Exception e1){
					throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:"+value+"! " + e1.getMessage());
				}
			}
		}catch (RuntimeException e){
	       // Wraps the ValidationExceptions raised above and any runtime failure as SAXException
	       // for the parser; the readonly Error from setOptOperatorValue is not an Exception and
	       // passes through unwrapped.
	       throw new SAXException(e);
        }catch (Exception e){
			throw new SAXException(e);
        }
	}
    /* 置只读 */
    public void setReadonly(){
    	super.setReadonly();
    }
	/* 检查从XML装配后的完整性 */
	public void checkIntegrity() throws SAXException{}

	/* 导入 */
	public void importFromElement(Element element) throws ValidationException{
		// Only an element named exactly CmsConnection is accepted; parsing then mirrors
		// initByAttributes, but failures surface directly as ValidationException.
		if (!"CmsConnection".equals(element.getNodeName()))
			throw new ValidationException("CmsConnection: can't import element("+ element.getNodeName() +")!");

		//Attributes
		//Operator
        String value = XMLHelper.getAttribute(element, "Operator");
        if (value != null)
        	setOptOperatorValue(value);
		//ConnectionStatus
        value = XMLHelper.getAttribute(element, "ConnectionStatus");
		if (value == null)
			throw new ValidationException("CmsConnection/ConnectionStatus: attribute is required!");
		else{
			try{
				connectionStatus = Long.valueOf(value);
			}catch(RuntimeException e1){
				throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:"+value+"! " + e1.getMessage());
			}catch(Exception e1){
				throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:"+value+"! " + e1.getMessage());
			}
		}
		
	}
	/* 导出 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Runs first so a missing ConnectionStatus aborts before any element is created.
		validate();

		Element element = doc.createElement("CmsConnection");
		
		//Attributes
		//Operator
		if (operator != null) element.setAttribute("Operator", getOptOperatorValue());
		//ConnectionStatus
		if (connectionStatus != null)
			element.setAttribute("ConnectionStatus", connectionStatus.toString());
		//Children
		Vector<?> v = this.getChildren();
		// Children are appended in the order getChildren returns them, each exporting itself into
		// the same document.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}	
	/* 序列化 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			//加起始标记
			validate();
			// Each attribute is followed by a space, which the trim below removes. For example,
			// operator 0 and status 3 give <CmsConnection Operator="EQUAL" ConnectionStatus="3"
			// NameSpace="agent" before the tag is closed.
			StringBuffer strAttrs = new StringBuffer("<CmsConnection ");
			//Attributes
			//Operator
			if (operator != null) strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
			//ConnectionStatus
			if (connectionStatus != null)
				strAttrs.append("ConnectionStatus=\"").append(connectionStatus.toString()).append("\" ");
				
				// Runs whenever nameSpace is non-blank, independently of the connectionStatus
				// check above; the constructor sets it to "agent".
				if (nameSpace != null && nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//系列化子对象
			boolean closed = false;//尚未加结束标记
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, '>' closes the open tag, each child writes itself into the same
			// stream and the end tag follows; with none, the tag is self-closed with "/>".
			if ( cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;//已经加结束标记
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)(v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
			}//if
			//如未曾封口，加结束标记
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</CmsConnection>".getBytes("UTF-8"));
		} catch (IOException e){
			// Only the IOException message is kept; the exception itself is not attached as a
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}	
}
//block===[End Class]===============
