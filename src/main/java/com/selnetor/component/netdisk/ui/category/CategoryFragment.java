/*
 * Hosts a tabbed pager of four category pages (picture, video, audio, document) and builds it only
 * once the fragment is both visible and has its views. setUserVisibleHint and initViews record
 * those two conditions, loadData builds the pages and adapter, and dataLoaded stops it from
 * building them again. Disk events arriving through EventBus are forwarded to whichever page is
 * current. Hiding the fragment tells that page to clear its selection.
 */
package com.selnetor.component.netdisk.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.mvp.BaseView;
import com.selnetor.component.netdisk.ui.category.audio.AudioFragment;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryFragment;
import com.selnetor.component.netdisk.ui.category.document.DocumentFragment;
import com.selnetor.component.netdisk.ui.category.picture.PictureFragment;
import com.selnetor.component.netdisk.ui.category.video.VideoFragment;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.DiskEventMsg;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends BaseFragment<BasePresenter> implements BaseView {


  @BindView(R.id.tlSlidTab)
  SlidingTabLayout  tlSlidTab;
  @BindView(R.id.vp_fragments)
  ViewPager         mVpFragments;
  private BaseCategoryFragment[] categoryFragments;

  public static CategoryFragment newInstance() {
    Bundle        args     = new Bundle();
    CategoryFragment fragment = new CategoryFragment();
    fragment.setArguments(args);
    return fragment;
  }





  @Override
  public int initContentView() {
    return R.layout.netdisk_fragment_netdisk_category;
  }


  /**
   * Set only at the end of loadData, so a call that returned early because the fragment was hidden
   * leaves it false, and the next visibility hint tries again.
   */
  private boolean dataLoaded = false;

  private boolean userVisible;
  private boolean viewsReady;

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Stored before loadData runs because loadData returns at once unless userVisible is true; a
    // false hint therefore never builds the pages.
    userVisible = isVisibleToUser;
    if (!dataLoaded && viewsReady) {
      loadData(null);
    }
    // On becoming hidden, only the page currently shown is told to drop its selector and run
    // onShowCheckBox; before the pages exist nothing happens.
    if (!isVisibleToUser && categoryFragments != null) {
      BaseCategoryFragment baseCategoryFragment = categoryFragments[mVpFragments.getCurrentItem()];
      baseCategoryFragment.hideSelector();
      baseCategoryFragment.onShowCheckBox();
    }
  }

  @Override
  public void initViews(View view) {
    viewsReady = true;
  }

  @Override
  public void initVariables() {

  }

  @Override
  public void loadData(@Nullable Bundle savedInstanceState) {
    if (!userVisible) {
      return;
    }
    final String[] titles =
        {getString(R.string.category_picture), getString(R.string.category_video),
            getString(R.string.category_audio), getString(R.string.category_document)};



    categoryFragments =

        new BaseCategoryFragment[]{PictureFragment.newInstance(), VideoFragment.newInstance(), AudioFragment
            .newInstance(), DocumentFragment.newInstance()};

    // A limit equal to the page count, here 4, keeps every page alive beside the current one,
    // which matches the adapter never destroying items.
    mVpFragments.setOffscreenPageLimit(categoryFragments.length);

    mVpFragments.setAdapter(
        new FragmentPagerAdapter(getChildFragmentManager()) {
          @Override
          public Fragment getItem(int position) {
            return categoryFragments[position];
          }

          @Override
          public int getCount() {
            return categoryFragments.length;
          }

          @Override
          public CharSequence getPageTitle(int position) {
            return titles[position];
          }

          // Pages are kept alive, so nothing is destroyed here.
          @Override
          public void destroyItem(ViewGroup container, int position, Object object) {
          }
        });
    // Attached only after setAdapter, so the tab strip sees the pager's four titled pages.
    tlSlidTab.setViewPager(mVpFragments);

    dataLoaded = true;
  }

  @Override public void showLoading() {

  }

  @Override public void hideLoading() {

  }

  @Override
  protected void onFragmentFirstVisible() {

  }



  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEditEvent(DiskEventMsg msg) {
    // Only messages whose tag equals this class's full name are handled, and the action goes to
    // the page at the pager's current index.
    if (msg.getTag().equals(this.getClass().getName())) {
      categoryFragments[mVpFragments.getCurrentItem()].onDiskEvent(msg.getAction());
    }

  }

  @Override protected BasePresenter createPresenter() {
    return null;
  }

  /**
   * Registered on attach and unregistered on detach, so events arrive for the whole time the
   * fragment is attached, with the handler run on the main thread.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    EventBus.getDefault().register(this);

  }

  @Override public void onDetach() {
    EventBus.getDefault().unregister(this);
    super.onDetach();
  }
}
