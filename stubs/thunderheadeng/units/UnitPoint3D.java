// Stand-in for the maker's unit library (thunderheadeng.units).
package thunderheadeng.units;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.Unit;
import javax.vecmath.Point3d;

/**
 * A point given in a length unit; equal to another when the coordinates and the unit are.
 */
public record UnitPoint3D(double x, double y, double z, Unit<?> unit)
{
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Point3d getPoint3dValue(Unit<?> target)
	{
		UnitConverter converter = ((Unit) unit).getConverterTo(target);
		return new Point3d(converter.convert(x), converter.convert(y), converter.convert(z));
	}
}
