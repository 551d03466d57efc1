package merlin;

import java.util.StringTokenizer;

public class Version
{
	/** The application name */
	public static final String NAME = "Pathfinder";

	/** The application name followed by the version */
	public static final String FULL_NAME;

	/** Base Title for Merlin dialogs/frames. */
	public static final String BASE_TITLE;

	/** The bitness of the VM. */
	public static final String BITS = is64Bit() ? "x64" : "x86";

	/** The revision of this build of the application. */
	public static final String REVISION = "2020.5.1118";

	/** The license manager version of this build. */
	public static final String LM_VERSION = "2020.11";	

	static
	{
		StringTokenizer tok = new StringTokenizer(REVISION, ".");
		assert(tok.countTokens() >= 2);
		String version = tok.nextToken();

		FULL_NAME = String.format("%s %s%s", NAME, version, is64Bit() ? " x64" : "");
		BASE_TITLE = FULL_NAME;
	}

	public static boolean is64Bit()
	{
		String bits = System.getProperty("sun.arch.data.model", null);
		if (bits == null)
			return System.getProperty("java.vm.name").toLowerCase().indexOf("64") >= 0;
		else
			return bits.equals("64");
	}

}
