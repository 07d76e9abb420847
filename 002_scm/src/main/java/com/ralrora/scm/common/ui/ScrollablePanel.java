package com.ralrora.scm.common.ui;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * The ScrollablePanel is a drop in replacement for JPanel that implements the <code>javax.swing.Scrollable</code>
 * interface.
 */
public class ScrollablePanel extends JPanel implements Scrollable
{
    private static final long serialVersionUID = 1L;

	/**
	 * True if the viewport height should be tracked as the target size of the panel.
	 */
	protected boolean mTrackHeight;

	/**
	 * True if the viewport width should be tracked as the target size of the panel.
	 */
	protected boolean mTrackWidth;
	
	/**
	 * The number of pixels to scroll horizontally when the view source is the scroll pane background.
	 */
	protected int mHorizontalBlock;

	/**
	 * The number of pixels to scroll vertically when the view source is the scroll pane background.
	 */
	protected int mVerticalBlock;

	/**
	 * The number of pixels to scroll horizontally when the view source is a scroll arrow button.
	 */
	protected int mHorizontalUnit;

	/**
	 * The number of pixels to scroll vertically when the view source is a scroll arrow button.
	 */
	protected int mVerticalUnit;

	/**
	 * Constructs a ScrollablePanel to act as a container for other components.
	 * 
	 * @param trackViewportHeight True if the viewport height should be tracked as the target size of the panel.
	 * @param trackViewportWidth True if the viewport width should be tracked as the target size of the panel.
	 * @param horizontalScrollBlock Number of pixels to scroll horizontally when the view source is the scroll pane background.
	 * @param verticalScrollBlock Number of pixels to scroll vertically when the view source is the scroll pane background.
	 * @param horizontalScrollUnit Number of pixels to scroll horizontally when the view source is a scroll arrow button.
	 * @param verticalScrollUnit Number of pixels to scroll vertically when the view source is a scroll arrow button.
	 */
	public ScrollablePanel(boolean trackViewportHeight, boolean trackViewportWidth, 	int horizontalScrollBlock, int verticalScrollBlock,
																					int horizontalScrollUnit, int verticalScrollUnit)
	{
		// Values are stored as given, without validation; the scroll increments are fixed pixel
		// counts for every visible rectangle.
		mTrackHeight = trackViewportHeight;
		mTrackWidth = trackViewportWidth;
		mHorizontalBlock = horizontalScrollBlock;
		mVerticalBlock = verticalScrollBlock;
		mHorizontalUnit = horizontalScrollUnit;
		mVerticalUnit = verticalScrollUnit;
	}

	/***************************************************************************************************
	 * Implementing Scrollable.
	 ***************************************************************************************************/
	public Dimension getPreferredScrollableViewportSize()
	{
		// The viewport asks for the panel's full preferred size, so an unconstrained scroll pane
		// opens large enough to show everything.
		return getPreferredSize();
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		// Direction is ignored, so scrolling back and forward use the same step; any orientation
		// other than HORIZONTAL gets the vertical value.
		if(orientation == SwingConstants.HORIZONTAL)
			return mHorizontalBlock;

		return mVerticalBlock;
	}

	/**
	 * When true, the panel is stretched or squeezed to the viewport height and no vertical scroll
	 * bar appears. Tracking width but not height gives vertical-only scrolling with content fitted
	 * to the width.
	 */
	public boolean getScrollableTracksViewportHeight()
	{
		return mTrackHeight;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		return mTrackWidth;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		if(orientation == SwingConstants.HORIZONTAL)
			return mHorizontalUnit;

		return mVerticalUnit;
	}
}
