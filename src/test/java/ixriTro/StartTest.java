/*
 * Starts the program with a path argument and checks the window title, that every setup button is
 * showing, and that the path appears as a label.
 */
package ixriTro;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

public class StartTest
{
    @Test
    public void fensterMitAllenKnoepfenUndPfad() throws Exception
    {
        Bedienung.starte("/daten/netz");
        assertEquals("Netzwerkversion einrichten (4.1.0)", MFrame.getInstance().getTitle());
        for (String knopf : new String[] { "Einzelplatz", "Server", "Arbeitsplatz", "Internet", "Programm starten", "Nur lokal", "INI bearbeiten" })
            Bedienung.finde(JButton.class, knopf);
        Bedienung.finde(JLabel.class, "/daten/netz");
    }
}
