/*
 * Shows a modal license dialog with a banner image and a read-only RTF text pane, and records
 * whether the user accepted. The constructor builds the content through initializeDialogPanel,
 * which loads the RTF with readRtf (styled through createStyle) and the banner with
 * getScaledImage. Accept stays disabled until the scroll bar reaches the bottom. Pressing Accept
 * disposes the dialog, sets the accepted flag and appends a marker line to a version file under
 * the server home. The dialog is modal and shown from the constructor, so callers can read
 * isUserAccepted once construction returns.
 */
package com.ralrora.scm.tools.monitor;

import com.ralrora.scm.util.IOUtilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class EULADialog extends JDialog 
{
	/**
	 * Alias of the dialog that the anonymous listeners use to dispose it and to set the flag.
	 */
	private EULADialog ed = this;
	/**
	 * Owning window, kept only when it is a SepmMonitor so that Cancel can dispose it; otherwise
	 * null.
	 */
	private SepmMonitor sepm = null;
	//User Accepted Flag
	private boolean userAccepted = false;

	//Dialog Panels and Components
	private JLabel titleBar;
	private JPanel middlePanel;
	private JTextPane eulaBody;
	private JScrollPane scrollPane;
	private JPanel bottomPanel;
	private JPanel buttonPanel;
	private JButton acceptButton;
	private JButton cancelButton;



	public EULADialog(Window frame)

	{
		// Make the dialog modal
		super(frame, "Symantec Content Distrubution Manager",Dialog.ModalityType.DOCUMENT_MODAL);

		// Any other owner type leaves sepm null, and then Cancel does nothing to the owner.
		if(frame instanceof SepmMonitor)
		{
			sepm = (SepmMonitor)frame;
		}


		// Initialize the dialog
		add(initializeDialogPanel());

		//Center the dialog and set the dimensions.
		setSize(499, 500);
		setResizable(false);
		// Centers the dialog on the screen size: for a 1920x1080 screen and the 499x500 dialog,
		// the top-left corner lands at 711, 290.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(dim.width/2-this.getSize().width/2, dim.height/2-this.getSize().height/2);

		//Set the Icon
		setIconImage(Toolkit.getDefaultToolkit().getImage(SepmMonitor.class.getResource("icon.gif")));

		// The dialog is document-modal, so this call blocks until it is disposed, and the caller
		// resumes only then.
		setVisible(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private JPanel initializeDialogPanel()
	{	
		JPanel dialogPanel = new JPanel(new BorderLayout());

		titleBar = new JLabel();
		// Scales the banner to the dialog width of 499 by 58 pixels; a null icon from a failed
		// read just leaves the label empty.
		titleBar.setIcon(getScaledImage(SepmMonitor.class.getResource("EULATitle.bmp"), 499,58));
		dialogPanel.add(titleBar,BorderLayout.NORTH);

		middlePanel = new JPanel(new BorderLayout());
		eulaBody = new JTextPane();
		eulaBody.setEditable(false);
		// Stream for the license text stored next to SepmMonitor; it is closed right after readRtf
		// has consumed it.
		InputStream is = SepmMonitor.class.getResourceAsStream("SEP_Content Distribution Manager Tools EULA (2014.11.25 Final).rtf");
		eulaBody.setDocument(readRtf(is));
		try 
		{
			is.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		scrollPane = new JScrollPane(eulaBody);
		scrollPane.setBorder(new EmptyBorder(25,25,25,25));
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(20,0));

		middlePanel.add(scrollPane,BorderLayout.CENTER);
		middlePanel.add(new JSeparator(JSeparator.HORIZONTAL),BorderLayout.NORTH);
		middlePanel.add(new JSeparator(JSeparator.HORIZONTAL),BorderLayout.SOUTH);
		dialogPanel.add(middlePanel,BorderLayout.CENTER);

		bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBorder(new EmptyBorder(8,0,8,0));
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING,20,0));

		acceptButton = new JButton("Accept");
		// Starts disabled; only the scroll listener below turns it on.
		acceptButton.setEnabled(false);
		cancelButton = new JButton ("Cancel");
		buttonPanel.add(acceptButton);
		buttonPanel.add(cancelButton);

		bottomPanel.add(buttonPanel);
		dialogPanel.add(bottomPanel,BorderLayout.SOUTH);

		acceptButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ed.dispose();
				// The flag is read through isUserAccepted after the modal call in the constructor
				// has returned.
				ed.userAccepted = true;
				
				// Target is serverHome/logs/cdm_version.txt, opened in append mode, so each
				// acceptance adds a line break and the word Accepted at the end.
				String pattern = SepmMonitor.serverHome + File.separator + "logs" + File.separator + "cdm_version.txt";
				BufferedWriter bw = null;
				try
				{
					bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(pattern), true), "UTF-8"));
					bw.newLine();
					bw.write("Accepted");
				}
				catch (IOException e1)
				{
					// A write failure is only printed; by then the dialog is already closed and
					// the flag already set.
					e1.printStackTrace();
				}
				finally
				{
					IOUtilities.closeWriter(bw);
				}
				
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Disposes the owning monitor window when there is one; userAccepted is not
				// touched, so it stays false.
				if(sepm != null)
				{
					sepm.dispose();
				}
			}

		});

		// enable the accept button once the text has been scrolled to the end
		scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
		{

			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) 
			{

				int blockLength = scrollPane.getVerticalScrollBar().getModel().getExtent();
				int currentPosition = scrollPane.getVerticalScrollBar().getValue();
				int maxRange = scrollPane.getVerticalScrollBar().getMaximum();
				// At the bottom, value plus visible extent equals the maximum: with maximum 1000
				// and extent 300, a value of 700 enables Accept. Nothing disables it again, so
				// scrolling back up keeps it enabled.
				if((blockLength + currentPosition) == maxRange )
				{
					acceptButton.setEnabled(true);
				}

			}

		});

		return dialogPanel;
	}

	private Document readRtf(InputStream stream)
	{

		try
		{		
			RTFEditorKit rtf = new RTFEditorKit();
			DefaultStyledDocument dsd = new DefaultStyledDocument();
			// Parses the whole RTF stream into a fresh document, starting at offset 0.
			rtf.read(stream,dsd,0);
			this.createStyle("enlarged", dsd, 12);
			// Merges the 12-point size into every character's attributes (replace is false), so
			// the RTF's other formatting stays.
			dsd.setCharacterAttributes(0, dsd.getLength(), dsd.getStyle("enlarged"), false);
			// Inserts seven spaces at the fixed offset 4319 in the default style; a document
			// shorter than that raises BadLocationException, and the method then returns null.
			dsd.insertString(4319, "       ", dsd.getStyle("default"));
			return dsd;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (BadLocationException e) {
			e.printStackTrace();
		}
		// Reached only after a read or insert failure.
		return null;
	}
	private void createStyle(String style,StyledDocument doc,int size)
	{
		Style baseStyle = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE);
		try
		{
			// Drops any earlier style of the same name so that repeated calls start again from the
			// default; failures here are ignored.
			doc.removeStyle(style);
		}
		catch(Exception e)
		{

		}
		// The new style inherits from the shared default style and overrides only the font size.
		Style s = doc.addStyle(style, baseStyle);
		StyleConstants.setFontSize(s, size);
	}
	
	private ImageIcon getScaledImage(URL path, int width, int height)
	{
		BufferedImage image = null;
		Image bImage = null;
		try
		{
			image = ImageIO.read(path);
			// SCALE_SMOOTH favors quality over speed, and the image is stretched to exactly the
			// given width and height whatever its aspect ratio.
			bImage = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);	
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if(bImage != null)
		{
			return new ImageIcon (bImage);
		}
		
		// Returned when reading the image failed with an IOException.
		return null;
	}
	public boolean isUserAccepted()
	{
		return userAccepted;
	}

}
