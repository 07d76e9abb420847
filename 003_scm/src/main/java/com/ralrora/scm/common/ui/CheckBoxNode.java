/*
 * A checkbox that also carries a feature string, which stays empty unless the three-argument
 * constructor or setFeature sets it.
 */
package com.ralrora.scm.common.ui;

import javax.swing.JCheckBox;

public class CheckBoxNode extends JCheckBox {
	
	private static final long serialVersionUID = 1L;
	private String  feature = "";
 
   public CheckBoxNode(String text, boolean checked) {
       super(text, checked);
         }
   
   
   public CheckBoxNode(String text, String name, boolean checked) {
       super(text, checked);
       setFeature(name);
   }

    
   public String toString() {
       // Example: text "Export" when checked gives "Export[/true]"; the feature is not included.
       return (getText()+"["+"/"+this.isSelected()+"]");
   }
   
   public void setFeature(String feature)
   {
	   this.feature = feature;
   }
   public String getFeature()
   {
	   return feature;
   }

}
