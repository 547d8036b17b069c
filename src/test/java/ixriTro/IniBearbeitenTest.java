/*
 * Edits the INI in the program's editor. Saving writes the trimmed text, pasting fills the text
 * area from the clipboard, and cancelling leaves the file as it was.
 */
package ixriTro;

import static ixriTro.Bedienung.*;
import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Files;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class IniBearbeitenTest
{
    @Test
    public void speichernAbbrechenZwischenablage() throws Exception
    {
        starte();
        Files.write(INI.toPath(), "HOST=server\nPATH=/daten\n".getBytes());

        klicke("INI bearbeiten");
        JTextArea text = finde(JTextArea.class, null);
        // The file's trailing line break does not appear in the editor.
        assertEquals("HOST=server\nPATH=/daten", text.getText());
        SwingUtilities.invokeAndWait(() -> text.setText("\n HOST=neu\nPATH=/neu \n\n"));
        klicke("Speichern");
        warte(() -> !text.isShowing());
        // Saving trims the whole text, so "\n HOST=neu\nPATH=/neu \n\n" loses its outer spaces and
        // line breaks but keeps the inner one.
        assertEquals("HOST=neu\nPATH=/neu", lies(INI));

        klicke("INI bearbeiten");
        JTextArea text2 = finde(JTextArea.class, null);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("HOST=zwischen"), null);
        klicke("Zwischenablage einfügen");
        // The paste happens on the event thread after the click, so the test polls for it.
        warte(() -> text2.getText().equals("HOST=zwischen"));
        klicke("Abbrechen");
        warte(() -> !text2.isShowing());
        // Cancelling after the paste leaves the saved file unchanged.
        assertEquals("HOST=neu\nPATH=/neu", lies(INI));
    }
}
