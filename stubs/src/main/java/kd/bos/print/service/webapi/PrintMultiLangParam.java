package kd.bos.print.service.webapi;

/**
 * Stand-in for the Kingdee print service's multi-language query.
 */
public class PrintMultiLangParam {

    /**
     * template ids, comma separated
     */
    private String tplIds;

    /**
     * languages, comma separated
     */
    private String langs;

    private boolean allLang;

    public String getTplIds() {
        return tplIds;
    }

    public void setTplIds(String tplIds) {
        this.tplIds = tplIds;
    }

    public String getLangs() {
        return langs;
    }

    public void setLangs(String langs) {
        this.langs = langs;
    }

    public boolean isAllLang() {
        return allLang;
    }

    public void setAllLang(boolean allLang) {
        this.allLang = allLang;
    }
}
