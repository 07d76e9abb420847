package com.ralrora.scm.common.ui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * An implementation of the <code>SimpleProgressDisplay</code> interface that renders its progress within a
 * <code>JPanel</code>
 * 
 */
public class SimpleProgressPanel extends JPanel implements SimpleProgressDisplay
{
    private static final long serialVersionUID = 1L;

	/**
	 * Provides the text to display, including word wrapping.
	 */
	private JTextArea mText;

	/**
	 * Provides an additional message portion, including word wrapping.
	 */
	private JTextArea mProgress;

	/**
	 * Provides the progress represented visually.
	 */
	private JProgressBar mProgressBar;

	/**
	 * True if the cancel() method was called.
	 */
	private boolean mCancelled = false;

	/**
	 * Manages the image.
	 */
	private JLabel mImage;

	/**
	 * Constructor.
	 */
	public SimpleProgressPanel()
	{
		this.initialize();
	}

	/**
	 * Create the components.
	 */
	private void initialize()
	{
		// 25-pixel gaps separate the text block from the image below it.
		this.setLayout(new BorderLayout(25, 25));
		this.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		{
			JPanel north = new JPanel(new BorderLayout(15, 15));
			this.add(north, BorderLayout.NORTH);
			north.setOpaque(false);
			
			this.mText = this.createReadOnlyTextArea();
			north.add(this.mText, BorderLayout.NORTH);

			{
				JPanel progressPanel = new JPanel(new BorderLayout(5, 5));
				north.add(progressPanel, BorderLayout.SOUTH);
				progressPanel.setOpaque(false);

				this.mProgress = this.createReadOnlyTextArea();
				progressPanel.add(this.mProgress, BorderLayout.NORTH);

				this.mProgressBar = new JProgressBar();
				progressPanel.add(this.mProgressBar, BorderLayout.SOUTH);
				this.mProgressBar.setIndeterminate(true);
				// The bar stays hidden until start(); stop() hides it again but leaves the panel
				// in place.
				this.mProgressBar.setVisible(false);
			}
		}

		{
			this.mImage = new JLabel();
			this.add(this.mImage, BorderLayout.CENTER);
			this.mImage.setHorizontalAlignment(SwingConstants.CENTER);
			this.mImage.setHorizontalTextPosition(SwingConstants.CENTER);
			this.mImage.setVerticalTextPosition(SwingConstants.BOTTOM);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#cancel()
	 */
	public void cancel()
	{
		// No button exists here, so cancelling only records the flag and hides the bar; callers
		// must poll isCancelled().
		this.mCancelled = true;
		this.stop();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#isCancelled()
	 */
	public boolean isCancelled()
	{
		return this.mCancelled;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#setCancelEnabled(boolean)
	 */
	public void setCancelEnabled(boolean enabled_unused)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#setCancelVisible(boolean)
	 */
	public void setCancelVisible(boolean visible_unused)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#setProgressMessage(java.lang.String)
	 */
	public void setProgressMessage(String message)
	{
		this.mProgress.setText(message);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#setText(java.lang.String)
	 */
	public void setText(String text)
	{
		this.mText.setText(text);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#start()
	 */
	public void start()
	{
		this.mProgressBar.setVisible(true);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#stop()
	 */
	public void stop()
	{
		this.mProgressBar.setVisible(false);
	}

	/**
	 * Sets the image shown below the progress text to <i>anImage</i>.
	 * 
	 * @param anImage Image to set.
	 */
	public void setImage(Image anImage)
	{
		this.mImage.setIcon(new ImageIcon(anImage));
	}

	/**
	 * @return Returns JTextArea, set for appearance and functionality appropriate to this monitor.
	 */
	protected JTextArea createReadOnlyTextArea()
	{
		JTextArea text = new JTextArea();
		// Text areas never take focus. Selection colours equal the panel's background and
		// foreground, so any selection stays invisible.
		text.setFocusable(false);
		text.setWrapStyleWord(true);
		text.setLineWrap(true);
		// The panel's font is copied at creation time; later font changes on the panel do not
		// reach the text areas.
		text.setFont(this.getFont());
		text.setOpaque(false);
		text.setEditable(false);
		text.setSelectionColor(this.getBackground());
		text.setSelectedTextColor(this.getForeground());

		return text;
	}

	@Override
	public void enablePercentage(HashMap<String, Integer> progressInfo) {
		// The message-to-percentage map is ignored. Percentage mode only changes the bar's look,
		// and only done() ever sets its value.
		if(this.mProgressBar!=null){
			this.mProgressBar.setIndeterminate(false);
			this.mProgressBar.setStringPainted(true);
		}
	}

	@Override
	public void done() {
		if(this.mProgressBar!=null){
			// This does not make the bar visible if stop() or cancel() hid it.
			this.mProgressBar.setValue(100);
		}
	}
}
