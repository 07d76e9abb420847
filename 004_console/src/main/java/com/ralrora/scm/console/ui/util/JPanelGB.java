package com.ralrora.scm.console.ui.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This utility class tidies up the construction of panels that layout the
 * components using the GridBagLayout.
 */
public class JPanelGB extends JPanel {
	private static final long serialVersionUID = 1L;
	// Aligning the component along the upper leading end of it's display area
	private static final int DEFAULT_ANCHOR = GridBagConstraints.NORTHWEST;

	// Do not resize the components
	private static final int DEFAULT_FILL = GridBagConstraints.NONE;

	/**
	 * One constraints object is reused for every add; this relies on the container copying the
	 * constraints when the component is added, so each call overwrites every field it needs.
	 */
	private GridBagConstraints constraints;

	/**
	 * Shared insets object, reassigned into the constraints on every call and mutated in place
	 * before each add.
	 */
	private Insets insets;

	// Initialize the panel with GridBagLayout Manager.
	public JPanelGB() {
		// The layout must be a GridBagLayout, because every constrain overload adds with
		// GridBagConstraints.
		super(new GridBagLayout());

		constraints = new GridBagConstraints();
		// Starts at zero padding; each constrain call overwrites all four sides anyway.
		insets = new Insets(0, 0, 0, 0);
	}

	/**
	 * Convenience method for creating a grid bag constraint when the component
	 * will consume a single column and row, and is not weighted, so the
	 * anchor will be top-left and no resizing is performed. It confines a
	 * component to the region specified by the grid sizes.
	 * 
	 * @param component
	 *            - The component to hold
	 * @param gridx
	 *            - The x-position (increase from left to right)
	 * @param gridy
	 *            - The y-position (increase from top to bottom)
	 */
	public void constrain(Component component, int gridx, int gridy) {
		// Covers one cell, uses the NORTHWEST anchor and no fill, so both weights end up 0.0 and
		// there are no insets.
		constrain(component, gridx, gridy, 1, 1, DEFAULT_ANCHOR, DEFAULT_FILL);
	}

	/**
	 * Convenience method for creating a grid bag constraint when the component
	 * will span multiple blocks, but will be neither weighted or resized. The
	 * top-left anchor point will also be selected.
	 * 
	 * @param component
	 *            - The component to hold
	 * @param gridx
	 *            - The x-position (increase from left to right)
	 * @param gridy
	 *            - The y-position (increase from top to bottom)
	 * @param gridwidth
	 *            - How many blocks the component will cover horizontally
	 * @param gridheight
	 *            - How many blocks the component will cover vertically
	 */
	public void constrain(Component component, int gridx, int gridy, int gridwidth, int gridheight) {
		// Same defaults as the single-cell form, but the cell span is given by the caller.
		constrain(component, gridx, gridy, gridwidth, gridheight, DEFAULT_ANCHOR, DEFAULT_FILL);
	}

	/**
	 * Convenience method for creating a grid bag constraint when the component
	 * will span multiple blocks. The weights are derived from the fill.
	 * 
	 * @param component
	 *            - The component to hold
	 * @param gridx
	 *            - The x-position (increase from left to right)
	 * @param gridy
	 *            - The y-position (increase from top to bottom)
	 * @param gridwidth
	 *            - How many blocks the component will cover horizontally
	 * @param gridheight
	 *            - How many blocks the component will cover vertically
	 * @param anchor
	 *            - Specifies where the component should aligned within the
	 *              block
	 * @param fill
	 *            - Specifies the resizing that should be done
	 */
	public void constrain(Component component, int gridx, int gridy, int gridwidth, int gridheight, int anchor, int fill) {
		// Zero insets on all four sides; the weights are derived from the fill one level down.
		constrain(component, gridx, gridy, gridwidth, gridheight, anchor, fill, 0, 0, 0, 0);
	}

	/**
	 * Convenience method for creating a grid bag constraint. If the resize
	 * strategy -fill- has no resizing or has vertical resizing only, the
	 * component will not be weighted horizontally since it will not be resized
	 * horizontally. Similarly for vertical resizing. This method directly
	 * initializes the inset members of the object.
	 * 
	 * @param component
	 *            - The component to hold
	 * @param gridx
	 *            - The x-position (increase from left to right)
	 * @param gridy
	 *            - The y-position (increase from top to bottom)
	 * @param gridwidth
	 *            - How many blocks the component will cover horizontally
	 * @param gridheight
	 *            - How many blocks the component will cover vertically
	 * @param anchor
	 *            - Specifies where the component should align within the block
	 * @param fill
	 *            - Specifies the resizing that should be done
	 * @param top
	 *            - The top inset of the panel area surrounding the component
	 * @param left
	 *            - The left inset of the panel area surrounding the component
	 * @param bottom
	 *            - The bottom inset of the panel surrounding the component
	 * @param right
	 *            - The right inset of the components display area
	 */
	public void constrain(Component component, int gridx, int gridy, int gridwidth, int gridheight, int anchor, int fill, int top, int left, int bottom, int right) {
		// A column only takes extra width if the component can grow into it. For example,
		// HORIZONTAL or BOTH gives weightx 1.0, while NONE or VERTICAL gives 0.0.
		double defaultWeightX = ((fill == GridBagConstraints.NONE) || (fill == GridBagConstraints.VERTICAL)) ? 0.0 : 1.0;
		// The mirror rule for height: VERTICAL or BOTH gives weighty 1.0, and NONE or HORIZONTAL
		// gives 0.0.
		double defaultWeightY = ((fill == GridBagConstraints.NONE) || (fill == GridBagConstraints.HORIZONTAL)) ? 0.0 : 1.0;

		// Any other fill value gets weight 1.0 on both axes, since only NONE, VERTICAL and
		// HORIZONTAL are tested.
		this.constrain(component, gridx, gridy, gridwidth, gridheight, defaultWeightX, defaultWeightY, anchor, fill, top, left, bottom, right);
	}

	/**
	 * Utility method for creating a GridBagConstraint. This method directly
	 * initializes the insets instance member of the object.
	 * 
	 * @param component
	 *            - The component to hold
	 * @param gridx
	 *            - The x-position (increase from left to right)
	 * @param gridy
	 *            - The y-position (increase from top to bottom)
	 * @param gridwidth
	 *            - How many blocks the component will cover horizontally
	 * @param gridheight
	 *            - How many blocks the component will cover vertically
	 * @param weightX
	 *            - The weight in the x direction
	 * @param weightY
	 *            - The weight in the y direction
	 * @param anchor
	 *            - Specifies where the component should align within the block
	 * @param fill
	 *            - Specifies the resizing that should be done
	 * @param top
	 *            - The top inset of the panel area surrounding the component
	 * @param left
	 *            - The left inset of the panel area surrounding the component
	 * @param bottom
	 *            - The bottom inset of the panel surrounding the component
	 * @param right
	 *            - The right inset of the components display area
	 */
	public void constrain(Component component, int gridx, int gridy, int gridwidth, int gridheight, double weightX, double weightY, int anchor, int fill, int top, int left, int bottom, int right) {
		// Initialize the values of the constraint object.
		constraints.gridx = gridx;
		// Every field is written on each call, so no value from an earlier add carries over into
		// this one.
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		constraints.weightx = weightX;
		constraints.weighty = weightY;
		constraints.anchor = anchor;
		constraints.fill = fill;

		// Initializes the component's display area insets.
		// Insets define the component's minimum exterior padding. Used to
		// specify
		// how much padding is needed between this component and other
		// components.
		// There are four instance members: top, left, bottom, and right.

		insets.top = top;
		// All four sides are written together, so the shared insets never mix values from two
		// different calls.
		insets.left = left;
		insets.bottom = bottom;
		insets.right = right;

		// Specify the insets
		constraints.insets = insets;

		// Internal padding is reset to zero every time, because the reused constraints object
		// would otherwise keep whatever was set before.
		constraints.ipadx = 0;
		constraints.ipady = 0;

		// Add the specified component to the panel
		this.add(component, constraints);
	}

	/**
	 * Utility method for creating a GridBagConstraint. This method directly
	 * initializes the insets instance member of the object.
	 * 
	 * @param component
	 *            - The component to hold
	 * @param gridx
	 *            - The x-position (increase from left to right)
	 * @param gridy
	 *            - The y-position (increase from top to bottom)
	 * @param gridwidth
	 *            - How many blocks the component will cover horizontally
	 * @param gridheight
	 *            - How many blocks the component will cover vertically
	 * @param weightX
	 *            - The weight in the x direction
	 * @param weightY
	 *            - The weight in the y direction
	 * @param anchor
	 *            - Specifies where the component should align within the block
	 * @param fill
	 *            - Specifies the resizing that should be done
	 * @param insets
	 *            - panel area surrounding the component
	 */
	public void constrain(Component component, int gridx, int gridy, int gridwidth, int gridheight, double weightX, double weightY, int anchor, int fill, Insets insets) {
		// Initialize the values of the constraint object.
		if (insets != null) {

			// Only the four numbers are read from the caller's insets; the caller's object is
			// never stored in the constraints.
			this.constrain(component, gridx, gridy, gridwidth, gridheight, weightX, weightY, anchor, fill, insets.top, insets.left, insets.bottom, insets.right);
		} else {
			// A null insets argument means no padding at all.
			this.constrain(component, gridx, gridy, gridwidth, gridheight, weightX, weightY, anchor, fill, 0, 0, 0, 0);
		}
	}
}
