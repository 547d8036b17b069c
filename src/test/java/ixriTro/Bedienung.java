package ixriTro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Bedient das Programm wie ein Benutzer: startet MFrame.main, klickt Knöpfe, beantwortet Dialoge.
 * System.exit aus dem Programm (auf dem Event-Thread) wird abgefangen und nur vermerkt.
 * Gearbeitet wird im Arbeitsordner der Test-JVM; dessen start.exe schreibt die gelesene
 * Netzwerkversion.ini nach gestartet.txt.
 */
public class Bedienung
{
    public static final File ARBEIT = new File(System.getProperty("user.dir"));
    public static final File INI = new File(ARBEIT, "Netzwerkversion.ini");
    public static final File GESTARTET = new File(ARBEIT, "gestartet.txt");
    public static final File DESKTOP_INI = new File(System.getProperty("user.home"), "Desktop/Netzwerkversion.ini");
    public static final File REGELN = new File(ARBEIT, "netsh-regeln.txt");
    public static final File FBSERVER = new File(ARBEIT, "C:\\Program Files\\Firebird\\Firebird_2_5\\bin\\fbserver.exe");
    public static volatile boolean beendet = false;

    public static void starte(String... args) throws Exception
    {
        DESKTOP_INI.getParentFile().mkdirs();
        for (File f : new File[] { INI, GESTARTET, DESKTOP_INI, REGELN, FBSERVER })
            f.delete();
        File start = new File(ARBEIT, "start.exe");
        Files.write(start.toPath(), "#!/bin/sh\ncat Netzwerkversion.ini > gestartet.txt 2>/dev/null || echo Einzelplatz > gestartet.txt\n".getBytes());
        start.setExecutable(true);
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission perm)
            {
            }

            @Override
            public void checkExit(int status)
            {
                // nur System.exit des Programms; nicht das der Test-JVM, nicht setDefaultCloseOperation
                if (!SwingUtilities.isEventDispatchThread() || Arrays.stream(new Throwable().getStackTrace()).noneMatch(e -> e.getMethodName().equals("exit")))
                    return;
                beendet = true;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        MFrame.main(args);
        warte(() -> MFrame.getInstance() != null && MFrame.getInstance().isShowing());
    }

    /** Wartet bis zu 30 Sekunden, bis die Bedingung erfüllt ist */
    public static void warte(BooleanSupplier bedingung) throws InterruptedException
    {
        for (int i = 0; i < 600 && !bedingung.getAsBoolean(); i++)
            Thread.sleep(50);
        if (!bedingung.getAsBoolean())
            throw new AssertionError("Zeit abgelaufen");
    }

    /**
     * Das erste sichtbare Element dieses Typs (und dieser Beschriftung, wenn text nicht null).
     * Erst wenn der Event-Thread die Ereignisse vom Öffnen seines Fensters abgearbeitet hat: ein
     * JOptionPane setzt seinen Wert beim Öffnen zurück und verlöre sonst einen frühen Klick.
     */
    public static <T extends Component> T finde(Class<T> typ, String text) throws Exception
    {
        Object[] gefunden = new Object[1];
        warte(() -> (gefunden[0] = suche(Window.getWindows(), typ, text)) != null);
        SwingUtilities.invokeAndWait(() -> {});
        return typ.cast(gefunden[0]);
    }

    private static Component suche(Component[] elemente, Class<?> typ, String text)
    {
        for (Component c : elemente)
        {
            if (!c.isShowing())
                continue;
            if (typ.isInstance(c) && (text == null || text.equals(beschriftung(c))))
                return c;
            if (c instanceof Container)
            {
                Component gefunden = suche(((Container) c).getComponents(), typ, text);
                if (gefunden != null)
                    return gefunden;
            }
        }
        return null;
    }

    private static String beschriftung(Component c)
    {
        String text = c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
        return text == null ? null : text.replace("<br>", " ").replaceAll("<[^>]*>", "");
    }

    public static void klicke(String text) throws Exception
    {
        AbstractButton b = finde(AbstractButton.class, text);
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Klickt im nächsten Meldungsdialog den Knopf und gibt seine Meldung zurück */
    public static String antworte(String knopf) throws Exception
    {
        JOptionPane pane = finde(JOptionPane.class, null);
        AbstractButton b = (AbstractButton) suche(new Component[] { pane }, AbstractButton.class, knopf);
        SwingUtilities.invokeLater(b::doClick);
        warte(() -> !pane.isShowing());
        return String.valueOf(pane.getMessage());
    }

    public static String lies(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()));
    }
}
