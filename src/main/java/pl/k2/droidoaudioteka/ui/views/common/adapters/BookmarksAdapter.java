/*
 * Adapter for a bookmark list that shows each bookmark's title, formatted book time and date. Each
 * row has a delete button that calls the presenter. The adapter keeps its own reference to the
 * same list passed to the superclass and reads rows from it.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.simple.ListedBookmark;
import pl.k2.droidoaudioteka.ui.presenters.BookmarksFragmentPresenter;
import pl.k2.droidoaudioteka.utils.Converter;

public class BookmarksAdapter extends ArrayAdapter<ListedBookmark> {

    private Context _context;

    private volatile ArrayList<ListedBookmark> _items;

    private int _bookmarkRowResourceId;

    private BookmarksFragmentPresenter _bookmarksFragmentPresenter;

    public BookmarksAdapter(Context context, int bookmarkRowResourceId, ArrayList<ListedBookmark> items, BookmarksFragmentPresenter bookmarksFragmentPresenter) {

        super(context, bookmarkRowResourceId, items);

        this._context = context;
        this._bookmarkRowResourceId = bookmarkRowResourceId;
        this._items = items;
        this._bookmarksFragmentPresenter = bookmarksFragmentPresenter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            view = ((Activity) _context).getLayoutInflater().inflate(_bookmarkRowResourceId, null);
        }

        // Rows are read from _items directly rather than through getItem; both refer to the list
        // passed to the constructor.
        ListedBookmark item = _items.get(position);

        TextView timeTextTextView = (TextView) view.findViewById(R.id.rb_bookmarkTimeText_tv);
        timeTextTextView.setText(item.getTitle());

        TextView timeLabelTextView = (TextView) view.findViewById(R.id.rb_bookmarkLabelText_tv);
        // Converter turns the bookmark's time ticks into display text.
        timeLabelTextView.setText(String.valueOf(Converter.timeTicsToString(item.getBookTime())));

        TextView dateTextView = (TextView) view.findViewById(R.id.rb_bookmarkDateText_tv);
        dateTextView.setText(item.getDate());

        ImageView deleteButton = (ImageView) view.findViewById(R.id.rb_deleteBookmark_iv);

        ImageView ribbon = (ImageView) view.findViewById(R.id.rb_ribbon_iv);

        // Automatic bookmarks hide both the ribbon and the delete button, so only manual bookmarks
        // can be deleted from a row.
        ribbon.setVisibility(item.isAutomatic() ? View.GONE : View.VISIBLE);

        deleteButton.setVisibility(item.isAutomatic() ? View.GONE : View.VISIBLE);
        // The bookmark is read again at click time from the captured position. If the list changed
        // after binding, the presenter gets whatever item is at that position then, identified by
        // its title and book time.
        deleteButton.setOnClickListener(view1 -> _bookmarksFragmentPresenter.deleteBookmark(_items.get(position).getTitle(), _items.get(position).getBookTime()));

        return view;
    }
}
