-- Stand-in Kingdee platform (not the real one): the platform's tables that the app reads through
-- the stand-in ORM, and the tables of the stand-in platform services. The app's own schema and
-- preset data follow in tlmgt-schema.sql and tlmgt-data.sql.
CREATE SEQUENCE IF NOT EXISTS kd_id_seq START WITH 100000000000;
CREATE SEQUENCE IF NOT EXISTS kd_coderule_seq START WITH 1;

-- platform entities (stand-in ORM)
CREATE TABLE t_bos_devportal_bizcloud (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fname VARCHAR(1000), fisv VARCHAR(100));
CREATE TABLE t_bos_devportal_bizapp (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fname VARCHAR(1000), fisv VARCHAR(100),
    fbizcloud BIGINT REFERENCES t_bos_devportal_bizcloud(fid));
CREATE TABLE t_inte_enabledlanguage (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(1000), fenabledlang BOOLEAN DEFAULT TRUE);
CREATE TABLE t_ide_controlschema (fid BIGINT PRIMARY KEY, fschemaid VARCHAR(100), fmoduleid VARCHAR(100),
    fschemaname VARCHAR(1000), fisvid VARCHAR(100));
CREATE TABLE t_wf_processcategory (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fname VARCHAR(1000),
    fparent BIGINT REFERENCES t_wf_processcategory(fid));

-- forms and their words (GetDesigntimeAllFormIdsByAppIdApiService, MultiLangMetadataLoad, MultiLangMetadataUpdate);
-- fname and ftext are JSON of language -> text, fkind is form or entity
CREATE TABLE t_meta_form (fnumber VARCHAR(100) PRIMARY KEY, fappid VARCHAR(50), fmodeltype VARCHAR(50),
    fversion BIGINT DEFAULT 1, finheritpath VARCHAR(1000), fname VARCHAR(2000));
CREATE TABLE t_meta_formword (fformnumber VARCHAR(100) REFERENCES t_meta_form(fnumber) ON DELETE CASCADE, fkind VARCHAR(10),
    fkey VARCHAR(200), fitemtype VARCHAR(50), ftext VARCHAR(4000), PRIMARY KEY (fformnumber, fkind, fkey));

-- BOTP write-back rules (QueryWriteBackRuleIdApiPlugin, BotpMetaLReaderPlugin, BotpMetaLWriterPlugin);
-- flocaledata is JSON of word key -> language -> text
CREATE TABLE t_botp_rule (fid VARCHAR(100) PRIMARY KEY, fappnumber VARCHAR(100), fversion VARCHAR(50), fisv VARCHAR(100),
    flocaledata CLOB);

-- prompt words of the prompt projects (GetPromptService, ApplyPromptApiService)
CREATE TABLE t_inte_prompt (fid VARCHAR(36) PRIMARY KEY, fproject VARCHAR(200), flang VARCHAR(20), fresid VARCHAR(200),
    ftext VARCHAR(4000));

-- print templates and their words (PrintMultiLangService)
CREATE TABLE t_print_tpl (fid VARCHAR(100) PRIMARY KEY, fformid VARCHAR(100), fappid VARCHAR(50), fnumber VARCHAR(100),
    fname VARCHAR(500));
CREATE TABLE t_print_tplword (ftplid VARCHAR(100) REFERENCES t_print_tpl(fid) ON DELETE CASCADE, flang VARCHAR(20),
    fwordkey VARCHAR(200), ftext VARCHAR(4000), PRIMARY KEY (ftplid, flang, fwordkey));

-- workflow resources, their processes and words (WorkflowService); fname is JSON of language -> text
CREATE TABLE t_wf_resource (fid BIGINT PRIMARY KEY, fcategoryid BIGINT, fnumber VARCHAR(100), fname VARCHAR(2000),
    fprocessid BIGINT);
CREATE TABLE t_wf_word (fresourceid BIGINT REFERENCES t_wf_resource(fid) ON DELETE CASCADE, fkey VARCHAR(200),
    flang VARCHAR(20), ftext VARCHAR(4000), PRIMARY KEY (fresourceid, fkey, flang));
