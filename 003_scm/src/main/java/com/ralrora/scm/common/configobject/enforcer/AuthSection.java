/*
 * Models the enforcer "AuthSection" configuration element as a schema node holding nine child
 * schema objects, each kept in its own ChildGroup under an integer key that the constructor
 * registers. Each child type has a getter that returns the first member of its group or null, and
 * a setter that adds the object through setChild or, given null, removes the current one. XML
 * comes in through placeSonObject or importFromElement and goes out through exportToElement or
 * doSerialize. Both output paths run validate first, so all nine children must be present;
 * setReadonly freezes the node and each child.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

//AuthSection

public class AuthSection extends AbstractSchema{ 

	
	private static final long serialVersionUID = 1L;
	/**
	 * Registers one ChildGroup per child key, all built with the same arguments, so every getter
	 * and checkIntegrity finds a non-null group for its key; a new child type needs its key added
	 * here as well as in its getter.
	 */
	public AuthSection()
                  {
          nameSpace = "enforcer";

    	 // Each key here must match the key used by the matching getter and by checkIntegrity; the
    	 // keys skip from 393242 to 393246, so they are not a contiguous range.
    	 children.put(393236, new ChildGroup(1,1));
    	 children.put(393237, new ChildGroup(1,1));
    	 children.put(393238, new ChildGroup(1,1));
    	 children.put(393239, new ChildGroup(1,1));
    	 children.put(393240, new ChildGroup(1,1));
    	 children.put(393241, new ChildGroup(1,1));
    	 children.put(393242, new ChildGroup(1,1));
    	 children.put(393246, new ChildGroup(1,1));
    	 children.put(393247, new ChildGroup(1,1));

                }
public String getObjectTypeName()
                  {
          // Type name string; it matches the XML element name this class checks and writes.
          return "AuthSection";

                }



    /**
     * Returns the first object in the AuthParameter group, or null when the group is empty; this
     * null is what validate tests for.
     */
    public AuthParameter getAuthParameter()                throws Error
    {
    	ChildGroup childGroup = (ChildGroup)children.get(393236);
    	if (childGroup.size() > 0)
    		return (AuthParameter)childGroup.get(0);
    	else
    		return null;
    }
    /**
     * Passing null removes the current AuthParameter if there is one and does nothing if the group
     * is already empty; a non-null value is handed to the inherited setChild.
     */
    public  void setAuthParameter(AuthParameter value)                throws Error
    {
          // Once setReadonly has run, every setter in this class throws java.lang.Error, which is
          // not an Exception subclass.
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          if (value == null)
          {
              AuthParameter obj = getAuthParameter();
              if (obj != null)
              {
            	  // The object to remove is looked up through the getter, so only the first member
            	  // of the group is removed.
            	  removeChild(obj);
              }
          }
          else
          {
               setChild((AbstractSchema)value);
          }
    }

    public AllowAll getAllowAll()                throws Error
    {
    	ChildGroup childGroup = (ChildGroup)children.get(393237);
    	if (childGroup.size() > 0)
    		return (AllowAll)childGroup.get(0);
    	else
    		return null;
    }
    public  void setAllowAll(AllowAll value)                throws Error
    {
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          if (value == null)
          {
              AllowAll obj = getAllowAll();
              if (obj != null)
              {
            	  removeChild(obj);
              }
          }
          else
          {
               setChild((AbstractSchema)value);
          }
    }

    public AllowNonWindows getAllowNonWindows()                throws Error
    {
    	ChildGroup childGroup = (ChildGroup)children.get(393238);
    	if (childGroup.size() > 0)
    		return (AllowNonWindows)childGroup.get(0);
    	else
    		return null;
    }
    public  void setAllowNonWindows(AllowNonWindows value)                throws Error
    {
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          if (value == null)
          {
              AllowNonWindows obj = getAllowNonWindows();
              if (obj != null)
              {
            	  removeChild(obj);
              }
          }
          else
          {
               setChild((AbstractSchema)value);
          }
    }

    public CheckProfileSn getCheckProfileSn()                throws Error
    {
    	ChildGroup childGroup = (ChildGroup)children.get(393239);
    	if (childGroup.size() > 0)
    		return (CheckProfileSn)childGroup.get(0);
    	else
    		return null;
    }
    /**
     * Unlike the first three setters this one declares no throws clause, but it still throws Error
     * when read-only, since Error is unchecked.
     */
    public  void setCheckProfileSn(CheckProfileSn value)
    {
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          if (value == null)
          {
              CheckProfileSn obj = getCheckProfileSn();
              if (obj != null)
              {
            	  removeChild(obj);
              }
          }
          else
          {
               setChild((AbstractSchema)value);
          }
    }

    public PopupMessage getPopupMessage()                throws Error
    {
    	ChildGroup childGroup = (ChildGroup)children.get(393240);
    	if (childGroup.size() > 0)
    		return (PopupMessage)childGroup.get(0);
    	else
    		return null;
    }
    public  void setPopupMessage(PopupMessage value)
    {
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          if (value == null)
          {
              PopupMessage obj = getPopupMessage();
              if (obj != null)
              {
            	  removeChild(obj);
              }
          }
          else
          {
               setChild((AbstractSchema)value);
          }
    }

    public HttpRedirect getHttpRedirect()                throws Error
    {
    	ChildGroup childGroup = (ChildGroup)children.get(393241);
    	if (childGroup.size() > 0)
    		return (HttpRedirect)childGroup.get(0);
    	else
    		return null;
    }
    public  void setHttpRedirect(HttpRedirect value)
    {
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          if (value == null)
          {
              HttpRedirect obj = getHttpRedirect();
              if (obj != null)
              {
            	  removeChild(obj);
              }
          }
          else
          {
               setChild((AbstractSchema)value);
          }
    }

    public ClientIpRange getClientIpRange()                throws Error
    {
    	ChildGroup childGroup = (ChildGroup)children.get(393242);
    	if (childGroup.size() > 0)
    		return (ClientIpRange)childGroup.get(0);
    	else
    		return null;
    }
    public  void setClientIpRange(ClientIpRange value)
    {
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          if (value == null)
          {
              ClientIpRange obj = getClientIpRange();
              if (obj != null)
              {
            	  removeChild(obj);
              }
          }
          else
          {
               setChild((AbstractSchema)value);
          }
    }

    public TrustedInternalIpRange getTrustedInternalIpRange()                throws Error
    {
    	ChildGroup childGroup = (ChildGroup)children.get(393246);
    	if (childGroup.size() > 0)
    		return (TrustedInternalIpRange)childGroup.get(0);
    	else
    		return null;
    }
    public  void setTrustedInternalIpRange(TrustedInternalIpRange value)
    {
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          if (value == null)
          {
              TrustedInternalIpRange obj = getTrustedInternalIpRange();
              if (obj != null)
              {
            	  removeChild(obj);
              }
          }
          else
          {
               setChild((AbstractSchema)value);
          }
    }

    public TrustedExternalIpRange getTrustedExternalIpRange()                throws Error
    {
    	ChildGroup childGroup = (ChildGroup)children.get(393247);
    	if (childGroup.size() > 0)
    		return (TrustedExternalIpRange)childGroup.get(0);
    	else
    		return null;
    }
    public  void setTrustedExternalIpRange(TrustedExternalIpRange value)
    {
          if (isReadonly())
          {
              throw new Error("The schema object is got by readonly, can't be changed!");
          }
          if (value == null)
          {
              TrustedExternalIpRange obj = getTrustedExternalIpRange();
              if (obj != null)
              {
            	  removeChild(obj);
              }
          }
          else
          {
               setChild((AbstractSchema)value);
          }
    }

public int getObjectType()
                  {
          // Integer type code for this node; it sits just below the range of child keys registered
          // in the constructor, but nothing here ties the two together.
          return 393235;

                }
/**
 * Checks the nine children in a fixed order and throws on the first one missing, so the message
 * names only that child even when several are absent.
 */
public void validate() throws ValidationException
                  {
    if (getAuthParameter() == null)
    {
    	throw new ValidationException("AuthSection/AuthParameter: attribute is required!");
    }
    if (getAllowAll() == null)
    {
    	throw new ValidationException("AuthSection/AllowAll: attribute is required!");
    }
    if (getAllowNonWindows() == null)
    {
    	throw new ValidationException("AuthSection/AllowNonWindows: attribute is required!");
    }
    if (getCheckProfileSn() == null)
    {
    	throw new ValidationException("AuthSection/CheckProfileSn: attribute is required!");
    }
    if (getPopupMessage() == null)
    {
    	throw new ValidationException("AuthSection/PopupMessage: attribute is required!");
    }
    if (getHttpRedirect() == null)
    {
    	throw new ValidationException("AuthSection/HttpRedirect: attribute is required!");
    }
    if (getClientIpRange() == null)
    {
    	throw new ValidationException("AuthSection/ClientIpRange: attribute is required!");
    }
    if (getTrustedInternalIpRange() == null)
    {
    	throw new ValidationException("AuthSection/TrustedInternalIpRange: attribute is required!");
    }
    if (getTrustedExternalIpRange() == null)
    {
    	throw new ValidationException("AuthSection/TrustedExternalIpRange: attribute is required!");
    }

                }
/**
 * Receives each parsed child object and routes it by runtime type to the matching setter. An
 * object of any other type matches no branch and is silently ignored.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException
                  {
    if (sonObject instanceof AuthParameter)
    {
       // Only Exception subclasses are wrapped in SAXException; the Error a setter throws on a
       // read-only node is not an Exception and passes through unwrapped.
       try {
             setAuthParameter((AuthParameter)sonObject);
       } catch (Exception e) {
             throw new SAXException(e);
       }
       // Returning after the first match stops later instanceof checks from also claiming the same
       // object.
       return;
    }
    if (sonObject instanceof AllowAll)
    {
       try {
             setAllowAll((AllowAll)sonObject);
       } catch (Exception e) {
             throw new SAXException(e);
       }
       return;
    }
    if (sonObject instanceof AllowNonWindows)
    {
       try {
             setAllowNonWindows((AllowNonWindows)sonObject);
       } catch (Exception e) {
             throw new SAXException(e);
       }
       return;
    }
    if (sonObject instanceof CheckProfileSn)
    {
       try {
             setCheckProfileSn((CheckProfileSn)sonObject);
       } catch (Exception e) {
             throw new SAXException(e);
       }
       return;
    }
    if (sonObject instanceof PopupMessage)
    {
       try {
             setPopupMessage((PopupMessage)sonObject);
       } catch (Exception e) {
             throw new SAXException(e);
       }
       return;
    }
    if (sonObject instanceof HttpRedirect)
    {
       try {
             setHttpRedirect((HttpRedirect)sonObject);
       } catch (Exception e) {
             throw new SAXException(e);
       }
       return;
    }
    if (sonObject instanceof ClientIpRange)
    {
       try {
             setClientIpRange((ClientIpRange)sonObject);
       } catch (Exception e) {
             throw new SAXException(e);
       }
       return;
    }
    if (sonObject instanceof TrustedInternalIpRange)
    {
       try {
             setTrustedInternalIpRange((TrustedInternalIpRange)sonObject);
       } catch (Exception e) {
             throw new SAXException(e);
       }
       return;
    }
    if (sonObject instanceof TrustedExternalIpRange)
    {
       try {
             setTrustedExternalIpRange((TrustedExternalIpRange)sonObject);
       } catch (Exception e) {
             throw new SAXException(e);
       }
       return;
    }

                }
/**
 * Text content is ignored for this element; it carries only child elements.
 */
public void putTextContent(String tContent) throws SAXException
                  {

                }
/**
 * The element has no attributes of its own to read, so the attribute list is ignored.
 */
public void initByAttributes(Attributes attris) throws SAXException
                  {

                }
/**
 * Marks this node read-only first and then each child in turn. Each getter must return non-null
 * here, so this is meant to be called only once all nine children are set, for example after
 * importFromElement succeeds.
 */
public  void setReadonly()
                  {
    super.setReadonly();

    getAuthParameter().setReadonly();
    getAllowAll().setReadonly();
    getAllowNonWindows().setReadonly();
    getCheckProfileSn().setReadonly();
    getPopupMessage().setReadonly();
    getHttpRedirect().setReadonly();
    getClientIpRange().setReadonly();
    getTrustedInternalIpRange().setReadonly();
    getTrustedExternalIpRange().setReadonly();
                }
/**
 * Reads the size of each child group in the constructor's key order, throwing SAXException with
 * the child's name if a size fails the check.
 */
public void checkIntegrity() throws SAXException
                  {
          int sonSize = 0;

           ChildGroup childGroup = (ChildGroup)children.get(393236);
           sonSize = childGroup.size();
    if (sonSize < 0)
    {
           throw new SAXException("AuthSection: can't import element == AuthParameter!");
    }

           childGroup = (ChildGroup)children.get(393237);
           sonSize = childGroup.size();
    if (sonSize < 0)
    {
           throw new SAXException("AuthSection: can't import element == AllowAll!");
    }

           childGroup = (ChildGroup)children.get(393238);
           sonSize = childGroup.size();
    if (sonSize < 0)
    {
           throw new SAXException("AuthSection: can't import element == AllowNonWindows!");
    }

           childGroup = (ChildGroup)children.get(393239);
           sonSize = childGroup.size();
    if (sonSize < 0)
    {
           throw new SAXException("AuthSection: can't import element == CheckProfileSn!");
    }

           childGroup = (ChildGroup)children.get(393240);
           sonSize = childGroup.size();
    if (sonSize < 0)
    {
           throw new SAXException("AuthSection: can't import element == PopupMessage!");
    }

           childGroup = (ChildGroup)children.get(393241);
           sonSize = childGroup.size();
    if (sonSize < 0)
    {
           throw new SAXException("AuthSection: can't import element == HttpRedirect!");
    }

           childGroup = (ChildGroup)children.get(393242);
           sonSize = childGroup.size();
    if (sonSize < 0)
    {
           throw new SAXException("AuthSection: can't import element == ClientIpRange!");
    }

           childGroup = (ChildGroup)children.get(393246);
           sonSize = childGroup.size();
    if (sonSize < 0)
    {
           throw new SAXException("AuthSection: can't import element == TrustedInternalIpRange!");
    }

           childGroup = (ChildGroup)children.get(393247);
           sonSize = childGroup.size();
    if (sonSize < 0)
    {
           throw new SAXException("AuthSection: can't import element == TrustedExternalIpRange!");
    }

                }
/**
 * Builds the node from a DOM element whose name must be exactly "AuthSection". Each of the nine
 * children must occur exactly once; each one is imported and stored through its setter before the
 * next is looked up, so a failure partway leaves the earlier children set.
 */
public void importFromElement(Element element) throws ValidationException
                  {
          ArrayList<Element> v;

    // Name comparison is exact and case-sensitive, so for example "authsection" is rejected.
    if (!("AuthSection".equals(element.getNodeName())))
    {
         throw new ValidationException("AuthSection: can't import element(" + element.getNodeName() + ")!");
    }

           // The returned list holds the child elements with this name, so both zero and two or
           // more occurrences fail the check below.
           v = XMLHelper.getChildElementByName(element,"AuthParameter");
    if (v.size() != 1)
    {
        throw new ValidationException("AuthSection/AuthParameter: element is require!");
    }
    // The child builds itself from its own element, and any ValidationException it throws
    // propagates unchanged out of this method.
    AuthParameter authParameterObj = new AuthParameter ();
    authParameterObj.importFromElement((Element)v.get(0));
    // Goes through the setter, so importing into a read-only node throws Error before anything is
    // stored.
    setAuthParameter(authParameterObj);

           v = XMLHelper.getChildElementByName(element,"AllowAll");
    if (v.size() != 1)
    {
        throw new ValidationException("AuthSection/AllowAll: element is require!");
    }
    AllowAll allowAllObj = new AllowAll ();
    allowAllObj.importFromElement((Element)v.get(0));
    setAllowAll(allowAllObj);

           v = XMLHelper.getChildElementByName(element,"AllowNonWindows");
    if (v.size() != 1)
    {
        throw new ValidationException("AuthSection/AllowNonWindows: element is require!");
    }
    AllowNonWindows allowNonWindowsObj = new AllowNonWindows ();
    allowNonWindowsObj.importFromElement((Element)v.get(0));
    setAllowNonWindows(allowNonWindowsObj);

           v = XMLHelper.getChildElementByName(element,"CheckProfileSn");
    if (v.size() != 1)
    {
        throw new ValidationException("AuthSection/CheckProfileSn: element is require!");
    }
    CheckProfileSn checkProfileSnObj = new CheckProfileSn ();
    checkProfileSnObj.importFromElement((Element)v.get(0));
    setCheckProfileSn(checkProfileSnObj);

           v = XMLHelper.getChildElementByName(element,"PopupMessage");
    if (v.size() != 1)
    {
        throw new ValidationException("AuthSection/PopupMessage: element is require!");
    }
    PopupMessage popupMessageObj = new PopupMessage ();
    popupMessageObj.importFromElement((Element)v.get(0));
    setPopupMessage(popupMessageObj);

           v = XMLHelper.getChildElementByName(element,"HttpRedirect");
    if (v.size() != 1)
    {
        throw new ValidationException("AuthSection/HttpRedirect: element is require!");
    }
    HttpRedirect httpRedirectObj = new HttpRedirect ();
    httpRedirectObj.importFromElement((Element)v.get(0));
    setHttpRedirect(httpRedirectObj);

           v = XMLHelper.getChildElementByName(element,"ClientIpRange");
    if (v.size() != 1)
    {
        throw new ValidationException("AuthSection/ClientIpRange: element is require!");
    }
    ClientIpRange clientIpRangeObj = new ClientIpRange ();
    clientIpRangeObj.importFromElement((Element)v.get(0));
    setClientIpRange(clientIpRangeObj);

           v = XMLHelper.getChildElementByName(element,"TrustedInternalIpRange");
    if (v.size() != 1)
    {
        throw new ValidationException("AuthSection/TrustedInternalIpRange: element is require!");
    }
    TrustedInternalIpRange trustedInternalIpRangeObj = new TrustedInternalIpRange ();
    trustedInternalIpRangeObj.importFromElement((Element)v.get(0));
    setTrustedInternalIpRange(trustedInternalIpRangeObj);

           v = XMLHelper.getChildElementByName(element,"TrustedExternalIpRange");
    if (v.size() != 1)
    {
        throw new ValidationException("AuthSection/TrustedExternalIpRange: element is require!");
    }
    TrustedExternalIpRange trustedExternalIpRangeObj = new TrustedExternalIpRange ();
    trustedExternalIpRangeObj.importFromElement((Element)v.get(0));
    setTrustedExternalIpRange(trustedExternalIpRangeObj);

                }
/**
 * Produces a DOM element named "AuthSection" whose child elements come from each child's own
 * exportToElement, appended in the order getChildren returns them. No NameSpace attribute is set
 * on this element, unlike the doSerialize output.
 */
public Element exportToElement(Document doc) throws ValidationException
{
    // Runs first so that an incomplete section throws ValidationException before any DOM nodes are
    // created.
    validate();
    Element element = doc.createElement("AuthSection");

    Vector<?> v  = getChildren();

    for (int i = 0; i < v.size(); i++)
    {
        Transportable t = (Transportable)v.get(i);
        element.appendChild(t.exportToElement(doc));
    }
    
    return element;
}
/**
 * Writes the element directly to the stream as UTF-8 XML text with no DOM step. With the default
 * nameSpace "enforcer" the opening tag is written as <AuthSection NameSpace="enforcer", then '>'
 * and the children, then </AuthSection>. With no children it would end as <AuthSection
 * NameSpace="enforcer"/>.
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
{
    try
    {
        validate();
        StringBuffer strAttrs = new StringBuffer("<AuthSection ");
        // A null or blank nameSpace leaves the NameSpace attribute out.
        if (nameSpace != null && nameSpace.trim().length() > 0)
		{
			strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
		}
       
        // Trimming drops the trailing space left after the last attribute, so the '>' or "/>"
        // written next follows the last quote directly.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        boolean closed = false;
        Vector<?> v = this.getChildren();
    
        int cNum = v.size(); 
        // The '>' goes out only when there are children; otherwise the tag stays open so it can be
        // closed later with "/>".
        if (cNum > 0)
    	{
        	// This writes the single byte '>', which is the same in UTF-8 as in the other writes.
        	os_for_xml_generating.write('>');
        	closed = true;
    	}
    
    	for (int i = 0; i < v.size(); i++)
    	{
        	Transportable t = (Transportable)v.get(i);
        	t.doSerialize(os_for_xml_generating);
    	}
    

    	// Picks the closing form to match whether '>' was written above.
    	if (!closed)
    	{
    		os_for_xml_generating.write("/>".getBytes("UTF-8"));
    	}
    	else
    	{
    		os_for_xml_generating.write("</AuthSection>".getBytes("UTF-8"));
    	}
    }
    catch (IOException e)
    {
        // Any I/O failure is rethrown as ValidationException carrying only the message text, so
        // the original exception's type and stack trace are dropped.
        throw new ValidationException(e.getMessage());
    }

}
}
