/*
 * Fills the internet server dialog. With the password empty, OK only brings a warning and the
 * dialog stays open. Once all fields are filled, the INI is written with a fixed host and path
 * plus the entered database, user and password, and start.exe reads it. Standard output is
 * captured to check that the password is masked there.
 */
package ixriTro;

import static ixriTro.Bedienung.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class InternetTest
{
    @Test
    public void unvollstaendigAbgelehntVollstaendigInIni() throws Exception
    {
        starte();
        klicke("Internet");
        ServerdatenInput dlg = finde(ServerdatenInput.class, null);
        // The text fields in content-pane order map to database, user and password, as the INI
        // below shows.
        Object[] felder = Arrays.stream(dlg.getContentPane().getComponents()).filter(c -> c instanceof JTextField).toArray();
        assertTrue(felder[2] instanceof JPasswordField);
        SwingUtilities.invokeAndWait(() ->
        {
            ((JTextField) felder[0]).setText("kunde_db");
            ((JTextField) felder[1]).setText("kunde");
        });
        klicke("OK");
        assertEquals("Die Daten sind nicht vollständig.", antworte("OK"));
        assertTrue(dlg.isShowing());

        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        // Replaced only now, so only output from the second OK is captured; autoflush keeps it
        // current.
        System.setOut(new PrintStream(ausgabe, true));
        SwingUtilities.invokeAndWait(() -> ((JTextField) felder[2]).setText("geheim"));
        klicke("OK");
        assertTrue(antworte("OK").startsWith("Die Konfigurationsdatei wurde angelegt."));
        warte(() -> beendet);

        // Lines here end in \n, unlike the \r\n of the server and local variants.
        assertEquals("HOST=db.hosting-provider.example\nPATH=/db/\nDB=kunde_db\nUSER=kunde\nPW=geheim", lies(INI));
        assertEquals(lies(INI), lies(GESTARTET));
        // The printed INI shows PW=*** in place of the password, and the password appears nowhere
        // in the output.
        assertTrue(ausgabe.toString().contains("USER=kunde\nPW=***"));
        assertFalse(ausgabe.toString().contains("geheim"));
    }
}
