/*
 * Base fragment that inflates the subclass's layout, builds its view binding by reflection and
 * calls initView once the view exists. The binding class is read from the second type argument of
 * the direct superclass, so a subclass must extend BaseFragment directly with concrete type
 * arguments. Helpers open an activity or WebActivity with url and title extras, and finish closes
 * the host activity.
 */
package com.jh.safe.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jh.safe.utils.WebActivity;

import java.lang.reflect.ParameterizedType;

public abstract class BaseFragment<VM extends BaseViewModel, DB> extends Fragment {
    protected Context context;
    protected String TAG = getClass().getSimpleName();
    protected DB dataBinding;

    protected abstract VM createViewModel();

    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here rather than on attach, so context stays null until the view is first created.
        context = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        // DB 为生成的绑定类, 调用其 bind(View)
        Class<?> db = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        try {
            // bind is invoked as a static method with the inflated view; a binding class without a
            // public static bind(View) makes onCreateView throw a RuntimeException.
            dataBinding = (DB) db.getMethod("bind", View.class).invoke(null, view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void initView() {
    }

    public void startAty(Class<?> toClass) {
        startActivity(new Intent(context, toClass));
    }

    public void toActivity(View clickView, Class<?> toClass) {
        clickView.setOnClickListener(v -> startAty(toClass));
    }

    public void toWeb(View clickView, String url, String title) {
        clickView.setOnClickListener(v -> {
            // url and title are captured when the listener is set, so later changes to the
            // caller's variables do not reach the opened page.
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        });
    }

    public void finish() {
        getActivity().finish();
    }
}
