/*
 * A combo of the app's behaviors that writes the chosen one to the builder on each selection. It
 * follows no keys, so it loads only on setProps or an update with a null key.
 */
package merlin.mv.gui.behaviors;

import javax.swing.JComboBox;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.builders.ABehaviorActionBuilder;
import merlin.data.egress.scripting.Behavior;
import merlin.gui.APropEditPanel;

import thunderheadeng.gui.GridBagHelper;

/**
 * Chooses the behavior that receives the builder's action.
 */
public class BehaviorPnl<T extends ABehaviorActionBuilder> extends APropEditPanel<T> {
    private final JComboBox<Behavior> d_behaviors = new JComboBox<>();

    public BehaviorPnl() {
        // Read once here; behaviors added later are not listed.
        MerlinApp.getApp().getData().behaviors.getDeepMembers(Behavior.class).forEach(d_behaviors::addItem);
        d_behaviors.addActionListener(evt -> getUpdateToCommand().updateProp(d_behaviors, true));

        GridBagHelper gbh = new GridBagHelper(this);
        gbh.addRow(Intl.intl("Behavior:"), d_behaviors);
    }

    @Override
    protected void updateFromProps(T props) {
        // A builder with no behavior yet takes the combo's current item, the first behavior by
        // default. This calls updateToProps directly, past the loading flag.
        if (props.getBehavior() == null)
            updateToProps(props);
        else
            d_behaviors.setSelectedItem(props.getBehavior());
    }

    @Override
    protected void updateToProps(T props) {
        props.setBehavior((Behavior) d_behaviors.getSelectedItem());
    }
}
