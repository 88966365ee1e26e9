/*
 * Collects translation entries for custom controls by crawling HTML directory listings under the
 * domain context URL and reading each control's per-language JSON files. extractProcess reads the
 * languages, diff flag and stored versions, then getCtlSchemaVos walks each domain folder (every
 * sub-folder of kingdee/ plus kdxk/xkbase/) and each control folder inside it. For each control
 * folder, index.js is checked by ctlPredicate, lang/<lang>.json files are merged by getWord into
 * key to language to text, and the merged map is hashed into a version. applyProcess and
 * buildProcess return null.
 */
package kd.bos.tlmgt.business.frm.processor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import kd.bos.common.enums.EnableEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileResult;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractWordEntity;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;
import kd.bos.url.UrlService;
import kd.bos.util.HttpClientUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 自定义控件译文抽取
 */
public class CtlSchemaProcessor implements Processor {
    private static final Log LOGGER = LogFactory.getLog(CtlSchemaProcessor.class);
    private static final String XKBASE = "xkbase";
    private static final String KDXK = "kdxk";
    private static final String KINGDEE = "kingdee";
    private static final String SEPARATOR = "/";

    @Override
    public List<ExtractFileResult> extractProcess(ExtractProcessParam processParam) {
        List<String> langs = processParam.getLangs();
        // diff is true only when the flag equals the Y code; otherwise word lists are always
        // filled in.
        boolean diff = EnableEnum.Y.getCode().equals(processParam.getDiff());
        Map<String, String> fileVer = processParam.getFileVer();

        return getCtlSchemaVos(langs, diff, fileVer);
    }

    @Override
    public List<ApplyFileResult> applyProcess(ApplyProcessParam processParam) {
        return null;
    }

    @Override
    public List<BuildFileResult> buildProcess(BuildProcessParam processParam) {
        return null;
    }


    public static final String LANG = "lang";

    /**
     * Gives one result per control folder: SUCCESS with an entity, or FAIL when its folder cannot
     * be listed. Folders without index.js or without any words are skipped with a warning and get
     * no result.
     */
    private static List<ExtractFileResult> getCtlSchemaVos(List<String> langs,boolean diff,Map<String, String> fileVer) {
        List<ExtractFileResult> fileResults = new ArrayList<>(16);
        // 查询控件编码、模块、名称、开发商
        DynamicObject[] ideControlschemas = BusinessDataServiceHelper.load("ide_controlschema", "schemaid,moduleid,schemaname,isvid", null);
        // 收集映射关系

        Map<String, DynamicObject> schemaMap = Arrays.stream(ideControlschemas)
                .collect(Collectors.toMap(v -> v.getString("schemaid"), v -> v,(k1,k2)->k1));
        // The schemaMap built above keeps the first record when a schemaid repeats. It is looked
        // up by control folder name to fill in the display name and ISV.
        LOGGER.info("开始解析自定义控件文件配置");
        long start = System.currentTimeMillis();
        String clientUrl = UrlService.getDomainContextUrl();
        // A trailing slash is needed so the appended segments form clientUrl + "kingdee/" and
        // clientUrl + "kdxk/xkbase/".
        if(!clientUrl.endsWith(SEPARATOR)){
            clientUrl = clientUrl +SEPARATOR;
        }
        // 1 获取金蝶地址,xkbase地址
        String kingdeeUrl = clientUrl+ KINGDEE +SEPARATOR;
        String xkUrl = clientUrl+ KDXK +SEPARATOR+ XKBASE +SEPARATOR;
        // This call is outside any try, so if the kingdee/ listing fails, its RuntimeException
        // ends the whole extraction.
        Map<String,String> domainUrls = getSubLinkByUrl(kingdeeUrl);
        // Added after the listing, so a sub-folder named xkbase under kingdee/ keeps its place in
        // the LinkedHashMap but now points at the kdxk URL.
        domainUrls.put(XKBASE,xkUrl);
        for (Map.Entry<String, String> domainEntry : domainUrls.entrySet()) {
            String domain = domainEntry.getKey();
            String domainUrl = domainEntry.getValue();
            // Any exception for a domain, such as a failed domain listing or JSON serialization,
            // is logged at the outer catch and skips that domain's remaining controls. Results
            // already added are kept.
            try {

                Map<String,String> ctlSchemaUrlOfDomain = getSubLinkByUrl(domainUrl);
                for (Map.Entry<String, String> ctlSchemaEntry : ctlSchemaUrlOfDomain.entrySet()) {
                    String ctlSchema = ctlSchemaEntry.getKey();
                    String ctlSchemaUrl = ctlSchemaEntry.getValue();
                    Map<String,String> ctlFileOfCtlSchema;
                    try {
                        // A failure here affects only this control: it becomes a FAIL result coded
                        // by folder name, and the loop goes on.
                        ctlFileOfCtlSchema = getSubLinkByUrl(ctlSchemaUrl);
                    } catch (Exception e) {
                        LOGGER.error("解析运行时自定义控件失败，ctlSchema:" + ctlSchema, e);
                        ExtractFileResult failFile = new ExtractFileResult();
                        failFile.setFileCode(ctlSchema);
                        failFile.setStatus(ExecuteStateEnum.FAIL.getCode());
                        failFile.setFailMsg(e.getMessage());
                        fileResults.add(failFile);
                        continue;
                    }

                    // Keeps links whose URL ends in index.js, keyed by href, so getWord finds the
                    // file under the exact key "index.js".
                    Map<String,String> indexFileOfCtlSchema = ctlFileOfCtlSchema.entrySet().stream()
                            .filter(data -> data.getValue().endsWith("index.js"))
                            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,(o1,o2) -> o2));

                    if(MapUtils.isEmpty(indexFileOfCtlSchema)){
                        LOGGER.warn("不存在index.js文件，ctlSchema:"+ctlSchema);
                        continue;
                    }else{
                        Map<String,Map<String,String>> words = getWord(langs,domainUrl,ctlSchema,indexFileOfCtlSchema);

                        if(words.isEmpty()){
                            LOGGER.warn("未检索到词条，ctlSchema:"+ctlSchema);
                            continue;
                        }
                        ExtractFileResult file = new ExtractFileResult();
                        file.setFileCode(ctlSchema);
                        ExtractFileEntity extractFileEntity = new ExtractFileEntity();
                        extractFileEntity.setFileCode(ctlSchema);
                        // For example, a domainUrl of clientUrl + "kingdee/abc/" and a control
                        // "ctl" give "/kingdee/abc/ctl/lang".
                        String buildpath = domainUrl.replace(clientUrl,SEPARATOR)+ctlSchema+ SEPARATOR+ LANG;
                        extractFileEntity.setFileAttr(buildpath);

                        DynamicObject dynamicObject = schemaMap.get(ctlSchema);
                        if(dynamicObject != null){
                            extractFileEntity.setFileName(dynamicObject.getLocaleString("schemaname"));
                            extractFileEntity.setFileIsv(dynamicObject.getString("isvid"));
                        }
                        // words and its inner maps are TreeMaps, so the JSON is key-ordered and
                        // the same content always yields the same string and hash.
                        ObjectMapper mapper = new ObjectMapper();
                        String sortedJsonString = mapper.writeValueAsString(words);
                        // Prefixing the control code makes identical word sets in different
                        // controls get different versions.
                        String version = DigestUtils.md5Hex(ctlSchema+sortedJsonString);
                        extractFileEntity.setFileVersion(version);
                        // The word list is left out only when diff is on, fileVer is present and
                        // the stored version matches. The entity and the new version are still
                        // returned as SUCCESS.
                        if(!diff || fileVer == null || !version.equals(fileVer.get(ctlSchema))){
                            List<ExtractWordEntity> list = new ArrayList<>();
                            words.forEach((key,langTexts) -> {
                                ExtractWordEntity entity = new ExtractWordEntity();
                                entity.setWordKey(key);
                                entity.setLangText(langTexts);
                                list.add(entity);
                            });
                            extractFileEntity.setExtractWordEntities(list);
                        }
                        file.setExtractFileEntity(extractFileEntity);
                        file.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                        fileResults.add(file);
                    }
                }
            }catch (Exception e){
                LOGGER.error("解析运行时自定义控件失败，异常:",e);
            }
        }
        long end = System.currentTimeMillis();
        LOGGER.info("结束解析自定义控件文件配置,耗时：{}s",new BigDecimal(end-start).divide(new BigDecimal(1000),2, RoundingMode.HALF_UP));
        return fileResults;
    }

    /**
     * Builds key to (language to text) across all languages. ctlPredicate downloads index.js again
     * for every language. For example, en.json {"a":"Hi"} and fr.json {"a":"Salut"} give
     * {"a":{"en":"Hi","fr":"Salut"}}.
     */
    private static Map<String,Map<String,String>> getWord(List<String> langs,String domainUrl,String ctlSchema,Map<String,String> indexFileOfCtlSchema){
        Map<String, Map<String,String>> sortedMap = new TreeMap<>();
        for(String lang : langs){
            if(ctlPredicate.test(ctlSchema,indexFileOfCtlSchema.get("index.js"))){
                String extracturl = domainUrl+ctlSchema+"/"+LANG+"/"+lang+".json";
                Map<String,String> fileContent = getFileContent(extracturl,ctlSchema);
                if(fileContent != null){
                    fileContent.forEach((key,word) ->{
                        // The inner map is put back so the first language seen for a key creates
                        // its entry.
                        Map<String,String> langMap = sortedMap.getOrDefault(key,new TreeMap<>());
                        langMap.put(lang,word);
                        sortedMap.put(key,langMap);
                    });
                }
            }
        }
        return sortedMap;
    }

    /**
     * Returns null for a blank response or any exception (request or parse); fileNumber only
     * appears in the error log.
     */
    private static Map<String, String> getFileContent(String url, String fileNumber) {
        JsonNode resultObj = null;
        try {
            LOGGER.info("extractFile:"+url);
            // 执行http请求
            String responseStr = HttpClientUtils.get(url);
            LOGGER.info("extractFile:"+url+",responseStr:"+responseStr);
            if(StringUtils.isBlank(responseStr)){
                return null;
            }
            ObjectMapper objectMapper = new ObjectMapper();
            //删除\ufeff，否则jsonnode解析异常
            if(responseStr.startsWith("\ufeff")){
                responseStr=responseStr.replaceFirst("\ufeff","");
            }
            resultObj = objectMapper.readValue(responseStr, JsonNode.class);
            return getWordFromJson(resultObj);
        } catch (Exception e) {
            LOGGER.error(String.format("[文件翻译词条抽取失败]:需检查文件[%s:%s]是否存在",fileNumber,url), e);
        }
        return null;
    }

    /**
     * Reads only top-level fields. Objects and arrays give an empty asText and are dropped, while
     * a JSON null gives the text "null" and is kept.
     */
    private static Map<String, String> getWordFromJson(JsonNode resultObj) {
        Map<String, String> treeMap = new TreeMap<>();
        Iterator<String> iterator = resultObj.fieldNames();
        while(iterator.hasNext()){
            String key = iterator.next();
            String word = resultObj.get(key).asText();
            if(StringUtils.isNotBlank(word)){
                treeMap.put(key,word);
            }
        }
        return treeMap;
    }

    /**
     * Parses an HTML directory listing and maps every anchor href except "../" to its full URL. A
     * trailing slash is cut from the key, so href "ctlA/" gives key "ctlA" and value url +
     * "ctlA/". An IOException is rethrown unchecked.
     */
    private static  Map<String,String >  getSubLinkByUrl(String url) {
        Map<String,String> subLinkMap = new LinkedHashMap<>();
        // A URL without a trailing slash is treated as a file, and its listing is empty.
        if(!url.endsWith("/")){
            return subLinkMap;
        }
        try {
            Document document = Jsoup.connect(url).get();
            Elements as = document.select("a");
            for (Element a : as) {
                String href = a.attr("href");
                if("../".equals(href)){
                    continue;
                }
                String key = href;
                if(href.endsWith("/")){
                    key = href.substring(0,href.length()-1);
                }
                subLinkMap.put(key,url+href);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return subLinkMap;
    }

    /**
     * Returns the body without a byte-order mark. When the request throws, it returns the empty
     * string, which ctlPredicate treats as a failed check.
     */
    private static String readFromUrl(String urlStr){
        String text = "";
        try {
            text = HttpClientUtils.get(urlStr);
            // 去除bom头
            if( text != null && text.startsWith("\ufeff")){
                text = text.replaceFirst("\ufeff","");
            }
            LOGGER.info("info:{} download success",urlStr);
        } catch (Exception e) {
            LOGGER.error("下载失败，检查文件是否存在。url:{};exception:", urlStr, e);
        }
        return text;
    }

    /**
     * 校验控件地址是否存在
     */
    private static final BiPredicate<String,String> ctlPredicate = (ctlSchema,url) ->{
        // Passes only when both values are non-blank and the downloaded index.js contains
        // ".register(", the control folder name and ".KDApi".
        if (StringUtils.isBlank(ctlSchema) || StringUtils.isBlank(url)) {
            return false;
        }

        String text = readFromUrl(url);
        if (StringUtils.isEmpty(text)) {
            return false;
        }
        String  registerCall = ".register(";
        String  kdApiCall = ".KDApi";
        // Plain substring checks, so the control name also matches when it appears inside a longer
        // identifier.
        return text.contains(registerCall) && text.contains(ctlSchema) && text.contains(kdApiCall);
    };
}
