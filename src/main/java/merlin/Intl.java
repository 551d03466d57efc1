package merlin;

public class Intl
{
	/** No translations ship: the text is its own translation. */
	public static String intl(String text)
	{
		return text;
	}
}
