/*
 * Lets the user edit a block of text in a modal dialog and save it to a given file. The save
 * button trims the text and writes it through NWTools.writeStringToDisk, then hides the dialog
 * only if the write succeeded. The paste button replaces the whole text with the clipboard
 * contents. Cancel hides the dialog without writing anything.
 */
package Tools.TC;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Klasse mit Dialog zum Editieren der Netzwerksversion.ini
 */
public class EditDialog
		extends JDialog
{

	/**
	 * Konstruktor
	 *
	 * @param owner
	 * @param txt
	 * @param iniFile
	 */
	public EditDialog(Frame owner, String txt, File iniFile)
	{
		// Modal, so a caller's setVisible(true) blocks until one of the buttons hides the dialog.
		super(owner, true);

		initComponents();

		//Text in Textarea einfügen
		if (txt != null)
			eText.setText(txt);

		// Speicherort
		this.iniFile = iniFile;
	}
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	//GEN-BEGIN:initComponents
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents()
	{

		jScrollPane1 = new JScrollPane();
		eText = new JTextArea();
		bCancel = new JButton();
		bPaste = new JButton();
		bSave = new JButton();

		// Closing from the window disposes the dialog, while the buttons only hide it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Netzwerkversion.ini bearbeiten");
		getContentPane().setLayout(new AbsoluteLayout());

		eText.setColumns(20);
		eText.setRows(5);

		jScrollPane1.setViewportView(eText);

		// Absolute pixel positions: a 500×170 text area at the top and three 160×40 buttons in a
		// row at y 190.
		getContentPane().add(jScrollPane1, new AbsoluteConstraints(10, 1, 500, 170));

		bCancel.setText("Abbrechen");
		bCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				bCancelActionPerformed(evt);
			}
		});
		getContentPane().add(bCancel, new AbsoluteConstraints(180, 190, 160, 40));

		bPaste.setText("Zwischenablage einfügen");
		bPaste.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				bPasteActionPerformed(evt);
			}
		});
		getContentPane().add(bPaste, new AbsoluteConstraints(10, 190, 160, 40));

		bSave.setText("Speichern");
		bSave.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				bSaveActionPerformed(evt);
			}
		});
		getContentPane().add(bSave, new AbsoluteConstraints(350, 190, 160, 40));

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void bSaveActionPerformed(ActionEvent evt)//GEN-FIRST:event_bSaveActionPerformed
	{//GEN-HEADEREND:event_bSaveActionPerformed

		// Leading and trailing whitespace, including blank lines, is never written to the file.
		String txt = eText.getText().trim();

		boolean ok = NWTools.writeStringToDisk(iniFile, txt, null);
		// On failure the dialog stays open with the text intact, so the user can try saving again.
		if (!ok)
		{
			TCMsg.error("Fehler beim Speichern", "Datei konnte nicht gespeichert werden.\nMöglicherweise ist die Datei noch geöffnet.");
			return;
		}

		// Fenster schließen
		setVisible(false);

	}//GEN-LAST:event_bSaveActionPerformed

	private void bCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_bCancelActionPerformed
	{//GEN-HEADEREND:event_bCancelActionPerformed

		setVisible(false);

	}//GEN-LAST:event_bCancelActionPerformed

	private void bPasteActionPerformed(ActionEvent evt)//GEN-FIRST:event_bPasteActionPerformed
	{//GEN-HEADEREND:event_bPasteActionPerformed

		String s = NWTools.pasteStringFromClipboard();

		// Replaces the entire text rather than inserting at the caret.
		eText.setText(s);

	}//GEN-LAST:event_bPasteActionPerformed
	//GEN-BEGIN:variables
	// Variables declaration - do not modify
	private JButton bCancel;
	private JButton bSave;
	private JTextArea eText;
	private JButton bPaste;
	private JScrollPane jScrollPane1;
	// End of variables declaration//GEN-END:variables
	private File iniFile;
}
