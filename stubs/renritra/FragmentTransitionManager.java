package renritra;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * Stands in for fragment's FragmentTransition: the shared-element steps of a fragment transition,
 * with the transaction's shared-element names held in FragmentContainerTransition.
 */
public final class FragmentTransitionManager {
    public static class FragmentContainerTransition {
        public Fragment lastIn;
        public boolean lastInIsPop;
        /** Transition names of the shared views in the outgoing and in the incoming fragment. */
        public final ArrayList<String> sourceNames = new ArrayList<>();
        public final ArrayList<String> targetNames = new ArrayList<>();
    }

    /** Tells the incoming fragment's (or, on a pop, the outgoing fragment's) enter callback that the shared elements start or end. */
    public static void dispatchSharedElementCallback(Fragment inFragment, Fragment outFragment, boolean isPop,
            ArrayMap<String, View> sharedElements, boolean isStart) {
        SharedElementCallback callback =
                callback(isPop ? outFragment : inFragment, "getEnterTransitionCallback");
        if (callback == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        if (sharedElements != null) {
            names.addAll(sharedElements.keySet());
            views.addAll(sharedElements.values());
        }
        if (isStart) {
            callback.onSharedElementStart(names, views, null);
        } else {
            callback.onSharedElementEnd(names, views, null);
        }
    }

    public static void notifySharedElements(Fragment inFragment, Fragment outFragment, boolean isPop,
            ArrayMap<String, View> sharedElements, boolean isStart) {
        dispatchSharedElementCallback(inFragment, outFragment, isPop, sharedElements, isStart);
    }

    /**
     * The incoming fragment's views that the transaction shares, by transition name, or null when
     * nothing is shared. Names whose view is missing are dropped from nameOverrides.
     */
    public static ArrayMap<String, View> collectSharedElements(FragmentTransitionImpl impl,
            ArrayMap<String, String> nameOverrides, Object sharedElementTransition, FragmentContainerTransition fragments) {
        View fragmentView = fragments.lastIn.getView();
        if (nameOverrides.isEmpty() || sharedElementTransition == null || fragmentView == null) {
            nameOverrides.clear();
            return null;
        }
        ArrayMap<String, View> inSharedElements = new ArrayMap<>();
        findNamedViews(inSharedElements, fragmentView);
        ArrayList<String> names = fragments.lastInIsPop ? fragments.sourceNames : fragments.targetNames;
        inSharedElements.retainAll(names);
        SharedElementCallback callback = callback(fragments.lastIn,
                fragments.lastInIsPop ? "getExitTransitionCallback" : "getEnterTransitionCallback");
        if (callback != null) {
            callback.onMapSharedElements(names, inSharedElements);
        }
        for (int i = nameOverrides.size() - 1; i >= 0; i--) {
            if (!inSharedElements.containsKey(nameOverrides.valueAt(i))) {
                nameOverrides.removeAt(i);
            }
        }
        return inSharedElements;
    }

    /** The incoming view the enter transition starts from: the first shared name's view. */
    public static View findEpicenterView(ArrayMap<String, View> inSharedElements,
            FragmentContainerTransition fragments, Object enterTransition, boolean inIsPop) {
        ArrayList<String> names = inIsPop ? fragments.sourceNames : fragments.targetNames;
        if (enterTransition == null || inSharedElements == null || names.isEmpty()) {
            return null;
        }
        return inSharedElements.get(names.get(0));
    }

    private static void findNamedViews(Map<String, View> viewsByName, View view) {
        if (view.getTransitionName() != null) {
            viewsByName.put(view.getTransitionName(), view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findNamedViews(viewsByName, group.getChildAt(i));
            }
        }
    }

    /** The fragment's shared-element callback, which fragment keeps behind package-private getters. */
    private static SharedElementCallback callback(Fragment fragment, String getter) {
        try {
            Method method = Fragment.class.getDeclaredMethod(getter);
            method.setAccessible(true);
            return (SharedElementCallback) method.invoke(fragment);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
