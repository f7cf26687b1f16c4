// Plain stand-in of the Pine ART hooking engine (top.canyie.pine), not served anywhere. No JVM can
// hook ART: hook() only records the callback for the method; the hook's path runs when a call frame
// (b) is handed to the callback.
package top.canyie.pine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Pine {
    /**
     * Installed hooks: hooked method to its callback.
     */
    public static final Map<Method, Object> hooks = new HashMap<>();

    /**
     * Records callback as the hook of method.
     */
    public static void hook(Method method, Object callback) {
        hooks.put(method, callback);
    }

    /**
     * Calls the original method.
     */
    public static Object a(Method method, Object thisObject, Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(thisObject, args);
    }

    /**
     * One call frame: g the method, b this, c the arguments; a(result) sets the result.
     */
    public static class b {
        public Method g;
        public Object b;
        public Object[] c;
        public Object result;

        public void a(Object result) {
            this.result = result;
        }
    }
}
