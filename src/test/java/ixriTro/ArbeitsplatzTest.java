/*
 * Walks the workstation setup: a 5001-byte INI chosen from disk is rejected as invalid, then the
 * desktop copy is accepted, copied into the working folder and read by start.exe.
 */
package ixriTro;

import static ixriTro.Bedienung.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ArbeitsplatzTest
{
    @Test
    public void zuGrosseDateiAbgelehntGueltigeKopiert() throws Exception
    {
        starte();
        File gross = new File(ARBEIT, "gross/Netzwerkversion.ini");
        gross.getParentFile().mkdirs();
        // 5001 zero bytes, which the program must refuse.
        Files.write(gross.toPath(), new byte[5_001]);
        Files.write(DESKTOP_INI.toPath(), "HOST=server\r\nPATH=/daten\r\n".getBytes());

        klicke("Arbeitsplatz");
        antworte("Netzwerkversion.ini einlesen");
        waehle(gross);
        assertEquals("Datei ist ungültig.", antworte("OK"));

        // After the refusal the choice dialog appears again, so the same option is answered once
        // more.
        antworte("Netzwerkversion.ini einlesen");
        waehle(DESKTOP_INI);
        assertTrue(antworte("OK").startsWith("Einrichtung abgeschlossen."));
        warte(() -> beendet);

        // The copy loses its carriage returns and trailing line break, so
        // "HOST=server\r\nPATH=/daten\r\n" arrives as "HOST=server\nPATH=/daten".
        assertEquals("HOST=server\nPATH=/daten", lies(INI));
        // start.exe echoed what it read, which shows it ran after the INI was written.
        assertEquals(lies(INI), lies(GESTARTET));
    }

    private static void waehle(File f) throws Exception
    {
        JFileChooser fc = finde(JFileChooser.class, null);
        // Selection and approval run later on the event thread, so this method returns without
        // waiting on the modal chooser.
        SwingUtilities.invokeLater(() ->
        {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
    }
}
