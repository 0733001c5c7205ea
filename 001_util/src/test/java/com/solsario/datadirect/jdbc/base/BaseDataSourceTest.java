/*
 * Checks the XA data source base through small test subclasses. TestDataSource adds one extra
 * property, selectMethod, to its JNDI Reference and to the connection URL, TestDataSourceFactory
 * reads it back, and TestDriver only records the URL and properties it is handed. One test
 * rebuilds a data source from its Reference through the factory that the Reference names, then
 * follows getConnection to the driver. The other test checks that an XA error code raised by the
 * implementation reaches the caller.
 */
package com.solsario.datadirect.jdbc.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.solsario.datadirect.jdbcx.base.BaseDataSource;
import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;
import com.solsario.datadirect.jdbcx.base.BaseImplXAResource;
import com.solsario.datadirect.jdbcx.base.BaseXADataSource;
import com.solsario.datadirect.jdbcx.base.BaseXid;

import java.sql.Connection;
import java.util.Properties;
import java.util.TreeMap;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.Test;

/**
 * A driver TestDriver with its TestDataSource and TestDataSourceFactory, named as the DataSource
 * expects (its package holds no ".jdbcx.", so the driver is found beside it).
 */
class BaseDataSourceTest {
	public static class TestDriver extends BaseDriver {
		/**
		 * Static so the test can read what the last connect received; connect returns null and the
		 * test ignores the result.
		 */
		static String url;
		static Properties info;

		public Connection connect(String url, Properties info) {
			TestDriver.url = url;
			TestDriver.info = info;
			return null;
		}
	}

	public static class TestDataSource extends BaseXADataSource {
		String selectMethod;

		protected void implAddProperties(Reference ref) {
			// Stored under the same name the factory reads back.
			ref.add(new StringRefAddr("selectMethod", selectMethod));
		}

		protected String implGetPropertyNameValuePairs() {
			return "selectMethod=" + selectMethod;
		}

		/**
		 * start always fails with XAER_DUPID and recover returns null. The test expects that code
		 * unchanged, and an empty array in place of null.
		 */
		protected BaseImplXAResource createImplXAResource(BaseConnection connection) {
			return new BaseImplXAResource() {
				protected void start(Xid xid, int flags) throws XAException { throw new XAException(XAException.XAER_DUPID); }
				protected Xid[] recover(int flag) { return null; }
				protected void commit(Xid xid, boolean onePhase) {}
				protected void end(Xid xid, int flags) {}
				protected void forget(Xid xid) {}
				protected String getRmIdentification() { return ""; }
				protected int getTransactionTimeout() { return 0; }
				protected int prepare(Xid xid) { return 0; }
				protected void rollback(Xid xid) {}
				protected boolean setTransactionTimeout(int seconds) { return false; }
			};
		}
	}

	public static class TestDataSourceFactory extends BaseDataSourceFactory {
		protected void implLoadProperties(Reference ref, BaseDataSource dataSource) {
			((TestDataSource) dataSource).selectMethod = (String) ref.get("selectMethod").getContent();
		}
	}

	@Test
	void referenceAndConnection() throws Exception {
		TestDataSource ds = new TestDataSource();
		ds.setServerName("host");
		ds.setPortNumber(1526);
		ds.setDatabaseName("db");
		ds.setUser("u");
		ds.setPassword("p");
		ds.selectMethod = "cursor";
		Reference ref = ds.getReference();
		// The factory is made from the class name the Reference carries, as a naming lookup would
		// do.
		ObjectFactory factory = (ObjectFactory) Class.forName(ref.getFactoryClassName()).getDeclaredConstructor().newInstance();
		TestDataSource back = (TestDataSource) factory.getObjectInstance(ref, null, null, null);
		assertEquals(ref, back.getReference());

		back.getConnection();
		// selectMethod follows databaseName after a semicolon; user and password go into the
		// properties instead of the URL.
		assertEquals("jdbc:solsario:base://host:1526;databaseName=db;selectMethod=cursor", TestDriver.url);
		// A TreeMap sorts the keys, so the text does not depend on the hash order of Properties.
		assertEquals("{password=p, user=u}", new TreeMap<Object, Object>(TestDriver.info).toString());
	}

	@Test
	void xaErrorCodeOfTheDriver() throws Exception {
		XAResource resource = new TestDataSource().getXAConnection().getXAResource();
		XAException e = assertThrows(XAException.class, () -> resource.start(new BaseXid(1, new byte[] {1}, new byte[] {2}), XAResource.TMNOFLAGS));
		assertEquals(XAException.XAER_DUPID, e.errorCode);
		assertEquals(0, resource.recover(XAResource.TMSTARTRSCAN).length);
	}
}
