/*
 * Declares a package-private class with no fields, methods or constructors of its own.
 */
package com.ralrora.scm.console.ui.server.dlg;

class IpEditAllDlgClosure {}
