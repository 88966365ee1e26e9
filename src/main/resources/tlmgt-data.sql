-- Preset data of the translation-management app (tlmgt).

-- resource types and the resource file types they are extracted as
INSERT INTO t_tlmgt_resource_type (fid, fnumber, fname, fresourcefiletype) VALUES
    (1001, 'cloud', '{"zh_CN":"云"}', 'webapp'),
    (1002, 'metadata', '{"zh_CN":"页面元数据"}', 'multilangtable'),
    (1003, 'file_print', '{"zh_CN":"打印模板"}', 'multilangtable'),
    (1004, 'prompt', '{"zh_CN":"提示语"}', 'backend'),
    (1005, 'botp_revert', '{"zh_CN":"反写规则"}', 'multilangtable'),
    (1006, 'wf', '{"zh_CN":"工作流"}', 'multilangtable');

-- word types: a tree, writeback is a kind of botp
INSERT INTO t_tlmgt_wordtype (fid, fnumber, fname, fparent) VALUES
    (1101, 'page', '{"zh_CN":"页面"}', NULL),
    (1102, 'print', '{"zh_CN":"打印模板"}', NULL),
    (1103, 'prompt', '{"zh_CN":"提示语"}', NULL),
    (1104, 'workflow', '{"zh_CN":"工作流"}', NULL),
    (1105, 'botp', '{"zh_CN":"业务规则"}', NULL),
    (1106, 'writeback', '{"zh_CN":"反写规则"}', 1105),
    (1107, 'control', '{"zh_CN":"自定义控件"}', NULL);

-- how much each matched part of a routing row counts
INSERT INTO t_tlmgt_frm_match (fid, fnumber, fname, fmatchdegree) VALUES
    (1201, 'domainIdentifier', '{"zh_CN":"领域标识"}', 1),
    (1202, 'moduleIdentifier', '{"zh_CN":"模块标识"}', 2),
    (1203, 'resourceIdentifier', '{"zh_CN":"资源标识"}', 4),
    (1204, 'wordType', '{"zh_CN":"词条类型"}', 8),
    (1205, 'wordDataType', '{"zh_CN":"词条数据类型"}', 16);

INSERT INTO t_tlmgt_frm_processor (fid, fnumber, fname, fprocessor) VALUES
    (1301, 'metadata', '{"zh_CN":"页面元数据处理器"}', 'kd.bos.tlmgt.business.frm.processor.MetaDataProcessor'),
    (1302, 'prompt', '{"zh_CN":"提示语处理器"}', 'kd.bos.tlmgt.business.frm.processor.PromptProcessor'),
    (1303, 'print', '{"zh_CN":"打印模板处理器"}', 'kd.bos.tlmgt.business.frm.processor.PrintTemplateProcessor'),
    (1304, 'workflow', '{"zh_CN":"工作流处理器"}', 'kd.bos.tlmgt.business.frm.processor.WfWordProcessor'),
    (1305, 'writeback', '{"zh_CN":"反写规则处理器"}', 'kd.bos.tlmgt.business.frm.processor.WriteBackRuleProcessor'),
    (1306, 'control', '{"zh_CN":"自定义控件处理器"}', 'kd.bos.tlmgt.business.frm.processor.CtlSchemaProcessor');

-- routing: resource file type and word type lead each scope to its processor
INSERT INTO t_tlmgt_frm_config (fid, fnumber, fresourcefiletype, fwordtype, fprocessor) VALUES
    (1401, 'metadata', 'multilangtable', 1101, 1301),
    (1402, 'prompt', 'backend', NULL, 1302),
    (1403, 'print', 'multilangtable', 1102, 1303),
    (1404, 'workflow', 'multilangtable', 1104, 1304),
    (1405, 'writeback', 'multilangtable', 1105, 1305),
    (1406, 'control', 'webapp', NULL, 1306);

-- the default extract scheme: every resource type, all clouds, apps and resources, the enabled languages
INSERT INTO t_tlmgt_extract_scheme (fid, fnumber, fname, fisdefault, fenable, fextractlang) VALUES
    (1501, 'default', '{"zh_CN":"默认抽取方案"}', TRUE, TRUE, 'default');
INSERT INTO t_tlmgt_scheme_resource (fentryid, fid, fseq, fresourcetype) VALUES
    (1511, 1501, 1, 1001), (1512, 1501, 2, 1002), (1513, 1501, 3, 1003),
    (1514, 1501, 4, 1004), (1515, 1501, 5, 1005), (1516, 1501, 6, 1006);
INSERT INTO t_tlmgt_resource_scope (fdetailid, fentryid, fseq, fwordtype, fwordcontenttype) VALUES
    (1521, 1511, 1, 'control', 'text'), (1522, 1512, 1, 'page', 'text'), (1523, 1513, 1, 'print', 'text'),
    (1524, 1514, 1, 'prompt', 'text'), (1525, 1515, 1, 'writeback', 'text'), (1526, 1516, 1, 'workflow', 'text');
