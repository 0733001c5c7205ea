import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDBCConfig
{
	// The very basic defauts for JDBCTester:
	// These are set by the JDBCConfig() constructor and
	// may be overridden by a loaded configuration file.
	private Properties defaults 	= null;
	// This is the actual properties which JDBCTester uses.
	// The backing is the defaults object
	private Properties properties 	= null;
	// The colors defined: the NFColor class maps color names
	// to colors.
	private NFColor colors	 	= new NFColor();

	// Allow for a color to be specfied for each connection:
	private Vector connColors = null;
	private Vector connColorNames = null;

	// For storage and quick future reuse:
	private static Font DefaultFont = null;
	private static String configFileURL = null;
	
	// Cache of the fonts already built, keyed by property value
	private static Hashtable fonts = new Hashtable();


	/**
	 * The default constructor.  Initializes properties reverting
	 * to the programmed defaults
	 */
	public JDBCConfig()
	{
		// set the default properties from the hard coded defaults:
		setDefaultConfig();
	}
	
	
	/**
	 * A constructor creating a new config based on an existing one
	 */
	public JDBCConfig(JDBCConfig oldConfig)
	{
		//
		// Use the exsiting properties as properties for this one:
		//
		defaults = oldConfig.getProperties();
		properties = new Properties(defaults);

		// DefaultFont is static and shared by every config, so it is built only by whichever
		// constructor runs first.
		if ( DefaultFont == null )
		{
			DefaultFont = new Font("Courier", Font.PLAIN, 12);	
		}	
	}	
	
	
	/**
	 * getting a color from the properties
	 * if the color specified is not defined, return white
	 */
	public Color getColor(String name)
	{
		Color color;

		// get the color from a the property list
		// and get the a trimmed down version of the
		// color name to use in determining what the
		// associated color is (from NFColor class):
		String property = properties.getProperty(name);
		// A missing property and an unknown color name both come back as white.
		if ( property == null )
		{
			return ( Color.white);
		}
		String color_str = property.trim();

		// Now get the specified color:
		color = colors.get(color_str);
		if ( color == null )
		{
			color = Color.white;
		}

		return(color);
	}


	
	/**
	 * Get the nth color: this returns which color from a list 
	 * of colors the connection will be.  The first time through, 
	 * the list of colors is built from the property ConnectionColors; 
	 * unknown colors are replaced by white.
	 *
	 * We rotate throught the colors in the order given by the 
	 * property ConnectionColors.
	 */
	public String getConnectionColor(int which)
	{
		// The first time through: get the ConnectionColors property:
		// and set all the connection colors used
		if ( connColors == null )
		{
			// The list is built once per instance from the property's value at that moment, so
			// later changes to ConnectionColors are not seen by this object. A missing property
			// makes the tokenizer throw, which leaves a single white entry.
			String colorStr = properties.getProperty("ConnectionColors");

			connColors = new Vector();
			connColorNames = new Vector();
			
			try
			{
				StringTokenizer tok = new StringTokenizer(colorStr, ",");
				while(tok.hasMoreTokens()==true)
				{
					String color = tok.nextToken().trim();
					connColorNames.addElement(color);
					
					Color c = colors.get(color);
                    if ( c == null )
                    {
                        System.out.println(color + " is null");
                    }
					
                    if ( c != null ) 
                    {
	    				// The name is stored, not the Color, since callers get the string back.
	    				connColors.addElement(color);
                    }
                    else 
                    {
                        // Unknown names are replaced rather than dropped, so each position still
                        // lines up with the same position in connColorNames.
                        connColors.addElement("white");
                    }
				}
			}
			catch(Exception e)
			{
				connColors.addElement("white");
				System.out.println("getConnectionColor failed " + e);
			}
		}

	
		int index, size;
		size = connColors.size();
		// Wraps the index into the list, so connections cycle through the colors in
		// ConnectionColors order. With five colors, which 7 gives (7+5)%5 = 2 and which -1 gives
		// 4. Any value at or above -size lands in range.
		index = (which + size) % size;
		return( (String)connColors.elementAt(index) );
	}


	
	/**
	 * Get the property from the list and return the matching font.
	 * this is done via the construction of a font by parsing out the 
	 * font name, style and size in the property file.
	 */
	public Font getFont(String name)
	{
		Font ret;

		// get the property name from the properties list:
		String property = properties.getProperty(name);
		if (property == null)
		{
			return(DefaultFont);
		}
		
		// check to see if we've already loaded up this font name 
		ret = (Font)fonts.get(property);
		if ( ret != null )
		{
			return ( ret);
		}			

		try
		{
			// Extract the font name from the font property:
			StringTokenizer tok = new StringTokenizer(property, ",");
			// The value must read "name,style,size", as in "TimesRoman,BOLD,10". Fewer than three
			// parts throws, and the default font is returned.
			String font_name 	= tok.nextToken().trim();
			String font_style	= tok.nextToken().trim();
			String style_str = tok.nextToken().trim();

			// We have the style: if it's not defined correctly
			// we can assume it's plain
			int style = Font.PLAIN;
			// Only the exact upper-case words BOLD and ITALIC are recognized. Anything else,
			// including lower case, gives a plain font.
			if (font_style.equals("BOLD"))
			{
				style = Font.BOLD;
			}
			else if (font_style.equals("ITALIC"))
			{
				style = Font.ITALIC;
			}
			
			// The font size
			int size = Integer.parseInt(style_str);
		
			// Build the font: 
			ret = new Font(font_name, style, size);
			if ( ret == null )
			{
				return( DefaultFont);
			}
			
			// Place the font in the hash table for quick reuse
			fonts.put(property, ret);
		}
		catch(Exception e)
		{
			System.out.println(e);
			return(DefaultFont);
		}
		
		return ( ret );
	}


	
	/**
	 * gets an integer property from the properties list:
	 */
	public int getInteger(String name)
	{
		int val;

		String ret = properties.getProperty(name);
		ret = ret.trim();
		
		try
		{
			val = Integer.parseInt(ret);
		}
		catch(Exception e)
		{
			System.out.println(e);
			// A value that is not a whole number comes back as -1.
			val = -1;
		}
		
		return(val);		
	}



	/**
	 * retrieve the properties object:
	 */
	public Properties getProperties()
	{
		return ( properties );
	}


	
	/**
	 * Get a simple string: for all property pieces
	 * that simply consist of a string name.
	 */
	public String getString(String name)
	{
		String ret = properties.getProperty(name);
		if ( ret != null)
		{
			ret = ret.trim();
		}
		
		return(ret);
	}


	
	/**
	 * Handle the loading of the configuration file
	 * from the given URL
	 */
	public void loadConfigFile(String path)
	{
		try
		{
			// Recorded before the URL is opened, so it holds the path even when loading fails.
			configFileURL = path;
			URL url = new URL(path);
			InputStream newStream = url.openStream();
			try
			{
				// reset the properties to have the newest
				// defauts and then load up the config file
				// on top of that:
				properties = new Properties(defaults);
				
				properties.load(newStream);
			}
			finally
			{
				newStream.close();
			}
			
			// Make the new stuff current in the system properties
			setSystemProps();
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}

	
	
	/**
	 * For post configuration, allow getting a handle in here:
	 * make it a basic put method since that's all that is 
	 * needed right now (i.e. not implementing setProperty method...)
	 */
	public void put(Object key, Object value)
	{
		properties.put(key, value);
	}


	
	/**
	 * Each connection will have it's own color...
	 * to facilitate this: set the property based on the
	 * total number of connections:
	 */
	public void setConnectionColor(int which)
	{
		String str = getConnectionColor(which);
		// The color goes into this object's own table. In a copy it shadows the inherited value
		// without touching the config it was copied from.
		properties.put("ConnectionColor", str);
	}


	
	/**
	 * Set the hard coded default properties
	 */
	private void setDefaultConfig()
	{
		defaults = new Properties();
	
		// The most basic of defaults: these will be overridden in the 
		// event they are defined in a loaded configuration file
		defaults.put("Background", "white");
		defaults.put("TextBackground", "lightgray");
		defaults.put("Foreground", "black");
		defaults.put("ButtonFont", "TimesRoman,BOLD,10");
		defaults.put("LabelFont", "TimesRoman,BOLD,12");
		defaults.put("TextFont", "Courier,PLAIN,12");
		defaults.put("TextColor", "black");
		defaults.put("LabelColor", "black");
	
		// The order here is the order in which connections take their colors.
		defaults.put("ConnectionColors", "blue,darkyellow,cyan,magenta,white");
		defaults.put("ConnectionColor", "blue");
	
		defaults.put("Drivers", "jdbc.odbc.JdbcOdbcDriver");
		defaults.put("DefaultDriver", "sun.jdbc.odbc.JdbcOdbcDriver");
		defaults.put("Databases", "jdbc:odbc:dBASEFile");
		defaults.put("DefaultDatabase", "jdbc:odbc:dBASEFile");
		
		defaults.put("HighlightBorder", "YES");
		defaults.put("HighlightText", "NO");
		
		defaults.put("ShowConnectionList", "YES");
		defaults.put("ShowOutputText", "YES");
		defaults.put("ShowCodeText", "YES");
		
		defaults.put("ResultRows", "100");
		defaults.put("ScrollSize", "10");
		
		// Lookups fall through to defaults for any key not set or loaded. put() writes only into
		// properties.
		properties = new Properties(defaults);

		// We have properties, set the default font: 
		if (DefaultFont == null )
		{
			DefaultFont = new Font("Courier", Font.PLAIN, 12);
		}	
	}

	
	
	/**
	 * Copy the configured JDBC drivers into the
	 * system properties (jdbc.drivers).
	 */
	public void setSystemProps()
	{
		try {
			// Set the driver
			Properties sysProps = System.getProperties();
			
			// trim(): make sure we are trimmed for the system props...
			String drivers = properties.getProperty("Drivers").trim();
			sysProps.put("jdbc.drivers", drivers);
			
			System.setProperties(sysProps);
		}
		catch(Exception e)
		{
			System.out.println("SetSystemProps failed: " + e);
		}
	}
}
