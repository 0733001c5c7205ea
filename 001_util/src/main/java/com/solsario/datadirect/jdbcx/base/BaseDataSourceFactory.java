package com.solsario.datadirect.jdbcx.base;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Turns the Reference of a BaseDataSource back into the DataSource: the standard properties here,
 * the driver's own in implLoadProperties.
 */
public abstract class BaseDataSourceFactory implements ObjectFactory {
	private static String footprint = "$Revision:   1.0  $";

	protected abstract void implLoadProperties(Reference ref, BaseDataSource dataSource);

	public Object getObjectInstance(Object obj, Name name, Context context, Hashtable<?, ?> environment) throws Exception {
		if (!(obj instanceof Reference))
			return null;
		Reference ref = (Reference) obj;
		Class<?> type = Class.forName(ref.getClassName());
		if (!BaseDataSource.class.isAssignableFrom(type))
			return null;
		BaseDataSource dataSource = (BaseDataSource) type.getDeclaredConstructor().newInstance();
		for (String property : BaseDataSource.NAMES) {
			RefAddr value = ref.get(property);
			if (value != null)
				dataSource.set(property, (String) value.getContent());
		}
		implLoadProperties(ref, dataSource);
		return dataSource;
	}
}
