/*
 * Walks every binding source in the main databinding folder, inflates each binding by reflection
 * with the app theme and checks that its public views lie in the inflated tree, then inflates each
 * remaining layout of src/main/res/layout by its R.layout id. Every outcome goes through record,
 * which sorts it against the pending sets. An unexpected failure and a pending entry that now
 * inflates both fail the test, but only after all layouts have been tried, so one run reports them
 * all. Layouts reached through a binding are skipped in the second pass, because layoutOf maps
 * each binding source to the layout id it names.
 */
package com.qualadex.android.databinding;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every layout of src/main/res inflates with the app theme: through its binding class where it has
 * one (and each view the binding holds is in the inflated tree), else by its R.layout id.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    /**
     * Prefix for Class.forName: the source file name without .java is appended to it, so
     * FooBinding.java loads com.qualadex.android.databinding.FooBinding.
     */
    private static final String PACKAGE = "com.qualadex.android.databinding.";

    /**
     * Known pending: bindings that don't compile yet (they are in build/excluded-sources.txt) or
     * whose layout names an app view class that doesn't exist or compile yet. Each must still fail;
     * remove it here once it inflates.
     */
    private static final Set<String> PENDING_BINDINGS = new TreeSet<>();

    /** The same for layouts without a binding class. */
    private static final Set<String> PENDING_LAYOUTS = new TreeSet<>(Arrays.asList(
            // the old PlayerActivity's layout: ExoPlayer 2's PlayerView inflates its exo_* layouts, which
            // media3-ui defines under the same names (media3's win: a ClassCastException)
            "activity_player"
    ));

    /**
     * One themed context serves both the inflater and the parents built for merge layouts, so
     * parents and children resolve the same theme attributes.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        List<String> noLongerPending = new ArrayList<>();
        Set<Integer> boundLayouts = new HashSet<>();

        File dir = new File("src/main/java/com/qualadex/android/databinding");
        String[] sources = dir.list();
        // A wrong working directory makes list() return null, and a near-empty folder would let
        // the test pass while checking almost nothing; 200 is the test's own floor for that.
        assertTrue("binding sources not found", sources != null && sources.length > 200);
        // File.list gives no order, so sorting keeps the report's order the same from run to run.
        Arrays.sort(sources);
        for (String source : sources) {
            if (!source.endsWith("Binding.java")) {
                continue;
            }
            // Only .java is stripped, so the class name keeps its Binding suffix.
            String name = source.substring(0, source.length() - ".java".length());
            // Recorded before inflation, so even a binding that fails keeps its layout out of the
            // second pass; a source naming no layout adds 0, which matches no resource id.
            boundLayouts.add(layoutOf(new File(dir, source)));
            String problem = null;
            try {
                Class<?> cls = Class.forName(PACKAGE + name);
                ViewBinding binding = inflate(cls, inflater);
                problem = missingBoundView(cls, binding);
            } catch (InvocationTargetException e) {
                problem = e.getCause().toString();
            } catch (Throwable t) {
                problem = t.toString();
            }
            record(name, problem, PENDING_BINDINGS, failures, noLongerPending);
        }

        String[] layouts = new File("src/main/res/layout").list();
        Arrays.sort(layouts);
        for (String file : layouts) {
            // A file category_tag.xml gives category_tag, the name of its R.layout field; a file
            // with no such field makes getField throw and fails the test at once.
            String name = file.substring(0, file.length() - ".xml".length());
            int id = R.layout.class.getField(name).getInt(null);
            if (boundLayouts.contains(id)) {
                continue;
            }
            String problem = null;
            try {
                inflateLayout(inflater, id);
            } catch (Throwable t) {
                problem = t.toString();
            }
            record("layout/" + name, problem, PENDING_LAYOUTS, failures, noLongerPending);
        }

        // Failures are asserted before stale pending entries, so a real break is reported even
        // when a pending entry has also started to inflate.
        assertTrue("layouts that don't inflate:\n" + String.join("\n", failures), failures.isEmpty());
        assertTrue("now inflate, remove them from the pending sets:\n" + String.join("\n", noLongerPending),
                noLongerPending.isEmpty());
    }

    private static void record(String name, String problem, Set<String> pending, List<String> failures,
            List<String> noLongerPending) {
        // Bindings and layouts share this method; the layout/ prefix only labels the report line,
        // so it is dropped before the lookup in the pending set.
        String key = name.startsWith("layout/") ? name.substring("layout/".length()) : name;
        // Four cases: failing and not pending is a failure, passing and pending is a stale entry,
        // and failing while pending or passing while not pending records nothing.
        if (problem != null && !pending.contains(key)) {
            failures.add(name + ": " + problem);
        } else if (problem == null && pending.contains(key)) {
            noLongerPending.add(name);
        }
    }

    private ViewBinding inflate(Class<?> cls, LayoutInflater inflater) throws Exception {
        try {
            Method inflate = cls.getMethod("inflate", LayoutInflater.class);
            return (ViewBinding) inflate.invoke(null, inflater);
        } catch (NoSuchMethodException mergeLayout) {
            // A <merge> layout: only inflate(inflater, parent) exists, and the parent becomes the root.
            Method inflate = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
            // The parent is built on the themed context, so the merged children see the app theme
            // like every other layout.
            return (ViewBinding) inflate.invoke(null, inflater, new LinearLayout(context));
        }
    }

    private void inflateLayout(LayoutInflater inflater, int id) {
        try {
            // With attachToRoot false the FrameLayout only supplies layout params; the result is
            // dropped, since only a thrown error counts.
            inflater.inflate(id, new FrameLayout(context), false);
        } catch (android.view.InflateException e) {
            // Inflating a <merge> layout without attaching throws an InflateException that
            // mentions merge; only that case is retried, anything else is rethrown and becomes the
            // layout's problem.
            if (e.getMessage() == null || !e.getMessage().contains("merge")) {
                throw e;
            }
            // A merge layout has to attach to a real parent, so the retry passes true.
            inflater.inflate(id, new LinearLayout(context), true);
        }
    }

    /** Each public view (or included binding) of the binding is the root or one of its descendants. */
    private static String missingBoundView(Class<?> cls, ViewBinding binding) throws IllegalAccessException {
        View root = binding.getRoot();
        // getFields returns only public fields, inherited ones included; static ones belong to no
        // inflated instance and are skipped.
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value = field.get(binding);
            // An included layout's field holds a nested binding, and it is that binding's root
            // that has to be in the tree.
            View view = value instanceof ViewBinding ? ((ViewBinding) value).getRoot() : (View) value;
            // A null field counts as missing, the same as a view from another tree.
            if (view == null || !isInTree(root, view)) {
                return "bound view " + field.getName() + " is not in the inflated layout";
            }
        }
        return null;
    }

    private static boolean isInTree(View root, View view) {
        // Climbs parent links until one is not a View (the window's root) or is null; meeting root
        // by identity means the view belongs to this inflated tree.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    /** The layout that a binding's source inflates (R.layout.x). */
    private static int layoutOf(File source) throws Exception {
        // Only the first R.layout.x reference in the source text counts; a source with none maps
        // to 0.
        Matcher m = Pattern.compile("R\\.layout\\.(\\w+)").matcher(
                new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8));
        return m.find() ? R.layout.class.getField(m.group(1)).getInt(null) : 0;
    }
}
