/*
 * Holds one server configuration record in the "schema" namespace: seven scalar attributes kept in
 * fields, plus ten child configuration objects kept in the inherited children map, one ChildGroup
 * per child type keyed by a fixed number. It can be filled in two ways. SAX-style callbacks
 * (initByAttributes for the attributes, placeSonObject for each parsed child) fill it piece by
 * piece, while importFromElement reads a whole DOM element in one pass. It is written back either
 * as a DOM element (exportToElement) or as UTF-8 bytes streamed to an OutputStream (doSerialize).
 * Both output paths call validate first, so Id, Name, CreationTime, NetworkSetting and
 * ConsoleNetworkACL must be present before export. Every setter refuses changes once the object is
 * read-only, and setReadonly pushes that flag down to every present child and obsolete item.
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

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SemServer extends ConfigObject implements NamedObject {
    private static final long     serialVersionUID = 1L;

    /**
     * Same as SemServer(true), so init() runs before the child groups are registered.
     */
    public SemServer() {
        this( true );
    }

    /**
     * With needInit false, init() is skipped, but the child groups are registered either way. That
     * keeps the getters' children.get(key).size() calls from hitting a missing key.
     */
    public SemServer(boolean needInit) {
        super();
        // doSerialize writes this out as the NameSpace attribute whenever it is non-blank.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // create child groups for all element/list of this object.
        children.put( 42, new ChildGroup(1, 1) );
        // Keys 42 and 43 hold NetworkSetting and ConsoleNetworkACL, the two children validate
        // insists on, and they are the only groups created with (1, 1). Every other group uses (0,
        // 1) and backs one of the Opt accessors.
        children.put( 43, new ChildGroup(1, 1) );
        // Key-to-type pairing, as read by the getters: 49 TransportServerCertificate, 50
        // EmailServerConfig, 52 DirectoryServerIntegration, 55 ServerBackupConfig, 56
        // ProxyServerConfig, 57 FtpProxyServerConfig, 51 WhitelistLiveUpdateConfig, 41
        // FullContentsDistributionConfig.
        children.put( 49, new ChildGroup(0, 1) );
        children.put( 50, new ChildGroup(0, 1) );
        children.put( 52, new ChildGroup(0, 1) );
        children.put( 55, new ChildGroup(0, 1) );
        children.put( 56, new ChildGroup(0, 1) );
        children.put( 57, new ChildGroup(0, 1) );
        children.put( 51, new ChildGroup(0, 1) );
        children.put( 41, new ChildGroup(0, 1) );
    }

    public String getObjectTypeName() {
        return "SemServer";
    }

    public int getObjectType() {
        return 40;
    }

    /**
     * Required: validate, initByAttributes and importFromElement each reject a missing Id.
     */
    private String id;

    public String getId() {
        return id;
    }

    /**
     * Like every setter in this class, this throws an Error when the object is read-only. An Error
     * is not an Exception, so the catch (Exception) blocks in placeSonObject pass it through
     * unwrapped. Otherwise it calls setDirty before assigning. A null value is accepted here and
     * only caught later, by validate.
     */
    public void setId(String value) {
       if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setDirty();
       this.id = value;
    }
    /**
     * Required, with the same checks as id.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
       if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setDirty();
       this.name = value;
    }
    /**
     * Optional; it is exported only when non-null, and its accessors carry the Opt prefix used for
     * every optional member.
     */
    private String description;

    public String getOptDescription() {
        return description;
    }

    public void setOptDescription(String value) {
       if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setDirty();
       this.description = value;
    }
    /**
     * Optional; it round-trips through the RefId attribute as plain text.
     */
    private String refId;

    public String getOptRefId() {
        return refId;
    }

    public void setOptRefId(String value) {
       if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setDirty();
       this.refId = value;
    }
    /**
     * Required. It is parsed from the CreationTime attribute as a decimal long (for example
     * "12345" becomes 12345L) and written back with toString.
     */
    private Long creationTime;

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long value) {
       if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setDirty();
       this.creationTime = value;
    }
    /**
     * Returns the HasSecurId default independently of the field. Nothing in this class substitutes
     * it for a null hasSecurId.
     */
    public Boolean getDefHasSecurId() {
       return Boolean.FALSE;
    }
    /**
     * Three states: null means absent, and the attribute is not exported. On import only the exact
     * string "1" gives true, so "true", "yes" or "0" all become false.
     */
    private Boolean hasSecurId;

    public Boolean getOptHasSecurId() {
        return hasSecurId;
    }

    public void setOptHasSecurId(Boolean value) {
       if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setDirty();
       this.hasSecurId = value;
    }
    /**
     * Default for CompanySize, returned regardless of the field. getOptCompanySize still returns
     * null when the value is unset.
     */
    public Integer getDefCompanySize() {
       return 0;
    }
    /**
     * Optional. Non-numeric text fails parsing with a ValidationException that quotes the bad
     * value.
     */
    private Integer companySize;

    public Integer getOptCompanySize() {
        return companySize;
    }

    public void setOptCompanySize(Integer value) {
       if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
       }
       setDirty();
       this.companySize = value;
    }
    /**
     * Reads slot 0 of group 42 and returns null when the group is empty, which validate treats as
     * a failure.
     */
    public NetworkSetting getNetworkSetting() {
        ChildGroup childGroup = children.get( 42 );
        if ( childGroup.size() > 0 ) return (NetworkSetting) childGroup.get( 0 );
        return null;
    }

    /**
     * A null value removes the current child if there is one; any other value is handed to the
     * inherited setChild. Every child setter below follows this same shape, each with its own
     * group and type.
     */
    public void setNetworkSetting(NetworkSetting value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            NetworkSetting obj = getNetworkSetting();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Required child, read from group 43.
     */
    public ConsoleNetworkACL getConsoleNetworkACL() {
        ChildGroup childGroup = children.get( 43 );
        if ( childGroup.size() > 0 ) return (ConsoleNetworkACL) childGroup.get( 0 );
        return null;
    }

    public void setConsoleNetworkACL(ConsoleNetworkACL value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ConsoleNetworkACL obj = getConsoleNetworkACL();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Optional child in group 49; absence is reported as null, not as an empty object.
     */
    public TransportServerCertificate getOptTransportServerCertificate() {
        ChildGroup childGroup = children.get( 49 );
        if ( childGroup.size() > 0 ) return (TransportServerCertificate) childGroup.get( 0 );
        return null;
    }

    /**
     * Passing null when the group is already empty does nothing beyond the read-only check.
     */
    public void setOptTransportServerCertificate(TransportServerCertificate value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            TransportServerCertificate obj = getOptTransportServerCertificate();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Optional child in group 50.
     */
    public EmailServerConfig getOptEmailServerConfig() {
        ChildGroup childGroup = children.get( 50 );
        if ( childGroup.size() > 0 ) return (EmailServerConfig) childGroup.get( 0 );
        return null;
    }

    public void setOptEmailServerConfig(EmailServerConfig value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            EmailServerConfig obj = getOptEmailServerConfig();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Optional child in group 52.
     */
    public DirectoryServerIntegration getOptDirectoryServerIntegration() {
        ChildGroup childGroup = children.get( 52 );
        if ( childGroup.size() > 0 ) return (DirectoryServerIntegration) childGroup.get( 0 );
        return null;
    }

    public void setOptDirectoryServerIntegration(DirectoryServerIntegration value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            DirectoryServerIntegration obj = getOptDirectoryServerIntegration();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Optional child in group 55.
     */
    public ServerBackupConfig getOptServerBackupConfig() {
        ChildGroup childGroup = children.get( 55 );
        if ( childGroup.size() > 0 ) return (ServerBackupConfig) childGroup.get( 0 );
        return null;
    }

    public void setOptServerBackupConfig(ServerBackupConfig value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ServerBackupConfig obj = getOptServerBackupConfig();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Optional child in group 56.
     */
    public ProxyServerConfig getOptProxyServerConfig() {
        ChildGroup childGroup = children.get( 56 );
        if ( childGroup.size() > 0 ) return (ProxyServerConfig) childGroup.get( 0 );
        return null;
    }

    public void setOptProxyServerConfig(ProxyServerConfig value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ProxyServerConfig obj = getOptProxyServerConfig();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Optional child in group 57.
     */
    public FtpProxyServerConfig getOptFtpProxyServerConfig() {
        ChildGroup childGroup = children.get( 57 );
        if ( childGroup.size() > 0 ) return (FtpProxyServerConfig) childGroup.get( 0 );
        return null;
    }

    public void setOptFtpProxyServerConfig(FtpProxyServerConfig value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FtpProxyServerConfig obj = getOptFtpProxyServerConfig();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Optional child in group 51.
     */
    public WhitelistLiveUpdateConfig getOptWhitelistLiveUpdateConfig() {
        ChildGroup childGroup = children.get( 51 );
        if ( childGroup.size() > 0 ) return (WhitelistLiveUpdateConfig) childGroup.get( 0 );
        return null;
    }

    public void setOptWhitelistLiveUpdateConfig(WhitelistLiveUpdateConfig value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            WhitelistLiveUpdateConfig obj = getOptWhitelistLiveUpdateConfig();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Optional child in group 41, the only key below the required ones.
     */
    public FullContentsDistributionConfig getOptFullContentsDistributionConfig() {
        ChildGroup childGroup = children.get( 41 );
        if ( childGroup.size() > 0 ) return (FullContentsDistributionConfig) childGroup.get( 0 );
        return null;
    }

    public void setOptFullContentsDistributionConfig(FullContentsDistributionConfig value) {
        if (isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FullContentsDistributionConfig obj = getOptFullContentsDistributionConfig();
            if(obj != null) {
                removeChild(obj);
            }
        }
        else {
            setChild( value );
        }
    }
    /**
     * Checks presence only, in this order, and throws on the first gap, so each message names a
     * single item. Optional members are not checked, and neither are the contents of the fields.
     * Both exportToElement and doSerialize call this before writing anything.
     */
    public void validate() throws ValidationException {
        if ( id == null) {
            throw new ValidationException( "SemServer/Id: attribute is required!" );
        }
        if ( name == null) {
            throw new ValidationException( "SemServer/Name: attribute is required!" );
        }
        if ( creationTime == null) {
            throw new ValidationException( "SemServer/CreationTime: attribute is required!" );
        }
        // The child checks go through the getters, so they pass only when groups 42 and 43 are
        // non-empty.
        if ( getNetworkSetting() == null) {
            throw new ValidationException( "SemServer/NetworkSetting: attribute is required!" );
        }
        if ( getConsoleNetworkACL() == null) {
            throw new ValidationException( "SemServer/ConsoleNetworkACL: attribute is required!" );
        }
    }

    /**
     * SAX path: receives each fully built child object and dispatches on its runtime type. The
     * first matching instanceof handles it and returns. An object matching none of the listed
     * types falls through and is ignored without error.
     */
    public void placeSonObject( AbstractSchema sonObject ) throws org.xml.sax.SAXException {
        /* Find out if the sonObject is in type of obsoleteItem.*/
        if ( sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem ) {
            addObsoleteItem( (ObsoleteItem) sonObject );
            setClean(false);
            return;
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.NetworkSetting ) {
            // Exceptions from the setter are wrapped in SAXException so the parser sees them. The
            // read-only Error is not an Exception and escapes unwrapped.
            try {
                setNetworkSetting( (NetworkSetting) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.ConsoleNetworkACL ) {
            try {
                setConsoleNetworkACL( (ConsoleNetworkACL) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.TransportServerCertificate ) {
            try {
                setOptTransportServerCertificate( (TransportServerCertificate) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.EmailServerConfig ) {
            try {
                setOptEmailServerConfig( (EmailServerConfig) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration ) {
            try {
                setOptDirectoryServerIntegration( (DirectoryServerIntegration) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.ServerBackupConfig ) {
            try {
                setOptServerBackupConfig( (ServerBackupConfig) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.ProxyServerConfig ) {
            try {
                setOptProxyServerConfig( (ProxyServerConfig) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig ) {
            try {
                setOptFtpProxyServerConfig( (FtpProxyServerConfig) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.WhitelistLiveUpdateConfig ) {
            try {
                setOptWhitelistLiveUpdateConfig( (WhitelistLiveUpdateConfig) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.FullContentsDistributionConfig ) {
            try {
                setOptFullContentsDistributionConfig( (FullContentsDistributionConfig) sonObject );
                setClean(false);
                return;
            }
            catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * SemServer carries no text of its own, so any character data inside its element is dropped.
     */
    public void putTextContent( String tContent ) throws org.xml.sax.SAXException {
        return;
    }

    /**
     * SAX counterpart of the attribute half of importFromElement, with the same required/optional
     * rules and parsing. Fields are assigned directly, bypassing the setters, so neither the
     * read-only check nor setDirty applies. Every failure, including the ValidationExceptions
     * thrown here, is wrapped into one SAXException.
     */
    public void initByAttributes( org.xml.sax.Attributes attris ) throws org.xml.sax.SAXException {
        try {

            String value = attris.getValue( "Id" );
            if (value == null) {
                throw new ValidationException( "SemServer/Id: attribute is required!" );
            }
            // Fields assigned before a later failure stay assigned. For example, a missing Name
            // throws with id already set.
            id = value;
            value = attris.getValue( "Name" );
            if (value == null) {
                throw new ValidationException( "SemServer/Name: attribute is required!" );
            }
            name = value;
            value = attris.getValue( "Description" );
            // An absent optional attribute leaves any earlier value in place instead of clearing
            // it.
            if (value != null) {
                description = value;
            }
            value = attris.getValue( "RefId" );
            if (value != null) {
                refId = value;
            }
            value = attris.getValue( "CreationTime" );
            if (value == null) {
                throw new ValidationException( "SemServer/CreationTime: attribute is required!" );
            }
            try {
                // new Long accepts only decimal integer text: "123" gives 123, while "12.5" or ""
                // throws NumberFormatException, reported as an invalid value.
                creationTime = new Long( value );
            }
            catch (Exception e) {
                throw new ValidationException( "SemServer/CreationTime: invalid attribute value:"
                    + value + "! " + e.getMessage() );
            }
            value = attris.getValue( "HasSecurId" );
            if (value != null) {
                // Same "1"-only rule for true as importFromElement uses.
                hasSecurId = "1".equals( value ) ;
            }
            value = attris.getValue( "CompanySize" );
            if (value != null) {
                try {
                    companySize = new Integer( value );
                }
                catch (Exception e) {
                    throw new ValidationException( "SemServer/CompanySize: invalid attribute value:"
                        + value + "! " + e.getMessage() );
                }
            }
            // For element
            readElement(attris);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }
    /**
     * Cascades the read-only flag down the tree. The two required children are dereferenced
     * without a null test, so this expects an object that already passes validate. Optional
     * children are touched only when present, and each optional getter is called twice, once for
     * the test and once for the call.
     */
    public void setReadonly() {
        super.setReadonly();
        getNetworkSetting().setReadonly();
        getConsoleNetworkACL().setReadonly();
        if ( getOptTransportServerCertificate() != null) {
            getOptTransportServerCertificate().setReadonly();
        }
        if ( getOptEmailServerConfig() != null) {
            getOptEmailServerConfig().setReadonly();
        }
        if ( getOptDirectoryServerIntegration() != null) {
            getOptDirectoryServerIntegration().setReadonly();
        }
        if ( getOptServerBackupConfig() != null) {
            getOptServerBackupConfig().setReadonly();
        }
        if ( getOptProxyServerConfig() != null) {
            getOptProxyServerConfig().setReadonly();
        }
        if ( getOptFtpProxyServerConfig() != null) {
            getOptFtpProxyServerConfig().setReadonly();
        }
        if ( getOptWhitelistLiveUpdateConfig() != null) {
            getOptWhitelistLiveUpdateConfig().setReadonly();
        }
        if ( getOptFullContentsDistributionConfig() != null) {
            getOptFullContentsDistributionConfig().setReadonly();
        }
        // Obsolete items are frozen as well, walked by index.
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * Looks up groups 42 and 43, which the constructor always registers, so the map lookups
     * themselves never return null here.
     */
    public void checkIntegrity() throws org.xml.sax.SAXException {
        int sonSize = children.get( 42 ).size();
        if( sonSize < 0 ) {
            throw new SAXException( "SemServer: can't import element == NetworkSetting!");
        }
        sonSize = children.get( 43 ).size();
        if( sonSize < 0 ) {
            throw new SAXException( "SemServer: can't import element == ConsoleNetworkACL!");
        }
    }

    /**
     * DOM import path. It rejects any element not named SemServer, then reads the attributes with
     * the same rules as initByAttributes. Each child is built by constructing a fresh object and
     * calling its own importFromElement, and obsolete items are read last. Required children must
     * appear exactly once; optional ones use the first match and ignore extra occurrences.
     */
    public void importFromElement( org.w3c.dom.Element element ) throws ValidationException {

        if ( !"SemServer".equals( element.getNodeName() ) ) {
            throw new ValidationException( "SemServer: can't import element("
                + element.getNodeName() + ")!" );
        }
        // Attributes are assigned directly and skip the read-only check. The child setters further
        // down do check it, so on a read-only object the attributes change before an Error is
        // thrown.
        String value = XMLHelper.getAttribute( element, "Id" );
        if ( value == null ) {
            throw new ValidationException( "SemServer/Id: attribute is required!" );
        }
        id = value;
        value = XMLHelper.getAttribute( element, "Name" );
        if ( value == null ) {
            throw new ValidationException( "SemServer/Name: attribute is required!" );
        }
        name = value;
        value = XMLHelper.getAttribute( element, "Description" );
        if ( value != null ) {
            description = value;
        }
        value = XMLHelper.getAttribute( element, "RefId" );
        if ( value != null ) {
            refId = value;
        }
        value = XMLHelper.getAttribute( element, "CreationTime" );
        if ( value == null ) {
            throw new ValidationException( "SemServer/CreationTime: attribute is required!" );
        }
        try {
            creationTime = new Long(value);
        }
        catch (Exception e) {
            throw new ValidationException( "SemServer/CreationTime: invalid attribute value:"
                + value + "! " + e.getMessage() );
        }
        value = XMLHelper.getAttribute( element, "HasSecurId" );
        if ( value != null ) {
            // Any value other than "1", including "true", stores false.
            hasSecurId = "1".equals( value ) ;
        }
        value = XMLHelper.getAttribute( element, "CompanySize" );
        if ( value != null ) {
            try {
                companySize = new Integer(value);
            }
            catch (Exception e) {
                throw new ValidationException( "SemServer/CompanySize: invalid attribute value:"
                    + value + "! " + e.getMessage() );
            }
        }
        // v.size() != 1 rejects both a missing NetworkSetting and duplicates. With two such
        // elements the import fails rather than picking one.
        ArrayList<Element> v = XMLHelper.getChildElementByName( element, "NetworkSetting" );
		if(v.size() != 1) {
            throw new ValidationException( "SemServer/NetworkSetting: element is require!" );
		}
    	// The child is fully imported before it is attached, so a failure inside it leaves this
    	// object's current NetworkSetting in place.
    	NetworkSetting networkSettingObj = new NetworkSetting();
    	networkSettingObj.importFromElement( v.get(0) );
        setNetworkSetting( networkSettingObj );
         // Same exactly-once rule for ConsoleNetworkACL, and the same import-then-attach order.
         v = XMLHelper.getChildElementByName( element, "ConsoleNetworkACL" );
		if(v.size() != 1) {
            throw new ValidationException( "SemServer/ConsoleNetworkACL: element is require!" );
		}
    	ConsoleNetworkACL consoleNetworkACLObj = new ConsoleNetworkACL();
    	consoleNetworkACLObj.importFromElement( v.get(0) );
        setConsoleNetworkACL( consoleNetworkACLObj );
         v = XMLHelper.getChildElementByName( element, "TransportServerCertificate" );
		// Optional: no match skips it, and several matches use only the first.
		if(v.size() > 0) {
            TransportServerCertificate transportServerCertificateObj = new TransportServerCertificate();
			transportServerCertificateObj.importFromElement( v.get(0) );
            setOptTransportServerCertificate(transportServerCertificateObj);
		}
         v = XMLHelper.getChildElementByName( element, "EmailServerConfig" );
		if(v.size() > 0) {
            EmailServerConfig emailServerConfigObj = new EmailServerConfig();
			emailServerConfigObj.importFromElement( v.get(0) );
            setOptEmailServerConfig(emailServerConfigObj);
		}
         v = XMLHelper.getChildElementByName( element, "DirectoryServerIntegration" );
		if(v.size() > 0) {
            DirectoryServerIntegration directoryServerIntegrationObj = new DirectoryServerIntegration();
			directoryServerIntegrationObj.importFromElement( v.get(0) );
            setOptDirectoryServerIntegration(directoryServerIntegrationObj);
		}
         v = XMLHelper.getChildElementByName( element, "ServerBackupConfig" );
		if(v.size() > 0) {
            ServerBackupConfig serverBackupConfigObj = new ServerBackupConfig();
			serverBackupConfigObj.importFromElement( v.get(0) );
            setOptServerBackupConfig(serverBackupConfigObj);
		}
         v = XMLHelper.getChildElementByName( element, "ProxyServerConfig" );
		if(v.size() > 0) {
            ProxyServerConfig proxyServerConfigObj = new ProxyServerConfig();
			proxyServerConfigObj.importFromElement( v.get(0) );
            setOptProxyServerConfig(proxyServerConfigObj);
		}
         v = XMLHelper.getChildElementByName( element, "FtpProxyServerConfig" );
		if(v.size() > 0) {
            FtpProxyServerConfig ftpProxyServerConfigObj = new FtpProxyServerConfig();
			ftpProxyServerConfigObj.importFromElement( v.get(0) );
            setOptFtpProxyServerConfig(ftpProxyServerConfigObj);
		}
         v = XMLHelper.getChildElementByName( element, "WhitelistLiveUpdateConfig" );
		if(v.size() > 0) {
            WhitelistLiveUpdateConfig whitelistLiveUpdateConfigObj = new WhitelistLiveUpdateConfig();
			whitelistLiveUpdateConfigObj.importFromElement( v.get(0) );
            setOptWhitelistLiveUpdateConfig(whitelistLiveUpdateConfigObj);
		}
         v = XMLHelper.getChildElementByName( element, "FullContentsDistributionConfig" );
		if(v.size() > 0) {
            FullContentsDistributionConfig fullContentsDistributionConfigObj = new FullContentsDistributionConfig();
			fullContentsDistributionConfigObj.importFromElement( v.get(0) );
            setOptFullContentsDistributionConfig(fullContentsDistributionConfigObj);
		}
        // Each ObsoleteItem needs DeletedI. DeletedT is optional and parsed with Long.parseLong:
        // "42" gives 42L, while "x" throws and is reported with the parser's message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
            if (deletedI == null) {
                throw new ValidationException( "SemServer/ObsoleteItem/DeletedI: element is require!" );
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
            if (deletedT != null) {
                try {
                    obItem.setDeletedT( Long.parseLong(deletedT) );
                }
                catch (Exception ex) {
                    throw new ValidationException( "SemServer/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
                }
            }
            addObsoleteItem( obItem );
        }
        // readElement and setClean(false) run only after every attribute, child and obsolete item
        // imported without error; any earlier throw skips both.
        readElement(element);
        setClean( false );
    }

    /**
     * Builds a DOM element. Because validate runs first, the null tests on id, name and
     * creationTime always pass, and only the optional attributes can be left out. Children follow
     * in getChildren order, each through its own exportToElement, then the obsolete items.
     */
    public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc ) throws ValidationException {

        validate();
        Element element = doc.createElement( "SemServer" );
        if (id != null ) {
            element.setAttribute( "Id", id );
        }
        if (name != null ) {
            element.setAttribute( "Name", name );
        }
        if (description != null ) {
            element.setAttribute( "Description", description );
        }
        if (refId != null ) {
            element.setAttribute( "RefId", refId );
        }
        if (creationTime != null ) {
            element.setAttribute( "CreationTime", creationTime.toString() );
        }
        if (hasSecurId != null ) {
            // Booleans are written as "1" or "0", the form both import paths read back.
            element.setAttribute( "HasSecurId", hasSecurId.booleanValue() ?"1":"0" );
        }
        if (companySize != null ) {
            element.setAttribute( "CompanySize", companySize.toString() );
        }
        Vector v = getChildren();
        for ( int i=0; i<v.size(); i++ ) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild( t.exportToElement(doc) );
        }
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so such an item round-trips with only DeletedI.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT () ) );
            }
            element.appendChild(e);
        }
        // updateElement runs last, once all attributes and child elements are on the element.
        updateElement(element);
        return element;
    }
    /**
     * Serializes without the Metadata element.
     */
    public void doSerialize( java.io.OutputStream os_for_xml_generating ) throws ValidationException {
        doSerialize( os_for_xml_generating, false );
    }
    /**
     * Streams UTF-8 XML directly. The opening tag is built in a StringBuffer, trimmed of its
     * trailing space and written without '>', which leaves the code below free to choose a
     * self-closing "/>" or a full element. Example: with no children, no obsolete items and
     * appendMetadata false, the output is "<SemServer Id=... _v=\"...\"/>".
     */
    public void doSerialize( java.io.OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {

        try {
            validate();
            StringBuffer strAttrs = new StringBuffer( "<SemServer ");
            // String attributes pass through AbstractSchema.checkXMLContent before quoting. The
            // numeric values and NameSpace are appended as they are.
            if (id != null ) {
                strAttrs.append( "Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
            }
            if (name != null ) {
                strAttrs.append( "Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            }
            if (description != null ) {
                strAttrs.append( "Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
            }
            if (refId != null ) {
                strAttrs.append( "RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
            }
            if (creationTime != null ) {
                strAttrs.append( "CreationTime=\"").append(creationTime.toString()).append("\" ");
            }
            if (hasSecurId != null ) {
                strAttrs.append( "HasSecurId=" ).append( hasSecurId.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (companySize != null ) {
                strAttrs.append( "CompanySize=\"").append(companySize.toString()).append("\" ");
            }
            if (nameSpace!=null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append ( nameSpace ).append( "\" " );
            }
            // These four inherited values are written every time, unlike the optional attributes
            // above.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has been written yet and decides the closing form at the
            // end.
            boolean closed =false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Either children or obsolete items force the long form. Children are written before
            // obsolete items, each through its own doSerialize.
            if(cNum >0 || oNum>0) {
                os_for_xml_generating.write('>');
                closed = true;
                for ( int i=0; i<v.size(); i++ ) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize ( os_for_xml_generating );
                }
                for (int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is added only when requested and present. If nothing has opened the element
            // yet, '>' is written here first, so metadata alone still yields "<SemServer
            // ...><Metadata .../></SemServer>".
            if(appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // Owner is left out when null, while the checksum attribute is always written.
                    if(metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // An element with no children, obsolete items or metadata self-closes; otherwise it
            // gets an explicit end tag.
            if(!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</SemServer>".getBytes("UTF-8"));
            }
        }
        catch (java.io.IOException e) {
            // An IOException from the stream becomes a ValidationException carrying only its
            // message. Bytes already written to the stream are not taken back.
            throw new ValidationException(e.getMessage());
        }
    }
}
