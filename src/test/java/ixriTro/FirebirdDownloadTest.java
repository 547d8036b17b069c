/*
 * Runs the server setup against a local HTTP server that serves files from a download folder. It
 * checks the download, the install, the INI and the firewall rule, plus the return to the choice
 * dialog after a failed or cancelled download and an install that reuses an existing file. The
 * flags fehler and langsam switch the handler to a 404 reply or to a stall after 10 bytes, and
 * anfragen counts requests. The program starts once for the class, after the download URL, temp
 * folder and OS version are set as system properties, and each test resets the files and flags
 * first.
 */
package ixriTro;

import static ixriTro.Bedienung.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Server mit "Firebird jetzt herunterladen"; der Download-Server läuft auf localhost. */
public class FirebirdDownloadTest
{
    /**
     * Request paths are resolved against this folder.
     */
    private static final File DOWNLOAD = new File(ARBEIT, "../../stubs/download");
    private static final File TEMP = new File(ARBEIT, "tmp");
    private static final File INSTALLER = new File(TEMP, "Firebird.exe");
    private static final String WAHL = "Für den Aufbau der Datenbankverbindung wird die (kostenlose) Datenbank-Software Firebird benötigt.";
    private static final AtomicInteger anfragen = new AtomicInteger();
    /**
     * volatile because the test thread sets them while the server's pool threads read them.
     */
    private static volatile boolean fehler, langsam;

    @BeforeClass
    public static void starteServerUndProgramm() throws Exception
    {
        // Port 0 lets the system choose a free port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex ->
        {
            anfragen.incrementAndGet();
            if (fehler)
            {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            // The URI path is appended to the folder, so a request for /x serves DOWNLOAD/x.
            byte[] daten = Files.readAllBytes(new File(DOWNLOAD, ex.getRequestURI().getPath()).toPath());
            ex.sendResponseHeaders(200, daten.length);
            try (OutputStream out = ex.getResponseBody())
            {
                // The first 10 bytes go out and are flushed before any stall, so the client is
                // already receiving when langsam holds back the rest for 60 seconds.
                out.write(daten, 0, 10);
                out.flush();
                if (langsam)
                    Thread.sleep(60_000);
                out.write(daten, 10, daten.length - 10);
            }
            catch (Exception e)
            {
            }
        });
        server.start();
        System.setProperty("firebird.download", "http://localhost:" + server.getAddress().getPort());
        TEMP.mkdirs();
        // Moves the temporary folder to TEMP, so a downloaded installer lands at INSTALLER.
        System.setProperty("java.io.tmpdir", TEMP.getPath());
        System.setProperty("os.version", "10.0");
        // Every test in this class shares this one running program.
        starte("/daten/netz");
    }

    /**
     * The bytes served as the installer; both downloaded and pre-existing installer files are
     * built from or compared with them.
     */
    private static byte[] installerStandIn() throws Exception
    {
        return Files.readAllBytes(new File(DOWNLOAD, "Firebird64.exe").toPath());
    }

    @Before
    public void zuruecksetzen()
    {
        // Without a leftover installer, every test needs a download unless it writes the file
        // itself.
        INSTALLER.delete();
        FBSERVER.delete();
        // beendet is reset too, because an earlier test's exit would otherwise satisfy warte at
        // once.
        fehler = langsam = beendet = false;
    }

    @Test
    public void herunterladenInstallierenIni() throws Exception
    {
        klicke("Server");
        antworte("Firebird jetzt herunterladen");
        assertTrue(antworte("OK").startsWith("Die Konfigurationsdatei wurde angelegt."));
        // The downloaded installer must match the served file byte for byte.
        assertArrayEquals(installerStandIn(), Files.readAllBytes(INSTALLER.toPath()));
        // After the install, FBSERVER must exist and contain /silent.
        assertTrue(lies(FBSERVER).contains("/silent"));
        // The INI ends with a CRLF followed by the path given to starte.
        assertTrue(lies(INI).endsWith("\r\nPATH=/daten/netz"));
        antworte("OK");
        warte(() -> beendet);
        // The firewall rule names the server executable by its file name.
        assertTrue(lies(REGELN).startsWith("Firebird\tdir=in program=\"" + FBSERVER.getName() + "\""));
    }

    @Test
    public void fehlgeschlagenZurueckZurWahl() throws Exception
    {
        // Every request now gets a 404 with no body.
        fehler = true;
        klicke("Server");
        antworte("Firebird jetzt herunterladen");
        assertEquals("Der Download ist fehlgeschlagen.", antworte("OK"));
        // Confirming the failure leads back to the choice dialog, whose message is WAHL.
        assertEquals(WAHL, antworte("Abbrechen"));
    }

    @Test
    public void abbrechenZurueckZurWahl() throws Exception
    {
        langsam = true;
        klicke("Server");
        antworte("Firebird jetzt herunterladen");
        // The stalled transfer keeps the download running long enough for Abbrechen to be clicked.
        klicke("Abbrechen");
        assertEquals(WAHL, antworte("Abbrechen"));
    }

    @Test
    public void vorhandeneOhneDownloadInstalliert() throws Exception
    {
        // The existing file is the served installer followed by 6,000,000 '#' bytes, so it differs
        // from what the server would send.
        byte[] fuellung = new byte[6_000_000];
        Arrays.fill(fuellung, (byte) '#');
        Files.write(INSTALLER.toPath(), installerStandIn());
        Files.write(INSTALLER.toPath(), fuellung, StandardOpenOption.APPEND);
        int vorher = anfragen.get();

        klicke("Server");
        antworte("Firebird jetzt herunterladen");
        assertEquals("Die Firebird-Installationsdatei ist bereits vorhanden.", antworte("Vorhandane installieren"));
        antworte("OK");
        antworte("OK");
        warte(() -> beendet);
        assertTrue(FBSERVER.isFile());
        // An unchanged request count shows that nothing was downloaded.
        assertEquals(vorher, anfragen.get());
    }
}
