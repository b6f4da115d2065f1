package GUI;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Shows a message dialog; where no display can be had, prints title and message instead.
 */
public class MessageWindow {

	public static void showMessageDialog(String message, String title, int messageType) {
		if (GraphicsEnvironment.isHeadless())
			System.out.println(title + ": " + message);
		else
			JOptionPane.showMessageDialog(null, message, title, messageType);
	}
}
