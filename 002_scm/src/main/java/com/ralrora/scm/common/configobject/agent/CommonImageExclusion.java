/*
 * Models the CommonImageExclusion element, which carries two optional Boolean flags and registers
 * no child groups. The flags are read from SAX attributes or a DOM element and written to a DOM
 * element or a UTF-8 stream, always as "1" for true and "0" for false. validate accepts every
 * state, so export never fails on missing values, and an unset flag is simply left out of the
 * output.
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

public class CommonImageExclusion extends AbstractSchema {

    //block===[类变量]===============
    private static final long serialVersionUID = 1L;

    //block===[构造函数]===============
    public CommonImageExclusion(){
        ///父类字段
        nameSpace = "agent";
    }

    //block===[非抽象方法]===============
    public String getObjectTypeName(){
        return "CommonImageExclusion";
    }

    //block===[Attributes]===============
    //EnableCIEForAPScan
    private Boolean enableCIEForAPScan;
    /**
     * Only reports the default; an unset flag stays null and is omitted on export rather than
     * written as "0".
     */
    public Boolean getDefEnableCIEForAPScan() {return Boolean.FALSE;}//return default value
    public Boolean getOptEnableCIEForAPScan(){ return enableCIEForAPScan; }
    /**
     * Like the other setter here, throws an Error once setReadonly has been called.
     */
    public void setOptEnableCIEForAPScan(Boolean value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
    	enableCIEForAPScan = value;
    }
    //EnableCIEForOtherScan
    private Boolean enableCIEForOtherScan;
    public Boolean getDefEnableCIEForOtherScan() {return Boolean.FALSE;}//return default value
    public Boolean getOptEnableCIEForOtherScan(){ return enableCIEForOtherScan; }
    public void setOptEnableCIEForOtherScan(Boolean value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
    	enableCIEForOtherScan = value;
    }

    //block===[抽象方法]===============
    public int getObjectType(){
        return 327920;
    }
    /* 校验 */
	public void validate() throws ValidationException{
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
			//EnableCIEForAPScan
	        String value = attris.getValue("EnableCIEForAPScan");
			if (value != null){
				// Only the exact string "1" gives true, while "0", "true" or "yes" all give false.
				// A missing attribute leaves the field unchanged instead of resetting it to null.
				// Fields are assigned directly here, without the readonly check the setters make.
				enableCIEForAPScan = "1".equals(value);
			}
			//EnableCIEForOtherScan
	        value = attris.getValue("EnableCIEForOtherScan");
			if (value != null){
				enableCIEForOtherScan = "1".equals(value);
			}
		}catch (RuntimeException e){
	       // Nothing above throws a checked exception; the catches turn any runtime failure into a
	       // SAXException for the parser.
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
		// Only an element named exactly CommonImageExclusion is accepted.
		if (!"CommonImageExclusion".equals(element.getNodeName()))
			throw new ValidationException("CommonImageExclusion: can't import element("+ element.getNodeName() +")!");

		//Attributes
		//EnableCIEForAPScan
		String value = XMLHelper.getAttribute(element, "EnableCIEForAPScan");
		// Same rule as the SAX path: "1" is true, any other present value is false, and an absent
		// attribute leaves the field as is.
		if (value != null){
			enableCIEForAPScan = "1".equals(value);
		}
		//EnableCIEForOtherScan
		value = XMLHelper.getAttribute(element, "EnableCIEForOtherScan");
		if (value != null){
			enableCIEForOtherScan = "1".equals(value);
		}
	}
	/* 导出 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		// Each non-null flag is written as "1" or "0", so a flag imported from "true" comes back
		// out as "0".
		Element element = doc.createElement("CommonImageExclusion");
		
		//Attributes
		//EnableCIEForAPScan
		if (enableCIEForAPScan != null) element.setAttribute("EnableCIEForAPScan", enableCIEForAPScan.booleanValue()?"1":"0");
		//EnableCIEForOtherScan
		if (enableCIEForOtherScan != null) element.setAttribute("EnableCIEForOtherScan", enableCIEForOtherScan.booleanValue()?"1":"0");
		//Children
		Vector<?> v = this.getChildren();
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
			// With the AP-scan flag true and the other unset, this builds <CommonImageExclusion
			// EnableCIEForAPScan="1" NameSpace="agent" after trimming; "/>" follows when there are
			// no children.
			StringBuffer strAttrs = new StringBuffer("<CommonImageExclusion ");
			//Attributes
			//EnableCIEForAPScan
			if (enableCIEForAPScan != null) strAttrs.append("EnableCIEForAPScan=").append(enableCIEForAPScan.booleanValue()?"\"1\" ":"\"0\" ");
			//EnableCIEForOtherScan
			if (enableCIEForOtherScan != null) strAttrs.append("EnableCIEForOtherScan=").append(enableCIEForOtherScan.booleanValue()?"\"1\" ":"\"0\" ");
				
				// Appended whenever nameSpace is non-blank, regardless of the flags above.
				if (nameSpace != null && nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//系列化子对象
			boolean closed = false;//尚未加结束标记
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// Any children returned by getChildren are streamed between '>' and the end tag, in
			// that order.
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
				os_for_xml_generating.write("</CommonImageExclusion>".getBytes("UTF-8"));
		} catch (IOException e){
			// Only the IOException message is kept; the original exception is not attached.
			throw new ValidationException(e.getMessage());
		}
	}	
}
//block===[End Class]===============
