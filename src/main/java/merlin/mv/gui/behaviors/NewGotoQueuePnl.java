/*
 * Builds a property editor for a GotoActionBuilder by stacking three sections: a behavior panel, a
 * queue chooser and an action-create panel, with separators between them. The queue section fills
 * its chooser from the builder's queues and writes the chosen set back as the queue destination.
 * Any change in the chooser is pushed at once through the panel's update command.
 */
package merlin.mv.gui.behaviors;

import java.util.Set;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.builders.GotoActionBuilder;
import merlin.data.MerlinData;
import merlin.data.egress.scripting.QueueObject;
import merlin.gui.APropEditPanel;
import merlin.gui.SetChooser;

import thunderheadeng.gui.GridBagHelper;

public class NewGotoQueuePnl extends APropEditPanel<GotoActionBuilder> {
    public NewGotoQueuePnl() {
        super();
        MerlinData md = MerlinApp.getApp().getData();

        addSection(new BehaviorPnl<>());
        addSeparator();
        // The app's data is passed in so the chooser can list md.queues.
        addSection(new QueuesPanel(md));
        addSeparator();
        addSection(new ActionCreatePnl<>());
    }

    private static class QueuesPanel extends APropEditPanel<GotoActionBuilder> {
        private final QueueChooser d_chooser;

        public QueuesPanel(MerlinData md) {
            super(GotoActionBuilder.DEST_CHANGED);

            d_chooser = new QueueChooser(md);
            // Each chooser change hands the chooser to updateProp, with true as the second
            // argument.
            d_chooser.addObserver((observable, arg) -> {
                getUpdateToCommand().updateProp(d_chooser, true);
            });

            GridBagHelper gbh = new GridBagHelper(this);
            gbh.addRow(Intl.intl("Queues:"), d_chooser);
        }

        @Override
        protected void updateFromProps(GotoActionBuilder props) {
            d_chooser.setObjs(props.getQueues());
        }

        @Override
        protected void updateToProps(GotoActionBuilder props) {
            // Mirrors updateFromProps, so loading and then saving keeps the same set.
            props.setQueueDest(d_chooser.getQueues());
        }
    }

    private static class QueueChooser extends SetChooser<QueueObject> {
        public QueueChooser(MerlinData md) {
            // The filter q -> true admits every entry of md.queues.
            super(md, Intl.intl("Queues"), "any", true, true, md.queues, QueueObject.class,
                    q -> true);
        }

        public void setQueues(Set<QueueObject> queues) {
            setObjs(queues);
        }

        public Set<QueueObject> getQueues() {
            return getObjs();
        }
    }
}
