/*
 * Shows a cast list in a grid, with no drawer and no drawer icon, under the product details title.
 * The presenter supplies the adapter through setListAdapter and also handles item clicks.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.CastListPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.adapters.CastListAdapter;
import pl.k2.droidoaudioteka.ui.views.common.controls.GridViewNoInsideScroll;
import pl.k2.droidoaudioteka.ui.views.interfaces.ICastListView;

public class CastListActivity extends BaseActivity<CastListPresenter> implements ICastListView {

    @BindView(R.id.alor_list_lv)
    GridViewNoInsideScroll _alor_list_lv;

     @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_list_of_readers)
                .disableDrawer()
                .hideDrawerIcon()
                .build();
     }

     @Override
     protected CastListPresenter createPresenter(){
         return new CastListPresenter();
     }

     @Override
     protected void prepareView(Bundle savedInstanceState){
         setTitle(R.string.title_product_details);
     }

     /**
      * The presenter is registered as the grid's item click listener, so it has to implement
      * OnItemClickListener.
      */
     @Override
     public void setListAdapter(CastListAdapter castListAdapter){
         _alor_list_lv.setAdapter(castListAdapter);
         _alor_list_lv .setOnItemClickListener(presenter);
     }

     /**
      * Casts whatever adapter the grid currently holds. It returns null before setListAdapter has
      * been called.
      */
     @Override
     public CastListAdapter getListAdapter(){
         return (CastListAdapter) _alor_list_lv.getAdapter();
     }
}
