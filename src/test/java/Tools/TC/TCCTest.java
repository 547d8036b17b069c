/*
 * Checks TCC's number formatting and parsing under the German locale the test JVM runs with, and
 * that setLocale switches the separators.
 */
package Tools.TC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.Test;

/** Die Test-JVM läuft mit Locale de_DE */
public class TCCTest
{
	@Test
	public void formatieren()
	{
		assertEquals("1.234,50", TCC.toString(1234.5, 2));
		// A negative digit count keeps every decimal instead of rounding.
		assertEquals("1,23456789", TCC.toString(1.23456789, -1));
		assertEquals("12,3 %", TCC.toStringProzent(12.34, 1));
		assertNull(TCC.toString("kein Wert", 2));
		assertNull(TCC.toString(null, 2));
	}

	@Test
	public void parsen()
	{
		assertEquals(new BigDecimal("1234.5"), TCC.toBigDecimal("1.234,5", -1, false));
		assertEquals(BigDecimal.ZERO, TCC.toBigDecimal("kein Wert", -1, false));
		// A null input with the flag true yields null instead of zero.
		assertNull(TCC.toBigDecimal(null, -1, true));
		// toInt drops the fraction: 3,9 becomes 3, not 4.
		assertEquals(3, TCC.toInt("3,9"));
		assertEquals(1.5, TCC.toDouble(1.5), 0);
		assertEquals(1.5, TCC.toDoubleUS("1.5"), 0);
		assertEquals(0, TCC.toDoubleUS("kein Wert"), 0);
	}

	@Test
	public void setLocale()
	{
		TCC.setLocale(Locale.US);
		try
		{
			assertEquals("1,234.5", TCC.toString(1234.5, 1));
			assertEquals(new BigDecimal("1234.5"), TCC.toBigDecimal("1,234.5", -1, false));
		}
		finally
		{
			// Restores the German locale even when an assert fails, so later tests keep their
			// expected separators.
			TCC.setLocale(Locale.GERMANY);
		}
	}
}
