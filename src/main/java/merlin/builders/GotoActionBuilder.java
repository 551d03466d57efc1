/*
 * Holds the chosen destination for a goto behavior action: one of five types plus the data for
 * each type. Each setter switches d_type, stores its argument and fires DEST_CHANGED and VALIDITY.
 * Data for the other types is kept, so switching back with setType restores it. isValid and create
 * read only the fields that belong to the current type.
 */
package merlin.builders;

import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;

import javax.vecmath.Vector3d;

import merlin.data.MerlinData;
import merlin.data.egress.elevators.Elevator;
import merlin.data.egress.geom.EgressDoor;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.data.egress.scripting.GotoElevators;
import merlin.data.egress.scripting.GotoExits;
import merlin.data.egress.scripting.GotoQueue;
import merlin.data.egress.scripting.GotoRooms;
import merlin.data.egress.scripting.GotoWaypoint;
import merlin.data.egress.scripting.IBehaviorAction;
import merlin.data.egress.scripting.QueueObject;
import merlin.geom.Geometry;

import org.jscience.physics.units.SI;

import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;
import thunderheadeng.util.Predicates;

public class GotoActionBuilder extends ABehaviorActionBuilder
{
	/**
	 * Property keys passed to firePropChanged, so listeners can tell a destination change from an
	 * arrive-radius change.
	 */
	public final static Object DEST_CHANGED = "GotoActionBuilder.DEST_CHANGED";
	public final static Object ARRIVE_RADIUS_CHANGED = "GotoActionBuilder.ARRIVE_RADIUS_CHANGED";



	public static enum Type
	{
		WAYPOINT,
		ELEVATORS,
		ROOMS,
		EXITS,
		QUEUES
	};

	private Type d_type;
	private IEgressOccupiable d_room;
	private Vector3d d_roomNormal;
	private UnitPoint3D d_loc;
	private UnitDouble d_arriveRad;
	private Set<Elevator> d_elevators;
	private Set<IEgressOccupiable> d_rooms;
	/**
	 * Fixed at construction. It is passed to GotoRooms both for the validity check and for the
	 * created action.
	 */
	private final Predicate<? super IEgressOccupiable> d_roomsFilter;
	private Set<EgressDoor> d_exits;
	private Set<QueueObject> d_queues;
	
	public GotoActionBuilder(MerlinData md, Type initialType)
	{
		// The default filter accepts every room.
		this(md, initialType, Predicates.alwaysTrue());
	}

	public GotoActionBuilder(MerlinData md, Type initialType, Predicate<? super IEgressOccupiable> roomsFilter)
	{
		super(md);

		d_type = initialType;
		d_room = null;
		// Defaults are a +Z normal, the origin in metres and a 1.5 m arrive radius.
		d_roomNormal = GeomConstants.VEC3D_ZPOS;
		d_loc = new UnitPoint3D(0.0, 0.0, 0.0, SI.METER);
		d_arriveRad = new UnitDouble(1.5, SI.METER);

		// Sets start empty rather than null, so isValid's isEmpty call and the setters' equals
		// checks work before any setter is called.
		d_elevators = Collections.emptySet();
		d_rooms = Collections.emptySet();
		d_roomsFilter = roomsFilter;
		d_exits = Collections.emptySet();
		d_queues = Collections.emptySet();
	}

	public void setType(Type type)
	{
		// Selecting the current type again is a no-op and fires no events.
		if (type == d_type)
			return;

		// When lock() returns false, the call returns without changing anything. Every path that
		// gets past lock() ends with release().
		if (!lock())
			return;

		d_type = type;
		// DEST_CHANGED then VALIDITY are fired between pause() and resume().
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}

	/**
	 * Sets the behavior to use the given elevator set
	 */
	public void setElevatorDest(Set<Elevator> elevators)
	{
		// The call is skipped only when the type is already ELEVATORS and the sets are equal. An
		// equal set under another type still switches the type and fires. The argument must be
		// non-null because equals is called on it.
		if ((d_type == Type.ELEVATORS) && elevators.equals(d_elevators))
			return;
		
		if (!lock())
			return;
		
		d_type = Type.ELEVATORS;
		// The caller's set is stored as given, with no copy made.
		d_elevators = elevators;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}

	public void setQueueDest(Set<QueueObject> queues)
	{
		if ((d_type == Type.QUEUES) && queues.equals(d_queues))
			return;
		if (!lock())
			return;

		d_type = Type.QUEUES;
		d_queues = queues;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}
	
	public Predicate<? super IEgressOccupiable> getRoomsFilter()
	{
		return d_roomsFilter;
	}

	/**
	 * Sets the behavior to use the given room set
	 */
	public void setRoomsDest(Set<IEgressOccupiable> rooms)
	{
		if ((d_type == Type.ROOMS) && rooms.equals(d_rooms))
			return;
		if (!lock())
			return;

		d_type = Type.ROOMS;
		d_rooms = rooms;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}

	/**
	 * Sets the behavior to use the given exit set
	 */
	public void setExitsDest(Set<EgressDoor> exits)
	{
		if ((d_type == Type.EXITS) && exits.equals(d_exits))
			return;
		
		if (!lock())
			return;

		d_type = Type.EXITS;
		d_exits = exits;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}

	/**
	 * Sets the behavior to use the given waypoint
	 */
	public void setWaypointDest(IEgressOccupiable room, Vector3d roomNorm, UnitPoint3D loc)
	{
		// The room is compared by identity, while the location and normal are compared with
		// equals.
		if ((d_type == Type.WAYPOINT) && (d_room == room) && d_loc.equals(loc) &&
				d_roomNormal.equals(roomNorm))
			return;
		
		if (!lock())
			return;

		d_type = Type.WAYPOINT;
		d_room = room;
		d_loc = loc;
		d_roomNormal = roomNorm;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}

	public Type getType()
	{
		return d_type;
	}

	public Set<Elevator> getElevators()
	{
		return d_elevators;
	}

	public Set<IEgressOccupiable> getRooms()
	{
		return d_rooms;
	}

	public Set<EgressDoor> getExits()
	{
		return d_exits;
	}

	public UnitPoint3D getDestLoc()
	{
		return d_loc;
	}

	public Vector3d getRoomNormal()
	{
		return d_roomNormal;
	}

	public IEgressOccupiable getRoom() {
		return d_room;
	}

	public Set<QueueObject> getQueues() {
		return d_queues;
	}

	public void setArriveRadius(UnitDouble rad)
	{
		// The call stores the radius and fires only ARRIVE_RADIUS_CHANGED. It does not fire
		// VALIDITY, does not change the type and does not use pause().
		if (!lock())
			return;
		d_arriveRad = rad;
		firePropChanged(ARRIVE_RADIUS_CHANGED);
		release();
	}

	public UnitDouble getArriveRadius()
	{
		return d_arriveRad;
	}


	@Override
	public boolean isValid()
	{
		switch (d_type)
		{
		case ELEVATORS:
			return true;

		case QUEUES:
			return true;
			
		case ROOMS:
			// Valid if GotoRooms.getAnyAllowed accepts the filter, or if at least one room is
			// chosen. For example, an empty set with a filter that getAnyAllowed rejects is
			// invalid.
			return GotoRooms.getAnyAllowed(d_roomsFilter) || !d_rooms.isEmpty();

		case WAYPOINT:
			// A waypoint is valid only once a room has been set. The initial null room keeps a new
			// WAYPOINT builder invalid.
			return d_room != null;
			
		case EXITS:
			return true;
			
		default:
			return false;
		}
	}

	@Override
	protected IBehaviorAction create()
	{
		switch (d_type)
		{
		case ELEVATORS:
			return new GotoElevators(d_elevators);

		case QUEUES:
			return new GotoQueue(d_queues);
			
		case ROOMS:
			return new GotoRooms(d_roomsFilter, d_rooms);

		case WAYPOINT:
			// The location is converted to Geometry.LENGTH_UNIT before the action is built.
			return new GotoWaypoint(null, d_loc.getPoint3dValue(Geometry.LENGTH_UNIT),
					d_room, d_roomNormal, d_arriveRad);

		case EXITS:
			return new GotoExits(d_exits);

		default:
			return null;
		}
	}

	@Override
	public void reset()
	{
		// Empties the four destination sets but leaves the type, room, location, normal and radius
		// alone. No events are fired.
		d_rooms = Collections.emptySet();
		d_elevators = Collections.emptySet();
		d_exits = Collections.emptySet();
		d_queues = Collections.emptySet();
	}


}
