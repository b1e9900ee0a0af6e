/*
 * Base for a container's view. A subclass builds rootView in initView from its bean and reports
 * through UIListener. getView hands the root out, cancelNetWork cancels HttpUtils requests
 * registered under the tag, and destroyView empties the root.
 */
package com.callevex.nativead.common.container;

import android.app.Activity;
import android.view.ViewGroup;

import com.ly.http.HttpUtils;

/**
 * The view of a container, built from a bean of type T. Its downloads carry the container's tag.
 */
public abstract class ContainerUI<T> {
    protected Activity activity;
    protected Object tag;
    protected ViewGroup rootView;

    public ContainerUI(Activity activity, Object tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public ViewGroup getView() {
        return rootView;
    }

    public abstract void initView(T bean, UIListener uiListener);

    public void cancelNetWork() {
        HttpUtils.getInstance().cancelTag(tag);
    }

    public void destroyView() {
        rootView.removeAllViews();
    }
}
