/*
 * Extracts, applies and builds print-template translation texts for one app through
 * PrintMultiLangService. Extraction and building both resolve the app's business-app value, list
 * its templates grouped by a key (kept as the form id), and then call the service once per
 * template id. Extraction flattens each template's per-language JSON into word entities with an
 * MD5 version. Applying regroups incoming words into one JSON object per language and saves each
 * template separately. A failure on one template is written to that template's result with FAIL
 * status and the loop goes on.
 */
package kd.bos.tlmgt.business.frm.processor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.common.utils.CloudAppUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.print.param.PrintDeployFile;
import kd.bos.print.service.webapi.PrintMultiLangData;
import kd.bos.print.service.webapi.PrintMultiLangParam;
import kd.bos.print.service.webapi.PrintTplInfo;
import kd.bos.print.service.webapi.PrintTplMultiLang;
import kd.bos.print.service.webapi.service.PrintMultiLangService;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyWordEntity;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileResult;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractFileResult;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.extract.ExtractWordEntity;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;
import kd.bos.tlmgt.business.frm.processor.dto.ExtractPrintTempFileDTO;
import kd.bos.tlmgt.business.frm.processor.dto.ExtractPrintTempWordDTO;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * description: 打印模版多语言的提取、应用与构建处理
 */
public class PrintTemplateProcessor implements Processor{

    private final static Log LOGGER = LogFactory.getLog(PrintTemplateProcessor.class);

    /**
     * One service instance, created with the processor, serves all three operations.
     */
    private final PrintMultiLangService service = new PrintMultiLangService();

    @Override
    public List<ExtractFileResult> extractProcess(ExtractProcessParam processParam) {
        String appNumber = processParam.getModuleIdentifier();
        // The requested languages are sent as one comma list, e.g. ["zh_CN","en_US"] becomes
        // "zh_CN,en_US"; with allLang false only these are loaded.
        String lang = String.join(",", processParam.getLangs());
        String bizApp = CloudAppUtils.queryBizAppInfo(appNumber);
        // A missing business app aborts extraction with BIZAPP_ISNULL, whereas buildProcess
        // returns an empty list in the same case.
        if (bizApp == null ){
            LOGGER.error("PrintTemplateProcessor查询bizapp失败，appNumber：{}", appNumber);
            throw new KDException(new ErrorCode(ExecuteStateEnum.BIZAPP_ISNULL.getCode(), ExecuteStateEnum.BIZAPP_ISNULL.getDescription()));
        }

        List<ExtractFileResult> fileResults = new ArrayList<>(16);
        Map<String, List<PrintTplInfo>> tplsMap = null;
        List<ExtractPrintTempFileDTO> extractPrintTempFileDTOS = null;
        // Lookup and conversion share one guard, so a failure in either ends the whole extraction
        // with a FAIL KDException carrying appNumber.
        try {
            tplsMap = service.queryTplIds(bizApp);
            extractPrintTempFileDTOS = convertFileDTO(tplsMap);
        } catch (Exception e) {
            LOGGER.error("PrintTemplateProcessor查询打印模版编码失败，appNumber：{},bizApp:{},异常信息：{}", appNumber, bizApp, e);
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("PrintTemplateProcessor查询打印模版编码失败，appnumber：",
                    "PrintTemplateProcessor_0","bos-tlmgt-business",new Object[0])), appNumber);
        }

        // A null or empty template map gives an empty result, before any per-template call.
        if (MapUtils.isEmpty(tplsMap)) {
            return fileResults;
        }

        // Each template gets exactly one ExtractFileResult; a load failure is recorded as FAIL
        // with the exception message, and the next template is still processed.
        for (ExtractPrintTempFileDTO extractPrintTempFileDTO : extractPrintTempFileDTOS){
            PrintMultiLangParam param = new PrintMultiLangParam();
            // getFileCode holds the template id (set from PrintTplInfo.getId in convertFileDTO),
            // so each request asks for a single template.
            param.setTplIds(extractPrintTempFileDTO.getFileCode());
            param.setLangs(lang);
            param.setAllLang(false);

            PrintMultiLangData printLang = null;

            ExtractFileResult file = new ExtractFileResult();
            file.setFileCode(extractPrintTempFileDTO.getFileCode());

            try {
                printLang = service.loadMultiLangData(param);
            } catch (Exception e) {
                LOGGER.error("PrintTemplateProcessor查询打印模版编码词条失败，打印模版tplId：{}", param.getTplIds(), e);
                file.setStatus(ExecuteStateEnum.FAIL.getCode());
                file.setFailMsg(e.getMessage());
                fileResults.add(file);
                continue;
            }
            file.setStatus(ExecuteStateEnum.SUCCESS.getCode());
            file.setFailMsg(ExecuteStateEnum.SUCCESS.getDescription());

            // The full DTO list is passed so parserData can look up this template's form id and
            // name by id. Only the first entity is kept because one template was requested; if
            // nothing parses, the result stays SUCCESS with no entity.
            List<ExtractFileEntity> extractFileEntities = parserData(printLang, extractPrintTempFileDTOS);
            if (CollectionUtils.isNotEmpty(extractFileEntities)) {
                file.setExtractFileEntity(extractFileEntities.get(0));
            }

            fileResults.add(file);
        }

        return fileResults;
    }

    @Override
    public List<ApplyFileResult> applyProcess(ApplyProcessParam processParam) {
        List<ApplyFileEntity> applyFileEntities = processParam.getApplyFileEntities();
        List<ApplyFileResult> fileResults = new ArrayList<>(16);
        if (CollectionUtils.isEmpty(applyFileEntities)) {
            return fileResults;
        }
        for (ApplyFileEntity applyFileEntity : applyFileEntities) {
            PrintMultiLangData param = new PrintMultiLangData();
            List<PrintTplMultiLang> tplLangs = new ArrayList<>(16);
            PrintTplMultiLang printTplMultiLang = new PrintTplMultiLang();
            printTplMultiLang.setTplId(applyFileEntity.getFileCode());
            List<ApplyWordEntity> applyWordEntities = applyFileEntity.getApplyWordEntities();
            // Words are grouped by language, then each group becomes a JSON object of wordKey to
            // text, e.g. en_US with (k1,"Total") is stored as en_US mapped to {"k1":"Total"}.
            Map<String, List<ApplyWordEntity>> langGroup = CollectionUtils.emptyIfNull(applyWordEntities).stream().collect(Collectors.groupingBy(ApplyWordEntity::getLang));
            Map<String, String> localeMap = new HashMap<>(16);
            for(Map.Entry<String, List<ApplyWordEntity>> entry : langGroup.entrySet()){
                String lang = entry.getKey();
                // A repeated word key within one language makes toMap throw IllegalStateException;
                // this happens outside the try below, so it ends the whole call rather than
                // failing one file.
                Map<String, String> langTextMap = CollectionUtils.emptyIfNull(entry.getValue()).stream().collect(Collectors.toMap(data->data.getWordKey(), data->data.getLangText()));
                localeMap.put(lang, JSONObject.toJSONString(langTextMap));
            }

            printTplMultiLang.setLocaleInfos(localeMap);

            tplLangs.add(printTplMultiLang);
            param.setTplLangs(tplLangs);

            ApplyFileResult applyFileResult = new ApplyFileResult();
            applyFileResult.setFileCode(applyFileEntity.getFileCode());

            // Only the service call is guarded: a failure marks this template FAIL with the
            // exception message, and later templates are still applied.
            try {
                service.applyMultiLangData(param);
                applyFileResult.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                applyFileResult.setFailMsg(ExecuteStateEnum.SUCCESS.getDescription());
            } catch (Exception e) {
                LOGGER.error("打印模版应用失,打印模版编号：{}，异常：{}",applyFileEntity.getFileCode(), e);
                applyFileResult.setStatus(ExecuteStateEnum.FAIL.getCode());
                applyFileResult.setFailMsg(e.getMessage());
            }

            fileResults.add(applyFileResult);
        }

        return fileResults;
    }


    @Override
    public List<BuildFileResult> buildProcess(BuildProcessParam processParam) {
        String appNumber = processParam.getModuleIdentifier();
        String bizApp = CloudAppUtils.queryBizAppInfo(appNumber);
        // With no business app there is nothing to build, so an empty list is returned without an
        // error.
        if (bizApp == null) {
            return new ArrayList<>(16);
        }

        List<BuildFileResult> result = new ArrayList<>(16);
        // The outer guard covers the template lookup. If the lookup throws, a single FAIL result
        // with no file code is returned; per-template failures are caught by the inner guard.
        try {
            Map<String, List<PrintTplInfo>> tplsMap = service.queryTplIds(bizApp);

            for (Map.Entry<String, List<PrintTplInfo>> pair : tplsMap.entrySet()) {
                List<PrintTplInfo> prints = pair.getValue();
                for (PrintTplInfo print : prints) {
                    PrintMultiLangParam param = new PrintMultiLangParam();
                    param.setTplIds(print.getId());
                    param.setAllLang(false);
                    param.setLangs(processParam.getLang());

                    BuildFileResult fileResult = new BuildFileResult();
                    fileResult.setFileCode(print.getId());
                    // The result's file code is the template id, while the built entity below uses
                    // the template number as its file code.
                    try {
                        List<PrintDeployFile> files = service.getMultiLangFile(param);

                        // Only the first deploy file is used. An empty list still counts as
                        // SUCCESS but carries no build entity.
                        if (!files.isEmpty()) {
                            BuildFileEntity entity = new BuildFileEntity();
                            entity.setFileCode(print.getNumber());
                            entity.setFileName(print.getName());
                            entity.setName(files.get(0).getFileName());
                            entity.setContent(files.get(0).getContent());
                            // Every built file is placed under the fixed package path /MetaData.
                            entity.setPackagePath("/MetaData");
                            fileResult.setBuildFileEntity(entity);
                        }

                        fileResult.setStatus(ExecuteStateEnum.SUCCESS.getCode());
                    } catch (Exception e) {
                        LOGGER.error("PrintTemplateBuildProcessor inner", e);
                        fileResult.setFailMsg(e.getMessage());
                        fileResult.setStatus(ExecuteStateEnum.FAIL.getCode());
                    }
                    result.add(fileResult);
                }
            }
        } catch (Exception e) {
            LOGGER.error("PrintTemplateBuildProcessor outside", e);
            BuildFileResult fileResult = new BuildFileResult();
            fileResult.setFailMsg(e.getMessage());
            fileResult.setStatus(ExecuteStateEnum.FAIL.getCode());
            result.add(fileResult);
        }

        return result;
    }

    /**
     * Turns loaded language data into one ExtractFileEntity per non-null template that has locale
     * infos. Each entity's word texts are regrouped by key, and the form id and name come from the
     * matching DTO.
     */
    private List<ExtractFileEntity> parserData(PrintMultiLangData printLang,
                                               List<ExtractPrintTempFileDTO> extractPrintTempFileDTOS){
        List<ExtractFileEntity> extractFileEntities = new ArrayList<>(16);
        // Null data or no template languages yields an empty list, which extractProcess treats as
        // success without an entity.
        if (printLang == null || CollectionUtils.isEmpty(printLang.getTplLangs())) {
            LOGGER.info("PrintTemplateExtractProcessor null ");
            return extractFileEntities;
        }
        // DTOs are indexed by template id. On duplicate ids the first DTO wins, so toMap does not
        // throw.
        Map<String, ExtractPrintTempFileDTO> fileDTOMap = CollectionUtils.emptyIfNull(extractPrintTempFileDTOS).stream().collect(Collectors.toMap(ExtractPrintTempFileDTO::getFileCode, data->data,(o1, o2) -> o1));
        for (PrintTplMultiLang tplLang: printLang.getTplLangs()) {
            if (tplLang == null){
                continue;
            }
            // The version is the MD5 hex of the whole serialized template entry, so any change to
            // its texts or languages changes the version.
            String md5 = DigestUtils.md5Hex(JSONObject.toJSONString(tplLang));
            String tplId = tplLang.getTplId();
            List<ExtractPrintTempWordDTO> extractPrintTempWordDTOS = new ArrayList<>(16);
            Map<String, String> localeInfos = tplLang.getLocaleInfos();
            // A template with no locale infos produces no entity at all.
            if (MapUtils.isEmpty(localeInfos)){
                continue;
            }
            Map<String, String> fileMap = new HashMap<>(16);
             for (Map.Entry<String, String> langEntry : localeInfos.entrySet()){
                String lang = langEntry.getKey();
                String text = langEntry.getValue();
                // A blank language JSON is skipped, so that language gets neither words nor a
                // file-name entry.
                if (StringUtils.isBlank(text)){
                    continue;
                }

                // Parsing into a LinkedHashMap keeps the word keys in the order they appear in the
                // JSON text.
                LinkedHashMap<String, String> wordMap = JSONObject.parseObject(text, new TypeReference<LinkedHashMap<String, String>>(LinkedHashMap.class) {
                });
                for (Map.Entry<String, String> wordEntry : wordMap.entrySet()){
                    ExtractPrintTempWordDTO extractPrintTempWordDTO = new ExtractPrintTempWordDTO();
                    extractPrintTempWordDTO.setTplId(tplId);
                    extractPrintTempWordDTO.setLang(lang);
                    extractPrintTempWordDTO.setWordKey(wordEntry.getKey());
                    extractPrintTempWordDTO.setText(wordEntry.getValue());
                    extractPrintTempWordDTOS.add(extractPrintTempWordDTO);
                }

                ExtractPrintTempFileDTO extractPrintTempFileDTO = fileDTOMap.get(tplId);
                // Every language maps to the same value, the template's name, or "" when no DTO
                // matches the id.
                String fileName = ObjectUtils.isNotEmpty(extractPrintTempFileDTO)?extractPrintTempFileDTO.getFileName():"";
                 fileMap.put(lang, fileName);
            }
             ExtractFileEntity extractFileEntity = new ExtractFileEntity();
             ExtractPrintTempFileDTO extractPrintTempFileDTO = fileDTOMap.get(tplId);
             List<ExtractWordEntity> extractWordEntities = convertWordEntry(extractPrintTempWordDTOS);
             extractFileEntity.setExtractWordEntities(extractWordEntities);
             // The dependence is the form id the template was listed under, or "" when the id is
             // unknown.
             extractFileEntity.setFileDependence(ObjectUtils.isNotEmpty(extractPrintTempFileDTO)?extractPrintTempFileDTO.getFormId():"");
             extractFileEntity.setFileVersion(md5);
             extractFileEntity.setFileCode(tplId);
             extractFileEntity.setFileName(fileMap);
             extractFileEntities.add(extractFileEntity);
        }
        return  extractFileEntities;
    }

    /**
     * 按词条key分组，汇总每个词条各语言的文本
     */
    private List<ExtractWordEntity> convertWordEntry(List<ExtractPrintTempWordDTO> extractPrintTempWordDTOS){
        // Example: (k1,en_US,"Total"), (k1,de_DE,"Summe") and (k2,en_US,null) give k1 mapped to
        // {en_US=Total, de_DE=Summe} and k2 mapped to an empty map. Group order follows
        // groupingBy's HashMap, not the input order.
        List<ExtractWordEntity> wordEntities = new ArrayList<>(16);
        Map<String, List<ExtractPrintTempWordDTO>> wordKeyGroup = extractPrintTempWordDTOS.stream().collect(Collectors.groupingBy(ExtractPrintTempWordDTO::getWordKey));
        for(Map.Entry<String, List<ExtractPrintTempWordDTO>> wordEntry : wordKeyGroup.entrySet()){
            String wordKey = wordEntry.getKey();

            // Null texts are dropped before collecting, because toMap rejects null values. If a
            // language repeats for one key, the first text is kept.
            LinkedHashMap<String, String> langTextMap = CollectionUtils.emptyIfNull(wordEntry.getValue()).stream().filter(data->data.getText() != null).collect(Collectors.toMap(ExtractPrintTempWordDTO::getLang, ExtractPrintTempWordDTO::getText, (o1, o2) -> o1, LinkedHashMap::new));
            ExtractWordEntity extractWordEntity = new ExtractWordEntity();
            extractWordEntity.setWordKey(wordKey);
            extractWordEntity.setLangText(langTextMap);
            wordEntities.add(extractWordEntity);
        }
        return wordEntities;
    }

    /**
     * Flattens the grouped template listing into one DTO per template, with the group key stored
     * as the form id and id, number and name copied over.
     */
    private List<ExtractPrintTempFileDTO> convertFileDTO(Map<String, List<PrintTplInfo>> tplsMap){
        List<ExtractPrintTempFileDTO> extractPrintTempFileDTOS = new ArrayList<>(16);
        if (MapUtils.isEmpty(tplsMap)){
            return extractPrintTempFileDTOS;
        }
        for (Map.Entry<String, List<PrintTplInfo>> fileEntry : tplsMap.entrySet()){
            String formId = fileEntry.getKey();
            List<PrintTplInfo> printTplInfos = fileEntry.getValue();
            // Groups with no templates add nothing.
            if (CollectionUtils.isEmpty(printTplInfos)){
                continue;
            }
            for (PrintTplInfo printTplInfo : printTplInfos){
                ExtractPrintTempFileDTO extractPrintTempFileDTO = new ExtractPrintTempFileDTO();
                extractPrintTempFileDTO.setFormId(formId);
                extractPrintTempFileDTO.setFileCode(printTplInfo.getId());
                extractPrintTempFileDTO.setFileNumber(printTplInfo.getNumber());
                extractPrintTempFileDTO.setFileName(printTplInfo.getName());
                extractPrintTempFileDTOS.add(extractPrintTempFileDTO);
            }
        }
        return extractPrintTempFileDTOS;
    }
}
