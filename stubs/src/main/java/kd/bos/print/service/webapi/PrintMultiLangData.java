package kd.bos.print.service.webapi;

import java.util.List;

/**
 * Stand-in for the Kingdee print service's words of templates.
 */
public class PrintMultiLangData {

    private List<PrintTplMultiLang> tplLangs;

    public List<PrintTplMultiLang> getTplLangs() {
        return tplLangs;
    }

    public void setTplLangs(List<PrintTplMultiLang> tplLangs) {
        this.tplLangs = tplLangs;
    }
}
