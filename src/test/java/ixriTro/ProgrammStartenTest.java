/*
 * Starting the program without an INI runs start.exe, whose script then writes Einzelplatz to
 * gestartet.txt.
 */
package ixriTro;

import static ixriTro.Bedienung.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgrammStartenTest
{
    @Test
    public void startExeLaeuft() throws Exception
    {
        starte();
        klicke("Programm starten");
        warte(() -> GESTARTET.length() > 0);
        assertEquals("Einzelplatz\n", lies(GESTARTET));
    }
}
