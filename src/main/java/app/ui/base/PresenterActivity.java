/*
 * Binding activity that hands its work to a presenter built by the subclass's createPresenter.
 * onCreate creates it before super.onCreate and then adds it to the lifecycle. Reading extras goes
 * to readBundle and listener setup to initialize, while activity and permission results reach the
 * presenter before the base class.
 */
package app.ui.base;

import android.content.Intent;
import android.os.Bundle;

import mvp.BasePresenter;

import androidx.viewbinding.ViewBinding;

public abstract class PresenterActivity<VB extends ViewBinding, P extends BasePresenter> extends BaseBindingActivity<VB> {

    protected P presenter;

    public abstract P createPresenter();

    public P getMPresenter() {
        return presenter;
    }

    @Override
    public void readExtras(Bundle extras) {
        presenter.readBundle(extras);
    }

    @Override
    public void setupListeners() {
        // Presenter initialization runs from the listener-setup hook.
        presenter.initialize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so presenter is non-null when that call and any hooks it
        // triggers forward to it.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The presenter handles permission results before the base activity does.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
