/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.ralrora.scm.console.ui.policy.explorer.sle;

class ServerListObjectPanelClosure {
}
