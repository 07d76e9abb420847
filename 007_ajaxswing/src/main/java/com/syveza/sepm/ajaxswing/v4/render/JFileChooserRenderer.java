/*
 * Renders a JFileChooser as an HTML upload form: a file input, then approve and cancel buttons in
 * one table row, inside a div as tall as the chooser. Button labels come from the chooser or the
 * look-and-feel defaults and are written with appendText, while fixed markup goes through append.
 */
package com.syveza.sepm.ajaxswing.v4.render;

import com.syveza.ajaxswing.core.NameUtils;
import com.syveza.ajaxswing.v4.ComponentGraphics;
import com.syveza.ajaxswing.v4.render.ComponentRenderer;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

public class JFileChooserRenderer implements ComponentRenderer {

  /**
   * Nothing to prepare, because the renderer keeps no state.
   */
  public void initialize() {

  }

  public void renderComponent(ComponentGraphics g, Component component)
      throws Exception {
    JFileChooser chooser = (JFileChooser) component;
    String openButtonText = chooser.getApproveButtonText();
    // A null approve text falls back to the look-and-feel's open label.
    if (openButtonText == null)
      openButtonText = UIManager.getString("FileChooser.openButtonText");
    String cancelButtonText = UIManager.getString("FileChooser.cancelButtonText");
    g.append("<div onclick=\"return cancelBubbleEvent(event);\" style=\"height:");
    g.append(chooser.getHeight());
    g.append("px\">");  
    g.append("<table ><tbody><tr>");
    g.append("<td style=\"width:100%\">");
    g.append("<input type=\"file\" id=\"upload.file\" name=\"upload.file\" size=\"60\"");
    g.append(" style=\"width:100%; margin-left:2px; height:20px\">");
    g.append("</td>");
    g.append("<td>");
    // the OK button is submitted through onUploadClicked()
    g.append("<input type=submit id=\"upload.ok\" name=\"upload.cancel\" value=\"");
    g.appendText(openButtonText); 
    g.append("\" onclick=\"return onUploadClicked()\" class=submit style=\"padding:2px 5px;float:right;\">");
    g.append("</td>");
    g.append("<td>");
    g.append("<input type=submit name=\"upload.cancel\" style=\"padding:2px 5px;float:right;\" value=\"");
    g.appendText(cancelButtonText); 
    // Cancel posts to a path built from the chooser's component name, so a chooser named fc posts
    // to /upload/fc/cancel.
    g.append("\" onclick=\"return v4Submit('/upload/");
    g.append(NameUtils.getComponentName(chooser));
    g.append("/cancel')\" class=submit>");
    g.append("</td>");
    
    
    g.append("</tr></tbody></table>");
    g.append("</div>");

  }

}
