package candle.kjr.resource;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;
import java.util.Collection;
import java.util.jar.JarFile;

/**
 * URLClassLoader wrapper extends close method to close JAR files
 * Allowing close to be called on URLClassLoaders
 */
public class WorkAroundURLClassLoader extends URLClassLoader implements Closeable {

    public WorkAroundURLClassLoader(URL[] urls) {
        super(urls);
    }

    public WorkAroundURLClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    public WorkAroundURLClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory) {
        super(urls, parent, factory);
    }

    @Override
    public void close() throws IOException {
        super.close();   // the platform's close; its failure reaches the caller
        // Every reflection failure is swallowed, so close succeeds whenever super.close does, even
        // where these private fields are absent or inaccessible.
        try {
            // The class path of URLClassLoader is kept in the "ucp" field.
            Field ucp = URLClassLoader.class.getDeclaredField("ucp");
            // setAccessible is needed because "ucp" and "loaders" are private.
            ucp.setAccessible(true);
            Object sunMisc = ucp.get(this);

            // Get the loaders used
            Field loaders = sunMisc.getClass().getDeclaredField("loaders");
            loaders.setAccessible(true);
            Object[] sunJarLoaders = ((Collection) loaders.get(sunMisc)).toArray();

            // Loop through each loader and close the jar files.
            for (int i = 0; i != sunJarLoaders.length; ++ i) {
                // Each loader fails inside its own try, for example one without a "jar" field. One
                // failure does not stop the remaining JAR files from closing.
                try {
                    Object loader = sunJarLoaders[i];
                    Field jar = loader.getClass().getDeclaredField("jar");
                    jar.setAccessible(true);
                    ((JarFile) jar.get(loader)).close();
                } catch (Throwable t) {
                    // Ignore inner exceptions should any thrown.
                }
            }
        } catch (Throwable t) {
            // Ignore any exceptions.
        }
    }
}
