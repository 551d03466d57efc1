package merlin.data.egress.geom;

import java.util.List;

import javax.vecmath.Point2d;

import merlin.data.ICompElement;

public interface IEgressOccupiable extends ICompElement
{
	boolean isEnabled();

	boolean getOccupantsAllowed();

	/** @return the floor's outline in x/y, counter-clockwise or clockwise */
	List<Point2d> getOutline();

	double getElevation();
}
