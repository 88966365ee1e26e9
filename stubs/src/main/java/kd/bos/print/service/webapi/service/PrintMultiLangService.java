package kd.bos.print.service.webapi.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.mservice.print.param.PrintDeployFile;
import kd.bos.print.service.webapi.PrintMultiLangData;
import kd.bos.print.service.webapi.PrintMultiLangParam;
import kd.bos.print.service.webapi.PrintTplInfo;
import kd.bos.print.service.webapi.PrintTplMultiLang;

/**
 * Stand-in for the Kingdee print service: the templates of an app (t_print_tpl) and their
 * words per language (t_print_tplword).
 */
public class PrintMultiLangService {

    private static final DBRoute ROUTE = new DBRoute("print");

    /**
     * Form id -> the app's templates of that form.
     */
    public Map<String, List<PrintTplInfo>> queryTplIds(String bizAppId) {
        return DB.query(ROUTE, "SELECT fid, fformid, fnumber, fname FROM t_print_tpl WHERE fappid = ? ORDER BY fid",
                new Object[]{bizAppId}, resultSet -> {
                    Map<String, List<PrintTplInfo>> templates = new LinkedHashMap<>();
                    while (resultSet.next()) {
                        PrintTplInfo info = new PrintTplInfo();
                        info.setId(resultSet.getString("fid"));
                        info.setNumber(resultSet.getString("fnumber"));
                        info.setName(resultSet.getString("fname"));
                        templates.computeIfAbsent(resultSet.getString("fformid"), key -> new ArrayList<>()).add(info);
                    }
                    return templates;
                });
    }

    public PrintMultiLangData loadMultiLangData(PrintMultiLangParam param) {
        List<PrintTplMultiLang> tplLangs = new ArrayList<>();
        for (String tplId : param.getTplIds().split(",")) {
            number(tplId);
            Map<String, String> localeInfos = new LinkedHashMap<>();
            words(tplId, param).forEach((lang, words) -> localeInfos.put(lang, JSONObject.toJSONString(words)));
            PrintTplMultiLang tplLang = new PrintTplMultiLang();
            tplLang.setTplId(tplId);
            tplLang.setLocaleInfos(localeInfos);
            tplLangs.add(tplLang);
        }
        PrintMultiLangData data = new PrintMultiLangData();
        data.setTplLangs(tplLangs);
        return data;
    }

    public void applyMultiLangData(PrintMultiLangData data) {
        for (PrintTplMultiLang tplLang : data.getTplLangs()) {
            number(tplLang.getTplId());
            tplLang.getLocaleInfos().forEach((lang, text) -> JSONObject.parseObject(text).forEach((wordKey, word) ->
                    DB.update(ROUTE, "MERGE INTO t_print_tplword (ftplid, flang, fwordkey, ftext) KEY (ftplid, flang, fwordkey) VALUES (?, ?, ?, ?)",
                            new Object[]{tplLang.getTplId(), lang, wordKey, word})));
        }
    }

    /**
     * The language files of the templates: one properties file a template and language with words.
     */
    public List<PrintDeployFile> getMultiLangFile(PrintMultiLangParam param) {
        List<PrintDeployFile> files = new ArrayList<>();
        for (String tplId : param.getTplIds().split(",")) {
            String number = number(tplId);
            words(tplId, param).forEach((lang, words) -> {
                StringBuilder content = new StringBuilder();
                words.forEach((wordKey, text) -> content.append(wordKey).append('=').append(text).append('\n'));
                PrintDeployFile file = new PrintDeployFile();
                file.setFileName(number + "_" + lang + ".properties");
                file.setContent(content.toString());
                files.add(file);
            });
        }
        return files;
    }

    private String number(String tplId) {
        return DB.query(ROUTE, "SELECT fnumber FROM t_print_tpl WHERE fid = ?", new Object[]{tplId}, resultSet -> {
            if (!resultSet.next()) {
                throw new KDException(new ErrorCode("print", "no print template " + tplId));
            }
            return resultSet.getString(1);
        });
    }

    /**
     * Language -> word key -> text of the template, in the languages of the param.
     */
    private Map<String, Map<String, String>> words(String tplId, PrintMultiLangParam param) {
        List<String> langs = param.getLangs() == null ? new ArrayList<>() : Arrays.asList(param.getLangs().split(","));
        return DB.query(ROUTE, "SELECT flang, fwordkey, ftext FROM t_print_tplword WHERE ftplid = ? ORDER BY flang, fwordkey",
                new Object[]{tplId}, resultSet -> {
                    Map<String, Map<String, String>> words = new TreeMap<>();
                    while (resultSet.next()) {
                        if (param.isAllLang() || langs.contains(resultSet.getString(1))) {
                            words.computeIfAbsent(resultSet.getString(1), key -> new TreeMap<>()).put(resultSet.getString(2), resultSet.getString(3));
                        }
                    }
                    return words;
                });
    }
}
