/*
 * Keeps a static registry that maps an interface class to a list of ClassBean entries and hands
 * out implementations of that interface. The register methods key an entry by the first interface
 * its class declares, while addBean, addClass and addAll take the key from the caller. getModule
 * uses only the first entry under a key: it returns that entry's stored instance when it has one,
 * else a new object built through reflection. getModules builds a new object for every entry, and
 * the map is a plain HashMap with no locking.
 */
package com.calsalio.module.api;

import com.calsalio.module.api.test.TestInterface;
import com.calsalio.module.api.upload.LogUploader;
import com.calsalio.module.base.BaseModuleInterface;
import com.calsalio.module.bean.ClassBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleApiService {
	/**
	 * Lists keep registration order, which decides what getModule returns.
	 */
	private static HashMap<Class<?>,List<ClassBean<?>>> classBeansByInterface = new HashMap<Class<?>,List<ClassBean<?>>>();
	
	/**
	 * Reloads the class by name with Class.forName, then looks up a public constructor with
	 * exactly the given parameter types; getConstructor fails for non-public constructors.
	 */
	private static Constructor<?> findConstructor(Class classname,Class<?> ...parameterTypes) throws ClassNotFoundException, NoSuchMethodException{
		Class<?> loadClass = Class.forName(classname.getName());
		return loadClass.getConstructor(parameterTypes);
	}
	
	private static Constructor<?> findConstructorByName(String classname,Class<?> ...parameterTypes) throws ClassNotFoundException, NoSuchMethodException{
		Class<?> loadClass = Class.forName(classname);
		return loadClass.getConstructor(parameterTypes);
	}
	
	public static <T> T getModule(Class<T> classname){
		List<ClassBean<?>> results = classBeansByInterface.get(classname);
		// Returns null for an unknown interface rather than throwing.
		if(results == null || results.isEmpty()){
			return null;
		}
		try {
			ClassBean<?> classBean = results.get(0);
			if(classBean.getBaseModuleInterface() != null){
				return (T)classBean.getBaseModuleInterface();
			}
			Constructor<?> constructor = findConstructor(classBean.getClazz(),classBean.getParamTypes());
			return (T)newInstance(constructor, classBean.getArgs());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * Unlike getModule, ignores stored instances and always constructs. Entries that fail are
	 * skipped, and null is returned when none succeed.
	 */
	public static <T> List<T> getModules(Class<T> classname){
		List<ClassBean<?>> results = classBeansByInterface.get(classname);
		if(results == null || results.isEmpty()){
			return null;
		}
		List<T> temp = new ArrayList<T>();
		for(ClassBean<?> classBean : results){
			if(classBean == null){
				continue;
			}
			try {
				Constructor<?> constructor = findConstructor(classBean.getClazz(),classBean.getParamTypes());
				temp.add((T)newInstance(constructor, classBean.getArgs()));
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		if(temp.isEmpty()){
			return null;
		}
		return temp;
	}
	/**
	 * Registers TestInterface under the first interface it extends, then fetches a LogUploader and
	 * logs one line through it.
	 */
	public static void runTest(String[] args){
		registerClass(TestInterface.class);
		LogUploader logupload = getModule(LogUploader.class);
		logupload.i("wahahahahahah....");
	}
	private static Object newInstance(Constructor<?> constructor,Object ...initargs) throws IllegalAccessException, InvocationTargetException, InstantiationException{
		return constructor.newInstance(initargs);
	}
	
	/**
	 * Only the first entry of getInterfaces counts, so an object implementing A and B is found
	 * under A alone. Objects whose class declares no interface directly are dropped without
	 * notice.
	 */
	public static void registerModule(BaseModuleInterface baseModuleInterface){
		if(baseModuleInterface == null){
			return;
		}
		if(baseModuleInterface.getClass() == null){
			return;
		}
		Class<?>[] interfaces = baseModuleInterface.getClass().getInterfaces();
		if(interfaces == null || interfaces.length <= 0){
			return;
		}
		Class<?> intrface = interfaces[0]; 
		if(intrface == null){
			return;
		}
		List<ClassBean<?>> classBeans = classBeansByInterface.get(intrface);
		// An empty existing list is replaced by a new one; either way the entry is appended.
		if(classBeans == null || classBeans.isEmpty()){
			classBeans = new ArrayList<ClassBean<?>>();
			classBeansByInterface.put(intrface, classBeans);
		}
		classBeans.add(new ClassBean(baseModuleInterface));
	}
	
	/**
	 * Same keying as registerModule, but stores the given bean, which carries its own constructor
	 * parameter types and args.
	 */
	public static void registerBean(ClassBean<?> classBean){
		if(classBean == null){
			return;
		}
		if(classBean.getClazz() == null){
			return;
		}
		Class<?>[] interfaces = classBean.getClazz().getInterfaces();
		if(interfaces == null || interfaces.length <= 0){
			return;
		}
		Class<?> intrface = interfaces[0]; 
		if(intrface == null){
			return;
		}
		List<ClassBean<?>> classBeans = classBeansByInterface.get(intrface);
		if(classBeans == null || classBeans.isEmpty()){
			classBeans = new ArrayList<ClassBean<?>>();
			classBeansByInterface.put(intrface, classBeans);
		}
		classBeans.add(classBean);
	}
	
	/**
	 * Same keying as registerModule, wrapping the class itself in a new ClassBean.
	 */
	public static void registerClass(Class<?> clazz){
		Class<?>[] interfaces = clazz.getInterfaces();
		if(interfaces == null || interfaces.length <= 0){
			return;
		}
		Class<?> intrface = interfaces[0]; 
		if(intrface == null){
			return;
		}
		List<ClassBean<?>> classBeans = classBeansByInterface.get(intrface);
		if(classBeans == null || classBeans.isEmpty()){
			classBeans = new ArrayList<ClassBean<?>>();
			classBeansByInterface.put(intrface, classBeans);
		}
		classBeans.add(new ClassBean(clazz));
	}
	/**
	 * Appends under the caller's key without checking that the bean's class implements it; a null
	 * key is ignored.
	 */
	public static <T> void addBean(Class<T> intrface,ClassBean<?> clazz){
		if(intrface == null){
			return;
		}
		List<ClassBean<?>> classBeans = classBeansByInterface.get(intrface);
		if(classBeans == null || classBeans.isEmpty()){
			classBeans = new ArrayList<ClassBean<?>>();
			classBeansByInterface.put(intrface, classBeans);
		}
		classBeans.add(clazz);
	}
	
	public static <T> void addClass(Class<T> intrface,Class<?> clazz){
		ClassBean<?> bean = new ClassBean(clazz);
		addBean(intrface, bean);
	}
	
	/**
	 * Adds each map entry through addBean, skipping null keys and null values.
	 */
	public static void addAll(Map<Class<?>,ClassBean<?>> beanMap){
		if(beanMap == null || beanMap.isEmpty()){
			return;
		}
		Set<Class<?>> keySets = beanMap.keySet();
		if(keySets == null){
			return;
		}
		Iterator<Class<?>> iterator = keySets.iterator();
		if(iterator == null){
			return;
		}
		while(iterator.hasNext()){
			Class<?> clazz = iterator.next();
			ClassBean<?> classBean = beanMap.get(clazz);
			if(clazz == null || classBean == null){
				continue;
			}
			addBean(clazz, classBean);
		}
	}
}
