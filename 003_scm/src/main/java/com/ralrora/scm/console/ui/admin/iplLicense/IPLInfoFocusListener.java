/*
 * A package-private marker interface that adds nothing to FocusListener, giving its implementers a
 * shared type.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import java.awt.event.FocusListener;

interface IPLInfoFocusListener extends FocusListener{
}
