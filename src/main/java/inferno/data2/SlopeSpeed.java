package inferno.data2;

import inferno.data2.value.IFunction1d;
import inferno.sim.KnownFuncs;

import java.io.Serializable;
import java.util.Objects;

import javax.vecmath.Vector3d;

import thunderheadeng.util.theUtil;

/**
 * Represents a triangle's maximum speed based on the slope.
 * 
 * A slope is said to be uniform if {@code upSpeed == downSpeed}
 * and {@code upFundamental == downFundamental}.
 */
public class SlopeSpeed implements Serializable {
	static final long serialVersionUID = 1L;
	
	/** Speed Fraction as {@code f(slope)} when going up */
	public final IFunction1d upSpeed;
	/** Fundamental Speed as {@code f(slope)} when going up */
	public final IFunction1d upFundamental;
	/** Speed Fraction as {@code f(slope)} when going down */
	public final IFunction1d downSpeed;
	/** Fundamental Speed as {@code f(slope)} when going down */
	public final IFunction1d downFundamental;
	
	/**
	 * Constructs a new instance with the given speed fractions and
	 * fundamental velocity.
	 * @param upSpeed speed fraction when going up
	 * @param upFundamental fundamental speed when moving up
	 * @param downSpeed speed fraction when going down
	 * @param downFundamental fundamental speed when moving down
	 */
	public SlopeSpeed(IFunction1d upSpeed, IFunction1d upFundamental,
			IFunction1d downSpeed, IFunction1d downFundamental) {
		this.upFundamental = upFundamental;
		this.upSpeed = upSpeed;
		this.downFundamental = downFundamental;
		this.downSpeed = downSpeed;
	}
	
	@Override
	public int hashCode() {
		return 0xf1238fa ^ Objects.hash(upSpeed, upFundamental, downSpeed, downFundamental);
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj == this || obj instanceof SlopeSpeed 
				&& ((SlopeSpeed)obj).upSpeed.equals(upSpeed)
				&& ((SlopeSpeed)obj).downSpeed.equals(downSpeed)
				&& ((SlopeSpeed)obj).upFundamental.equals(upFundamental)
				&& ((SlopeSpeed)obj).downFundamental.equals(downFundamental);
	}
	
	/**
	 * Returns if this slope is uniform in the sense that both where identical, i.e.
	 * that uphill and downhill speed are the same.
	 *
	 * @return true if {@code upSpeed == downSpeed && upFundamental == downFundamental}.
	 */
	public boolean isUniform() {
		return upSpeed == downSpeed && upFundamental == downFundamental;
	}
	
	public double getMaxSpeed(Occupant occ, double density, Vector3d travelDir) {
		IFunction1d frac, fund;
		if(isUniform()) {
			frac = upSpeed;
			fund = upFundamental;
		} else {
			travelDir = getTravelDir(occ, travelDir);
			Vector3d triNormal = occ.tri.normal;
			double dot = travelDir.x*triNormal.x + travelDir.y*triNormal.y;
			if(theUtil.le0(dot, 1e-6)) {	// <= 0
				frac = upSpeed;
				fund = upFundamental;
			} else {						// > 0
				frac = downSpeed;
				fund = downFundamental;
			}
		}
		return getMaxSpeed(occ, density, frac, fund);
	}
	
	private static Vector3d getTravelDir(Occupant occ, Vector3d dir) {
		return dir != null ? dir : (
				occ.vel.lengthSquared() > 0 ? occ.vel : occ.orient);
	}
	
	public double getAbsoluteMaxSpeed(Occupant occ, double density) {
		double speed1 = getMaxSpeed(occ, density, upSpeed, upFundamental);
		if(isUniform())
			return speed1;
		
		double speed2 = getMaxSpeed(occ, density, downSpeed, downFundamental);
		return Math.max(speed1, speed2);
	}
	
	private static double getMaxSpeed(Occupant occ, double density, IFunction1d frac, IFunction1d fund) {
		return KnownFuncs.getSlopedSpeed(occ.maxVel, !occ.movingTerrainPref.standing, frac, fund, occ.tri, density);
	}
}
