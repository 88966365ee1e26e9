-- Schema of the translation-management app (tlmgt): entity X is table t_X, property p column fp;
-- an entry's rows carry fentryid, their parent's fid and fseq, an entry of an entry fdetailid and
-- its parent's fentryid. Names and language texts are JSON of language -> text.

CREATE TABLE t_tlmgt_resource_type (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(1000),
    fresourcefiletype VARCHAR(200), fenable BOOLEAN DEFAULT TRUE);

CREATE TABLE t_tlmgt_wordtype (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(1000),
    fparent BIGINT REFERENCES t_tlmgt_wordtype(fid));

CREATE TABLE t_tlmgt_basedata_config (fid BIGINT PRIMARY KEY, fnumber VARCHAR(200), fname VARCHAR(1000),
    fresourcetype BIGINT REFERENCES t_tlmgt_resource_type(fid), fapp BIGINT REFERENCES t_bos_devportal_bizapp(fid),
    fissystem BOOLEAN DEFAULT FALSE, fenable BOOLEAN DEFAULT TRUE);

-- extract schemes, their resources and each resource's scopes, and the custom languages
CREATE TABLE t_tlmgt_extract_scheme (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(1000),
    fisdefault BOOLEAN DEFAULT FALSE, fenable BOOLEAN DEFAULT TRUE, fextractlang VARCHAR(20) DEFAULT 'default');
CREATE TABLE t_tlmgt_scheme_resource (fentryid BIGINT PRIMARY KEY,
    fid BIGINT REFERENCES t_tlmgt_extract_scheme(fid) ON DELETE CASCADE, fseq INT,
    fresourcetype BIGINT REFERENCES t_tlmgt_resource_type(fid), fresourceenable BOOLEAN DEFAULT TRUE);
CREATE TABLE t_tlmgt_resource_scope (fdetailid BIGINT PRIMARY KEY,
    fentryid BIGINT REFERENCES t_tlmgt_scheme_resource(fentryid) ON DELETE CASCADE, fseq INT,
    fdomainidentifier VARCHAR(100) DEFAULT 'all', fmoduleidentifier VARCHAR(100) DEFAULT 'all',
    fresourceidentifier VARCHAR(200) DEFAULT 'all', fwordtype VARCHAR(50) DEFAULT '', fwordcontenttype VARCHAR(50) DEFAULT '',
    fscopeenable BOOLEAN DEFAULT TRUE);
CREATE TABLE t_customlang (fentryid BIGINT PRIMARY KEY,
    fid BIGINT REFERENCES t_tlmgt_extract_scheme(fid) ON DELETE CASCADE, fseq INT,
    ffbasedataid BIGINT REFERENCES t_inte_enabledlanguage(fid));

-- ODS: extracted files and their words
CREATE TABLE t_tlmgt_original_file (fid BIGINT PRIMARY KEY, fschemeid BIGINT, fexecuteno VARCHAR(50),
    fresourcetype VARCHAR(50), fresourcefiletype VARCHAR(50), fdomainidentifier VARCHAR(100), fmoduleidentifier VARCHAR(100),
    fresourceidentifier VARCHAR(200), fwordtype VARCHAR(50), fworddatatype VARCHAR(50), ffilecode VARCHAR(200),
    ffilename VARCHAR(2000), ffileinherit VARCHAR(1000), ffileattr VARCHAR(1000), ffiledependence VARCHAR(200),
    ffileisv VARCHAR(100), ffileversion VARCHAR(100),
    fcreator BIGINT, fcreatetime TIMESTAMP, fmodifier BIGINT, fmodifytime TIMESTAMP);
CREATE TABLE t_tlmgt_original_word (fid BIGINT PRIMARY KEY,
    ffileid BIGINT REFERENCES t_tlmgt_original_file(fid) ON DELETE CASCADE, fschemeid BIGINT,
    fwordkey VARCHAR(500), flangtext VARCHAR(1000), flangtext_tag CLOB, fitemtype VARCHAR(100), fstatus VARCHAR(10),
    fcreator BIGINT, fcreatetime TIMESTAMP, fmodifier BIGINT, fmodifytime TIMESTAMP);

-- execute records, their activities and each activity's scopes
CREATE TABLE t_tlmgt_execute_record (fid BIGINT PRIMARY KEY, fexecuteno VARCHAR(50), fschemeid BIGINT,
    fexecutetype VARCHAR(20), flang VARCHAR(500), fdiff VARCHAR(1), fexecutestatus VARCHAR(10),
    fcreator BIGINT, fcreatetime TIMESTAMP, fmodifier BIGINT, fmodifytime TIMESTAMP);
CREATE TABLE t_tlmgt_activity_record (fentryid BIGINT PRIMARY KEY,
    fid BIGINT REFERENCES t_tlmgt_execute_record(fid) ON DELETE CASCADE, fseq INT,
    factivitystatus VARCHAR(10), factivitymsg VARCHAR(4000), fstarttime TIMESTAMP, fendtime TIMESTAMP);
CREATE TABLE t_tlmgt_activity_scope (fdetailid BIGINT PRIMARY KEY,
    fentryid BIGINT REFERENCES t_tlmgt_activity_record(fentryid) ON DELETE CASCADE, fseq INT,
    fresourcetype VARCHAR(50), fresourcefiletype VARCHAR(50), fdomainidentifier VARCHAR(100), fmoduleidentifier VARCHAR(100),
    fresourceidentifier VARCHAR(200), fwordtype VARCHAR(50), fworddatatype VARCHAR(50),
    fscopestatus VARCHAR(10), fscopemsg VARCHAR(255), fscopemsg_tag CLOB);

-- processor framework: processors, match degrees and the routing of scopes to processors
CREATE TABLE t_tlmgt_frm_processor (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(1000), fprocessor VARCHAR(500));
CREATE TABLE t_tlmgt_frm_match (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(1000), fmatchdegree INT);
CREATE TABLE t_tlmgt_frm_config (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50),
    fresourcefiletype VARCHAR(50), fdomain VARCHAR(1000) DEFAULT 'all', fmodule VARCHAR(1000) DEFAULT 'all',
    fresource VARCHAR(500) DEFAULT 'all', fwordtype BIGINT REFERENCES t_tlmgt_wordtype(fid), fdatatype VARCHAR(50) DEFAULT '',
    fprocessor BIGINT REFERENCES t_tlmgt_frm_processor(fid), fenable BOOLEAN DEFAULT TRUE);

-- translation bench: files and their translated words
CREATE TABLE t_tlmgt_transfile (fid BIGINT PRIMARY KEY, fresourcetype BIGINT REFERENCES t_tlmgt_resource_type(fid),
    fcloud BIGINT REFERENCES t_bos_devportal_bizcloud(fid), fapp BIGINT REFERENCES t_bos_devportal_bizapp(fid),
    ffilecode VARCHAR(200), ffileinherit VARCHAR(1000), ffileattr VARCHAR(1000), ffileversion VARCHAR(100));
CREATE TABLE t_tlmgt_wordunit (fid BIGINT PRIMARY KEY, ftransfile BIGINT REFERENCES t_tlmgt_transfile(fid) ON DELETE CASCADE,
    fwordkey VARCHAR(500), ftrglang BIGINT REFERENCES t_inte_enabledlanguage(fid), ftarget VARCHAR(4000),
    ftranslatestate VARCHAR(20), ftranslatetime TIMESTAMP);
