/*
 * Shows an undecorated window with a bordered image and a status line beneath it, centred on the
 * screen. The constructor loads the image as a class-path resource, lays out the components,
 * packs, then centres. Callers change the text through setStatus and close the window with
 * setVisible(false), which keeps it open until at least MIN_SHOW_TIME milliseconds have passed
 * since it was shown.
 */
package edu.belvaren.jdbv.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Splash screen that appears on startup.
 *
 **/
public class SplashWindow extends JWindow
{
	private static final int MIN_SHOW_TIME = 2500;		// ms

	private long showTime = 0;

	private JLabel statusLabel;


	public SplashWindow(String splashFilename)
	{
		Icon splashIcon = new ImageIcon(ClassLoader.getSystemResource(splashFilename));

		initComponents(splashIcon);
		pack();
		// Must come after pack(), because centring reads the packed size.
		moveToScreenCenter();
	}

	private void initComponents(Icon splashIcon)
	{
		JPanel cPane = (JPanel)getContentPane();
		cPane.setLayout(new BorderLayout());
		cPane.setBorder(BorderFactory.createLineBorder(Color.black));

		JLabel splashLabel = new JLabel(splashIcon);
		cPane.add(splashLabel, BorderLayout.CENTER);

		statusLabel = new JLabel("Starting...");
		statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		cPane.add(statusLabel, BorderLayout.SOUTH);
	}


	private void moveToScreenCenter()
	{
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenDim = tk.getScreenSize();
		Dimension thisDim = getSize();

		int x = (screenDim.width - thisDim.width) / 2;
		int y = (screenDim.height - thisDim.height) / 2;

		setLocation(x, y);
	}
	

	public void setStatus(String status)
	{
		statusLabel.setText(status);
	}


	public void setVisible(boolean show)
	{
		if (show) {
			super.setVisible(true);
			showTime = System.currentTimeMillis();

		} else {		// hide
			long currTime = System.currentTimeMillis();
			// Milliseconds still owed: shown at 1000 and hidden at 2000 gives 1000 + 2500 - 2000 =
			// 1500 ms of sleep, and the calling thread blocks for that time.
			long diffTime = showTime + MIN_SHOW_TIME - currTime;

			if (diffTime > 0) {
				try {
					Thread.sleep(diffTime);
					// Resetting showTime makes the recursive call compute a negative remainder, so
					// it goes straight to super.setVisible(false).
					showTime = 0;
					setVisible(false);
				} catch (InterruptedException intrE) {
					intrE.printStackTrace();
				}
			} else {
				super.setVisible(false);
			}
		}
	}

}
