// Stand-in for the Kingdee Cosmic platform: runs SQL on the one embedded H2 database
// (JDBC URL from the system property kd.db.url, in memory by default), whatever the DBRoute.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.exception.KDException;

public class DB {

	private static volatile boolean ready;

	public static boolean execute(DBRoute route, String sql, Object[] params) {
		try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
			bind(statement, params);
			statement.execute();
			return true;
		} catch (SQLException e) {
			throw new KDException(e);
		}
	}

	public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
		try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (Object[] params : paramsList) {
				bind(statement, params);
				statement.addBatch();
			}
			return statement.executeBatch();
		} catch (SQLException e) {
			throw new KDException(e);
		}
	}

	public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
		List<Row> rows = new ArrayList<>(16);
		try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
			bind(statement, params);
			try (ResultSet resultSet = statement.executeQuery()) {
				ResultSetMetaData metaData = resultSet.getMetaData();
				while (resultSet.next()) {
					Map<String, Object> values = new HashMap<>(16);
					for (int i = 1; i <= metaData.getColumnCount(); i++) {
						values.put(metaData.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
					}
					rows.add(new Row(values));
				}
			}
		} catch (SQLException e) {
			throw new KDException(e);
		}
		return new DataSet(rows);
	}

	private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
		for (int i = 0; params != null && i < params.length; i++) {
			Object value = params[i];
			if (value instanceof java.util.Date && !(value instanceof Timestamp)) {
				value = new Timestamp(((java.util.Date) value).getTime());
			}
			statement.setObject(i + 1, value);
		}
	}

	private static Connection getConnection() throws SQLException {
		Connection connection = DriverManager.getConnection(System.getProperty("kd.db.url", "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1"));
		// Unlike the platform, whose database already holds its tables, this stub builds them
		// itself on the first connection: the app table, then the project's schema.sql from the
		// classpath, then a view of all tables standing in for the entity-object table.
		if (!ready) {
			init(connection);
		}
		return connection;
	}

	/**
	 * the platform's own tables, then the project's (schema.sql), on first connection
	 */
	private static synchronized void init(Connection connection) throws SQLException {
		if (ready) {
			return;
		}
		try (Statement statement = connection.createStatement()) {
			statement.execute("create table if not exists t_bos_devportal_bizapp(fid varchar(36) primary key, fnumber varchar(100), fname varchar(100))");
			statement.execute("runscript from 'classpath:/schema.sql' charset 'UTF-8'");
			// the entity objects: one a table, its id, number and name the entity's number
			statement.execute("create view if not exists t_bos_entityobject as select lower(substring(table_name, 3)) fid,"
					+ " lower(substring(table_name, 3)) fnumber, lower(substring(table_name, 3)) fname"
					+ " from information_schema.tables where table_schema = 'PUBLIC'");
		}
		ready = true;
	}
}
