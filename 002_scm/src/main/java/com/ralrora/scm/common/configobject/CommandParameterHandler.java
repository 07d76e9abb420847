package com.ralrora.scm.common.configobject;

import org.xml.sax.Attributes;

public class CommandParameterHandler {

   private String content="";
   
   public CommandParameterHandler() {
      
   }
   
   /**
    * With attributes, the tag is left open, ending in a quote, so the next call can close it with
    * ">" or the end call can close it with "/>". Without attributes, ">" is written at once.
    */
   public void handleCommandParameter(String qName, Attributes attributes) {
      StringBuffer commandParameter = new StringBuffer();
      commandParameter.append("<" + qName);
      if (attributes != null && attributes.getLength() > 0) {
         commandParameter.append(" ");
         int i;
         for (i = 0; i < attributes.getLength()-1; i++) {
            commandParameter.append(attributes.getQName(i) + "=\"" + AbstractSchema.checkXMLContent(attributes.getValue(i)) + "\" ");
         }
         commandParameter.append(attributes.getQName(i) + "=\"" + AbstractSchema.checkXMLContent(attributes.getValue(i)) + "\"");
      }
      else {
         commandParameter.append(">");  
      }
      // A trailing quote means the previous tag is still open, so it is closed before the new tag
      // is appended.
      if (this.content.length() > 0 && this.content.endsWith("\"")) {
         this.content += ">" + System.getProperty("line.separator") + commandParameter.toString();
      }
      else {
         this.content += commandParameter.toString();
      }
   }

   /**
    * An end value of "commandParameter", in any case, stops handling and returns true without
    * writing anything. An end while a tag is still open makes that tag self-closing. Text while a
    * tag is still open closes that tag with ">" first; text values go through checkXMLContent.
    */
   public boolean handleCommandParameter(String value, boolean isEnd) {
      System.out.println("value="+value);
      StringBuffer commandParameter = new StringBuffer();
      if (isEnd) {          
         if (value.equalsIgnoreCase("commandParameter")) {
            this.content += commandParameter.toString();
            return true;
         }
         else if (this.content.endsWith("\"")) {
            commandParameter.append("/>"+System.getProperty("line.separator"));
         }
         else {
            commandParameter.append("</"+value+">"+System.getProperty("line.separator"));
         }
      }
      else {
         if (this.content.endsWith("\"")) {
            commandParameter.append(">");
         }
         commandParameter.append(AbstractSchema.checkXMLContent(value));
      }
      this.content += commandParameter.toString();
      return false;
   }
   
   public String getContent() {
      return this.content;
   }
}
