/*
 * Listener interface with one callback, featureChanged, which takes a FeatureChangeEvent.
 */
package com.ralrora.scm.common.ui;

import java.util.EventListener;

public interface FeatureChangeListener extends EventListener {
	public void featureChanged(FeatureChangeEvent featureChangeEvent);
}
