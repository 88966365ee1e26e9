/*
 * Runs one apply job end to end from example/apply.json against the demo database. It checks that
 * translated words of each resource kind reach the platform tables: form words, the form version,
 * prompts, print-template words, workflow words and write-back rule locale data. Before the run,
 * gl_voucher is linked to a new ap_invoice file that carries one translated word unit, so the
 * apply must also write that word to ap_invoice.
 */
package kd.bos.tlmgt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ApplyJobTest extends TlmgtTestSupport {

    @Test
    void appliesTranslatedWordsOfEveryKindToThePlatform() throws Exception {
        String apply = new String(Files.readAllBytes(Paths.get("example/apply.json")), StandardCharsets.UTF_8);
        // gl_voucher inherits a form of another app, whose words are applied with it
        sql("UPDATE t_tlmgt_transfile SET ffileinherit = 'ap_invoice' WHERE ffilecode = 'gl_voucher'");
        // The file row and its TRANSLATED word unit give the inherited form something to apply.
        // Without them, ap_invoice would get no form word row and the ap_invoice assertion below
        // would fail.
        sql("INSERT INTO t_tlmgt_transfile (fid, fresourcetype, fcloud, fapp, ffilecode) VALUES (2506, 1002, 2001, 2012, 'ap_invoice')");
        sql("INSERT INTO t_tlmgt_wordunit (fid, ftransfile, fwordkey, ftrglang, ftarget, ftranslatestate) VALUES (2518, 2506, 'supplier.Caption.form', 2103, '仕入先', 'TRANSLATED')");

        assertTrue(execute(apply).getSuccess());

        // ja_JP is added to each JSON text next to the en_US and zh_CN entries. billno.Width shows
        // only zh_CN, so a word the apply file does not cover gets no ja_JP entry.
        assertEquals(Arrays.asList("amount.Name|{\"en_US\":\"Amount\",\"zh_CN\":\"金额\",\"ja_JP\":\"金額\"}",
                        "billno.Caption|{\"en_US\":\"Voucher No.\",\"zh_CN\":\"凭证号\",\"ja_JP\":\"伝票番号\"}",
                        "billno.Width|{\"zh_CN\":\"100px\"}"),
                rows("SELECT fkey, ftext FROM t_meta_formword WHERE fformnumber = 'gl_voucher' ORDER BY 1"));
        assertEquals(Collections.singletonList("{\"en_US\":\"Supplier\",\"zh_CN\":\"供应商\",\"ja_JP\":\"仕入先\"}"),
                rows("SELECT ftext FROM t_meta_formword WHERE fformnumber = 'ap_invoice'"));
        assertEquals(Collections.singletonList("2"), rows("SELECT fversion FROM t_meta_form WHERE fnumber = 'gl_voucher'"));
        assertEquals(Collections.singletonList("bos-gl-common|VoucherService_0|伝票は承認されました"),
                rows("SELECT fproject, fresid, ftext FROM t_inte_prompt WHERE flang = 'ja_JP'"));
        assertEquals(Collections.singletonList("title|振替伝票"), rows("SELECT fwordkey, ftext FROM t_print_tplword WHERE flang = 'ja_JP'"));
        assertEquals(Collections.singletonList("audit.name|会計審査"), rows("SELECT fkey, ftext FROM t_wf_word WHERE flang = 'ja_JP'"));
        // Write-back rule texts are one JSON object keyed by word key, and each value is a
        // language map, so the ja_JP text is merged inside rule.name.
        assertEquals(Collections.singletonList("{\"rule.name\":{\"en_US\":\"Payment writes back payable\",\"zh_CN\":\"付款反写应付单\","
                + "\"ja_JP\":\"支払が買掛伝票に書き戻す\"}}"), rows("SELECT flocaledata FROM t_botp_rule"));
    }
}
