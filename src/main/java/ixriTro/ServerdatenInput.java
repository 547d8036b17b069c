/*
 * A modal dialog that asks for a database, a user and a password. A caller creates it and calls
 * setVisible(true), which blocks because the dialog is modal. Afterwards the caller reads isOK and
 * the getters. The OK button trims the three inputs and shows an error if any of them is empty,
 * leaving the dialog open. When all are filled it sets ok and hides the dialog without disposing
 * it, so the getters still hold the values. Pressing Enter in the password field runs the same OK
 * logic.
 */
package ixriTro;

import Tools.TC.TCMsg;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class ServerdatenInput extends JDialog {
    private JButton bOK;
    private JTextField eDB;
    private JPasswordField ePasswort;
    private JTextField eUser;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel lLeer;
    private String db, user,pw;
    private boolean ok;
    
    public ServerdatenInput(Frame parent) {
        // true makes the dialog modal, so the caller waits until bOKActionPerformed hides it or
        // the window is closed.
        super(parent,true);
        initComponents();
        // Passing null centers the dialog on the screen rather than on the parent.
        this.setLocationRelativeTo(null);
    }

    private void initComponents() {
        jLabel1=new JLabel();
        eDB=new JTextField();
        jLabel2=new JLabel();
        eUser=new JTextField();
        ePasswort=new JPasswordField();
        jLabel3=new JLabel();
        lLeer=new JLabel();
        bOK=new JButton();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Zugangsdaten eingeben");
        getContentPane().setLayout(new AbsoluteLayout());
        jLabel1.setText("Datenbank");
        getContentPane().add(jLabel1, new AbsoluteConstraints(50, 10, -1, -1));
        getContentPane().add(eDB, new AbsoluteConstraints(110, 10, 150, -1));
        jLabel2.setText("Benutzer");
        getContentPane().add(jLabel2, new AbsoluteConstraints(50, 40, -1, -1));
        getContentPane().add(eUser, new AbsoluteConstraints(110, 40, 150, -1));
        ePasswort.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ePasswortActionPerformed(evt);
            }
        });
        getContentPane().add(ePasswort, new AbsoluteConstraints(110, 70, 150, -1));
        jLabel3.setText("Passwort");
        getContentPane().add(jLabel3, new AbsoluteConstraints(50, 70, -1, -1));
        // This empty label at 260,150 with size 30x10 enlarges the bounds that pack() uses,
        // leaving a margin to the right and below the button.
        getContentPane().add(lLeer, new AbsoluteConstraints(260, 150, 30,10));
        bOK.setText("OK");
        bOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bOKActionPerformed(evt);
            }
        });
        getContentPane().add(bOK, new AbsoluteConstraints(70, 110, 130, 40));
        this.pack();
    }

    private void bOKActionPerformed(ActionEvent evt) {
        // The fields are assigned before validation, so after a rejected attempt the getters
        // return those partial trimmed values.
        db=eDB.getText().trim();
        user=eUser.getText().trim();
        // Trimming also drops spaces around the password, so " geheim " is stored as "geheim".
        pw=new String(ePasswort.getPassword()).trim();
        if (db.isEmpty() || user.isEmpty() || pw.isEmpty()){
            TCMsg.error(null, "Die Daten sind nicht vollständig.");
            ok=false;
            return;
        }
        ok=true;
        // Hiding returns control to the blocked setVisible(true) call in the caller.
        this.setVisible(false);
    }

    private void ePasswortActionPerformed(ActionEvent evt) {
        // doClick routes Enter through the same validation as a mouse click.
        bOK.doClick();
    }
    
    protected String getDB(){
        return db;
    }
    protected String getUser(){
        return user;
    }
    protected String getPw(){
        return pw;
    }
    /**
     * Stays false until an OK press with all three fields non-empty, so closing the window
     * directly leaves it false.
     */
    protected boolean isOK(){
        return ok;
    }

}
