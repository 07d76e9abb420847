package com.ralrora.scm.common.ui;

/**
 * Password Strength Checker utility class. This class provides services to calculate password
 * strength.
 */
public final class PasswordStrengthChecker {

  private static final String ALPHAS = "abcdefghijklmnopqrstuvwxyz";

  private static final String NUMERICS = "01234567890";

  private static final int MULT_LENGTH = 2;

  private static final int MULT_UPPER = 2;

  private static final int MULT_LOWER = 2;

  private static final int MULT_NUMBER = 2;

  private static final int MULT_SYMBOL = 2;

  private static final int MULT_MIDCHAR = 2;

  private static final int MULT_TYPES = 4;

  private static final int NOT_ACCEPTABLE_LIMIT = 0;

  private static final int VERY_WEAK_LIMIT = 20;

  private static final int WEAK_LIMIT = 40;

  private static final int GOOD_LIMIT = 60;

  private static final int STRONG_LIMIT = 80;

  private static final int VERY_STRONG_LIMIT = 100;

  private static final int WARNING_MIN_PASSWORD_LENGTH = 8;

  private static final int MIN_CHAR_TYPES = 4;

  /**
   * Strength types.
   */
  public enum Strength {
    /**
     * Each level's score is its fixed upper limit, not a computed password score.
     */
    NOT_ACCEPTABLE(NOT_ACCEPTABLE_LIMIT),

    VERY_WEAK(VERY_WEAK_LIMIT),

    WEAK(WEAK_LIMIT),

    GOOD(GOOD_LIMIT),

    STRONG(STRONG_LIMIT),

    VERY_STRONG(VERY_STRONG_LIMIT);

    private int score;

    /**
     * Creates a strength with the given score.
     * 
     */
    Strength(int score) {
      this.score = score;
    }

    /**
     * Gets the score.
     * @return a score.
     * 
     */
    public int getScore() {
      return score;
    }
  }

  /**
   * Gets the password strength.
   * @param password
   *          the password.
   * @return the score from 0 to 100, or -1 for a null or empty password.
   * 
   */
  public static synchronized int getPasswordStrength(char[] password) {
    // Stays -1 when the password is null or empty.
    int score = -1;

    // Password length
    int pwdLength = 0;
    // Alphabets
    int alphaUc = 0;
    int alphaLc = 0;
    // Numbers
    int number = 0;
    // Symbols
    int symbol = 0;
    // Middle numbers/symbols
    int midChar = 0;
    // Repeated characters
    int repChar = 0;
    // Sequential letters and digits
    int seqAlpha = 0;
    int seqNumber = 0;
    // Occurrence of character classes(Lower case, Upper case, digits and special symbols).
    int types = 0;

    // Each repeated character is counted once. Once it is recorded here, later positions holding
    // the same character are skipped.
    StringBuffer repChars = new StringBuffer();

    if ((password != null) && (password.length > 0)) {
      StringBuffer passwordStr = new StringBuffer();
      passwordStr.append(password);

      pwdLength = password.length;
      // Initial score is 2*pwdLength
      score = pwdLength * MULT_LENGTH;

      for (int i = 0; i < pwdLength; i++) {
        if (password[i] >= 'A' && password[i] <= 'Z') {
          ++alphaUc;
        }
        else if (password[i] >= 'a' && password[i] <= 'z') {
          ++alphaLc;
        }
        else if (password[i] >= '0' && password[i] <= '9') {
          if (i > 0 && i < (pwdLength - 1)) {
            // Digits and symbols count as middle characters only when they are neither the first
            // nor the last character.
            ++midChar;
          }
          ++number;
        }
        else {
          if (i > 0 && i < (pwdLength - 1)) {
            ++midChar;
          }
          // Symbol means any character outside ASCII letters and digits, including spaces and
          // non-ASCII letters.
          ++symbol;
        }

        for (int j = i + 1; j < pwdLength; j++) {
          if ((Character.toLowerCase(password[i]) == Character.toLowerCase(password[j]))
              && (repChars.toString().indexOf(Character.toLowerCase(password[i])) == -1)) {
            // This adds the total number of occurrences of a repeated character,
            // case-insensitively. For "abab", 'a' adds 2 and 'b' adds 2, so repChar is 4.
            String temp = passwordStr.substring(j).toLowerCase();
            int index = temp.indexOf(Character.toLowerCase(password[i]));
            if (index != -1) {
              ++repChar;
              do {
                ++repChar;
                temp = temp.substring(index + 1);
                index = temp.indexOf(Character.toLowerCase(password[i]));
              }
              while (index != -1);
            }
            repChars.append(Character.toLowerCase(password[i]));
          }
        }
      }

      // Modify password string to zeros.
      for (int i = 0; i < passwordStr.length(); i++) {
        // The buffer copy of the password is overwritten so the cleartext does not linger in it;
        // the caller's array is left untouched.
        passwordStr.setCharAt(i, '0');
      }

      // Build a lower case copy of the password
      StringBuffer lowerCasePasswordStr = new StringBuffer();
      for (int i = 0; i < password.length; i++) {
        lowerCasePasswordStr.append(Character.toLowerCase(password[i]));
      }

      String fwd;
      String rev;
      // There are 23 windows, "abc" through "xyz". Each window counts at most once, forward or
      // reversed, however often it occurs.
      for (int alphaStart = 0; alphaStart < 23; alphaStart++) {
        fwd = ALPHAS.substring(alphaStart, alphaStart + 3);
        rev = new StringBuffer(fwd).reverse().toString();
        if (lowerCasePasswordStr.indexOf(fwd) != -1
            || lowerCasePasswordStr.indexOf(rev) != -1) {
          ++seqAlpha;
        }
      }

      // There are 8 windows, "012" through "789".
      for (int numStart = 0; numStart < 8; numStart++) {
        fwd = NUMERICS.substring(numStart, numStart + 3);
        rev = new StringBuffer(fwd).reverse().toString();
        if (lowerCasePasswordStr.indexOf(fwd) != -1
            || lowerCasePasswordStr.indexOf(rev) != -1) {
          ++seqNumber;
        }
      }

      for (int i = 0; i < lowerCasePasswordStr.length(); i++) {
        lowerCasePasswordStr.setCharAt(i, '0');
      }

      // Point Assignment
      // Upper, lower, number and symbols
      if (alphaUc > 0 && alphaUc <= pwdLength) {
        score += MULT_UPPER * alphaUc;
        ++types;
      }
      if (alphaLc > 0 && alphaLc <= pwdLength) {
        score += MULT_LOWER * alphaLc;
        ++types;
      }
      if (number > 0 && number <= pwdLength) {
        score += MULT_NUMBER * number;
        ++types;
      }
      if (symbol > 0) {
        score += MULT_SYMBOL * symbol;
        ++types;
      }
      if (midChar > 0) {
        score += MULT_MIDCHAR * midChar;
      }
      score += (MULT_TYPES * types);

      // Point deduction
      // If there are fewer than 3 distinct characters then deduct the score by 15.
      if (pwdLength - repChar + repChars.length() < 3) {
        score -= 15;
      }
      // If length is shorter than the minimum warning length,
      // make score as 0.
      if (pwdLength < WARNING_MIN_PASSWORD_LENGTH) {
        score = 0;
      }
      // If character types are less than MIN_CHAR_TYPES,
      // make score as 0.
      if (types < MIN_CHAR_TYPES) {
        score = 0;
      }
      // If password contains only letters,
      // make score as 0.
      if ((alphaLc > 0 || alphaUc > 0) && symbol == 0 && number == 0) {
        score = 0;
      }
      // If password contains only numbers,
      // make score as 0.
      if (alphaLc == 0 && alphaUc == 0 && symbol == 0 && number > 0) {
        score = 0;
      }
      // If repetitive characters are used subtract it from score
      if (repChar > 0) {
        score -= repChar;
      }
      // If sequential alphabets or numbers are used subtract it from score
      if (seqAlpha > 0) {
        score -= seqAlpha;
      }
      if (seqNumber > 0) {
        score -= seqNumber;
      }
      // Max score is 100
      if (score > 100) {
        score = 100;
      }
      // Min score is 0
      else if (score < 0) {
        score = 0;
      }
    }
    return score;
  }

  /**
   * Returns a <tt>Strength</tt>.
   * @param score
   *          the password score.
   * @return Strength
   * 
   */
  public static Strength valueOf(int score) {
    // Only four levels are ever returned: 40 or less (including -1) is NOT_ACCEPTABLE, 41-60 is
    // GOOD, 61-80 is STRONG, and above 80 is VERY_STRONG. VERY_WEAK and WEAK never result.
    if (score <= GOOD_LIMIT - 20) {
      return Strength.NOT_ACCEPTABLE;
    }
    else if ((GOOD_LIMIT - 20 < score) && (score <= GOOD_LIMIT)) {
      return Strength.GOOD;
    }
    else if ((GOOD_LIMIT < score) && (score <= STRONG_LIMIT)) {
      return Strength.STRONG;
    }
    return Strength.VERY_STRONG;
  }

}
