/*
 * Check box that holds an extra feature string, empty by default, beside its text and selection
 * state; toString combines the text and state, for example Reports[/true].
 */
package com.ralrora.scm.common.ui;

import javax.swing.JCheckBox;

public class CheckBoxNode extends JCheckBox {
    private String feature = "";
    private static final long serialVersionUID = 1L;

    public CheckBoxNode(String text, boolean selected) {
	super(text, selected);
    }

    public CheckBoxNode(String text, String feature, boolean selected) {
	super(text, selected);
	setFeature(feature);
    }

    @Override
    public String toString() {
	return getText() + "[/" + isSelected() + "]";
    }

    public void setFeature(String feature) {
	this.feature = feature;
    }

    public String getFeature() {
	return feature;
    }
}
