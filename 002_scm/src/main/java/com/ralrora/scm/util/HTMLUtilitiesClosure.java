/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralrora.scm.util;

class HTMLUtilitiesClosure {}
