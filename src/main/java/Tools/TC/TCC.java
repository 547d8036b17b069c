/*
 * Parses and formats numbers for the application through one shared DecimalFormat. setLocale
 * replaces that formatter. toString changes its fraction-digit limits on every call, so all
 * callers share this state.
 */
package Tools.TC;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

// Klasse mit Rechnenmethoden die nötig sind

public class TCC
{

	public static void setLocale(Locale newLocale)
	{
		// Later parsing and formatting use the new locale's separators.
		locale = newLocale;
		decimalFormat = (DecimalFormat) DecimalFormat.getInstance(locale);
	}

	public static BigDecimal toBigDecimal(Object src, int stellen, boolean allowNull)
	{
		// A null src becomes the string "null", which fails to parse and so yields 0 unless
		// allowNull is true. Numbers are taken as they are, since their text always has a dot as
		// decimal separator.
		BigDecimal bd = src instanceof Number ? new BigDecimal(src.toString()) : stringToBigDecimal(String.valueOf(src));

		if (bd == null && allowNull == false)
		{
			bd = new BigDecimal(0);
		}
		return bd;
	}

	private static BigDecimal stringToBigDecimal(String s)
	{
		BigDecimal bd;

		// This makes parseObject return a BigDecimal, which the cast below relies on.
		decimalFormat.setParseBigDecimal(true);

		try
		{
			// Parsing starts at the beginning and ignores trailing text. With Locale.GERMANY,
			// "1.234,5" becomes 1234.5.
			bd = (BigDecimal) decimalFormat.parseObject(s);
			return bd;
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	public static double toDouble(Object o)
	{
		BigDecimal bd = toBigDecimal(o, -1, false);
		return bd.doubleValue();
	}

	public static String toString(Object o, int stellen)
	{
		return toString(o, stellen, stellen);
	}

	public static String toString(Object o, int minStellen, int maxStellen)
	{
		if (o == null)
		{
			return null;
		}

		try
		{
			// A negative count means free precision, with up to 10 decimals.
			if (minStellen < 0 || maxStellen < 0)
			{
				decimalFormat.setMinimumFractionDigits(0);
				decimalFormat.setMaximumFractionDigits(10);
			}
			else
			{
				decimalFormat.setMinimumFractionDigits(minStellen);
				decimalFormat.setMaximumFractionDigits(maxStellen);
			}
			// Non-numbers cause an IllegalArgumentException, so they return null.
			return decimalFormat.format(o);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	public static String toStringProzent(Object o, int maxStellen)
	{
		// The value is not multiplied by 100: 12.34 with maxStellen 1 gives "12,3 %" in German
		// format.
		String s = toString(o, 0, maxStellen);
		if (s != null)
		{
			return s + " %";
		}
		return null;
	}

	public static int toInt(Object o)
	{
		// intValue truncates, so "3,9" in German format gives 3.
		return toBigDecimal(o, -1, false).intValue();
	}

	public static long toLong(Object o)
	{
		return toBigDecimal(o, -1, false).longValue();
	}

	public static double toDoubleUS(String s)
	{
		double d = 0;
		// US-Format: Punkt als Dezimaltrenner, unabhängig vom Standard-Locale
		NumberFormat numberFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
		try
		{
			d = numberFormat.parse(s).doubleValue();
		}
		catch (ParseException e)
		{
			// Das kann man ignorieren
		}
		// Stays 0 if parsing fails.
		return d;
	}
	private static char komma = ',';
	private static Locale locale;
	private static DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
	private static int ROUND = 4;
}
