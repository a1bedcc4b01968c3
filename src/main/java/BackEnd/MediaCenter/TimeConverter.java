package BackEnd.MediaCenter;

public class TimeConverter
{
	/** Seconds as m:ss or h:mm:ss, without spaces; a negative (unknown) time gives "-:--". */
	public static String time2String(long seconds)
	{
		if (seconds < 0) return "-:--";
		long h = seconds / 3600;
		long m = (seconds / 60) % 60;
		long s = seconds % 60;
		// E.g. 65 gives "1:05" and 3725 gives "1:02:05".
		String out = (s < 10 ? ":0" : ":") + s;
		if (h > 0) return h + (m < 10 ? ":0" : ":") + m + out;
		return m + out;
	}
}
