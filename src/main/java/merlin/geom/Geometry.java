package merlin.geom;

import javax.measure.quantity.Length;
import javax.measure.unit.Unit;

import org.jscience.physics.units.SI;

public class Geometry
{
	/** The unit the model's coordinates are kept in. */
	public static final Unit<Length> LENGTH_UNIT = SI.METER;
}
