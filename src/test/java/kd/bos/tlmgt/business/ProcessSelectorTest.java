/*
 * Checks how ProcessSelector picks a Processor from a scope's resource file type, domain, module,
 * resource identifier and word type, and how it relates word types in the word-type tree. Built-in
 * routes are checked first. Then comes a configured custom processor that must win only where all
 * of its conditions match. Last is the parent and child test on tree nodes.
 */
package kd.bos.tlmgt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDException;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteProcessParam;
import kd.bos.tlmgt.business.frm.processor.CtlSchemaProcessor;
import kd.bos.tlmgt.business.frm.processor.CustomProcessor;
import kd.bos.tlmgt.business.frm.processor.MetaDataProcessor;
import kd.bos.tlmgt.business.frm.processor.Processor;
import kd.bos.tlmgt.business.frm.processor.PromptProcessor;
import kd.bos.tlmgt.business.frm.processor.WriteBackRuleProcessor;
import kd.bos.tlmgt.business.frm.selector.ProcessSelector;
import kd.bos.tlmgt.business.frm.selector.dto.WordTreeNode;

class ProcessSelectorTest extends TlmgtTestSupport {

    @Test
    void routesEachKindOfScopeToItsProcessor() {
        assertInstanceOf(MetaDataProcessor.class, select("multilangtable", "fi", "gl", "all", "page"));
        assertInstanceOf(WriteBackRuleProcessor.class, select("multilangtable", "fi", "ap", "all", "writeback"));
        assertInstanceOf(PromptProcessor.class, select("backend", "fi", "gl", "bos-gl-common.properties", "prompt"));
        assertInstanceOf(CtlSchemaProcessor.class, select("webapp", "fi", "", "all", "control"));
        // A resource file type with no route throws a KDException with this fixed message. An
        // unknown word type also throws, but its message is not checked.
        assertEquals("the corresponding processor has not been found",
                assertThrows(KDException.class, () -> select("configfile", "fi", "gl", "all", "page")).getMessage());
        assertThrows(KDException.class, () -> select("multilangtable", "fi", "gl", "all", "unknown"));
    }

    @Test
    void theHighestMatchDegreeWins() {
        sql("INSERT INTO t_tlmgt_frm_processor (fid, fnumber, fprocessor) VALUES (9001, 'custom', ?)", CustomProcessor.class.getName());
        // Config 9002 sends multilangtable resources matching gl_.* in domain crm or FI, for the
        // given word type, to the custom processor inserted above.
        sql("INSERT INTO t_tlmgt_frm_config (fid, fresourcefiletype, fdomain, fresource, fwordtype, fprocessor)"
                + " VALUES (9002, 'multilangtable', 'crm,FI', 'gl_.*', 1101, 9001)");

        // gl_voucher matches the regex and fi matches FI despite the different case, so the config
        // matches more conditions and beats the built-in route.
        assertInstanceOf(CustomProcessor.class, select("multilangtable", "fi", "gl", "gl_voucher", "page"));
        // ap_invoice fails the regex, so the built-in metadata route applies.
        assertInstanceOf(MetaDataProcessor.class, select("multilangtable", "fi", "gl", "ap_invoice", "page"));
        // hr is not in the domain list, so the built-in route applies even though the resource
        // matches the regex.
        assertInstanceOf(MetaDataProcessor.class, select("multilangtable", "hr", "gl", "gl_voucher", "page"));
    }

    @Test
    void aWordTypeMatchesItsParentAndItsChildren() {
        WordTreeNode root = ProcessSelector.queryWordInfo();
        WordTreeNode botp = ProcessSelector.findNodeByNumber(root, "botp");
        WordTreeNode writeback = ProcessSelector.findNodeByNumber(root, "WRITEBACK");

        assertTrue(ProcessSelector.hasParentChildRelation(botp, writeback));
        // The relation holds in both argument orders, so parent with child matches either way
        // round, while page and writeback are not related.
        assertTrue(ProcessSelector.hasParentChildRelation(writeback, botp));
        assertFalse(ProcessSelector.hasParentChildRelation(ProcessSelector.findNodeByNumber(root, "page"), writeback));
    }

    /**
     * Builds a param with word data type fixed to text and runs a fresh selector on it. An empty
     * module is used for the webapp control scope.
     */
    private static Processor select(String resourceFileType, String domain, String module, String resource, String wordType) {
        ExecuteProcessParam param = new ExecuteProcessParam();
        param.setResourceFileType(resourceFileType);
        param.setDomainIdentifier(domain);
        param.setModuleIdentifier(module);
        param.setResourceIdentifier(resource);
        param.setWordType(wordType);
        param.setWordDataType("text");
        return new ProcessSelector().select(param);
    }
}
