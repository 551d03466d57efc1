/*
 * Lists the source's objects of type T that pass the filter and shows the picked ones, joined by
 * commas, in a label above. After each user change it tells its own observers. Every Events bus
 * event refills the list and re-selects the earlier picks. Observers are told if the picks then
 * differ. The d_loading flag mutes the selection listener while code changes the list.
 */
package merlin.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observer;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import merlin.data.Composite;
import merlin.data.MerlinData;

import thunderheadeng.util.Events;

/**
 * A pick list of the source's objects of one type. The picked objects are shown above the list, anyText while
 * none is picked (when none may be picked).
 */
@SuppressWarnings("deprecation")
public class SetChooser<T> extends JPanel
{
	private final String d_anyText;
	private final boolean d_noneAllowed;
	private final Composite<?> d_source;
	private final Class<T> d_type;
	private final Predicate<? super T> d_filter;
	private final DefaultListModel<T> d_model = new DefaultListModel<>();
	private final JList<T> d_list = new JList<>(d_model);
	private final JLabel d_picked = new JLabel();
	private final List<Observer> d_observers = new ArrayList<>();
	/**
	 * True while code changes the model or selection; the listener then neither relabels nor
	 * notifies.
	 */
	private boolean d_loading;

	public SetChooser(MerlinData md, String title, String anyText, boolean multiple, boolean noneAllowed,
			Composite<?> source, Class<T> type, Predicate<? super T> filter)
	{
		super(new BorderLayout());
		d_anyText = anyText;
		d_noneAllowed = noneAllowed;
		d_source = source;
		d_type = type;
		d_filter = filter;

		setBorder(BorderFactory.createTitledBorder(title));
		setPreferredSize(new Dimension(220, 160));
		d_list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		d_list.addListSelectionListener(evt -> {
			// Skips intermediate events during a drag, so observers hear once the pick settles.
			if (evt.getValueIsAdjusting() || d_loading)
				return;
			showPicked();
			for (Observer observer : d_observers)
				observer.update(null, this);
		});
		add(d_picked, BorderLayout.NORTH);
		add(new JScrollPane(d_list), BorderLayout.CENTER);

		// Any bus event reloads, not only changes to the source.
		Events.addObserver(events -> loadChoices());
		loadChoices();
	}

	public void addObserver(Observer observer)
	{
		d_observers.add(observer);
	}

	private void loadChoices()
	{
		// Read before clearing, because clearing the model drops the selection.
		Set<T> picked = getObjs();
		d_loading = true;
		d_model.clear();
		d_source.flatten(d_type, d_filter).forEach(d_model::addElement);
		d_loading = false;
		setObjs(picked);
		// Set equality, so a pick that is no longer listed tells observers once.
		if (!getObjs().equals(picked))
			for (Observer observer : d_observers)
				observer.update(null, this);
	}

	public void setObjs(Set<T> objs)
	{
		d_loading = true;
		d_list.clearSelection();
		for (T obj : objs)
		{
			// Found by the model's indexOf, so each object must equal a listed one.
			int index = d_model.indexOf(obj);
			d_list.addSelectionInterval(index, index);
		}
		d_loading = false;
		showPicked();
	}

	public Set<T> getObjs()
	{
		return new LinkedHashSet<>(d_list.getSelectedValuesList());
	}

	private void showPicked()
	{
		String picked = d_list.getSelectedValuesList().stream().map(String::valueOf).collect(Collectors.joining(", "));
		// An empty pick shows anyText only when none is allowed; otherwise the label is blank.
		d_picked.setText(picked.isEmpty() && d_noneAllowed ? d_anyText : picked);
	}
}
