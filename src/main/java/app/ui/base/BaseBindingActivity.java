/*
 * Base activity that inflates its ViewBinding by reflection and shows tip popups pushed over
 * EventBus. It registers with the default bus in onCreate and unregisters in onDestroy.
 * onEventNotification receives DctData on the main thread and calls showTip only while the
 * activity is not paused. pendingTip holds the tip on screen so an equal tip is dropped, and it is
 * cleared on dismissal and on resume. A tip's button opens a survey through loadSurvey or the help
 * center, and every button tap and dismissal is reported through EventReporter.
 */
package app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import adapter.CustomPopWindow;

import app.base2.BaseActivity;
import app.bp.EventReporter;
import app.bp.StatusBarUtils;
import app.bp.UnitConverter;
import app.connection.UserManager;
import app.data.ErrorHandlingObserver;
import app.data.VitalRepository;
import app.resources2.Ids;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsExtra;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.brirotro.vitalsmonitor.model.Account;
import com.brirotro.vitalsmonitor.model.http.AppEventModel;
import com.brirotro.vitalsmonitor.model.http.DCTSurveysDetailListModel;
import com.brirotro.vitalsmonitor.ui.dct.DCTAppWebSiteActivity;
import com.brirotro.vitalsmonitor.ui.dct.DCTAppWebSiteLandscapeActivity;
import com.brirotro.vitalsmonitor.ui.dct.DCTHelpCenterActivity;

import com.bumptech.glide.Glide;

import app.error.ApiError;

import app.event.DctData;

import org.greenrobot.eventbus.ThreadMode;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public abstract class BaseBindingActivity<VB extends ViewBinding> extends BaseActivity {
    /**
     * Set in onPause and cleared in onStart and onResume; tips arriving while it is true are
     * dropped, not queued.
     */
    private boolean paused;

    /**
     * Mirrors onResume and onPause for subclasses; nothing in this class reads it.
     */
    protected boolean resumed;

    /**
     * Null until setContentLayout runs, and it stays null if the reflective inflate fails.
     */
    public VB binding;

    /**
     * The tip currently on screen, compared with equals to suppress duplicates; null means any tip
     * may show.
     */
    private DctData pendingTip;

    /**
     * The last popup shown, kept so onDestroy can dismiss it; it is not cleared when the popup
     * closes on its own.
     */
    private CustomPopWindow tipPopWindow;

    @Override
    public int getLayoutResId() {
        // Zero because the content view comes from the binding, not a layout resource.
        return 0;
    }

    /** The binding under the other names screens read it by. */
    public VB getBinding() {
        return binding;
    }

    public VB getMBinding() {
        return binding;
    }

    public VB getMViewBinding() {
        return binding;
    }

    @Override
    public void setContentLayout() {
        // Inflates the binding class given as the first type argument of the subclass.
        Class<VB> vbClass = (Class<VB>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // This works only when the subclass's direct superclass is parameterized with the binding
        // first, such as FooActivity extends KeyboardHidingActivity<FooBinding>; otherwise the
        // ParameterizedType cast above throws, outside this try.
        try {
            // The static inflate(LayoutInflater) factory is invoked with a null receiver; any
            // reflective failure is only printed, leaving binding null and no content view set.
            Method method = vbClass.getDeclaredMethod("inflate", LayoutInflater.class);
            binding = (VB) method.invoke(null, getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 milliseconds whenever a tip is shown.
        vibrator.vibrate(500);
    }

    public void showTip(DctData data) {
        // Requires non-null data; an equal tip already on screen returns here, so a repeated event
        // shows only one popup.
        if (data.equals(pendingTip)) {
            return;
        }
        // Recorded before the popup exists so events arriving during setup already match it.
        pendingTip = data;

        vibrate2();

        View popupView = LayoutInflater.from(this).inflate(Ids.popupTip, null);
        TextView title = popupView.findViewById(ResourceIds.tipTitle);
        TextView button = popupView.findViewById(ResourceIds.tipButton);
        ImageView iconClose = popupView.findViewById(ResourceIds.tipClose);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconClose.getLayoutParams();
        // Pushes the close icon below the status bar: with a 60px status bar and 38dp converting
        // to 114px, the top margin is 174px.
        int top = StatusBarUtils.getStatusBarHeight(this) + UnitConverter.INSTANCE.dpToPx(38.0F);
        layoutParams.setMargins(UnitConverter.INSTANCE.dpToPx(5.0F), top, UnitConverter.INSTANCE.dpToPx(5.0F), 0);
        iconClose.setLayoutParams(layoutParams);
        // Survey tips show the button with their own text; help-center tips hide it though its
        // text is set; other types hide it.
        if (data.getType() == DctData.CREATOR.surveyType()) {
            button.setVisibility(View.VISIBLE);
            button.setText(data.getButtonText());
        } else if (data.getType() == DctData.CREATOR.helpCenterType()) {
            button.setVisibility(View.GONE);
            button.setText(getResources().getString(ResourceIds2.helpCenter));
        } else {
            button.setVisibility(View.GONE);
        }
        ImageView image = popupView.findViewById(ResourceIds.tipIcon);

        // The icon comes from the survey settings URL for every tip type.
        Glide.with(this).load(UserManager.Companion.getInstance(this).getSurveySettings().getIconUrl()).into(image);

        title.setText(data.getTitle());

        // The negative offset lifts the popup 30dp above the top of the content root.
        int offset = -UnitConverter.INSTANCE.dpToPx(30.0F);
        final CustomPopWindow popWindow = new CustomPopWindow.CustomPopWindowBuilder(this)
                .setView(popupView)
                .setFocusable(false)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.6f)
                .setOutsideTouchable(false)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .enableOutsideTouchableDismiss(true)
                .setClippingEnable(true)
                .setAnimationStyle(ResourceIdsExtra.popupAnimation)
                .create()
                .showAtLocation(findViewById(android.R.id.content), Gravity.TOP, 0, offset);
        // Stored so onDestroy can close it if the activity goes away first.
        tipPopWindow = popWindow;

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the dismiss listener below, which reports the close and clears
                // pendingTip.
                popWindow.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported event name is the type name when surveyEvent is empty, otherwise
                // the tip's event name.
                if (data.getType() == DctData.CREATOR.surveyType()) {
                    openSurvey(BaseBindingActivity.this, data.getSurveyEvent());
                    if (TextUtils.isEmpty(data.getSurveyEvent())) {
                        EventReporter.getInstance().report(AppEventModel.UserClick.survey.name(), DctData.CREATOR.typeName(data.getType()), data.getCategory(), data.getDetail());
                    } else {
                        EventReporter.getInstance().report(AppEventModel.UserClick.survey.name(), data.getEventName(), data.getCategory(), data.getDetail());
                    }
                } else if (data.getType() == DctData.CREATOR.helpCenterType()) {
                    startActivity(DCTHelpCenterActivity.NAVIGATOR.createIntent(BaseBindingActivity.this));
                    if (TextUtils.isEmpty(data.getSurveyEvent())) {
                        EventReporter.getInstance().report(AppEventModel.UserClick.helpCenter.name(), DctData.CREATOR.typeName(data.getType()), data.getCategory(), data.getDetail());
                    } else {
                        EventReporter.getInstance().report(AppEventModel.UserClick.helpCenter.name(), data.getEventName(), data.getCategory(), data.getDetail());
                    }
                }
                // Dismissing here also runs the dismiss listener, so each button tap is reported
                // twice, once as the click and once as close.
                popWindow.dismiss();
            }
        });

        popWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (TextUtils.isEmpty(data.getSurveyEvent())) {
                    EventReporter.getInstance().report(AppEventModel.UserClick.close.name(), DctData.CREATOR.typeName(data.getType()), data.getCategory(), data.getDetail());
                } else {
                    EventReporter.getInstance().report(AppEventModel.UserClick.close.name(), data.getEventName(), data.getCategory(), data.getDetail());
                }
                // Clearing lets an equal tip be shown again later.
                pendingTip = null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if a subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the popup window does not outlive the activity.
        if (tipPopWindow != null) {
            tipPopWindow.dismiss();
            tipPopWindow = null;
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotification(DctData data) {
        // Duplicates are checked before the pause state, and tips received while paused are lost.
        if (data.equals(pendingTip)) {
            return;
        }
        if (!paused) {
            showTip(data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        resumed = true;
        // Resuming forgets the last tip without closing any open popup, so an equal tip may appear
        // again.
        pendingTip = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the flag on start as well as on resume, so tips may show between the two.
        paused = false;
    }

    /**
     * Lets other code set the duplicate key, so a tip equal to it is never shown on that activity.
     */
    public static void setPendingTip(BaseBindingActivity baseBindingActivity, DctData data) {
        baseBindingActivity.pendingTip = data;
    }

    /**
     * Static entry used from the tip button listener to reach the private loadSurvey.
     */
    public static void openSurvey(BaseBindingActivity baseBindingActivity, String event) {
        baseBindingActivity.loadSurvey(event);
    }

    private void loadSurvey(String event) {
        // Both result paths below dismiss the loading indicator.
        showLoading();
        UserManager.Companion userManager = UserManager.Companion;
        Account account = userManager.loadAccount(this).clone();
        // Requests survey details with the HTTP token (empty if absent), the account's
        // organization and user name, and the survey event.
        VitalRepository.Companion.getInstance(this).getSurveyDetails(userManager.getHttpTokenOrEmpty(), account.getOrganizationName().toString(), account.getUserName().toString(), event).subscribe(new ErrorHandlingObserver<DCTSurveysDetailListModel>(this) {
            @Override
            public void handleError(ApiError error) {
                BaseBindingActivity.this.dismissLoading();
                BaseBindingActivity.this.showMessage(error.getMessage().toString());
            }

            @Override
            public void handleResult(DCTSurveysDetailListModel result) {
                BaseBindingActivity.this.dismissLoading();
                // Only the first survey is used; a null or empty result just hides loading and
                // opens nothing.
                if (result != null && result.getSurveys().length > 0) {
                    // The portrait flag picks between the portrait and landscape web activities.
                    if (result.getSurveys()[0].getPortrait()) {
                        startActivity(DCTAppWebSiteActivity.Companion.createIntent(BaseBindingActivity.this, result.getSurveys()[0].getLink(), event, result.getSurveys()[0].getDistributionId()));
                    } else {
                        startActivity(DCTAppWebSiteLandscapeActivity.Companion.createIntent(BaseBindingActivity.this, result.getSurveys()[0].getLink(), event, result.getSurveys()[0].getDistributionId()));
                    }
                }
            }
        });
    }
}
