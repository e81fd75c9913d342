/*
 * Shows the category list as one pane, or as two panes when the layout includes a subcategory
 * container. The presenter calls createFragmentsWithParam to build the fragments, and
 * addSubcategoryFragment to swap the second pane as the user goes deeper. The current category id
 * is kept in _categoryName, in the launching intent's extras, and in the saved instance state.
 * getConfig uses the extras copy to decide whether the drawer icon is shown.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.CategoriesPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;
import pl.k2.droidoaudioteka.ui.views.common.viewsFactories.FragmentFactory;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.CategoriesFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.ICategoriesTwoFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.ICategoriesView;

public class CategoriesActivity extends BaseActivity<CategoriesPresenter> implements ICategoriesView, ICategoriesTwoFragmentView {
  /**
   * Current category id: set by the presenter callbacks, restored from saved state, and null at
   * top level.
   */
  String _categoryName = null;
  /**
   * Created with the activity, so createPresenter hands back this same instance each time it is
   * asked.
   */
  private CategoriesPresenter presenter = new CategoriesPresenter();

  @Override
  public ActivityConfig getConfig() {
    Intent i = getIntent();
    ActivityConfig config = new ActivityConfigBuilder(R.layout.activity_categories_list)
        .setActiveDrawerAction(DrawerView.DrawerMenuAction.Categories)
        .build();
    if (i != null && i.getExtras() != null) {
      // The drawer icon is shown only at top level. For example, an intent carrying a category id
      // yields false, while missing extras or a null id yields true.
      config.showDrawerIcon = i.getExtras().getString("pl.k2.droidoaudioteka.Consts.CATEGORY_ID") == null;
    }
    else config.showDrawerIcon = true;
    return config;
  }

  @Override
  protected CategoriesPresenter createPresenter() {
    return presenter;
  }

  @Override
  protected void prepareView(Bundle savedInstanceState) {
    setTitle(R.string.title_categories_list);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getSupportMenuInflater().inflate(R.menu.main_screen_menu, menu);
    // Keeps the inflated menu in the inherited _menu field before refreshMenu and
    // setActionBarTypeface run.
    _menu = menu;
    refreshMenu();
    setActionBarTypeface();
    return true;
  }

  @Override
  public void createFragmentsWithParam(String categoryName) {
    _categoryName = categoryName;
    // Two-pane layout: the left pane always lists top-level categories (null id), and the right
    // pane appears only once a category is known.
    if (findViewById(R.id.fragment_container_subcategories) != null) {
      addCategoriesFragment(null);
      if (_categoryName != null) addSubCategoriesFragment();
    } else {
      // Single-pane layout: the one pane goes straight to the given category, or to the top level
      // when it is null.
      addCategoriesFragment(_categoryName);
    }
  }

  private CategoriesFragment addCategoriesFragment(String categoryId) {
    Lh.logBK("addCategoriesFragment " + categoryId);
    CategoriesFragment categoriesFragment = createCategoriesFragment(categoryId, null);
    // The fragment is added under a fixed tag, so each call stacks a new fragment in the
    // categories container.
    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_categories, categoriesFragment, "CATEGORIES_FRAGMENT").commit();
    return categoriesFragment;
  }

  private void addSubCategoriesFragment() {
    // Writes the id into the intent extras, so a later getConfig on this intent hides the drawer
    // icon.
    getIntent().putExtra("pl.k2.droidoaudioteka.Consts.CATEGORY_ID", _categoryName);
    CategoriesFragment secondFragment = createCategoriesFragment(_categoryName, _categoryName);
    // replace rather than add, so each deeper subcategory takes the place of the previous
    // right-pane fragment.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_subcategories, secondFragment).commit();
  }

  private CategoriesFragment createCategoriesFragment(String categoryId, String selectedCategoryName) {
    Bundle args = new Bundle();
    // Content type 1 is sent in every case. The optional id and selected name are put in only when
    // non-null, so the fragment sees them as absent.
    args.putInt("pl.k2.droidoaudioteka.CATEGORIES_FRAGMENT_CONTENT_TYPE", 1);
    if (categoryId != null) args.putString("pl.k2.droidoaudioteka.CATEGORIES_LIST_CATEGORY_ID", categoryId);
    if (selectedCategoryName != null) args.putString("pl.k2.droidoaudioteka.CATEGORIES_LIST_SELECTED_CATEGORY_NAME", selectedCategoryName);
    return (CategoriesFragment) FragmentFactory.createFragmentByClass(CategoriesFragment.class, args);
  }

  /**
   * Ignores string titles from the view interface, so the title stays the resource set in
   * prepareView.
   */
  @Override
  public void setTitle(String title) {

  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Reads back the id under the same key onSaveInstanceState writes, so the pane state survives
    // recreation.
    _categoryName = savedInstanceState.getString("pl.k2.droidoaudioteka.CATEGORIES_LIST_CATEGORY_ID");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Written before super so the id is part of the bundle the framework saves.
    outState.putString("pl.k2.droidoaudioteka.CATEGORIES_LIST_CATEGORY_ID", _categoryName);
    super.onSaveInstanceState(outState);
  }

  /**
   * Shows next subcategory in categories on two panes view.
   *
   * @param categoryId ID of category
   */
  @Override
  public void addSubcategoryFragment(String categoryId) {
    _categoryName = categoryId;
    addSubCategoriesFragment();
  }
}
