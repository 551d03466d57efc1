package merlin.data.egress.geom;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.vecmath.Point2d;

import merlin.data.NamedMerlinObj;

/**
 * A room whose floor is a polygon at one elevation.
 */
public class EgressRoom extends NamedMerlinObj implements IEgressOccupiable
{
	static final long serialVersionUID = 1L;

	private final double d_elevation;
	private final List<Point2d> d_outline;
	private boolean d_enabled = true;
	private boolean d_occupantsAllowed = true;

	public EgressRoom(String name, double elevation, Point2d... outline)
	{
		super(name);
		d_elevation = elevation;
		d_outline = Arrays.asList(outline);
	}

	@Override
	public boolean isEnabled()
	{
		return d_enabled;
	}

	public void setEnabled(boolean enabled)
	{
		d_enabled = enabled;
		changedEvt();
	}

	@Override
	public boolean getOccupantsAllowed()
	{
		return d_occupantsAllowed;
	}

	public void setOccupantsAllowed(boolean allowed)
	{
		d_occupantsAllowed = allowed;
		changedEvt();
	}

	@Override
	public List<Point2d> getOutline()
	{
		return d_outline;
	}

	@Override
	public double getElevation()
	{
		return d_elevation;
	}

	/**
	 * From the room's geometry, so that maps keyed by rooms iterate alike on every run; equality stays identity.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hash(d_elevation, d_outline);
	}
}
