/*
 * Models one rule with the attributes Enable, RuleType, Id, Name, Description, RefId and Severity,
 * and exactly one TriggerCondition child and one Action child. It converts the rule to and from
 * XML by SAX parsing, DOM import and export, and direct UTF-8 streaming. The two children live in
 * the ChildGroups under keys 301 and 312 of the inherited children map, and each is read back as
 * that group's first member or null. validate checks the required Id, Name, Severity and both
 * children before any export or serialization. The setters throw an Error once the rule is
 * readonly.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FirewallRule extends ConfigObject implements NamedObject {

	private static final long serialVersionUID = 1L;
  //default = true
    private Boolean enable;
  //default = "N"
    private String ruleType;
  //required attribute
    private  String    id;
  //required attribute
    private  String    name;
  //optional attribute
    private  String    description;
  //optional attribute
    private  String    refId;
  //required attribute
    private  Long   severity;
	

	public FirewallRule() {
		this(true);
	}

	/**
	 * Registers the TriggerCondition group under key 301 and the Action group under key 312,
	 * whether or not init() runs. The getters, setters and validate for the two children all
	 * depend on these keys.
	 */
	public FirewallRule(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
    
    children.put(301, new ChildGroup(1, 1));
    children.put(312, new ChildGroup(1, 1));
    
	}

	public String getObjectTypeName() {
		return "FirewallRule";
	}
  
  /**
	 * Returns the value of the attribute(Enable) with default value.
	 * Default: 1
	 */
	public Boolean getDefEnable()
	{
		// Returns TRUE whatever the enable field holds. A rule whose Enable was never set or
		// parsed reads null from getOptEnable and TRUE here.
		return Boolean.TRUE;
	}
    
  /**
	 * Returns the value of the attribute(Enable).
	 */
	public Boolean getOptEnable()
	{
		return enable;
	}  
  	/**
	 * Sets the value of the attribute(Enable).
	 * Default: 1
	 * @param value - the value of the attribute(Enable)
	 */
	public void setOptEnable( Boolean value)
	{
    // As in every setter in this class, the readonly check comes before setDirty. A rejected call
    // therefore changes neither the field nor the dirty state, and it throws an Error, which catch
    // (Exception) blocks do not intercept.
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

		setDirty();
		enable = value;
	}   
  /**
	 * Returns the value of the attribute(RuleType) with default value.
	 * Default: N
	 */
	public String getDefRuleType()
	{
		// Returns "N" whatever ruleType holds. getOptRuleType stays null until a value is set or
		// parsed, and export then writes no RuleType attribute.
		return "N";
	}
    
  /**
	 * Returns the value of the attribute(RuleType).
	 */
	public String getOptRuleType()
	{
		return ruleType;
	}  
  	/**
	 * Sets the value of the attribute(RuleType).
	 * Default: N
	 * @param value - the value of the attribute(RuleType)
	 */
	public void setOptRuleType( String value)
	{
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

		setDirty();
		ruleType = value;
	}   
   
   /**
	 * Returns the value of the attribute(Id). 
	 * @return the value of the attribute(Id).
	 */
	public  String    getId(){
		return id;
	}
	
	/**
	 * Sets the value of the attribute(Id). 
	 * @param value - the value of the attribute(Id)
	 */
	public  void    setId(String value){
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
		setDirty();
		id = value;
	}
	
   
   /**
	 * Returns the value of the attribute(Name). 
	 * @return the value of the attribute(Name).
	 */
	public  String    getName(){
		return name;
	}
	
	/**
	 * Sets the value of the attribute(Name). 
	 * @param value - the value of the attribute(Name)
	 */
	public  void    setName(String value){
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
		setDirty();
		name = value;
	}
	
   
   /**
	 * Returns the value of the attribute(Description). 
	 * @return the value of the attribute(Description).
	 */
	public  String    getOptDescription(){
		return description;
	}
	
	/**
	 * Sets the value of the attribute(Description). 
	 * @param value - the value of the attribute(Description)
	 */
	public  void    setOptDescription(String value){
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
		setDirty();
		description = value;
	}
	
   
   /**
	 * Returns the value of the attribute(RefId). 
	 * @return the value of the attribute(RefId).
	 */
	public  String    getOptRefId(){
		return refId;
	}
	
	/**
	 * Sets the value of the attribute(RefId). 
	 * @param value - the value of the attribute(RefId)
	 */
	public  void    setOptRefId(String value){
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
		setDirty();
		refId = value;
	}
	
   
   /**
	 * Returns the value of the attribute(Severity). 
	 * @return the value of the attribute(Severity).
	 */
	public  Long   getSeverity(){
		return severity;
	}
	
	/**
	 * Sets the value of the attribute(Severity). 
	 * @param value - the value of the attribute(Severity)
	 */
	public  void    setSeverity(Long value){
    if (isReadonly()){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
		setDirty();
		// Null is accepted here, but validate then rejects the rule, so both exportToElement and
		// doSerialize fail until a Severity is set.
		severity = value;
	}

  /**
   * Returns the single member of group 301, or null when none is held. validate reports null as a
   * missing TriggerCondition.
   */
  public TriggerCondition getTriggerCondition(){
    ChildGroup childGroup = children.get(301);

    if ( childGroup.size() > 0 )
      return (TriggerCondition)childGroup.get(0);
    else
      return null;
  }    
  /**
   * With null, the current TriggerCondition is removed if there is one, so passing null to a rule
   * without one changes nothing. A non-null value goes to setChild.
   */
  public void setTriggerCondition( TriggerCondition value ){
    if ( isReadonly() ){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if ( value == null ) {
      TriggerCondition obj = getTriggerCondition();
      if ( obj != null ) {
        removeChild(obj);
      }
    } else {
      setChild( value );
    }
	}      
  public Action getAction(){
    ChildGroup childGroup = children.get(312);

    if ( childGroup.size() > 0 )
      return (Action)childGroup.get(0);
    else
      return null;
  }    
  /**
   * Same rules as setTriggerCondition, applied to the Action group under key 312.
   */
  public void setAction( Action value ){
    if ( isReadonly() ){
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if ( value == null ) {
      Action obj = getAction();
      if ( obj != null ) {
        removeChild(obj);
      }
    } else {
      setChild( value );
    }
	}           
	public int getObjectType() {
		return 300;
	}
	/**
	 * Checks only the required members, in the order Id, Name, Severity, TriggerCondition, Action,
	 * and stops at the first one missing. Enable, RuleType, Description and RefId may stay null.
	 * Example: a rule with Id set but neither Name nor Severity fails with the Name message.
	 */
	public void validate()
		throws ValidationException {
    if (id == null) throw new ValidationException("FirewallRule/Id: attribute is required!");
    if (name == null) throw new ValidationException("FirewallRule/Name: attribute is required!");
    if (severity == null) throw new ValidationException("FirewallRule/Severity: attribute is required!");
    if (getTriggerCondition() == null) throw new ValidationException("FirewallRule/TriggerCondition: attribute is required!");
    if (getAction() == null) throw new ValidationException("FirewallRule/Action: attribute is required!");
	}
  
  /**
   * Dispatches each parsed child by type. Obsolete items are stored apart, a TriggerCondition or
   * Action goes through its setter, and an object of any other type is ignored without error.
   */
  public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
    if ( sonObject instanceof ObsoleteItem ) {
      addObsoleteItem( (ObsoleteItem) sonObject );
      setClean(false);
      return;
    }
    
    
  if ( sonObject instanceof  TriggerCondition ) { 
    try {
      setTriggerCondition( (TriggerCondition)sonObject );
      setClean(false);
      return;
    } catch ( Exception  e) {
      // Setter failures become SAXException for the parser. The readonly Error is not an Exception
      // and escapes unwrapped.
      throw new SAXException( e );
    }  
  }
    
  if ( sonObject instanceof  Action ) { 
    try {
      setAction( (Action)sonObject );
      setClean(false);
      return;
    } catch ( Exception  e) {
      throw new SAXException( e );
    }  
  }
    
  }
  
  public void putTextContent( String tContent )
    throws SAXException
  {
    
  		//do nothing
    
  }
  
	/**
	 * Fills the fields in attribute order and stops at the first missing or invalid required
	 * value. Fields read before that point keep their new values. Any exception, including
	 * ValidationException, is rethrown wrapped in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Enable");
      if ( value != null ) {
        // Only the exact string "1" means true. Enable="1" gives TRUE, while "0", "true" or "yes"
        // all give FALSE.
        enable = "1".equals(value);
      }
			value = attris.getValue("RuleType");
      if ( value != null ) {
        ruleType = value;
      }
			value = attris.getValue("Id");
      if ( value != null ) {
        id = value;
      } else {
         throw new ValidationException("FirewallRule/Id: attribute is required!");
      }
			value = attris.getValue("Name");
      if ( value != null ) {
        name = value;
      } else {
         throw new ValidationException("FirewallRule/Name: attribute is required!");
      }
			value = attris.getValue("Description");
      if ( value != null ) {
        description = value;
      }
			value = attris.getValue("RefId");
      if ( value != null ) {
        refId = value;
      }
			value = attris.getValue("Severity");
      if ( value != null ) {
        try {
					// Parses decimal text. Severity="3" gives 3, while "high" or "3.5" throws
					// NumberFormatException, which is reported as an invalid value.
					severity = new Long( value );
				} catch (Exception e) {
					  throw new ValidationException("FirewallRule/Severity: invalid attribute value:" + value +
					  		"! " + e.getMessage());
				}
      } else {
         throw new ValidationException("FirewallRule/Severity: attribute is required!");
      }
			// readElement sees the attributes only after Id, Name and Severity have all been
			// accepted.
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
  
   public void setReadonly() {
    
     // Call this only on a rule that holds both a TriggerCondition and an Action, because the
     // results of both getters are used without a null check. This object is marked first, then
     // the two children, then each obsolete item.
     super.setReadonly();
     getTriggerCondition().setReadonly();
 getAction().setReadonly();
     for ( int i = 0; i < getObsoleteItemCount(); i++) {
           ObsoleteItem o = getObsoleteItem(i);
           o.setReadonly();
     }
  
     }
     
 public void checkIntegrity()
		throws SAXException {
    int sonSize = 0;
    
    sonSize = children.get(301).size();
    if ( sonSize < 0 ) 
      throw new SAXException("FirewallRule: can't import element == TriggerCondition!");
    
    
    sonSize = children.get(312).size();
    if ( sonSize < 0 ) 
      throw new SAXException("FirewallRule: can't import element == Action!");
    
    
  }
  
  /**
   * Refuses any element not named FirewallRule. It reads the attributes with the same rules and in
   * the same order as initByAttributes, but throws ValidationException directly. Fields read
   * before a failing attribute keep their new values.
   */
  public void importFromElement( org.w3c.dom.Element element )
    	throws ValidationException
  {
    if ( ! ("FirewallRule".equals(element.getNodeName()) ) )
    	throw new ValidationException( "FirewallRule: can't import element("
    	  + element.getNodeName()  + ")!" );
    String value = null;
    
    value = XMLHelper.getAttribute(element, "Enable");
    if ( value != null ) {
      // The same "1"-only rule as the SAX path applies, so a round trip through export keeps the
      // value, because export writes "1" or "0".
      enable = "1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "RuleType");
    if ( value != null ) {
      ruleType = value;
    }
    
    value = XMLHelper.getAttribute(element, "Id");
    if ( value != null ) {
      id = value;
    } else {
      throw new ValidationException("FirewallRule/Id: attribute is required!");
    }
    
    value = XMLHelper.getAttribute( element ,"Name");
    if ( value != null ) {
      name = value;
    } else {
      throw new ValidationException("FirewallRule/Name: attribute is required!");
    }
    
    value = XMLHelper.getAttribute( element, "Description");
    if ( value != null ) {
      description = value;
    }
    
    value = XMLHelper.getAttribute( element, "RefId");
    if ( value != null ) {
      refId = value;
    }
    
    value = XMLHelper.getAttribute(element, "Severity");
    if ( value != null ) {
      try {
      	// Severity="7" becomes 7. Non-decimal text or a value out of long range aborts the import
      	// with ValidationException.
      	severity = new Long( value );
      } catch (Exception e) {
      	throw new ValidationException("FirewallRule/Severity: invalid attribute value:" + value +
      			"! " + e.getMessage());
      }
    } else {
        throw new ValidationException("FirewallRule/Severity: attribute is required!");
    }
    java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName( element , "TriggerCondition");  
    // Exactly one TriggerCondition child element is needed: none, or two or more, is rejected. The
    // child is fully imported into a new object before it is set, so its own failure stops this
    // import.
    if ( v.size() == 1 ) {
      TriggerCondition obj = new TriggerCondition();
      obj.importFromElement( (org.w3c.dom.Element)v.get(0) );
      setTriggerCondition(obj);
    } else {
      throw new ValidationException("FirewallRule/TriggerCondition: element is require!");
    }
    v = XMLHelper.getChildElementByName( element , "Action");  
    // The same exactly-one rule applies to Action. It is checked after TriggerCondition, so an
    // element missing both reports TriggerCondition.
    if ( v.size() == 1 ) {
      Action obj = new Action();
      obj.importFromElement( (org.w3c.dom.Element)v.get(0) );
      setAction(obj);
    } else {
      throw new ValidationException("FirewallRule/Action: element is require!");
    }
    // Each ObsoleteItem element needs DeletedI. DeletedT, when present, must parse as a long: "42"
    // gives 42 and "x" aborts the import.
    java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for ( int i = 0; i < obsoleteItems.size(); ++i ) {
      org.w3c.dom.Element e = (org.w3c.dom.Element)obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
      if ( deletedI != null ) {
        ObsoleteItem obItem = new ObsoleteItem( deletedI );
        String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
        if ( deletedT != null ) {
          try {
            obItem.setDeletedT( Long.parseLong( deletedT ) );
          } catch( Exception ex ) {
            throw new ValidationException("FirewallRule/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
          }
        }
        addObsoleteItem( obItem );
      } else {
        throw new ValidationException("FirewallRule/ObsoleteItem/DeletedI: element is require!");
      }
    }
    
    // readElement and setClean(false) run only after every attribute, both children and all
    // obsolete items have been accepted. Any earlier throw skips both.
    readElement( element );
    setClean(false);
  }
  
  public org.w3c.dom.Element  exportToElement( org.w3c.dom.Document doc  )
    	throws com.ralrora.scm.common.configobject.ValidationException
  {
    // validate runs first, so a rule missing Id, Name, Severity or either child produces no
    // element at all.
    validate();
    org.w3c.dom.Element element  = doc.createElement("FirewallRule");
    
    // Attributes appear only when non-null, with Enable written as "1" or "0" and Severity in
    // decimal. Children follow in getChildren order, then obsolete items, and updateElement comes
    // last.
    if ( enable != null )
      element.setAttribute("Enable", enable.booleanValue()  ? "1" : "0" );
    
    if ( ruleType != null )
      element.setAttribute("RuleType", ruleType );
    
    if ( id != null )
      element.setAttribute("Id", id );
    
    if ( name != null )
      element.setAttribute("Name", name );
    
    if ( description != null )
      element.setAttribute("Description", description );
    
    if ( refId != null )
      element.setAttribute("RefId", refId );
    
    if ( severity != null )
      element.setAttribute("Severity", severity.toString() );
    
    
    //Add children to element FirewallRule     
    java.util.Vector<?> v = getChildren();
    for ( int i = 0; i < v.size(); i++ ) {
  		Transportable t = (Transportable)v.get(i);
  		element.appendChild(t.exportToElement(doc));
  	} 
    
    for ( int i = 0; i < getObsoleteItemCount(); ++i ) {
      ObsoleteItem o =  getObsoleteItem(i);
      org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
      e.setAttribute( "DeletedI", o.getDeletedI() );
      // A DeletedT of -1 is not written as an attribute.
      if ( o.getDeletedT() != -1 ) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    
    }
    updateElement(element);
    
    return element;
  }
  

  public void doSerialize(  java.io.OutputStream os_for_xml_generating  )
      throws com.ralrora.scm.common.configobject.ValidationException   {
    doSerialize(os_for_xml_generating,false);
  }

  /**
   * Streams the rule as UTF-8 without building a DOM, writing the attributes in the order Enable,
   * RuleType, Id, Name, Description, RefId, Severity, NameSpace, _i, _t, _d, _v. The five text
   * attributes from RuleType through RefId pass through AbstractSchema.checkXMLContent first.
   * Example: enable TRUE, id "r1", name "a" and severity 2 start <FirewallRule Enable="1" Id="r1"
   * Name="a" Severity="2" NameSpace="schema" ….
   */
  public void doSerialize(  java.io.OutputStream os_for_xml_generating, boolean appendMetadata  )
      throws com.ralrora.scm.common.configobject.ValidationException   {
    // Write the xml string directly instead of creating a DOM object. 
      try{
      java.util.Vector<?> v;
      Transportable t = null;

      // validate runs before anything is written, so an incomplete rule leaves the stream
      // untouched.
      validate(); //validate then serialize

      // write the start tag out with no closer.
      StringBuffer strAttrs = new StringBuffer("<FirewallRule ");

      if( enable != null )
        strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
    		 
      if ( ruleType != null )
        strAttrs.append("RuleType=\"").append(AbstractSchema.checkXMLContent(ruleType)).append("\" "); 
    		 
      if ( id != null )
        strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" "); 
    	 
      if ( name != null )
        strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" "); 
    		 
      if ( description != null )
        strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" "); 
    	 
      if ( refId != null )
        strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" "); 
    		 
      if ( severity != null )
        strAttrs.append("Severity=\"").append(severity.toString()).append("\" "); 
    			            
      if (  nameSpace != null && nameSpace.trim().length() >0  )
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        						            
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
            
      // Trimming drops the space after the last attribute, so '>' or "/>" follows it directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      boolean closed = false;
      
      v = getChildren();
      //write the children
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // The start tag is opened with '>' as soon as there are children or obsolete items to nest,
      // and closed records this for the ending chosen below.
      if ( ( cNum > 0 ) 
        || ( oNum > 0 ) ) {
        os_for_xml_generating.write('>');
        closed = true;

      	//Make the children elements           
        for ( int i =0; i < v.size(); i++ )  {
        	t = (Transportable)v.get(i);
          	t.doSerialize(os_for_xml_generating);
        	
        }          
      
        for ( int i = 0; i < getObsoleteItemCount(); ++i ) {
          ObsoleteItem o =  getObsoleteItem(i);
          o.doSerialize( os_for_xml_generating );
        }        
        
      }
      
      // Metadata is written only when it is requested and present. If nothing was nested, it opens
      // the tag itself, giving <FirewallRule ...><Metadata .../></FirewallRule>.
      if ( appendMetadata ) {
        MetadataAttributes metadata = getMetadataAttributes();
        if ( metadata != null ) {
          if ( !closed  ) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if ( metadata.getOwner() !=  null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      
      // When closed is false nothing was nested, so the tag ends as "/>". Otherwise the matching
      // end tag closes it.
      if ( !closed ) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        // write the end tag out
        os_for_xml_generating.write("</FirewallRule>".getBytes("UTF-8"));
      }
      }
      catch(java.io.IOException e) {
          // An IOException from the stream surfaces as a ValidationException that carries only its
          // message. Any bytes already written stay in the stream.
          throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
      }
    }
  }
