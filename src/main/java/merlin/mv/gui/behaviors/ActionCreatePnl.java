/*
 * A Create button that follows the builder's VALIDITY key. Each such announcement reads isValid
 * again to enable the button. A press calls createAction, unless no builder is bound or the panel
 * is loading.
 */
package merlin.mv.gui.behaviors;

import javax.swing.JButton;

import merlin.Intl;
import merlin.builders.ABehaviorActionBuilder;
import merlin.gui.APropEditPanel;

import thunderheadeng.gui.GridBagHelper;

/**
 * Creates the builder's action; enabled while the builder is valid.
 */
public class ActionCreatePnl<T extends ABehaviorActionBuilder> extends APropEditPanel<T> {
    private final JButton d_create = new JButton(Intl.intl("Create"));

    public ActionCreatePnl() {
        super(ABehaviorActionBuilder.VALIDITY);
        d_create.addActionListener(evt -> getUpdateToCommand().updateProp(d_create, true));

        GridBagHelper gbh = new GridBagHelper(this);
        gbh.addRow(d_create);
    }

    @Override
    protected void updateFromProps(T props) {
        d_create.setEnabled(props.isValid());
    }

    @Override
    protected void updateToProps(T props) {
        props.createAction();
    }
}
