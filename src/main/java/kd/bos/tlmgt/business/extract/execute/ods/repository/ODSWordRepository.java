/*
 * Stores and reads "tlmgt_original_word" records, which point to file records through fileid. Save
 * and update both keep the ordered language JSON in langtext_tag and a JSON array of its keys in
 * langtext. New rows get status UN_PUSH and updated rows get UPDATE. Inserts go through
 * partSaveHelper in chunks of 10000, reads by file id run in chunks of 1000, and deletes go by
 * word id or by file id.
 */
package kd.bos.tlmgt.business.extract.execute.ods.repository;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kd.bos.common.enums.PushStatusEnum;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalWord;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * 语言包抽取的ODS词条表-访问层
 */
public class ODSWordRepository {

    /**
     * 保存增量词条
     *
     * @param insertWordList insertWordList
     */
    public void batchSaveWord(List<OriginalWord> insertWordList) {
        // Presized to the input; a null list throws a NullPointerException here.
        List<DynamicObject> dynamicWords = new ArrayList<>(insertWordList.size());
        for (OriginalWord originalWord : insertWordList) {
            DynamicObject dynamicWord = BusinessDataServiceHelper.newDynamicObject("tlmgt_original_word");
            dynamicWord.set("wordkey", originalWord.getWordKey());
            String langText = originalWord.getLangText();
            // langtext:统计后续需要翻译的语言，langtext_tag存顺序
            LinkedHashMap<String, String> langMap = JSONObject.parseObject(langText, LinkedHashMap.class);
            dynamicWord.set("langtext", JSONObject.toJSONString(MapUtils.emptyIfNull(langMap).keySet()));
            dynamicWord.set("langtext_tag", originalWord.getLangText());
            dynamicWord.set("itemtype", originalWord.getItemType());
            // Every inserted word starts as UN_PUSH, whatever status the input carries.
            dynamicWord.set("status", PushStatusEnum.UN_PUSH.getType());
            dynamicWord.set("creator", RequestContext.get().getCurrUserId());
            dynamicWord.set("createtime", new Date());
            // fileid takes the resource id that ODSResourceRepository.batchOnlyUpdateResource
            // assigned to this word.
            dynamicWord.set("fileid", originalWord.getResourceId());
            dynamicWord.set("schemeid",originalWord.getSchemeId());
            dynamicWords.add(dynamicWord);
        }
        // Saves the new rows in chunks of 10000 instead of in one call.
        partSaveHelper(dynamicWords, 10000);
    }

    /**
     * 批量更新词条
     *
     * @param updateWordList updateWordList
     */
    public void batchUpdateWords(List<OriginalWord> updateWordList) {
        // One word with a null or empty id rejects the whole list with a FAIL-coded KDException
        // before any record is built.
        if (updateWordList.stream().anyMatch(data -> ObjectUtils.isEmpty(data.getId()))) {
            throw new KDException(
                    new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("词条id不能为空", "ODSWordRepository_0", "bos-tlmgt-business", new Object[0])));
        }
        List<DynamicObject> dynamicWords = new ArrayList<>(16);
        for (OriginalWord originalWord : updateWordList) {
            DynamicObject dynamicWord = BusinessDataServiceHelper.newDynamicObject("tlmgt_original_word");
            // Only id, the two language fields, itemtype, status and the modifier stamps are set.
            // wordkey, fileid and schemeid are not part of the update.
            dynamicWord.set("id", originalWord.getId());
            String langText = originalWord.getLangText();
            LinkedHashMap<String, String> langMap = JSONObject.parseObject(langText, LinkedHashMap.class);
            dynamicWord.set("langtext", JSONObject.toJSONString(MapUtils.emptyIfNull(langMap).keySet()));
            dynamicWord.set("langtext_tag", langText);
            dynamicWord.set("itemtype", originalWord.getItemType());
            // An updated word is marked UPDATE, which sets it apart from new UN_PUSH rows.
            dynamicWord.set("status", PushStatusEnum.UPDATE.getType());
            dynamicWord.set("modifier", RequestContext.get().getCurrUserId());
            dynamicWord.set("modifytime", new Date());
            dynamicWords.add(dynamicWord);
        }
        SaveServiceHelper.update(dynamicWords.toArray(new DynamicObject[0]));
    }

    /**
     * Loads the words of the given files, 1000 file ids per query. For example, 2500 ids give
     * queries of 1000, 1000 and 500, and an empty set runs no query and returns an empty list.
     */
    public List<DynamicObject> getBDWords(Set<Long> fileIdSet) {
        List<List<Long>> parts = Lists.partition(new ArrayList<>(fileIdSet), 1000);
        List<DynamicObject> result = new ArrayList<>(16);
        for (List<Long> fileIds : parts) {
            QFilter qFilter = new QFilter("fileid", "in", fileIds);
            DynamicObject[] dynamicWords =
                    BusinessDataServiceHelper.load("tlmgt_original_word",
                            "id,fileid,wordkey,langtext,langtext_tag,itemtype,status,modifier,modifytime",
                            qFilter.toArray());
            result.addAll(Arrays.asList(dynamicWords));
        }
        return result;
    }

    /**
     * 批量删除词条
     *
     * @param wordIds wordIds
     */
    public void batchDeleteWordById(List<Long> wordIds) {
        // All ids go into a single "in" filter and one delete call, with no chunking.
        QFilter qFilter = new QFilter("id", "in", wordIds);
        DeleteServiceHelper.delete("tlmgt_original_word", qFilter.toArray());
    }

    /**
     * 批量删除词条
     *
     * @param fileIds fileIds
     */
    public void batchDeleteWordByFileId(List<Long> fileIds) {
        // Removes every word that belongs to the given files, in one delete call.
        QFilter qFilter = new QFilter("fileid", "in", fileIds);
        DeleteServiceHelper.delete("tlmgt_original_word", qFilter.toArray());
    }

    private static void partSaveHelper(List<DynamicObject> dynamicWords, int size) {
        // Each chunk of at most size rows is saved with its own call, in list order.
        List<List<DynamicObject>> parts = Lists.partition(dynamicWords, size);
        parts.forEach(list -> SaveServiceHelper.save(list.toArray(new DynamicObject[0])));
    }
}
