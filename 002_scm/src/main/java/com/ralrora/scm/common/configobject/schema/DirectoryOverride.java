package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

/** 
 * This type contains all of the DirectoryOverride attributes.
 */
@SuppressWarnings({"all"})
public class DirectoryOverride extends ConfigObject 
{
    // Scan type codes stored in scanType. Only 0 to 3 map to names in getOptScanTypeValue and
    // setOptScanTypeValue.
    public static final Integer GEPT_RISK = 0;
    public static final Integer GEPT_HPP = 1;
    public static final Integer ALL = 2;
    public static final Integer GEPT_ADC = 3;

	private static final long serialVersionUID = 1L;
	
    private String prefixVariable;
    private String directoryPath;
    private Boolean excludeSubDirectories;
    private String oSType;
    private Integer scanType;
    
    /**
     * The default constructor.
     */
    public DirectoryOverride(){
        this(true);
    }
    
    /**
     * The constructor, can set is if need init attribute.
     */
    public DirectoryOverride(boolean needInit){
        // Written out as the NameSpace attribute by doSerialize.
        nameSpace = "schema";
        if(needInit){
            init();
        }
        // child group 598 holds the Extension children
        children.put(598, new ChildGroup(0,Integer.MAX_VALUE));
    }
    
/* override getter, setter methods */
	public String getObjectTypeName(){
        return "DirectoryOverride";
    }
    
    /**
     * The prefix variable of the directory; this attribute is required.
     */
    public String getPrefixVariable()
    {
        return prefixVariable;
    }

    /**
     * The prefix variable of the directory; this attribute is required.
     */
    public void setPrefixVariable(String value)
    {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        prefixVariable = value;
    }
        

    /**
     * This attribute contains the local path of the parent folder to override.
     * <p>Optional property.</p>
     */
    public String getOptDirectoryPath()
    {
        return directoryPath;
    }

    /**
     * This attribute contains the local path of the parent folder to override.
     * <p>Optional property.</p>
     */
    public void setOptDirectoryPath(String value)
    {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        directoryPath = value;
    }
        
    /**
     * This attribute indicates if all sub directories of this entry is excluded or not.
     * <p>default value is: "1"</p>.
     */
    public Boolean getDefExcludeSubDirectories(){
        // Matches the "1" encoding used for this attribute in XML.
        return Boolean.TRUE;
    }

    /**
     * This attribute indicates if all sub directories of this entry is excluded or not.
     * <p>default value is: "1"</p>.
     */
    public Boolean getOptExcludeSubDirectories()
    {
        return excludeSubDirectories;
    }

    /**
     * This attribute indicates if all sub directories of this entry is excluded or not.
     * <p>default value is: "1"</p>.
     */
    public void setOptExcludeSubDirectories(Boolean value)
    {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.excludeSubDirectories = value;
    }
        
    /**
     * Specifies the operating system type.
     * <p>default property value is: "Windows".</p>
     */
    public String getDefOSType(){
        return "Windows";
    }
    
    /**
     * Specifies the operating system type.
     * <p>default property value is: "Windows".</p>
     */
    public String getOptOSType()
    {
        return oSType;
    }

    /**
     * Specifies the operating system type.
     * <p>default property value is: "Windows".</p>
     */
    public void setOptOSType(String value)
    {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        oSType = value;
    }
    
    /**
     * default property for attibute:ScanType is: GEPT_RISK.
     */
    public Integer getDefScanType(){
        return GEPT_RISK;
    }
    
    /**
     * scan type property.
     */
    public Integer getOptScanType(){
        return scanType;
    }
    
    // Returns null when no scan type is set. Codes outside 0 to 3 throw here, and setOptScanType
    // accepts any Integer, so such a code only fails on export or serialize.
    public String getOptScanTypeValue() throws ValidationException {
        if(scanType==null){
            return null;
        }
        String v = null;
        switch(scanType.intValue()) {
            case 0:
                v = "GEPT_RISK";
                break;
            case 1:
                v = "GEPT_HPP";
                break;
            case 2:
                v = "ALL";
                break;
            case 3:
                v = "GEPT_ADC";
                break;
            default:
                throw new ValidationException("DirectoryOverride/" + "ScanType" + ": invalid attribute value:" + scanType + "!");
        }
        return v;
    }
    
    /**
     * scan type property.
     */
    public void setOptScanType(Integer value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        scanType = value;
    }
    
    // Names are matched case-sensitively. Null clears the scan type. An unknown name throws and
    // leaves the previous value unchanged.
    public void setOptScanTypeValue(String value) throws ValidationException {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value==null){
            scanType = null;
        }
        else if ("GEPT_RISK".equals(value)) {
            scanType = GEPT_RISK;
        }
        else if ("GEPT_HPP".equals(value)) {
            scanType = GEPT_HPP;
        }
        else if ("ALL".equals(value)) {
            scanType = ALL;
        }
        else if ("GEPT_ADC".equals(value)) {
            scanType = GEPT_ADC;
        }
        else {
            throw new ValidationException("DirectoryOverride/" + "ScanType" + ": invalid attribute value:" + value + "!");
        }
        setDirty();
    }
    
    /**
    *Child elements for this type
    *Optional child group, occurs between 0 to Integer.MAX_VALUE times.
    */
    public void addExtension(Extension value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addExtension(int index,Extension value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    
    // Builds a new Vector on each call. Adding to it or removing from it does not change the
    // children. Group 598 is created in the constructor, so it is never null here.
    public Vector<Extension> getExtension(){
        Vector<Extension> v = new Vector<Extension>();
        ChildGroup children = this.children.get(598);
        for(Transportable t:children){
            v.add((Extension)t);
        }
        return v;
    }

    public int getExtensionCount(){
        ChildGroup childGroup = children.get(598);
        return childGroup.size();
    }

    public Extension getExtension(int index){
        ChildGroup childGroup = children.get(598);
        return (Extension)childGroup.get(index);
    }

    public void setExtension(int index,Extension value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeExtension(Extension value){
        removeChild(value);
    }
    
/* override public methods */
	public int getObjectType() {
    	return 684;
	}
	
	// Only PrefixVariable is required. Export and serialize call this first.
	public void validate() throws ValidationException{
        if(prefixVariable==null){
            throw new ValidationException("DirectoryOverride/" + "PrefixVariable" + ": attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException
    {
        // Obsolete items are checked first. Children of any other type are ignored.
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if(sonObject instanceof Extension){
            // Errors and exceptions thrown while adding are reported to the SAX parser as
            // SAXException. The readonly Error from addExtension is not caught here.
            try{
                addExtension((Extension)sonObject);
                setClean(false);
                return;
            }
            catch(RuntimeException e){
                throw new SAXException(e);
            }
            catch(Exception e){
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent)
            throws SAXException
    {
        //do nothing.
    }

    // An attribute that is absent leaves its field as it was, so values set by init() survive.
    // PrefixVariable must be present. An unknown ScanType name fails as a ValidationException
    // wrapped in a SAXException.
    public void initByAttributes(Attributes attris)
            throws SAXException
    {
        // The readonly Error from setOptScanTypeValue is not an Exception, so it passes through
        // unwrapped.
        try{
            String  value = null;
            // initialize PrefixVariable
            	value = attris.getValue("PrefixVariable");
            	if(value==null){
            		throw new ValidationException("DirectoryOverride/" + "PrefixVariable" + ": attribute is required!");
            	}
                prefixVariable = value;
            // initialize DirectoryPath
            	value = attris.getValue("DirectoryPath");
            	if(value!=null){
    	            directoryPath = value;
    	        }
            // initialize ExcludeSubDirectories
            	value = attris.getValue("ExcludeSubDirectories");
            	if(value!=null){
            		// Only the exact string "1" gives true; any other value, including "true",
            		// gives false.
            		excludeSubDirectories = "1".equals(value);
    	        }
            // initialize OSType
            	value = attris.getValue("OSType");
            	if(value!=null){
            		oSType = value;
    	        }
            // initialize ScanType property
                value = attris.getValue("ScanType");
                if(value!=null){
                    setOptScanTypeValue(value);
                }
            readElement(attris);
            setClean(false);
        }
        catch(RuntimeException e){
            throw new SAXException(e);
        }
        catch(Exception e){
            throw new SAXException(e);
        }
    }
    
	// Marks every Extension and every obsolete item readonly as well. After this, the setters and
	// add methods throw an Error.
	public void setReadonly(){
        super.setReadonly();
        // Child
        int obj_cnt = getExtensionCount();
        for(int i=0;i<obj_cnt;i++){
            getExtension(i).setReadonly();
        }
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
	/*Nothing to do here*/
	public void checkIntegrity() throws SAXException{
	}
	
	/**
     * Import from xml element.
     * @param element the xml element.
     * @throws ValidationException if anything is invalid or missed in the element.
	 */
    public void importFromElement(Element element) throws ValidationException {
    	// The element name must be exactly "DirectoryOverride".
    	if(!"DirectoryOverride".equals(element.getNodeName())){
    		throw new ValidationException("DirectoryOverride: can't import element("+element.getNodeName()+")!");
        }
        String value = null;
        //parse all properties here.
        //initialize PrefixVariable
        value = XMLHelper.getAttribute(element,"PrefixVariable");
        if(value==null){
        	throw new ValidationException("DirectoryOverride/" + "PrefixVariable" + ": attribute is required!");
        }
        prefixVariable = value;
        
    	// initialize DirectoryPath
    	value = XMLHelper.getAttribute(element, "DirectoryPath");
    	if(value!=null){
            directoryPath = value;
        }
        
        // initialize ExcludeSubDirectories
    	value = XMLHelper.getAttribute(element, "ExcludeSubDirectories");
    	if(value!=null){
    		excludeSubDirectories = "1".equals(value);
        }
        
        // initialize OSType
    	value = XMLHelper.getAttribute(element, "OSType");
    	if(value!=null){
    		oSType = value;
            }
        
        // initialize ScanType property
        value = XMLHelper.getAttribute(element, "ScanType");
        if(value!=null){
            setOptScanTypeValue(value);
        }
        
        //Begin create child objects of this type.
        Extension extensionObj;
        // Extensions are imported in document order. Each goes through addExtension, so a readonly
        // object throws an Error here.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Extension");
        for(int i=0;i<v.size();i++){
            extensionObj = new Extension();
            extensionObj.importFromElement(v.get(i));
            addExtension(extensionObj);
        }
        //End create child objects of this type.
        // parse obsolete items here.
        String deletedI;
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            // DeletedI is required. DeletedT is optional, but if it is present it must parse as a
            // long; for example "abc" fails with the parser message appended.
            deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI==null){
                throw new ValidationException("DirectoryOverride/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex){
                    throw new ValidationException("DirectoryOverride/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }
    
    /**
     * Dumps this type to xml element.
     * @param doc xml document.
     * @return Element the dumped element.
     * @throws ValidationException if validation failed.
     */
    @SuppressWarnings("unchecked")
	public Element exportToElement(Document doc) throws ValidationException {
        // Runs first, so a missing PrefixVariable throws before any element is created.
        validate();
        Element element = doc.createElement("DirectoryOverride");
        if(prefixVariable!=null){
            element.setAttribute("PrefixVariable", prefixVariable);
        }
        if(directoryPath!=null){
            element.setAttribute("DirectoryPath", directoryPath);
        }
        if(excludeSubDirectories!=null){
            // Written as "1" or "0", the same form that importFromElement and initByAttributes
            // read back.
            element.setAttribute("ExcludeSubDirectories", excludeSubDirectories.booleanValue()?"1":"0");
        }
        if(oSType!=null){
            element.setAttribute("OSType", oSType);
        }
        if(scanType!=null){
            element.setAttribute("ScanType", getOptScanTypeValue());
        }
        //Begin dump child objects.
        Vector<?> v = getChildren();
        for(int i=0;i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        //End dump child objects.
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so it reads back as absent.
            if(o.getDeletedT()!=-1){
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }
    
	/**
	 * <p>Dumps this type to xml stream.</p>
	 * <p>This type contains child object(s), we can use {@link Vector} to 
	 * manage the child object more easilier.</p>
	 * 
     * @param os_for_xml_generating the output stream to generates xml data.
     * @throws ValidationException if validation failed.
	 */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    @SuppressWarnings("unchecked")
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try{
            validate();
            // append attributes
            // generate element start tag and attributes.
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("DirectoryOverride ");
            // PrefixVariable
            if(prefixVariable!=null){
                strAttrs.append("PrefixVariable=\"").append(checkXMLContent(prefixVariable)).append("\" ");
            }
            // DirectoryPath
            if(directoryPath !=null){
                strAttrs.append("DirectoryPath=\"").append(checkXMLContent(directoryPath)).append("\" ");
            }
            //ExcludeSubDirectories
            if(excludeSubDirectories!=null){
                // The value is fixed to "1" or "0", so it needs no escaping through
                // checkXMLContent.
                strAttrs.append("ExcludeSubDirectories=").append(excludeSubDirectories.booleanValue()?"\"1\" ":"\"0\" ");
            }
            //OSType
            if(oSType!=null){
                strAttrs.append("OSType=\"").append(checkXMLContent(oSType)).append("\" ");
            }
            //ScanType
            if(scanType!=null){
                // The scan type names are fixed words and need no escaping.
                strAttrs.append("ScanType=\"").append(getOptScanTypeValue()).append("\" ");
            }
            //namespace
            if(nameSpace!=null&&nameSpace.trim().length()>0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // append change flags
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // Every attribute is built in the buffer before the first write, so a failed
            // validate() or an unknown scan type throws before any byte reaches the stream. trim()
            // drops the trailing space after the last attribute.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Records whether the start tag was ended with '>'. If it was, an end tag follows;
            // otherwise the element self-closes. With no children, no obsolete items and no
            // metadata the output is one tag ending in "/>".
            boolean closed = false;
            //Begin generate child nodes here.
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if(cNum>0 || oNum>0){
                // append end of start-tag
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0;i<v.size();i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // serialize obsolete items
                for(int i=0;i<getObsoleteItemCount();i++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            //End generate child nodes here.
            // output meta data if needed
            if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata!=null){
                    // Metadata is written as a child, so it forces the open form even when there
                    // are no children.
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed= true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null){
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // append end tag or self-closed
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else{
                os_for_xml_generating.write("</DirectoryOverride>".getBytes("UTF-8"));
            }
        }
        catch(IOException e){
            // Only the message of the IOException is kept. Bytes already written stay in the
            // stream.
            throw new ValidationException(e.getMessage());
        }
    }
    
}
