/*
 * Stand-in for AMap's native map view (3dmap 8.0.0), part of the Java map model behind
 * com.amap.api.maps.MapView in stubs/lib. Not AMap code.
 *
 * The jar's AMap, UiSettings, Projection, Marker, Polygon, Polyline and TileOverlay talk to the
 * native map only through interfaces (IAMap, IUiSettings, IProjection, IGlOverlayLayer). This
 * class builds an implementation of such an interface that forwards each call to the public
 * method of the same name and parameter types on a plain Java object (MapModel, MapProjection,
 * MapUiState). A call the model has no method for does nothing and answers the type's zero value
 * (false, 0, null): those are native-map features the app never uses.
 */
package com.amap.api.maps;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

final class MapForwarder {
    private MapForwarder() {
    }

    @SuppressWarnings("unchecked")
    static <T> T forward(Class<T> iface, Object target) {
        final Map<Method, Method> resolved = new HashMap<>();
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    if (method.getParameterCount() == 1) {
                        return proxy == args[0];
                    }
                    break;
                case "hashCode":
                    if (method.getParameterCount() == 0) {
                        return System.identityHashCode(proxy);
                    }
                    break;
                case "toString":
                    if (method.getParameterCount() == 0) {
                        return iface.getSimpleName() + "->" + target;
                    }
                    break;
                default:
                    break;
            }
            Method impl;
            synchronized (resolved) {
                if (resolved.containsKey(method)) {
                    impl = resolved.get(method);
                } else {
                    try {
                        impl = target.getClass().getMethod(method.getName(), method.getParameterTypes());
                    } catch (NoSuchMethodException e) {
                        impl = null;
                    }
                    resolved.put(method, impl);
                }
            }
            if (impl != null) {
                try {
                    return impl.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return zeroValue(method.getReturnType());
        });
    }

    static Object zeroValue(Class<?> type) {
        if (type == boolean.class) return Boolean.FALSE;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }
}
