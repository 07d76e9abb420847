/*
 * Holds one switch action rule of the enforcer configuration: an order, an action code, a VLAN id,
 * three check results and an optional role name. The action and the three result fields are stored
 * as Integer codes. The paired get...Value and set...Value methods map these codes to and from
 * their XML names. Import goes through the name-to-code setters, and export goes through the
 * code-to-name getters. Both output paths, a DOM element or UTF-8 XML bytes on a stream, call
 * validate() first, and every setter throws Error once the inherited readonly flag is set.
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

public class SwitchAction extends AbstractSchema
{
   /**
    * Action codes used by setActionValue and getActionValue: OPEN_PORT is 0, CLOSE_PORT is 1 and
    * ASSIGN_VLAN is 2.
    */
   public static final Integer OPEN_PORT    = Integer.valueOf(0);
   public static final Integer CLOSE_PORT   = Integer.valueOf(1);
   public static final Integer ASSIGN_VLAN  = Integer.valueOf(2);
   /**
    * Result codes shared by hiResult, profileResult and eapResult. They reuse the numbers 0 to 2
    * of the action codes, so a bare Integer does not say which set it belongs to; the field
    * holding it does.
    */
   public static final Integer PASSED       = Integer.valueOf(0);
   public static final Integer FAILED       = Integer.valueOf(1);
   public static final Integer ANY          = Integer.valueOf(2);
   public static final Integer UNAVAILABLE  = Integer.valueOf(3);


	private static final long serialVersionUID = 1L;
	/**
	 * order and vlanId hold plain numbers parsed from XML text. action and the three results hold
	 * one of the constants above when set through a ...Value setter, but the plain setters accept
	 * any Integer.
	 */
	private Integer order;
   private Integer action;
   private Integer vlanId;
   private Integer hiResult;
   private Integer profileResult;
   private Integer eapResult;
   /**
    * The only optional field; validate() requires the other six.
    */
   private String  roleName;

   public SwitchAction()
   {
       super();
       // doSerialize writes this as the NameSpace attribute when it is non-blank; exportToElement
       // does not add it.
       nameSpace      = "enforcer" ;
   }

   public String getObjectTypeName()
   {return "SwitchAction";}


        public Integer getOrder()
     {
       return order;
     }

     public void setOrder( Integer value)
     {
      // Throws Error rather than an exception, so a caller catching Exception will not intercept a
      // change attempted on a readonly object; every setter below repeats this check.
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      order = value;
     }



        public Integer getAction()
     {
       return action;
     }


        /**
         * Maps the stored code back to its XML name; for example, 2 gives ASSIGN_VLAN and null
         * gives null. A code outside 0 to 2 can only arrive through setAction. Such a code throws
         * here, which is the first point where export notices it, because validate() checks only
         * for null.
         */
        public String getActionValue() throws ValidationException
     {
       if( action == null)
       {return null;}
       String s = null;
        switch( action.intValue())
        {
          case 0:
               s = "OPEN_PORT";
               break;
          case 1:
               s = "CLOSE_PORT";
               break;
          case 2:
               s = "ASSIGN_VLAN";
               break;
         default:
               throw new ValidationException("SwitchAction/Action: invalid attribute value:"+ action.intValue() + "!");
        }
       return s;
     }


     public void setAction( Integer value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      action = value;
     }


     /**
      * Exact, case-sensitive match: "open_port" or null throws ValidationException and leaves
      * action unchanged. On success the shared constant is stored.
      */
     public void setActionValue( String value) throws ValidationException
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
       if("OPEN_PORT".equals(value))
          {action = OPEN_PORT;}
       else if("CLOSE_PORT".equals(value))
          {action = CLOSE_PORT ;}
       else if("ASSIGN_VLAN".equals(value))
          {action = ASSIGN_VLAN ;}
       else
       {throw new ValidationException("SwitchAction/Action: invalid attribute value:"+ value + "!");}
     }



        public Integer getVlanId()
     {
       return vlanId;
     }

     public void setVlanId( Integer value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      vlanId = value;
     }



        public Integer getHiResult()
     {
       return hiResult;
     }


        /**
         * The same mapping is used for all three result fields: 0 PASSED, 1 FAILED, 2 ANY, 3
         * UNAVAILABLE. Any other code throws, with the field name in the message.
         */
        public String getHiResultValue() throws ValidationException
     {
       if( hiResult == null)
       {return null;}
       String s = null;
        switch( hiResult.intValue())
        {
          case 0:
               s = "PASSED";
               break;
          case 1:
               s = "FAILED";
               break;
          case 2:
               s = "ANY";
               break;
          case 3:
               s = "UNAVAILABLE";
               break;
         default:
               throw new ValidationException("SwitchAction/HiResult: invalid attribute value:"+ hiResult.intValue() + "!");
        }
       return s;
     }


     public void setHiResult( Integer value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      hiResult = value;
     }


     /**
      * Case-sensitive. An unknown name throws and keeps the previous hiResult.
      */
     public void setHiResultValue( String value) throws ValidationException
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
       if("PASSED".equals(value))
          {hiResult = PASSED;}
       else if("FAILED".equals(value))
          {hiResult = FAILED ;}
       else if("ANY".equals(value))
          {hiResult = ANY ;}
       else if("UNAVAILABLE".equals(value))
          {hiResult = UNAVAILABLE ;}
       else
       {throw new ValidationException("SwitchAction/HiResult: invalid attribute value:"+ value + "!");}
     }



        public Integer getProfileResult()
     {
       return profileResult;
     }


        /**
         * Same mapping as getHiResultValue; an out-of-range code is reported under ProfileResult.
         */
        public String getProfileResultValue() throws ValidationException
     {
       if( profileResult == null)
       {return null;}
       String s = null;
        switch( profileResult.intValue())
        {
          case 0:
               s = "PASSED";
               break;
          case 1:
               s = "FAILED";
               break;
          case 2:
               s = "ANY";
               break;
          case 3:
               s = "UNAVAILABLE";
               break;
         default:
               throw new ValidationException("SwitchAction/ProfileResult: invalid attribute value:"+ profileResult.intValue() + "!");
        }
       return s;
     }


     public void setProfileResult( Integer value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      profileResult = value;
     }


     /**
      * Same names and rules as setHiResultValue, applied to profileResult.
      */
     public void setProfileResultValue( String value) throws ValidationException
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
       if("PASSED".equals(value))
          {profileResult = PASSED;}
       else if("FAILED".equals(value))
          {profileResult = FAILED ;}
       else if("ANY".equals(value))
          {profileResult = ANY ;}
       else if("UNAVAILABLE".equals(value))
          {profileResult = UNAVAILABLE ;}
       else
       {throw new ValidationException("SwitchAction/ProfileResult: invalid attribute value:"+ value + "!");}
     }



        public Integer getEapResult()
     {
       return eapResult;
     }


        /**
         * Same mapping as getHiResultValue; an out-of-range code is reported under EapResult.
         */
        public String getEapResultValue() throws ValidationException
     {
       if( eapResult == null)
       {return null;}
       String s = null;
        switch( eapResult.intValue())
        {
          case 0:
               s = "PASSED";
               break;
          case 1:
               s = "FAILED";
               break;
          case 2:
               s = "ANY";
               break;
          case 3:
               s = "UNAVAILABLE";
               break;
         default:
               throw new ValidationException("SwitchAction/EapResult: invalid attribute value:"+ eapResult.intValue() + "!");
        }
       return s;
     }


     public void setEapResult( Integer value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      eapResult = value;
     }


     /**
      * Same names and rules as setHiResultValue, applied to eapResult.
      */
     public void setEapResultValue( String value) throws ValidationException
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
       if("PASSED".equals(value))
          {eapResult = PASSED;}
       else if("FAILED".equals(value))
          {eapResult = FAILED ;}
       else if("ANY".equals(value))
          {eapResult = ANY ;}
       else if("UNAVAILABLE".equals(value))
          {eapResult = UNAVAILABLE ;}
       else
       {throw new ValidationException("SwitchAction/EapResult: invalid attribute value:"+ value + "!");}
     }



        public String getOptRoleName()
     {
       return roleName;
     }

     public void setOptRoleName( String value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      roleName = value;
     }


    /**
     * Get the moType of this object
     * @return int 
     */
    public int getObjectType()
    {return 393256;}

    /**
     * check the validation of this mo
     * @throws ValidationException
     */
    public void validate() throws ValidationException
    {
  	  // Checks the required fields in declaration order and reports only the first one missing.
  	  // Values are not range-checked, so an action of 7 passes here and fails later in
  	  // getActionValue during export.
  	  if( order == null )
  	      {throw new ValidationException("SwitchAction/Order: attribute is required!");}
  	  if( action == null )
  	      {throw new ValidationException("SwitchAction/Action: attribute is required!");}
  	  if( vlanId == null )
  	      {throw new ValidationException("SwitchAction/VlanId: attribute is required!");}
  	  if( hiResult == null )
  	      {throw new ValidationException("SwitchAction/HiResult: attribute is required!");}
  	  if( profileResult == null )
  	      {throw new ValidationException("SwitchAction/ProfileResult: attribute is required!");}
  	  if( eapResult == null )
  	      {throw new ValidationException("SwitchAction/EapResult: attribute is required!");}


    }


    /**
     * this object has no child objects to place
     * @param sonObject AbstractSchema
     * @throws SAXException
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException 
    {}





        /**
         * this object has no text content
         */
        public void putTextContent(String tContent) throws SAXException 
        {}


	/**
	 * import attributes from xml (SAX)
	 * @param attris a list of attributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		// Any ValidationException or runtime failure raised inside is rewrapped as SAXException,
		// so the SAX caller gets the field-specific message as the cause.
		try
		{
              String value = null;
            // Integer.valueOf accepts only an optional sign and decimal digits. "3" gives 3, while
            // "3.0", " 3" or a number beyond int range throws NumberFormatException, which is
            // reported as an invalid Order value with the parser's message appended.
            value=attris.getValue("Order");
            if(value==null){throw new ValidationException("SwitchAction/Order: attribute is required!");}
              try{
               order = Integer.valueOf(value);
              }
              catch(RuntimeException e)
              {throw new ValidationException("SwitchAction/Order: invalid attribute value:"+ value + "! "+ e.getMessage());}
              catch(Exception e)
              {throw new ValidationException("SwitchAction/Order: invalid attribute value:"+ value + "! " + e.getMessage());}

            value=attris.getValue("Action");
            if(value==null){throw new ValidationException("SwitchAction/Action: attribute is required!");}
            // Goes through setActionValue, so the text must be one of the three action names. That
            // setter's readonly check throws Error, which neither catch below intercepts.
            setActionValue(value);

            value=attris.getValue("VlanId");
            if(value==null){throw new ValidationException("SwitchAction/VlanId: attribute is required!");}
              // Parsed the same way as Order; the resulting number is not range-checked.
              try{
               vlanId = Integer.valueOf(value);
              }
              catch(RuntimeException e)
              {throw new ValidationException("SwitchAction/VlanId: invalid attribute value:"+ value + "! "+ e.getMessage());}
              catch(Exception e)
              {throw new ValidationException("SwitchAction/VlanId: invalid attribute value:"+ value + "! " + e.getMessage());}

            value=attris.getValue("HiResult");
            if(value==null){throw new ValidationException("SwitchAction/HiResult: attribute is required!");}
            // Each of the three results must be one of PASSED, FAILED, ANY or UNAVAILABLE, checked
            // by its ...Value setter.
            setHiResultValue(value);

            value=attris.getValue("ProfileResult");
            if(value==null){throw new ValidationException("SwitchAction/ProfileResult: attribute is required!");}
            setProfileResultValue(value);

            value=attris.getValue("EapResult");
            if(value==null){throw new ValidationException("SwitchAction/EapResult: attribute is required!");}
            setEapResultValue(value);

            value=attris.getValue("RoleName");
               // An absent RoleName leaves the current value in place rather than clearing it.
               if(value != null)
            {
                  roleName = value;
            }

		}
		catch(RuntimeException e)
		{throw new SAXException(e);}
		catch(Exception e)
		{throw new SAXException(e);}
		return ;
	}




    /**
     * set this object to ReadOnly
     */
    public void setReadonly()
    {super.setReadonly();}


    /**
     * Empty: this type does no extra check after parsing beyond what validate() covers.
     */
    public void checkIntegrity() throws SAXException
    {}


    /**
     * used in DOM
     */
	public void importFromElement(Element element) throws ValidationException
	{
		  // The element name must match exactly; a Switch element, for instance, is rejected
		  // before any field changes.
		  if(!"SwitchAction".equals(element.getNodeName()))
		  {throw new ValidationException("SwitchAction: can't import element("+element.getNodeName()+")!");}

		  String value;

		  // Follows the same order and rules as initByAttributes, but failures surface directly as
		  // ValidationException. In either import path fields are applied one at a time, so a
		  // failure partway, such as a bad Action, leaves an already parsed Order in place.
		  value=XMLHelper.getAttribute(element, "Order");
		  if(value == null)
		  {throw new ValidationException("SwitchAction/Order: attribute is required!");}
              try{
               order = Integer.valueOf(value);
              }
              catch(RuntimeException e)
              {throw new ValidationException("SwitchAction/Order: invalid attribute value:"+ value + "! "+ e.getMessage());}
              catch(Exception e)
              {throw new ValidationException("SwitchAction/Order: invalid attribute value:"+ value + "! " + e.getMessage());}


		  value=XMLHelper.getAttribute(element, "Action");
		  if(value == null)
		  {throw new ValidationException("SwitchAction/Action: attribute is required!");}
            // A readonly object throws Error from this setter, while order and vlanId above are
            // assigned without that check.
            setActionValue(value);


		  value=XMLHelper.getAttribute(element, "VlanId");
		  if(value == null)
		  {throw new ValidationException("SwitchAction/VlanId: attribute is required!");}
              try{
               vlanId = Integer.valueOf(value);
              }
              catch(RuntimeException e)
              {throw new ValidationException("SwitchAction/VlanId: invalid attribute value:"+ value + "! "+ e.getMessage());}
              catch(Exception e)
              {throw new ValidationException("SwitchAction/VlanId: invalid attribute value:"+ value + "! " + e.getMessage());}


		  value=XMLHelper.getAttribute(element, "HiResult");
		  if(value == null)
		  {throw new ValidationException("SwitchAction/HiResult: attribute is required!");}
            setHiResultValue(value);


		  value=XMLHelper.getAttribute(element, "ProfileResult");
		  if(value == null)
		  {throw new ValidationException("SwitchAction/ProfileResult: attribute is required!");}
            setProfileResultValue(value);


		  value=XMLHelper.getAttribute(element, "EapResult");
		  if(value == null)
		  {throw new ValidationException("SwitchAction/EapResult: attribute is required!");}
            setEapResultValue(value);


		  value=XMLHelper.getAttribute(element, "RoleName");
		  if(value != null)
            {
                  roleName = value;
            }


	}


    /**
     * used in DOM
     */
	public Element exportToElement(Document doc) throws ValidationException 
	{
	  // After validate() all six required fields are non-null, so each of them is written. The
	  // coded fields are rendered through the ...Value getters, which throw for a code outside
	  // their range.
	  validate();
	  Element element = doc.createElement("SwitchAction");

        if(order != null)
        {
         element.setAttribute( "Order", order.toString()); 
        }


        if(action != null)
        {
         // For example, an action of 1 is written as Action="CLOSE_PORT".
         element.setAttribute( "Action", getActionValue()); 
        }


        if(vlanId != null)
        {
         element.setAttribute( "VlanId", vlanId.toString()); 
        }


        if(hiResult != null)
        {
         element.setAttribute( "HiResult", getHiResultValue()); 
        }


        if(profileResult != null)
        {
         element.setAttribute( "ProfileResult", getProfileResultValue()); 
        }


        if(eapResult != null)
        {
         element.setAttribute( "EapResult", getEapResultValue()); 
        }


        // RoleName appears only when it has been set.
        if(roleName != null)
        {
         element.setAttribute( "RoleName", roleName); 
        }



        Transportable t;
        // Children from the inherited list are exported recursively and appended in list order.
        Vector v = getChildren();
        for(int i=0; i< v.size(); i++)
        {
         t = (Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
        }


        return element;
	}



    /**
     * write this object as XML to the stream
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
	 // An IOException from the stream becomes a ValidationException built from its message alone;
	 // bytes already written stay in the stream.
	 try
	 {
        validate();
        // The start tag is built in memory and written in one call; each attribute ends with a
        // trailing space.
        StringBuffer strAttrs=new StringBuffer("<SwitchAction ");

        if(order != null)
        {
         // Numbers are written with toString, e.g. an order of 5 gives Order="5". Only roleName
         // passes through checkXMLContent; the other values are digits or one of the fixed code
         // names.
         strAttrs.append("Order=\"").append(order.toString()).append("\" ");
        }


        if(action != null)
        {
         strAttrs.append("Action=\"").append(getActionValue()).append("\" ");
        }


        if(vlanId != null)
        {
         strAttrs.append("VlanId=\"").append(vlanId.toString()).append("\" ");
        }


        if(hiResult != null)
        {
         strAttrs.append("HiResult=\"").append(getHiResultValue()).append("\" ");
        }


        if(profileResult != null)
        {
         strAttrs.append("ProfileResult=\"").append(getProfileResultValue()).append("\" ");
        }


        if(eapResult != null)
        {
         strAttrs.append("EapResult=\"").append(getEapResultValue()).append("\" ");
        }


        if(roleName != null)
        {
         strAttrs.append("RoleName=\"").append(checkXMLContent(roleName)).append("\" ");
        }


        if(nameSpace != null && nameSpace.trim().length() > 0)
        {strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");}



        // trim() drops the last trailing space, giving for example <SwitchAction Order="1"
        // Action="OPEN_PORT" VlanId="10" HiResult="PASSED" ProfileResult="ANY" EapResult="FAILED"
        // NameSpace="enforcer" as the still-open start tag.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        boolean closed=false;
        Transportable t;
        Vector v = getChildren();
        int cNum = v.size();
        // With no children the element is closed with "/>". Otherwise '>' is written, each child
        // serializes itself in list order, and </SwitchAction> ends the element.
        if(cNum  > 0)
        {
          os_for_xml_generating.write('>');// close the start tag before the children
          closed=true;
          for(int i=0; i< v.size(); i++)
          {
           t = (Transportable)v.get(i);
           t.doSerialize(os_for_xml_generating);
          }
        }

        if( !closed)
        {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }
        else
        {
          os_for_xml_generating.write("</SwitchAction>".getBytes("UTF-8"));
        }
	 }
	 catch(IOException e)
	 {throw new ValidationException(e.getMessage());}
    }

}
