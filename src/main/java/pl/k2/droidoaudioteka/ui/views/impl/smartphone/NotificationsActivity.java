/*
 * Shows the user's notifications in a grid with an empty-state view, driven by a
 * NotificationsPresenter. prepareView registers the activity on the event bus and asks the
 * presenter to mark all notifications as read. onDestroy unregisters it, so registration lasts for
 * the activity's whole life. Bus events about push counts or loaded notifications make the
 * presenter refresh, and the presenter hands back an adapter through setListAdapter. The presenter
 * also keeps edit mode, which decides which action-bar items show: edit outside it, apply and
 * trash inside it.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.ui.presenters.NotificationsPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;
import pl.k2.droidoaudioteka.ui.views.common.controls.GridViewNoInsideScroll;
import pl.k2.droidoaudioteka.ui.views.interfaces.INotificationsView;

public class NotificationsActivity extends BaseActivity<NotificationsPresenter> implements INotificationsView {
	

    @BindView(R.id.an_gridView) GridViewNoInsideScroll _gridView;
    @BindView(R.id.an_emptyListView) View _emptyListView;
    @BindView(R.id.an_emptyList_tv) TextView _emptyListText;

	@Override
	public ActivityConfig getConfig() {
		return new ActivityConfigBuilder(R.layout.activity_notifications)
                .setActiveDrawerAction(DrawerView.DrawerMenuAction.Notifications)
                .build();
	}

	
	@Override
	protected NotificationsPresenter createPresenter() {
		return new NotificationsPresenter();
	}

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        setTitle(R.string.notifications_view_title);

        BusProvider.register(this);

        presenter.markAllNotificationsAsRead();
    }

    @Override protected void onDestroy(){
        BusProvider.unregister(this);
        super.onDestroy();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.notifications_menu, menu);
		_menu = menu;
		refreshMenu();
        setActionBarTypeface();
		return true;
	}

	/**
	 * The remove entry of the context menu deletes the long-pressed row by its adapter position;
	 * other context items return false, which leaves them unhandled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_notifications_remove_current: {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				presenter.removeItem(info.position);
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * This needs the menu stored in onCreateOptionsMenu and does nothing before that. In edit
	 * mode, apply and trash are shown and edit is hidden; outside it the reverse holds.
	 */
	@Override public void refreshMenu() {
		if(_menu != null) {
            boolean isEdit = presenter.isEditMode();
            MenuItem edit = _menu.findItem(R.id.actionbar_menu_notification_edit);
            edit.setVisible(!isEdit);

            MenuItem apply = _menu.findItem(R.id.actionbar_menu_notification_apply);
            apply.setVisible(isEdit);

            MenuItem trash = _menu.findItem(R.id.actionbar_menu_notification_trash);
            trash.setVisible(isEdit);
        }
		
	}

    /**
     * Home goes back, edit and apply switch the presenter's mode and redraw the menu, and trash
     * removes the selected items. Any other item returns false without asking the base class.
     */
    @Override public boolean onOptionsItemSelectedWithDrawer(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			{
				onBackPressed();
				return true;
			}
		case R.id.actionbar_menu_notification_trash:
			{
				presenter.removeSelected();
				return true;
			}
		case R.id.actionbar_menu_notification_apply:
			{
				presenter.setEditMode(false);
				refreshMenu();
				return true;
			} 
		case R.id.actionbar_menu_notification_edit:
			{
				presenter.setEditMode(true);
				refreshMenu();
				return true;
			}
		}
		return false;
	}

    @Override
    public void setListAdapter(ListAdapter adapter) {
        updateListAdapter(adapter);
    }

    public void updateListAdapter(ListAdapter adapter)
    {
        // A null or empty adapter shows the empty view. A null adapter also leaves the grid's
        // current adapter in place, while the presenter is set again as the item-click listener on
        // every call.
        if(adapter == null || adapter.getCount() == 0) {
            _emptyListView.setVisibility(View.VISIBLE);
        } else {
            _emptyListView.setVisibility(View.GONE);
        }
        if(adapter != null) {
            _gridView.setAdapter(adapter);
        }
        getListView().setOnItemClickListener(presenter);
    }

    public GridViewNoInsideScroll getListView()
    {
        return _gridView;
    }

    @Subscribe public void onPushCountUpdateEvent(UpdateEvents.PushCountUpdateEvent event) {
        presenter.refresh();
    }

    @Subscribe public void onGetNotificationsResult(UpdateEvents.NotificationsLoadedEvent event) {
        presenter.refresh();
    }
}
