/*
 * A goto action aimed at one point in a room, with a normal and an arrival radius. Without a set
 * name it calls itself Goto Waypoint. getRestoreObj snapshots it with Object's shallow clone,
 * which shares the point, room, vector and radius. restoreFrom copies such a snapshot back and
 * fires one change event.
 */
package merlin.data.egress.scripting;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import lombok.SneakyThrows;

import merlin.Intl;
import merlin.data.NamedMerlinObj;
import merlin.data.egress.geom.IEgressOccupiable;

import thunderheadeng.units.UnitDouble;

public class GotoWaypoint extends NamedMerlinObj implements IBehaviorAction
{
	static final long serialVersionUID = 1L;

	private Point3d d_loc;
	private IEgressOccupiable d_room;
	private Vector3d d_normal;
	private UnitDouble d_arriveRadius;

	public GotoWaypoint(String name, Point3d loc, IEgressOccupiable room, Vector3d normal, UnitDouble arriveRadius)
	{
		super(name);

		d_loc = loc;
		d_room = room;
		d_normal = normal;
		d_arriveRadius = arriveRadius;
	}

	@Override
	@SneakyThrows
	public GotoWaypoint getRestoreObj()
	{
		return (GotoWaypoint) clone();
	}

	@Override
	public void restoreFrom(Object obj)
	{
		// An object of another type is ignored, and this action stays as it was.
		if (!(obj instanceof GotoWaypoint))
			return;
		GotoWaypoint gw = (GotoWaypoint) obj;

		d_loc = gw.d_loc;
		d_room = gw.d_room;
		d_normal = gw.d_normal;
		d_arriveRadius = gw.d_arriveRadius;
		// Uses getSetName rather than getName, so a snapshot with no user name restores to null
		// and keeps naming itself.
		setName(gw.getSetName());
		changedEvt();
	}

	@Override
	public boolean isTerminal()
	{
		return false;
	}

	@Override
	public String getName()
	{
		String name = super.getName();
		return name != null ? name : Intl.intl("Goto Waypoint");
	}

	@Override
	public String getSetName()
	{
		return super.getName();
	}
}
