/*
 * Adds extraction inputs to ExecuteProcessParam: a list of languages, a diff string and a string
 * map named fileVer.
 */
package kd.bos.tlmgt.business.frm.model.dto.extract;

import java.util.List;
import java.util.Map;

import kd.bos.tlmgt.business.frm.model.dto.ExecuteProcessParam;

/**
 * Each value is stored by reference through its setter and stays null until set.
 */
public class ExtractProcessParam extends ExecuteProcessParam {

    private List<String> langs;

    private String diff;

    private Map<String, String> fileVer;

    public List<String> getLangs() {
        return langs;
    }

    public void setLangs(List<String> langs) {
        this.langs = langs;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public Map<String, String> getFileVer() {
        return fileVer;
    }

    public void setFileVer(Map<String, String> fileVer) {
        this.fileVer = fileVer;
    }
}
