/*
 * Adds a new queue to the model through a modal "New Queue" dialog, with undo support. The
 * main-menu instance is not registered for selection events, so this class never changes its
 * enabled state. The context instance re-evaluates its enabled state on each selection change.
 */
package merlin.actions;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.data.egress.scripting.QueueObject;
import merlin.data.egress.scripting.QueueObjectComp;
import merlin.gui.NewDlg;

import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

public class NewQueueObject extends AMerlinOp implements IEventObserver
{
	private static final String s_uiHookLbl = Intl.intl("Add a Queue...");
	public static final UIHook MENU_HOOK = new UIHook(new NewQueueObject(true), s_uiHookLbl);
	public static final UIHook CONTEXT_HOOK = new UIHook(new NewQueueObject(false), s_uiHookLbl);
	
	private final boolean d_mainMenu;

	@SuppressWarnings("unchecked")
	public NewQueueObject(boolean mainMenu)
	{
		d_mainMenu = mainMenu;
		if (!d_mainMenu)
		{
			// Registers for selection changes, then calls update(null) to set the initial enabled
			// state before any event arrives.
			SelectionObserver.add(this, IMerlinObj.class);
			update(null);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void update(Events events)
	{
		MerlinData md = MerlinApp.getApp().getData();
		// The context action is enabled only when md.selection.isSingleExclusive reports a
		// QueueObjectComp.
		setEnabled(md.selection.isSingleExclusive(QueueObjectComp.class));
	}

	@Override
	public void run(MerlinApp app, MerlinData md)
	{
		QueueObject newQ = null;

		// The dialog runs under a read lock, and newQ is built there. The model is changed only
		// later, under the write lock.
		md.beginRead();
		try
		{
			NewDlg<QueueObject> nd = new NewDlg<QueueObject>(app.getActiveFrame(), md, Intl.intl("New Queue"), Intl.intl("Queue"), QueueObject.class);
			// anything other than 1 means the dialog was not confirmed
			if (nd.doModal() != 1)
				return;

			String name = nd.getName();
			QueueObject baseQ = nd.getBaseObject();
			// If a base queue was picked, the new queue copies its JSON settings; otherwise it
			// starts from defaults.
			if (baseQ != null)
				newQ = new QueueObject(name, baseQ.getJSON());
			else
				newQ = new QueueObject(name);
		}
		finally
		{
			md.endRead();
		}

		md.beginWrite();
		try
		{
			Undo.begin(Intl.intl("New Queue"));
			// A delete entry is recorded before the add, so undoing removes the new queue again.
			Undo.insertUndoEntry_delete(md, md.queues, newQ);
			md.queues.add(newQ);
			md.selection.clear();
			md.selection.select(newQ);
			Undo.end(md);
		}
		finally
		{
			md.endWrite();
		}
	}

}
