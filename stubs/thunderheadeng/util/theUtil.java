// Stand-in for the maker's shared utility library (thunderheadeng.util).
package thunderheadeng.util;

public class theUtil
{
	public static boolean le0(double x, double eps)
	{
		return x <= eps;
	}

	public static boolean gt0(double x, double eps)
	{
		return x > eps;
	}

	public static int hashCode(double x)
	{
		return Double.hashCode(x);
	}
}
