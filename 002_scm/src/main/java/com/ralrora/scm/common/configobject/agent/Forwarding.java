/*
 * Holds one Forwarding configuration record in the agent namespace: thirteen optional attributes
 * kept as nullable wrapper fields, plus an AVServerName child kept in the inherited children map.
 * A record is filled either from a SAX attribute list through initByAttributes and placeSonObject,
 * or from a DOM element through importFromElement. It is written out either as a DOM element by
 * exportToElement or as raw UTF-8 markup by doSerialize. A null field means the attribute is
 * absent and is skipped on output; the getDef methods only report defaults and never fill fields.
 * Setters throw an Error whenever isReadonly() reports true, and setReadonly passes the flag on to
 * the child.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Forwarding extends AbstractSchema{
    /**
     * Integer codes stored in protocol; the Value accessors map 0 to the text QSFORWARDING_IP and
     * 1 to QSFORWARDING_SPX, and only these two codes can be exported.
     */
    public static final Integer QSFORWARDING_IP=0;
    public static final Integer QSFORWARDING_SPX=1;
    /**
     * Codes for both apply-mode fields; they reuse the numbers 0 and 1 of the protocol codes, so
     * the field a code sits in decides which name it is read as.
     */
    public static final Integer ADMIN=0;
    public static final Integer USER=1;
    /**
     * Each field stays null until it is set or imported; null means the attribute is left out of
     * exportToElement and doSerialize, not that the getDef value is stored here.
     */
    private Boolean enableScanAndDeliver;
    private Boolean enableForwarding;
    /**
     * Numeric attributes are parsed with Long.valueOf and written back with toString, so a round
     * trip keeps the number, but no range is checked anywhere in this class.
     */
    private Long port;
    private Integer protocol;
    private Long retryTimer;
    private Boolean autoSubmitHPPSample;
    private Boolean lockAutoSubmitHPPSample;
    private Integer applyModeAutoSubmitHPPSample;
    /**
     * Not checked against 0 to 100; a value such as 250 is stored and exported unchanged.
     */
    private Long hPPSampleSubmissionPercentage;
    private Boolean autoSubmitAVDetection;
    private Boolean lockAutoSubmitAVDetection;
    private Integer applyModeAutoSubmitAVDetection;
    private Long aVDetectionSubmissionPercentage;
    public String getObjectTypeName(){
        return "Forwarding";
    }
    /**
     * Default getters only return constants and nothing here copies them into the fields, so
     * getOptEnableScanAndDeliver stays null until set even though this default is TRUE.
     */
    public Boolean getDefEnableScanAndDeliver(){
        return Boolean.TRUE;
    }
    public Boolean getOptEnableScanAndDeliver(){
        return this.enableScanAndDeliver;
    }
    public void setOptEnableScanAndDeliver(Boolean value){
        // Guard shared by every setter: a readonly object throws an Error rather than an
        // exception, so a caller's catch(Exception) block will not stop it.
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.enableScanAndDeliver=value;
    }
    public Boolean getDefEnableForwarding(){
        return Boolean.FALSE;
    }
    public Boolean getOptEnableForwarding(){
        return this.enableForwarding;
    }
    public void setOptEnableForwarding(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.enableForwarding=value;
    }
    /**
     * Returns 33; like every default it never reaches the output unless a caller sets the field
     * itself.
     */
    public Long getDefPort(){
        return 33L;
    }
    public Long getOptPort(){
        return this.port;
    }
    public void setOptPort(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.port=value;
    }
    public Integer getDefProtocol(){
        return QSFORWARDING_IP;
    }
    public Integer getOptProtocol(){
        return this.protocol;
    }
    /**
     * Translates the stored code into its attribute text. A null field gives null, 0 gives
     * QSFORWARDING_IP and 1 gives QSFORWARDING_SPX. Any other code, for example 5 stored through
     * setOptProtocol, throws ValidationException, which is where a bad code first shows up during
     * export or serialization.
     */
    public String getOptProtocolValue()throws ValidationException{
        if(this.protocol==null)return null;
        String s=null;
        switch(this.protocol.intValue()){
            // The default label comes first but is still chosen only when no case matches; case 1
            // needs no break because it is the last label.
            default:
                throw new ValidationException("Forwarding/Protocol: invalid attribute value:"+this.protocol+"!");
            case 0:
                s="QSFORWARDING_IP"; break;
            case 1:
                s="QSFORWARDING_SPX";
        }
        return s;
    }
    /**
     * Stores the raw code without a range check; it is validated only when it is turned back into
     * text.
     */
    public void setOptProtocol(Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.protocol=value;
    }
    /**
     * Inverse of getOptProtocolValue, and the path both import methods use. Matching is exact and
     * case-sensitive, so text in lower case or with a trailing space is rejected with a
     * ValidationException, while null clears the field.
     */
    public void setOptProtocolValue(String value)throws ValidationException{
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value==null){
            this.protocol=null;
        }
        else if("QSFORWARDING_IP".equals(value)){
            this.protocol=QSFORWARDING_IP;
        }
        else if("QSFORWARDING_SPX".equals(value)){
            this.protocol=QSFORWARDING_SPX;
        }
        else throw new ValidationException("Forwarding/Protocol: invalid attribute value:"+value+"!");
    }
    public Long getDefRetryTimer(){
        return 600L;
    }
    public Long getOptRetryTimer(){
        return this.retryTimer;
    }
    public void setOptRetryTimer(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.retryTimer=value;
    }
    public Boolean getDefAutoSubmitHPPSample(){
        return Boolean.TRUE;
    }
    public Boolean getOptAutoSubmitHPPSample(){
        return this.autoSubmitHPPSample;
    }
    public void setOptAutoSubmitHPPSample(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.autoSubmitHPPSample=value;
    }
    public Boolean getDefLockAutoSubmitHPPSample(){
        return Boolean.FALSE;
    }
    public Boolean getOptLockAutoSubmitHPPSample(){
        return this.lockAutoSubmitHPPSample;
    }
    public void setOptLockAutoSubmitHPPSample(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.lockAutoSubmitHPPSample=value;
    }
    /**
     * Both apply-mode fields default to ADMIN, code 0.
     */
    public Integer getDefApplyModeAutoSubmitHPPSample(){
        return ADMIN;
    }
    public Integer getOptApplyModeAutoSubmitHPPSample(){
        return this.applyModeAutoSubmitHPPSample;
    }
    /**
     * Same mapping scheme as for protocol but over ADMIN and USER: a stored 1 yields USER, and a
     * stored 2 throws ValidationException.
     */
    public String getOptApplyModeAutoSubmitHPPSampleValue()throws ValidationException{
        if(this.applyModeAutoSubmitHPPSample==null)return null;
        String s=null;
        switch(this.applyModeAutoSubmitHPPSample.intValue()){
            default:
                throw new ValidationException("Forwarding/ApplyModeAutoSubmitHPPSample: invalid attribute value:"+this.applyModeAutoSubmitHPPSample+"!");
            case 0:
                s="ADMIN"; break;
            case 1:
                s="USER";
        }
        return s;
    }
    public void setOptApplyModeAutoSubmitHPPSample(Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.applyModeAutoSubmitHPPSample=value;
    }
    /**
     * Accepts exactly ADMIN or USER; initByAttributes and importFromElement rely on this to reject
     * any other text.
     */
    public void setOptApplyModeAutoSubmitHPPSampleValue(String value)throws ValidationException{
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value==null){
            this.applyModeAutoSubmitHPPSample=null;
        }
        else if("ADMIN".equals(value)){
            this.applyModeAutoSubmitHPPSample=ADMIN;
        }
        else if("USER".equals(value)){
            this.applyModeAutoSubmitHPPSample=USER;
        }
        else throw new ValidationException("Forwarding/ApplyModeAutoSubmitHPPSample: invalid attribute value:"+value+"!");
    }
    public Long getDefHPPSampleSubmissionPercentage(){
        return 100L;
    }
    public Long getOptHPPSampleSubmissionPercentage(){
        return this.hPPSampleSubmissionPercentage;
    }
    public void setOptHPPSampleSubmissionPercentage(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.hPPSampleSubmissionPercentage=value;
    }
    public Boolean getDefAutoSubmitAVDetection(){
        return Boolean.TRUE;
    }
    public Boolean getOptAutoSubmitAVDetection(){
        return this.autoSubmitAVDetection;
    }
    public void setOptAutoSubmitAVDetection(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.autoSubmitAVDetection=value;
    }
    public Boolean getDefLockAutoSubmitAVDetection(){
        return Boolean.FALSE;
    }
    public Boolean getOptLockAutoSubmitAVDetection(){
        return this.lockAutoSubmitAVDetection;
    }
    public void setOptLockAutoSubmitAVDetection(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.lockAutoSubmitAVDetection=value;
    }
    public Integer getDefApplyModeAutoSubmitAVDetection(){
        return ADMIN;
    }
    public Integer getOptApplyModeAutoSubmitAVDetection(){
        return this.applyModeAutoSubmitAVDetection;
    }
    /**
     * Mirror of the HPP-sample mapping for the AV-detection apply mode; codes outside 0 and 1
     * throw.
     */
    public String getOptApplyModeAutoSubmitAVDetectionValue()throws ValidationException{
        if(this.applyModeAutoSubmitAVDetection==null)return null;
        String s=null;
        switch(this.applyModeAutoSubmitAVDetection.intValue()){
            default:
                throw new ValidationException("Forwarding/ApplyModeAutoSubmitAVDetection: invalid attribute value:"+this.applyModeAutoSubmitAVDetection+"!");
            case 0:
                s="ADMIN"; break;
            case 1:
                s="USER";
        }
        return s;
    }
    public void setOptApplyModeAutoSubmitAVDetection(Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.applyModeAutoSubmitAVDetection=value;
    }
    /**
     * Same exact-match rules as setOptApplyModeAutoSubmitHPPSampleValue, applied to the
     * AV-detection field.
     */
    public void setOptApplyModeAutoSubmitAVDetectionValue(String value)throws ValidationException{
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value==null){
            this.applyModeAutoSubmitAVDetection=null;
        }
        else if("ADMIN".equals(value)){
            this.applyModeAutoSubmitAVDetection=ADMIN;
        }
        else if("USER".equals(value)){
            this.applyModeAutoSubmitAVDetection=USER;
        }
        else throw new ValidationException("Forwarding/ApplyModeAutoSubmitAVDetection: invalid attribute value:"+value+"!");
    }
    public Long getDefAVDetectionSubmissionPercentage(){
        return 100L;
    }
    public Long getOptAVDetectionSubmissionPercentage(){
        return this.aVDetectionSubmissionPercentage;
    }
    public void setOptAVDetectionSubmissionPercentage(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.aVDetectionSubmissionPercentage=value;
    }
    /**
     * Reads the group the constructor registered under 327943 and returns its first entry, or null
     * when the group is empty; the lookup depends on that registration, since a missing group
     * would make childGroup null here.
     */
    public AVServerName getOptAVServerName(){
        ChildGroup childGroup=this.children.get(new Integer(327943));
        if(childGroup.size()>0){
            return (AVServerName)childGroup.get(0);
        }
        return null;
    }
    /**
     * Null removes the current AVServerName child when one exists, and a non-null value is handed
     * to the inherited setChild. Both branches run the readonly check first.
     */
    public void setOptAVServerName(AVServerName value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value==null){
            AVServerName obj=getOptAVServerName();
            if(obj!=null){
                removeChild(obj);
            }
        }
        else{
            setChild(value);
        }
    }
    /**
     * Sets the namespace that doSerialize writes out and registers the child group read by
     * getOptAVServerName; the key here must match the one used there.
     */
    public Forwarding(){
        nameSpace="agent";
        this.children.put(new Integer(327943),new ChildGroup(0,1));
        
    }
    private static final long serialVersionUID=1L;
    /**
     * Returns a fixed type code, distinct from the key 327943 under which the AVServerName group
     * is kept.
     */
    public int getObjectType(){
        return 327942;
    }
    /**
     * Checks nothing, so the validate() calls in exportToElement and doSerialize never fail; bad
     * enum codes are caught instead by the Value getters those methods call.
     */
    public void validate()throws ValidationException{
    }
    /**
     * Called for each parsed child during SAX loading. Only AVServerName is placed; any other
     * child type leaves the single-pass loop and is dropped without an error. Exceptions from the
     * setter are wrapped in SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject)throws SAXException{
        do{
            if(sonObject instanceof AVServerName){
                try {setOptAVServerName((AVServerName)sonObject);}
                catch(RuntimeException e) {throw new SAXException(e);}
                catch(Exception e) {throw new SAXException(e);}
                break;
            }
        }while(false);
    }
    /**
     * Text content between the tags is ignored.
     */
    public void putTextContent(String tContent)throws SAXException{
    }
    /**
     * SAX counterpart of importFromElement, reading the same thirteen attributes in the same
     * order. A missing attribute leaves its field unchanged. Booleans are true only for the exact
     * text 1, so true or yes become FALSE. The first bad number or enum name raises
     * ValidationException and stops the rest, leaving earlier fields already assigned.
     */
    public void initByAttributes(Attributes attris)throws SAXException{
        try{
            //init for attribute:EnableScanAndDeliver
            String value=attris.getValue("EnableScanAndDeliver");
            if(value!=null){
                // Direct field writes like this one skip the readonly guard; only the enum
                // attributes go through setters that check it.
                this.enableScanAndDeliver=("1".equals(value));
            }
            
            //init for attribute:EnableForwarding
            value=attris.getValue("EnableForwarding");
            if(value!=null){
                this.enableForwarding=("1".equals(value));
            }
            
            //init for attribute:Port
            value=attris.getValue("Port");
            if(value!=null){
                // Long.valueOf throws NumberFormatException for text such as 33.0 or an empty
                // string; its message is kept in the ValidationException.
                try{this.port=Long.valueOf(value);}
                catch(RuntimeException e){throw new ValidationException("Forwarding/Port: invalid attribute value:"+value+"! "+e.getMessage());}
                catch(Exception e){throw new ValidationException("Forwarding/Port: invalid attribute value:"+value+"! "+e.getMessage());}
            }
            
            //init for attribute:Protocol
            value=attris.getValue("Protocol");
            if(value!=null){
                // Goes through the Value setter so any text other than the two protocol names is
                // rejected while parsing rather than at export.
                setOptProtocolValue(value);
            }
            
            //init for attribute:RetryTimer
            value=attris.getValue("RetryTimer");
            if(value!=null){
                try{this.retryTimer=Long.valueOf(value);}
                catch(RuntimeException e){throw new ValidationException("Forwarding/RetryTimer: invalid attribute value:"+value+"! "+e.getMessage());}
                catch(Exception e){throw new ValidationException("Forwarding/RetryTimer: invalid attribute value:"+value+"! "+e.getMessage());}
            }
            
            //init for attribute:AutoSubmitHPPSample
            value=attris.getValue("AutoSubmitHPPSample");
            if(value!=null){
                this.autoSubmitHPPSample=("1".equals(value));
            }
            
            //init for attribute:LockAutoSubmitHPPSample
            value=attris.getValue("LockAutoSubmitHPPSample");
            if(value!=null){
                this.lockAutoSubmitHPPSample=("1".equals(value));
            }
            
            //init for attribute:ApplyModeAutoSubmitHPPSample
            value=attris.getValue("ApplyModeAutoSubmitHPPSample");
            if(value!=null){
                setOptApplyModeAutoSubmitHPPSampleValue(value);
            }
            
            //init for attribute:HPPSampleSubmissionPercentage
            value=attris.getValue("HPPSampleSubmissionPercentage");
            if(value!=null){
                try{this.hPPSampleSubmissionPercentage=Long.valueOf(value);}
                catch(RuntimeException e){throw new ValidationException("Forwarding/HPPSampleSubmissionPercentage: invalid attribute value:"+value+"! "+e.getMessage());}
                catch(Exception e){throw new ValidationException("Forwarding/HPPSampleSubmissionPercentage: invalid attribute value:"+value+"! "+e.getMessage());}
            }
            
            //init for attribute:AutoSubmitAVDetection
            value=attris.getValue("AutoSubmitAVDetection");
            if(value!=null){
                this.autoSubmitAVDetection=("1".equals(value));
            }
            
            //init for attribute:LockAutoSubmitAVDetection
            value=attris.getValue("LockAutoSubmitAVDetection");
            if(value!=null){
                this.lockAutoSubmitAVDetection=("1".equals(value));
            }
            
            //init for attribute:ApplyModeAutoSubmitAVDetection
            value=attris.getValue("ApplyModeAutoSubmitAVDetection");
            if(value!=null){
                setOptApplyModeAutoSubmitAVDetectionValue(value);
            }
            
            //init for attribute:AVDetectionSubmissionPercentage
            value=attris.getValue("AVDetectionSubmissionPercentage");
            if(value!=null){
                try{this.aVDetectionSubmissionPercentage=Long.valueOf(value);}
                catch(RuntimeException e){throw new ValidationException("Forwarding/AVDetectionSubmissionPercentage: invalid attribute value:"+value+"! "+e.getMessage());}
                catch(Exception e){throw new ValidationException("Forwarding/AVDetectionSubmissionPercentage: invalid attribute value:"+value+"! "+e.getMessage());}
            }
            
        }
        catch(RuntimeException e){
            // Both handlers wrap, so callers see only SAXException for parse and validation
            // failures; an Error from a readonly setter is not an Exception and passes through
            // unwrapped.
            throw new SAXException(e);
        }
        catch(Exception e){
            throw new SAXException(e);
        }
    }
    /**
     * Marks this object first and then passes the flag to the AVServerName child when one is
     * present.
     */
    public void setReadonly(){
        super.setReadonly();
        if(getOptAVServerName()!=null)getOptAVServerName().setReadonly();
    }
    /**
     * No cross-field checks are made after SAX parsing.
     */
    public void checkIntegrity()throws SAXException{
    }
    /**
     * DOM loading path. Attributes are read as in initByAttributes, but failures reach the caller
     * directly as ValidationException. An object whose import fails keeps the fields assigned
     * before the failing attribute.
     */
    public void importFromElement(Element element)throws ValidationException{
        String value=null;
        
        // The node name is checked before any field is touched, so importing the wrong element
        // leaves this object unchanged.
        if(!"Forwarding".equals(element.getNodeName())){
            throw new ValidationException("Forwarding: can't import element(" + element.getNodeName() + ")!");
        }
        
        //get attribute:EnableScanAndDeliver
        value=XMLHelper.getAttribute(element,"EnableScanAndDeliver");
        if(value!=null){
            this.enableScanAndDeliver=("1".equals(value));
        
        }
        
        //get attribute:EnableForwarding
        value=XMLHelper.getAttribute(element,"EnableForwarding");
        if(value!=null){
            this.enableForwarding=("1".equals(value));
        
        }
        
        //get attribute:Port
        value=XMLHelper.getAttribute(element,"Port");
        if(value!=null){
            // Only Exception is caught here, which already covers the NumberFormatException from
            // Long.valueOf.
            try{this.port=Long.valueOf(value);}
            catch(Exception e){throw new ValidationException("Forwarding/Port: invalid attribute value:"+value+"! "+e.getMessage());}
        
        }
        
        //get attribute:Protocol
        value=XMLHelper.getAttribute(element,"Protocol");
        if(value!=null){
            setOptProtocolValue(value);
        
        }
        
        //get attribute:RetryTimer
        value=XMLHelper.getAttribute(element,"RetryTimer");
        if(value!=null){
            try{this.retryTimer=Long.valueOf(value);}
            catch(Exception e){throw new ValidationException("Forwarding/RetryTimer: invalid attribute value:"+value+"! "+e.getMessage());}
        
        }
        
        //get attribute:AutoSubmitHPPSample
        value=XMLHelper.getAttribute(element,"AutoSubmitHPPSample");
        if(value!=null){
            this.autoSubmitHPPSample=("1".equals(value));
        
        }
        
        //get attribute:LockAutoSubmitHPPSample
        value=XMLHelper.getAttribute(element,"LockAutoSubmitHPPSample");
        if(value!=null){
            this.lockAutoSubmitHPPSample=("1".equals(value));
        
        }
        
        //get attribute:ApplyModeAutoSubmitHPPSample
        value=XMLHelper.getAttribute(element,"ApplyModeAutoSubmitHPPSample");
        if(value!=null){
            setOptApplyModeAutoSubmitHPPSampleValue(value);
        
        }
        
        //get attribute:HPPSampleSubmissionPercentage
        value=XMLHelper.getAttribute(element,"HPPSampleSubmissionPercentage");
        if(value!=null){
            try{this.hPPSampleSubmissionPercentage=Long.valueOf(value);}
            catch(Exception e){throw new ValidationException("Forwarding/HPPSampleSubmissionPercentage: invalid attribute value:"+value+"! "+e.getMessage());}
        
        }
        
        //get attribute:AutoSubmitAVDetection
        value=XMLHelper.getAttribute(element,"AutoSubmitAVDetection");
        if(value!=null){
            this.autoSubmitAVDetection=("1".equals(value));
        
        }
        
        //get attribute:LockAutoSubmitAVDetection
        value=XMLHelper.getAttribute(element,"LockAutoSubmitAVDetection");
        if(value!=null){
            this.lockAutoSubmitAVDetection=("1".equals(value));
        
        }
        
        //get attribute:ApplyModeAutoSubmitAVDetection
        value=XMLHelper.getAttribute(element,"ApplyModeAutoSubmitAVDetection");
        if(value!=null){
            setOptApplyModeAutoSubmitAVDetectionValue(value);
        
        }
        
        //get attribute:AVDetectionSubmissionPercentage
        value=XMLHelper.getAttribute(element,"AVDetectionSubmissionPercentage");
        if(value!=null){
            try{this.aVDetectionSubmissionPercentage=Long.valueOf(value);}
            catch(Exception e){throw new ValidationException("Forwarding/AVDetectionSubmissionPercentage: invalid attribute value:"+value+"! "+e.getMessage());}
        
        }
        
        //parse the son object node
        Element tempElement=null;
        ArrayList<Element> v=null;
        AbstractSchema tempSchemaObj=null;
        
        //parse node:AVServerName
        v=XMLHelper.getChildElementByName(element,"AVServerName");
        if(v.size()>0){
            tempSchemaObj=new AVServerName();
            tempElement=v.get(0);
            tempSchemaObj.importFromElement(tempElement);
            // Attaching goes through the setter, so on a readonly object this can throw an Error
            // after the attributes have already been written directly.
            setOptAVServerName((AVServerName)tempSchemaObj);
        
        }
        
    }
    /**
     * Builds a DOM element with each non-null field as an attribute, then appends each inherited
     * child's own exported element in order. Booleans become 1 or 0 and enum codes become their
     * names. An out-of-range enum code throws ValidationException partway through, and no element
     * is returned.
     */
    public Element exportToElement(Document doc)throws ValidationException{
        validate();
        Element element=doc.createElement("Forwarding");
        
        //set attribute:EnableScanAndDeliver
        if(this.enableScanAndDeliver!=null){
            element.setAttribute("EnableScanAndDeliver",(this.enableScanAndDeliver.booleanValue()?"1":"0"));
        }
        
        //set attribute:EnableForwarding
        if(this.enableForwarding!=null){
            element.setAttribute("EnableForwarding",(this.enableForwarding.booleanValue()?"1":"0"));
        }
        
        //set attribute:Port
        if(this.port!=null){
            element.setAttribute("Port",this.port.toString());
        }
        
        //set attribute:Protocol
        if(this.protocol!=null){
            // getOptProtocolValue throws here for a code outside 0 and 1 that was stored through
            // setOptProtocol.
            element.setAttribute("Protocol",getOptProtocolValue());
        }
        
        //set attribute:RetryTimer
        if(this.retryTimer!=null){
            element.setAttribute("RetryTimer",this.retryTimer.toString());
        }
        
        //set attribute:AutoSubmitHPPSample
        if(this.autoSubmitHPPSample!=null){
            element.setAttribute("AutoSubmitHPPSample",(this.autoSubmitHPPSample.booleanValue()?"1":"0"));
        }
        
        //set attribute:LockAutoSubmitHPPSample
        if(this.lockAutoSubmitHPPSample!=null){
            element.setAttribute("LockAutoSubmitHPPSample",(this.lockAutoSubmitHPPSample.booleanValue()?"1":"0"));
        }
        
        //set attribute:ApplyModeAutoSubmitHPPSample
        if(this.applyModeAutoSubmitHPPSample!=null){
            element.setAttribute("ApplyModeAutoSubmitHPPSample",getOptApplyModeAutoSubmitHPPSampleValue());
        }
        
        //set attribute:HPPSampleSubmissionPercentage
        if(this.hPPSampleSubmissionPercentage!=null){
            element.setAttribute("HPPSampleSubmissionPercentage",this.hPPSampleSubmissionPercentage.toString());
        }
        
        //set attribute:AutoSubmitAVDetection
        if(this.autoSubmitAVDetection!=null){
            element.setAttribute("AutoSubmitAVDetection",(this.autoSubmitAVDetection.booleanValue()?"1":"0"));
        }
        
        //set attribute:LockAutoSubmitAVDetection
        if(this.lockAutoSubmitAVDetection!=null){
            element.setAttribute("LockAutoSubmitAVDetection",(this.lockAutoSubmitAVDetection.booleanValue()?"1":"0"));
        }
        
        //set attribute:ApplyModeAutoSubmitAVDetection
        if(this.applyModeAutoSubmitAVDetection!=null){
            element.setAttribute("ApplyModeAutoSubmitAVDetection",getOptApplyModeAutoSubmitAVDetectionValue());
        }
        
        //set attribute:AVDetectionSubmissionPercentage
        if(this.aVDetectionSubmissionPercentage!=null){
            element.setAttribute("AVDetectionSubmissionPercentage",this.aVDetectionSubmissionPercentage.toString());
        }
        
        //generating the xml node;
        
                Vector<?> v=getChildren();
                // Every child is cast to Transportable; a child that does not implement it would
                // raise ClassCastException.
                for(int i=0;i<v.size();i++){
                    Transportable t=(Transportable)v.get(i);
                    element.appendChild(t.exportToElement(doc));
                }
        
        return element;
    }
    /**
     * Streams the record as UTF-8 markup without building a DOM, and unlike exportToElement adds a
     * NameSpace attribute, agent by default from the constructor. Example: with only
     * enableForwarding TRUE and port 33 set and no child, the output is <Forwarding
     * EnableForwarding="1" Port="33" NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
        
        // Boolean values carry their closing quote and a trailing space, matching the trailing
        // space appended after every other attribute.
        final String ZERO_WRAP="\"0\" ";
        final String ONE_WRAP="\"1\" ";
        try{
            validate();
            
            StringBuffer strAttrs=new StringBuffer("<Forwarding ");
            
            if(this.enableScanAndDeliver!=null){
                strAttrs.append("EnableScanAndDeliver=").append(this.enableScanAndDeliver.booleanValue()?ONE_WRAP:ZERO_WRAP);
            }
            if(this.enableForwarding!=null){
                strAttrs.append("EnableForwarding=").append(this.enableForwarding.booleanValue()?ONE_WRAP:ZERO_WRAP);
            }
            if(this.port!=null){
                strAttrs.append("Port=\"").append(this.port.toString()).append("\" ");
            }
            if(this.protocol!=null){
                strAttrs.append("Protocol=\"").append(getOptProtocolValue()).append("\" ");
            }
            if(this.retryTimer!=null){
                strAttrs.append("RetryTimer=\"").append(this.retryTimer.toString()).append("\" ");
            }
            if(this.autoSubmitHPPSample!=null){
                strAttrs.append("AutoSubmitHPPSample=").append(this.autoSubmitHPPSample.booleanValue()?ONE_WRAP:ZERO_WRAP);
            }
            if(this.lockAutoSubmitHPPSample!=null){
                strAttrs.append("LockAutoSubmitHPPSample=").append(this.lockAutoSubmitHPPSample.booleanValue()?ONE_WRAP:ZERO_WRAP);
            }
            if(this.applyModeAutoSubmitHPPSample!=null){
                strAttrs.append("ApplyModeAutoSubmitHPPSample=\"").append(getOptApplyModeAutoSubmitHPPSampleValue()).append("\" ");
            }
            if(this.hPPSampleSubmissionPercentage!=null){
                strAttrs.append("HPPSampleSubmissionPercentage=\"").append(this.hPPSampleSubmissionPercentage.toString()).append("\" ");
            }
            if(this.autoSubmitAVDetection!=null){
                strAttrs.append("AutoSubmitAVDetection=").append(this.autoSubmitAVDetection.booleanValue()?ONE_WRAP:ZERO_WRAP);
            }
            if(this.lockAutoSubmitAVDetection!=null){
                strAttrs.append("LockAutoSubmitAVDetection=").append(this.lockAutoSubmitAVDetection.booleanValue()?ONE_WRAP:ZERO_WRAP);
            }
            if(this.applyModeAutoSubmitAVDetection!=null){
                strAttrs.append("ApplyModeAutoSubmitAVDetection=\"").append(getOptApplyModeAutoSubmitAVDetectionValue()).append("\" ");
            }
            if(this.aVDetectionSubmissionPercentage!=null){
                strAttrs.append("AVDetectionSubmissionPercentage=\"").append(this.aVDetectionSubmissionPercentage.toString()).append("\" ");
            }
            // A null or blank namespace is left out, and a whitespace-only value counts as blank.
            if(nameSpace!=null&&nameSpace.trim().length()>0){
                strAttrs.append("NameSpace=\"")
                    .append(nameSpace)
                    .append("\" ");
            }
            // trim drops the trailing space left by the last attribute, so the tag ends directly
            // before > or />; with no attributes and no namespace the text is just <Forwarding.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed=false;
            
            Vector<?> v=getChildren();
            int cNum=v.size();
            // With children the opening tag is closed and each child serializes itself in order
            // before the end tag; without children the tag closes itself.
            if(cNum>0){
                os_for_xml_generating.write((int)'>');
                closed=true;
                for(int i=0;i<v.size();i++){
                    Transportable t=(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else{
                os_for_xml_generating.write("</Forwarding>".getBytes("UTF-8"));
            }
        }
        catch(IOException e){
            // Stream failures become ValidationException carrying only the message, and any bytes
            // already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
    
}
