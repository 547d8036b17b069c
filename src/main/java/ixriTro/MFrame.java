/*
 * Runs a Swing setup window that configures this computer as a standalone, server, workstation,
 * local-only or hosted installation by writing, copying or deleting Netzwerkversion.ini in the
 * working directory. The server and local-only paths go through firebird(), which can download and
 * silently install the Firebird installer before saveIni(null) writes HOST and PATH. The hosted
 * path builds the file from dialog input. Shared static state (path, iniTxt, iniFile, nurLokal,
 * addFirewallRule) connects the handlers. The flags must be set before saveIni and exit read them,
 * and most paths launch start.exe and end the JVM through exit().
 */
package ixriTro;

import Layouts.VerticalLayout;

import Tools.Dialoge.ProgressBarDialog;
import Tools.TC.EditDialog;
import Tools.TC.NWTools;
import Tools.TC.TCC;
import Tools.TC.TCMsg;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;

/**
 * Single window with two columns: usage choices on the left, expert options on the right. Each
 * button delegates to a private handler, and the handlers change the static fields that later
 * steps read.
 */
public class MFrame extends JFrame
{
    private JButton bClient;
    private JButton bEditIni;
    private JButton bEinzel;
    private JButton bInternet;
    private JButton bLokal;
    private JButton bServer;
    private JButton bStart;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel lClient;
    private JLabel lEinzelplatz;
    private JLabel lInternet;
    private JLabel lLinie;
    private JLabel lLokal;
    private JLabel lNetzwerk;
    private JLabel lPfad;
    private JPanel pArbeitsplatz;
    private JPanel pEinzel;
    private JPanel pIni;
    private JPanel pInternet;
    private JPanel pLokal;
    private JPanel pServer;
    private JPanel pStarten;
    
    /**
     * Last constructed frame, set in the constructor and returned by getInstance(); it stays null
     * until the first MFrame exists.
     */
    private static MFrame instance;

    /** Creates new form MFrame */
    public MFrame()
    {
        try
        {
            // The Windows look and feel is installed before initComponents() so the components it
            // creates pick it up. If it is unsupported, the exception is ignored and the default
            // look and feel stays.
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        }
        catch (UnsupportedLookAndFeelException ex)
        {
        }
        initComponents();
        instance = this;
        ImageIcon logo = new ImageIcon(getClass().getResource("/icon.png"));
        setIconImage(logo.getImage());
        // The static iniFile is assigned here, so every handler that uses it relies on an MFrame
        // having been constructed first.
        iniFile = new File(System.getProperty("user.dir") + "/Netzwerkversion.ini");
        // path must already be set, which main does on the event thread before constructing the
        // frame. Otherwise the label would show "null".
        lPfad.setText(path);
    }

    /**
     * Builds the left panel (standalone, server, workstation, internet, a 2-pixel black separator,
     * start) and the right panel (local-only, edit INI, path label). It puts them side by side in
     * a one-row GridLayout with a 20-pixel gap, and wires each button to its handler.
     */
    private void initComponents()
    {
        this.jPanel1 = new JPanel();
        this.jLabel2 = new JLabel();
        this.lEinzelplatz = new JLabel();
        this.pEinzel = new JPanel();
        this.bEinzel = new JButton();
        this.jLabel11 = new JLabel();
        this.lNetzwerk = new JLabel();
        this.pServer = new JPanel();
        this.jLabel12 = new JLabel();
        this.bServer = new JButton();
        this.pArbeitsplatz = new JPanel();
        this.lClient = new JLabel();
        this.bClient = new JButton();
        this.lInternet = new JLabel();
        this.pInternet = new JPanel();
        this.jLabel6 = new JLabel();
        this.bInternet = new JButton();
        this.lLinie = new JLabel();
        this.pStarten = new JPanel();
        this.jLabel9 = new JLabel();
        this.bStart = new JButton();
        this.jPanel2 = new JPanel();
        this.jLabel3 = new JLabel();
        this.pLokal = new JPanel();
        this.bLokal = new JButton();
        this.lLokal = new JLabel();
        this.pIni = new JPanel();
        this.jLabel10 = new JLabel();
        this.bEditIni = new JButton();
        this.lPfad = new JLabel();
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setTitle("Netzwerkversion einrichten (4.1.0)");
        setMinimumSize(new Dimension(900, 650));
        setPreferredSize(new Dimension(900, 650));
        addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent evt)
            {
                MFrame.this.formWindowOpened(evt);
            }
        });
        // GridLayout(1, 0, ...) means one row with as many columns as components are added, which
        // is two here: jPanel1 and jPanel2.
        getContentPane().setLayout(new GridLayout(1, 0, 20, 0));
        VerticalLayout verticalLayout1 = new VerticalLayout();
        verticalLayout1.setGap(5);
        this.jPanel1.setLayout(verticalLayout1);
        this.jLabel2.setFont(new Font("Tahoma", Font.BOLD, 14));
        this.jLabel2.setText("Wie soll dieser Rechner genutzt werden?");
        this.jLabel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.jPanel1.add(this.jLabel2);
        this.lEinzelplatz.setFont(new Font("Tahoma", Font.BOLD, 14));
        this.lEinzelplatz.setText("Einzelplatz-Version");
        this.lEinzelplatz.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.jPanel1.add(this.lEinzelplatz);
        this.pEinzel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.pEinzel.setPreferredSize(new Dimension(100, 80));
        this.pEinzel.setLayout(new BorderLayout(10, 0));
        this.bEinzel.setFont(new Font("Tahoma", Font.BOLD, 12));
        this.bEinzel.setText("Einzelplatz");
        this.bEinzel.setPreferredSize(new Dimension(120, 40));
        this.bEinzel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MFrame.this.bEinzelActionPerformed(evt);
            }
        });
        this.pEinzel.add(this.bEinzel, BorderLayout.WEST);
        this.jLabel11.setText("<html>Nur auf diesem PC arbeiten / keine Netzwerkversion verwenden</html>");
        this.pEinzel.add(this.jLabel11, BorderLayout.CENTER);
        this.jPanel1.add(this.pEinzel);
        this.lNetzwerk.setFont(new Font("Tahoma", Font.BOLD, 14));
        this.lNetzwerk.setText("Netzwerk-Version im lokalen Netzwerk");
        this.lNetzwerk.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.jPanel1.add(this.lNetzwerk);
        this.pServer.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.pServer.setPreferredSize(new Dimension(100, 80));
        this.pServer.setLayout(new BorderLayout(10, 0));
        this.jLabel12.setText("<html>Im eigenen Netzwerk als Server<br>Vom Server wird die Datenbank für alle Arbeitsplätze zentral bereitgestellt. Der Server muss vor den Arbeitsplatzrechnern eingerichtet werden.</html");
        this.pServer.add(this.jLabel12, BorderLayout.CENTER);
        this.bServer.setFont(new Font("Tahoma", Font.BOLD, 12));
        this.bServer.setText("Server");
        this.bServer.setPreferredSize(new Dimension(120, 40));
        this.bServer.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MFrame.this.bServerActionPerformed(evt);
            }
        });
        this.pServer.add(this.bServer, BorderLayout.LINE_START);
        this.jPanel1.add(this.pServer);
        this.pArbeitsplatz.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.pArbeitsplatz.setPreferredSize(new Dimension(100, 80));
        this.pArbeitsplatz.setLayout(new BorderLayout(10, 0));
        this.lClient.setText("Im eigenen Netzwerk als Arbeitsplatz-Rechner");
        this.pArbeitsplatz.add(this.lClient, BorderLayout.CENTER);
        this.bClient.setFont(new Font("Tahoma", Font.BOLD, 12));
        this.bClient.setText("Arbeitsplatz");
        this.bClient.setPreferredSize(new Dimension(120, 40));
        this.bClient.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MFrame.this.bClientActionPerformed(evt);
            }
        });
        this.pArbeitsplatz.add(this.bClient, BorderLayout.LINE_START);
        this.jPanel1.add(this.pArbeitsplatz);
        this.lInternet.setFont(new Font("Tahoma", Font.BOLD, 14));
        this.lInternet.setText("Netzwerk-Version über Internet");
        this.lInternet.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.jPanel1.add(this.lInternet);
        this.pInternet.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.pInternet.setPreferredSize(new Dimension(100, 80));
        this.pInternet.setLayout(new BorderLayout(10, 0));
        this.jLabel6.setText("<html>Einen von uns zur Verfügung gestellten Server verwenden.<br>(Zugangsdaten benötigt)</html>");
        this.pInternet.add(this.jLabel6, BorderLayout.CENTER);
        this.bInternet.setFont(new Font("Tahoma", Font.BOLD, 12));
        this.bInternet.setText("Internet");
        this.bInternet.setPreferredSize(new Dimension(120, 40));
        this.bInternet.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MFrame.this.bInternetActionPerformed(evt);
            }
        });
        this.pInternet.add(this.bInternet, BorderLayout.LINE_START);
        this.jPanel1.add(this.pInternet);
        this.lLinie.setBackground(new Color(0, 0, 0));
        // A label with zero width and a height of 2, made opaque on a black background, draws the
        // horizontal separator above the start row.
        this.lLinie.setMinimumSize(new Dimension(0, 2));
        this.lLinie.setOpaque(true);
        this.lLinie.setPreferredSize(new Dimension(0, 2));
        this.jPanel1.add(this.lLinie);
        this.pStarten.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.pStarten.setPreferredSize(new Dimension(100, 80));
        this.pStarten.setLayout(new BorderLayout(10, 0));
        this.jLabel9.setText("Startet die Software");
        this.pStarten.add(this.jLabel9, BorderLayout.CENTER);
        this.bStart.setFont(new Font("Tahoma", Font.BOLD, 12));
        this.bStart.setText("<html>Programm<br>starten<html>");
        this.bStart.setPreferredSize(new Dimension(120, 40));
        this.bStart.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MFrame.this.bStartActionPerformed(evt);
            }
        });
        this.pStarten.add(this.bStart, BorderLayout.LINE_START);
        this.jPanel1.add(this.pStarten);
        getContentPane().add(this.jPanel1);
        VerticalLayout verticalLayout2 = new VerticalLayout();
        verticalLayout2.setGap(5);
        this.jPanel2.setLayout(verticalLayout2);
        this.jLabel3.setFont(new Font("Tahoma", Font.BOLD, 14));
        this.jLabel3.setText("Experten-Einstellungen");
        this.jLabel3.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.jPanel2.add(this.jLabel3);
        this.pLokal.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.pLokal.setPreferredSize(new Dimension(100, 80));
        this.pLokal.setLayout(new BorderLayout(10, 0));
        this.bLokal.setFont(new Font("Tahoma", Font.BOLD, 12));
        this.bLokal.setText("Nur lokal");
        this.bLokal.setPreferredSize(new Dimension(120, 40));
        this.bLokal.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MFrame.this.bLokalActionPerformed(evt);
            }
        });
        this.pLokal.add(this.bLokal, BorderLayout.WEST);
        this.lLokal.setText("<html>Die Netzwerkversion verwenden, jedoch nur auf diesem PC arbeiten</html>");
        this.pLokal.add(this.lLokal, BorderLayout.CENTER);
        this.jPanel2.add(this.pLokal);
        this.pIni.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.pIni.setPreferredSize(new Dimension(100, 80));
        this.pIni.setLayout(new BorderLayout(10, 0));
        this.jLabel10.setText("<html>Die Netzwerkversion.ini direkt bearbeiten<html>");
        this.pIni.add(this.jLabel10, BorderLayout.CENTER);
        this.bEditIni.setFont(new Font("Tahoma", Font.BOLD, 12));
        this.bEditIni.setText("<html>INI<br>bearbeiten<html>");
        this.bEditIni.setPreferredSize(new Dimension(120, 40));
        this.bEditIni.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MFrame.this.bEditIniActionPerformed(evt);
            }
        });
        this.pIni.add(this.bEditIni, BorderLayout.LINE_START);
        this.jPanel2.add(this.pIni);
        this.lPfad.setFont(new Font("Tahoma", Font.ITALIC, 11));
        // The placeholder "Pfad:" is overwritten in the constructor with the value of path.
        this.lPfad.setText("Pfad:");
        this.jPanel2.add(this.lPfad);
        getContentPane().add(this.jPanel2);
        pack();
    }

    private void formWindowOpened(WindowEvent evt)
    {
    }

    private void bClientActionPerformed(ActionEvent evt)
    {
        client();
    }

    private void bStartActionPerformed(ActionEvent evt)
    {
        startProgramm();
    }
    
    private void bInternetActionPerformed(ActionEvent evt)
    {
        // The dialog is shown before isOK() is read, so it is expected to block until the user
        // closes it. When the user cancels, nothing is written.
        ServerdatenInput dlg = new ServerdatenInput(this);
        dlg.setVisible(true);
        if (!dlg.isOK())
            return;
        
        // Produces five lines, HOST, PATH, DB, USER and PW, separated by \n, with the last three
        // taken from the dialog. This text goes to saveIni unchanged, so the default HOST/PATH
        // text is not used here.
        StringBuilder b = new StringBuilder();
        b.append("HOST=db.hosting-provider.example\n");
        b.append("PATH=/db/\n");
        b.append("DB=" + dlg.getDB() + "\n");
        b.append("USER=" + dlg.getUser() + "\n");
        b.append("PW=" + dlg.getPw());
        
        // Setting hosted before saveIni makes saveIni exit after starting the program instead of
        // going on to copyIni.
        hosted = true;
        saveIni(b.toString());
    }
    
    private void bEditIniActionPerformed(ActionEvent evt)
    {
        // readTextFile returns null when the INI does not exist yet, so the editor may open with
        // null text for a fresh setup.
        String iniText = readTextFile(iniFile, null);
        EditDialog dlg = new EditDialog(this, iniText, iniFile);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }
    
    private void bEinzelActionPerformed(ActionEvent evt)
    {
        // No INI in the working directory means standalone mode is already active, so the user is
        // told and nothing is deleted.
        if (!iniFile.isFile())
        {
            TCMsg.info(null, "Aktuell ist bereits die Einzelplatzversion aktiv.");
            return;
        }
        
        boolean doIt = TCMsg.yesNo(null, "Wirklich auf die Einzelplatz-Version wechseln?");
        if (!doIt)
            return;
        
        // Standalone mode consists only of the INI being absent. A failed delete, for example
        // because of missing write permission, leaves the network setup in place and reports an
        // error.
        boolean delOk = iniFile.delete();
        if (delOk)
            TCMsg.info(null, "Der Wechsel zur Einzelplatz-Version wurde durchgeführt");
        else
            TCMsg.error(null, "Der Wechsel zur Einzelplatz-Version konnte nicht durchgeführt werden.\n\nDer Schreibzugriff auf die Konfigurationsdatei ist nicht möglich.");
    }
    
    private void bServerActionPerformed(ActionEvent evt)
    {
        // This flag makes exit() call Firewall.firewall() before the JVM ends. Only the server
        // path sets it.
        addFirewallRule = true;
        firebird();
    }
    
    private void bLokalActionPerformed(ActionEvent evt)
    {
        // Must be set before firebird(), because getIPAdresse reads it when saveIni(null) builds
        // HOST, and saveIni reads it to exit before copyIni.
        nurLokal = true;
        firebird();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        try
        {
            // With no arguments, args[0] throws ArrayIndexOutOfBoundsException, which is
            // swallowed. path then stays null and is filled in on the event thread below.
            path = args[0];
        }
        catch (Exception ex)
        {
        }
        
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Defaults path to the absolute working directory. Because this runs before new
                // MFrame(), the constructor never sees a null path.
                if (MFrame.path == null)
                {
                    File f = new File(System.getProperty("user.dir"));
                    MFrame.path = f.getAbsolutePath();
                }
                MFrame mf = new MFrame();
                mf.setLocationRelativeTo(null);
                mf.setVisible(true);
            }
        });
    }
        
    /**
     * Returns the JVM temp directory, or a file inside it when filename is given. For example
     * "Firebird.exe" resolves to <tmpdir><separator>Firebird.exe.
     */
    private File getTemp(String filename)
    {
        String temp = System.getProperty("java.io.tmpdir");
        if (filename != null)
            temp += File.separator + filename;
        
        return new File(temp);
    }    
       
    private void firebird()
    {
        String txt = "Für den Aufbau der Datenbankverbindung wird die (kostenlose) Datenbank-Software Firebird benötigt.";
        // The two choices are separated by \r. Option 0 starts a download and option 1 writes the
        // INI at once. Any other return, such as closing the dialog, does nothing and leaves the
        // window open.
        String options = "Firebird jetzt herunterladen\rFirebird ist bereits vorhanden";
        int selOption = TCMsg.optionsString(null, txt, options, 1, true);
        
        if (selOption == 0) // Firebird herunterladen
        {
            // The installer variant (64 or 32 bit) is chosen from is64bit(). Both URLs are derived
            // from the same base in urlDownload.
            if (is64bit())
                download(urlFirebird64);
            else
                download(urlFirebird32);
        }
        else if (selOption == 1) // Firebird bereits vorhanden
            saveIni(null);        
    }

    /**
     * Reuses a cached installer in the temp directory when one exists and is large enough, and
     * otherwise downloads it. Both ways end in installFirebird, directly or from the worker's
     * done().
     */
    private void download(String url)
    {
        String fileName = "Firebird.exe";
        File ziel = getTemp(fileName);
       
        if (!ziel.isFile() || ziel.length() <= 6_000_000) // keine vorhandene Datei oder ungültig
        {
            downloadFirebird(url, ziel);
            return;
        }
        
        String optionsVorh = "Vorhandane installieren\rNeu herunterladen";
        // Asked only when a cached file over the size threshold exists. Option 0 installs it as it
        // is; any other answer downloads it again and overwrites it.
        int opt = TCMsg.optionsString(null, "Die Firebird-Installationsdatei ist bereits vorhanden.", optionsVorh, 0, false);
        if (opt == 0) // ja - vorhandene Datei installieren
        {
            installFirebird(ziel);
            return;
        }
        
        downloadFirebird(url, ziel);
    }

    /**
     * Runs the installer through cmd /c with the path quoted and /silent appended, and blocks
     * until it ends. saveIni(null) then runs whatever exit code run2 returned.
     */
    private void installFirebird(File ziel)
    {
        run2(ziel.getAbsolutePath(), "/silent", true, true, false);
        saveIni(null);
    }
    
    /**
     * Runs the blocking static download on a SwingWorker thread while the progress dialog drives
     * it. done() runs on the event thread, so the follow-up dialogs and installFirebird happen
     * there.
     */
    private void downloadFirebird(final String url, final File ziel)
    {
        final ProgressBarDialog progressBar = new ProgressBarDialog();
        SwingWorker worker = new SwingWorker()
        {
            // Written by doInBackground and read in done(). SwingWorker ensures done() runs after
            // doInBackground has finished.
            private boolean downloadOk = false;
            
            @Override
            protected Object doInBackground() throws Exception
            {
                downloadOk = downloadFirebird(progressBar, url, ziel);
                return null;
            }

            @Override
            protected void done()
            {
                if (!downloadOk) // abgebrochen oder fehlgeschlagen: unvollständige Datei nicht später als vorhanden anbieten
                    ziel.delete();
                // Returns to the Firebird choice dialog without an error message. This happens
                // only when the worker itself is cancelled; a plain failure is reported below
                // before the same dialog returns.
                if (isCancelled())
                {
                    firebird();
                    return;
                }
                if (!downloadOk)
                {
                    TCMsg.error(null, "Der Download ist fehlgeschlagen.");
                    firebird();
                    return;
                }
                
                installFirebird(ziel);
            }
        };
        
        // The dialog gets the worker before start(). The worker is not executed anywhere in this
        // method, so starting it is left to ProgressBarDialog.start().
        progressBar.setSwingWorker(worker);
        progressBar.start();
    }

    /**
     * Versucht die Datei von urlString herunterzuladen und im angegebenen Ziel zu speichern.
     *
     * @param prog Stellt den Downloadfortschritt dar und erlaubt Cancel - darf nicht null sein
     * @param urlString soll im Ziel gespeichert werden, muss gültig sein
     * @param ziel zu speichernde Datei samt Pfad - darf nicht null sein
     * @return true, wenn Download erfolgreich
     */
    private static boolean downloadFirebird(ProgressBarDialog prog, String urlString, File ziel)
    {
        // Streams are held outside the try so finally can close whichever ones were opened,
        // including when the loop returns early on cancel.
        OutputStream out = null;
        URLConnection conn = null;
        InputStream in = null;
        long downloadSize = 0; // absolut in Byte
        prog.setShowNr(false);
        long byteDownloaded = 0; 
        
        try
        {
            URL url = new URL(urlString);

            System.err.println("Firebird-Download wird gestartet:\nURL: " + url + "\nZiel: " + ziel);

            out = new BufferedOutputStream(new FileOutputStream(ziel));
            conn = url.openConnection();
            // getContentLength returns -1 when the server sends no length. The final size check
            // then cannot match, so the download counts as failed even if bytes arrived.
            downloadSize = conn.getContentLength();
            prog.setMax((int)downloadSize);

            double downloadSizeInMB = downloadSize / 1024d / 1024d;
                        
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int numRead;
            
            // Reads in 8 KB chunks. The cancel flag is checked before each write, so at most one
            // further chunk is read after a cancel request.
            while ((numRead = in.read(buffer)) != -1)
            {
                if (prog.isCanceled())
                    return false;
                out.write(buffer, 0, numRead);
                byteDownloaded += numRead;
                prog.setNr((int)byteDownloaded);
                // Converts bytes to MiB for the label. For example 3,145,728 bytes give 3.0, and
                // 3,145,728 / 1024 / 1024 = 3.
                double mbFertig = byteDownloaded / 1024d / 1024d;
                prog.setText(TCC.toString(mbFertig, 2) + " von " + TCC.toString(downloadSizeInMB, 2) + " MB geladen");
            }
        }
        catch (Exception exception)
        {
            // Any exception (bad URL, connection, disk) hides the progress dialog and reports
            // failure. The caller's done() then deletes the partial file.
            prog.setVisible(false);
            return false;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException ex)
            {
            }
        }

        // Rejects a short or truncated download. For example 5,000,000 bytes received against an
        // announced 7,000,000 return false, and done() deletes the file.
        if (byteDownloaded != downloadSize)
        {
            System.err.println("Größe des Downloads stimmt nicht mit erwarteter Größe überein");
            return false;
        }

        return true;
    }
    
    private void saveIni(String txt)
    {
        // A null argument means the server or local setup. The text becomes HOST=<host name or
        // localhost>\r\nPATH=<path>, and iniTxt is assigned in the same statement so copyIni has
        // it later.
        if (txt == null)
            txt = iniTxt = "HOST=" + getIPAdresse() + "\r\nPATH=" + path;
        // The regex masks everything after PW= up to the end of that line, since . does not match
        // line breaks, so the logged hosted text hides the password value.
        System.out.println(txt.replaceAll("PW=.*", "PW=***"));

        boolean ok = NWTools.writeStringToDisk(iniFile, txt, null);
        if (!ok)
        {
            TCMsg.error(null, "Konfigurations-Datei konnte nicht angelegt werden.\nProgramm wird beendet.");
            // exit() ends the JVM through System.exit, so the success message below is reached
            // only when the write succeeded.
            exit();
        }
        else
            iniTxt = txt;
        
        TCMsg.info(null, "Die Konfigurationsdatei wurde angelegt.\nDamit ist die Einrichtung auf diesem Computer abgeschlossen.\nKlicken Sie OK, um das Programm zu starten.");
        
        File start = new File(System.getProperty("user.dir") +"/" + "start.exe");
        // Launches start.exe from the working directory through cmd /c and waits for that command
        // to return before the wait cursor is shown.
        run2(start.getAbsolutePath(), null, true, true, false);
        
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        { Thread.sleep(3000); }
        catch (Exception ex) {}        
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        // Local-only and hosted setups end here. Only the server setup continues on to write the
        // desktop copy for workstations.
        if (nurLokal || hosted)
            exit();
        
        boolean startOk = true;
        
        if (startOk)
            copyIni();
    }
    
    /**
     * Writes iniTxt, as set by saveIni, to Netzwerkversion.ini on the desktop so it can be carried
     * to workstations. It exits without a message if that write fails and after the instructions
     * otherwise.
     */
    private void copyIni()
    {
        File f = new File(NWTools.getDesktop() + "/Netzwerkversion.ini");
        boolean ok = NWTools.writeStringToDisk(f, iniTxt, null);
        if (!ok)
            exit();
        
        TCMsg.info(null, "Die Einrichtung des Servers ist abgeschlossen.\nAuf dem Desktop wurde folgende Konfigurationsdatei gespeichert:\nNetzwerkversion.ini\n" +
                "\nDiese Datei wird auf jedem Arbeitsplatzrechner benötigt, um den Server und die Datenbank im Netzwerk zu finden.\nKopieren Sie die Datei auf die Arbeitsplatzrechner (z.B. per Netzwerk-Freigabe, USB-Stick, E-Mail etc.)\nStarten Sie dann dieses " +
                "Programm auf den Arbeitsplatzrechnern, wählen Sie 'Arbeitsplatz einrichten' und geben Sie die zuvor kopierte Datei an.");
        exit();
    }
    
    /**
     * Workstation setup: the user picks a Netzwerkversion.ini, its text is copied into the working
     * directory, start.exe is run and the JVM exits. A cancel at either dialog also exits.
     */
    private void client()
    {
        String txt = "Jetzt wird die Datei 'Netzwerkversion.ini' benötigt, die bei der Einrichtung des Server angelegt wurde.\nWenn Sie die Datei noch nicht haben, richten Sie zuerst den Server ein.";
        String options = "Netzwerkversion.ini einlesen";
        int wahl = TCMsg.optionsString(null, txt, options, 0, true);
        if (wahl == -1)
            exit();
        
        JFileChooser fc = new JFileChooser(NWTools.getDesktop());
        fc.setPreferredSize(fileChooserSize);
        
        fc.setFileFilter(new FileFilter()
        {

            @Override
            public boolean accept(File f)
            {
                // The filter shows only files named Netzwerkversion.ini, in any letter case, for
                // example NETZWERKVERSION.INI.
                if (f == null)
                    return false;
                
                return f.getName().equalsIgnoreCase("Netzwerkversion.ini");
            }

            @Override
            public String getDescription()
            {
                return "Netzwerkversion.ini";
            }
        });
        
        int i = fc.showOpenDialog( this );
        // Only CANCEL_OPTION exits here. Other non-approve results fall through with a possibly
        // null selection, which the next check treats as invalid.
        if (i == JFileChooser.CANCEL_OPTION)
            exit();
            
        File f = fc.getSelectedFile( );
        // A missing selection or a file over 5,000 bytes is rejected, and the whole dialog
        // sequence restarts recursively. The return keeps the rejected call from continuing.
        if (f == null || f.length() > 5_000)
        {
            TCMsg.error(null, "Datei ist ungültig.");
            client();
            return;
        }

        // readTextFile normalizes line ends to \n and trims the text, so the written copy can
        // differ in whitespace from the chosen file.
        iniTxt = readTextFile(f, null);
        // A local variable that shadows the static iniFile but points to the same path in the
        // working directory.
        File iniFile = new File(System.getProperty("user.dir") + "/Netzwerkversion.ini");
        
        boolean ok = NWTools.writeStringToDisk(iniFile, iniTxt, null);
        if (!ok)
        {
            TCMsg.error(null, "Konfigurationsdatei konnte nicht geschrieben werden.");
            exit();
        }
            
        TCMsg.info(null, "Einrichtung abgeschlossen.\nKlicken Sie 'OK' um das Hauptprogramm zu starten.\nSollte das Programm nicht starten, beachten Sie die Hinweise in der Fehlermeldung.");
        
        File startExe = new File(System.getProperty("user.dir") +"/" + "start.exe");
        run2(startExe.getAbsolutePath(), null, true, true, false);
        
        exit();
    }
    
    /**
     * The common exit point for the setup paths. The firewall step runs only when the server
     * button set addFirewallRule, before System.exit(0) ends the JVM.
     */
    private void exit()
    {
        if (addFirewallRule)
            Firewall.firewall();

        System.exit(0);
    }
    
    public static MFrame getInstance()
    {
        return instance;
    }
    
    /**
     * Ruft eine (möglicherweise ungültige) URL auf und gibt true bei Erfolg zurück
     *
     * @param url
     * @return true Bei Erfolg
     */
    public static boolean openURL(String url)
    {
        try
        {
            // Only spaces are escaped, for example "a b" becomes "a%20b". A null url reaches new
            // URI, which throws, and the catch turns that into false.
            if (url != null)
                url = url.replace(" ", "%20");
            Desktop.getDesktop().browse(new URI(url));
            return true;
        }
        catch (Exception e)
        {
            System.err.println("IOException beim Aufrufen der URL " + url + "\n" + e.getMessage());
            return false;
        }
    }
    
    /**
     * On Windows, the presence of the ProgramFiles(x86) environment variable decides the result.
     * Elsewhere os.arch containing "64", such as "amd64", counts as 64 bit.
     */
    private boolean is64bit()
    {
        boolean is64bit = false;
        if (System.getProperty("os.name").contains("Windows"))
            is64bit = (System.getenv("ProgramFiles(x86)") != null);
        else
            is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
        return is64bit;
    }
    
    /**
     * Returns the local host name rather than a numeric address, or "localhost" in local-only
     * mode. On UnknownHostException the null is concatenated into the INI as HOST=null.
     */
    private String getIPAdresse()
    {
        if (MFrame.nurLokal)
            return "localhost";
        
        try
        {
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getHostName();
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }
    
    public static String input(Component parent, String msg, String initvalue)
    {
        if (msg == null)
            return null;
        
        // Returns the typed text, or null when the dialog is cancelled, as
        // JOptionPane.showInputDialog does.
        return JOptionPane.showInputDialog(parent, msg, initvalue);
    }
    
    public static boolean openFile(File f)
    {
        if (f == null)
            return false;

        try
        {
            Desktop.getDesktop().open(f);
            return true;
        }
        catch (Exception e)
        {
            System.err.println("Exception beim Öffnen von " + f + "\n" + e.getMessage());
            return false;
        }
    }
    
    /**
     * Builds one command string. For example cmd "C:\t\Firebird.exe", parameter "/silent", with
     * useCmd and cmdInQuotes true, gives cmd /c ""C:\t\Firebird.exe" /silent". The outer quotes
     * wrap the whole command for cmd.exe.
     */
    private static String getCmdString(String cmd, String parameter, boolean useCmd, boolean cmdInQuotes, boolean parameterInQuotes)
    {
        if (cmd == null)
            return null;

        StringBuilder b = new StringBuilder();
        
        if (useCmd)
            b.append("cmd /c \"");
        if (cmdInQuotes)
            b.append("\"");
        b.append(cmd);
        if (cmdInQuotes)
            b.append("\"");
        if (parameter != null)
        {
            b.append(" ");
            if (parameterInQuotes)
                b.append("\"");
            b.append(parameter);
            if (parameterInQuotes)
                b.append("\"");
        }
        if (useCmd)
            b.append("\"");

        String s = b.toString();
        System.out.println("Run: " + s);
        return s;
    }
    
    /**
     * Ruft die übergebene Kommandozeile auf und blockiert bis beendet, liefert dann exitValue zurück.
     * Bei Exception -1
     *
     * @param cmd Programm
     * @param parameter Parameter
     * @param useCmd Wenn true: "Per Cmd.exe
     * @param cmdInQuotes Wenn true, wird cmd in "cmd" gesetzt.
     * @param parameterInQuotes Wenn true, wird parameter in "parameter" gesetzt.
     * @return ExitValue
     */
    public static int run2(String cmd, String parameter, boolean useCmd, boolean cmdInQuotes, boolean parameterInQuotes)
    {
        String s = getCmdString(cmd, parameter, useCmd, cmdInQuotes, parameterInQuotes);
        // The command string is built and logged before the null check. A null cmd gives -1, the
        // same value as an exception, so -1 cannot tell the two apart from a process that itself
        // exits with -1.
        if (cmd == null)
            return -1;

        try
        {
            // exec(String) splits the command on whitespace into tokens. With useCmd, cmd.exe
            // receives the quoted remainder and parses it itself.
            Process proc = Runtime.getRuntime().exec(s);
            proc.waitFor();
            return proc.exitValue();
        }
        catch (Exception ex)
        {
            return -1;
        }
    }
    
    /**
     * Liest den Text der Datei f, sofern f != null und f.isFile()
     *
     * @param f Datei; bei null oder nicht vorhandener Datei wird null geliefert.
     * @param charset Wenn null, wird die vorgabe des Systems übernommen.
     * @return Den gelesenen Text oder null bei Fehler
     */
    public static String readTextFile(File f, String charset)
    {
        if (f == null)
            return null;
        if (!f.isFile())
            return null;

        try
        {
            FileInputStream fis = new FileInputStream(f);
            InputStreamReader r = null;
            if (charset == null)
                r = new InputStreamReader(fis);
            else
                r = new InputStreamReader(fis, charset);

            BufferedReader in = new BufferedReader(r);
            String line = null;
            StringBuilder b = new StringBuilder();
            // readLine drops \r\n or \n and each line is re-joined with \n. For example
            // "A\r\nB\r\n" becomes "A\nB" after trim.
            while ((line = in.readLine()) != null)
                b.append(line + "\n");
            // Closing the underlying stream releases the file handle, but it is not reached when
            // readLine throws, because the catch only returns null.
            fis.close();
            return b.toString().trim();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    private void startProgramm()
    {
        try
        {
            // Unlike run2, this neither waits for the process nor uses cmd. It only reports an
            // error when exec itself throws.
            Runtime.getRuntime().exec("start.exe");
        }
        catch (Exception ex)
        {
            TCMsg.error(null, "Das Programm (start.exe) konnte nicht gestartet werden.");
        }
    }

    /**
     * The download base can be overridden with the system property firebird.download. The file
     * names for the 32 and 64 bit installers are appended to it.
     */
    private static String urlDownload = System.getProperty("firebird.download", "https://download.hosting-provider.example/misc");
    private static String urlFirebird32 = urlDownload + "/Firebird32.exe";
    private static String urlFirebird64 = urlDownload + "/Firebird64.exe";
    private static boolean debug = false;

    /**
     * Program directory written as PATH into the INI: the first command-line argument, or the
     * working directory.
     */
    private static String path;
    /**
     * Last INI text written or read. saveIni and client set it, and copyIni writes it to the
     * desktop.
     */
    private static String iniTxt;
    private static boolean nurLokal = false;
    private Dimension fileChooserSize = new Dimension(750, 600);
    /**
     * Static, but assigned only in the constructor, to Netzwerkversion.ini in the working
     * directory. It is used to detect, delete, edit and write the active configuration.
     */
    private static File iniFile;
    /**
     * An instance field, unlike the other mode flags. Only the internet handler sets it, and
     * saveIni reads it to exit early.
     */
    private boolean hosted = false;
    private static boolean addFirewallRule = false;    

}
