/*
 * Opens TCMsg dialogs off the test thread and answers them through Bedienung. It checks that a
 * cancel option is appended to the choices and how choosing it is reported, and that calls with a
 * null message show no window.
 */
package Tools.TC;

import static ixriTro.Bedienung.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.Test;

public class TCMsgTest
{
    @Test
    public void abbrechenAlsLetzteOption() throws Exception
    {
        // The choices come as one string split at carriage returns; the call blocks until
        // answered, so it runs asynchronously while the test clicks.
        CompletableFuture<Integer> wahl = CompletableFuture.supplyAsync(() -> TCMsg.optionsString(null, "Text", "A\rB", 0, true));
        assertArrayEquals(new Object[] { "A", "B", "Abbrechen" }, finde(JOptionPane.class, null).getOptions());
        antworte("Abbrechen");
        // Cancel is the third button, so its index 2 comes back.
        assertEquals(2, (int) wahl.get(30, TimeUnit.SECONDS));

        CompletableFuture<Object> objekt = CompletableFuture.supplyAsync(() -> TCMsg.optionsObject(null, "Text", new Object[] { "A", "Abbrechen" }, "A", true));
        antworte("Abbrechen");
        // Choosing cancel in the object variant yields null instead of the option.
        assertNull(objekt.get(30, TimeUnit.SECONDS));
    }

    @Test
    public void ohneMeldungKeinDialog()
    {
        TCMsg.info(null, null);
        TCMsg.error(null, null);
        assertEquals(false, TCMsg.yesNo(null, null));
        // After info, error and yesNo are given null, no window may be showing, and yesNo answers
        // false.
        assertEquals(0, Arrays.stream(Window.getWindows()).filter(Window::isShowing).count());
    }
}
