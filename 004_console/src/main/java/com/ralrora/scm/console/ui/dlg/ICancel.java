/*
 * Interface with a single method, used to set a search's cancel flag.
 */
package com.ralrora.scm.console.ui.dlg;

public interface ICancel
{
    public void setCancelSearch(boolean cancel);
}
