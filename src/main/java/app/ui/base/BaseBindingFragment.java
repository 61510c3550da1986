/*
 * Base fragment that inflates its ViewBinding by reflection and hands its work to a presenter.
 * onCreate builds the presenter through the subclass's createPresenter before super.onCreate, so
 * it exists before any forwarded call, and then adds it to the fragment's lifecycle. Reading
 * arguments, view setup, activity results and permission results go to the presenter; for results
 * the presenter sees them before the base fragment.
 */
package app.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base2.BaseFragment;

import mvp.BasePresenter;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public abstract class BaseBindingFragment<VB extends ViewBinding, P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    public VB binding;

    public abstract P createPresenter();

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflates the binding class given as the first type argument of the subclass.
        Class<VB> vbClass = (Class<VB>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The three-argument inflate is called with attachToParent false, so the container only
        // supplies layout parameters and the fragment framework attaches the root.
        try {
            Method method = vbClass.getDeclaredMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            binding = (VB) method.invoke(null, inflater, container, false);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // If reflection fails, binding stays null and the getRoot call below throws.
            e.printStackTrace();
        }
        return binding.getRoot();
    }

    @Override
    public int getLayoutResId() {
        // Zero because the view comes from the binding, not a layout resource.
        return 0;
    }

    @Override
    public void readArguments(Bundle arguments) {
        // Depends on presenter having been created in onCreate.
        presenter.readBundle(arguments);
    }

    @Override
    public void initViews() {
        presenter.initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter handles the result before the base fragment does.
        presenter.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        // addObserver takes a LifecycleObserver, so the presenter receives this fragment's
        // lifecycle events from here on.
        getLifecycle().addObserver(presenter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
