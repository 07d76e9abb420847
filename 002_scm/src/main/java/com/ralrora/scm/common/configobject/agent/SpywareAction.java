/*
 * Holds the actions the agent takes after a spyware scan and moves them between XML forms. It
 * keeps nine optional settings: a first and a second action code, a lock flag and an apply mode
 * for each, plus an override flag with its own lock and apply mode. Code-valued settings can be
 * set as raw Integers or by name through the ...Value methods, which map names such as LEAVE_ALONE
 * to the constants. initByAttributes and importFromElement read settings by attribute name.
 * exportToElement and doSerialize write them back, with codes written as names, booleans as
 * "1"/"0", and unset settings left out.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * The definition of the node.
 *
 *    Define actions that will be taken after spyware scanning. User can
 *  set first action and second action for all spyware.
 *
 * firstAction  []
 *     Scan result action.
 *     0:quarantine threat; 1:delete threat; 2:leave alone; 3:clean threat.
 *     Default value is LEAVE_ALONE.
 *
 * lockFirstAction  [0/1]
 *     Indicate that the first action can be changed by agent user or not.
 *
 * applyModeFirstAction   []
 *     Indicate the first action change applied to current user or all users in the same computer.
 *     0:apply to all users; 1:only apply to the current user.
 *
 * secondAction  []
 *     Scan result action. The action will be performed if the threat can't be removed completely by first action.
 *     0:quarantine threat; 1:delete threat; 2:leave alone; 3:clean threat.
 *     Default value is LEAVE_ALONE.
 *
 * lockSecondAction [0/1]
 *     Indicate that the second action can be changed by agent user or not.
 *
 * applyModeSecondAction   []
 *     Indicate the second action change applied to current user or all users in the same computer.
 *     0:apply for all users; 1:only apply to the current user.
 * overrideSecurityRiskActions [0/1]
 * lockOverrideSecurityRiskActions [0/1]
 * applyModeOverrideSecurityRiskActions  []
 * 
 */
public class SpywareAction extends AbstractSchema
{
  private static final long serialVersionUID=1L;
  /**
   * Action codes held by firstAction and secondAction; the XML carries their names, not these
   * numbers.
   */
  public static final Integer QUARANTINE_THREAT=Integer.valueOf(0);
  public static final Integer DELETE_THREAT=Integer.valueOf(1);
  public static final Integer LEAVE_ALONE=Integer.valueOf(2);
  public static final Integer CLEAN_THREAT=Integer.valueOf(3);
  /**
   * Apply-mode codes for the three applyMode fields, written to XML as ADMIN or USER.
   */
  public static final Integer ADMIN=Integer.valueOf(0);
  public static final Integer USER=Integer.valueOf(1);
  /**
   * Each of the nine settings is null until set, which means unset; an unset setting is omitted on
   * export, and this class never fills in its getDef value.
   */
  private Integer firstAction;         //0 : quarantine ; 1 : delete; 2 : leave alone; 3 : clean threat;
                                                                                  //Default value is LEAVE_ALONE.
  private Integer secondAction;        //the second action for spyware threat.
                                                                                  //default is LEAVE_ALONE.
  private Boolean lockFirstAction;           //the read/write permission for agent user.
                                                                                  //0:not locked, 1:locked
  private Integer applyModeFirstAction;         //0: apply to other users; 1: only apply to current user.
  /**
   * Like the other lock flag and the override flags, this is set from XML to true only for "1" and
   * to false for any other present value.
   */
  private Boolean lockSecondAction;          //the read/write permission for agent user.
  private Integer applyModeSecondAction;        //0: apply to other users; 1: only apply to current user.

  private Boolean overrideSecurityRiskActions; //0 is for no override, 1 is for override security risk actions with spyware-defined
  private Boolean lockOverrideSecurityRiskActions;//0 is not readonly, 1 is readonly 
  private Integer applyModeOverrideSecurityRiskActions;//0 is for admin, 1 is for user
  
  public SpywareAction()
	{
		super();
		nameSpace="agent";
	}

  public String getObjectTypeName()
  {
    return "SpywareAction";
  }

  /**
   * Default for callers to use when getOptFirstAction returns null; nothing here applies it
   * automatically.
   */
  public Integer getDefFirstAction()
  {
    return LEAVE_ALONE;
  }

  public Integer getOptFirstAction()
  {
    return firstAction; //Aware of the null value!!
  }

  /**
   * Maps the stored code back to its name, so 3 gives "CLEAN_THREAT". A code outside 0 to 3, which
   * setOptFirstAction accepts without checking, makes this throw, and with it both export methods.
   */
  public String getOptFirstActionValue() throws ValidationException
  {
    if(firstAction==null) return null;

    String s=null;
    switch(firstAction.intValue())
    {
       case 0:
      	 s="QUARANTINE_THREAT";
      	 break;
      case 1:
      	s="DELETE_THREAT";
      	break;
      case 2:
      	s="LEAVE_ALONE";
      	break;
      case 3:
      	s="CLEAN_THREAT";
      	break;
      default:
        throw new ValidationException("SpywareAction/FirstAction: invalid attribute value:"+firstAction.intValue()+"!");
    }

    return s;
  }

  /**
   * Stores the code as given, with no range check; a bad code is caught only when its name is next
   * read.
   */
  public void setOptFirstAction(Integer value)
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

    firstAction=value;
  }

  /**
   * Inverse of getOptFirstActionValue. A null name clears the setting and a known name stores the
   * shared constant. Any other string, including lower-case "leave_alone", throws
   * ValidationException and leaves the setting unchanged.
   */
  public void setOptFirstActionValue(String value) throws ValidationException
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");
	  
	if(value==null)
    {
     firstAction=null;
     return;
    }

    if("QUARANTINE_THREAT".equals(value))
   	  firstAction=QUARANTINE_THREAT;
    else
    if("DELETE_THREAT".equals(value))
	  firstAction=DELETE_THREAT;
    else
    if("LEAVE_ALONE".equals(value))
	  firstAction=LEAVE_ALONE;
    else
    if("CLEAN_THREAT".equals(value))
	  firstAction=CLEAN_THREAT;
    else
      	throw new ValidationException("SpywareAction/FirstAction: invalid attribute value:"+value+"!");
  }

  public Integer getDefSecondAction()
  {
    return LEAVE_ALONE;
  }

  public Integer getOptSecondAction()
  {
    return secondAction; //Aware of the null value!!
  }

  /**
   * Same name mapping and failure rule as getOptFirstActionValue, with SecondAction named in the
   * error message.
   */
  public String getOptSecondActionValue() throws ValidationException
  {
    if(secondAction==null) return null;

    String s=null;
    switch(secondAction.intValue())
    {
      case 0:
      	s="QUARANTINE_THREAT";
      	break;
      case 1:
      	s="DELETE_THREAT";
      	break;
      case 2:
      	s="LEAVE_ALONE";
      	break;
      case 3:
      	s="CLEAN_THREAT";
      	break;
      default:
        throw new ValidationException("SpywareAction/SecondAction: invalid attribute value:"+secondAction.intValue()+"!");
    }

    return s;
  }

  public void setOptSecondAction(Integer value)
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");
	  
    secondAction=value;
  }

  /**
   * Matching is exact and case-sensitive, as for the first action; null clears the setting.
   */
  public void setOptSecondActionValue(String value) throws ValidationException
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");
	  
	if(value==null)
    {
     secondAction=null;
     return;
    }

     if("QUARANTINE_THREAT".equals(value))
   	  secondAction=QUARANTINE_THREAT;
    else
    if("DELETE_THREAT".equals(value))
	  secondAction=DELETE_THREAT;
    else
    if("LEAVE_ALONE".equals(value))
	  secondAction=LEAVE_ALONE;
    else
    if("CLEAN_THREAT".equals(value))
	  secondAction=CLEAN_THREAT;
    else
      	throw new ValidationException("SpywareAction/SecondAction: invalid attribute value:"+value+"!");
  }
  
  /**
   * Both lock flags default to false, meaning unlocked.
   */
  public Boolean getDefLockFirstAction()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptLockFirstAction()
  {
    return  lockFirstAction; //aware of the null value!!
  }

  public void setOptLockFirstAction(Boolean value)
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

    lockFirstAction=value;
  }

  public Integer getDefApplyModeFirstAction()
  {
    return ADMIN;
  }

  public Integer getOptApplyModeFirstAction()
  {
    return applyModeFirstAction; //Aware of the null value!!
  }

  /**
   * Only 0 and 1 are valid here: 0 gives "ADMIN", 1 gives "USER", and a code such as 2 throws
   * ValidationException.
   */
  public String getOptApplyModeFirstActionValue() throws ValidationException
  {
    if(applyModeFirstAction==null) return null;

    String s=null;
    switch(applyModeFirstAction.intValue())
    {
      case 0:
      	s="ADMIN";
      	break;
      case 1:
      	s="USER";
      	break;
      default:
        throw new ValidationException("SpywareAction/ApplyModeFirstAction: invalid attribute value:"+applyModeFirstAction.intValue()+"!");
    }

    return s;
  }

  /**
   * Stores the code without a range check, so an out-of-range code fails only later, when it is
   * exported.
   */
  public void setOptApplyModeFirstAction(Integer value)
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

    applyModeFirstAction=value;
  }

  /**
   * Accepts exactly "ADMIN" or "USER"; null clears the setting, and anything else throws without
   * changing it.
   */
  public void setOptApplyModeFirstActionValue(String value) throws ValidationException
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

	if(value==null)
    {
     applyModeFirstAction=null;
     return;
    }

    if("ADMIN".equals(value))
    	applyModeFirstAction=ADMIN;
    else
    if("USER".equals(value))
	  applyModeFirstAction=USER;
    else
      	throw new ValidationException("SpywareAction/ApplyModeFirstAction: invalid attribute value:"+value+"!");
  }

  public Boolean getDefLockSecondAction()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptLockSecondAction()
  {
    return lockSecondAction; //aware of the null value!!
  }

  public void setOptLockSecondAction(Boolean value)
  {
	if(this.isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");

    lockSecondAction=value;
  }

  public Integer getDefApplyModeSecondAction()
  {
    return ADMIN;
  }

  public Integer getOptApplyModeSecondAction()
  {
    return applyModeSecondAction; //Aware of the null value!!
  }

  /**
   * Same two-way mapping as the first action's apply mode, reporting ApplyModeSecondAction on
   * failure.
   */
  public String getOptApplyModeSecondActionValue() throws ValidationException
  {
    if(applyModeSecondAction==null) return null;

    String s=null;
    switch(applyModeSecondAction.intValue())
    {
      case 0:
      	s="ADMIN";
      	break;
      case 1:
        s="USER";
        break;
      default:
        throw new ValidationException("SpywareAction/ApplyModeSecondAction: invalid attribute value:"+applyModeSecondAction.intValue()+"!");
    }

    return s;
  }

  public void setOptApplyModeSecondAction(Integer value)
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

    applyModeSecondAction=value;
  }

  public void setOptApplyModeSecondActionValue(String value) throws ValidationException
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

	if(value==null)
    {
      applyModeSecondAction=null;
      return;
    }

      if("ADMIN".equals(value))
	    applyModeSecondAction=ADMIN;
      else
      if("USER".equals(value))
	    applyModeSecondAction=USER;
      else
        throw new ValidationException("SpywareAction/ApplyModeSecondAction: invalid attribute value:"+value+"!");
  }

  /**
   * The override flag and its lock default to false, and its apply mode defaults to ADMIN.
   */
  public Boolean getDefOverrideSecurityRiskActions()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptOverrideSecurityRiskActions()
  {
    return  overrideSecurityRiskActions; //aware of the null value!!
  }

  public void setOptOverrideSecurityRiskActions(Boolean value)
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

    overrideSecurityRiskActions=value;
  }

  public Boolean getDefLockOverrideSecurityRiskActions()
  {
    return Boolean.FALSE;
  }

  public Boolean getOptLockOverrideSecurityRiskActions()
  {
    return  lockOverrideSecurityRiskActions; //aware of the null value!!
  }

  public void setOptLockOverrideSecurityRiskActions(Boolean value)
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

    lockOverrideSecurityRiskActions=value;
  }

  public Integer getDefApplyModeOverrideSecurityRiskActions()
  {
    return ADMIN;
  }

  public Integer getOptApplyModeOverrideSecurityRiskActions()
  {
    return applyModeOverrideSecurityRiskActions; //Aware of the null value!!
  }

  /**
   * Third copy of the ADMIN/USER mapping, with this setting's name in the error message.
   */
  public String getOptApplyModeOverrideSecurityRiskActionsValue() throws ValidationException
  {
    if(applyModeOverrideSecurityRiskActions==null) return null;

    String s=null;
    switch(applyModeOverrideSecurityRiskActions.intValue())
    {
      case 0:
      	s="ADMIN";
      	break;
      case 1:
      	s="USER";
      	break;
      default:
        throw new ValidationException("SpywareAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"+applyModeOverrideSecurityRiskActions.intValue()+"!");
    }

    return s;
  }

  public void setOptApplyModeOverrideSecurityRiskActions(Integer value)
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

    applyModeOverrideSecurityRiskActions=value;
  }

  /**
   * A null name clears the setting; the readonly check comes first, so a readonly object throws
   * Error even for null.
   */
  public void setOptApplyModeOverrideSecurityRiskActionsValue(String value) throws ValidationException
  {
	if(this.isReadonly())
	  throw new Error("The schema object is got by readonly, can't be changed!");

	if(value==null)
    {
     applyModeOverrideSecurityRiskActions=null;
     return;
    }

    if("ADMIN".equals(value))
    	applyModeOverrideSecurityRiskActions=ADMIN;
    else
    if("USER".equals(value))
        applyModeOverrideSecurityRiskActions=USER;
    else
      	throw new ValidationException("SpywareAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"+value+"!");
  }
  
  public int getObjectType()
  {
    return 327883;
  }

  public void validate() throws ValidationException
  {

  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {

  }

  public void putTextContent(String tContent) throws SAXException
  {

  }

  /**
   * Reads each of the nine attributes in turn, and a missing attribute leaves its field as it is.
   * The order matters on failure: an unknown name such as FirstAction="REMOVE" throws after
   * earlier attributes are already stored, leaving the object partly updated.
   */
  public void initByAttributes(Attributes attris) throws SAXException
  {
    try
    {
      String value;
	   value=attris.getValue("FirstAction");
       if(value!=null)
         this.setOptFirstActionValue(value);

       value=attris.getValue("SecondAction");
       if(value!=null)
         this.setOptSecondActionValue(value);

	   // Lock and override flags are assigned directly, skipping the readonly check that the
	   // setters make; code-valued settings go through the setters, which do check it.
	   value=attris.getValue("LockFirstAction");
  	   if(value!=null)
		   lockFirstAction="1".equals(value);

       value=attris.getValue("ApplyModeFirstAction");
         if(value!=null)
           this.setOptApplyModeFirstActionValue(value);

       value=attris.getValue("LockSecondAction");
  	   if(value!=null)
		   lockSecondAction="1".equals(value);

       value=attris.getValue("ApplyModeSecondAction");
         if(value!=null)
           this.setOptApplyModeSecondActionValue(value);

       value=attris.getValue("OverrideSecurityRiskActions");
       if(value!=null)
           overrideSecurityRiskActions="1".equals(value);
       
       value=attris.getValue("LockOverrideSecurityRiskActions");
       if(value!=null)
           lockOverrideSecurityRiskActions="1".equals(value);
       
       value=attris.getValue("ApplyModeOverrideSecurityRiskActions");
         if(value!=null)
           this.setOptApplyModeOverrideSecurityRiskActionsValue(value);
    }
    catch(RuntimeException e)
    {
      // A ValidationException from a name lookup reaches here and is wrapped in SAXException. The
      // Error thrown for a readonly object is neither a RuntimeException nor an Exception, so it
      // passes through unwrapped.
      throw new SAXException(e);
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

  public void checkIntegrity() throws SAXException
  {

  }


  public void importFromElement(Element element)  throws ValidationException
	{
		// A wrong element name is rejected before any field changes.
		if(!"SpywareAction".equals(element.getNodeName()))
			throw new ValidationException("SpywareAction: can't import element("+element.getNodeName()+")!");

	  String value;
	   // Uses the same attribute order and rules as initByAttributes, but a ValidationException
	   // from a bad name propagates as is rather than wrapped.
	   value=XMLHelper.getAttribute(element,"FirstAction");
       if(value!=null)
         this.setOptFirstActionValue(value);

       value=XMLHelper.getAttribute(element,"SecondAction");
       if(value!=null)
         this.setOptSecondActionValue(value);

	   value=XMLHelper.getAttribute(element,"LockFirstAction");
  	   if(value!=null)
		   lockFirstAction="1".equals(value);

       value=XMLHelper.getAttribute(element,"ApplyModeFirstAction");
         if(value!=null)
           this.setOptApplyModeFirstActionValue(value);

       value=XMLHelper.getAttribute(element,"LockSecondAction");
  	   if(value!=null)
		   lockSecondAction="1".equals(value);

       value=XMLHelper.getAttribute(element,"ApplyModeSecondAction");
         if(value!=null)
           this.setOptApplyModeSecondActionValue(value);
         
       value=XMLHelper.getAttribute(element,"OverrideSecurityRiskActions");
       if(value!=null)
         overrideSecurityRiskActions="1".equals(value);
       
       value=XMLHelper.getAttribute(element,"LockOverrideSecurityRiskActions");
       if(value!=null)
         lockOverrideSecurityRiskActions="1".equals(value);
       
       value=XMLHelper.getAttribute(element,"ApplyModeOverrideSecurityRiskActions");
         if(value!=null)
           this.setOptApplyModeOverrideSecurityRiskActionsValue(value);
	}

  public Element exportToElement(Document doc) throws ValidationException
	{
	  this.validate();
	  Element element=doc.createElement("SpywareAction");
		
	   // Code-valued settings are written by name, so an out-of-range code throws here, partway
	   // through building the element.
	   if(firstAction!=null)
	    element.setAttribute("FirstAction",this.getOptFirstActionValue());

       if(secondAction!=null)
	    element.setAttribute("SecondAction",this.getOptSecondActionValue());

       if(lockFirstAction!=null)
		element.setAttribute("LockFirstAction",lockFirstAction.booleanValue()?"1":"0"); 	   

       if(applyModeFirstAction!=null)
	    element.setAttribute("ApplyModeFirstAction",this.getOptApplyModeFirstActionValue());

       if(lockSecondAction!=null)
		element.setAttribute("LockSecondAction",lockSecondAction.booleanValue()?"1":"0"); 	   

       if(applyModeSecondAction!=null)
	    element.setAttribute("ApplyModeSecondAction",this.getOptApplyModeSecondActionValue());

       if(overrideSecurityRiskActions!=null)
       element.setAttribute("OverrideSecurityRiskActions",overrideSecurityRiskActions.booleanValue()?"1":"0");
       
       if(lockOverrideSecurityRiskActions!=null)
           element.setAttribute("LockOverrideSecurityRiskActions",lockOverrideSecurityRiskActions.booleanValue()?"1":"0");
       
       if(applyModeOverrideSecurityRiskActions!=null)
           element.setAttribute("ApplyModeOverrideSecurityRiskActions",this.getOptApplyModeOverrideSecurityRiskActionsValue());
       
  	 // Children are exported after the attributes and appended in the order getChildren returns
  	 // them; each must be Transportable or the cast fails.
  	 Transportable t;
  	 Vector  v=this.getChildren();
  	 for(int i=0;i<v.size();i++)
  	 {
  	    t=(Transportable)v.get(i);
      	element.appendChild(t.exportToElement(doc));
  	 }
		
  	 return element;
	}

  /**
   * Builds the whole start tag in memory before writing, so a bad code found while naming a
   * setting throws before any byte reaches the stream.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
    try
    {
       this.validate();

       StringBuffer strAttrs=new StringBuffer("<SpywareAction ");
       // For firstAction 0, lockFirstAction true, namespace "agent" and no children, the output is
       // <SpywareAction FirstAction="QUARANTINE_THREAT" LockFirstAction="1" NameSpace="agent"/>.
       if(firstAction!=null)
         strAttrs.append("FirstAction=\"").append(this.getOptFirstActionValue()).append("\" ");
       if(secondAction!=null)
         strAttrs.append("SecondAction=\"").append(this.getOptSecondActionValue()).append("\" ");
       if(lockFirstAction!=null)
         strAttrs.append("LockFirstAction=").append(lockFirstAction.booleanValue()?"\"1\" ":"\"0\" ");
       if(applyModeFirstAction!=null)
         strAttrs.append("ApplyModeFirstAction=\"").append(this.getOptApplyModeFirstActionValue()).append("\" ");
       if(lockSecondAction!=null)
         strAttrs.append("LockSecondAction=").append(lockSecondAction.booleanValue()?"\"1\" ":"\"0\" ");
       if(applyModeSecondAction!=null)
         strAttrs.append("ApplyModeSecondAction=\"").append(this.getOptApplyModeSecondActionValue()).append("\" ");
       if(overrideSecurityRiskActions!=null)
           strAttrs.append("OverrideSecurityRiskActions=").append(overrideSecurityRiskActions.booleanValue()?"\"1\" ":"\"0\" ");
       if(lockOverrideSecurityRiskActions!=null)
           strAttrs.append("LockOverrideSecurityRiskActions=").append(lockOverrideSecurityRiskActions.booleanValue()?"\"1\" ":"\"0\" ");
       if(applyModeOverrideSecurityRiskActions!=null)
           strAttrs.append("ApplyModeOverrideSecurityRiskActions=\"").append(this.getOptApplyModeOverrideSecurityRiskActionsValue()).append("\" ");
       
       // NameSpace appears only in this stream form, not in the DOM element from exportToElement.
       if(nameSpace!=null && nameSpace.trim().length()>0)
         strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

       // trim drops the space left after the last attribute, so the tag closes directly after the
       // final quote.
       os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

       Transportable t;
       Vector  v=this.getChildren();
       int cNum=v.size();
       boolean closed=false;
       // A self-closing tag is used only when there are no children; otherwise the children go
       // between the start tag and an explicit end tag.
       if(cNum>0)
       {
         os_for_xml_generating.write('>');
         closed=true;

         for(int i=0;i<v.size();i++)
         {
           t=(Transportable)v.get(i);
           t.doSerialize(os_for_xml_generating);
         }
       }

       if(!closed)
         os_for_xml_generating.write("/>".getBytes("UTF-8"));
       else
         os_for_xml_generating.write("</SpywareAction>".getBytes("UTF-8"));
    }
    catch(java.io.IOException e)
    {
      // IO failures are rethrown as ValidationException with only the message kept, so the
      // original exception type and stack are lost.
      throw new ValidationException(e.getMessage());
    }
  }
}
