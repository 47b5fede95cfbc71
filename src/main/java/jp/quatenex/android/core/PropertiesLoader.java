package jp.quatenex.android.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings from the class path resource /config.properties.
 */
public final class PropertiesLoader
{
    private static final String RESOURCE = "/config.properties";

    private PropertiesLoader()
    {
    }

    /**
     * @return the settings; empty when the resource is missing
     * @throws IllegalStateException when the resource cannot be read
     */
    public static Properties load()
    {
        final Properties properties = new Properties();
        final InputStream in = PropertiesLoader.class.getResourceAsStream( RESOURCE );
        if( in == null )
        {
            return properties;
        }
        try
        {
            properties.load( in );
        }
        catch( IOException e )
        {
            throw new IllegalStateException( "cannot read " + RESOURCE, e );
        }
        finally
        {
            try
            {
                in.close();
            }
            catch( IOException ignore )
            {
            }
        }
        return properties;
    }
}
