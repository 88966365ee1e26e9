/*
 * Extends the custom resource scope of ExecuteScopeParam with a single target-language string,
 * used when querying words to apply.
 */
package kd.bos.tlmgt.business.extract.execute.dto;

import kd.bos.tlmgt.business.extract.dto.ExecuteScopeParam;

/**
 * 翻译工作台查询应用词条入参：自定义资源范围 + 目标语言
 */
public class QueryApplyWordParam extends ExecuteScopeParam {

    /**
     * 目标语言
     */
    private String lang;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
