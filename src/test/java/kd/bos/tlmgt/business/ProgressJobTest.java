/*
 * Runs an apply job over a metadata scope and a write-back scope after deleting every write-back
 * rule, then checks how the failure is reported. The run finishes at full progress but is not
 * successful. Only the failing activity and its failing scope are listed, each with its messages.
 */
package kd.bos.tlmgt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.tlmgt.business.extract.execute.dto.ActivityScopeResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteActivityResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteProgressResult;

class ProgressJobTest extends TlmgtTestSupport {

    @Test
    void reportsTheFailedActivityAndScopeOfARun() throws Exception {
        // With no rules left, applying wb_payment_invoice cannot find its rule and fails.
        sql("DELETE FROM t_botp_rule");

        ExecuteProgressResult progress = execute("{\"operationType\":\"apply\",\"lang\":\"ja_JP\",\"customScopeParams\":["
                + "{\"resourceType\":\"metadata\",\"domainIdentifier\":\"fi\",\"moduleIdentifier\":\"gl\"},"
                + "{\"resourceType\":\"botp_revert\",\"domainIdentifier\":\"fi\",\"moduleIdentifier\":\"ap\"}]}");

        assertTrue(progress.getDone());
        assertFalse(progress.getSuccess());
        assertEquals(new BigDecimal("1.00"), progress.getProgress());
        // One activity with one scope is listed although two scopes were given, and the fi/gl
        // metadata scope is not among them.
        assertEquals(1, progress.getExecuteActivityResults().size());
        ExecuteActivityResult activity = progress.getExecuteActivityResults().get(0);
        assertEquals("3", activity.getActivityStatus());
        // Each message is a fixed label followed by file code, colon and error text, ending in a
        // semicolon and a tab. The msg map holds the same pair, keyed by file code.
        assertEquals("异常信息：wb_payment_invoice:rule not found: wb_payment_invoice;\t", activity.getFailMsg());
        assertEquals(1, activity.getActivityScopeResults().size());
        ActivityScopeResult scope = activity.getActivityScopeResults().get(0);
        assertEquals("botp_revert|fi|ap|1", scope.getResourceType() + "|" + scope.getDomainIdentifier() + "|"
                + scope.getModuleIdentifier() + "|" + scope.getScopeStatus());
        assertEquals("失败信息：wb_payment_invoice:rule not found: wb_payment_invoice;\t", scope.getScopeMsg());
        assertEquals(Collections.singletonMap("wb_payment_invoice", "rule not found: wb_payment_invoice"), scope.getMsgMap());
    }
}
