/*
 * Shows editor panels for the QueueObjects in the editor's selection and reloads them on every
 * Events bus event. Each EditorPanel holds APropConnections, and each connection ties one control
 * to one property. Loading fills the control from the shown objects while a flag is raised. Focus
 * loss, Enter or an AValEditor value change writes the control back to all of the shown objects.
 */
package merlin.mv.gui;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import merlin.data.ICompElement;
import merlin.data.MerlinData;
import merlin.data.egress.scripting.QueueObject;
import merlin.gui.value.AValEditor;

import thunderheadeng.util.Events;

/**
 * Shows the property panels of the selected objects and loads them again after each change.
 */
public class SelectionEditorPanel extends JPanel {
    private final MerlinData d_md;
    private final List<EditorPanel> d_queuePanels;

    public SelectionEditorPanel(MerlinData md) {
        d_md = md;
        // The set of panels is fixed here; reload only toggles their visibility and content.
        d_queuePanels = new QueueObjectPanel(md).getPanels();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        d_queuePanels.forEach(this::add);
        Events.addObserver(events -> reload());
        reload();
    }

    private void reload() {
        // Other objects in the selection are dropped, so a mixed selection edits only its queues.
        List<QueueObject> queues = d_md.selection.getObjects().stream()
                .filter(QueueObject.class::isInstance)
                .map(QueueObject.class::cast)
                .collect(Collectors.toList());
        for (EditorPanel pnl : d_queuePanels) {
            // Hidden panels are still loaded, so their connections take the empty list.
            pnl.setVisible(!queues.isEmpty());
            pnl.load(queues);
        }
        // Needed after visibility changes so the BoxLayout lays the panels out again.
        revalidate();
        repaint();
    }

    public static class EditorPanel extends JPanel {
        private final List<APropConnection<?>> d_connections = new ArrayList<>();

        public void addConnection(APropConnection<?> connection) {
            d_connections.add(connection);
        }

        private void load(Collection<? extends ICompElement> objs) {
            for (APropConnection<?> connection : d_connections)
                connection.load(objs);
        }
    }

    /**
     * Joins a control to a property of the shown objects: focus lost, Enter and an AValEditor's new value
     * call setProp, except while initFromProp loads the control.
     */
    public abstract static class APropConnection<C extends Component> implements FocusListener, KeyListener {
        private final Object d_prop;
        private final C d_control;
        private Collection<? extends ICompElement> d_objs = Collections.emptyList();
        private boolean d_loading;

        public APropConnection(Object prop, C control) {
            d_prop = prop;
            d_control = control;
            // Any other control must register this connection as its focus and key listener for
            // edits to apply.
            if (control instanceof AValEditor<?>)
                control.addPropertyChangeListener(AValEditor.VALUE, evt -> apply());
        }

        public abstract void setProp(Object prop, Collection<? extends ICompElement> objs, C control);

        public abstract void initFromProp(Object prop, Collection<? extends ICompElement> objs, C control);

        private void load(Collection<? extends ICompElement> objs) {
            // Stored before the empty check, so an empty selection leaves apply with nothing to
            // write.
            d_objs = objs;
            if (objs.isEmpty())
                return;
            d_loading = true;
            // The finally block resets the flag even if initFromProp throws; otherwise every later
            // edit would be ignored.
            try {
                // Value events that initFromProp raises on an AValEditor come back through apply
                // and are dropped by the flag.
                initFromProp(d_prop, objs, d_control);
            } finally {
                d_loading = false;
            }
        }

        private void apply() {
            if (!d_loading && !d_objs.isEmpty())
                setProp(d_prop, d_objs, d_control);
        }

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            apply();
        }

        @Override
        public void keyPressed(KeyEvent e) {
            // Only Enter applies; other keys leave the property unchanged until focus is lost.
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
                apply();
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }
    }
}
