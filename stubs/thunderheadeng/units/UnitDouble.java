// Stand-in for the maker's unit library (thunderheadeng.units).
package thunderheadeng.units;

import java.io.Serializable;

import javax.measure.unit.Unit;

public class UnitDouble implements Serializable
{
	static final long serialVersionUID = 1L;

	private final double d_value;
	private final Unit<?> d_unit;

	public UnitDouble(double value, Unit<?> unit)
	{
		d_value = value;
		d_unit = unit;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public double getValue(Unit<?> unit)
	{
		return ((Unit) d_unit).getConverterTo(unit).convert(d_value);
	}
}
