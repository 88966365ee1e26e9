/*
 * Serializable API model for one translated entry: the key of the source text, the target
 * language, the translated text and when it was translated. It can be built empty and filled by
 * setters, or filled at once by the four-argument constructor.
 */
package kd.bos.tlmgt.business.frm.model.dto.apply;

import java.io.Serializable;
import java.util.Date;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class ApplyWordEntity implements Serializable {


    @ApiParam("原文文本key")
    private String wordKey;


    /**
     * The language is kept on each entry as well as on ApplyProcessParam, and nothing here
     * requires the two to match.
     */
    @ApiParam("目标语言")
    private String lang;

    @ApiParam("目标文本")
    private String langText;

    /**
     * A java.util.Date is mutable and is stored and returned as the same object, so changing it
     * elsewhere changes this entry.
     */
    @ApiParam("翻译日期")
    private Date translateTime;

    public ApplyWordEntity() {

    }

    /**
     * Assigns all four arguments as given, with no null checks.
     */
    public ApplyWordEntity(String wordKey, String lang, String langText, Date translateTime) {
        this.wordKey = wordKey;
        this.lang = lang;
        this.langText = langText;
        this.translateTime = translateTime;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getWordKey() {
        return wordKey;
    }

    public void setWordKey(String wordKey) {
        this.wordKey = wordKey;
    }

    public String getLangText() {
        return langText;
    }

    public void setLangText(String langText) {
        this.langText = langText;
    }

    public Date getTranslateTime() {
        return translateTime;
    }

    public void setTranslateTime(Date translateTime) {
        this.translateTime = translateTime;
    }
}
