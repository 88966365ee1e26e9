/*
 * Checks that customScopeParams narrows extract and apply jobs to the listed scopes only. It also
 * checks that invalid execute parameters are refused with a KDException whose whole message is
 * compared. The first test extracts and applies only the fi/gl metadata scope, then confirms that
 * no ja_JP prompt was written.
 */
package kd.bos.tlmgt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDException;

class CustomScopeJobTest extends TlmgtTestSupport {

    @Test
    void extractAndApplyReachOnlyTheCustomScopes() throws Exception {
        // One metadata scope for domain fi and module gl, reused by both jobs so that the apply
        // covers exactly what the extract saved.
        String glPages = "[{\"resourceType\":\"metadata\",\"domainIdentifier\":\"fi\",\"moduleIdentifier\":\"gl\"}]";
        assertTrue(execute("{\"operationType\":\"extract\",\"customScopeParams\":" + glPages + "}").getSuccess());
        assertEquals(Collections.singletonList("metadata|fi|gl|gl_voucher"),
                rows("SELECT fresourcetype, fdomainidentifier, fmoduleidentifier, ffilecode FROM t_tlmgt_original_file"));

        assertTrue(execute("{\"operationType\":\"apply\",\"lang\":\"ja_JP\",\"customScopeParams\":" + glPages + "}").getSuccess());
        assertEquals(Collections.singletonList("{\"en_US\":\"Voucher No.\",\"zh_CN\":\"凭证号\",\"ja_JP\":\"伝票番号\"}"),
                rows("SELECT ftext FROM t_meta_formword WHERE fkey = 'billno.Caption'"));
        // A count of zero ja_JP prompts shows the apply never reached the prompt resource, which
        // lies outside the custom scope.
        assertEquals(Collections.singletonList("0"), rows("SELECT COUNT(*) FROM t_inte_prompt WHERE flang = 'ja_JP'"));
    }

    @Test
    void rejectsInvalidParams() {
        // Each case breaks one rule: an unknown operation type, apply without lang, then custom
        // scopes missing resourceType, passing fileCodes instead of resourceIdentifier, missing
        // domainIdentifier, missing moduleIdentifier, and a resource type whose custom word type
        // is not enabled.
        assertRejected("{\"operationType\":\"sync\"}", "操作类型operationType不合法, operationType:sync");
        assertRejected("{\"operationType\":\"apply\"}", "语言标识不能为空, lang:null");
        assertRejected(extract("{\"domainIdentifier\":\"fi\",\"moduleIdentifier\":\"gl\"}"), "自定义资源范围resourceType不能为空");
        assertRejected(extract("{\"resourceType\":\"metadata\",\"domainIdentifier\":\"fi\",\"moduleIdentifier\":\"gl\",\"fileCodes\":[\"gl_voucher\"]}"),
                "抽取指定文件不能通过fileCodes，需要通过resourceIdentifier传参");
        assertRejected(extract("{\"resourceType\":\"metadata\",\"moduleIdentifier\":\"gl\"}"), "自定义资源范围domainIdentifier不能为空");
        assertRejected(extract("{\"resourceType\":\"metadata\",\"domainIdentifier\":\"fi\"}"), "自定义资源范围moduleIdentifier不能为空");
        assertRejected(extract("{\"resourceType\":\"menu\",\"domainIdentifier\":\"fi\",\"moduleIdentifier\":\"gl\"}"), "自定义词条类型未启用。");
    }

    /**
     * Wraps a single custom scope object in an extract param.
     */
    private static String extract(String customScope) {
        return "{\"operationType\":\"extract\",\"customScopeParams\":[" + customScope + "]}";
    }

    /**
     * Expects execute itself to throw rather than return a failed progress, and compares the full
     * message text.
     */
    private static void assertRejected(String executeParam, String message) {
        assertEquals(message, assertThrows(KDException.class, () -> execute(executeParam)).getMessage());
    }
}
