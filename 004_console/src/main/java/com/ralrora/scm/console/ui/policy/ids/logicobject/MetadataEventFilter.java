/*
 * Declares a one-method predicate that accepts or rejects metadata events.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

public interface MetadataEventFilter
{
    /**
     * Returns true when the given event is accepted.
     */
    public boolean accept(IdsMetadataEvent mdEvent);
}
