/*
 * Holds three optional OS integration settings (platform, firewall action and firewall-disabled
 * message) plus obsolete items, and converts them to and from XML. Each setting is stored as a
 * nullable Integer or Boolean, where null means not set. Enum settings move between integer codes
 * and fixed names through paired get/set "Value" methods, and those methods are shared by SAX
 * parsing (initByAttributes), DOM import and export, and direct stream serialization. A null
 * setting is left out of every output, while the getDef methods report the default named in each
 * field's comment.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

public class OSIntegration extends ConfigObject {


    /**
     * OSPlatform codes. They reuse the integers 0 and 1 that the DisableFW codes below also use,
     * so an Integer alone does not tell which setting it belongs to.
     */
    public final static Integer WINDOWS = Integer.valueOf( 0 );
    public final static Integer MAC = Integer.valueOf( 1 );
    /**
     * DisableFW codes, 0 through 3, matched one to one by the name switch in getOptDisableFWValue.
     */
    public final static Integer NO_ACTION = Integer.valueOf( 0 );
    public final static Integer DISABLE_ONCE_ONLY = Integer.valueOf( 1 );
    public final static Integer DISABLE_ALWAYS = Integer.valueOf( 2 );
    public final static Integer RESTORE_IF_DISABLED = Integer.valueOf( 3 );

	private static final long serialVersionUID = 1L;
    private Integer oSPlatform; // def is WINDOWS;
    private Integer disableFW; // def is NO_ACTION;
    private Boolean fWDisabledMessage; // def is false;


    public OSIntegration () {
        this( true );
    }
    

    public OSIntegration ( boolean needInit ) {
        nameSpace = "schema";
        if ( needInit ) {
            init();
        }
    }


    public String getObjectTypeName() {
        return "OSIntegration";
    }


    public Integer getDefOSPlatform() {
        return OSIntegration.WINDOWS;
    }


    public Integer getOptOSPlatform() {
        return oSPlatform;
    }

    /**
     * Maps the stored code to its XML name: 1 gives "MAC", null gives null, and an unknown code
     * such as 5 throws a ValidationException.
     */
    public String getOptOSPlatformValue() throws ValidationException {
        if ( oSPlatform == null ) return null;

        String s = null;
        switch ( oSPlatform.intValue() ) {
        case 0:
            s = "WINDOWS";
            break;
        case 1:
            s = "MAC";
            break;
        default:
            throw new ValidationException( "OSIntegration/OSPlatform: invalid attribute value:"
                                           + oSPlatform.intValue() + "!" );
        }
        return s;

    }
    

    /**
     * Stores any Integer without range checking. An unknown code only fails later, when
     * getOptOSPlatformValue runs during export or serialization.
     */
    public void setOptOSPlatform( Integer value ) {
        if ( super.isReadonly() ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        oSPlatform = value;
    }
    

    /**
     * The names are matched exactly and case-sensitively, so "windows" is rejected. A null value
     * clears the setting.
     */
    public void setOptOSPlatformValue( String value ) throws ValidationException {
        if ( super.isReadonly() ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if ( value == null ) {
            oSPlatform = null;
            return;
        }
        
        if ( "WINDOWS".equals( value ) ) {
            oSPlatform = OSIntegration.WINDOWS;
        }
        else if ( "MAC".equals( value ) ) {
            oSPlatform = OSIntegration.MAC;
        }
        else {
            throw new ValidationException( "OSIntegration/OSPlatform: invalid attribute value:"
                                           + value + "!" );
        }

    }
    

    public Integer getDefDisableFW() {
        return OSIntegration.NO_ACTION;
    }


    public Integer getOptDisableFW() {
        return disableFW;
    }

    /**
     * Example: code 2 returns "DISABLE_ALWAYS", and any code outside 0 to 3 throws a
     * ValidationException that names the bad code.
     */
    public String getOptDisableFWValue() throws ValidationException {
        if ( disableFW == null ) return null;
        String s = null;
        switch ( disableFW.intValue() ) {
        case 0:
            s = "NO_ACTION";
            break;
        case 1:
            s = "DISABLE_ONCE_ONLY";
            break;
        case 2:
            s = "DISABLE_ALWAYS";
            break;
        case 3:
            s = "RESTORE_IF_DISABLED";
            break;
        default:
            throw new ValidationException( "OSIntegration/DisableFW: invalid attribute value:"
                                           + disableFW.intValue() + "!" );
        }
        return s;

    }
    

    /**
     * Like the platform setter, this stores the code unchecked; validity is tested only when the
     * name is looked up.
     */
    public void setOptDisableFW( Integer value ) {
        if ( super.isReadonly() ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        disableFW = value;
    }
    

    /**
     * Accepts only the four exact names, each mapped to its constant; a null value clears the
     * setting.
     */
    public void setOptDisableFWValue( String value ) throws ValidationException {
        if ( super.isReadonly() ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if ( value == null ) {
            disableFW = null;
            return;
        }

        if ( "NO_ACTION".equals( value ) ) {
            disableFW = OSIntegration.NO_ACTION;
        }
        else if ( "DISABLE_ONCE_ONLY".equals( value ) ) {
            disableFW = OSIntegration.DISABLE_ONCE_ONLY;
        }
        else if ( "DISABLE_ALWAYS".equals( value ) ) {
            disableFW = OSIntegration.DISABLE_ALWAYS;
        }
        else if ( "RESTORE_IF_DISABLED".equals( value ) ) {
            disableFW = OSIntegration.RESTORE_IF_DISABLED;
        }
        else {
            throw new ValidationException( "OSIntegration/DisableFW: invalid attribute value:"
                                           + value + "!" );
        }

    }

    public Boolean getDefFWDisabledMessage() {
        return Boolean.FALSE;
    }

    public Boolean getOptFWDisabledMessage() {
        return fWDisabledMessage;
    }
    

    public void setOptFWDisabledMessage( Boolean value ) {
        if ( super.isReadonly() ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        fWDisabledMessage = value;
    }
    


    public int getObjectType() {
        return 375;
    }


    public void validate() throws ValidationException {
    }


    /**
     * Only obsolete items are accepted as children here; any other parsed child is ignored.
     */
    public void placeSonObject( AbstractSchema sonObject ) throws org.xml.sax.SAXException {

        if ( sonObject instanceof ObsoleteItem ) {
            addObsoleteItem( (ObsoleteItem)sonObject );
            setClean( false );
            return;
        }
    }


    public void putTextContent( String tContent )
        throws org.xml.sax.SAXException { }


    /**
     * Each attribute is applied only when present, so absent ones leave their fields unchanged. An
     * unknown enum name raises a ValidationException, which the catch blocks wrap in a
     * SAXException.
     */
    public void initByAttributes( org.xml.sax.Attributes attris ) throws org.xml.sax.SAXException {

        try {
            String value = attris.getValue( "OSPlatform" );
            if ( value != null ) {
                setOptOSPlatformValue( value );
            }
    
            value = attris.getValue( "DisableFW" );
            if ( value != null ) {
                setOptDisableFWValue( value );
            }
    
            value = attris.getValue( "FWDisabledMessage" );
            if ( value != null ) {
                // Only "1" means true; any other text, including "true", stores false.
                fWDisabledMessage = "1".equals( value ) ? true : false;
            }

            super.readElement(attris);
        }catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        }catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }


    /**
     * Marks this object read-only, then each obsolete item; there are no reference children to
     * propagate to.
     */
    public void setReadonly () {
        super.setReadonly();
        
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        } 
    }
    
    public void checkIntegrity() throws org.xml.sax.SAXException { }


    /**
     * Applies the same attribute rules as initByAttributes, but the DOM path lets a
     * ValidationException escape directly rather than wrapping it.
     */
    public void importFromElement( org.w3c.dom.Element element )
        throws ValidationException {

        if ( ! "OSIntegration".equals( element.getNodeName() ) ) {
            throw new ValidationException( "OSIntegration: can't import element("
                                           + element.getNodeName() + ")!" );
        }


        String value = XMLHelper.getAttribute( element, "OSPlatform" );
        if ( value != null ) {
            setOptOSPlatformValue( value );
        }

        value = XMLHelper.getAttribute( element, "DisableFW" );
        if ( value != null ) {
            setOptDisableFWValue( value );
        }

        value = XMLHelper.getAttribute( element, "FWDisabledMessage" );
        if ( value != null ) {
            fWDisabledMessage = "1".equals( value ) ? true : false;
        }

          ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
          for (int i = 0; i < obsoleteItems.size(); i++) {
           Element e = obsoleteItems.get(i);
           String deletedI = XMLHelper.getAttribute(e, "DeletedI");
           // DeletedI is required and DeletedT is optional; a DeletedT that does not parse as a
           // long aborts the import.
           if (deletedI == null) {
            throw new ValidationException("OSIntegration/ObsoleteItem/DeletedI: element is require!");
           }
           ObsoleteItem obItem = new ObsoleteItem(deletedI);
           String deletedT = XMLHelper.getAttribute(e, "DeletedT");
           if (deletedT != null) {
            try {
             obItem.setDeletedT(Long.parseLong(deletedT));
            }catch (Exception ex) {
             throw new ValidationException("OSIntegration/ObsoleteItem/DeletedT: invalid attribute value! "
                                           + ex.getMessage());
            }
           }
           addObsoleteItem(obItem);
          }

        // Base attributes are read after the settings and obsolete items, and the clean flag is
        // then cleared.
        super.readElement(element);
        super.setClean(false);
    }



    /**
     * Each non-null setting is written as an attribute, with the enums as names and the Boolean as
     * "1" or "0". Children and obsolete items follow, and updateElement adds the base attributes
     * last.
     */
    public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc )
        throws ValidationException {

        validate();

        org.w3c.dom.Element element = doc.createElement( "OSIntegration" );

        if (oSPlatform != null) {
            element.setAttribute("OSPlatform", getOptOSPlatformValue());
        }
        if (disableFW != null) {
            element.setAttribute("DisableFW", getOptDisableFWValue());
        }
        if (fWDisabledMessage != null) {
            String b = fWDisabledMessage.booleanValue() ? "1" : "0";
            element.setAttribute("FWDisabledMessage", b);
        }
        Vector<?> v = getChildren();
        for ( int i = 0; i < v.size(); i++ ) {
            Transportable t = (Transportable)v.get( i );
            element.appendChild( t.exportToElement( doc ) );
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent and left out of the output.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e); 
        }
        super.updateElement(element);
        return element;
    }


    public void doSerialize ( java.io.OutputStream os_for_xml_generating )
        throws ValidationException {
        doSerialize ( os_for_xml_generating, false );
    }


    /**
     * Attributes are written in this order: OSPlatform, DisableFW, FWDisabledMessage, NameSpace,
     * then _i, _t, _d and _v. For example, MAC with DISABLE_ONCE_ONLY produces <OSIntegration
     * OSPlatform="MAC" DisableFW="DISABLE_ONCE_ONLY" NameSpace="schema" _i=... before the tag is
     * closed.
     */
    public void doSerialize ( java.io.OutputStream os_for_xml_generating, boolean appendMetadata )
        throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer( "<OSIntegration " );

            if ( oSPlatform != null ) {
                strAttrs.append( "OSPlatform=\"" ).append( getOptOSPlatformValue() ).append( "\" " );
            }
            if ( disableFW != null ) {
                strAttrs.append( "DisableFW=\"" ).append( getOptDisableFWValue() ).append( "\" " );
            }
            if ( fWDisabledMessage != null ) {
                // The quotes are part of both literals, so the output reads FWDisabledMessage="1"
                // or FWDisabledMessage="0".
                strAttrs.append( "FWDisabledMessage=" ).append( fWDisabledMessage.booleanValue() ? "\"1\" " : "\"0\" " );
            }
            if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
                strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
            }
            strAttrs.append( "_i=\"" ).append( getI() ).append( "\" " );
            strAttrs.append( "_t=\"" ).append( getT() ).append( "\" " );
            strAttrs.append( "_d=\"" ).append( getD() ).append( "\" " );
            strAttrs.append( "_v=\"" ).append( getV() ).append( "\" " );

            // The trim removes the final attribute's trailing space before the closing '>' or
            // '/>'.
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The tag is opened with '>' only if there is nested content; otherwise it stays open
            // so that metadata, or the self-closing ending, can follow.
            if ( cNum > 0 || oNum > 0 ) {
                os_for_xml_generating.write( '>' );
                closed = true;


                for ( int i = 0; i < v.size(); i++ ) {
                    Transportable t = (Transportable)v.get( i );
                    t.doSerialize( os_for_xml_generating );
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            if ( appendMetadata ) {
                MetadataAttributes metadata = getMetadataAttributes();
                if ( metadata != null ) {
                    // Metadata alone forces the tag open so that the Metadata element can be
                    // nested inside it.
                    if (!closed) {
                        os_for_xml_generating.write( '>' );
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
                    metaStr.append( metadata.getChecksum() ).append( "\"" );
                    if ( metadata.getOwner() != null ) {
                        metaStr.append( " Owner=\"" ).append( metadata.getOwner() ).append( "\"" );
                    }
                    metaStr.append( "/>" );
                    os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
                }
            }

            // The closed flag records whether '>' was written, which decides between '/>' and a
            // full end tag; an IOException at any step becomes a ValidationException.
            if ( ! closed ) {
                os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
            } else {
                os_for_xml_generating.write( "</OSIntegration>".getBytes( "UTF-8" ) );
            }
        }catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
