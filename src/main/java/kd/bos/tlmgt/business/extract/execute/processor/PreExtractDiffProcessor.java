/*
 * For an incremental extract only, looks up the stored file versions for the execute scopes
 * through ODSService. It then copies each found version map onto the matching scope, matching on
 * resource type, domain identifier and module identifier joined with underscores.
 */
package kd.bos.tlmgt.business.extract.execute.processor;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.common.enums.EnableEnum;
import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.execute.dto.FileVersionDTO;
import kd.bos.tlmgt.business.extract.execute.ods.service.ODSService;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * 增量抽取时预处理
 * 
 *
 */
public class PreExtractDiffProcessor implements ExecuteProcessor {

	@Override
	public int order() {
		return 1;
	}

	@Override
	public Boolean match(String operationType) {
		return OperationTypeEnum.EXTRACT.getType().equals(operationType);
	}

	@Override
	public void process(ExecuteParam executeParam) {
		String diff = executeParam.getDiff();
		// Any diff value other than the Y code, including null, leaves the scopes untouched.
		if (!EnableEnum.Y.getCode().equals(diff)) {
			return;
		}
		List<ExecuteScopeDTO> executeScopeDTOS = executeParam.getExecuteScopeDTOS();
		List<FileVersionDTO> fileVersionDTOList = ODSService.queryFileVersion(executeScopeDTOS);
		// When two version records share a key, the first one is kept.
		Map<String, FileVersionDTO> markVersionMap = fileVersionDTOList.stream().collect(Collectors.toMap(
				data -> data.getResourceType() + "_" + data.getDomainIdentifier() + "_" + data.getModuleIdentifier(),
				data -> data, (o1, o2) -> o1));
		// 设置现有文件版本
		for (ExecuteScopeDTO executeScopeDTO : executeParam.getExecuteScopeDTOS()) {
			String mark = executeScopeDTO.getResourceType() + "_" + executeScopeDTO.getDomainIdentifier() + "_"
					+ executeScopeDTO.getModuleIdentifier();
			FileVersionDTO fileVersionDTO = markVersionMap.get(mark);
			// A scope with no version record, or with an empty version map, keeps whatever fileVer
			// it already had.
			if (ObjectUtils.isNotEmpty(fileVersionDTO) && MapUtils.isNotEmpty(fileVersionDTO.getFileVersion())) {
				executeScopeDTO.setFileVer(MapUtils.emptyIfNull(fileVersionDTO.getFileVersion()));
			}
		}
	}
}
