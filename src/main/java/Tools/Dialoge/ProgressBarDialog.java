/*
 * Shows a modal, borderless progress dialog over the main frame while a SwingWorker runs, with a
 * title, a progress bar, a status label and a cancel button. Progress is reported through
 * property-change events fired on the worker, not by setting the widgets directly. The listener
 * added in setSwingWorker turns those events into bar and label updates. Because of this,
 * setSwingWorker must be called before setNr, setText, setMax, inc or toggleEndlos. start() blocks
 * until the worker reaches DONE or cancel() hides the dialog.
 */
package Tools.Dialoge;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import ixriTro.MFrame;

public class ProgressBarDialog
		extends JDialog
{

	/**
	 * initComponents runs first because its pack() gives the dialog the size that
	 * setLocationRelativeTo(null) needs to centre it on the screen.
	 */
	public ProgressBarDialog()
	{
		super(MFrame.getInstance(), true);

		initComponents(); // sollte zuerst

		setLocationRelativeTo(null);
	}

	/**
	 * Sets the counter to an absolute value. The event has a null old value, so it is delivered
	 * even when the number has not changed.
	 */
	public void setNr(int value)
	{
		this.nr = value;
		worker.firePropertyChange(VAL, null, this.nr);
	}

	/**
	 * A null worker is ignored and the previous one is kept. Every call adds one more listener to
	 * the worker it is given.
	 */
	public void setSwingWorker(SwingWorker swingWorker)
	{
		if (swingWorker == null)
		{
			return;
		}

		this.worker = swingWorker;

		// SwingWorker delivers its property-change events on the event dispatch thread, so the
		// listener can change the Swing components directly.
		worker.addPropertyChangeListener(new PropertyChangeListener()
		{

			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				String propName = evt.getPropertyName();

				if (propName == null || propName.isEmpty())
				{
					return;
				}

				final Object o = evt.getNewValue();

				// "state" is the worker's own bound property. Reaching DONE hides the dialog,
				// which also ends the modal wait inside start().
				if (propName.equals("state"))
				{
					if (o.equals(SwingWorker.StateValue.DONE))
					{
						setVisible(false);
					}
					return;
				}

				// Values that are not Integer leave n at 0.
				int n = 0;
				if (o instanceof Integer)
				{
					n = ((Integer) o);
				}

				if (TEXT.equals(propName))
				{
					if (o != null)
					{
						l_text.setText(String.valueOf(o));
					}
				}
				else if (MAX.equals(propName))
				{
					progressBar.setMaximum(n);
				}
				else if (VAL.equals(propName))
				{
					progressBar.setValue(n);

					// Anzeigen
					if (showNr)
					{
						// Uses the max field from setMax rather than the bar's maximum. For
						// example, text "Lade" with n 4 and max 10 gives "Lade (4 von 10)".
						if (max > 0)
						{
							l_text.setText(text + " (" + n + " von " + max + ")");
						}
					}
				}
				else if (ENDLOS.equals(propName))
				{
					// Each ENDLOS event flips indeterminate mode. The empty string hides the
					// painted percentage while the bar is indeterminate, and null brings back the
					// default percentage text.
					if (progressBar.isIndeterminate())
					{
						progressBar.setIndeterminate(false);
						progressBar.setString(null);
					}
					else
					{
						progressBar.setIndeterminate(true);
						progressBar.setString("");
					}

				}

			}
		});
	}

	/**
	 * Fires before text is updated so the event carries the previous text. An identical, non-null
	 * text fires no event, so the label keeps showing any count already appended to it.
	 */
	public void setText(String txt)
	{
		worker.firePropertyChange(TEXT, text, txt);
		text = txt;
	}

	public void setMax(int max)
	{
		this.max = max;
		worker.firePropertyChange(MAX, null, this.max);
	}

	/**
	 * The old value is read before ++ runs. With nr at 3, the event goes from 3 to 4.
	 */
	public void inc()
	{
		worker.firePropertyChange(VAL, nr, ++nr);
	}

	public void inc(int inc)
	{
		// With nr at 5 and inc 2, nr becomes 7 and the event goes from 5 to 7.
		nr += inc;
		worker.firePropertyChange(VAL, nr - inc, nr);
	}

	public void start()
	{
		// Blocks because the dialog is modal. The worker is only started by the windowOpened
		// handler, so no update can arrive before the dialog is on screen.
		setVisible(true);
	}

	public void toggleEndlos()
	{
		// The event is still fired even though both values are null. Equal values suppress an
		// event only when they are non-null.
		worker.firePropertyChange(ENDLOS, null, null);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents()
	{

		jPanel1 = new JPanel();
		l_titel = new JLabel();
		b_cancel = new JButton();
		progressBar = new JProgressBar();
		l_text = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		// With no title bar, the dialog can only be closed by the cancel button or by the worker
		// finishing. The black line border on jPanel1 serves as its visible frame.
		setUndecorated(true);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(WindowEvent evt)
			{
				formWindowOpened(evt);
			}
		});

		jPanel1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 3));

		l_titel.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
		l_titel.setText("Bitte warten...");

		b_cancel.setText("Abbrechen");
		b_cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				b_cancelActionPerformed(evt);
			}
		});

		progressBar.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
		// Painting the string shows the percentage, which the ENDLOS handling blanks out.
		progressBar.setStringPainted(true);

		l_text.setFont(new Font("Tahoma", Font.ITALIC, 14)); // NOI18N
		l_text.setText("...");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE).addComponent(l_titel).addComponent(b_cancel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE).addComponent(l_text, GroupLayout.PREFERRED_SIZE, 349, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(l_titel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(l_text, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(b_cancel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).addContainerGap()));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 206, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		pack();
	}

	private void b_cancelActionPerformed(ActionEvent evt)
	{
		cancel();
	}

	private void formWindowOpened(WindowEvent evt)
	{
		if (worker != null)
		{
			// windowOpened fires only the first time the dialog is shown, and a SwingWorker runs
			// at most once.
			worker.execute();
		}
	}

	public void setShowNr(boolean showNr)
	{
		this.showNr = showNr;
	}

	public boolean isCanceled()
	{
		// Needs a worker to have been set.
		return worker.isCancelled();
	}

	public void cancel()
	{
		if (worker != null)
		{
			// cancel(true) may interrupt the running worker thread. The dialog hides at once
			// rather than waiting for DONE.
			worker.cancel(true);
		}
		setVisible(false);
	}

	public void setResult(int result)
	{
		this.result = result;
	}

	/**
	 * Rückgabewert für die Methode des Thread
	 *
	 * @param wennNullDannNr
	 * @return
	 */
	public int getResult(boolean wennNullDannNr)
	{
		// Only a positive result wins. With result 0, nr 7 and the flag true, this returns 7; with
		// the flag false, it returns 0.
		if (result > 0)
		{
			return result;
		}
		if (wennNullDannNr)
		{
			return nr;
		}
		return 0;
	}
	private boolean showNr = true;
	private String text;
	private int result;
	private int nr = 0; // konkrete Zahl innerhalb der ProgressBar
	private int max = 0; // max-Wert der ProgressBar
	/**
	 * Carries every progress event. It stays null until setSwingWorker is called.
	 */
	private SwingWorker worker;
	// Mögliche Attributnamen zur Verarbeitung im SwingWorker
	private static final String MAX = "maxValue";
	/**
	 * These names must match exactly between the firing methods and the listener.
	 */
	private static final String VAL = "val";
	private static final String TEXT = "text";
	private static final String ENDLOS = "endlos";
	// Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables
	private javax.swing.JButton b_cancel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel l_text;
	private javax.swing.JLabel l_titel;
	private javax.swing.JProgressBar progressBar;
	// Ende der Variablendeklaration//GEN-END:variables
}
