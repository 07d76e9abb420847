package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.support.validation.AjaxSwingDocumentValidator;

import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that accepts only whole numbers up to a maximum value.
 */
public class NumberPlainDocument extends PlainDocument implements AjaxSwingDocumentValidator {

  private static final long serialVersionUID = 1L;

  private long max;

  private boolean isPositive;

  public NumberPlainDocument() {
    // The default maximum is Integer.MAX_VALUE, held as a long, and negative numbers are allowed.
    this(Integer.MAX_VALUE, false);
  }

  /**
   * Creates a new <code>NumberPlainDocument</code>.
   * 
   */
  public NumberPlainDocument(long max, boolean isPositive) {
    this.max = max;
    this.isPositive = isPositive;
  }

  /**
   * Inserts string into the document.
   * @param offset
   *          the offset into the document to insert the content >= 0. All positions that track
   *          change at or after the given location will move.
   * @param input
   *          the string to insert.
   * @param attributes
   *          the attributes to associate with the inserted content. This may be null if there are
   *          no attributes.
   * 
   */
  public void insertString(int offset, String input, AttributeSet attributes)
      throws BadLocationException {

    // Null or empty input bypasses the number check and goes straight to the superclass.
    if (input == null || input.length() == 0) {
      super.insertString(offset, input, attributes);
      return;
    }
    if (isPositive && (input.charAt(0) == '-')) {
      return;
    }

    // Exceptions are swallowed on purpose, so rejected input simply does not appear.
    try {
      String str = getText(0, getLength());
      // The whole resulting text is parsed, not just the input. Inserting "3" at offset 1 of "12"
      // parses "132". A lone "-", any non-digit, or a value outside the long range throws, and the
      // insert is dropped.
      long value = Long.parseLong(str.substring(0, offset) + input + str.substring(offset));

      // check for it exceeded Maximum value
      if (value <= max) {
        // valid input
        super.insertString(offset, input, attributes);

        int i = 0;
        str = getText(0, getLength());
        // Stops before the last character, so "000" becomes "0" and "007" becomes "7".
        for (; i < getLength() - 1; i++) {
          if ('0' != str.charAt(i)) {
            break;
          }
        }

        // delete leading zeros
        remove(0, i);
      }

    }
    catch (RuntimeException re) {
    }
    catch (Exception ex) {
    }
  }

  /**
   * Returns the maximum value.
   * @return the maximum value
   * 
   */
  public long getMax() {

    return max;
  }

  /*
   * @see com.syveza.ajaxswing.support.validation.AjaxSwingDocumentValidator#getParams()
   */
  @Override
  public HashMap<String, Object> getParams() {

    HashMap<String, Object> validatorParams = new HashMap<String, Object>();

    validatorParams.put("name", "NumberPlainDocument");
    validatorParams.put("min", 0);
    validatorParams.put("max", max);
    validatorParams.put("isPositive", isPositive);

    return validatorParams;
  }
}
