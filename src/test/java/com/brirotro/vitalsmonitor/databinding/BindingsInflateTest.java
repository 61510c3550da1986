/*
 * Checks the generated view-binding classes against a plain Application and the app theme. One
 * test finds every class ending in Binding in the directory of LayoutUiMenuBinding's compiled
 * class, inflates each through its static inflate method, and collects failures so one report
 * lists them all. The other removes a required view from an inflated layout and checks that bind()
 * names it.
 */
package com.brirotro.vitalsmonitor.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.brirotro.vitalsmonitor.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Layouts only: a plain Application, so the app's start-up does not run here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingsInflateTest {

    /**
     * Wrapping the application in AppTheme lets layouts resolve theme attributes that a bare
     * application context would not supply.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** The dashboard cards read the settings store while they inflate: its store, as the app starts it. */
    @Before
    public void startStores() {
        MMKV.initialize(context);
    }

    /** Every binding class in the build inflates its layout and finds each view it binds. */
    @Test
    public void everyBindingInflatesFromItsLayout() throws Exception {
        // The bindings are found as class files in the directory holding LayoutUiMenuBinding, so
        // each one compiled there is checked without being listed by name.
        File[] files = new File(LayoutUiMenuBinding.class.getResource("LayoutUiMenuBinding.class").toURI())
                .getParentFile().listFiles();
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (File f : files) {
            String name = f.getName();
            if (!name.endsWith("Binding.class")) continue;
            Class<?> cls = Class.forName("com.brirotro.vitalsmonitor.databinding." + name.replace(".class", ""));
            count++;
            try {
                ViewBinding binding = inflate(cls);
                // An exception thrown inside inflate arrives wrapped and is recorded by its cause,
                // so one broken layout does not stop the rest being tried; any other exception
                // ends the test.
                if (binding.getRoot() == null) failures.add(cls.getSimpleName() + ": no root");
            } catch (InvocationTargetException e) {
                failures.add(cls.getSimpleName() + ": " + e.getCause());
            }
        }
        // Guards against a scan that found nothing, which would otherwise pass without checking
        // any layout.
        assertTrue("no bindings found", count > 0);
        // The report reads, for example, "2 of 40 bindings fail:" followed by one line per failing
        // class.
        if (!failures.isEmpty()) fail(failures.size() + " of " + count + " bindings fail:\n" + String.join("\n", failures));
    }

    /** bind() on a layout that lacks a required view names that view's id. */
    @Test
    public void bindReportsTheMissingViewById() {
        View root = LayoutTopViewBatteryBinding.inflate(LayoutInflater.from(context)).getRoot();
        // Removing tvMessage from its parent leaves a tree that the generated bind() cannot
        // satisfy.
        View message = root.findViewById(R.id.tvMessage);
        ((ViewGroup) message.getParent()).removeView(message);
        try {
            LayoutTopViewBatteryBinding.bind(root);
            fail("bind accepted a layout without tvMessage");
        } catch (NullPointerException e) {
            // The message gives the id by its full resource name, package:id/name.
            assertEquals("Missing required view with ID: com.brirotro.vitalsmonitor:id/tvMessage", e.getMessage());
        }
    }

    private ViewBinding inflate(Class<?> cls) throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);
        try {
            // Layouts with an ordinary root offer inflate(inflater, parent, attachToParent); false
            // uses the parent only for layout params and does not add the view.
            Method m = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            return (ViewBinding) m.invoke(null, inflater, parent, false);
        } catch (NoSuchMethodException mergeLayout) {
            Method m = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
            return (ViewBinding) m.invoke(null, inflater, parent);
        }
    }
}
