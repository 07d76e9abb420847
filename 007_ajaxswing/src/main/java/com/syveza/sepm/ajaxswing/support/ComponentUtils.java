package com.syveza.sepm.ajaxswing.support;

import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.core.TraceMgr;
import com.syveza.sepm.ajaxswing.support.validation.Validatable;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;

public class ComponentUtils {

    /**
     * This method returns a map that contains the attributes that will be rendered on the HTML element of the
     * JComponent. The map is created and stored on the component if it does not exist yet.
     * i.e. if you have a code like this: <br>
     * ComponentUtils.getHtmlAttributes( header ).put( "align", "center" ); <br>
     * the HTML element will be rendered with align="center".
     *
     * @param proxy the swing component that you want to upgrade with post rendered properties
     * @return the map of HTML attributes of the component
     */
    public static Map<String, String> getHtmlAttributes( JComponent proxy ) {
        // The same client property key must be used everywhere, because the renderer reads the map
        // stored under it.
        Map<String, String> attributes = (Map<String, String>)proxy.getClientProperty( "ajaxswing.html.attributes" );
        if ( null == attributes ) {
            attributes = new HashMap<String, String>();
            proxy.putClientProperty( "ajaxswing.html.attributes", attributes );
        }
        return attributes;
    }
      
    public static JPopupMenu getPopupMenu(Component proxy) {
      return null;
    }
    
    public static void setPopupMenu(Component proxy, JPopupMenu popupMenu) {
      
    }
               

    /** This method will set the file opener to the given component
     *
     * @param proxy
     * @param fileOpener
     */
    public static void setFileOpener( JComponent proxy, FileOpener fileOpener ) {
        proxy.putClientProperty("ajaxswing.fileOpener", fileOpener);
    }

    /**
     * A Component that is not a JComponent cannot hold client properties, so it never has a file
     * opener.
     */
    public static FileOpener getFileOpener( Component proxy ) {
        FileOpener fileOpener = null;
        if ( proxy instanceof JComponent ) {
            fileOpener = (FileOpener)((JComponent)proxy).getClientProperty("ajaxswing.fileOpener");
        }
        if ( fileOpener != null ) {
            // A component property browseClient=false (case-insensitive) switches the opener off
            // even when one is set.
            String value = ClientAgent.getCurrentInstance().getComponentProperty(proxy, "browseClient");
            if ( value != null && "false".equalsIgnoreCase( value ) ) {
                TraceMgr.trace( ComponentUtils.class, "FileOpener ignored because browseClient=false", 4 );
                fileOpener = null;
            }
        }
        return fileOpener;
    }
    
    /** This is used to get the validation specs stored on a component
     *
     * @param proxy
     * @return the validation specs, or null if the object is not a JComponent
     */
    public static Validatable getValidationSpecs( Object proxy ) {
        Validatable result = null;
        if ( proxy instanceof JComponent ) {
            result = (Validatable)((JComponent)proxy).getClientProperty("VALIDATION_SPECS");
        }
        return result;
    }
    
    public static void setValidationSpecs(JComponent proxy, Validatable validationSpecs) {
      proxy.putClientProperty("VALIDATION_SPECS", validationSpecs);
    }

    /**
     * True for a horizontal slider that is inverted, and for a vertical slider that is not
     * inverted.
     */
    public static boolean isJSliderNeedInvertion(JSlider slider) {
      // Horizontal sliders need inversion when inverted,
      // vertical sliders when not inverted.
      
      return ((slider.getOrientation() == JSlider.HORIZONTAL) && slider.getInverted()) 
          || ((slider.getOrientation() == JSlider.VERTICAL) && !slider.getInverted());
    }
}
