package merlin.data.egress.scripting;

import merlin.data.ICompElement;
import merlin.data.IRestorable;

public interface IBehaviorAction extends ICompElement, IRestorable
{
	/** @return whether the occupant leaves the model once the action is done */
	boolean isTerminal();

	/** @return the name the user set, or null when the action names itself */
	String getSetName();
}
