package com.ralrora.scm.console.ui.util;

import com.syveza.ajaxswing.support.validation.AjaxSwingDocumentValidator;

import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/***********************************************************************
 * Input: (1) max: the maximum value allowed
 * (2) isPositive: positive includes unzero and zero.
 * Usage of this class is used to restrict the user input to a
 * TextField where only number is allowed.
 */
public class NumberPlainDocument extends PlainDocument implements AjaxSwingDocumentValidator {
  
	private static final long serialVersionUID = 1L;
	private long max, min;
  private boolean isPositive;

  public NumberPlainDocument(){
    // Default allows 0 through Integer.MAX_VALUE.
    this(Integer.MAX_VALUE,false);
  }

  public NumberPlainDocument(long max){
    this(max,false);
  }
  public NumberPlainDocument(long max ,boolean isPositive){
    this.min = 0;
    this.max = max;
    this.isPositive = isPositive;
  }
  public NumberPlainDocument(long min, long max, boolean isPositive){
    this.min = min;
    this.max = max;
    this.isPositive = isPositive;
  }


  public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
    // Empty or null input bypasses validation so Swing's own no-op handling applies.
    if (str == null || str.length() == 0){
      super.insertString(offs,str,attributes);
      return;
    }
    if(isPositive){
      // Only the first inserted character is checked here; a minus elsewhere fails parsing below.
      if(str.charAt(0) == '-'){
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }

    try {
      String text = getText(0,getLength());
      String candidate = text.substring(0,offs) + str + text.substring(offs);
      // A lone "-" is kept while typing when negative values are allowed.
      if (candidate.equals("-") && min < 0){
        super.insertString(offs,str,attributes);
        return;
      }
      // The whole text after the insert must parse as a long, so non-digits, any other lone "-" or
      // overflow fail here and reach the catch blocks below.
      long i = Long.parseLong(candidate);
      // Range is inclusive on both ends; a partial value outside it is kept only if more digits
      // can still bring it in range. The two-argument constructors set min to 0, so negatives
      // are refused even when isPositive is false.
      if( (i > max || i < min) && !canGrowIntoRange(i)){
        Toolkit.getDefaultToolkit().beep();
        // Rejecting by exception rather than a silent return tells the caller the insert did not
        // happen.
        throw new BadLocationException(str,offs);
      }
      else{
        super.insertString(offs,str,attributes);
        //se dopo la putstring mi resta uno con valore iniziale 0 lo cancello
        int pos;
        // Counts leading zeros but stops one short of the end, so "007" becomes "7" while a lone
        // "0" stays.
        for (pos = 0; pos < getLength() - 1; pos++){
          text = getText(0,getLength());
          if ('0' == text.charAt(pos))
            continue;
          else 
        	  break;
        }
        // Runs after the insert so the zeros trimmed include any the new text created, e.g. typing
        // "0" before "5".
        remove(0,pos);
      }
    }
    catch(RuntimeException ex){
      Toolkit.getDefaultToolkit().beep();
      throw new BadLocationException(str,offs);
    }

    catch(Exception ex){
      Toolkit.getDefaultToolkit().beep();
      throw new BadLocationException(str,offs);
    }

  }

  public long getMax(){
    return max;
  }

  private boolean canGrowIntoRange(long value){
    if (value == Long.MIN_VALUE || value == 0)
      return false;
    boolean negative = value < 0;
    long lo = Math.abs(value), hi = lo;
    // Each appended digit moves the magnitude into [lo*10, hi*10+9].
    while (hi <= (Long.MAX_VALUE - 9) / 10){
      lo = lo * 10;
      hi = hi * 10 + 9;
      if (negative ? (-hi <= max && -lo >= min) : (lo <= max && hi >= min))
        return true;
    }
    return false;
  }


	/**
	 * Mirrors the same min, max and isPositive for client-side validation; keys must match what
	 * the validator expects.
	 */
	public HashMap<String, Object> getParams() {
		HashMap<String, Object> validatorParams = new HashMap<String, Object>();
		validatorParams.put("name", "NumberPlainDocument");
		validatorParams.put("min", min);
		validatorParams.put("max", max);
		validatorParams.put("isPositive", isPositive);
		return validatorParams;
	}
}
