package inferno.data2;

import inferno.sim.OccAgent;

import java.util.ArrayList;

public class QSuperUnit {
	public enum QBalancingType {
		SELF_BALANCING,
		PROBABILITY,
		PROFILE;
	}
	
	QBalancingType d_balancingType = QBalancingType.SELF_BALANCING;

	QSuperUnit d_parent = null;
	QSuperUnit d_next = null;	//	Only one point of exit to each superUnit
	
	/**
	 * Only used if superunit contains other superunits.
	 */
	ArrayList<QSuperUnit> d_children = new ArrayList<QSuperUnit>();
	
	/**
	 * Only used if superunit contains a subunit or higher, this is the superunit that every
	 * inner superunit/subunit has as its next as a place to discharge occupants.
	 */
	QSuperUnit d_exit;
	
	/**
	 * Unlike exit, only used if superunit contains a subunit or other superunits.
	 */
	ArrayList<QSuperUnit> d_entries;
	
	public QSuperUnit(QSuperUnit parent, QBalancingType bType) {
		d_parent = parent;
		d_balancingType = bType;
	}
	
	public void AddChild(QSuperUnit newChild) {
		d_children.add(newChild);
	}
	
	public void ChangeNext(QSuperUnit next) {
		d_next = next;
	}
	
	void AddUnprocessedOccupant(OccAgent occ) {
		
	}
}
