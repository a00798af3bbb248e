/*
 * Collects reflection helpers. newProxy builds a dynamic proxy for an interface, and createHandler
 * forwards each proxy call to a target object. The forwarding handler finds the same-named method
 * by class name in the target's own class loader, and unwrapTarget gets the target back. hasFlag
 * checks a feature collection and also accepts a ":dev" variant on eng or userdebug builds.
 */
package app.reflect;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public abstract class ProxyUtils {

    /**
     * A null handler yields null instead of a proxy. The proxy is defined in this class's loader,
     * so facadeInterface must be visible from it.
     */
    public static Object newProxy(Class<?> facadeInterface, InvocationHandler handler) {
        if (handler == null) return null;
        return facadeInterface.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(),
                new Class<?>[]{facadeInterface},
                handler));
    }

    /**
     * On an eng or userdebug build, flag "x" also matches a feature "x:dev". On other builds only
     * the exact "x" counts.
     */
    public static boolean hasFlag(Collection<String> features, String flag) {
        return features.contains(flag) || (isDebugBuild() && features.contains(flag + ":dev"));
    }

    public static InvocationHandler createHandler(final Object target) {
        if (target == null) return null;
        return new TargetInvocationHandler(target);
    }

    private static class TargetInvocationHandler implements InvocationHandler {
        private final Object target;

        public TargetInvocationHandler(Object target) {
            this.target = target;
        }

        public Object getTarget() {
            return target;
        }

        /**
         * Each call re-resolves the method in the target's class loader, so the interface and the
         * target may come from different loaders if the names match. Exceptions thrown by the
         * target are rethrown unwrapped, and lookup failures become a RuntimeException.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            ClassLoader loader = target.getClass().getClassLoader();
            try {
                Method method2 = resolveMethod(method, loader);
                return method2.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

    /**
     * Loads and initialises the declaring class by name in toLoader, then asks for a method
     * declared directly on it. getDeclaredMethod skips inherited methods and needs the very same
     * parameter Class objects.
     */
    public static Method resolveMethod(Method from, ClassLoader toLoader) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> declaringClass = Class.forName(from.getDeclaringClass().getName(), true, toLoader);
        Class<?>[] fromParameterTypes = from.getParameterTypes();
        return declaringClass.getDeclaredMethod(from.getName(), fromParameterTypes);
    }

    /**
     * The handler must come from createHandler, because any other handler type fails the cast.
     */
    public static Object unwrapTarget(InvocationHandler handler) {
        if (handler == null) return null;
        return ((TargetInvocationHandler) handler).getTarget();
    }

    /**
     * eng and userdebug are Android's non-release build types.
     */
    private static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }
}
