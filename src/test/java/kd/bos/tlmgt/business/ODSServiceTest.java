/*
 * Drives ODSService.batchSaveExtractEntity directly with hand-built scope results, skipping
 * extraction, to check how file and word rows are inserted, merged and deleted. A first save
 * writes three files. A second save of the same scope passes one file and lists one failed file
 * code. This shows changed words merged, vanished words and files deleted, and failed files kept.
 */
package kd.bos.tlmgt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.tlmgt.business.extract.execute.ods.model.dto.OriginalExtractScopeResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalResourceEntity;
import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalWord;
import kd.bos.tlmgt.business.extract.execute.ods.service.ODSService;

class ODSServiceTest extends TlmgtTestSupport {

    /**
     * Columns are file code, word key, the language list (flangtext), the full language map
     * (flangtext_tag) and status, ordered by file and key.
     */
    private static final String WORDS = "SELECT f.ffilecode, w.fwordkey, w.flangtext, w.flangtext_tag, w.fstatus FROM t_tlmgt_original_word w"
            + " JOIN t_tlmgt_original_file f ON f.fid = w.ffileid ORDER BY 1, 2";

    @Test
    void insertsUpdatesAndDeletesFilesAndWords() {
        ODSService odsService = new ODSService();
        odsService.batchSaveExtractEntity(Collections.singletonList(scope(Collections.emptyList(),
                file("f1", word("a", "{\"zh_CN\":\"甲\",\"en_US\":\"A\"}"), word("b", "{\"zh_CN\":\"乙\"}")),
                file("f2", word("c", "{\"zh_CN\":\"丙\"}")),
                file("f3", word("d", "{\"zh_CN\":\"丁\"}")))));
        // On first insert the language list holds the map's keys in their given order, and every
        // word has status 0.
        assertEquals(Arrays.asList("f1|a|[\"zh_CN\",\"en_US\"]|{\"zh_CN\":\"甲\",\"en_US\":\"A\"}|0", "f1|b|[\"zh_CN\"]|{\"zh_CN\":\"乙\"}|0",
                "f2|c|[\"zh_CN\"]|{\"zh_CN\":\"丙\"}|0", "f3|d|[\"zh_CN\"]|{\"zh_CN\":\"丁\"}|0"), rows(WORDS));

        // f1: a changed in zh_CN only, b gone, e new; f2 gone from the platform; f3 failed to extract
        odsService.batchSaveExtractEntity(Collections.singletonList(scope(Collections.singletonList("f3"),
                file("f1", word("a", "{\"zh_CN\":\"甲甲\"}"), word("e", "{\"zh_CN\":\"戊\"}")))));

        // Word a merges its new zh_CN into the stored map, keeps en_US and its language list, and
        // takes status 1. Word e is inserted with status 0. f3 keeps its word only because its
        // code is listed as failed, while f2, neither sent nor failed, loses its words.
        assertEquals(Arrays.asList("f1|a|[\"zh_CN\",\"en_US\"]|{\"zh_CN\":\"甲甲\",\"en_US\":\"A\"}|1", "f1|e|[\"zh_CN\"]|{\"zh_CN\":\"戊\"}|0",
                "f3|d|[\"zh_CN\"]|{\"zh_CN\":\"丁\"}|0"), rows(WORDS));
        // Only the f1 and f3 file rows remain, so f2's file row is deleted along with its words.
        assertEquals(Arrays.asList("f1", "f3"), rows("SELECT ffilecode FROM t_tlmgt_original_file ORDER BY 1"));
    }

    /**
     * Copies the scope's scheme id, types and identifiers onto each file, so that both saves
     * describe the same scope and the same file rows. Diff is N and no file is marked unchanged.
     */
    private static OriginalExtractScopeResult scope(List<String> failFileCodes, OriginalResourceEntity... files) {
        OriginalExtractScopeResult scope = new OriginalExtractScopeResult();
        scope.setSchemeId(1501L);
        scope.setResourceType("metadata");
        scope.setResourceFileType("multilangtable");
        scope.setDomainIdentifier("fi");
        scope.setModuleIdentifier("gl");
        scope.setResourceIdentifier("all");
        scope.setWordType("page");
        scope.setWordDataType("text");
        scope.setDiff("N");
        scope.setFailFileCodes(failFileCodes);
        scope.setUnChangeFileCodes(new ArrayList<>());
        scope.setOriginalResourceEntities(Arrays.asList(files));
        for (OriginalResourceEntity file : files) {
            file.setSchemeId(1501L);
            file.setResourceType("metadata");
            file.setResourceFileType("multilangtable");
            file.setDomainIdentifier("fi");
            file.setModuleIdentifier("gl");
            file.setResourceIdentifier("all");
            file.setWordType("page");
            file.setWordDataType("text");
        }
        return scope;
    }

    private static OriginalResourceEntity file(String fileCode, OriginalWord... words) {
        OriginalResourceEntity file = new OriginalResourceEntity();
        file.setFileCode(fileCode);
        // Arrays.asList alone is fixed-size, so the words go into a new ArrayList that the service
        // can add to or remove from.
        file.setOriginalWords(new ArrayList<>(Arrays.asList(words)));
        return file;
    }

    /**
     * A word carries only its key, language map and scheme id. The language list stored in the
     * table is derived from the map's keys.
     */
    private static OriginalWord word(String wordKey, String langText) {
        OriginalWord word = new OriginalWord();
        word.setWordKey(wordKey);
        word.setLangText(langText);
        word.setSchemeId(1501L);
        return word;
    }
}
