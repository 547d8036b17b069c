/*
 * Runs the server setup twice. Each time it checks that the INI holding this host's name is
 * written, copied to the desktop and read by start.exe, and that the firewall rule file still has
 * exactly one line.
 */
package ixriTro;

import static ixriTro.Bedienung.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;

public class ServerTest
{
    @Test
    public void iniDesktopKopieStartUndFirewallRegelEinmal() throws Exception
    {
        System.setProperty("os.version", "10.0"); // wie unter Windows 10: Firewall per advfirewall
        starte("/daten/netz");
        FBSERVER.createNewFile();
        String ini = "HOST=" + InetAddress.getLocalHost().getHostName() + "\r\nPATH=/daten/netz";

        // The second round shows that a rerun adds no second firewall rule.
        for (int i = 0; i < 2; i++)
        {
            // Reset because the previous round's exit left it true.
            beendet = false;
            klicke("Server");
            antworte("Firebird ist bereits vorhanden");
            assertTrue(antworte("OK").startsWith("Die Konfigurationsdatei wurde angelegt."));
            assertTrue(antworte("OK").startsWith("Die Einrichtung des Servers ist abgeschlossen."));
            warte(() -> beendet);

            assertEquals(ini, lies(INI));
            assertEquals(ini, lies(DESKTOP_INI));
            assertEquals(ini, lies(GESTARTET));
            assertEquals(1, Files.readAllLines(REGELN.toPath()).size());
            assertTrue(lies(REGELN).startsWith("Firebird\tdir=in program=\"" + FBSERVER.getName() + "\""));
        }
    }
}
