/*
 * Runs a full extract, then changes one form word, raises that form's version and deletes every
 * write-back rule. It then runs an incremental extract with diff set to Y and checks how the
 * tables reconcile each of these cases.
 */
package kd.bos.tlmgt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class IncrementalExtractJobTest extends TlmgtTestSupport {

    @Test
    void keepsUnchangedFilesUpdatesChangedWordsAndDeletesGoneFiles() throws Exception {
        assertTrue(execute("{\"operationType\":\"extract\"}").getSuccess());
        sql("UPDATE t_meta_formword SET ftext = '{\"zh_CN\":\"凭证字号\",\"en_US\":\"Voucher No.\"}' WHERE fkey = 'billno.Caption'");
        sql("UPDATE t_meta_form SET fversion = 2 WHERE fnumber = 'gl_voucher'");
        sql("DELETE FROM t_botp_rule");

        assertTrue(execute("{\"operationType\":\"extract\",\"diff\":\"Y\"}").getSuccess());

        // ap_invoice stays at version 1 with no modify time, so a file whose version is unchanged
        // is left alone. gl_voucher moves to version 2 and gets a modify time.
        assertEquals(Arrays.asList("ap_invoice|1|TRUE", "gl_voucher|2|FALSE"),
                rows("SELECT ffilecode, ffileversion, fmodifytime IS NULL FROM t_tlmgt_original_file"
                        + " WHERE fresourcetype = 'metadata' ORDER BY 1"));
        assertEquals(Collections.singletonList("gl_voucher"),
                rows("SELECT ffilecode FROM t_tlmgt_original_file WHERE fmodifytime IS NOT NULL"));
        // The changed billno word has the new zh_CN text with en_US kept, and status 1. The
        // untouched amount word keeps status 0.
        assertEquals(Arrays.asList("amount.Name.entity|{\"en_US\":\"Amount\",\"zh_CN\":\"金额\"}|0",
                        "billno.Caption.form|{\"en_US\":\"Voucher No.\",\"zh_CN\":\"凭证字号\"}|1"),
                rows("SELECT w.fwordkey, w.flangtext_tag, w.fstatus FROM t_tlmgt_original_word w"
                        + " JOIN t_tlmgt_original_file f ON f.fid = w.ffileid WHERE f.ffilecode = 'gl_voucher' ORDER BY 1"));
        // With the rules gone, both the botp_revert file rows and the rule.name words are removed,
        // so a vanished source takes its rows with it.
        assertEquals(Collections.singletonList("0|0"), rows("SELECT (SELECT COUNT(*) FROM t_tlmgt_original_file"
                + " WHERE fresourcetype = 'botp_revert'), (SELECT COUNT(*) FROM t_tlmgt_original_word WHERE fwordkey = 'rule.name')"));
    }
}
