/*
 * Declares an empty package-private class with no members, visible only within this package.
 */
package com.ralrora.scm.common.i18n;

class ImageResourceClosure {}
