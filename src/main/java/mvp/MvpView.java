package mvp;

import android.content.Intent;

import app.error.ApiError;

/**
 * What a presenter may ask of its screen (an activity or fragment built on the base classes,
 * which implement all of it): loading indicators, messages, navigation and state.
 */
public interface MvpView {
    void attachLifecycle();

    boolean isActive();

    boolean isStarted();

    void showLoading();

    void showLoading(boolean cancelable);

    void showDefaultLoading();

    void showLoadingMessage(String message);

    void showLoadingMessageRes(int messageId);

    void showProgressDialog(boolean cancelable, String message);

    void showProgressDialogRes(boolean cancelable, int messageId);

    void dismissProgressDialog();

    void dismissLoading();

    void hideLoading();

    void showToast(CharSequence text);

    void showToastRes(int toastId);

    void showMessage(String message);

    void showMessageRes(int messageId);

    void showError(ApiError error);

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void finishPage();

    void exit();

    void close();
}
