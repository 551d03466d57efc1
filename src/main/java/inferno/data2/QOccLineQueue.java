package inferno.data2;

import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A line of waiting occupants laid along the polyline d_queuePoints. d_occupants and d_occPoints
 * are kept index-aligned: the occupant at index i stands at point i, with index 0 nearest the
 * head.
 */
public class QOccLineQueue implements Serializable {
	QSubUnit d_parent;
	
	LinkedList<OccAgent> d_occupants = new LinkedList<OccAgent>();
	Hashtable<OccAgent, LinkedList<TriPoint>> d_occupantPaths = new Hashtable<OccAgent, LinkedList<TriPoint>>();
	private LinkedList<TriPoint> d_occPoints = new LinkedList<TriPoint>();
	private Hashtable<Point3d, Integer> d_occPointsAs = new Hashtable<Point3d, Integer>();
	private ArrayList<TriPoint> d_queuePoints = new ArrayList<TriPoint>();
	public TriPoint d_queueHead;
		
	public ArrayList<TriPoint> getPoints() {
		return d_queuePoints;
	}
	
	Hashtable<OccAgent, Double> d_occDistances = new Hashtable<OccAgent, Double>();
	LinkedList<OccAgent> d_pendingOccupants = new LinkedList<OccAgent>(); 
	
	/**
	 * Occupants get added to this list, to be processed in update().
	 */
	public ArrayList<OccAgent> UnprocessedOccupants = new ArrayList<OccAgent>();
	
	private float d_occDistance;
	private boolean d_followPath = false;
	
	private boolean d_occLimit = false;
	
	private int d_maxOccupants = 0;
	
	/**
	 * p must hold at least one point, because the first one becomes the queue head.
	 */
	public QOccLineQueue(KB kb, ArrayList<Point3d> p) {
		for (Point3d point : p) {
			d_queuePoints.add(new TriPoint(kb.getMesh().getTri(point), point));
		}
		d_queueHead = d_queuePoints.get(0);
	}
	
	public void SetFollowPath(boolean follow) {
		d_followPath = follow;
	}
	
	/**
	 * The first occupant of an empty line stands at the head, on segment 0. Later ones get a point
	 * generated behind the last occupied point, and d_occPointsAs records which queue segment that
	 * point lies on.
	 */
	public LinkedList<TriPoint> GeneratePath(KB kb, OccAgent occ) {
		if (d_occPoints.isEmpty()) {
			d_occPoints.add(d_queueHead);
			d_occPointsAs.put(d_queueHead.p, 0);
			
			//	Create and return path with only one point, the start of the queue, to move to
			return CreatePathFromHead(d_queueHead, 0);
		}
		else {
			GenPointResult result = GeneratePoint(kb, occ);
			TriPoint generatedPoint = result.point;
			d_occPoints.add(generatedPoint);
			d_occPointsAs.put(generatedPoint.p, result.forePoint);
			
			return CreatePathFromHead(generatedPoint, result.forePoint);
		}
	}
	
	/**
	 * push inserts at the front, so with d_followPath the path runs from the far end of the line
	 * back to the standing point. For example, forePoint 1 with four queue points gives [q3, q2,
	 * generatedPoint]. The standing point is always last.
	 */
	private LinkedList<TriPoint> CreatePathFromHead(TriPoint generatedPoint, int forePoint) {
		LinkedList<TriPoint> triPoints = new LinkedList<TriPoint>();
		triPoints.add(generatedPoint);
		
		//	If the occupant is to follow the paths created by the queue service,
		//	take all future points after the current index of the path and push them
		//	onto the list of tripoints. In the case of an occupant being discharged
		//	from the service point, the points all are in a stack and pop is to grab
		//	the first point
		if (d_followPath) {
			for (int i = forePoint + 1; i < d_queuePoints.size(); i++) {
				triPoints.push(d_queuePoints.get(i));
			}
		}
		
		return triPoints;
	}
	
	/**
	 * Relies on the index alignment: after a dequeue, point i belongs to the occupant now at index
	 * i. A followed path only needs its last element replaced; otherwise the path is rebuilt.
	 */
	private void UpdatePath(OccAgent occ) {
		//	If we are following the path, all occupants progress along the points
		if (d_followPath && d_pendingOccupants.indexOf(occ) == -1) {
			LinkedList<TriPoint> oldPath = d_occupantPaths.get(occ);
			oldPath.removeLast();
			oldPath.addLast(d_occPoints.get(d_occupants.indexOf(occ)));
			d_occupantPaths.put(occ, oldPath);
		}
		//	Else we create an entirely new path and ignore one or more
		//	points defined originally, just like when generating the initial path
		else {
			LinkedList<TriPoint> newPath = CreatePathFromHead(
					d_occPoints.get(d_occupants.indexOf(occ)),
					d_occPointsAs.get(d_occPoints.get(d_occupants.indexOf(occ)).p));
			d_occupantPaths.put(occ, newPath);
		}
	}
	
	/**
	 * Compares points by reference. This matches once the tail TriPoint itself has been handed
	 * out, and from then on every further occupant is given that same tail point.
	 */
	private GenPointResult GeneratePoint(KB kb, OccAgent occ) {
		//	Slight optimization, if the last point on the service is already the last point
		//	on the queue, we just return now as there can be no other points on the queue
		if (d_occPoints.getLast().p == d_queuePoints.get(d_queuePoints.size() - 1).p) {
			return new GenPointResult(d_queuePoints.get(d_queuePoints.size() - 1), d_queuePoints.size() - 1);
		}
		else {
			double socDis;
			
			int AIndex = d_occPointsAs.get(d_occPoints.getLast().p);
			
			Point3d pA = d_occPoints.getLast().p;	//	Get last point on queue, as the one to attach to
			Point3d pB = d_queuePoints.get(AIndex + 1).p;	//	The one after, so theres a path to send new point on
			
			Vector3d v1 = new Vector3d(pB.x - pA.x, pB.y - pA.y, pB.z - pA.z);
			v1.normalize();
			
			// The spacing between occupants, which is 0.9 when distancing is off.
			if (occ.isSocialDistancingEnabled()) {
				socDis = occ.getSocialDistance();
			}
			else {
				socDis = 0.9;
			}
			
			Point3d guessPoint = new Point3d(pA.x +socDis*v1.x, pA.y + socDis*v1.y, pA.z + socDis*v1.z);
			
			double lenZ = pB.distance(d_occPoints.getLast().p);	//	Length of side B of D
			double lenX;
			
			// The guess overshoots pB, so it wraps onto the next segment while keeping the
			// straight distance from pA at socDis. By the law of cosines with turn angle angY,
			// socDis² = lenZ² + lenX² + 2·lenZ·lenX·cos(angY). Example: socDis 0.9, lenZ 0.5 and
			// angY 90° give lenX = √(0.81 − 0.25) ≈ 0.748.
			if (guessPoint.distance(d_occPoints.getLast().p) > lenZ) {
				if (d_queuePoints.size() > AIndex + 2) {
					Point3d pC = d_queuePoints.get(AIndex + 2).p;
					Vector3d v2 = new Vector3d(pC.x - pB.x, pC.y - pB.y, pC.z - pB.z);
					
					double angY = v1.angle(v2);
					
					lenX = (Math.sqrt(Math.pow(socDis, 2) - (Math.pow(lenZ, 2) * Math.pow(Math.sin(angY), 2))) - (lenZ * Math.cos(angY)));
					
					v2.normalize();
					Point3d newPoint = new Point3d(pB.x + lenX * v2.x, pB.y + lenX * v2.y, pB.z + lenX * v2.z);
					
					return new GenPointResult(new TriPoint(kb.getMesh().getTri(newPoint), newPoint), AIndex + 1);
				}
				else {
					// There is no segment after pB, so the point is clamped to the tail of the
					// line.
					return new GenPointResult(d_queuePoints.get(d_queuePoints.size() - 1), d_queuePoints.size() - 1);
				}
			}
			else if (guessPoint.distance(d_occPoints.getLast().p) == lenZ) {
				return new GenPointResult(new TriPoint(kb.getMesh().getTri(guessPoint), guessPoint), AIndex + 1);
			}
			else {
				// The guess lies inside the current segment and keeps its segment index.
				return new GenPointResult(new TriPoint(kb.getMesh().getTri(guessPoint), guessPoint), d_occPointsAs.get(d_occPoints.getLast().p));
			}
		}
	}
	
	/**
	 * The head occupant leaves but the last point is dropped, so each remaining occupant moves up
	 * one point.
	 */
	void DequeueOccupant() {
		//	Remove occupant and update all others accordingly
		d_occupants.remove();
		d_occPoints.removeLast();
		for (OccAgent occ: d_occupants) {
			UpdatePath(occ);
		}
	}
	
	public void EnqueueOccupant(KB kb, OccAgent occ) {
		d_occupants.add(occ);
		
		//	Generate path for new occupant
		LinkedList<TriPoint> path = GeneratePath(kb, occ); 
		d_occupantPaths.put(occ, path);
	}
	
	/**
	 * New occupants are enqueued before the head is offered, so one joining an empty line can be
	 * sent in the same tick.
	 */
	public void update(KB kb) {
		//	If there are occupants to add, add them
		if (!UnprocessedOccupants.isEmpty()) {
			ProcessOccupants(kb);
		}
		
		//	If there are occupants in the queue, and we are allowed to send them to a service point, transfer the one at the head
		if (d_occupants.size() > 0) {
			// Passing this queue lets the subunit rotate it to the end of its list.
			if (d_parent.TryServiceAccept(d_occupants.peek(), this)) {
				//	Sent to service point, remove occupant from queue, remaining occupants will update their points/paths
				DequeueOccupant();
			}
		}
	}
	
	/**
	 * With several new occupants, the one nearest the target is enqueued first so it gets a point
	 * nearer the head. The target is the tail of the line when following paths, else the last
	 * occupied point. Squared distances give the same order without a square root.
	 */
	private void ProcessOccupants(KB kb) {
		//	Only one unprocessed occupant, add it
		if (UnprocessedOccupants.size() == 1) {
			EnqueueOccupant(kb, UnprocessedOccupants.remove(0));
		}
		//	For more than a single occupant
		else {
			Point3d targetP;
			
			if (d_followPath) {
				targetP = d_queuePoints.get(d_queuePoints.size() - 1).p;
			}
			else {
				targetP = GetLastOccPoint();
			}
			
			//	Calculate and map all distances from unprocessed occupants to the target point
			for (OccAgent occ : UnprocessedOccupants) {
				d_occDistances.put(occ, occ.getLoc().p.distanceSquared(targetP));
			}
			
			//	Create new collection
			LinkedList<OccAgent> sortedUnpOccs = new LinkedList<OccAgent>();
			LinkedList<Double> sortedUnpDists = new LinkedList<Double>();
			
			//	Manually insert each occupant with the smallest distance to the left, and greatest to the right
			for (int i = 0; i < UnprocessedOccupants.size(); i++) {
				double currentDist = d_occDistances.get(UnprocessedOccupants.get(i));
				
				if (!sortedUnpOccs.isEmpty()) {
					boolean added = false;
					//	Check to the left of all occupants until at the head point
					for (int j = 0; j < sortedUnpOccs.size(); j++) {
						//	If the current occupants distance is smaller, insert to the left
						if (currentDist < sortedUnpDists.get(j)) {
							sortedUnpDists.add(j, currentDist);
							sortedUnpOccs.add(j, UnprocessedOccupants.get(i));
							added = true;
							break;
						}
					}
					//	should mean this occupant is the greatest in distance so far
					if (!added) {
						sortedUnpDists.add(currentDist);
						sortedUnpOccs.add(UnprocessedOccupants.get(i));
					}
				}
				else {
					//	Sets head of list
					sortedUnpOccs.add(UnprocessedOccupants.get(i));
					sortedUnpDists.add(currentDist);
				}
			}
			
			//	Enqueue occupants starting with the nearest occupants first
			for (OccAgent occ : sortedUnpOccs) {
				EnqueueOccupant(kb, occ);
			}
		}
		
		//	Remove from unprocessed occupants
		UnprocessedOccupants.clear();
	}
	
	public TriPoint GetOccupantTriPoint(OccAgent occ) {
		return d_occupantPaths.get(occ).peek();
	}
	
	/**
	 * Used to provide the queue that is created from this queues service with a point
	 * to create its start point from.
	 * 
	 * @return	The point of the last occupant on this queue. If no occupants at all (no agents have ever been processed by this queue), return the queue head.
	 */
	public Point3d GetLastOccPoint() {
		//	If no occupants on this queue at all, take head as position
		if (d_occPoints.isEmpty()) {
			return d_queueHead.p;
		}
		else {
			int i;
			
			//	Take the occupant just moving into the service/previous queue
			i = (d_occupants.size() - d_pendingOccupants.size()) - 1;
			if (i < 0) {i = 0;}
			
			return d_occPoints.get(i).p;
		}
	}
	
	/**
	 * occ must already hold a path. Its last element, the standing point, is never removed.
	 */
	public boolean TryIncrementOccTriPoint(OccAgent occ) {
		//	If there is only one point on the path, inform subunit owner of this
		//	so it can look at the next instance in line that wants access to the next queue
		//	OR talk to occ agent if its the first point on this queue.
		if (d_occupantPaths.get(occ).size() == 1) {
			return false;
		}
		else {
			d_occupantPaths.get(occ).removeFirst();
			
			return true;
		}
	}
	
	public void RemoveOccupantPending(OccAgent occ) {
		//	Remove occupant from the pending list
		if (d_pendingOccupants.indexOf(occ) != -1) {
			d_pendingOccupants.remove(occ);
		}
	}
	
	/**
	 * Counts occupants still awaiting update(), so balancing sees those assigned this tick.
	 */
	public int GetNumOccs() {
		return UnprocessedOccupants.size() + d_occupants.size();
	}
}
