/*
 * Checks how PreScopeProcessor expands the default scheme's scopes, whose identifiers are all,
 * into one scope per domain, module and project, and how the extract languages change the result.
 * With zh_CN and en_US every app and project is kept. With en_US and zh_TW, the vendor's own apps
 * and system projects are left out. A scheme with a custom language saves no vendor file.
 */
package kd.bos.tlmgt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.execute.executor.scheme.service.SchemeService;
import kd.bos.tlmgt.business.extract.execute.processor.PreScopeProcessor;

class PreScopeProcessorTest extends TlmgtTestSupport {

    @Test
    void expandsAllIntoCloudsAppsCategoriesAndProjects() {
        // Cloud scopes have no module. Prompt scopes name one properties file per module. Wf
        // scopes keep numeric ids in place of names.
        assertEquals(Arrays.asList(
                "botp_revert|crm|sale|all", "botp_revert|fi|ap|all", "botp_revert|fi|gl|all",
                "cloud|crm||all", "cloud|fi||all",
                "file_print|crm|sale|all", "file_print|fi|ap|all", "file_print|fi|gl|all",
                "metadata|crm|sale|all", "metadata|fi|ap|all", "metadata|fi|gl|all",
                "prompt|fi|ap|bos-ap-common.properties", "prompt|fi|gl|bos-gl-common.properties",
                "wf|2301|2302|all"), expand("zh_CN,en_US"));
    }

    @Test
    void strandLanguagesLeaveTheVendorsOwnAppsAndSystemProjectsOut() {
        // Compared with the zh_CN and en_US list, file_print and metadata for fi/gl and the
        // bos-gl-common prompt drop out, while botp_revert for fi/gl stays.
        assertEquals(Arrays.asList(
                "botp_revert|crm|sale|all", "botp_revert|fi|ap|all", "botp_revert|fi|gl|all",
                "cloud|crm||all", "cloud|fi||all",
                "file_print|crm|sale|all", "file_print|fi|ap|all",
                "metadata|crm|sale|all", "metadata|fi|ap|all",
                "prompt|fi|ap|bos-ap-common.properties",
                "wf|2301|2302|all"), expand("en_US,zh_TW"));
    }

    @Test
    void aStrandLanguageSchemeSavesNoFileOfTheVendor() throws Exception {
        // Marks every write-back rule with the vendor's isv, so the writeback scope can only find
        // vendor files.
        sql("UPDATE t_botp_rule SET fisv = 'kingdee'");
        // Builds scheme 9001 with a custom extract language, one custom language row, and two
        // resources, each with one text scope: writeback and control.
        sql("INSERT INTO t_tlmgt_extract_scheme (fid, fnumber, fextractlang) VALUES (9001, 'english', 'custom')");
        sql("INSERT INTO t_customlang (fentryid, fid, fseq, ffbasedataid) VALUES (9002, 9001, 1, 2102)");
        sql("INSERT INTO t_tlmgt_scheme_resource (fentryid, fid, fseq, fresourcetype) VALUES (9003, 9001, 1, 1005), (9004, 9001, 2, 1001)");
        sql("INSERT INTO t_tlmgt_resource_scope (fdetailid, fentryid, fseq, fwordtype, fwordcontenttype)"
                + " VALUES (9005, 9003, 1, 'writeback', 'text'), (9006, 9004, 1, 'control', 'text')");

        assertTrue(execute("{\"operationType\":\"extract\",\"extractSchemeId\":9001}").getSuccess());

        // The kdcharts and kdmap words hold en_US only, so the scheme's custom language limits
        // which language texts are saved.
        assertEquals(Arrays.asList("kdcharts|{\"en_US\":\"Chart\"}", "kdmap|{\"en_US\":\"Zoom in\"}"),
                rows("SELECT DISTINCT f.ffilecode, w.flangtext_tag FROM t_tlmgt_original_file f JOIN t_tlmgt_original_word w"
                        + " ON w.ffileid = f.fid WHERE w.fwordkey IN ('title', 'zoomIn') ORDER BY 1"));
        // Only cloud files are saved, because every write-back rule now belongs to the vendor and
        // the writeback scope saves nothing.
        assertEquals(Arrays.asList("cloud"), rows("SELECT DISTINCT fresourcetype FROM t_tlmgt_original_file"));
    }

    /**
     * Loads the default scheme, turns it into scopes, and runs the processor, which replaces the
     * scope list in the param. Each scope is returned as type|domain|module|identifier, sorted so
     * that the check does not depend on processing order.
     */
    private static List<String> expand(String lang) {
        SchemeService schemeService = new SchemeService();
        ExecuteParam param = new ExecuteParam();
        param.setOperationType("extract");
        param.setLang(lang);
        param.setExecuteScopeDTOS(schemeService.transferScheme2Scope(schemeService.querySchemeDefaultIfNull(null)));
        new PreScopeProcessor().process(param);
        return param.getExecuteScopeDTOS().stream()
                .map(scope -> scope.getResourceType() + "|" + scope.getDomainIdentifier() + "|" + scope.getModuleIdentifier() + "|" + scope.getResourceIdentifier())
                .sorted().collect(Collectors.toList());
    }
}
