package merlin.io;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import merlin.data.MerlinData;

public class MerlinIO
{
	/**
	 * Writes the model to a .pth file (Java serialization of the MerlinData).
	 */
	public static void writeModel(String fn, MerlinData md) throws IOException
	{
		md.beginRead();
		try (ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fn))))
		{
			oos.writeObject(md);
		}
		finally
		{
			md.endRead();
		}
	}
}
