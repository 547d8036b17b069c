/*
 * Wraps JOptionPane dialogs for info, error, yes/no and option choices, all parented to the main
 * frame. A null message skips the dialog, and a null title falls back to a German default. The
 * option dialogs reopen when closed, so they always return a real choice.
 */
package Tools.TC;

import java.awt.Component;

import javax.swing.JOptionPane;

import ixriTro.MFrame;

/**
 * This Class contains static messages: Error, Info, Options or Yes/No
 */
public class TCMsg
{

	/** Gibt den Frame zurück */
	private static Component getParent()
	{
		return MFrame.getInstance();
	}

	/**
	 * Bietet Dialog mit Optionen an
	 *
	 * @param titel
	 * @param text
	 * @param options
	 * @param defaultOption
	 * @param inclCancel
	 * @return
	 */
	public static int optionsString(String titel, String text, String options, int defaultOption, boolean inclCancel)
	{
		if (options == null || options.length() == 0)
		{
			return -1;
		}

		// Abbrechen anhängen
		if (inclCancel)
		{
			// Options are separated by "\r", so "A\rB" with cancel becomes A, B, Abbrechen, and
			// Abbrechen is always last.
			options += "\rAbbrechen";
		}


		// Arrays bilden
		String[] options_ = options.split("\r");

		return optionsIndex(titel, text, options_, options_[defaultOption], inclCancel);

	}

	/**
	 * Bietet Dialog mit Array an
	 *
	 * @param titel
	 * @param text
	 * @param options
	 * @param defaultOption
	 * @param inclCancel
	 * @return
	 */
	public static int optionsIndex(String titel, String text, Object[] options, Object defaultOption, boolean inclCancel)
	{
		int typ = JOptionPane.YES_NO_OPTION;

		if (inclCancel)
		{
			typ = JOptionPane.YES_NO_CANCEL_OPTION;
		}
		int n = JOptionPane.showOptionDialog(getParent(), text, titel, typ, JOptionPane.QUESTION_MESSAGE, null, options, defaultOption);

		// Closing the window returns -1, so the dialog is shown again until a button is chosen.
		if (n == JOptionPane.CLOSED_OPTION)
		{ // wenn der Dialog geschlossen wird, soll er wieder aufgehen
			return optionsIndex(titel, text, options, defaultOption, inclCancel);
		}

		return n;
	}

	public static Object optionsObject(String titel, String text, Object[] options, Object defaultOption, boolean inclCancel)
	{
		final int sel = TCMsg.optionsIndex(titel, text, options, defaultOption, inclCancel);

		// Assumes cancel is the last entry: with three options, index 2 returns null.
		if (inclCancel && sel == (options.length - 1))
		{ // Abbrechen anwählen
			return null;
		}
		return options[sel];
	}

	public static void info(String titel, String msg)
	{
		// A null message shows nothing.
		if (msg == null)
		{
			return;
		}
		if (titel == null)
		{
			titel = "Information";
		}
		JOptionPane.showMessageDialog(getParent(), msg, titel, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void error(String titel, String msg)
	{
		if (msg == null)
		{
			return;
		}

		if (titel == null)
		{
			titel = "Fehler";
		}
		JOptionPane.showMessageDialog(getParent(), msg, titel, JOptionPane.ERROR_MESSAGE);
	}

	public static boolean yesNo(String titel, String msg)
	{
		if (msg == null)
		{
			return false;
		}

		if (titel == null)
		{
			titel = "Bestätigung";
		}

		int x = JOptionPane.showConfirmDialog(getParent(), msg, titel, JOptionPane.YES_NO_OPTION);

		// Closing the dialog counts as No.
		if (x == JOptionPane.YES_OPTION)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
