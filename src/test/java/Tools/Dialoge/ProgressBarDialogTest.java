/*
 * Drives a ProgressBarDialog through counting, label text, a stored result and indeterminate mode,
 * and checks the progress bar and text label it contains. The dialog gets a SwingWorker first;
 * then its bar and label are picked out of the first panel in the content pane, with the label
 * being the one JLabel whose text is not the fixed waiting text. Every edt block runs
 * synchronously on the event thread, so the asserts that follow see the finished updates.
 */
package Tools.Dialoge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.junit.Test;

public class ProgressBarDialogTest
{
	private ProgressBarDialog dlg;
	private JProgressBar bar;
	private JLabel text;

	/** Führt die Aufrufe auf dem Event-Thread aus, wo der Worker seine Ereignisse sofort liefert */
	private void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void zaehlenUndText() throws Exception
	{
		edt(() ->
		{
			dlg = new ProgressBarDialog();
			dlg.setSwingWorker(new SwingWorker<Object, Object>()
			{
				@Override
				protected Object doInBackground()
				{
					return null;
				}
			});
			// Assumes the first child of the content pane is a JPanel holding the bar and the
			// labels.
			for (Component c : ((JPanel) dlg.getContentPane().getComponent(0)).getComponents())
			{
				if (c instanceof JProgressBar)
					bar = (JProgressBar) c;
				else if (c instanceof JLabel && !"Bitte warten...".equals(((JLabel) c).getText()))
					text = (JLabel) c;
			}
			dlg.setMax(10);
			dlg.setText("Lade");
			dlg.setNr(4);
		});
		assertEquals(10, bar.getMaximum());
		assertEquals(4, bar.getValue());
		assertEquals("Lade (4 von 10)", text.getText());

		edt(() ->
		{
			dlg.inc();
			dlg.inc(3);
		});
		assertEquals(8, bar.getValue());
		assertEquals("Lade (8 von 10)", text.getText());
		// With no result set, getResult(true) falls back to the count 8 and getResult(false) gives
		// 0; after setResult(2), getResult(true) returns the 2.
		assertEquals(8, dlg.getResult(true));
		assertEquals(0, dlg.getResult(false));
		dlg.setResult(2);
		assertEquals(2, dlg.getResult(true));

		edt(() ->
		{
			// With the counter hidden, the label shows the text alone while the bar still follows
			// setNr.
			dlg.setShowNr(false);
			dlg.setText("1,5 MB");
			dlg.setNr(9);
		});
		assertEquals("1,5 MB", text.getText());
		assertEquals(9, bar.getValue());

		// Each call flips indeterminate mode, so the second call restores the determinate bar.
		edt(dlg::toggleEndlos);
		assertTrue(bar.isIndeterminate());
		edt(dlg::toggleEndlos);
		assertFalse(bar.isIndeterminate());
	}
}
