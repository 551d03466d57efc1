package inferno.data2;

import java.io.Serializable;

import thunderheadeng.util.theUtil;

/**
 * Per-terrain constant and per-demographic speed modifiers for occupants.
 */
public class SpeedModifier implements Serializable {
	static final long serialVersionUID = 1L;
	
	/**
	 * Minimum below which the speed is considered 0.
	 * Used for comparisons of speed factors.
	 */
	public static final double CUTOFF_FACTOR = 1e-2;
	
	/** Identity for multiplication */
	public static final SpeedModifier IDENTITY = new SpeedModifier(Type.FACTOR, 1.0);
	
	/**
	 * The type of modifier used for the modifier in the triangle.
	 */
	public enum Type {
		/**
		 * The occupant/agent moves at the given velocity.
		 * If walking on moving terrain is not allowed and the speed parameter specifies
		 * a non-zero constant velocity, the agent only moves with the terrain.
		 */
		CONSTANT, 
		/**
		 * The occupant/agent moves at {@code currentSpeed * factor}.
		 * */
		FACTOR
	}
	
	/** type of the modifier */
	public final Type type;
	
	/** value of the modifier */
	public final double value;

	/**
	 * Creates a new instance.
	 * @param type type of the modifier
	 * @param value value of the modifier
	 */
	public SpeedModifier(Type type, double value) {
		this.type = type;
		this.value = value;
	}
	
	@Override
	public int hashCode() {
		return 0x523f33fa ^ type.hashCode() + theUtil.hashCode(value);
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj == this || obj instanceof SpeedModifier
				&& ((SpeedModifier)obj).type == type
				&& ((SpeedModifier)obj).value == value;
	}
	
	/**
	 * Returns the applied speed of the agent, i.e. the speed of the agent on the triangle and the conveyor/elevator.
	 * @param occSpeed the base occupant speed
	 * @param walkOnMovingTerrain whether the agent can walk on moving terrain at all
	 * @return terrain speed + relative speed
	 */
	public double getAbsoluteSpeed(double occSpeed, boolean walkOnMovingTerrain) {
		return getRelativeSpeed(occSpeed, walkOnMovingTerrain) + getTerrainSpeed();
	}
	
	/**
	 * Returns the applied speed of the agent relative to the conveyor/elevator.
	 * @param occSpeed the base occupant speed
	 * @param walkOnMovingTerrain whether the agent can walk on moving terrain at all
	 * @return relative speed
	 */
	public double getRelativeSpeed(double occSpeed, boolean walkOnMovingTerrain) {
		switch (type) {
			case CONSTANT:
				return walkOnMovingTerrain || value == 0 ? occSpeed : 0;
			default:
			case FACTOR:
				return value * occSpeed;
		}
	}
	
	/**
	 * Returns the absolute speed applied to an agent by the moving terrain <u>alone</u>.
	 * @return the absolute terrain speed
	 */
	public double getTerrainSpeed() {
		return type == Type.CONSTANT ? value : 0;
	}
	
	/**
	 * Returns whether the agent should generally move on the triangle. Specifically,
	 * factors at or below a lower cutoff do not allow movement.
	 * @param walkOnMovingTerrain whether the agent can walk on moving terrain at all
	 * @return whether the agent should move at the current speed
	 */
	public boolean allowsMovement(boolean walkOnMovingTerrain) {
		return  type == Type.CONSTANT || theUtil.gt0(value, CUTOFF_FACTOR);
	}
}
