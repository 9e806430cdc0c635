/* Stand-in for the host platform, not the platform itself. */
package kd.bos.service;

import java.lang.reflect.Proxy;

import com.alibaba.fastjson.JSON;

import kd.bos.host.Host;

/** No remote services here: a service is a proxy that prints each call as "[log] service ..." and answers nothing. */
public class ServiceFactory {

	private ServiceFactory() {
	}

	public static Object getService(Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				switch (method.getName()) {
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					return type.getSimpleName();
				}
			}
			Host.print("log", "service " + type.getSimpleName() + "." + method.getName() + " " + JSON.toJSONString(args));
			return null;
		});
	}
}
