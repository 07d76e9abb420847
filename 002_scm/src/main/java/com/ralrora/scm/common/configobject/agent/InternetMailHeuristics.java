/*
 * Holds one agent configuration record with nine optional settings and moves it between Java
 * objects and XML. The settings are an enable flag and two threat actions, and each of those three
 * has a lock flag and an apply mode. Each setting is a nullable wrapper where null means "not
 * set". The getDef* methods report a fallback, but nothing in this class substitutes it on its
 * own. Data comes in through SAX (initByAttributes) or DOM (importFromElement), and goes out as a
 * DOM Element (exportToElement) or as UTF-8 bytes (doSerialize); both writers skip unset settings.
 * After setReadonly, every setter throws an Error, so population has to happen first.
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

public class InternetMailHeuristics extends AbstractSchema
{
    /**
     * ADMIN and USER are the apply-mode codes. Both this set and the action set below start at 0,
     * so a raw Integer alone can't tell which set it belongs to. setOpt* accepts any Integer
     * unchecked; only the getOpt*Value converters reject a code outside the set for that field.
     */
    public final static Integer ADMIN = Integer.valueOf( 0 );
    public final static Integer USER = Integer.valueOf( 1 );
    /**
     * The action codes run 0 to 3. The switch labels in getOptFirstActionValue and
     * getOptSecondActionValue repeat these same numbers, so changing a value here means changing
     * those case labels too, or export will name the wrong action or throw.
     */
    public final static Integer QUARANTINE_THREAT = Integer.valueOf( 0 );
    public final static Integer DELETE_THREAT = Integer.valueOf( 1 );
    public final static Integer LEAVE_ALONE = Integer.valueOf( 2 );
    public final static Integer CLEAN_THREAT = Integer.valueOf( 3 );

	private static final long serialVersionUID = 1L;
    /**
     * Every field starts null and stays null until a setter or an importer assigns it; the
     * exporters write an attribute only for non-null fields, so null round-trips as an absent
     * attribute.
     */
    private java.lang.Boolean enableOEH;
    private java.lang.Boolean lockEnableOEH;
    private java.lang.Integer applyModeEnableOEH;
    private java.lang.Integer firstAction;
    private java.lang.Boolean lockFirstAction;
    private java.lang.Integer applyModeFirstAction;
    private java.lang.Integer secondAction;
    private java.lang.Boolean lockSecondAction;
    private java.lang.Integer applyModeSecondAction;

    /**
     * nameSpace is inherited from AbstractSchema; doSerialize emits it as a NameSpace attribute
     * whenever it is non-blank, while exportToElement does not write it at all.
     */
    public InternetMailHeuristics(){
         nameSpace = "agent";
    }
    public String getObjectTypeName()
	{
		return "InternetMailHeuristics";
	}


	//properties{
    public java.lang.Boolean getDefEnableOEH(){
        return Boolean.TRUE;
    }
    public java.lang.Boolean getOptEnableOEH(){
        return enableOEH;
    }
    /**
     * The read-only guard throws java.lang.Error rather than an Exception, so a caller catching
     * Exception will not intercept it; the same guard opens every setter in the class.
     */
    public void setOptEnableOEH(java.lang.Boolean value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.enableOEH = value;
    }
    public java.lang.Boolean getDefLockEnableOEH(){
        return Boolean.FALSE;
    }
    public java.lang.Boolean getOptLockEnableOEH(){
        return lockEnableOEH;
    }
    public void setOptLockEnableOEH(java.lang.Boolean value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockEnableOEH = value;
    }
    public java.lang.Integer getDefApplyModeEnableOEH(){
        return ADMIN;
    }
    public java.lang.Integer getOptApplyModeEnableOEH(){
        return applyModeEnableOEH;
    }
    /**
     * Converts the stored code to its XML name by switch, e.g. 1 gives "USER" and 5 throws
     * ValidationException; null yields null, which the exporters never hit because they test for
     * null first.
     */
    public String getOptApplyModeEnableOEHValue() throws ValidationException{
        if(applyModeEnableOEH == null)
            return null;
        String ret = null;
        switch(applyModeEnableOEH.intValue())
        {
            case 0:
                ret = "ADMIN";
                break;
            case 1:
                ret = "USER";
                break;
            default:
                throw new ValidationException("InternetMailHeuristics/ApplyModeEnableOEH: invalid attribute value:"
                    + applyModeEnableOEH.intValue() + "!");
        }
        return ret;
    }
    public void setOptApplyModeEnableOEH(java.lang.Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeEnableOEH = value;
    }
    /**
     * Inverse of the getter above. The match is exact and case-sensitive, so "admin" is rejected
     * with ValidationException, and a null argument clears the setting instead of failing.
     */
    public void setOptApplyModeEnableOEHValue(String value) throws ValidationException{
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null)
            applyModeEnableOEH = null;
        else if("ADMIN".equals(value))
            applyModeEnableOEH = ADMIN;
        else if("USER".equals(value))
            applyModeEnableOEH = USER;
        else
            throw new ValidationException("InternetMailHeuristics/ApplyModeEnableOEH: invalid attribute value:"
                    + value + "!");
    }
    /**
     * The default first action is quarantine, while getDefSecondAction defaults to delete, so the
     * two action slots are not interchangeable in their defaults.
     */
    public java.lang.Integer getDefFirstAction(){
        return QUARANTINE_THREAT;
    }
    public java.lang.Integer getOptFirstAction(){
        return firstAction;
    }
    /**
     * Same code-to-name table as getOptSecondActionValue: 0 QUARANTINE_THREAT, 1 DELETE_THREAT, 2
     * LEAVE_ALONE, 3 CLEAN_THREAT; for example firstAction 2 gives "LEAVE_ALONE", and any other
     * number throws.
     */
    public String getOptFirstActionValue() throws ValidationException{
        if(firstAction == null)
            return null;
        String ret = null;
        switch(firstAction.intValue())
        {
            case 0:
                ret = "QUARANTINE_THREAT";
                break;
            case 1:
                ret = "DELETE_THREAT";
                break;
            case 2:
                ret = "LEAVE_ALONE";
                break;
            case 3:
                ret = "CLEAN_THREAT";
                break;
            default:
                throw new ValidationException("InternetMailHeuristics/FirstAction: invalid attribute value:"
                    + firstAction.intValue() + "!");
        }
        return ret;
    }
    public void setOptFirstAction(java.lang.Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.firstAction = value;
    }
    /**
     * Accepts only the four exact action names, mapping each to its shared constant, so an XML
     * value such as "DELETE_THREAT" stores code 1; a null argument clears the action.
     */
    public void setOptFirstActionValue(String value) throws ValidationException{
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null)
            firstAction = null;
        else if("QUARANTINE_THREAT".equals(value))
            firstAction = QUARANTINE_THREAT;
        else if("DELETE_THREAT".equals(value))
            firstAction = DELETE_THREAT;
        else if("LEAVE_ALONE".equals(value))
            firstAction = LEAVE_ALONE;
        else if("CLEAN_THREAT".equals(value))
            firstAction = CLEAN_THREAT;
        else
            throw new ValidationException("InternetMailHeuristics/FirstAction: invalid attribute value:"
                    + value + "!");
    }
    /**
     * All three lock flags default to false, while only the enable flag defaults to true.
     */
    public java.lang.Boolean getDefLockFirstAction(){
        return Boolean.FALSE;
    }
    public java.lang.Boolean getOptLockFirstAction(){
        return lockFirstAction;
    }
    public void setOptLockFirstAction(java.lang.Boolean value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockFirstAction = value;
    }
    public java.lang.Integer getDefApplyModeFirstAction(){
        return ADMIN;
    }
    public java.lang.Integer getOptApplyModeFirstAction(){
        return applyModeFirstAction;
    }
    public String getOptApplyModeFirstActionValue() throws ValidationException{
        if(applyModeFirstAction == null)
            return null;
        String ret = null;
        switch(applyModeFirstAction.intValue())
        {
            case 0:
                ret = "ADMIN";
                break;
            case 1:
                ret = "USER";
                break;
            default:
                throw new ValidationException("InternetMailHeuristics/ApplyModeFirstAction: invalid attribute value:"
                    + applyModeFirstAction.intValue() + "!");
        }
        return ret;
    }
    public void setOptApplyModeFirstAction(java.lang.Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeFirstAction = value;
    }
    public void setOptApplyModeFirstActionValue(String value) throws ValidationException{
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null)
            applyModeFirstAction = null;
        else if("ADMIN".equals(value))
            applyModeFirstAction = ADMIN;
        else if("USER".equals(value))
            applyModeFirstAction = USER;
        else
            throw new ValidationException("InternetMailHeuristics/ApplyModeFirstAction: invalid attribute value:"
                    + value + "!");
    }
    /**
     * Second action defaults to DELETE_THREAT (code 1), unlike the first action's
     * QUARANTINE_THREAT (code 0).
     */
    public java.lang.Integer getDefSecondAction(){
        return DELETE_THREAT;
    }
    public java.lang.Integer getOptSecondAction(){
        return secondAction;
    }
    /**
     * Same mapping and failure rule as getOptFirstActionValue, but the error message names
     * SecondAction so a bad code can be traced to this field.
     */
    public String getOptSecondActionValue() throws ValidationException{
        if(secondAction == null)
            return null;
        String ret = null;
        switch(secondAction.intValue())
        {
            case 0:
                ret = "QUARANTINE_THREAT";
                break;
            case 1:
                ret = "DELETE_THREAT";
                break;
            case 2:
                ret = "LEAVE_ALONE";
                break;
            case 3:
                ret = "CLEAN_THREAT";
                break;
            default:
                throw new ValidationException("InternetMailHeuristics/SecondAction: invalid attribute value:"
                    + secondAction.intValue() + "!");
        }
        return ret;
    }
    public void setOptSecondAction(java.lang.Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.secondAction = value;
    }
    public void setOptSecondActionValue(String value) throws ValidationException{
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null)
            secondAction = null;
        else if("QUARANTINE_THREAT".equals(value))
            secondAction = QUARANTINE_THREAT;
        else if("DELETE_THREAT".equals(value))
            secondAction = DELETE_THREAT;
        else if("LEAVE_ALONE".equals(value))
            secondAction = LEAVE_ALONE;
        else if("CLEAN_THREAT".equals(value))
            secondAction = CLEAN_THREAT;
        else
            throw new ValidationException("InternetMailHeuristics/SecondAction: invalid attribute value:"
                    + value + "!");
    }
    public java.lang.Boolean getDefLockSecondAction(){
        return Boolean.FALSE;
    }
    public java.lang.Boolean getOptLockSecondAction(){
        return lockSecondAction;
    }
    public void setOptLockSecondAction(java.lang.Boolean value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockSecondAction = value;
    }
    public java.lang.Integer getDefApplyModeSecondAction(){
        return ADMIN;
    }
    public java.lang.Integer getOptApplyModeSecondAction(){
        return applyModeSecondAction;
    }
    public String getOptApplyModeSecondActionValue() throws ValidationException{
        if(applyModeSecondAction == null)
            return null;
        String ret = null;
        switch(applyModeSecondAction.intValue())
        {
            case 0:
                ret = "ADMIN";
                break;
            case 1:
                ret = "USER";
                break;
            default:
                throw new ValidationException("InternetMailHeuristics/ApplyModeSecondAction: invalid attribute value:"
                    + applyModeSecondAction.intValue() + "!");
        }
        return ret;
    }
    public void setOptApplyModeSecondAction(java.lang.Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeSecondAction = value;
    }
    public void setOptApplyModeSecondActionValue(String value) throws ValidationException{
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null)
            applyModeSecondAction = null;
        else if("ADMIN".equals(value))
            applyModeSecondAction = ADMIN;
        else if("USER".equals(value))
            applyModeSecondAction = USER;
        else
            throw new ValidationException("InternetMailHeuristics/ApplyModeSecondAction: invalid attribute value:"
                    + value + "!");
    }
    //}properties

	public int getObjectType(){
		return 327861;
	}

    /**
     * Empty, so the validate calls at the start of exportToElement and doSerialize never fail
     * here; out-of-range codes surface later, when the exporters call the getOpt*Value converters.
     */
    public void validate()throws ValidationException{
		//do nothing for the moment.
    }
    /**
     * 根据Sax解析的结构，SAXHelper Object调用这个方法，将一个子对象放入当前Object中。
     * This method is for SAX via SAXHelper for adding a sub-level Object from .xml.
     */
    public void placeSonObject(AbstractSchema sonObject)throws SAXException{
       //InternetMailHeuristics没有子Object schema。
    }
    /**
     * 根据Sax解析的结构，SAXHelper Object调用这个方法为目前Object的文本内容赋值。
     * This method is for SAX via SAXHelper for setting this Object's text content from .xml.
     */
    public void putTextContent(String tContent)throws SAXException{
        //InternetMailHeuristics没有Text Content。
    }
    /**
     * 根据Sax解析的结构，SAXHelper Object调用这个方法为目前Object赋属性。
     * This method is for SAX via SAXHelper for setting this Object's attributes from .xml.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
       // Attributes missing from the tag leave their fields untouched, so calling this on an
       // already filled object merges rather than resets. Boolean attributes are written straight
       // to the fields, while the enumerated ones go through the *Value setters, which apply the
       // read-only check and the name validation.
       try{
            String value = null;
	        value = attris.getValue("EnableOEH");
            if(value != null)
    		    enableOEH = "1".equals(value);
	        value = attris.getValue("LockEnableOEH");
            if(value != null)
    		    lockEnableOEH = "1".equals(value);
	        value = attris.getValue("ApplyModeEnableOEH");
            // A name outside ADMIN and USER throws ValidationException here, which the second
            // catch below wraps into a SAXException for the SAX parser.
            if(value != null)
    		    setOptApplyModeEnableOEHValue(value);
	        value = attris.getValue("FirstAction");
            if(value != null)
    		    setOptFirstActionValue(value);
	        value = attris.getValue("LockFirstAction");
            if(value != null)
    		    lockFirstAction = "1".equals(value);
	        value = attris.getValue("ApplyModeFirstAction");
            if(value != null)
    		    setOptApplyModeFirstActionValue(value);
	        value = attris.getValue("SecondAction");
            if(value != null)
    		    setOptSecondActionValue(value);
	        value = attris.getValue("LockSecondAction");
            if(value != null)
    		    lockSecondAction = "1".equals(value);
	        value = attris.getValue("ApplyModeSecondAction");
            if(value != null)
    		    setOptApplyModeSecondActionValue(value);
       } catch(RuntimeException x){
           // Both branches wrap the cause into a SAXException. The Error thrown by the read-only
           // guard is neither a RuntimeException nor an Exception, so it passes through both
           // catches unwrapped.
           throw new SAXException(x);
       } catch(Exception x){
		   throw new SAXException(x);
	   }
    }
    
    /**
     * Only delegates to the superclass; after it, every setter in this class throws.
     */
    public void setReadonly(){
        super.setReadonly();
    }
    
    /**
     * Integrity check of the XML; nothing to check for this object.
     */
    public void checkIntegrity() throws SAXException{
        //do nothing for now
    }
    /**
     * 根据DOM方式生成的结构，调用这个方法为目前Object赋属性。
     * This method is for DOM to set this Object's attributes from .xml
     */
    public void importFromElement(Element element)throws ValidationException{
		// The element name must match exactly, so an element with a different name or letter case
		// is refused before any attribute is read.
		if(!"InternetMailHeuristics".equals(element.getNodeName()))
       		throw new ValidationException("InternetMailHeuristics: can't import element(" + element.getNodeName() + ")!");
        // Mirrors initByAttributes attribute by attribute: a null from XMLHelper.getAttribute
        // skips the field, and booleans use the same "1"-only rule.
        String value = XMLHelper.getAttribute(element,"EnableOEH");
        if(value != null)
            enableOEH = "1".equals(value);
        value = XMLHelper.getAttribute(element,"LockEnableOEH");
        if(value != null)
            lockEnableOEH = "1".equals(value);
        value = XMLHelper.getAttribute(element,"ApplyModeEnableOEH");
        // Unlike the SAX path, a bad enumerated name propagates as the ValidationException itself,
        // since this method declares it. Fields assigned earlier in the method keep their new
        // values.
        if(value != null)
            setOptApplyModeEnableOEHValue(value);
        value = XMLHelper.getAttribute(element,"FirstAction");
        if(value != null)
            setOptFirstActionValue(value);
        value = XMLHelper.getAttribute(element,"LockFirstAction");
        if(value != null)
            lockFirstAction = "1".equals(value);
        value = XMLHelper.getAttribute(element,"ApplyModeFirstAction");
        if(value != null)
            setOptApplyModeFirstActionValue(value);
        value = XMLHelper.getAttribute(element,"SecondAction");
        if(value != null)
            setOptSecondActionValue(value);
        value = XMLHelper.getAttribute(element,"LockSecondAction");
        if(value != null)
            lockSecondAction = "1".equals(value);
        value = XMLHelper.getAttribute(element,"ApplyModeSecondAction");
        if(value != null)
            setOptApplyModeSecondActionValue(value);
    }
    /**
     * 生成这个Object的DOM节点.
     * This method returns this Object's Document Node.
     */
    public Element exportToElement(Document doc)throws ValidationException{
        // Builds a detached element from doc. The caller is responsible for appending it to the
        // document tree.
        this.validate();
        Element element = doc.createElement("InternetMailHeuristics");
        //SAVE attributes
        if(enableOEH != null)
           element.setAttribute("EnableOEH",enableOEH.booleanValue()?"1":"0");
        if(lockEnableOEH != null)
           element.setAttribute("LockEnableOEH",lockEnableOEH.booleanValue()?"1":"0");
        if(applyModeEnableOEH != null)
           element.setAttribute("ApplyModeEnableOEH",getOptApplyModeEnableOEHValue());
        if(firstAction != null)
           element.setAttribute("FirstAction",getOptFirstActionValue());
        if(lockFirstAction != null)
           element.setAttribute("LockFirstAction",lockFirstAction.booleanValue()?"1":"0");
        if(applyModeFirstAction != null)
           element.setAttribute("ApplyModeFirstAction",getOptApplyModeFirstActionValue());
        if(secondAction != null)
           element.setAttribute("SecondAction",getOptSecondActionValue());
        if(lockSecondAction != null)
           element.setAttribute("LockSecondAction",lockSecondAction.booleanValue()?"1":"0");
        if(applyModeSecondAction != null)
           element.setAttribute("ApplyModeSecondAction",getOptApplyModeSecondActionValue());
        //SAVE children
		Vector v = getChildren();
		// Children come from the inherited list. placeSonObject ignores sub-objects, so SAX
		// parsing adds none here, yet any children placed by other means are exported. Each is
		// cast to Transportable and would throw ClassCastException if it were not one.
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
        return element;
    }
    /**
     * 执行XML的输出。
     * Now serializing this Object into an XML segment.
     * @param os_for_xml_generating : OutputStream like a file or a network socket.
     */
    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
       // IOException from the stream is caught at the end. A ValidationException from validate or
       // from a converter is not an IOException, so it passes straight out, possibly after part of
       // the tag has been written.
       try{
           this.validate();
           //save attributes
           StringBuffer strAttrs = new StringBuffer("<InternetMailHeuristics ");
           if(enableOEH != null)
             strAttrs.append("EnableOEH=").append(enableOEH.booleanValue()?"\"1\" ":"\"0\" ");
           if(lockEnableOEH != null)
             strAttrs.append("LockEnableOEH=").append(lockEnableOEH.booleanValue()?"\"1\" ":"\"0\" ");
           if(applyModeEnableOEH != null)
               strAttrs.append("ApplyModeEnableOEH=\"").append(getOptApplyModeEnableOEHValue()).append("\" ");
           if(firstAction != null)
               strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
           if(lockFirstAction != null)
             strAttrs.append("LockFirstAction=").append(lockFirstAction.booleanValue()?"\"1\" ":"\"0\" ");
           if(applyModeFirstAction != null)
               strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
           if(secondAction != null)
               strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
           if(lockSecondAction != null)
             strAttrs.append("LockSecondAction=").append(lockSecondAction.booleanValue()?"\"1\" ":"\"0\" ");
           if(applyModeSecondAction != null)
               strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
           //name space could be null in nested object
           if(nameSpace!=null&&nameSpace.trim().length()>0)
               strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
           // trim drops the trailing space after the last attribute. For example, with only
           // EnableOEH true and nameSpace "agent", this writes <InternetMailHeuristics
           // EnableOEH="1" NameSpace="agent" and leaves the tag open for the ending chosen below.
           os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
           // Records whether '>' has been written, which decides between a self-closing tag and a
           // separate closing tag.
           boolean closed = false;
           //save children
           Vector v = getChildren();
           int cNum = v.size();
           if(cNum > 0){
               // write(int) emits a single byte, which is correct here because '>' is ASCII and so
               // encodes identically in UTF-8.
               os_for_xml_generating.write('>');
               closed = true;
		       for(int i=0;i<v.size();i++)
		       {
			     Transportable t = (Transportable)v.get(i);
			     // Each child writes its own full element straight into the same stream, between
			     // this object's '>' and its closing tag.
			     t.doSerialize(os_for_xml_generating);
		       }
           }
           // With no children the open tag becomes self-closing, so an object with nothing set
           // serializes to at least <InternetMailHeuristics NameSpace="agent"/> when nameSpace
           // keeps its constructor value.
           if(!closed)
               os_for_xml_generating.write("/>".getBytes("UTF-8"));
           else
               os_for_xml_generating.write("</InternetMailHeuristics>".getBytes("UTF-8"));
        }catch(IOException x){
            // Only the message of the IOException is kept; the original exception is not attached
            // as the cause.
            throw new ValidationException(x.getMessage());
        }
    
	}
    
}
