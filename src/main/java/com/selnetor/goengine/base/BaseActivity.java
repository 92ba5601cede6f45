/*
 * Base activity that wires a presenter, layout binding and subclass hooks into onCreate, and tears
 * them down in onDestroy. onCreate runs createPresenter, initVariables, the layout and ButterKnife
 * binding, initToolBar, initViews and loadData in that order, so later hooks can use the presenter
 * and the bound views. onDestroy unbinds views, detaches and drops the presenter, then clears
 * InputMethodManager fields that still point at this activity's views.
 */
package com.selnetor.goengine.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selnetor.goengine.base.delegate.IActivity;
import com.selnetor.goengine.mvp.BasePresenter;

import java.lang.reflect.Field;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IActivity {

    private Unbinder mUnbinder;

    public P mPresenter;

    protected abstract P createPresenter();

    protected abstract void initToolBar();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        initVariables();
        try {
            int layoutID = initContentView();
            // A layout id of 0 skips setContentView and binding, leaving mUnbinder null so
            // onDestroy skips unbinding; exceptions here are only printed and the remaining hooks
            // still run.
            if (layoutID != 0) {
                setContentView(layoutID);
                mUnbinder = ButterKnife.bind(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化ToolBar
        initToolBar();
        initViews(savedInstanceState);
        loadData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
        mUnbinder = null;
        if (mPresenter != null) {
            mPresenter.detachView();
        }

        this.mPresenter = null;
        fixInputMethodManagerLeak();
    }

    private void fixInputMethodManagerLeak() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is read by reflection; a field absent on a platform build throws, and the
        // throw is caught per field so the rest are still tried.
        String[] needFixLeaks = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String leak : needFixLeaks) {
            try {
                Field leakView = imm.getClass().getDeclaredField(leak);
                if (!leakView.isAccessible()) {
                    leakView.setAccessible(true);
                }
                Object obj = leakView.get(imm);
                // Null or non-View values are skipped.
                if (!(obj instanceof View)) {
                    continue;
                }

                View view = (View) obj;
                if (view.getContext() == this) {
                    // 被InputMethodManager持有引用的context是想要目标销毁的
                    leakView.set(imm, null);//置空，破坏掉path to gc节点
                } else {
                    // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                    break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }



}
