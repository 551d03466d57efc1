/*
 * Pairs an occupant's room with its 3D position. Both fields are final, and the Point3d is kept as
 * passed, not copied.
 */
package merlin.data.egress.agents;

import java.io.Serializable;

import javax.vecmath.Point3d;

import merlin.data.egress.geom.IEgressOccupiable;

public class OccLocation implements Serializable
{
	static final long serialVersionUID = 1L;

	private final IEgressOccupiable d_room;
	private final Point3d d_pos;

	public OccLocation(IEgressOccupiable room, Point3d pos)
	{
		d_room = room;
		d_pos = pos;
	}

	public IEgressOccupiable getRoom()
	{
		return d_room;
	}

	public Point3d getPos()
	{
		return d_pos;
	}
}
