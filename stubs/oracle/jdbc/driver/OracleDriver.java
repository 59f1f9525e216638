// Stand-in for Oracle's thin JDBC driver (oracle.jdbc.driver.OracleDriver): the real driver
// talks only to an Oracle server, which cannot run here. It accepts
// jdbc:oracle:thin:@host:port:instance and hands the connection, with the same user and password,
// to the H2 database server at jdbc:h2:tcp://host:port/instance.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver
{
	public static final String URL_PREFIX = "jdbc:oracle:thin:@";

	static
	{
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(URL_PREFIX)
				&& url.substring(URL_PREFIX.length()).split(":").length == 3;
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String[] parts = url.substring(URL_PREFIX.length()).split(":");
		return DriverManager.getConnection("jdbc:h2:tcp://" + parts[0] + ":" + parts[1] + "/"
				+ parts[2], info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
