/*
 * Bottom status panel with a message label that fills the width and a fixed-size zoom label on the
 * right that shows a percentage.
 */
package edu.belvaren.jdbv.gui;

import java.awt.BorderLayout;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status line with a message area and a zoom indicator.
 *
 **/
public class StatusBar extends JPanel
{
	public static final NumberFormat ZOOM_FORMAT = NumberFormat.getPercentInstance();

	private JLabel statusLabel;
	private JLabel zoomLabel;


	public StatusBar()
		{
			initComponents();
	
			setStatus("Status text goes here.");
			setZoom(1.00);
		}


	private void initComponents()
		{
			setLayout(new BorderLayout());
	
			statusLabel = new JLabel();
			statusLabel.setBorder( BorderFactory.createLoweredBevelBorder() );
	
			zoomLabel = new JLabel("WWWW", JLabel.CENTER);		// fix size
			zoomLabel.setBorder( BorderFactory.createLoweredBevelBorder() );
			// The preferred size is measured with the placeholder text and then pinned, so later
			// zoom strings of other widths don't resize the label.
			zoomLabel.setPreferredSize( zoomLabel.getPreferredSize() );
	
			add(statusLabel, BorderLayout.CENTER);
			add(zoomLabel, BorderLayout.EAST);
		}


	public void setStatus(String message)
		{
			// handle null message
			if ( (message == null) || (message.length() == 0) ) {
				// A single space keeps the label's height when the message is null or empty.
				message = " ";		// labels don't like empty strings
			}
	
			statusLabel.setText(message);
		}


	public void setZoom(double zoomFactor)
		{
			// Percent formatting scales by 100, so 1.0 shows as 100% and 0.5 as 50% in an English
			// locale.
			String zoomStr = ZOOM_FORMAT.format(zoomFactor);
			zoomLabel.setText(zoomStr);
		}

}
