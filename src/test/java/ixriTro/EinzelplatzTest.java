/*
 * Switches to the single-user version twice. Without an INI, the program only reports that this
 * version is already active; with an INI, it asks, confirms and deletes the file.
 */
package ixriTro;

import static ixriTro.Bedienung.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Test;

public class EinzelplatzTest
{
    @Test
    public void ohneIniHinweisMitIniLoeschen() throws Exception
    {
        starte();
        finde(JLabel.class, ARBEIT.getAbsolutePath()); // ohne Argument gilt der Arbeitsordner als Pfad

        klicke("Einzelplatz");
        assertEquals("Aktuell ist bereits die Einzelplatzversion aktiv.", antworte("OK"));

        // An INI in the working folder makes the program treat the network version as active.
        Files.write(INI.toPath(), "HOST=server".getBytes());
        klicke("Einzelplatz");
        assertEquals("Wirklich auf die Einzelplatz-Version wechseln?", antworte("Ja"));
        assertEquals("Der Wechsel zur Einzelplatz-Version wurde durchgeführt", antworte("OK"));
        assertFalse(INI.exists());
    }
}
