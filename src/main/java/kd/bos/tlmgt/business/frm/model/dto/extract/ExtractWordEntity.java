/*
 * One extracted word: a key for the source text, a map of text strings labelled as language text,
 * and an element type string; instances are gathered in the word list of ExtractFileEntity.
 */
package kd.bos.tlmgt.business.frm.model.dto.extract;

import java.io.Serializable;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class ExtractWordEntity implements Serializable {

    @ApiParam("原文文本key")
    private String wordKey;

    /**
     * No default map is created, so getLangText returns null on a fresh instance.
     */
    @ApiParam("语言文本")
    private Map<String, String> langText;

    @ApiParam("元素类型")
    private String itemType;

    public String getWordKey() {
        return wordKey;
    }

    public void setWordKey(String wordKey) {
        this.wordKey = wordKey;
    }

    public Map<String, String> getLangText() {
        return langText;
    }

    public void setLangText(Map<String, String> langText) {
        this.langText = langText;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
