/*
 * Looks up enabled base-data configurations for a set of resource type numbers and turns each one
 * into a BaseDataConfigDTO. It first resolves the numbers to ids in tlmgt_resource_type, then
 * loads the matching rows from tlmgt_basedata_config, optionally narrowed by the system flag. Each
 * DTO's cloud is filled from a map of app number to cloud.
 */
package kd.bos.tlmgt.business.extract.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.common.enums.EnableEnum;
import kd.bos.common.utils.CloudAppUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.tlmgt.business.extract.dto.BaseDataConfigDTO;

import org.apache.commons.lang3.StringUtils;

public class BaseDataConfigService {

    /**
     * 根据资源类型查询基础配置
     *
     * @param resourceTypes 资源类型集合
     * @param system 是否包含系统配置 "1": 系统配置, "0": 非系统配置, 其他: 不限制
     * @return List<BaseDataConfigDTO>
     */
    public List<BaseDataConfigDTO> queryBaseData(List<String> resourceTypes, String system) {
        // This list is returned as it stands, empty, when no resource type matches or no
        // configuration matches.
        List<BaseDataConfigDTO> baseDataConfigDTOS = new ArrayList<>(16);
        QFilter resourceFilter = new QFilter("number", "in", resourceTypes)
                .and(new QFilter("enable", "=", EnableEnum.YES.getCode()));
        // Only enabled types whose number is in resourceTypes are loaded. Only their ids are
        // needed, as the filter for the second query.
        DynamicObject[] dynamicResources = BusinessDataServiceHelper.load("tlmgt_resource_type", "id", resourceFilter.toArray());
        if (dynamicResources == null || dynamicResources.length == 0) {
            return baseDataConfigDTOS;
        }
        List<Long> resourceTypeIds = Arrays.stream(dynamicResources).map(data -> data.getLong("id")).collect(Collectors.toList());
        QFilter configFilter = new QFilter("resourcetype", "in", resourceTypeIds)
                .and(new QFilter("enable", "=", EnableEnum.YES.getCode()));
        // Any value of system other than "0" or "1", null included, adds no issystem condition, so
        // system and non-system rows both come back.
        if ("0".equals(system)) {
            configFilter.and(new QFilter("issystem", "=", EnableEnum.NO.getCode()));
        }
        if ("1".equals(system)) {
            configFilter.and(new QFilter("issystem", "=", EnableEnum.YES.getCode()));
        }
        DynamicObject[] dynamicConfigs = BusinessDataServiceHelper.load("tlmgt_basedata_config", "number,resourcetype,app,issystem", configFilter.toArray());
        if (dynamicConfigs == null || dynamicConfigs.length == 0) {
            return baseDataConfigDTOS;
        }

        Map<String, String> appCloudMap = CloudAppUtils.queryAllAppOfCloudMap();
        for (DynamicObject dynamicConfig : dynamicConfigs) {
            BaseDataConfigDTO baseDataConfigDTO = new BaseDataConfigDTO();
            String projectNumber = dynamicConfig.getString("number");
            // A number such as "labels" becomes "labels.properties". A number that already ends in
            // .properties, or a blank one, is kept unchanged.
            if (StringUtils.isNotBlank(projectNumber) && !projectNumber.endsWith(".properties")) {
                projectNumber = projectNumber + ".properties";
            }
            baseDataConfigDTO.setNumber(projectNumber);
            baseDataConfigDTO.setResourceType(dynamicConfig.getString("resourcetype.number"));
            // The boolean flag is written back as the same "1"/"0" strings that the system
            // parameter uses.
            baseDataConfigDTO.setSystem(dynamicConfig.getBoolean("issystem") ? "1" : "0");
            String app = dynamicConfig.getString("app.number");
            baseDataConfigDTO.setApp(app);
            // An app with no entry in the cloud map gets a null cloud.
            baseDataConfigDTO.setCloud(appCloudMap.get(app));
            baseDataConfigDTOS.add(baseDataConfigDTO);
        }
        return baseDataConfigDTOS;
    }

}
