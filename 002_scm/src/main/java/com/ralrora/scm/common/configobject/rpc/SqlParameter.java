package com.ralrora.scm.common.configobject.rpc;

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

/**
 * This Schema XML contains the PseudoSql parameters.
 */
public class SqlParameter extends AbstractSchema{
	/*Default for Serializable*/
	private static final long serialVersionUID = 1L;
	
	/*The member variables corresponding to the element's attributes*/
	private String name;
	private Integer type;
	private String tableColumnName;
	private String opeartor;
	private String value;

	/**
	 * The default constructor
	 */
	public SqlParameter(){
		super();
		// This value is written as the NameSpace attribute only by doSerialize; exportToElement
		// does not emit it.
		this.nameSpace = "rpc"; 
	}

	@Override
	public String getObjectTypeName(){
		return "SqlParameter";
	}
	
	/**
	 * Get the attribute: name<BR/>
	 * The parameter's name.
	 * <BR/><BR/>
	 * @return the attribute's value<BR/>
	 */
	public String getName(){
		return name;
	}

	/**
	 * Set the attribute: name<BR/>	 
	 * The parameter's name.
	 * <BR/><BR/>	 
	 * @param value - the attribute's value
	 */
	public void setName(String value) {
		if(this.isReadonly()){
			// Thrown as an Error, not an Exception, so the catch (Exception) blocks elsewhere in
			// this class do not intercept it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}

	/**
	 * Get the attribute: type<BR/>
	 * The parameter's type.
	 * <BR/><BR/>
	 * @return the attribute's value<BR/>
	 */
	public Integer getType(){
		return type;
	}

	/**
	 * Set the attribute: type<BR/>	 
	 * The parameter's type.
	 * <BR/><BR/>	 
	 * @param value - the attribute's value
	 */
	public void setType(Integer value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.type = value;
	}

	/**
	 * Get the attribute: tableColumnName<BR/>
	 * The table column this parameter refers to.
	 * <BR/><BR/>
	 * @return the attribute's value<BR/>
	 */
	public String getOptTableColumnName(){
		return tableColumnName;
	}

	/**
	 * Set the attribute: tableColumnName<BR/>	 
	 * The table column this parameter refers to.
	 * <BR/><BR/>	 
	 * @param value - the attribute's value
	 */
	public void setOptTableColumnName(String value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.tableColumnName = value;
	}

	/**
	 * Get the attribute: opeartor<BR/>
	 * The operator used to compare the column's value.
	 * <BR/><BR/>
	 * @return the attribute's value<BR/>
	 */
	public String getOptOpeartor(){
		return opeartor;
	}

	/**
	 * Set the attribute: opeartor<BR/>	 
	 * The operator used to compare the column's value.
	 * <BR/><BR/>	 
	 * @param value - the attribute's value
	 */
	public void setOptOpeartor(String value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.opeartor = value;
	}

	/**
	 * Get the attribute: value<BR/>
	 * The parameter's value.
	 * <BR/><BR/>
	 * @return the attribute's value<BR/>
	 */
	public String getOptValue(){
		return value;
	}

	/**
	 * Set the attribute: value<BR/>	 
	 * The parameter's value.
	 * <BR/><BR/>	 
	 * @param value - the attribute's value
	 */
	public void setOptValue(String value) {
		if(this.isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.value = value;
	}

	/*the object type id*/
	@Override
	public int getObjectType(){
		return 262186;
	}

	/*Following methods are implemented for AbstractSchema*/

	@Override
	public void validate() throws ValidationException {
		if(this.name == null){
			throw new ValidationException("SqlParameter/Name: attribute is required!");
		}
		if(this.type == null){
			throw new ValidationException("SqlParameter/Type: attribute is required!");
		}

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// Every failure, including the ValidationExceptions below, leaves this method as a
		// SAXException so the SAX parser sees it. Fields are assigned directly, so the readonly
		// flag is not checked here.
		try{/*to make sure the SAXException throw correctly*/
			String tmpStr = null;
			
			/*init the private variables by attributes*/
			tmpStr = attris.getValue("Name");
			if(tmpStr == null){
				throw new ValidationException("SqlParameter/Name: attribute is required!");
			}
	
			// Name is stored before Type is checked, so a missing or bad Type still leaves the new
			// name on this object.
			this.name = tmpStr;
			tmpStr = attris.getValue("Type");
			if(tmpStr == null){
				throw new ValidationException("SqlParameter/Type: attribute is required!");
			}
	
			try{
				// Only a signed decimal that fits in an int is accepted. For example, "12a", "" or
				// "2147483648" fail and are reported with the raw text.
				this.type = Integer.valueOf(tmpStr);
			}catch(RuntimeException e){
				throw new ValidationException("SqlParameter/Type: invalid attribute value:"+tmpStr+"! "+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("SqlParameter/Type: invalid attribute value:"+tmpStr+"! "+e.getMessage());
			}
			tmpStr = attris.getValue("TableColumnName");
			// An absent optional attribute leaves the current field value as it was rather than
			// clearing it. An empty string is stored as given.
			if(tmpStr != null){
				this.tableColumnName = tmpStr;
			}
			tmpStr = attris.getValue("Opeartor");
			if(tmpStr != null){
				this.opeartor = tmpStr;
			}
			tmpStr = attris.getValue("Value");
			if(tmpStr != null){
				this.value = tmpStr;
			}
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}

	}

	@Override
	public void setReadonly() {
		/*set The AbstractSchema's flag*/
		super.setReadonly();
	}
	
	@Override
	public void checkIntegrity() throws SAXException{

	}

	/*PureXML Methods*/
	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name is compared exactly, so a prefixed name such as "rpc:SqlParameter" is
		// rejected. Fields are assigned without the readonly check.
		if(!"SqlParameter".equals(element.getNodeName()))
			throw new ValidationException("SqlParameter: can't import element("+element.getNodeName()+")!");
			
	    String tmpStr = null;
	    tmpStr = XMLHelper.getAttribute(element,"Name");
	    if(tmpStr == null){
			throw new ValidationException("SqlParameter/Name: attribute is required!");
	    }
	
	    this.name = tmpStr;
	    tmpStr = XMLHelper.getAttribute(element,"Type");
	    if(tmpStr == null){
			throw new ValidationException("SqlParameter/Type: attribute is required!");
	    }
	    try {
	                this.type = Integer.valueOf(tmpStr);
	    }catch(RuntimeException e) {
	                throw new ValidationException("SqlParameter/Type: invalid attribute value:"+tmpStr+"! "+e.getMessage());
	    }catch(Exception e) {
	                throw new ValidationException("SqlParameter/Type: invalid attribute value:"+tmpStr+"! "+e.getMessage());
	    }
	    tmpStr = XMLHelper.getAttribute(element,"TableColumnName");
	    if(tmpStr != null){

	                this.tableColumnName = tmpStr;
	    }
	    tmpStr = XMLHelper.getAttribute(element,"Opeartor");
	    if(tmpStr != null){

	                this.opeartor = tmpStr;
	    }
	    tmpStr = XMLHelper.getAttribute(element,"Value");
	    if(tmpStr != null){

	                this.value = tmpStr;
	    }

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		// After validate, name and type are non-null, so their attributes are always written.
		this.validate();
		
		Element element = doc.createElement("SqlParameter");
	   
		if(this.name != null)
			element.setAttribute("Name",this.name);
		if(this.type != null)
			element.setAttribute("Type",this.type.toString());
		if(this.tableColumnName != null)
			element.setAttribute("TableColumnName",this.tableColumnName);
		if(this.opeartor != null)
			element.setAttribute("Opeartor",this.opeartor);
		if(this.value != null)
			element.setAttribute("Value",this.value);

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
			
			// String attributes pass through checkXMLContent. Type is an int and NameSpace is
			// written as it is.
			StringBuffer strAttrs = new StringBuffer("<SqlParameter ");
			/*Self attributes(Always in the open tag)*/
			if(this.name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			if(this.type != null)
				strAttrs.append("Type=\"").append(this.type.toString()).append("\" ");
			if(this.tableColumnName != null)
				strAttrs.append("TableColumnName=\"").append(AbstractSchema.checkXMLContent(this.tableColumnName)).append("\" ");
			if(this.opeartor != null)
				strAttrs.append("Opeartor=\"").append(AbstractSchema.checkXMLContent(this.opeartor)).append("\" ");
			if(this.value != null)
				strAttrs.append("Value=\"").append(AbstractSchema.checkXMLContent(this.value)).append("\" ");	
			/*Reference attributes(Always in the open tag)*/
			if(this.nameSpace != null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// The trim drops the trailing space after the last attribute, giving for example
			// <SqlParameter Name="a" Type="1" NameSpace="rpc".
			OutputStream osPrev = os_for_xml_generating;
			/*write out*/
			osPrev.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// With no children the tag is closed as "/>". Otherwise it becomes ">" followed by the
			// children and "</SqlParameter>".
			boolean closed = false;
			/*schema objects(Always in the open tag)*/
			Vector<?> v = this.getChildren(); 

			int cNum = v.size();
			
		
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
				osPrev.write("</SqlParameter>".getBytes("UTF-8"));
			
		}catch (IOException e) {
			// Only the message is kept. Any bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	
	}

}
