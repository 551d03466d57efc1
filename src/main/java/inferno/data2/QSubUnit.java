package inferno.data2;

import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.vecmath.Point3d;

/**
 * Owns the service points and the line queues feeding them. Occupants pass from
 * UnprocessedOccupants either straight into a service or into a queue.
 */
public class QSubUnit extends QSuperUnit {
	ArrayList<QServicePoint> d_services = new ArrayList<QServicePoint>();	//	The services for customers
	Hashtable<OccAgent, QServicePoint> d_occServiceMap = new Hashtable<OccAgent, QServicePoint>();	//	Current occupant agents, mapped to corresponding service
	ArrayList<OccAgent> d_serviceOccupants = new ArrayList<OccAgent>();		//	List of current occupants
	ArrayList<QOccLineQueue> d_queues = new ArrayList<QOccLineQueue>();		//	The queues leading into the services 
	ArrayList<QOccLineQueue> d_lowerQueues = new ArrayList<QOccLineQueue>();		//	The queues that sent an occupant to a service, moved to the end of the queue list on update
	Hashtable<OccAgent, QOccLineQueue> d_occQueuesMap = new Hashtable<OccAgent, QOccLineQueue>();
	Hashtable<OccAgent, Stack<TriPoint>> OccDestinations = new Hashtable<OccAgent, Stack<TriPoint>>();
	Hashtable<OccAgent, Boolean> OccReady = new Hashtable<OccAgent, Boolean>();
	Hashtable<OccAgent, Double> OccDistances = new Hashtable<OccAgent, Double>();
	CopyOnWriteArrayList<OccAgent> UnprocessedOccupants = new CopyOnWriteArrayList<OccAgent>();	//	Occupants generated from the entrance node before being processed and added to queue. Thread safe to allow generation to add and delete on update
	
	public QSubUnit(QSuperUnit parent, QBalancingType bType) {
		super(parent, bType);
	}
        
	/**
	 * The given lists are kept as they are, not copied, and each element's d_parent is set to this
	 * subunit.
	 */
	public QSubUnit(KB kb, ArrayList<QServicePoint> services, ArrayList<QOccLineQueue> queues, QSuperUnit parent, QBalancingType bType) {
		super(parent, bType);
		
		d_services = services;
		d_queues = queues;
		
		//	Point each service and queue's owner variable to this subunit
		for (QServicePoint service : d_services) {
			service.d_parent = this;
		}
		
		for (QOccLineQueue queue : d_queues) {
			queue.d_parent = this;
		}
	}
	
	/**
	 * Occupants that were never added report false.
	 */
	public boolean GetOccupantReady(OccAgent occ) {
		if (OccReady.get(occ) == null) {
			return false;
		}
		else {
			return OccReady.get(occ);
		}
	}
		
	/**
	 * A service destination takes precedence over a queue path. Occupants still unprocessed fall
	 * through to their queue or current location.
	 */
	public TriPoint GetOccupantTriPoint(OccAgent occ) {
		//	Case where being serviced, return point in destination stack
		if (!UnprocessedOccupants.contains(occ) && OccDestinations.get(occ) != null) {
			return OccDestinations.get(occ).peek();
		}
		//	Else if currently in queue, return the current point
		else if (d_occQueuesMap.get(occ) != null) {
			return d_occQueuesMap.get(occ).GetOccupantTriPoint(occ);
		}
		//	If neither, return the occupant's current location
		else {
			return occ.getLoc();
		}
	}
        
	/**
	 * occ must be in a queue or a service; otherwise d_occServiceMap.get returns null and this
	 * throws.
	 */
	public Point3d GetLastOccPoint(OccAgent occ) {
		if (d_occQueuesMap.get(occ) != null) {
			return d_occQueuesMap.get(occ).GetLastOccPoint();
		}
		else {
			return d_occServiceMap.get(occ).d_location.p;
		}
	}
	
	public void RemoveOccupantPending(OccAgent occ) {
		if (d_occQueuesMap.get(occ) != null) {
			d_occQueuesMap.get(occ).RemoveOccupantPending(occ);
		}
	}
	
	public QServicePoint TryGetOccService(OccAgent occ) {
		return d_occServiceMap.get(occ);
	}
	
	public boolean TryIncrementOccTriPoint(OccAgent occ) {
		if (OccDestinations.get(occ) != null) {
			//	If there is only one point on the destination stack, inform next superunit above this to add to its next queue
			if (OccDestinations.get(occ).size() == 1) {
				return false;
			}
			else {
				OccDestinations.get(occ).pop();
				return true;
			}
		}
		else if (d_occQueuesMap.get(occ) != null) {
			return d_occQueuesMap.get(occ).TryIncrementOccTriPoint(occ);
		}
		else {
			return false;
		}
	}
	
	@Override
	public void AddUnprocessedOccupant(OccAgent occ) {
		UnprocessedOccupants.add(occ);
		OccReady.put(occ, false);
	}
	
	/**
	 * occ may be reassigned. After a swap the original occupant holds a service and the displaced
	 * one is queued instead. PROBABILITY and PROFILE queue nobody and return false.
	 */
	boolean ProcessOccupant(KB kb, OccAgent occ) {
		//	Try to place the occupant into a service immediately
		boolean tryService = TryServiceAccept(occ, null);
		if (tryService) {
			return true;
		}
		
		//	Else, if unable to place into services and there are QOccLineQueues, check against balancing medium
		else if (!tryService && !d_queues.isEmpty()) {
			occ = FindFurthestOccupant(occ);
			
			switch(d_balancingType) {
			case SELF_BALANCING:
				//	Take a queue that has the least amount of occupants in it and send occupant
				int qIndex = 0;
				// The queue with the fewest counted occupants wins, and ties go to the earliest
				// queue in the list, whose order update() rotates. A queue holding 999 or more is
				// never chosen over index 0.
				int lowest = 999;
				
				for (int i = 0; i < d_queues.size(); i++) {
					if (d_queues.get(i).GetNumOccs() < lowest) {
						qIndex = i;
						lowest = d_queues.get(i).GetNumOccs();
					}	
				}
				
				QOccLineQueue chosenQ = d_queues.get(qIndex);
				chosenQ.UnprocessedOccupants.add(occ);
				d_occQueuesMap.put(occ, chosenQ);
				
				return true;
			case PROBABILITY:
				break;
			case PROFILE:
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * Only called when service cannot accept any more occupants, but a new one wants to go.
	 * Iterates through all rooms to see if there is a room that has greater distance to its end
	 * then the current occAgent, if so, then swap them and continue recursively until no furtherst
	 * occupants are found and now place occAgent in that room regardless. Will skip the queue
	 * 
	 * If unprocessed occAgent is also the furthest, return it immediately.
	 * @param occ the occupant trying to get into a service
	 * @return the occupant that is left without a service
	 */
	private OccAgent FindFurthestOccupant(OccAgent occ) {
		if (occ == null) {
			return null;
		}
		double closestDist = -1.0;
		OccAgent replacedOcc = null;
		
		for (OccAgent otherOcc : d_serviceOccupants) {
			double distToThatOccsGoal = occ.getLoc().p.distanceSquared(d_occServiceMap.get(otherOcc).d_location.p);
			
			if (OccDistances.get(otherOcc) > distToThatOccsGoal) {
				replacedOcc = otherOcc;
				closestDist = distToThatOccsGoal;
			}
		}
		
		if (replacedOcc != null) {
			//	Swap occAgent with furthest occupant
			OccDestinations.put(occ, OccDestinations.get(replacedOcc));
			d_occServiceMap.put(occ, d_occServiceMap.get(replacedOcc));
			d_occServiceMap.get(occ).d_curOcc = occ;
			d_serviceOccupants.add(occ);
			OccDistances.put(occ, closestDist);
			
			//	Remove replaced furthest occupant
			OccDestinations.remove(replacedOcc);
			OccDistances.remove(replacedOcc);
			d_occServiceMap.remove(replacedOcc);
			d_serviceOccupants.remove(replacedOcc);
			
			// The displaced occupant then tries the same swap against the updated assignments.
			return FindFurthestOccupant(replacedOcc);
		}
		
		return occ;
	}

	/**
	 * Tries to assign the next occupant at the head of the queue to a rooms service point.
	 * If successfully assigned, queue will need to remove the occupant and update all current
	 * occupants in the queue to a new position.
	 * 
	 * Intended to be used for queues attempting to place agents into the services.
	 * 
	 * @param occ	The occupant to send to an available service
	 * @param q	The queue the occupant comes from, or null if it does not come from a queue
	 * @return Whether or not it was able to send occupant
	 */
	public boolean TryServiceAccept(OccAgent occ, QOccLineQueue q) {	
		// Services are tried in list order, and the first ready one wins.
		for (QServicePoint service : d_services) {
			if (service.d_ready) {
				
				TriPoint dest = service.AcceptOccupant(occ);
				
				if (dest != null) {
					
					//	STACK ONE POINT ONLY ENSURING CORRECT SERVICE LOCALE
					Stack<TriPoint> singleStack = new Stack<TriPoint>();
					singleStack.add(dest);
					OccDestinations.put(occ, singleStack);
					
					OccDistances.put(occ, occ.getLoc().p.distanceSquared(service.d_location.p));
					
					d_occServiceMap.put(occ, service);
					d_serviceOccupants.add(occ);
					
					// Leaving the queue map makes GetOccupantTriPoint use the service destination.
					if (d_occQueuesMap.containsKey(occ)) {
						d_occQueuesMap.remove(occ);
					}
					
					service.d_ready = false;
					service.d_curOcc = occ;
					
					if (q != null) {
						// Recorded so update() moves this queue to the end of the list.
						d_lowerQueues.add(q);
					}
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * The occupant is eligible for discharge. If there is no next unit, mark it ready
	 * and remove it from the service bookkeeping.
	 * True if it was allowed to discharge, else false
	 */
	boolean TryDischargeOccupant(OccAgent occ) {		
		//	Discharge is only allowed when there is no next unit
		if (d_next != null) {
			// OccReady stays true after the bookkeeping is cleared, so GetOccupantReady reports
			// the discharge.
			return false;
		}
		
		OccReady.put(occ, true);
		OccDestinations.remove(occ);
		OccDistances.remove(occ);
		d_occServiceMap.remove(occ);
		d_serviceOccupants.remove(occ);
		
		return true;
	}
	
	/**
	 * Order matters. Services update before queues, so a service freed this tick can take a queued
	 * occupant in the same tick, and rotation runs last.
	 */
	public void update(KB kb, double dt) {
		//	Process occupants, trying to place into service or respective queue
		while (!UnprocessedOccupants.isEmpty()) {
			OccAgent occ = UnprocessedOccupants.get(UnprocessedOccupants.size() - 1);
			if (!ProcessOccupant(kb, occ) && !d_occServiceMap.containsKey(occ)) {
				break;
			}
			UnprocessedOccupants.remove(occ);
		}
		
		//	Update service timers, discharging finished occupants
		for(QServicePoint sp : d_services) {
			sp.update(kb, dt);
		}
		
		//	Try and transfer occupants to services
		for (QOccLineQueue olq : d_queues) {
			olq.update(kb);
		}
		
		//	Move queues that just sent an occupant to a service to the end of the list
		for (QOccLineQueue olq : d_lowerQueues) {
			d_queues.remove(olq);
			d_queues.add(olq);
		}
		d_lowerQueues.clear();
	}
	
	/**
	 * Overwrites the distance that FindFurthestOccupant compares against.
	 */
	public void UpdateOccDist(OccAgent occ, double dist) {
		OccDistances.put(occ, dist);
	}
}
