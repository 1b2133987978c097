/*
 * Turns a method name into a view listener that looks up the method on the target by reflection
 * each time an event fires. The lookup runs through the target's class chain, preferring a method
 * whose parameters match the event's arguments and otherwise one without parameters. Lookup or
 * call failures surface as unchecked exceptions at event time, not when the listener is built.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

/**
 * Builds view listeners that call a method of the target (found by name, through its class and
 * superclasses) with the listener's own arguments; a method declared without parameters is called
 * without them. Long clicks are consumed unless the method returns false.
 */
public class ListenerFactory {
    /**
     * The object whose methods are called; held for the factory's lifetime and by every listener
     * it builds.
     */
    private final Object target;

    public ListenerFactory(Object target) {
        this.target = target;
    }

    public View.OnClickListener clickListener(final String methodName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoke(methodName, new Class<?>[]{View.class}, v);
            }
        };
    }

    public View.OnLongClickListener longClickListener(final String methodName) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A void method yields null, which is not Boolean.FALSE, so the long click is
                // consumed; only an explicit false lets it pass on.
                return !Boolean.FALSE.equals(invoke(methodName, new Class<?>[]{View.class}, v));
            }
        };
    }

    public AdapterView.OnItemClickListener itemClickListener(final String methodName) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position and id are boxed here and unboxed by Method.invoke to match the int and
                // long parameter types.
                invoke(methodName, ITEM_ARGS, parent, view, position, id);
            }
        };
    }

    public AdapterView.OnItemLongClickListener itemLongClickListener(final String methodName) {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return !Boolean.FALSE.equals(invoke(methodName, ITEM_ARGS, parent, view, position, id));
            }
        };
    }

    public SelectedListener itemSelectedListener(String methodName) {
        return new SelectedListener(methodName);
    }

    /**
     * The order must match the argument order passed to invoke: parent, view, position, id.
     */
    private static final Class<?>[] ITEM_ARGS = {AdapterView.class, View.class, int.class, long.class};

    /** Item selection bound to two target methods; the second is set by nothingSelectedListener. */
    public class SelectedListener implements AdapterView.OnItemSelectedListener {
        private final String selectedMethod;
        /**
         * Stays null until nothingSelectedListener is called, and then onNothingSelected does
         * nothing.
         */
        private String nothingSelectedMethod;

        SelectedListener(String selectedMethod) {
            this.selectedMethod = selectedMethod;
        }

        public SelectedListener nothingSelectedListener(String methodName) {
            this.nothingSelectedMethod = methodName;
            return this;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            invoke(selectedMethod, ITEM_ARGS, parent, view, position, id);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // A null or empty name skips the call rather than failing the lookup.
            if (nothingSelectedMethod != null && nothingSelectedMethod.length() > 0) {
                invoke(nothingSelectedMethod, new Class<?>[]{AdapterView.class}, parent);
            }
        }
    }

    private Object invoke(String methodName, Class<?>[] types, Object... args) {
        Method method = find(methodName, types);
        // Records which lookup succeeded, so the no-parameter fallback is called without the
        // event's arguments.
        boolean withArgs = method != null;
        if (method == null) {
            method = find(methodName, new Class<?>[0]);
        }
        if (method == null) {
            // Thrown when neither signature exists anywhere in the class chain, on the first event
            // rather than at binding.
            throw new IllegalStateException("no method " + methodName + " in " + target.getClass().getName());
        }
        try {
            // Needed because getDeclaredMethod also finds private methods, which are otherwise not
            // callable from here.
            method.setAccessible(true);
            return withArgs ? method.invoke(target, args) : method.invoke(target);
        } catch (Exception e) {
            // Wraps reflection errors and, through InvocationTargetException, any exception thrown
            // by the target method itself.
            throw new RuntimeException("calling " + methodName + " failed", e);
        }
    }

    private Method find(String name, Class<?>[] types) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod sees only the methods of class c itself, hence the walk up
                // through superclasses; the first match wins, so a subclass method shadows one
                // above it.
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
