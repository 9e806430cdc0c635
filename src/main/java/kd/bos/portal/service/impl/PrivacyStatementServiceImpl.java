package kd.bos.portal.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.service.enums.UseScope;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Privacy statements (entity privacystmt) and the users' answers to them (entity
 * userprivacystmt: user, privacystmt, isagree "1" agreed or "0" not, modifytime).
 */
public class PrivacyStatementServiceImpl {

	private static final String PRIVACYSTMT = "privacystmt";

	private static final String USERPRIVACYSTMT = "userprivacystmt";

	/**
	 * Whether the statement applies to the whole application subject rather than one form.
	 */
	public boolean isMainPrivacyStmt(DynamicObject statement) {
		return statement != null && UseScope.MAIN.getType().equals(statement.getString("usescope"));
	}

	/**
	 * Sets the current user's answer to the statement to the given status, now.
	 */
	public void cancelPrivacyStatement(String statementId, String status) {
		long userId = RequestContext.get().getCurrUserId();
		QFilter[] filters = new QFilter[]{
				new QFilter("user", "=", userId),
				new QFilter("privacystmt", "=", Long.valueOf(statementId))
		};
		DynamicObject[] signs = BusinessDataServiceHelper.load(USERPRIVACYSTMT, "id, user, privacystmt, isagree, modifytime", filters);
		if (signs.length == 0) {
			return;
		}
		Date now = new Date();
		for (DynamicObject sign : signs) {
			sign.set("isagree", status);
			sign.set("modifytime", now);
		}
		SaveServiceHelper.save(signs);
	}

	/**
	 * The enabled statements of the scope and form in the locale that the user has not agreed to,
	 * as rows of id and org.fbasedataid (one row per org of a statement).
	 */
	public List<DynamicObject> getUserPrivacyStatement(Long userId, String useScope, String formId, String locale) {
		QFilter[] filters = new QFilter[]{
				new QFilter("status", "=", "1"),
				new QFilter("usescope", "=", useScope),
				new QFilter("formid", "=", formId),
				new QFilter("locale", "=", locale)
		};
		DynamicObjectCollection statements = QueryServiceHelper.query(PRIVACYSTMT, "id, org.fbasedataid", filters);
		List<DynamicObject> result = new ArrayList<>(statements.size());
		if (statements.isEmpty()) {
			return result;
		}
		QFilter[] agreedFilters = new QFilter[]{
				new QFilter("user", "=", userId),
				new QFilter("isagree", "=", "1")
		};
		Set<Long> agreed = new HashSet<>();
		for (DynamicObject sign : QueryServiceHelper.query(USERPRIVACYSTMT, "privacystmt.id", agreedFilters)) {
			agreed.add(sign.getLong("privacystmt.id"));
		}
		for (DynamicObject statement : statements) {
			if (!agreed.contains(statement.getLong("id"))) {
				result.add(statement);
			}
		}
		return result;
	}
}
