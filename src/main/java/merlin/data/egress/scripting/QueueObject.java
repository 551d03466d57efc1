/*
 * Models a named queue whose content is a JSON string stored in a PropertySet under PROP_JSON. The
 * untyped getProperty and setProperty route NAME to the name accessors and any Prop key to the
 * typed overloads on d_props, and each setter raises a change event. clone gives the copy its own
 * PropertySet from d_props.clone(), so snapshots from getRestoreObj do not share that object with
 * the original. restoreFrom copies a snapshot's properties and name back in and then fires one
 * change event.
 */
package merlin.data.egress.scripting;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.SneakyThrows;

import merlin.data.ICompElement;
import merlin.data.IRestorable;
import merlin.data.NamedMerlinObj;

import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.PropertySet;

public class QueueObject extends NamedMerlinObj implements Serializable, ICompElement, IRestorable
{
	static final long serialVersionUID = 1L;

	public static final IPropertySet.Prop<String> PROP_JSON = new IPropertySet.Prop<String>("QueueObject.JSON", "");
	
	public static final Set<Object> PROP_TYPES = new LinkedHashSet<>();

	static
	{
		// The LinkedHashSet keeps NAME ahead of PROP_JSON when the property types are iterated.
		PROP_TYPES.add(NAME);
		PROP_TYPES.add(PROP_JSON);
	}
	
	private PropertySet d_props;
	
	public QueueObject(String name) {
		// An empty string matches PROP_JSON's declared default.
		this(name, "");
	}

	public QueueObject(String name, String json)
	{
		super(name);
		d_props = new PropertySet();
		d_props.set(PROP_JSON, json);
	}
	
	@Override
	public void setName(String name)
	{
		super.setName(name);
		changedEvt();
	}
	
	/**
	 * @return the JSON representation of this queue object
	 */
	public String getJSON()
	{
		return getProperty(PROP_JSON);
	}
	
	public void setJSON(String json)
	{
		setProperty(PROP_JSON, json);
	}

	@Override
	public Set<Object> getPropTypes(int options)
	{
		return PROP_TYPES;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> void setProperty(Object property, T value)
	{
		// The two checks run independently: a Prop key is stored in d_props with a per-property
		// event, while NAME goes through setName.
		if (property instanceof IPropertySet.Prop<?>)
			setProperty((IPropertySet.Prop<T>)property, value);
		if (property == NAME)
			setName((String)value);
	}
	
	public <T> void setProperty(IPropertySet.Prop<T> prop, T value) {
		d_props.set(prop, value);
		changedEvt(prop);
	}

	@Override
	public Object getProperty(Object property)
	{
		if (property == NAME)
			return getName();
		
		if (property instanceof IPropertySet.Prop<?>)
			return getProperty((IPropertySet.Prop<?>)property);
		
		return ICompElement.NOT_SUPPORTED;
	}

	public <T> T getProperty(IPropertySet.Prop<T> prop)
	{
		return d_props.get(prop);
	}

	@Override
	public Object getRestoreObj() {
		return clone();
	}
	
	@Override
	@SneakyThrows
	public QueueObject clone() {
		QueueObject clone = (QueueObject) super.clone();
		clone.d_props = d_props.clone();
		return clone;
	}

	@Override
	public void restoreFrom(Object obj)
	{
		if (!(obj instanceof QueueObject))
			return;
		QueueObject qo = (QueueObject)obj;
		
		d_props = qo.d_props.clone();
		// super.setName skips this class's override, so no separate name event fires; the single
		// changedEvt below covers both the properties and the name.
		super.setName(qo.getName());
		changedEvt();
	}

	
}
