package kd.bos.servicehelper.coderule;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Stand-in for the Kingdee platform's code rule service: numbers are the date and a sequence of
 * the database, e.g. 20261210000001.
 */
public class CodeRuleServiceHelper {

    public static CodeRuleInfo getCodeRule(String entityNumber, DynamicObject dataEntity, String orgId) {
        return new CodeRuleInfo();
    }

    public static String getNumber(CodeRuleInfo codeRule, DynamicObject dataEntity) {
        long next = DB.query(new DBRoute("coderule"), "SELECT NEXT VALUE FOR kd_coderule_seq", new Object[0],
                (ResultSet resultSet) -> resultSet.next() ? resultSet.getLong(1) : 0L);
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", next);
    }
}
