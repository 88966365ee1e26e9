package kd.bos.print.service.webapi;

import java.util.Map;

/**
 * Stand-in for the Kingdee print service's words of one template.
 */
public class PrintTplMultiLang {

    private String tplId;

    /**
     * language -> JSON of word key -> text
     */
    private Map<String, String> localeInfos;

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public Map<String, String> getLocaleInfos() {
        return localeInfos;
    }

    public void setLocaleInfos(Map<String, String> localeInfos) {
        this.localeInfos = localeInfos;
    }
}
