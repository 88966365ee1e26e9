/*
 * Reconciles the resource files and words found by an extraction run with the rows stored in
 * tlmgt_original_file and its words. For each scope result that is not ignored, it loads the
 * stored files that match the result's scheme, types and identifiers. It drops file codes that
 * failed this run and, when diff is Y, codes that did not change. The rest are split into inserts,
 * updates and deletes, and each batch runs in its own TX.required block named
 * bos_tlmgt_ods_submit. The static queryFileVersion reads stored file versions for each execute
 * scope.
 */
package kd.bos.tlmgt.business.extract.execute.ods.service;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.common.enums.EnableEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.tlmgt.business.extract.execute.dto.FileVersionDTO;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.OriginalExtractScopeResult;
import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalResourceEntity;
import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalWord;
import kd.bos.tlmgt.business.extract.execute.ods.repository.ODSResourceRepository;
import kd.bos.tlmgt.business.extract.execute.ods.repository.ODSWordRepository;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class ODSService {

    private ODSResourceRepository odsResourceRepository;

    private ODSWordRepository odsWordRepository;

    {
        // Each ODSService instance builds its own pair of repositories when it is constructed, so
        // both fields are set before any method runs.
        odsResourceRepository = new ODSResourceRepository();
        odsWordRepository = new ODSWordRepository();
    }

    /**
     * 批量处理 抽取实体
     */
    public void batchSaveExtractEntity(List<OriginalExtractScopeResult> originalExtractScopeResults) {

        if (CollectionUtils.isEmpty(originalExtractScopeResults)) {
            return;
        }

        for (OriginalExtractScopeResult originalExtractScopeResult : originalExtractScopeResults) {
            if(originalExtractScopeResult.isIgnore()){
                // 被忽略的结果, 不参与处理
                continue;
            }
            scopeResultHandler(originalExtractScopeResult);
        }
    }

    /**
     * Compares one scope's new resources with the stored files by file code. Stored A,B and new
     * B,C give C as an insert, B as an update and A as a delete. The three batches always run in
     * the order insert, update, delete.
     */
    private void scopeResultHandler(OriginalExtractScopeResult originalExtractScopeResult) {

        String diff = originalExtractScopeResult.getDiff();
        List<String> failFileCodes = originalExtractScopeResult.getFailFileCodes();
        List<String> unChangeFileCodes = originalExtractScopeResult.getUnChangeFileCodes();
        List<OriginalResourceEntity> resourceEntities = originalExtractScopeResult.getOriginalResourceEntities();

        // 构造过滤器
        QFilter qFilter = new QFilter("schemeid", "=", originalExtractScopeResult.getSchemeId())
                .and(new QFilter("resourcetype", "=", originalExtractScopeResult.getResourceType()))
                .and(new QFilter("resourcefiletype", "=", originalExtractScopeResult.getResourceFileType()))
                .and(new QFilter("domainIdentifier", "=", originalExtractScopeResult.getDomainIdentifier()))
                .and(new QFilter("moduleidentifier", "=", originalExtractScopeResult.getModuleIdentifier()))
                .and(new QFilter("resourceidentifier", "=", originalExtractScopeResult.getResourceIdentifier()))
                .and(new QFilter("wordtype", "=", originalExtractScopeResult.getWordType()))
                .and(new QFilter("worddatatype", "=", originalExtractScopeResult.getWordDataType()));
        // 从后台数据库获取已保存的数据
        DynamicObject[] dynamicFiles = BusinessDataServiceHelper.load("tlmgt_original_file", "id,filecode,filename,fileinherit,filedependence,fileattr,fileisv,fileversion,resourcetype,resourcefiletype,domainidentifier,moduleidentifier,resourceidentifier,wordtype,worddatatype", qFilter.toArray());

        // 从后台数据库获取数据中, 过滤掉失败的(当次抽取未抽取到的)的编码
        List<DynamicObject> dynamicFilesDB = Arrays.stream(dynamicFiles)
                .filter(data -> !failFileCodes.contains(data.getString("filecode"))).collect(Collectors.toList());
        // 从新数据中过滤掉失败的(当次抽取未抽取到的)的编码
        resourceEntities = resourceEntities.stream().filter(data -> !failFileCodes.contains(data.getFileCode())).collect(Collectors.toList());

        // 过滤掉差异时无变动的编码
        if(EnableEnum.Y.getCode().equals(diff)){
            // 过滤掉无变动的编码
            dynamicFilesDB = dynamicFilesDB.stream().filter(data -> !unChangeFileCodes.contains(data.getString("filecode"))).collect(Collectors.toList());
            // 过滤掉无变动的编码
            resourceEntities = resourceEntities.stream().filter(data -> !unChangeFileCodes.contains(data.getFileCode())).collect(Collectors.toList());
        }

        // 原有编码
        Map<String, DynamicObject> filecodeMap = dynamicFilesDB.stream().collect(Collectors.toMap(data -> data.getString("filecode"), data -> data, (o1, o2) -> o1));
        // 插入文件列表
        List<OriginalResourceEntity> insertResourceList = new ArrayList<>(16);
        // 删除文件id列表
        List<Long> deleteResourceList = new ArrayList<>(16);
        // 更新文件列表
        List<OriginalResourceEntity> updateResourceList = new ArrayList<>(16);

        // 与新数据对比
        for (OriginalResourceEntity newResource : resourceEntities) {
            String newFileCode = newResource.getFileCode();

            // 检测包内是否存在文件编码
            DynamicObject dynamicFile = filecodeMap.get(newFileCode);
            // ObjectUtils.isEmpty is true for null, so a code with no stored file is treated as
            // new.
            if (ObjectUtils.isEmpty(dynamicFile)) {
                insertResourceList.add(newResource);
            } else {
                // Copying the stored id onto the new entity makes the update write to the existing
                // row instead of creating one.
                Long oldFileId = dynamicFile.getLong("id");
                newResource.setId(oldFileId);
                updateResourceList.add(newResource);
            }
            // Removing each matched code leaves in the map only the stored files that have no
            // counterpart in this run. If the new list repeats a code, its map entry is already
            // gone by the second occurrence, so that later duplicate is queued as an insert.
            filecodeMap.remove(newFileCode);
        }
        // 剩余size不为0, 表示当前业务主键包内, file被删除了
        if(MapUtils.isNotEmpty(filecodeMap)){
            // Stored files that share a code were merged to the first one in filecodeMap, so only
            // the first record's id can be collected here.
            List<Long> fileIds = filecodeMap.values().stream().map(data -> data.getLong("id")).collect(Collectors.toList());
            deleteResourceList.addAll(fileIds);
        }

        // 批量插入
        batchInsertResource(insertResourceList);
        // 批量更新
        batchUpdateResource(updateResourceList);
        // 批量删除
        batchDeleteResource(deleteResourceList);
    }

    /**
     * Resources are saved before their words because the words need the resource ids that the save
     * produces.
     */
    private void batchInsertResource(List<OriginalResourceEntity> originalResourceEntities) {
        if (CollectionUtils.isEmpty(originalResourceEntities)) {
            return;
        }
        try (TXHandle h = TX.required("bos_tlmgt_ods_submit")) {
            try {
                // 直接保存资源生成id
                odsResourceRepository.batchSaveResources(originalResourceEntities);

                for (OriginalResourceEntity resourceEntity : originalResourceEntities) {
                    // Copies each resource's id onto its own words. emptyIfNull lets a resource
                    // with no word list pass through without error.
                    CollectionUtils.emptyIfNull(resourceEntity.getOriginalWords()).forEach(data -> data.setResourceId(resourceEntity.getId()));
                }

                List<OriginalWord> wordList = originalResourceEntities.stream().map(data -> CollectionUtils.emptyIfNull(data.getOriginalWords())).flatMap(Collection::stream).collect(Collectors.toList());
                odsWordRepository.batchSaveWord(wordList);

            } catch (Throwable e) {
                // Any Throwable, errors included, marks the transaction for rollback and is
                // rethrown, so the caller still sees the failure.
                h.markRollback();
                throw e;
            }
        }
    }


    /**
     * Updates resource base data and then reconciles the words of those resources inside the same
     * transaction block, so a word failure also rolls back the resource update.
     */
    private void batchUpdateResource(List<OriginalResourceEntity> updateResourceList) {
        if (CollectionUtils.isEmpty(updateResourceList)) {
            return;
        }
        try (TXHandle h = TX.required("bos_tlmgt_ods_submit")) {
            try {
                // 这里只更新基础信息
                odsResourceRepository.batchOnlyUpdateResource(updateResourceList);

                // Needs the ids that scopeResultHandler copied from the stored files, because
                // words are matched to stored data by file id.
                batchUpdateWord(updateResourceList);

            } catch (Throwable e) {
                h.markRollback();
                throw e;
            }
        }
    }


    private void batchDeleteResource(List<Long> fileIds) {
        if (CollectionUtils.isEmpty(fileIds)) {
            return;
        }
        // Removes the file rows and then every word whose file id is in the list, in one
        // transaction block.
        try (TXHandle h = TX.required("bos_tlmgt_ods_submit")) {
            try {
                // 删除资源
                odsResourceRepository.batchDeleteResources(fileIds);
                // 删除word
                odsWordRepository.batchDeleteWordByFileId(fileIds);

            } catch (Throwable e) {
                h.markRollback();
                throw e;
            }
        }
    }

    /**
     * Matches each updated file's words with its stored words by wordkey. A file with no stored
     * words inserts all its words. A file with an empty new list deletes all its stored words.
     * Otherwise each word is inserted, updated or left alone. Collectors.toMap rejects null
     * values, so each resource needs a non-null word list here.
     */
    private void batchUpdateWord(List<OriginalResourceEntity> updateResourceList) {

        // 更新词条的文件id - word列表
        Map<Long, List<OriginalWord>> fileMap = updateResourceList.stream().collect(Collectors.toMap(OriginalResourceEntity::getId, OriginalResourceEntity::getOriginalWords, (o1, o2) -> o1));
        // 查询后台数据
        List<DynamicObject> dynamicWords = odsWordRepository.getBDWords(fileMap.keySet());
        // 后台数据 以 文件id 分组
        Map<Long, List<DynamicObject>> oldFileMap = dynamicWords.stream().collect(Collectors.groupingBy(data -> Long.parseLong(data.getDynamicObject("fileid").getPkValue().toString())));

        // 插入wordList
        List<OriginalWord> insertWordList = new ArrayList<>(16);
        // 更新wordList
        List<OriginalWord> updateWordList = new ArrayList<>(16);
        // 删除wordId列表
        List<Long> deleteWordList = new ArrayList<>(16);

        for (Map.Entry<Long, List<OriginalWord>> fileEntry : fileMap.entrySet()) {

            Long fileId = fileEntry.getKey();
            List<OriginalWord> wordList = fileEntry.getValue();
            List<DynamicObject> oldDyWords = oldFileMap.get(fileId);

            // A null from oldFileMap, meaning no stored words for this file, also takes this path.
            if(CollectionUtils.isEmpty(oldDyWords)){
                // 后台没有该资源的词条, 直接新增
                insertWordList.addAll(wordList);
                continue;
            }
            if(CollectionUtils.isEmpty(wordList)){
                // 新资源没有词条, 直接删除后台词条
                List<Long> wordIds = oldDyWords.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
                deleteWordList.addAll(wordIds);
                continue;
            }

            // When stored words share a wordkey, only the first is kept. The later ones never
            // enter the map, so they are neither matched nor deleted.
            Map<String, DynamicObject> oldWordkeyMap = oldDyWords.stream().collect(Collectors.toMap(data -> data.getString("wordkey"), data -> data, (o1, o2) -> o1));
            for (OriginalWord newWord : wordList) {
                DynamicObject dynamicWord = oldWordkeyMap.get(newWord.getWordKey());
                // 新增多语言词条
                if(ObjectUtils.isEmpty(dynamicWord)){
                    insertWordList.add(newWord);
                }
                // 修改已存在词条多语言
                if(ObjectUtils.isNotEmpty(dynamicWord) && !equalsWord(newWord, dynamicWord)){
                    newWord.setId(dynamicWord.getLong("id"));
                    updateWordList.add(newWord);
                }
                // With stored keys k1,k2 and new keys k2,k3, k3 is inserted, k2 is updated only if
                // it differs, and k1 stays in the map to be deleted.
                oldWordkeyMap.remove(newWord.getWordKey());
            }
            // 剩余都是需要删除的
            if(MapUtils.isNotEmpty(oldWordkeyMap)){
                List<Long> wordIds = oldWordkeyMap.values().stream().map(data -> data.getLong("id")).collect(Collectors.toList());
                deleteWordList.addAll(wordIds);
            }
        }

        // 批量插入
        odsWordRepository.batchSaveWord(insertWordList);
        // 批量更新
        odsWordRepository.batchUpdateWords(updateWordList);
        // 批量删除
        odsWordRepository.batchDeleteWordById(deleteWordList);
    }

    /**
     * 比较2个word
     * 多语言内容不一致时,会修改newWord的多语言值
     * @param newWord  新值
     * @param dynamicWord 老动态对象
     * @return true-相同 false-不相同
     */
    private boolean equalsWord(OriginalWord newWord, DynamicObject dynamicWord) {
        // Item type and language texts are both checked, so the method returns false if either
        // differs. Only the language comparison changes newWord.
        boolean result = true;

        if(!equalsValue(newWord.getItemType(), dynamicWord.getString("itemtype"))){
            result = false;
        }

        String newLangText = newWord.getLangText();
        String oldLangText = dynamicWord.getString("langtext_tag");
        // Both texts are JSON objects that map a language to its text. LinkedHashMap keeps their
        // key order when the merged map is written back.
        LinkedHashMap<String,String> newLangMap = JSONObject.parseObject(newLangText, new TypeReference<LinkedHashMap<String,String>>(LinkedHashMap.class) {});
        LinkedHashMap<String,String> oldLangMap = JSONObject.parseObject(oldLangText, new TypeReference<LinkedHashMap<String,String>>(LinkedHashMap.class) {});

        boolean change = false;

        // 老数据中有而新数据中没有的语言不处理
        for (Map.Entry<String, String> newLangEntry : newLangMap.entrySet()) {
            String newLang = newLangEntry.getKey();
            String newLangValue = newLangEntry.getValue();
            String oldLangValue = oldLangMap.get(newLang);
            if(!Objects.equals(newLangValue,oldLangValue)){
                result = false;
                change = true;
                oldLangMap.put(newLang, newLangValue);
            }
        }
        // The language text is rewritten only when a language value differs. A mismatch in item
        // type alone leaves it as it was.
        if(change){
            // 有差异以新值为准
            newWord.setLangText(JSONObject.toJSONString(oldLangMap));
        }
        return result;
    }

    /**
     * 比较两个文件
     * @param newResource  新值
     * @param dynamicFile  老动态对象
     * @return true-相同 false-不相同
     */
    private boolean fileEquals(OriginalResourceEntity newResource, DynamicObject dynamicFile) {
        // Checks the inheritance, attribute, dependence, isv, type and identifier fields one by
        // one and returns false at the first mismatch. File code, name and version are not
        // compared.
        boolean result = true;

        if(!equalsValue(newResource.getFileInherit(), dynamicFile.getString("fileinherit"))){
            return false;
        }
        if(!equalsValue(newResource.getFileAttr(), dynamicFile.getString("fileattr"))){
            return false;
        }
        if(!equalsValue(newResource.getFileDependence(), dynamicFile.getString("filedependence"))){
            return false;
        }
        if(!equalsValue(newResource.getFileIsv(), dynamicFile.getString("fileisv"))){
            return false;
        }
        if(!equalsValue(newResource.getResourceType(), dynamicFile.getString("resourcetype"))){
            return false;
        }
        if(!equalsValue(newResource.getResourceFileType(), dynamicFile.getString("resourcefiletype"))){
            return false;
        }
        if(!equalsValue(newResource.getDomainIdentifier(), dynamicFile.getString("domainidentifier"))){
            return false;
        }
        if(!equalsValue(newResource.getModuleIdentifier(), dynamicFile.getString("moduleidentifier"))){
            return false;
        }
        if(!equalsValue(newResource.getResourceIdentifier(), dynamicFile.getString("resourceidentifier"))){
            return false;
        }
        if(!equalsValue(newResource.getWordType(), dynamicFile.getString("wordtype"))){
            return false;
        }
        if(!equalsValue(newResource.getWordDataType(), dynamicFile.getString("worddatatype"))){
            return false;
        }
        return result;
    }

    /**
     * Two blank versions count as different, so a version missing on both sides never counts as a
     * match. Otherwise it uses the same rule as equalsValue.
     */
    private boolean fileVerEquals(String ver1,String ver2){
        if(StringUtils.isBlank(ver1) && StringUtils.isBlank(ver2)){
            return false;
        }
        return equalsValue(ver1,ver2);
    }

    /**
     * 【 null 与 空, 统一处理】
     */
    private boolean equalsValue(String value1, String value2) {
        // Only null becomes the empty string. A blank value such as a single space still differs
        // from null or "".
        if(value1 == null){
            value1 = "";
        }
        if(value2 == null){
            value2 = "";
        }
        return Objects.equals(value1, value2);
    }

    /**
     * Maps match when they have the same size and each entry in the first has an equal value under
     * equalsValue. A key missing from the second map reads as empty, so {a=""} and {b=""} compare
     * equal.
     */
    private boolean equalsMap(Map<String,String> value1, Map<String,String> value2){
        value1 = MapUtils.emptyIfNull(value1);
        Map<String,String> finalValue = MapUtils.emptyIfNull(value2);

        return value1.size() == finalValue.size() && value1.entrySet().stream().allMatch(data -> equalsValue(data.getValue(), finalValue.get(data.getKey())));
    }

    /**
     * Returns one FileVersionDTO per scope that has stored files, holding a map from file code to
     * version. Scopes with no matching rows are skipped, so the output can be shorter than the
     * input and its positions need not match it.
     */
    public static List<FileVersionDTO> queryFileVersion(List<ExecuteScopeDTO> executeScopeDTOS){
        List<FileVersionDTO> fileVersionDTOS = new ArrayList<>(16);
        if(CollectionUtils.isEmpty(executeScopeDTOS)){
            return fileVersionDTOS;
        }

        for (ExecuteScopeDTO executeScopeDTO : executeScopeDTOS) {
            String resourceType = executeScopeDTO.getResourceType();
            String domainIdentifier = executeScopeDTO.getDomainIdentifier();
            String moduleIdentifier = executeScopeDTO.getModuleIdentifier();
            List<String> fileCodes = executeScopeDTO.getFileCodes();

            QFilter transFileFilters = new QFilter("resourcetype", "=", resourceType).and(new QFilter("domainIdentifier", "=", domainIdentifier)).and(new QFilter("moduleIdentifier", "=", moduleIdentifier));
            // A scope with no file codes is not narrowed by code, so it returns the versions of
            // every stored file for that resource type, domain and module.
            if (CollectionUtils.isNotEmpty(fileCodes)) {
                transFileFilters.and(new QFilter("filecode", "in", fileCodes));
            }
            DynamicObjectCollection transFileCollection = QueryServiceHelper.query("tlmgt_original_file", "filecode,fileversion", transFileFilters.toArray());
            if(CollectionUtils.isEmpty(transFileCollection)){
                continue;
            }

            // If a file code occurs in more than one row, the first row's version is kept.
            Map<String, String> fileVerMap = transFileCollection.stream().collect(Collectors.toMap(data -> data.getString("filecode"), data -> data.getString("fileversion"),(o1, o2) -> o1));

            FileVersionDTO fileVersionDTO = new FileVersionDTO();
            fileVersionDTO.setResourceType(resourceType);
            fileVersionDTO.setDomainIdentifier(domainIdentifier);
            fileVersionDTO.setModuleIdentifier(moduleIdentifier);
            fileVersionDTO.setFileVersion(fileVerMap);

            fileVersionDTOS.add(fileVersionDTO);
        }
        return fileVersionDTOS;
    }
}
