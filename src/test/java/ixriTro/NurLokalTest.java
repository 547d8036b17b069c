/*
 * Local-only setup with an existing server executable writes an INI with HOST=localhost and the
 * given path, then starts the program; it creates neither a desktop copy nor a firewall rule.
 */
package ixriTro;

import static ixriTro.Bedienung.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NurLokalTest
{
    @Test
    public void localhostOhneDesktopKopieUndFirewall() throws Exception
    {
        starte("/daten/netz");
        // An empty file is enough for the program to offer the already-installed option.
        FBSERVER.createNewFile();

        klicke("Nur lokal");
        antworte("Firebird ist bereits vorhanden");
        assertTrue(antworte("OK").startsWith("Die Konfigurationsdatei wurde angelegt."));
        warte(() -> beendet);

        assertEquals("HOST=localhost\r\nPATH=/daten/netz", lies(INI));
        assertEquals(lies(INI), lies(GESTARTET));
        assertFalse(DESKTOP_INI.exists());
        assertFalse(REGELN.exists());
    }
}
