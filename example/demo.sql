-- Demo data of the example: what the platform holds. The vendor (kingdee) has the finance cloud
-- fi with its app gl; a customer (acme) added the app ap to fi and the cloud crm with its app sale.
INSERT INTO t_bos_devportal_bizcloud (fid, fnumber, fname, fisv) VALUES
    (2001, 'fi', '{"zh_CN":"财务云"}', 'kingdee'),
    (2002, 'crm', '{"zh_CN":"客户云"}', 'acme');
INSERT INTO t_bos_devportal_bizapp (fid, fnumber, fname, fisv, fbizcloud) VALUES
    (2011, 'gl', '{"zh_CN":"总账"}', 'kingdee', 2001),
    (2012, 'ap', '{"zh_CN":"应付"}', 'acme', 2001),
    (2013, 'sale', '{"zh_CN":"销售"}', 'acme', 2002);
INSERT INTO t_inte_enabledlanguage (fid, fnumber, fname, fenabledlang) VALUES
    (2101, 'zh_CN', '{"zh_CN":"简体中文"}', TRUE),
    (2102, 'en_US', '{"zh_CN":"英文"}', TRUE),
    (2103, 'ja_JP', '{"zh_CN":"日文"}', TRUE);

-- forms and their words; the print model is not extracted, the width is filtered out
INSERT INTO t_meta_form (fnumber, fappid, fmodeltype, fversion, finheritpath, fname) VALUES
    ('gl_voucher', '2011', 'BillFormModel', 1, '', '{"zh_CN":"凭证","en_US":"Voucher"}'),
    ('gl_voucher_print', '2011', 'PrintModel', 1, '', '{"zh_CN":"凭证打印"}'),
    ('ap_invoice', '2012', 'BillFormModel', 1, '', '{"zh_CN":"应付单","en_US":"Payable"}');
INSERT INTO t_meta_formword (fformnumber, fkind, fkey, fitemtype, ftext) VALUES
    ('gl_voucher', 'form', 'billno.Caption', 'TextField', '{"zh_CN":"凭证号","en_US":"Voucher No."}'),
    ('gl_voucher', 'form', 'billno.Width', 'TextField', '{"zh_CN":"100px"}'),
    ('gl_voucher', 'entity', 'amount.Name', 'AmountField', '{"zh_CN":"金额","en_US":"Amount"}'),
    ('gl_voucher_print', 'form', 'title.Caption', 'Label', '{"zh_CN":"凭证打印"}'),
    ('ap_invoice', 'form', 'supplier.Caption', 'BasedataField', '{"zh_CN":"供应商","en_US":"Supplier"}');

-- prompt projects: the base-data config gives each project its app
INSERT INTO t_tlmgt_basedata_config (fid, fnumber, fname, fresourcetype, fapp, fissystem) VALUES
    (2201, 'bos-gl-common', '{"zh_CN":"总账提示语"}', 1004, 2011, TRUE),
    (2202, 'bos-ap-common', '{"zh_CN":"应付提示语"}', 1004, 2012, FALSE);
INSERT INTO t_inte_prompt (fid, fproject, flang, fresid, ftext) VALUES
    ('p1', 'bos-gl-common', 'zh_CN', 'VoucherService_0', '凭证已审核'),
    ('p2', 'bos-gl-common', 'en_US', 'VoucherService_0', 'Voucher audited'),
    ('p3', 'bos-ap-common', 'zh_CN', 'InvoiceService_0', '发票已登记');

-- print templates
INSERT INTO t_print_tpl (fid, fformid, fappid, fnumber, fname) VALUES
    ('tpl_voucher', 'gl_voucher', '2011', 'gl_voucher_tpl', '凭证打印模板');
INSERT INTO t_print_tplword (ftplid, flang, fwordkey, ftext) VALUES
    ('tpl_voucher', 'zh_CN', 'title', '记账凭证'),
    ('tpl_voucher', 'en_US', 'title', 'Journal voucher'),
    ('tpl_voucher', 'zh_CN', 'maker', '制单人');

-- workflow categories (finance, with its child general ledger), a workflow and its words
INSERT INTO t_wf_processcategory (fid, fnumber, fname, fparent) VALUES
    (2301, 'fi_wf', '{"zh_CN":"财务流程"}', NULL),
    (2302, 'gl_wf', '{"zh_CN":"总账流程"}', 2301);
INSERT INTO t_wf_resource (fid, fcategoryid, fnumber, fname, fprocessid) VALUES
    (2311, 2302, 'wf_voucher_audit', '{"zh_CN":"凭证审核流程"}', 2321);
INSERT INTO t_wf_word (fresourceid, fkey, flang, ftext) VALUES
    (2311, 'audit.name', 'zh_CN', '会计审核'),
    (2311, 'audit.name', 'en_US', 'Accountant review');

-- write-back rules
INSERT INTO t_botp_rule (fid, fappnumber, fversion, fisv, flocaledata) VALUES
    ('wb_payment_invoice', 'ap', '1', 'acme', '{"rule.name":{"zh_CN":"付款反写应付单","en_US":"Payment writes back payable"}}');

-- custom web controls; their files are served from example/www
INSERT INTO t_ide_controlschema (fid, fschemaid, fmoduleid, fschemaname, fisvid) VALUES
    (2401, 'kdcharts', 'fi', '{"zh_CN":"图表控件"}', 'acme');

-- translation bench: Japanese translations of one file of each kind that applies
INSERT INTO t_tlmgt_transfile (fid, fresourcetype, fcloud, fapp, ffilecode, ffileinherit, ffileattr, ffileversion) VALUES
    (2501, 1002, 2001, 2011, 'gl_voucher', '', '', '1'),
    (2502, 1004, 2001, 2011, 'bos-gl-common', '', '', ''),
    (2503, 1003, 2001, 2011, 'tpl_voucher', '', '', ''),
    (2504, 1006, NULL, NULL, '2311', '', '{"number":"wf_voucher_audit","processId":"2321"}', ''),
    (2505, 1005, 2001, 2012, 'wb_payment_invoice', '', '', '1');
INSERT INTO t_tlmgt_wordunit (fid, ftransfile, fwordkey, ftrglang, ftarget, ftranslatestate, ftranslatetime) VALUES
    (2511, 2501, 'billno.Caption.form', 2103, '伝票番号', 'TRANSLATED', TIMESTAMP '2026-12-01 10:00:00'),
    (2512, 2501, 'amount.Name.entity', 2103, '金額', 'TRANSLATED', TIMESTAMP '2026-12-01 10:00:00'),
    (2513, 2502, 'VoucherService_0', 2103, '伝票は承認されました', 'TRANSLATED', TIMESTAMP '2026-12-01 10:00:00'),
    (2514, 2503, 'title', 2103, '振替伝票', 'TRANSLATED', TIMESTAMP '2026-12-01 10:00:00'),
    (2515, 2504, 'audit.name', 2103, '会計審査', 'TRANSLATED', TIMESTAMP '2026-12-01 10:00:00'),
    (2516, 2505, 'rule.name', 2103, '支払が買掛伝票に書き戻す', 'TRANSLATED', TIMESTAMP '2026-12-01 10:00:00'),
    (2517, 2505, 'rule.desc', 2103, '未翻訳', 'INITIAL', NULL);
