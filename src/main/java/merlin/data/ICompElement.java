package merlin.data;

import java.util.Set;

public interface ICompElement
{
	/** Returned by getProperty for a property the element does not have. */
	Object NOT_SUPPORTED = "ICompElement.NOT_SUPPORTED";

	Set<Object> getPropTypes(int options);

	Object getProperty(Object property);

	<T> void setProperty(Object property, T value);
}
