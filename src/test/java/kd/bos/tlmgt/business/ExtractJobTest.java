/*
 * Runs full extract jobs with the default scheme and checks what lands in t_tlmgt_original_file
 * and t_tlmgt_original_word. The first test expects one file row per extracted file across every
 * resource kind, plus the distinct language texts per file and word. The second makes the HTTP
 * server fail for one control folder. It then checks that only kdcharts is reported in the scope
 * messages, and that words saved by the earlier run remain.
 */
package kd.bos.tlmgt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteProgressResult;

class ExtractJobTest extends TlmgtTestSupport {

    @Test
    void defaultSchemeExtractsEveryProcessorKindIntoOds() throws Exception {
        // No extractSchemeId is given, so the job runs on the default scheme.
        ExecuteProgressResult progress = execute("{\"operationType\":\"extract\"}");

        assertTrue(progress.getDone());
        assertTrue(progress.getSuccess());
        // BigDecimal.equals also compares scale, so the progress must be exactly 1.00, not 1.
        assertEquals(new BigDecimal("1.00"), progress.getProgress());
        // Each row is resource type, domain, module, resource identifier and file code. Cloud rows
        // have an empty module. Prompt rows use the properties file name as identifier and the
        // project as file code. Wf rows carry numeric ids in place of names.
        assertEquals(Arrays.asList(
                "botp_revert|fi|ap|all|wb_payment_invoice",
                "cloud|crm||all|kdcharts",
                "cloud|crm||all|kdmap",
                "cloud|fi||all|kdcharts",
                "cloud|fi||all|kdmap",
                "file_print|fi|gl|all|tpl_voucher",
                "metadata|fi|ap|all|ap_invoice",
                "metadata|fi|gl|all|gl_voucher",
                "prompt|fi|ap|bos-ap-common.properties|bos-ap-common",
                "prompt|fi|gl|bos-gl-common.properties|bos-gl-common",
                "wf|2301|2302|all|2311"),
                rows("SELECT fresourcetype, fdomainidentifier, fmoduleidentifier, fresourceidentifier, ffilecode"
                        + " FROM t_tlmgt_original_file ORDER BY 1, 2, 3, 5"));
        // DISTINCT collapses the repeats, because kdcharts and kdmap are extracted once per domain
        // with identical words. Metadata word keys carry a .form or .entity suffix.
        assertEquals(Arrays.asList(
                "2311|audit.name|{\"en_US\":\"Accountant review\",\"zh_CN\":\"会计审核\"}",
                "ap_invoice|supplier.Caption.form|{\"en_US\":\"Supplier\",\"zh_CN\":\"供应商\"}",
                "bos-ap-common|InvoiceService_0|{\"zh_CN\":\"发票已登记\"}",
                "bos-gl-common|VoucherService_0|{\"zh_CN\":\"凭证已审核\",\"en_US\":\"Voucher audited\"}",
                "gl_voucher|amount.Name.entity|{\"en_US\":\"Amount\",\"zh_CN\":\"金额\"}",
                "gl_voucher|billno.Caption.form|{\"en_US\":\"Voucher No.\",\"zh_CN\":\"凭证号\"}",
                "kdcharts|refresh|{\"en_US\":\"Refresh\",\"ja_JP\":\"更新\",\"zh_CN\":\"刷新\"}",
                "kdcharts|title|{\"en_US\":\"Chart\",\"ja_JP\":\"チャート\",\"zh_CN\":\"图表\"}",
                "kdmap|zoomIn|{\"en_US\":\"Zoom in\",\"ja_JP\":\"ズームイン\",\"zh_CN\":\"放大\"}",
                "kdmap|zoomOut|{\"en_US\":\"Zoom out\",\"ja_JP\":\"ズームアウト\",\"zh_CN\":\"缩小\"}",
                "tpl_voucher|maker|{\"zh_CN\":\"制单人\"}",
                "tpl_voucher|title|{\"en_US\":\"Journal voucher\",\"zh_CN\":\"记账凭证\"}",
                "wb_payment_invoice|rule.name|{\"en_US\":\"Payment writes back payable\",\"zh_CN\":\"付款反写应付单\"}"),
                rows("SELECT DISTINCT f.ffilecode, w.fwordkey, w.flangtext_tag FROM t_tlmgt_original_word w"
                        + " JOIN t_tlmgt_original_file f ON f.fid = w.ffileid ORDER BY 1, 2"));
    }

    @Test
    void aControlFolderTheServerFailsToListFailsItsScopesAndKeepsItsWords() throws Exception {
        // A first successful run fills the tables, so the failing run below has stored kdcharts
        // words it could lose.
        assertTrue(execute("{\"operationType\":\"extract\"}").getSuccess());
        // The server picks the longest matching context path, so only the fi kdcharts folder
        // answers 503 with no body. The root handler still serves everything else, including crm's
        // kdcharts.
        server.createContext("/kingdee/fi/kdcharts/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        try {
            ExecuteProgressResult progress = execute("{\"operationType\":\"extract\"}");

            assertFalse(progress.getSuccess());
            // Collects the message-map keys of every scope result across all activities. Both
            // results name only kdcharts, so no other file is reported as failed.
            assertEquals(Arrays.asList("[kdcharts]", "[kdcharts]"), progress.getExecuteActivityResults().stream()
                    .flatMap(activity -> activity.getActivityScopeResults().stream())
                    .map(scope -> scope.getMsgMap().keySet().toString()).collect(Collectors.toList()));
        } finally {
            // Removing the context in finally restores normal serving even if an assertion fails,
            // because the server is shared by the whole class.
            server.removeContext("/kingdee/fi/kdcharts/");
        }
        // Both domains keep their kdcharts words, so a folder that failed to list counts as failed
        // rather than gone, and its stored words are not deleted.
        assertEquals(Arrays.asList("crm|refresh", "crm|title", "fi|refresh", "fi|title"),
                rows("SELECT f.fdomainidentifier, w.fwordkey FROM t_tlmgt_original_word w"
                        + " JOIN t_tlmgt_original_file f ON f.fid = w.ffileid WHERE f.ffilecode = 'kdcharts' ORDER BY 1, 2"));
    }
}
