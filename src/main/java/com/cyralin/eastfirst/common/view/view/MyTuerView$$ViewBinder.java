/*
 * Connects MyTuerView's annotated fields to views in its inflated layout and wires the reload
 * click. It returns an Unbinder that later undoes the same work. bind looks up each view by id as
 * a required view, casts it into the target's field, and for the loading view also installs a
 * click listener that calls onReLoadClick. The unbinder keeps that view so unbind can remove the
 * listener. unbind works once; a second call throws IllegalStateException.
 */
package com.cyralin.eastfirst.common.view.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.xkb.toutiao.R;

public class MyTuerView$$ViewBinder<T extends MyTuerView>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Created first so the loading view can be stored on it during binding.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        target.mLayoutRoot = finder.castView(finder.findRequiredView(source, R.id.news_fragment_root, "field 'mLayoutRoot'"), R.id.news_fragment_root, "field 'mLayoutRoot'");
        target.mTitleBar = finder.castView(finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBar'"), R.id.titleBar, "field 'mTitleBar'");
        target.mLvNewsList = finder.castView(finder.findRequiredView(source, R.id.listView, "field 'mLvNewsList'"), R.id.listView, "field 'mLvNewsList'");
        View view;
        // The description names both the field and the click method, because this one view serves
        // both bindings.
        view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView' and method 'onReLoadClick'");
        target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
        unbinder.loadingView = view;
        // A debounced click on the loading view calls the target's reload method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReLoadClick();
            }
        });
        target.mNoTuerView = finder.castView(finder.findRequiredView(source, R.id.no_data_view, "field 'mNoTuerView'"), R.id.no_data_view, "field 'mNoTuerView'");
        return unbinder;
    }

    /**
     * Overridable factory, so a subclass binder can return its own unbinder subtype.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder(target);
    }

    protected static class ViewUnbinder<T extends MyTuerView>
            implements Unbinder {
        private T target;

        View loadingView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        /**
         * Setting target to null marks this unbinder as used, which makes a repeat call throw.
         */
        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        protected void clearFields(T target) {
            target.mLayoutRoot = null;
            target.mTitleBar = null;
            target.mLvNewsList = null;
            // The listener is removed through the saved view reference, because the target's field
            // is set to null on the next line.
            this.loadingView.setOnClickListener(null);
            target.mLoadingView = null;
            target.mNoTuerView = null;
        }
    }
}
