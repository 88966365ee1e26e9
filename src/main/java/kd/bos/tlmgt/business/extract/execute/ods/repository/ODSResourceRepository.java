/*
 * Maps OriginalResourceEntity objects to and from "tlmgt_original_file" records, with a bulk
 * insert, an update by id, a delete by id and a filtered query. batchSaveResources builds new
 * records and saves them in chunks. It then finds each saved id by a composite key of eight fields
 * and writes it back onto the caller's entities. batchOnlyUpdateResource also copies each entity's
 * id onto its original words as their resource id. ODSWordRepository.batchSaveWord later stores
 * that value as fileid, so the update must run before those words are saved.
 */
package kd.bos.tlmgt.business.extract.execute.ods.repository;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.tlmgt.business.extract.execute.ods.model.entity.OriginalResourceEntity;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * 语言包抽取的ODS文件表-访问层
 */
public class ODSResourceRepository {

    /**
     * Used only by queryResourceByCode, to warn when the number of rows found differs from the
     * number of requested file codes.
     */
    private static final Log logger = LogFactory.getLog(ODSResourceRepository.class);

    /**
     * 批量保存资源
     *
     * @param originalResourceEntities originalResourceEntities
     */
    public void batchSaveResources(List<OriginalResourceEntity> originalResourceEntities) {
        // The list is sized to the input, so a null input list throws a NullPointerException here
        // before anything is saved.
        List<DynamicObject> dynamicResources = new ArrayList<>(originalResourceEntities.size());
        for (OriginalResourceEntity resourceEntity : originalResourceEntities) {
            DynamicObject dynamicResource = BusinessDataServiceHelper.newDynamicObject("tlmgt_original_file");
            dynamicResource.set("schemeid", resourceEntity.getSchemeId());
            dynamicResource.set("executeno", resourceEntity.getExecuteNo());
            dynamicResource.set("resourcetype", resourceEntity.getResourceType());
            dynamicResource.set("resourcefiletype", resourceEntity.getResourceFileType());
            dynamicResource.set("domainidentifier", resourceEntity.getDomainIdentifier());
            dynamicResource.set("moduleidentifier", resourceEntity.getModuleIdentifier());
            dynamicResource.set("resourceidentifier", resourceEntity.getResourceIdentifier());
            dynamicResource.set("wordtype", resourceEntity.getWordType());
            dynamicResource.set("worddatatype", resourceEntity.getWordDataType());
            dynamicResource.set("filecode", resourceEntity.getFileCode());
            // emptyIfNull means an entity without file names gets an empty LocaleString rather
            // than a null map passed to fromMap.
            dynamicResource.set("filename", LocaleString.fromMap(MapUtils.emptyIfNull(resourceEntity.getFileName())));
            dynamicResource.set("fileinherit", resourceEntity.getFileInherit());
            dynamicResource.set("fileattr", resourceEntity.getFileAttr());
            dynamicResource.set("filedependence", resourceEntity.getFileDependence());
            dynamicResource.set("fileisv", resourceEntity.getFileIsv());
            dynamicResource.set("fileversion", resourceEntity.getFileVersion());
            // creator and createtime come from the current request and the clock, not from the
            // entity; the entity supplies only business fields.
            dynamicResource.set("creator", RequestContext.get().getCurrUserId());
            dynamicResource.set("createtime", new Date());
            dynamicResources.add(dynamicResource);
        }
        // Lists.partition returns consecutive views of at most 10000 records, so 25000 records
        // give three save calls of 10000, 10000 and 5000, each one a separate call.
        List<List<DynamicObject>> parts = Lists.partition(dynamicResources, 10000);
        parts.forEach(list -> SaveServiceHelper.save(list.toArray(new DynamicObject[0])));
        // Reads "id" back from the same DynamicObject instances that were passed to save. The key
        // joins eight fields with underscores, for example "A_B_C_D_E_F_G_H", and a null field
        // shows as "null". schemeid and executeno are not part of it. Collectors.toMap throws
        // IllegalStateException on a duplicate key, so two entities sharing all eight fields fail
        // here after their records were already saved.
        Map<Object, Long> uniqueidMap = dynamicResources.stream().collect(Collectors.toMap(data -> data.get("resourcetype")+"_"+data.get("resourcefiletype")
                +"_"+data.get("domainidentifier")+"_"+data.get("moduleidentifier")+"_"+data.get("resourceidentifier")
                        +"_"+data.get("wordtype")+"_"+data.get("worddatatype")+"_"+data.get("filecode"),
                data -> Long.parseLong(data.get("id").toString())));
        for (OriginalResourceEntity resourceEntity : originalResourceEntities) {
            // Must join the same eight fields in the same order as the key above. Any difference
            // makes the map lookup miss, and setId then receives null.
            String unique = resourceEntity.getResourceType()+"_"+resourceEntity.getResourceFileType()+"_"+resourceEntity.getDomainIdentifier()
                    +"_"+resourceEntity.getModuleIdentifier()
                    +"_"+resourceEntity.getResourceIdentifier()+"_"+resourceEntity.getWordType()+"_"+resourceEntity.getWordDataType()+"_"+resourceEntity.getFileCode();
            // The id written back onto the caller's entity is the only output of this method.
            resourceEntity.setId(uniqueidMap.get(unique));
        }
    }

    /**
     * 批量删除资源
     *
     * @param fileIds fileIds
     */
    public void batchDeleteResources(List<Long> fileIds) {
        // Resolves the entity metadata so that the delete goes by primary key. Only file records
        // are removed here; words whose fileid holds these ids are removed separately by
        // ODSWordRepository.batchDeleteWordByFileId.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("tlmgt_original_file");
        DeleteServiceHelper.delete(dataEntityType, fileIds.toArray());
    }

    /**
     * 批量更新文件
     *
     * @param originalResourceEntities 文件list
     */
    public void batchOnlyUpdateResource(List<OriginalResourceEntity> originalResourceEntities) {
        // A null or empty list returns at once, with no update call.
        if (CollectionUtils.isEmpty(originalResourceEntities)) {
            return;
        }
        // All ids are checked before any record is built. One entity with a null or empty id
        // rejects the whole batch with a FAIL-coded KDException, and nothing is updated.
        if (originalResourceEntities.stream().anyMatch(data -> ObjectUtils.isEmpty(data.getId()))) {
            throw new KDException(
                    new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("文件id不能为空", "ODSResourceRepository_0", "bos-tlmgt-business", new Object[0])));
        }
        // Unlike batchSaveResources, this stamps modifier and modifytime instead of creator and
        // createtime, and sends every record in one update call with no chunking.
        List<DynamicObject> dynamicResources = new ArrayList<>(16);
        for (OriginalResourceEntity resourceEntity : originalResourceEntities) {
            DynamicObject dynamicResource = BusinessDataServiceHelper.newDynamicObject("tlmgt_original_file");
            // Setting id makes the update target the existing row with that primary key.
            dynamicResource.set("id", resourceEntity.getId());
            dynamicResource.set("schemeid", resourceEntity.getSchemeId());
            dynamicResource.set("executeno", resourceEntity.getExecuteNo());
            dynamicResource.set("resourcetype", resourceEntity.getResourceType());
            dynamicResource.set("resourcefiletype", resourceEntity.getResourceFileType());
            dynamicResource.set("domainidentifier", resourceEntity.getDomainIdentifier());
            dynamicResource.set("moduleidentifier", resourceEntity.getModuleIdentifier());
            dynamicResource.set("resourceidentifier", resourceEntity.getResourceIdentifier());
            dynamicResource.set("wordtype", resourceEntity.getWordType());
            dynamicResource.set("worddatatype", resourceEntity.getWordDataType());
            dynamicResource.set("filename", LocaleString.fromMap(MapUtils.emptyIfNull(resourceEntity.getFileName())));
            dynamicResource.set("fileinherit", resourceEntity.getFileInherit());
            dynamicResource.set("filedependence", resourceEntity.getFileDependence());
            dynamicResource.set("fileattr", resourceEntity.getFileAttr());
            dynamicResource.set("fileisv", resourceEntity.getFileIsv());
            dynamicResource.set("fileversion", resourceEntity.getFileVersion());
            dynamicResource.set("modifier", RequestContext.get().getCurrUserId());
            dynamicResource.set("modifytime", new Date());
            dynamicResources.add(dynamicResource);
            // Gives every original word of this entity the file id, treating a null word list as
            // empty. batchSaveWord persists this value as each word's fileid.
            CollectionUtils.emptyIfNull(resourceEntity.getOriginalWords()).forEach(data->data.setResourceId(resourceEntity.getId()));
        }

        SaveServiceHelper.update(dynamicResources.toArray(new DynamicObject[0]));
    }

    /**
     * 查询需要执行的文件
     *
     * @param executeScopeDTO executeScopeDTO
     */
    public List<OriginalResourceEntity> queryResourceByCode(ExecuteScopeDTO executeScopeDTO) {
        // A null scope returns this empty list without querying.
        List<OriginalResourceEntity> originalResourceEntities = new ArrayList<>(16);
        if (ObjectUtils.isEmpty(executeScopeDTO)) {
            return originalResourceEntities;
        }
        // All conditions are ANDed. File codes use "in" against the requested list, and
        // resourceidentifier is not filtered.
        QFilter qFilter = new QFilter("resourcetype", "=", executeScopeDTO.getResourceType())
                .and(new QFilter("resourcefiletype", "=", executeScopeDTO.getResourceFileType()))
                .and(new QFilter("domainidentifier", "=", executeScopeDTO.getDomainIdentifier()))
                .and(new QFilter("moduleidentifier", "=", executeScopeDTO.getModuleIdentifier()))
                .and(new QFilter("wordtype", "=", executeScopeDTO.getWordType()))
                .and(new QFilter("worddatatype", "=", executeScopeDTO.getWordDataType()))
                .and(new QFilter("filecode", "in", executeScopeDTO.getFileCodes()));

        // Only the listed fields are loaded. The mapping below copies the eight key fields but not
        // id, so the returned entities carry no id.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("tlmgt_original_file",
                "id,resourcetype,resourcefiletype,domainidentifier,moduleidentifier,resourceidentifier,wordtype," +
                        "worddatatype,filecode", qFilter.toArray());
        // A count mismatch only logs a warning and the method goes on. For example, three
        // requested codes with two matching rows log both lists and return two entities; repeated
        // codes in the request also cause a mismatch.
        if (dynamicObjects.length != executeScopeDTO.getFileCodes().size()) {
            List<String> filecodeDB = Arrays.stream(dynamicObjects).map(data -> data.getString("filecode")).collect(Collectors.toList());
            logger.warn("指定的文件编码和ods文件的文件编码不一致，需检查数据，执行指定文件：{}，ods查询文件：{}",executeScopeDTO.getFileCodes() ,filecodeDB);
        }
        // Each loaded row becomes a new entity, in the order the load returned them.
        for (DynamicObject dynamicObject : dynamicObjects) {
            OriginalResourceEntity resourceEntity = new OriginalResourceEntity();
            resourceEntity.setResourceType(dynamicObject.getString("resourcetype"));
            resourceEntity.setResourceFileType(dynamicObject.getString("resourcefiletype"));
            resourceEntity.setDomainIdentifier(dynamicObject.getString("domainidentifier"));
            resourceEntity.setModuleIdentifier(dynamicObject.getString("moduleidentifier"));
            resourceEntity.setResourceIdentifier(dynamicObject.getString("resourceidentifier"));
            resourceEntity.setWordType(dynamicObject.getString("wordtype"));
            resourceEntity.setWordDataType(dynamicObject.getString("worddatatype"));
            resourceEntity.setFileCode(dynamicObject.getString("filecode"));
            originalResourceEntities.add(resourceEntity);
        }

        return originalResourceEntities;
    }
}
