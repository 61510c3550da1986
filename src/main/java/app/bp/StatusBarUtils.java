/*
 * Deals with the status bar. One method reads the platform's status_bar_height dimension. The
 * other lays the window out under a transparent system status bar and colours a full-width view
 * added at the top of the decor view in its place. That view is created on the first call and
 * found again by its id afterwards, so later calls only change its colour.
 */
package app.bp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.device.settings.StatusBarHeightHelper;
import app.resources2.ResourceIds;

public class StatusBarUtils {

    /**
     * Returns 0 when the platform defines no such dimension.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * isShow is unboxed, so passing null throws. When it is false, the first setup also makes the
     * window fullscreen, and the view is painted transparent whatever resource is given.
     */
    public static void applyStatusBarColor(Activity activity, int resource, Boolean isShow) {
        Window window = activity.getWindow();
        Context context = activity.getApplicationContext();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View fakeStatusBar = decorView.findViewById(ResourceIds.fake_status_bar);
        if (fakeStatusBar == null) {
            int version = Build.VERSION.SDK_INT;
            int statusBarColor = Color.TRANSPARENT;
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The layout flags let content draw behind the status bar, and the light-status-bar
            // flag asks for dark status icons; both are applied only from API 23.
            if (version >= 23) {
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
            }

            // 设置状态栏背景色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);

            if (!isShow) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            StatusBarHeightHelper.INSTANCE.updateStatusBarHeight(context);
            int statusBarHeight = StatusBarHeightHelper.INSTANCE.getPortraitStatusBarHeight();
            // Only the exact SCREEN_ORIENTATION_LANDSCAPE request switches to the landscape
            // height; other landscape variants keep the portrait height.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                //说明activity是横屏
                statusBarHeight = StatusBarHeightHelper.INSTANCE.getLandscapeStatusBarHeight();
            }
            // 创建一个高度为状态栏高度的view
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            fakeStatusBar = new View(context);
            fakeStatusBar.setId(ResourceIds.fake_status_bar);
            fakeStatusBar.setLayoutParams(params);
            decorView.addView(fakeStatusBar);
        }
        // Runs on every call, so a reused view picks up the new colour, and the transparent
        // override below wins when isShow is false.
        fakeStatusBar.setBackgroundColor(context.getResources().getColor(resource));
        if (!isShow) {
            fakeStatusBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
