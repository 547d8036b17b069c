/*
 * File, Desktop and clipboard helpers for setting up the network version.
 */
package Tools.TC;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class NWTools
{

	/**
	 * Schreibt den Text in die Datei
	 *
	 * @param f Datei
	 * @param text zu schreibender Text
	 * @param charset Wenn null, wird die Vorgabe des Systems übernommen.
	 * @return false, wenn die Datei nicht geschrieben werden konnte
	 */
	public static boolean writeStringToDisk(File f, String text, String charset)
	{
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), charset == null ? Charset.defaultCharset().name() : charset))
		{
			w.write(text);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** Der Desktop-Ordner des Benutzers */
	public static String getDesktop()
	{
		return System.getProperty("user.home") + File.separator + "Desktop";
	}

	/** Der Text der Zwischenablage, oder null, wenn sie keinen Text enthält */
	public static String pasteStringFromClipboard()
	{
		try
		{
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
