/*
 * Presents the notification inbox as a list. refresh copies the inbox's notifications into _items,
 * wraps them in a new NotificationsListAdapter, marks everything as read and hands the adapter to
 * the view. A tap on a row toggles its selection when the adapter is in edit mode; otherwise it
 * opens the notification's deeplink, or shows a removal dialog if the notification has expired.
 * Each removal goes through the inbox and then calls refresh, so _items and the adapter are always
 * replaced together and positions refer to the latest list.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Date;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.notifications.INotificationsInbox;
import pl.k2.droidoaudioteka.bll.notifications.NotificationsInbox;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.AudiotekaNotification;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.adapters.NotificationsListAdapter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.RegisterFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.INotificationsView;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper;

public class NotificationsPresenter extends BasePresenter<INotificationsView> implements AdapterView.OnItemClickListener{

    /**
     * Null until the first refresh. isEditMode allows for that, but setEditMode and removeSelected
     * expect refresh to have run already.
     */
    NotificationsListAdapter _adapter;
    private IAudiotekaTracker _tracker;
    INotificationsInbox _manager;
    /**
     * Snapshot taken at the last refresh. The positions that the adapter and the list report index
     * into it.
     */
    private ArrayList<AudiotekaNotification> _items;

    public NotificationsPresenter() {
        super();
        _tracker = BLLFactory.getInstance().getAudiotekaTracker();
        _manager = new NotificationsInbox();
    }
    @Override
    public void loadData(boolean refresh) {
        refresh();
    }

    public boolean isEditMode() {
        // Before the first refresh there is no adapter, so edit mode reads as off.
        if (_adapter == null) {
            return false;
        }
        return _adapter.isEditMode();
    }

    public void removeSelected() {
        // Items are removed from the inbox by id, not by position, and a single refresh afterwards
        // rebuilds the list.
        for(AudiotekaNotification val: _adapter.getSelectedItems()){
            _manager.remove(val.getId());
        }
        refresh();
    }

    public void setEditMode(boolean editMode) {
        _adapter.setEditMode(editMode);

    }

    public void refresh() {
        // The flag is carried over from the old adapter. Rebuilding the list, for example after
        // deleting an item while editing, therefore keeps the view in edit mode.
        boolean curEditMode = false;
        if (_adapter != null) {
            curEditMode = _adapter.isEditMode();
        }

        // Copied into a new list, so the indices the adapter hands back stay matched to this
        // snapshot until the next refresh.
        _items = new ArrayList<>(_manager.getNotifications());
        _adapter = new NotificationsListAdapter(_view.getCurrentContext(),
                _items, new NotificationsListAdapter.OnNotificationButtonClickListener() {
            @Override
            public void onOkClick(int pos) {
                AudiotekaNotification val = _items.get(pos);

                // A notification is expired only when it has an expiry date earlier than now; a
                // null date never expires. Expired items get the removal dialog instead of the
                // normal action.
                if(val.getExpiresAt()!=null && val.getExpiresAt().before(new Date())){
                    showExpirationDialog(pos);
                }
                else{
                    // With no account value the user is offered a dialog whose confirm button
                    // opens registration. When an account exists, this OK tap does nothing more.
                    if(_userData.account().getValue()==null){
                        _view.getDialogBuilder().showOkCancelDialog(null, _view.getCurrentContext().getString(R.string.mobile_promo_popup_content),
                                _view.getCurrentContext().getString(R.string.dialog_ok_button),
                                _view.getCurrentContext().getString(R.string.dialog_ok_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentContainerConfig config = new FragmentContainerConfigBuilder(RegisterFragment.class, new Bundle())
                                        .setTitle(_view.getCurrentContext().getString(R.string.register_login_to_buy_title))
                                        .centerOnTablet()
                                        .buildWithDefaultOptions();
                                NavigationService.navigateToFragmentFactory(_view.getCurrentContext(), config);
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelClick(int pos) {
                // The cancel button deletes the notification at once, without asking.
                removeItem(pos);
            }
        });
        _adapter.setEditMode(curEditMode);
        // Showing the list counts as reading every notification. Each refresh, including the one
        // after a removal, therefore marks all of them read.
        _manager.markAllAsRead();
        _view.setListAdapter(_adapter);

    }

    /**
     * pos indexes the list the adapter was built with. The list is rebuilt after the removal.
     */
    public void removeItem(int pos){
        _manager.remove(_items.get(pos).getId());
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap only changes the selection. Tracking and deeplink navigation happen
        // only outside edit mode.
        if (_adapter.isEditMode()) {
            _adapter.selectItem(position);
        } else {

            AudiotekaNotification val = _items.get(position);
            if(val.getExpiresAt()!=null && val.getExpiresAt().before(new Date())){
                showExpirationDialog(position);
            }
            else {
                // The open is tracked only for notifications that are not expired and actually
                // lead somewhere.
                _audiotekaTracker.trackNotificationOpenedFromInbox(val.getId());
                navigateToDeeplink(val);
            }
        }
    }

    final void showExpirationDialog(final int pos) {
        // Captured so the anonymous click listener can call removeItem on this presenter.
        final NotificationsPresenter presenter = this;
        _view.getDialogBuilder().showOkCancelDialog(s(R.string.notifications_view_title),
                s(R.string.notifications_expired_msg), s(R.string.notifications_expired_remove),
                s(R.string.notifications_expired_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos was fixed when the dialog opened; removeItem looks it up in the
                        // current _items.
                        presenter.removeItem(pos);
                    }
                });
    }

    private void navigateToDeeplink(AudiotekaNotification val){
        // Null deeplinks and deeplinks of three characters or fewer are skipped. For example,
        // "abc" has length 3 and opens nothing.
        if(val.getDeeplink()!=null && val.getDeeplink().length()>3) {
            User user = _userData.account().getValue();
            // The last argument is true only for a signed-in account that is not automatic. A null
            // user or an automatic account passes false.
            DeepLinkingHelper.navigateTo(_view.getCurrentContext(), Uri.parse(val.getDeeplink()), user != null && !user.isAutomaticAccount());
        }
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        BusProvider.register(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        BusProvider.unregister(this);
    }

    /**
     * Marks the inbox read without rebuilding the adapter or the view's list.
     */
    public void markAllNotificationsAsRead() {
        _manager.markAllAsRead();
    }
}
