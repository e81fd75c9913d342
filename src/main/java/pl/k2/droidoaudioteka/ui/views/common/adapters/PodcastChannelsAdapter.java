/*
 * Shows podcast channels as list rows with a title and an optional image, and each row opens the
 * channel's deep link when tapped. getView inflates the row layout once per new view and stores a
 * ViewHolder in its tag. Recycled views reuse that holder, whose fields ButterKnife fills through
 * the matching binding class.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.PodcastChannel;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.RatioLayout;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class PodcastChannelsAdapter extends ArrayAdapter<PodcastChannel> {
    private Context context;

    public PodcastChannelsAdapter(Context context, ArrayList<PodcastChannel> channels) {
        super(context, R.layout.row_podcast_channel, channels);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PodcastChannel row = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder holder; // view lookup cache stored in tag

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_podcast_channel, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.rpc_title_tv.setText(row.getTitle());

        // A recycled row may still show the previous channel's image, so the bitmap is cleared and
        // both image views are hidden first; they become visible again only when this channel has
        // a non-empty image URL.
        holder.rpc_image_ilv.setImageBitmap(null);
        holder.rpc_imageRatioKeeper_rl.setVisibility(View.GONE);
        holder.rpc_image_ilv.setVisibility(View.GONE);

        if (!StringHelper.isEmptyString(row.getImageUrl())) {
            holder.rpc_imageRatioKeeper_rl.setVisibility(View.VISIBLE);
            holder.rpc_image_ilv.setVisibility(View.VISIBLE);
            holder.rpc_image_ilv.loadBitmap(row.getImageUrl());
        }

        // The listener is replaced on every bind, so a reused row navigates with the channel now
        // at this position rather than the one it showed before.
        convertView.setOnClickListener(v -> NavigationService.navigateToUrl(Uri.parse(row.getDeeplink()), context));

        return convertView;
    }

    /**
     * Holds the row's views, found once per inflated row and kept in the view's tag.
     */
    static class ViewHolder {

        @BindView(R.id.rpc_rootView)
        ViewGroup rpc_rootView;

        @BindView(R.id.rpc_title_tv)
        TextView rpc_title_tv;

        @BindView(R.id.rpc_image_ilv)
        ImageLoaderView rpc_image_ilv;

        @BindView(R.id.rpc_imageRatioKeeper_rl)
        RatioLayout rpc_imageRatioKeeper_rl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
