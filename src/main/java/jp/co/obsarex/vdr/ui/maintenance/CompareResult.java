/*
 * Holds the date of a comparison with whether it succeeded, and formats that date as
 * day/month/year with 24-hour time.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class CompareResult
{
	private static final Logger	LOGGER	= Logger.getLogger(CompareResult.class);
	private final Date	date;
	private boolean succeded;

	public CompareResult(Date date, boolean succeded)
	{
		// A null date is logged and thrown, so both date getters can rely on it.
		if (null == date)
		{
			NullPointerException e = new NullPointerException("Agent is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.date = date;
		this.succeded = succeded;
	}

	public Date getDate()
	{
		return this.date;
	}
	public String getDateString()
	{
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return format.format(this.date);
	}

	public boolean isSucceded()
	{
		return this.succeded;
	}

}
