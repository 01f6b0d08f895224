/*
 * Inflates the layout from layoutId() as a data binding during onCreateContent, ties it to this
 * activity's lifecycle and unbinds it on destroy; getBinding returns null before onCreateContent.
 */
package com.app.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleBindingActivity<T extends ViewDataBinding> extends SimpleCoreActivity {
    private T binding;

    public abstract int layoutId();

    @Override
    public void onCreateContent (Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, layoutId());
        binding.setLifecycleOwner(this);

    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        binding.unbind();
    }

    public final T getBinding () {
        return binding;
    }

}
