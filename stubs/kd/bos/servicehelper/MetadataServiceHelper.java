// Stand-in: the platform's metadata service: reads metadata.properties.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.MainEntityType;

/**
 * Metadata comes from a classpath properties file here, not from the platform's metadata service.
 */
public class MetadataServiceHelper {
    private static final Properties METADATA = new Properties();

    static {
        try (Reader reader = new InputStreamReader(MetadataServiceHelper.class.getResourceAsStream("/metadata.properties"), StandardCharsets.UTF_8)) {
            METADATA.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MainEntityType getDataEntityType(String entityName) {
        String name = METADATA.getProperty(entityName + ".name");
        return name == null ? null : new MainEntityType(new LocaleString(name));
    }

    public static String[] metadata(String key) {
        String value = METADATA.getProperty(key, "");
        return value.isEmpty() ? new String[0] : value.split(",");
    }
}
