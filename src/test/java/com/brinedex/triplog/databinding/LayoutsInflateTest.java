/*
 * Inflates every layout of R.layout under the app theme and collects all failures, so one run
 * reports every broken layout. A layout with a binding class found by name goes through that
 * binding's static inflate, so each view the binding looks up must exist with the class it casts
 * to; others inflate by id.
 */
package com.brinedex.triplog.databinding;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinedex.triplog.R;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout inflates under the app theme: through its view binding where one exists (so each
 * view the binding looks up is there, with the class it casts to), else by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    @Test
    public void everyLayoutInflatesAndBinds() throws Exception {
        // Layouts that use theme attributes cannot resolve them without a themed context.
        ContextThemeWrapper context =
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        Field[] layouts = R.layout.class.getFields();
        for (Field field : layouts) {
            String name = field.getName();
            FrameLayout parent = new FrameLayout(context);
            try {
                Class<?> binding = bindingFor(name);
                if (binding == null) {
                    // attachToRoot is true, the only form a merge layout without a binding
                    // accepts.
                    inflater.inflate(field.getInt(null), parent, true);
                } else if (isMerge(binding)) {
                    binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                            .invoke(null, inflater, parent);
                } else {
                    binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class,
                            boolean.class).invoke(null, inflater, parent, false);
                }
            } catch (InvocationTargetException e) {
                // The reflective call wraps what inflate threw; rootCause reports the underlying
                // error instead.
                failures.add(name + ": " + rootCause(e));
            } catch (RuntimeException | LinkageError e) {
                failures.add(name + ": " + rootCause(e));
            }
        }
        // Guards against reflection finding few or no layouts, which would let the check below
        // pass with nothing tested.
        Assert.assertTrue(layouts.length > 380);
        Assert.assertEquals(String.join("\n", failures), 0, failures.size());
    }

    private static Class<?> bindingFor(String layout) {
        StringBuilder name = new StringBuilder();
        // For example activity_trip_list becomes ActivityTripListBinding; a name with an empty
        // part, such as a doubled underscore, makes charAt throw, which the caller records as that
        // layout's failure.
        for (String part : layout.split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            return Class.forName("com.brinedex.triplog.databinding." + name + "Binding");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Throwable rootCause(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) {
            e = e.getCause();
        }
        return e;
    }

    /** A binding of a merge layout inflates into a parent it must be given. */
    private static boolean isMerge(Class<?> binding) {
        try {
            // Generated bindings of merge layouts have only this two-argument inflate; the others
            // have the three-argument form.
            binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
