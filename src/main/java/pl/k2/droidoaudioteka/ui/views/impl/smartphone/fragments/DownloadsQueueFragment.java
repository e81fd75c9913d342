/*
 * Adds no behaviour of its own to BaseCollectionFragment; it only binds that base to
 * DownloadsQueueFragmentPresenter, of which createPresenter returns a fresh instance.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import pl.k2.droidoaudioteka.ui.presenters.DownloadsQueueFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.BaseCollectionFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDownloadsQueueFragment;

public class DownloadsQueueFragment extends BaseCollectionFragment<DownloadsQueueFragmentPresenter> implements IDownloadsQueueFragment
{
	@Override
	protected DownloadsQueueFragmentPresenter createPresenter()
	{
		return new DownloadsQueueFragmentPresenter();
	}
}
