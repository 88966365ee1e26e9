/*
 * Looks up translated words for the translation workbench, producing one result per query
 * parameter. For each parameter, queryOriginalResources finds the matching translation file
 * records, following parent files for inherited metadata, and maps each record id to an
 * ApplyFileEntity. The word units for those ids in the target language are then loaded, grouped by
 * file id and attached to their file entities, which are added to that parameter's result.
 */
package kd.bos.tlmgt.business.transbench;

import com.bes.mq.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.common.enums.ResourceTypeEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.tlmgt.business.extract.execute.dto.QueryApplyWordParam;
import kd.bos.tlmgt.business.extract.execute.dto.QueryApplyWordResult;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyWordEntity;

public class TransBenchQueryService {

    private static final Log LOGGER = LogFactory.getLog(TransBenchQueryService.class);

    private static final String ENTITY_TLMGT_WORDUNIT = "tlmgt_wordunit";
    private static final String ENTITY_TLMGT_TRANSFILE = "tlmgt_transfile";

    /**
     * Only the metadata resource type turns on the parent-file lookup; every other type queries
     * its own files only.
     */
    private static final List<String> inheritedResourceTypes = Collections.singletonList(ResourceTypeEnum.METADATA.getResourceType());

    public static List<QueryApplyWordResult> queryTransBenchWords(List<QueryApplyWordParam> queryParams) {
        LOGGER.info("翻译工作台查询词条入参【{}】。", queryParams);
        List<QueryApplyWordResult> queryApplyWordResults = new ArrayList<>(16);
        // An empty input gives an empty list, not null.
        if (CollectionUtils.isEmpty(queryParams)) {
            return queryApplyWordResults;
        }

        for (QueryApplyWordParam queryParam : queryParams) {
            String resourceType = queryParam.getResourceType();
            String domainIdentifier = queryParam.getDomainIdentifier();
            String moduleIdentifier = queryParam.getModuleIdentifier();
            String targetLang = queryParam.getLang();
            // For example, a parameter whose resource type equals the metadata type gets inherited
            // = true.
            boolean inherited = inheritedResourceTypes.contains(resourceType);
            // 1.根据 "业务归类 - 元数据分类 - 元数据模块 (设计器模块) - 资源文件编码" 查原始的翻译文件（若是继承的元数据，考虑继承的父类）
            Map<Long, ApplyFileEntity> transFileId2OriginalResource =
                    queryOriginalResources(resourceType, domainIdentifier, moduleIdentifier, queryParam.getFileCodes(), inherited);
            // Words are limited to the files found for this parameter, including parent files, and
            // to the target language number.
            QFilter wordFilters = new QFilter("transfile.id", "in", transFileId2OriginalResource.keySet())
                    .and(new QFilter("trglang.number", "=", targetLang))
                    .and(new QFilter("translatestate", "!=", "INITIAL"));
            DynamicObjectCollection wordCollection =
                    QueryServiceHelper.query(ENTITY_TLMGT_WORDUNIT,
                            "transfile,wordkey,target,translatetime", wordFilters.toArray());
            // Files with no matching words get no group here, so they never reach the result.
            Map<Long, List<DynamicObject>> transFileId2WordObjs =
                    wordCollection.stream().collect(Collectors.groupingBy(word -> word.getLong("transfile")));

            // 遍历组装返回结果，将翻译词条添加到对应的原始资源文件下，之后再把原始资源文件添加到统一的返回结果中
            QueryApplyWordResult queryApplyWordResult =
                    new QueryApplyWordResult(targetLang, resourceType, domainIdentifier, moduleIdentifier);
            for (Map.Entry<Long, List<DynamicObject>> entry : transFileId2WordObjs.entrySet()) {
                Long transFileId = entry.getKey();
                // Each grouped id came from the file map's key set, so the entity exists and
                // receives the words in place.
                ApplyFileEntity applyFileEntity = transFileId2OriginalResource.get(transFileId);
                for (DynamicObject wordObj : entry.getValue()) {
                    ApplyWordEntity applyWordEntity =
                            new ApplyWordEntity(wordObj.getString("wordkey"), targetLang,
                                    wordObj.getString("target"), wordObj.getDate("translatetime"));
                    applyFileEntity.addApplyWordEntity(applyWordEntity);
                }
                queryApplyWordResult.addApplyFileEntity(applyFileEntity);
            }
            // One result is added per parameter, in input order, even when it holds no files.
            queryApplyWordResults.add(queryApplyWordResult);
        }
        return queryApplyWordResults;
    }

    /**
     * Builds a map from translation file id to file entity. When inherited is set, it recurses to
     * add the files named as parents.
     */
    private static Map<Long, ApplyFileEntity> queryOriginalResources(String resourceType, String domainIdentifier,
                                                                     String moduleIdentifier, Collection<String> fileCodes,
                                                                     boolean inherited) {
        QFilter transFileFilters = new QFilter("resourcetype.number", "=", resourceType);
        if (!CollectionUtils.isEmpty(fileCodes)) {
            // File codes narrow the search only when some are given; otherwise every file of the
            // resource type is a candidate.
            transFileFilters.and(new QFilter("filecode", "in", fileCodes));
        }

        // 流程类资源不按云、应用过滤
        if (!ResourceTypeEnum.WF.getResourceType().equals(resourceType)) {
            // Workflow resources skip the cloud and app filters; for others each filter applies
            // only when its identifier is non-blank.
            if (StringUtils.isNotBlank(domainIdentifier)) {
                transFileFilters.and(new QFilter("cloud.number", "=", domainIdentifier));
            }

            if (StringUtils.isNotBlank(moduleIdentifier)) {
                transFileFilters.and(new QFilter("app.number", "=", moduleIdentifier));
            }
        }
        Map<Long, ApplyFileEntity> resultMap = new HashMap<>();
        DynamicObjectCollection transFileCollection =
                QueryServiceHelper.query(ENTITY_TLMGT_TRANSFILE, "id,filecode,fileinherit,fileattr,fileversion",
                        transFileFilters.toArray());
        // No matching files means an empty map, which also ends the recursion.
        if (CollectionUtils.isEmpty(transFileCollection)) {
            return resultMap;
        }

        Set<String> fileCodeList = new HashSet<>();
        Set<String> superFileCodeList = new HashSet<>();
        for (DynamicObject transFile : transFileCollection) {
            String fileCode = transFile.getString("filecode");
            fileCodeList.add(fileCode);
            String fileAttr = transFile.getString("fileattr");
            String fileVersion = transFile.getString("fileversion");
            String superFileCode = transFile.getString("fileinherit");
            if (StringUtils.isNotBlank(superFileCode)) {
                // The parent field holds a comma-separated list, so "a,b" adds both "a" and "b".
                superFileCodeList.addAll(Arrays.stream(superFileCode.split(",")).collect(Collectors.toList()));
            }
            // The entity keeps the parent field as the raw comma-separated string.
            resultMap.put(transFile.getLong("id"), new ApplyFileEntity(fileCode, fileAttr, fileVersion, superFileCode));
        }

        // 为继承的资源继续查询其父类文件
        superFileCodeList.removeAll(fileCodeList);
        // Parent codes already returned at this level are dropped first. The recursive call passes
        // blank cloud and app identifiers, so parents are found by file code regardless of cloud
        // or app. It keeps inherited set, so the chain goes on while a level yields parent codes
        // it did not itself return.
        if (inherited && !superFileCodeList.isEmpty()) {
            resultMap.putAll(queryOriginalResources(resourceType, "", "", superFileCodeList, true));
        }

        return resultMap;
    }
}
