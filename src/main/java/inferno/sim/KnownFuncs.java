package inferno.sim;

import inferno.data2.Tri;
import inferno.data2.value.IFunction1d;

public class KnownFuncs {
	/**
	 * Speed on a triangle: maxVel times the speed fraction of its slope (degrees), capped
	 * past 0.54 persons/m2 by the SFPE relation fund(slope) * (1 - 0.266 density).
	 */
	public static double getSlopedSpeed(double maxVel, boolean walking, IFunction1d frac, IFunction1d fund, Tri tri, double density) {
		if (!walking) {
			return 0;
		}
		double slope = Math.toDegrees(Math.acos(tri.normal.z));
		double speed = maxVel * frac.value(slope);
		if (density > 0.54) {
			speed = Math.min(speed, fund.value(slope) * (1 - 0.266 * density));
		}
		return Math.max(speed, 0);
	}
}
