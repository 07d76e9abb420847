/*
 * Holds a NetworkSettings configuration node: two optional flags, TrustRemoteFiles and
 * EnableNetworkCache, and two optional integers, CacheEntries and DeleteCacheAfterSeconds. It
 * converts them between XML and Java objects. Input comes either from SAX attributes via
 * initByAttributes, with ObsoleteItem children passed to placeSonObject, or from a DOM element via
 * importFromElement. Output goes to a DOM element via exportToElement or to a UTF-8 stream via
 * doSerialize. Flags are read and written as "1" and "0". Null fields mean unset and are omitted
 * on output, while the Def getters supply schema defaults. setReadonly makes every setter throw an
 * Error.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * This class corresponds to the complex Schema type <B>NetworkSettings</B>
 *
 * <p>Attributes:<br>
 *     &lt;xsd:attribute name="TrustRemoteFiles" type="xsd:boolean" default="true" use="optional"/&gt;
 *     &lt;xsd:attribute name="EnableNetworkCache" type="xsd:boolean" default="false" use="optional"/&gt;
 *     &lt;xsd:attribute name="CacheEntries" type="xsd:integer" use="optional" default="30"/&gt;
 *     &lt;xsd:attribute name="DeleteCacheAfterSeconds" type="xsd:integer" use="optional" default="600"/&gt;
 * </p>
 *
 */
public class NetworkSettings extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Three states: null when TrustRemoteFiles was absent, otherwise the parsed flag.
	 * getDefTrustRemoteFiles supplies true for the null case, and enableNetworkCache works the
	 * same way with default false.
	 */
	private Boolean trustRemoteFiles;
	
	private Boolean enableNetworkCache;

	/**
	 * Null when unset. The defaults from the Def getters, 30 here and 600 for
	 * deleteCacheAfterSeconds, are never copied into the fields.
	 */
	private Integer cacheEntries;
	
	private Integer deleteCacheAfterSeconds;
	

    //////////////////////////////////////////////////////////
    //                                                      //
    //                   INNER CONSTRUCTOR                //
    //                                                      //
    //////////////////////////////////////////////////////////
    
    public NetworkSettings() {
        // Delegates with isInit true, so the no-argument form always runs init().
        this(true);
    }
    
    /**
     * With isInit false, init() is skipped, but nameSpace is still set to "schema" for the
     * NameSpace attribute doSerialize writes.
     */
    public NetworkSettings(boolean isInit) {
        super();
        nameSpace = "schema";
        if (isInit)
            init();
    }

    public String getObjectTypeName() {
        return "NetworkSettings";
    }
    
    /**
     * The default is returned by autoboxing a constant and is never applied to the field.
     */
    public Boolean getDefTrustRemoteFiles() { 
    	return true; 
    }
    
    
    public Boolean getOptTrustRemoteFiles() { 
    	return trustRemoteFiles; 
    }
    
    
    /**
     * The readonly check comes before setDirty, so a frozen object stays unchanged. Passing null
     * clears the flag, and output then omits TrustRemoteFiles.
     */
    public void setOptTrustRemoteFiles(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        trustRemoteFiles = value;
    }
    
    
    public Boolean getDefEnableNetworkCache() { 
    	return false; 
    }
    
    
    public Boolean getOptEnableNetworkCache() { 
    	return enableNetworkCache; 
    }
    
    
    /**
     * Storing false is different from storing null: false exports as EnableNetworkCache="0", while
     * null writes nothing.
     */
    public void setOptEnableNetworkCache(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enableNetworkCache = value;
    }
    
    
    public Integer getDefCacheEntries() { 
    	return 30; 
    }
    
    
    public Integer getOptCacheEntries() { 
    	return cacheEntries; 
    }
    
    
    /**
     * There is no range check, so 0 or a negative count is stored and exported as given.
     */
    public void setOptCacheEntries(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        cacheEntries = value;
    }
    
    
    public Integer getDefDeleteCacheAfterSeconds() { 
    	return 600; 
    }
    
    
    public Integer getOptDeleteCacheAfterSeconds() { 
    	return deleteCacheAfterSeconds; 
    }
    
    
    /**
     * Follows the same order as the other setters: readonly check, then setDirty, then the
     * assignment.
     */
    public void setOptDeleteCacheAfterSeconds(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        deleteCacheAfterSeconds = value;
    }
    
    public int getObjectType() {
        return 606;
    }

    

    //////////////////////////////////////////////////////////
    //                                                      //
    //               AbstractSchema'S ABSTRACT METHODS      //
    //                                                      //
    //////////////////////////////////////////////////////////

	/**
	 * Validate this Object; there is nothing to check.
	 */
    public void validate()
        throws ValidationException {
    }

    /**
     * Any child that is not an ObsoleteItem is dropped without error. setClean(false) makes each
     * added item count as a change.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Element text is ignored.
     */
    public void putTextContent(String tContent) throws SAXException { }

    public void initByAttributes(Attributes attris)
        throws SAXException {
        // Every exception raised in this block, including the ValidationException for a bad
        // integer, ends up rethrown as a SAXException by the two handlers at the end.
        try {
            String _tmp = null;

            // TrustRemoteFiles
            _tmp= attris.getValue("TrustRemoteFiles");
            // Only the exact string "1" yields true, and any other present value, such as "0",
            // "true" or "yes", yields false. This matches the "1"/"0" form written by
            // exportToElement and doSerialize, so a round trip keeps the value.
            if (_tmp != null) trustRemoteFiles = "1".equals(_tmp);
            
            // EnableNetworkCache
            _tmp= attris.getValue("EnableNetworkCache");
            if (_tmp != null) enableNetworkCache = "1".equals(_tmp);
            
             // CacheEntries
            _tmp= attris.getValue("CacheEntries");
            if (_tmp != null) {
            	try {
            		// Integer.valueOf takes only an optional sign and decimal digits. "30" gives
            		// 30, while "30.5", " 30" or an empty string throw NumberFormatException,
            		// reported as a ValidationException naming CacheEntries and the raw value.
            		cacheEntries = Integer.valueOf(_tmp);
            	} catch (RuntimeException rex) {
            		throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSettings/CacheEntries: invalid attribute value:" + _tmp + "! " + rex.getMessage()); 
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSettings/CacheEntries: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
				}
            }
            
             // DeleteCacheAfterSeconds
            _tmp= attris.getValue("DeleteCacheAfterSeconds");
            if (_tmp != null) {
            	try {
            		deleteCacheAfterSeconds = Integer.valueOf(_tmp);
            	} catch (RuntimeException rex) {
            		throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSettings/DeleteCacheAfterSeconds: invalid attribute value:" + _tmp + "! " + rex.getMessage()); 
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSettings/DeleteCacheAfterSeconds: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
				}
            }
            // Runs only after all four attributes parsed, and receives the same attribute set.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Freezes this node and then each held ObsoleteItem, so their setters are blocked too.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int j = 0; j < getObsoleteItemCount(); j ++) {
            ObsoleteItem o = getObsoleteItem(j);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {
    }
    
    
    //////////////////////////////////////////////////////////
    //                                                      //
    //        Transportable'S ABSTRACT METHODS              //
    //                                                      //
    //////////////////////////////////////////////////////////
    
    
    public void importFromElement(Element element)
                throws ValidationException {
        
        // The exact, case-sensitive name is required before any attribute is read.
        if (!"NetworkSettings".equals(element.getNodeName()))
            throw new ValidationException("NetworkSettings: can't import element(" + element.getNodeName() + ")!");
        
        // TrustRemoteFiles
        String _tmp= XMLHelper.getAttribute(element, "TrustRemoteFiles");
        // Fields are assigned directly, skipping the setters' readonly check, and flags follow the
        // same "1"-only rule as initByAttributes.
        if (_tmp != null) trustRemoteFiles = "1".equals(_tmp);
        
        // EnableNetworkCache
        _tmp= XMLHelper.getAttribute(element, "EnableNetworkCache");
        if (_tmp != null) enableNetworkCache = "1".equals(_tmp);
        
        // CacheEntries
        _tmp= XMLHelper.getAttribute(element, "CacheEntries");
        if (_tmp != null) {
        	try {
        		cacheEntries = Integer.valueOf(_tmp);
        	} catch (Exception ex) {
				throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSettings/CacheEntries: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
			}
        }
        
        // DeleteCacheAfterSeconds
        _tmp= XMLHelper.getAttribute(element, "DeleteCacheAfterSeconds");
        if (_tmp != null) {
        	try {
        		// A parse failure here is thrown as a ValidationException with no SAXException
        		// wrapper.
        		deleteCacheAfterSeconds = Integer.valueOf(_tmp);
        	} catch (Exception ex) {
				throw new com.ralrora.scm.common.configobject.ValidationException("NetworkSettings/DeleteCacheAfterSeconds: invalid attribute value:" + _tmp + "! " + ex.getMessage()); 
			}
        }
        
        // Sonnodes
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem child needs DeletedI, or the import stops. Fields and items read
        // before the failure remain set. An optional DeletedT such as "12345" is parsed with
        // Long.parseLong.
        for (int i = 0; i < obsoleteItems.size(); i ++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("NetworkSettings/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("NetworkSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement gets the whole element last, and setClean(false) marks the imported values
        // as a change.
        readElement(element);
        setClean(false);
    }
    
    public Element exportToElement(Document doc)
                throws ValidationException {
        // validate() runs first, so an exception it raises stops the export before any element
        // exists.
        validate();
        Element element = doc.createElement("NetworkSettings");
        
        // TrustRemoteFiles
        if (trustRemoteFiles != null) element.setAttribute("TrustRemoteFiles", trustRemoteFiles ? "1" : "0");
        
		// EnableNetworkCache
        if (enableNetworkCache != null) element.setAttribute("EnableNetworkCache", enableNetworkCache ? "1" : "0");
        
		// CacheEntries
        if (cacheEntries != null) element.setAttribute("CacheEntries", cacheEntries.toString());
        
		// DeleteCacheAfterSeconds
        if (deleteCacheAfterSeconds != null) element.setAttribute("DeleteCacheAfterSeconds", deleteCacheAfterSeconds.toString());
        
        // Sonnodes
        Vector<?> v = this.getChildren();
        // Children from getChildren are cast to Transportable and appended before the obsolete
        // items, which fixes their order in the element.
        for (int i = 0; i < v.size(); i ++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        // obsoleteItems
        for (int i = 0; i < getObsoleteItemCount(); i ++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 means unset and leaves the attribute off. Any other value, such as
            // 12345, is written as its decimal string.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // updateElement receives the finished element, with every attribute and child already
        // added.
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException { 
        // Serializes without the Metadata child.
        doSerialize(os_for_xml_generating, false);
    }
    
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean dataComplete)
        throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<NetworkSettings ");

        	// TrustRemoteFiles
            if (trustRemoteFiles != null) strAttrs.append("TrustRemoteFiles=").append(trustRemoteFiles ? "\"1\" " : "\"0\" ");
            
        	// EnableNetworkCache
            if (enableNetworkCache != null) strAttrs.append("EnableNetworkCache=").append(enableNetworkCache ? "\"1\" " : "\"0\" ");
            
            // CacheEntries
            if (cacheEntries != null) strAttrs.append("CacheEntries=\"").append(cacheEntries.toString()).append("\" ");
    	
            // DeleteCacheAfterSeconds
            if (deleteCacheAfterSeconds != null) strAttrs.append("DeleteCacheAfterSeconds=\"").append(deleteCacheAfterSeconds.toString()).append("\" ");
            
            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The trim removes the space left after the last attribute. With cacheEntries = 30
            // alone set, the stream so far holds <NetworkSettings CacheEntries="30"
            // NameSpace="schema" _i="…" _t="…" _d="…" _v="…" with the tag still open.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // closed is set once '>' is written and picks the ending: "/>" when nothing was
            // nested, otherwise </NetworkSettings>. One obsolete item and no metadata gives
            // …>item</NetworkSettings>.
            boolean closed = false;
            // subnode
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                // children
                for(int i = 0; i < v.size(); i ++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // obsoleteItems
                for(int i = 0; i < getObsoleteItemCount(); i ++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is emitted only for dataComplete with non-null metadata. It opens the tag
            // when no child did, and Owner is written only when present.
            if (dataComplete){
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</NetworkSettings>".getBytes("UTF-8"));
        } catch (IOException ex) {
            // The stream's IOException becomes a ValidationException carrying only its message.
            // Output already written is not rolled back.
            throw new ValidationException(ex.getMessage());
        }
    }
}
