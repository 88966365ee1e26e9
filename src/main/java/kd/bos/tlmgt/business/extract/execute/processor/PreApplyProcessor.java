/*
 * Prepares an apply operation by pruning the execute scopes held in the ExecuteParam. It queries
 * translation words for the custom scope params and keys the results by resource type, domain
 * identifier and module identifier joined with underscores. Each scope whose key has no file
 * entity with words is removed; the rest receive their filtered file entities. For languages other
 * than zh_CN, each file entity also gets a version taken from its latest word translate time.
 */
package kd.bos.tlmgt.business.extract.execute.processor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.common.enums.OperationTypeEnum;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.dto.ExecuteScopeParam;
import kd.bos.tlmgt.business.extract.execute.dto.QueryApplyWordParam;
import kd.bos.tlmgt.business.extract.execute.dto.QueryApplyWordResult;
import kd.bos.tlmgt.business.extract.execute.record.model.dto.ExecuteScopeDTO;
import kd.bos.tlmgt.business.frm.model.dto.apply.ApplyFileEntity;
import kd.bos.tlmgt.business.transbench.TransBenchQueryService;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;

/**
 *  应用时预处理
 *  
 *
 */
public class PreApplyProcessor implements ExecuteProcessor {

	@Override
	public int order() {
		return 1;
	}

	@Override
	public Boolean match(String operationType) {
		return OperationTypeEnum.APPLY.getType().equals(operationType);
	}

	@Override
	public void process(ExecuteParam executeParam) {
		String lang = executeParam.getLang();
		List<ExecuteScopeParam> customScopeParams = executeParam.getCustomScopeParams();
		List<ExecuteScopeDTO> executeScopeDTOS = executeParam.getExecuteScopeDTOS();
		// A null or empty scope list returns at once, so the word query is never run.
		if (CollectionUtils.isEmpty(executeScopeDTOS)) {
			return;
		}
		List<QueryApplyWordResult> result = queryApplyWord(lang, customScopeParams);
		// When two results share a key, the first one's file entities are kept. The key must be
		// built the same way as the scope key below, or no scope would match.
		Map<String, List<ApplyFileEntity>> markMap = result.stream().collect(Collectors.toMap(
				data -> data.getResourceType() + "_" + data.getDomainIdentifier() + "_" + data.getModuleIdentifier(),
				QueryApplyWordResult::getApplyFileEntities, (o1, o2) -> o1));
		// 当前资源、域、模块匹配不到翻译词条时，是不支持应用的，直接剔除
		ListIterator<ExecuteScopeDTO> iterator = executeScopeDTOS.listIterator();
		while (iterator.hasNext()) {
			ExecuteScopeDTO executeScopeDTO = iterator.next();
			String mark = executeScopeDTO.getResourceType() + "_" + executeScopeDTO.getDomainIdentifier() + "_"
					+ executeScopeDTO.getModuleIdentifier();
			List<ApplyFileEntity> applyFileEntities = markMap.get(mark);
			// A missing map entry becomes an empty list, and file entities with no words are
			// dropped, so such a scope ends up removed.
			applyFileEntities = CollectionUtils.emptyIfNull(applyFileEntities).stream()
					.filter(data -> CollectionUtils.isNotEmpty(data.getApplyWordEntities())).collect(Collectors.toList());
			if (CollectionUtils.isEmpty(applyFileEntities)) {
				// Removing through the ListIterator avoids a ConcurrentModificationException and
				// changes the caller's scope list in place.
				iterator.remove();
				continue;
			}
			executeScopeDTO.setApplyFileEntities(applyFileEntities);
		}
	}

	/**
	 * 查询目标语言翻译词条；相比中文多一个版本校验
	 * 
	 * @param lang
	 * @param customScopeParams
	 * @return
	 */
	private List<QueryApplyWordResult> queryApplyWord(String lang, List<ExecuteScopeParam> customScopeParams) {
		List<QueryApplyWordResult> applyWordResults = new ArrayList<>(16);
		// Null or empty custom params give an empty result, which makes process remove every
		// scope.
		if (CollectionUtils.isEmpty(customScopeParams)) {
			return applyWordResults;
		}
		List<QueryApplyWordParam> queryApplyWordParams = new ArrayList<>(16);
		for (ExecuteScopeParam customScopeParam : customScopeParams) {
			QueryApplyWordParam param = new QueryApplyWordParam();
			try {
				// Copies matching properties from the scope param onto the new query param, then
				// sets the language; checked reflection exceptions are rethrown unchecked.
				BeanUtils.copyProperties(param, customScopeParam);
				param.setLang(lang);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			queryApplyWordParams.add(param);
		}
		List<QueryApplyWordResult> queryApplyWordResults = TransBenchQueryService
				.queryTransBenchWords(queryApplyWordParams);
		// 非中文通过最新翻译词条，识别文件版本号
		if (!"zh_CN".equals(lang)) {
			for (QueryApplyWordResult queryApplyWordResult : queryApplyWordResults) {
				List<ApplyFileEntity> applyFileEntities = queryApplyWordResult.getApplyFileEntities();
				for (ApplyFileEntity applyFileEntity : applyFileEntities) {
					// The version is the latest translate time in epoch milliseconds, with a null
					// time counted as 0. For example, times of 1000 and null give "1000", and a
					// file with no words gives "0".
					Long fileVersion = applyFileEntity.getApplyWordEntities().stream().map(
							data -> data.getTranslateTime() == null ? 0L : data.getTranslateTime().getTime())
							.max(Comparator.comparingLong(data -> data)) // 取词条最晚时间
							.orElse(0L);
					applyFileEntity.setTransFileVersion(String.valueOf(fileVersion));
				}
			}
		}
		return queryApplyWordResults;
	}
}
