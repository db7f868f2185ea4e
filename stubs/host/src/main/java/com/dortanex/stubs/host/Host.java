/*
 * Stand-in for the service container and the shared space that host the services in production,
 * which can't be had here: a plain in-memory space that deploys the services named in deployment
 * settings files and runs their components, and a small client that submits requests to it.
 */
package com.dortanex.stubs.host;

import com.dortanex.infrastructure.jini.space.component.annotations.Parameter;
import com.dortanex.infrastructure.jini.space.component.annotations.Take;
import com.dortanex.infrastructure.jini.space.scheduling.PublishLaterRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.infrastructure.rio.space.component.SpaceComponentAdaptor;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import net.jini.core.entry.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The space and its deployed components. A written entry that some handler's first parameter
 * takes is handed to that handler (a response only to a handler that binds the type of process
 * entry its destinationProcess names); any other entry stays in the space until it is taken.
 */
public class Host implements AutoCloseable {

	/**
	 * Deploys the services in the deployment settings files (*.properties) given, then submits
	 * each request XML file given and prints its response.
	 */
	public static void main(String[] args) throws Exception {
		try (Host host = new Host()) {
			for (String arg : args)
				if (arg.endsWith(".properties"))
					host.deploy(loadSettings(arg));
			JAXBContext context = JAXBContext.newInstance(xmlTypes());
			for (String arg : args)
				if (!arg.endsWith(".properties")) {
					ServiceRequestEntry request = (ServiceRequestEntry) context.createUnmarshaller().unmarshal(new File(arg));
					System.out.println(arg + ": " + host.submit(request));
				}
		}
	}

	public static Properties loadSettings(String file) throws IOException {
		Properties settings = new Properties();
		try (Reader reader = new FileReader(file)) {
			settings.load(reader);
		}
		return settings;
	}

	/**
	 * Deploys each service named by a "service.NAME" key, with the "service.NAME.*" keys as its
	 * parameters: sets its @Parameter setters, hands all its parameters to its @Inject
	 * setParameters, runs its @PostConstruct, then lets its handlers take entries.
	 */
	public void deploy(Properties settings) throws Exception {
		for (String key : settings.stringPropertyNames()) {
			if (!key.startsWith("service.") || key.indexOf('.', "service.".length()) >= 0)
				continue;
			Object service = Class.forName(settings.getProperty(key).trim()).getConstructor().newInstance();
			Object component = service instanceof SpaceComponentAdaptor
					? ((SpaceComponentAdaptor<?>) service).getComponent() : service;
			Map<String, Object> parameters = new HashMap<String, Object>();
			for (String name : settings.stringPropertyNames())
				if (name.startsWith(key + "."))
					parameters.put(name.substring(key.length() + 1), settings.getProperty(name).trim());
			Method[] methods = component.getClass().getMethods();
			for (Method method : methods) {
				Parameter parameter = method.getAnnotation(Parameter.class);
				if (parameter == null)
					continue;
				String name = Character.toLowerCase(method.getName().charAt(3)) + method.getName().substring(4);
				if (parameters.containsKey(name))
					method.invoke(component, parameters.get(name));
				else if (parameter.required())
					throw new IllegalStateException("Service '" + key + "' needs the parameter '" + name + "'.");
			}
			for (Method method : methods)
				if (method.isAnnotationPresent(Inject.class))
					method.invoke(component, parameters);
			for (Method method : methods)
				if (method.isAnnotationPresent(PostConstruct.class))
					method.invoke(component);
			components.add(component);
			for (Method method : methods)
				if (method.getParameterCount() > 0 && Arrays.stream(method.getParameters())
						.allMatch(p -> p.isAnnotationPresent(Take.class)))
					handlers.add(new Handler(component, method));
			logger.info("Deployed " + key + " (" + service.getClass().getName() + ").");
		}
	}

	/**
	 * Writes an entry into the space. A PublishLaterRequestEntry has its entry written at its
	 * writeAt instead.
	 */
	public void write(Entry entry) {
		if (entry instanceof PublishLaterRequestEntry) {
			PublishLaterRequestEntry later = (PublishLaterRequestEntry) entry;
			scheduler.schedule(() -> write(later.entry),
				later.writeAt.getTimeInMillis() - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			return;
		}
		if (entry instanceof ProcessEntry)
			processTypes.put(((ProcessEntry<?>) entry).id, entry.getClass());
		for (Handler handler : handlers)
			if (handler.takes(entry)) {
				workers.execute(() -> handler.run(entry));
				return;
			}
		synchronized (entries) {
			entries.add(entry);
			entries.notifyAll();
		}
	}

	/**
	 * Takes the first entry of the type that matches, waiting up to the given time; null when
	 * none comes.
	 */
	public <T> T take(Class<T> type, Predicate<? super T> match, Duration wait) throws InterruptedException {
		long deadline = System.nanoTime() + wait.toNanos();
		synchronized (entries) {
			while (true) {
				for (Iterator<Entry> iterator = entries.iterator(); iterator.hasNext();) {
					Entry entry = iterator.next();
					if (type.isInstance(entry) && match.test(type.cast(entry))) {
						iterator.remove();
						return type.cast(entry);
					}
				}
				long left = deadline - System.nanoTime();
				if (left <= 0)
					return null;
				TimeUnit.NANOSECONDS.timedWait(entries, left);
			}
		}
	}

	/**
	 * Writes a request as a caller and takes the response to it, waiting until a little after its
	 * required conclusion time where it has one, else for half a minute.
	 */
	public ServiceResponseEntry<?, ?> submit(ServiceRequestEntry request) throws Exception {
		request.id = UUID.randomUUID().toString();
		Duration wait = Duration.ofSeconds(30);
		for (Class<?> type = request.getClass(); type != null; type = type.getSuperclass())
			for (java.lang.reflect.Field field : type.getDeclaredFields())
				if (field.getName().equals("requiredConclusionTime") && field.get(request) != null)
					wait = Duration.ofMillis(((Calendar) field.get(request)).getTimeInMillis()
							- System.currentTimeMillis()).plusSeconds(5);
		write(request);
		return take(ServiceResponseEntry.class, response -> request.id.equals(response.responseTo), wait);
	}

	/**
	 * Runs every component's @PreDestroy and stops the space.
	 */
	@Override
	public void close() throws Exception {
		scheduler.shutdownNow();
		workers.shutdownNow();
		for (Object component : components)
			for (Method method : component.getClass().getMethods())
				if (method.isAnnotationPresent(PreDestroy.class))
					method.invoke(component);
	}

	/**
	 * The classes under com.dortanex on the class path that JAXB maps, so a request file may hold
	 * any of the request types.
	 */
	public static Class<?>[] xmlTypes() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		List<Class<?>> types = new ArrayList<Class<?>>();
		for (URL url : Collections.list(loader.getResources("com/dortanex"))) {
			URLConnection connection = url.openConnection();
			Stream<String> names;
			if (connection instanceof JarURLConnection)
				names = ((JarURLConnection) connection).getJarFile().stream().map(ZipEntry::getName);
			else {
				Path root = Paths.get(url.toURI()).getParent().getParent();
				names = Files.walk(root.resolve("com/dortanex")).map(path -> root.relativize(path).toString());
			}
			for (String name : (Iterable<String>) names.filter(n -> n.endsWith(".class"))::iterator) {
				Class<?> type = Class.forName(name.replace('/', '.').replace(File.separatorChar, '.')
					.substring(0, name.length() - ".class".length()), false, loader);
				if (type.isAnnotationPresent(XmlRootElement.class) || type.isAnnotationPresent(XmlType.class))
					types.add(type);
			}
		}
		return types.toArray(new Class<?>[0]);
	}

	/**
	 * A component method whose parameters all carry @Take.
	 */
	private class Handler {

		private final Object component;

		private final Method method;

		Handler(Object component, Method method) {
			this.component = component;
			this.method = method;
		}

		boolean takes(Entry entry) {
			if (!method.getParameterTypes()[0].isInstance(entry))
				return false;
			if (!(entry instanceof ServiceResponseEntry))
				return true;
			String process = ((ServiceResponseEntry<?, ?>) entry).destinationProcess;
			Class<?> processType = process == null ? null : processTypes.get(process);
			return Arrays.asList(method.getParameterTypes()).contains(processType);
		}

		@SuppressWarnings("unchecked")
		void run(Entry entry) {
			try {
				java.lang.reflect.Parameter[] parameters = method.getParameters();
				Object[] arguments = new Object[parameters.length];
				Map<String, Object> taken = new HashMap<String, Object>();
				arguments[0] = entry;
				taken.put(parameters[0].getAnnotation(Take.class).id(), entry);
				for (int i = 1; i < parameters.length; i++) {
					Take take = parameters[i].getAnnotation(Take.class);
					String[] bind = take.bind().split("=");
					String field = bind[0].trim();
					String[] source = bind[1].trim().split("\\.");
					Object value = valueOf(taken.get(source[0]), source[1]);
					arguments[i] = take(parameters[i].getType(), candidate -> Objects.equals(valueOf(candidate, field), value),
						Duration.parse(take.waitUpTo()));
					taken.put(take.id(), arguments[i]);
				}
				Collection<Entry> outputs = (Collection<Entry>) method.invoke(component, arguments);
				// Process entries first, so that the responses to the requests beside them find
				// their process.
				outputs.stream().sorted(Comparator.comparing(output -> !(output instanceof ProcessEntry)))
					.forEach(Host.this::write);
			} catch (Exception e) {
				logger.error("Handler " + method + " failed on " + entry, e);
			}
		}

		private Object valueOf(Object entry, String field) {
			try {
				return entry.getClass().getField(field).get(entry);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(Host.class);

	private final List<Entry> entries = new ArrayList<Entry>();

	private final Map<String, Class<?>> processTypes = new ConcurrentHashMap<String, Class<?>>();

	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	private final List<Object> components = new ArrayList<Object>();

	private final ExecutorService workers = Executors.newCachedThreadPool();

	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
}
