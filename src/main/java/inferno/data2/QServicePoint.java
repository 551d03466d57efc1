/*
 * Holds one occupant at a time: the owning subunit claims it by clearing d_ready and setting
 * d_curOcc, ArriveOccupant starts the wait, and update runs a timer until the wait elapses, then
 * asks the parent to discharge, resetting only if allowed.
 */
package inferno.data2;

import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.Random;

import thunderheadeng.util.stat.IUrn;

public class QServicePoint implements Serializable {
	public OccAgent d_curOcc;
	public TriPoint d_location;
	QSubUnit d_parent;
	
	public boolean d_ready = true;
	boolean d_serviceWaiting = false;
	
	IUrn<String> d_waitTimeUrn;
	boolean waitDist = false;
	
	double d_waitTime = 4.0;
	double d_timer = 0;
	
	public QServicePoint(TriPoint loc) {
		d_location = loc;
		d_ready = true;
	}
	
	public void SetConstTime(float waitTime) {
		d_waitTime = waitTime;
	}
	
	public void SetDistTime(IUrn<String> waitTimeUrn) {
		d_waitTimeUrn = waitTimeUrn;
		waitDist = true;
	}
	
	void DischargeOccupant() {
		if (d_parent.TryDischargeOccupant(d_curOcc)) {
			d_timer = 0;
			d_serviceWaiting = false;
			d_ready = true;
		}
	}
	
	public void ArriveOccupant() {
		d_serviceWaiting = true;
		
		if (waitDist) {
			Random rnd = new Random();
			// Each arrival draws a new wait; the urn's string must parse as a float.
			d_waitTime = Float.parseFloat(d_waitTimeUrn.getValue(rnd));
		}
	}
	
	TriPoint AcceptOccupant(OccAgent occ) {
		return d_location;
	}
	
	public void update(KB kb, double dt) {
		
		//	Increment the timer and check if occ is ready to discharge
		if (d_serviceWaiting) {
			// Time is added before the check, so a 4.0 wait with dt 1.0 discharges on the fifth
			// update; a refused discharge retries every update.
			if (d_timer < d_waitTime) {
				d_timer += dt;
			}
			else {
				DischargeOccupant();
			}
		}
	}
}
