/*
 * Base fragment that builds its presenter in onCreate, builds its view from initVariables and
 * initContentView, then runs initViews and loadData once the view exists. Three flags keep the
 * visibility callbacks paired. isViewCreated drops hint changes that come before a view exists.
 * isFragmentVisible blocks a repeated show or hide. isFirstVisible survives view recreation, so
 * onFragmentFirstVisible fires once per fragment instance.
 */
package com.selnetor.goengine.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selnetor.goengine.base.delegate.IFragment;
import com.selnetor.goengine.mvp.BasePresenter;

/**
 * Fragment 的基类，与 {@link BaseActivity} 对应：onCreate 时创建 Presenter；
 * 创建视图时依次调用 initVariables、initContentView（布局 id 为 0 时不加载布局），
 * 视图创建后调用 initViews、loadData。
 * 另外在用户可见性变化时回调 {@link #onFragmentFirstVisible()} 与
 * {@link #onFragmentVisibleChange(boolean, boolean)}，用于 ViewPager 中的懒加载；
 * 显示中的页面在所在界面 onPause 时不可见，onResume 时再次可见
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IFragment {

    /**
     * Null before onCreate and after onDestroy.
     */
    public P mPresenter;

    protected FragmentActivity mActivity;

    private Unbinder mUnbinder;

    private boolean isViewCreated;
    private boolean isFirstVisible = true;
    private boolean isFragmentVisible;

    protected abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Held until onDetach clears it.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initVariables();
        int layoutId = initContentView();
        if (layoutId == 0) {
            // Falls back to the Fragment default, which gives no view; mUnbinder then stays null.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(layoutId, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        initViews(view);
        loadData(savedInstanceState);
        // Covers a page already marked visible before its view existed, when setUserVisibleHint
        // had ignored the change.
        if (getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints set before the view exists are dropped; onViewCreated reads the current hint
        // instead.
        if (isViewCreated) {
            dispatchVisible(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start onViewCreated has already shown the page, so isFragmentVisible is true
        // and this skips. After a pause the page is shown again with isFirstVisible false.
        if (isViewCreated && getUserVisibleHint() && !isFragmentVisible) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This only sends a hide if the page was shown; see dispatchVisible.
        dispatchVisible(false);
    }

    private void dispatchVisible(boolean visible) {
        if (visible) {
            // The flags are updated before the callbacks run.
            boolean first = isFirstVisible;
            isFirstVisible = false;
            isFragmentVisible = true;
            if (first) {
                onFragmentFirstVisible();
            }
            onFragmentVisibleChange(true, first);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false, false);
        }
    }

    /**
     * 第一次对用户可见时调用（视图已创建）
     */
    protected void onFragmentFirstVisible() {
    }

    /**
     * 对用户的可见性改变时调用（视图已创建）
     *
     * @param isVisible      是否可见
     * @param isFirstVisible 是否第一次可见
     */
    protected void onFragmentVisibleChange(boolean isVisible, boolean isFirstVisible) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // isFirstVisible is kept, so a recreated view gets visibility changes but no second
        // first-visible call.
        isFragmentVisible = false;
        // Unbinder.EMPTY is ButterKnife's shared no-op binding and is skipped.
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
        mUnbinder = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter is detached with the fragment, not with its view.
            mPresenter.detachView();
        }
        mPresenter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
