package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.support.validation.AjaxSwingDocumentValidator;

import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Number PlainDocument to constraint the input to the certain range
 * of number value.
 */
public class NumberPlainDocument extends PlainDocument
   implements AjaxSwingDocumentValidator {
   private static final long serialVersionUID = 1L;

   /** The max value for the number */
   private long max;

   /** Whether or not this number can be a negative number */
   private boolean isPositive;

   /**
    * Constructor to create a number plain document which has
    * int data type max value.
    */
   public NumberPlainDocument(){
      // The default allows up to Integer.MAX_VALUE and also allows negative input.
      this(Integer.MAX_VALUE, false);
   }

   /**
    * Constructor to create a number plain document with
    * given max value.
    *
    * @param max The max value.
    */
   public NumberPlainDocument(long max){
      this(max, false);
   }

   /**
    * Constructor to create a number plain document with
    * given max value and the isPositive indicator.
    *
    * @param max The max value.
    * @param isPositive If set to true, then the number is
    *    positive.
    */
   public NumberPlainDocument(long max, boolean isPositive){
      this.max = max;
      this.isPositive = isPositive;
   }

   /**
    * Insert string to the document. The parameters meaning
    * is the same as in the super class.
    */
   @Override
   public void insertString(int offs, String str, AttributeSet attributes)
    throws BadLocationException {
      if (str == null || str.length() == 0){
         // Empty input is passed through unchanged.
         super.insertString(offs, str, attributes);
         return;
      }

      // Catches only a leading minus in the inserted text; a minus at another offset fails to
      // parse and is dropped.
      if (isPositive && str.charAt(0) == '-') return;

      try{
         String text = this.getText(0, this.getLength());
         // The text is validated as it would read after the insert, so rejected input never
         // changes the document.
         String newText = text.substring(0, offs) + str + text.substring(offs);
         // Non-numeric input throws here, and the catch below silently drops it.
         long i = Long.parseLong(newText);

         if (i <= max){
            super.insertString(offs, str, attributes);
            
            int pos = 0;
            text = this.getText(0, this.getLength());
            
            while (pos < (this.getLength() - 1) && '0' == text.charAt(pos) ) pos++;
         
            this.remove(0, pos);
         }

      } catch (Exception e){
         // Do nothing.
      }
   }

   /**
    * Access the max value.
    *
    * @return The max value.
    */
   public long getMax(){
      return max;
   }

   /**
    * Get the parameters for the validator of this datatype
    *
    * @return A HashMap which contains all necessary parameters.
    */
   @SuppressWarnings("boxing")
   public HashMap<String, Object> getParams(){
      HashMap<String, Object> validatorParams = new HashMap<>();

      validatorParams.put("name", "NumberPlainDocument");
      // The minimum is always reported as 0, whatever isPositive says.
      validatorParams.put("min", 0);
      validatorParams.put("max", max);
      validatorParams.put("isPositive", isPositive);

      return validatorParams;
   }
}
