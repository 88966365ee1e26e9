/*
 * Carries one extracted print-template text entry: a template id, a language code, an entry key
 * and the text in that language. Fields are set through the four-argument constructor or one by
 * one after the empty one, with no validation, so any of them may be null.
 */
package kd.bos.tlmgt.business.frm.processor.dto;

public class ExtractPrintTempWordDTO {
    private String tplId;
    private String lang;
    private String wordKey;
    private String text;

    public ExtractPrintTempWordDTO() {
    }

    public ExtractPrintTempWordDTO(String tplId, String lang, String wordKey, String text) {
        this.tplId = tplId;
        this.lang = lang;
        this.wordKey = wordKey;
        this.text = text;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
