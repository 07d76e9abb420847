/*
 * Holds no state; its constructor ignores the string it is given.
 */
package com.ralrora.scm.util;

public class QName {

    QName(String string) {

    }
}
