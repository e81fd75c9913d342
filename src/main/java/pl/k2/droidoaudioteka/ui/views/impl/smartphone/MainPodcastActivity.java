/*
 * Shows a fixed list of podcast channels below an HTML description header. prepareView builds the
 * channel list in code, adds the header to the ListView and then sets a PodcastChannelsAdapter
 * over the list; no presenter data feeds the list. buildPodcastChannel makes each channel from a
 * title, an image file name and a slug, which become an image URL and a page URL.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.PodcastChannel;
import pl.k2.droidoaudioteka.ui.presenters.MainPodcastPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.adapters.PodcastChannelsAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IMainPodcastView;

public class MainPodcastActivity extends BaseActivity<MainPodcastPresenter> implements IMainPodcastView {

    @BindView(R.id.staticFeedsList)
    ListView staticFeedsList;

    @Override
    protected ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_main_podcast)
                .hideDrawerIcon()
                .disableDrawer()
                .build();
    }

    @Override
    protected MainPodcastPresenter createPresenter() {
        return new MainPodcastPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        setTitle(R.string.podcasts_fragment_title);
        ArrayList<PodcastChannel> staticFeeds = populateStaticFeedsList();
        // The header is added before setAdapter because ListView on older Android versions only
        // accepted header views before an adapter was set.
        prepareHeaderView();
        // The adapter gets this activity as its context along with the channel list.
        staticFeedsList.setAdapter(new PodcastChannelsAdapter(this, staticFeeds));
    }

    private void prepareHeaderView() {
        // Passing the list as parent with attachToRoot false gives the header the list's layout
        // parameters without adding it yet; addHeaderView adds it.
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.header_podcast_feeds, staticFeedsList, false);
        TextView descriptionText = (TextView) headerView.findViewById(R.id.lectonDescriptionText);
        Button learnMoreButton = (Button) headerView.findViewById(R.id.lectonLearnMoreButton);
        // The description string resource is parsed as HTML so its markup shows as styling.
        descriptionText.setText(Html.fromHtml(getString(R.string.lecton_description)));
            // The learn-more button always opens the same fixed page through
            // NavigationService.navigateToUrl.
            learnMoreButton.setOnClickListener(view -> NavigationService.navigateToUrl("https://podcasts.example/app/podcasts" , this));
        staticFeedsList.addHeaderView(headerView);
    }

    /**
     * Twelve channels in display order; changing the list means editing these calls, since nothing
     * is loaded at run time.
     */
    private ArrayList<PodcastChannel> populateStaticFeedsList() {
        ArrayList<PodcastChannel> staticFeeds = new ArrayList<>();
        staticFeeds.add(buildPodcastChannel("Radio Książki", "radioksiazki.jpg", "radioksiazki"));
        staticFeeds.add(buildPodcastChannel("Strefa Psyche Uniwersytetu SWPS", "swps.jpg", "swps"));
        staticFeeds.add(buildPodcastChannel("Konglomerat Podcastowy - Twoje ulubione podcasty w jednym miejscu", "konglomerat-podcastowy.jpg", "konglomerat"));
        staticFeeds.add(buildPodcastChannel("Fantasmagieria, podcast o grach komputerowych, konsolowych, popkulturze, ale i nie tylko", "fantasmagieria-2.jpg", "fantasmagiera"));
        staticFeeds.add(buildPodcastChannel("Podcast Lepiej Teraz, kreatywne i proste życie z pasją", "lepiejteraz.jpg", "lepiejteraz"));
        staticFeeds.add(buildPodcastChannel("Mała Wielka Firma – podcast o rozwijaniu biznesu dla właścicieli małych firm", "malawielkafirma.jpg", "mwf"));
        staticFeeds.add(buildPodcastChannel("Więcej niż oszczędzanie pieniędzy, podcast Michała Szafrańskiego", "wnop-3.jpg", "wnop"));
        staticFeeds.add(buildPodcastChannel("Rozgrywka - gry, newsy z branży i zawsze trochę kultury", "rozgrywka.jpg", "rozgrywka"));
        staticFeeds.add(buildPodcastChannel("DoDechy Podcast, potencjalnie najlepszy polski podcast motoryzacyjny", "dodechy.jpg", "dodechy"));
        staticFeeds.add(buildPodcastChannel("Each One Teach One, świadomy i kreatywny styl życia", "eachoneteachone.jpg", "eoto"));
        staticFeeds.add(buildPodcastChannel("Więcej Niż Zdrowe Odżywianie, podcast o zdrowym trybie życia", "wiecej-niz-zdroweodzywianie.jpg", "wnzo"));
        staticFeeds.add(buildPodcastChannel("Rozmowy Joanny Mielewczyk, Trójkowej Matki Polki Feministki", "joannamielewczyk.jpg", "joannamielewczyk"));

        return staticFeeds;
    }

    /**
     * Both URLs come from fixed prefixes: a file name of "swps.jpg" gives an image path ending in
     * "header-swps.jpg", and the slug "swps" gives a page path ending in "/app/swps".
     */
    private PodcastChannel buildPodcastChannel(String title, String fileName, String lectonSlug) {
        return new PodcastChannel(title, "http://images.example/themes/apps/podcasts/header-" + fileName, "https://podcasts.example/app/" + lectonSlug);
    }
}
